/*
 * Looks up whether a content file has an override entry and, if it does, exposes that entry's
 * target class and its phone and tablet flags. getFileVORforID rereads and reparses the raw JSON
 * on every call. Instances are built only from a matching entry, and their fields never change
 * afterwards.
 */
package com.velrifen.helper.customConfigs;

import com.velrifen.helper.R;
import com.velrifen.helper.utilities.HelperUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * A content file shown by its own screen instead of the viewer for its type. The overrides ship
 * with the app in res/raw/view_overrides.json: [{"file_id", "target_class", "phone", "tablet"}].
 */
public class ViewOverride
{
    public static String EXTRA_FILE_ID = "fileID";

    private final String targetClass;
    private final boolean isPhone;
    private final boolean isTablet;

    private ViewOverride(JSONObject o) throws JSONException
    {
        targetClass = o.getString("target_class");
        isPhone = o.getBoolean("phone");
        isTablet = o.getBoolean("tablet");
    }

    public static ViewOverride getFileVORforID(String fileID)
    {
        try (InputStream in = HelperUtil.appContext.getResources().openRawResource(R.raw.view_overrides))
        {
            // The \\A delimiter makes next() return the whole stream as one token.
            JSONArray overrides = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < overrides.length(); i++)
            {
                // Entries are scanned in order and the first matching file_id wins; with no match
                // the method returns null.
                if (overrides.getJSONObject(i).getString("file_id").equals(fileID))
                    return new ViewOverride(overrides.getJSONObject(i));
            }
            return null;
        } catch (IOException | JSONException e)
        {
            // Unreadable or malformed JSON, including a missing key in an entry read here, becomes
            // an unchecked exception that names the resource.
            throw new IllegalStateException("res/raw/view_overrides.json", e);
        }
    }

    public boolean getIsPhone()
    {
        return isPhone;
    }

    public boolean getIsTablet()
    {
        return isTablet;
    }

    public String getTargetClass()
    {
        return targetClass;
    }
}
