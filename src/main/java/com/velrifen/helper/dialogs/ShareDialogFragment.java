/*
 * Keeps a process-wide list of content files picked for a "Share+" email. It shows a small
 * top-right panel that can add the current file to the list, open that file in another app, and
 * view, reorder, remove or restore the listed files. Static add, remove and contains helpers
 * change the shared list from anywhere and send a local broadcast. While the dialog is resumed,
 * its receiver catches that broadcast and redraws the buttons and list. Sending packs the user id,
 * timestamps, file ids and options into compact JSON, encrypts it with AES-CBC under the
 * application's hex key and IV, and Base64-encodes it into a link. That link goes into an email
 * handed to a chooser, after which the sent batch moves to a restorable "previous" list.
 */
package com.velrifen.helper.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velrifen.helper.R;
import com.velrifen.helper.dbagents.ContentFileDAO;
import com.velrifen.helper.models.ApplicationModel;
import com.velrifen.helper.models.ContentFile;
import com.velrifen.helper.models.User;
import com.velrifen.helper.utilities.AppStorageAgent;
import com.velrifen.helper.utilities.D;
import com.velrifen.helper.utilities.DynamicListView;
import com.velrifen.helper.utilities.HelperUtil;

import java.io.File;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialogFragment extends DialogFragment {

    /**
     * Keys of the JSON payload built in generateURLWithOptionalPasscode. Whatever reads the link
     * must expect these same short names, so renaming any of them changes the link format.
     */
    private static final String kSHARE_URL_KEY_TOKEN = "tok";
    private static final String kSHARE_URL_KEY_TIMESTAMP = "c";
    private static final String kSHARE_URL_KEY_USERID = "uid";
    private static final String kSHARE_URL_KEY_FILEIDS = "fids";
    private static final String kSHARE_URL_KEY_PW = "pw";
    private static final String kSHARE_URL_KEY_READ_RECEIPTS = "rr";

    /**
     * Static so other screens can call isOpen() without holding the instance. It is set in
     * onViewCreated and cleared in onDismiss.
     */
    private static boolean isOpen;

    /**
     * These static lists outlive any single dialog. filesToShare holds the queued files in send
     * order. previousFilesToShare holds the last sent batch until it is restored or a new file is
     * added. addFile's contains check keeps duplicates out, and that check depends on
     * ContentFile.equals.
     */
    private static List<ContentFile> filesToShare = new ArrayList<ContentFile>();
    private static List<ContentFile> previousFilesToShare = new ArrayList<ContentFile>();
    /**
     * The file the dialog was opened for, set only through newInstance. It is null after the empty
     * constructor, and then the add and open buttons stay hidden.
     */
    private ContentFile contentFile;
    private LinearLayout panelContainer;
    private LinearLayout listPanel;
    private DynamicListView listView;
    private ShareFileListAdapter adapter;

    private Button addToShareButton;
    private Button showTutorialButton;
    private Button openWithButton;
    private Button filesAddedButton;
    private Button sendButton;
    private Button sharePlusPanelButton;
    private Button restoreItemsButton;
    private Button removeItemsButton;
    private Button reorderItemsButton;
    private LinearLayout listOptionsLayout;

    private View div1;
    private View div2;
    private View div3;

    // Share options
    private boolean passwordProtect = false;
    /**
     * When true, adds the "rr" flag to the encrypted payload and a fixed Bcc address to the email.
     * Nothing in this class changes passwordProtect, enableNotifications or enableExpiration after
     * construction.
     */
    private boolean enableNotifications = true;
    private boolean enableExpiration = false;
    /**
     * Action of the local broadcast sent by notifyOfFileChanges and filtered by the receiver
     * registered in onResume.
     */
    public final static String MULTI_FILE_SHARE_ACTION = "multi_file_share_files_changed";

    /**
     * No-argument constructor the framework uses when it recreates the fragment.
     */
    public ShareDialogFragment() {}

    /**
     * Stores the file straight into the field rather than into fragment arguments.
     */
    public static ShareDialogFragment newInstance(ContentFile contentFile) {
        ShareDialogFragment f = new ShareDialogFragment();
        f.contentFile = contentFile;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_share, container, false);
        panelContainer = ((LinearLayout) rootView.findViewById(R.id.share_panel_container));
        panelContainer.setAlpha(0.5F);
        addToShareButton = (Button) rootView.findViewById(R.id.share_add_to_share_button);
        showTutorialButton = (Button) rootView.findViewById(R.id.share_show_tutorial_button);
        openWithButton = (Button) rootView.findViewById(R.id.share_open_with_button);
        filesAddedButton = (Button) rootView.findViewById(R.id.files_added_button);
        sharePlusPanelButton = (Button) rootView.findViewById(R.id.sharePlusPanelButton);
        listPanel = (LinearLayout) rootView.findViewById(R.id.list_panel);
        listView = (DynamicListView) rootView.findViewById(R.id.files_list);
        restoreItemsButton = (Button) rootView.findViewById(R.id.restore_items_button);
        removeItemsButton = (Button) rootView.findViewById(R.id.remove_items_button);
        reorderItemsButton = (Button) rootView.findViewById(R.id.reorder_items_button);
        listOptionsLayout = (LinearLayout) rootView.findViewById(R.id.share_list_options_container);
        sendButton = (Button) rootView.findViewById(R.id.send_button);
        div1 = rootView.findViewById(R.id.div1);
        div2 = rootView.findViewById(R.id.div2);
        div3 = rootView.findViewById(R.id.div3);

        // The adapter gets the static list itself, so changes made anywhere show up once
        // notifyDataSetChanged runs. A row's delete action goes through removeFile, so the
        // broadcast fires and the open dialog refreshes.
        adapter = new ShareFileListAdapter(filesToShare, getContext());
        adapter.setShareFileListAdapterListener(new ShareFileListAdapter.ShareFileListAdapterListener() {
            @Override
            public void itemRemoved(ContentFile contentFile) {
                ShareDialogFragment.removeFile(getActivity(),  contentFile);
            }
        });
        listView.setAdapter(adapter);
        // The list starts hidden. The refreshItems call just below may show it again when only a
        // previously sent batch exists.
        listPanel.setVisibility(View.GONE);
        refreshItems();
        setupOnClickListeners();

        // Removes the title bar and gives a transparent window background, so only the inflated
        // panel is visible. Gravity is TOP|RIGHT.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);

        // Position the dialog just below the action bar
        WindowManager.LayoutParams wlp = getDialog().getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.dimAmount = 0.0f;
        // Assigning flags replaces every existing window flag with FLAG_NOT_TOUCH_MODAL alone.
        // Touches outside the panel then reach the activity behind it instead of being taken by
        // the dialog.
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        TypedValue tv = new TypedValue();
        // Because gravity is TOP, wlp.y offsets the window down from the top edge by the action
        // bar height. If the theme does not resolve actionBarSize, y is left unchanged.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            wlp.y = actionBarHeight;
        }

        getDialog().getWindow().setAttributes(wlp);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Tenant highlight color comes from the "TenantData" preferences, falling back to the
        // color resource read as a string. Either value must be a format Color.parseColor accepts,
        // such as #RRGGBB.
        SharedPreferences settings = HelperUtil.appContext.getSharedPreferences("TenantData", Context.MODE_PRIVATE);
        String highlightColor = settings.getString("app_highlight_color", HelperUtil.appContext.getResources().getString(R.color.app_highlight_color));

        sendButton.setBackgroundColor(Color.parseColor(highlightColor));
        div1.setBackgroundColor(Color.parseColor(highlightColor));
        div2.setBackgroundColor(Color.parseColor(highlightColor));
        div3.setBackgroundColor(Color.parseColor(highlightColor));
        // setCompoundDrawableTintList exists from API 23. Older devices use the color-filter
        // helper below, which tints only the left drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            addToShareButton.setCompoundDrawableTintList(ColorStateList.valueOf(Color.parseColor(highlightColor)));
            openWithButton.setCompoundDrawableTintList(ColorStateList.valueOf(Color.parseColor(highlightColor)));
            showTutorialButton.setCompoundDrawableTintList(ColorStateList.valueOf(Color.parseColor(highlightColor)));
            sharePlusPanelButton.setCompoundDrawableTintList(ColorStateList.valueOf(Color.parseColor(highlightColor)));
        }
        else {
            setCompoundDrawableTint(addToShareButton, highlightColor);
            setCompoundDrawableTint(openWithButton, highlightColor);
            setCompoundDrawableTint(showTutorialButton, highlightColor);
            setCompoundDrawableTint(sharePlusPanelButton, highlightColor);
        }
        return rootView;
    }


    /**
     * SRC_ATOP keeps the drawable's alpha shape but paints every visible pixel in the given color.
     * Only index 0 (the left drawable) is changed, and a button with no left drawable is left as
     * is.
     */
    private void setCompoundDrawableTint(Button button, String color) {
        // If running an API under 23, setCompoundDrawableTint won't work, so do it this way
        Drawable[] drawables = button.getCompoundDrawables();
        Drawable leftDrawable = drawables[0];
        if (leftDrawable != null) {
            leftDrawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * The single redraw point used by the receiver, the click handlers and sendEmail. It hands the
     * current static list to the list view, tells the adapter, then recomputes all button text and
     * visibility. The null checks cover calls made before the views are bound.
     */
    private void refreshItems() {
        if (listView != null) {
            listView.setItems(filesToShare);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setButtonText();
    }

    /**
     * Ignores the broadcast's extras and redraws everything from the static lists.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshItems();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registration in onResume and removal in onPause pair up, so the receiver only runs while
        // the dialog is in the foreground.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver, new IntentFilter(MULTI_FILE_SHARE_ACTION));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    /**
     * Derives every visible state from the two static lists, contentFile and the list panel's
     * visibility. Example: after sending 3 files, filesToShare is empty and the previous list
     * holds 3. The list panel is then shown with "Restore 3 items", remove is hidden, the options
     * row is visible and the files button reads "View List (0 files)".
     */
    private void setButtonText() {
        if (!filesToShare.contains(contentFile)) {
            addToShareButton.setText("Add to Share+");
        }
        else {
            addToShareButton.setText("Remove from Share+");
        }

        // portrait_mode is a configuration-dependent boolean resource. The tutorial button is
        // shown only when it is false.
        if (getResources().getBoolean(R.bool.portrait_mode)) {
            showTutorialButton.setVisibility(View.GONE);
        }
        else {
            showTutorialButton.setVisibility(View.VISIBLE);
        }

        // The local-file check runs after the sharable check, so a sharable file with no local
        // copy loses only the open button.
        if (contentFile == null || (!contentFile.isSharable())) {
            addToShareButton.setVisibility(View.GONE);
            openWithButton.setVisibility(View.GONE);
        }
        else {
            addToShareButton.setVisibility(View.VISIBLE);
            openWithButton.setVisibility(View.VISIBLE);
        }

        if (contentFile != null && (!contentFile.hasLocalFile(getContext()))) {
            openWithButton.setVisibility(View.GONE);
        }

        // The options row (restore, remove, reorder) shows when the open list has files and is
        // expanded, or whenever a sent batch can be restored.
        if ((filesToShare.size() != 0 && listPanel.getVisibility() == View.VISIBLE) || previousFilesToShare.size() != 0) {
            listOptionsLayout.setVisibility(View.VISIBLE);
        } else {
            listOptionsLayout.setVisibility(View.GONE);
        }

        // modify buttons
        if (filesToShare.size() == 0 && previousFilesToShare.size() > 0) {
            listPanel.setVisibility(View.VISIBLE);
            String pluralPrevious = previousFilesToShare.size() == 1 ? "" : "s";
            restoreItemsButton.setText(String.format("Restore %d item%s", previousFilesToShare.size(), pluralPrevious));
            restoreItemsButton.setVisibility(View.VISIBLE);
            removeItemsButton.setVisibility(View.GONE);
        } else {
            restoreItemsButton.setVisibility(View.GONE);
            removeItemsButton.setVisibility(View.VISIBLE);
        }

        // Empty state dims the panel to half opacity and hides the list. Otherwise the panel is
        // fully opaque and shows a count with the right plural, e.g. size 1 gives "View List (1
        // file)".
        if (filesToShare.size() == 0 && previousFilesToShare.size() == 0) {
            filesAddedButton.setText("No Files Added");
            panelContainer.setAlpha(0.5F);
            listPanel.setVisibility(View.GONE);
        } else {
            String plural = filesToShare.size() == 1 ? "" : "s";
            filesAddedButton.setText("View List (" + filesToShare.size() + " file" + plural + ")");
            panelContainer.setAlpha(1.0F);
        }
    }

    private void setupOnClickListeners() {
        addToShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles membership through the static helpers, which broadcast. The dialog's own
                // receiver then calls refreshItems, so no direct refresh is needed here.
                if (containsFile(getContext(), contentFile)) {
                    removeFile(getContext(), contentFile);
                }
                else {
                    addFile(getContext(), contentFile);
                }
            }
        });

        showTutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the tutorial dialog and closes this panel.
                ShareTutorialDialogFragment fragment = ShareTutorialDialogFragment.newInstance();
                fragment.show(getFragmentManager(), "shareTutorialDialogFragment");
                dismiss();
            }
        });

        openWithButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extension is the text after the last dot of the path; a path with no dot
                // yields the whole path. An extension MimeTypeMap does not know gives a null MIME
                // type.
                String absolutePath = contentFile.getAbsolutePath(getContext());

                String[] parts = absolutePath.split("\\.");
                String extension = parts[parts.length - 1];
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                Intent intent = new Intent(Intent.ACTION_VIEW);

                Uri uri;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getContext().getApplicationContext(), getContext().getPackageName() + ".fileProvider", new File(absolutePath));
                }
                else {
                    uri = Uri.fromFile(new File(absolutePath));
                }

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Grants read and write access on the URI to each package that resolves the
                // intent, in addition to the grant flags placed on the intent itself.
                PackageManager pm = getContext().getPackageManager();
                List<ResolveInfo> resInfoList =
                    pm.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getContext().grantUriPermission(packageName, uri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, mimeType);
                startActivityForResult(intent, 10);
            }
        });

        filesAddedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the list panel and the send button together, then refreshes so the
                // options row follows the new visibility.
                if (listPanel.getVisibility() == View.VISIBLE) {
                    listPanel.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                } else {
                    listPanel.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                }
                refreshItems();
            }
        });

        restoreItemsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the sent batch back onto the open list in its original order and empties
                // the previous list.
                filesToShare.addAll(previousFilesToShare);
                previousFilesToShare.clear();
                refreshItems();
                restoreItemsButton.setVisibility(View.GONE);
                removeItemsButton.setVisibility(View.VISIBLE);
                // Each call flips the panel and the send button to the same visibility and
                // refreshes. Two calls return the panel to its prior state, and the send button
                // ends up matching it. In the restore state the panel was visible, so both end
                // visible.
                filesAddedButton.callOnClick(); // fake button call to refresh
                filesAddedButton.callOnClick(); // fake button call to refresh
            }
        });

        removeItemsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read back from the button's own label, compared case-insensitively
                // to "remove items", so changing that label text breaks the toggle. Remove mode
                // disables the reorder button so the two modes cannot overlap.
                if (removeItemsButton.getText().toString().toLowerCase().equals("remove items")) {
                    adapter.setShowDelete(true);
                    removeItemsButton.setText("Done");
                    reorderItemsButton.setEnabled(false);
                    refreshItems();
                } else {
                    adapter.setShowDelete(false);
                    removeItemsButton.setText("Remove Items");
                    reorderItemsButton.setEnabled(true);
                    refreshItems();
                }
            }
        });

        reorderItemsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same label-driven toggle for reordering, with the remove button disabled while
                // active. It only notifies the adapter and does not call refreshItems, so other
                // button states are not recomputed.
                if (reorderItemsButton.getText().toString().toLowerCase().equals("change order")) {
                    adapter.setShowReorder(true);
                    reorderItemsButton.setText("Done");
                    removeItemsButton.setEnabled(false);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setShowReorder(false);
                    reorderItemsButton.setText("Change Order");
                    removeItemsButton.setEnabled(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the dialog open only once its view exists.
        setCancelable(true);
        isOpen = true;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        isOpen = false;
    }

    public static boolean isOpen() {
        return isOpen;
    }

    private void showAlert(String title, String message) {
    }

    /**
     * Checks run in order: payload first, then the list, then the portal URL. The payload is null
     * when the key or IV is missing or any step throws. A passcode is generated only when
     * passwordProtect is true; it goes both inside the encrypted payload and into the email body.
     */
    private void sendEmail() {
        String passcode = null;
        if (passwordProtect) {
            passcode = getSaltString();
        }
        String urlBase = generateURLWithOptionalPasscode(passcode);
        if (urlBase == null) {
            showAlert("Share+ Error", "This app is not set up for Share+. Please contact your administrator for help.");
            return;
        }

        // An empty list still builds and encrypts a payload above, but stops here before any email
        // is prepared.
        if (filesToShare.size() <= 0) {
            showAlert("No Files Selected", "No files have been selected to share. Please try again.");
            return;
        }


        ApplicationModel currentApplication = ApplicationModel.getCurrentApplication();
        // The host is built from the application's login portal name. The Base64 string is
        // URL-encoded as the q parameter because Base64 output can contain '+', '/', '=' and line
        // breaks. Any exception leaves urlText empty, which the next check turns into an alert.
        String urlText = "";
        try {
            urlText = "https://" + currentApplication.getLoginPortalName() + ".share-portal.example/share?aid=" + currentApplication.getId() + "&q=" + URLEncoder.encode(urlBase, "utf-8");
        }
        catch (Exception exc) {}
        if (urlText.length() <= 0) {
            showAlert("Share+ Error", "Error creating unique Share+ URL. Please contact your administrator for help.");
            return;
        }
        D.debugClass(this.getClass(), "Passcode set: " + (passcode != null));
        D.debugClass(this.getClass(), "Full URL: " + urlText);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject());
        if (enableNotifications) {
            intent.putExtra(Intent.EXTRA_BCC, new String[]{"enable-receipt-notifications@share-portal.example"});
        }
        String body = "Click the link below to access some materials for your review: \n\n " + urlText + "  \n\n";
        if (passcode != null) {
            body += "Use the following passcode when prompted: " + passcode;
        }

        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // Once the chooser is started, the batch moves to previousFilesToShare whether or not an
        // email is actually sent. The restore button is then shown so the batch can be brought
        // back. Remove is set INVISIBLE here, which keeps its space, unlike the GONE used in
        // setButtonText.
        startActivity(Intent.createChooser(intent, "Send Email:"));
        previousFilesToShare.addAll(filesToShare);
        filesToShare.clear();
        refreshItems();
        restoreItemsButton.setVisibility(View.VISIBLE);
        removeItemsButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a six-character code from a 36-symbol alphabet using SecureRandom. nextFloat is in
     * [0,1), so multiplying by 36 and truncating gives an index from 0 to 35. For example, 0.5
     * gives 18, which is 'S'.
     */
    protected String getSaltString() {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder salt = new StringBuilder();
        Random rnd = new SecureRandom();
        while (salt.length() < 6) { // length of the random string.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        return salt.toString();
    }

    /**
     * Payload fields: uid is the stored user id parsed as an int, and a non-numeric value throws
     * and makes this return null. tok is epoch seconds as a string and c is the same seconds as a
     * number. fids keeps the list order, and pw and rr are optional. The compact form looks like
     * {"uid":7,"tok":"…","c":…,"fids":[…],"rr":"1"}.
     */
    private String generateURLWithOptionalPasscode(String passcode) {
        JSONObject result = new JSONObject();
        try {
            result.put(kSHARE_URL_KEY_USERID, Integer.parseInt(AppStorageAgent.getSharedStoredString(User.KEY_USER_ID, getContext())));
            String tok = String.valueOf(System.currentTimeMillis()/1000L);
            result.put(kSHARE_URL_KEY_TOKEN, tok);
            result.put(kSHARE_URL_KEY_TIMESTAMP, System.currentTimeMillis()/1000L);

            List<String> fids = ContentFile.getListOfContentFileIDs(filesToShare);
            JSONArray fidArray = new JSONArray(fids);
            result.put(kSHARE_URL_KEY_FILEIDS, fidArray);

            // Add optional pw
            if (passcode != null) {
                result.put(kSHARE_URL_KEY_PW, passcode);
            }

            // Add optional receipt notification
            if (enableNotifications) {
                result.put(kSHARE_URL_KEY_READ_RECEIPTS, "1");
            }

            String jsonString = result.toString();

            // Strip out extra newlines and spaces
            jsonString = jsonString.replace("\n", "");
            jsonString = jsonString.replace(" ", "");

            ApplicationModel currentApplication = ApplicationModel.getCurrentApplication();
            String key = currentApplication.getShareEncryptKeyHex();
            String iv = currentApplication.getShareEncryptIVHex();
            // Returns null when either hex string is missing or empty; sendEmail reports that as
            // the app not being set up for Share+.
            if (key != null && key.length() > 0 && iv != null && iv.length() > 0) {
                byte[] encryptedBytes = encrypt(jsonString, key, iv);
                // Base64.DEFAULT wraps lines at 76 characters and ends with a newline. Those
                // characters reach the link only in URL-encoded form.
                return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            }
            else {
                return null;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
        return null;
    }

    /**
     * AES in CBC mode with PKCS5 padding. The decoded key must be 16, 24 or 32 bytes and the IV 16
     * bytes, or init throws. Padding rounds up to the next 16-byte block, so a 40-byte JSON string
     * becomes 48 bytes of ciphertext and 64 Base64 characters.
     */
    public static byte[] encrypt(String plaintext, String key, String iv ) throws Exception {
        // getBytes() uses the default charset, which is UTF-8 on Android.
        byte[] clean = plaintext.getBytes();

        // Decode IV.
        byte[] ivBytes = HelperUtil.hexStringToByteArray(iv);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

        // Decode key.
        byte[] keyBytes = HelperUtil.hexStringToByteArray(key);
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");

        // Encrypt.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        return cipher.doFinal(clean);
    }

    /**
     * Defaults to "<comms entity name> - Sending Info to You". A string resource that is not blank
     * after trimming replaces it.
     */
    private String emailSubject() {
        String subject = ApplicationModel.getCurrentApplication().getCommsEntityName() + " - Sending Info to You";
        String stringValue = getString(R.string.sharePlusEmailDataSubject);
        if (stringValue != null && !stringValue.trim().isEmpty()) {
            subject = stringValue;
        }
        return subject;
    }

    /**
     * Falls back to a fixed sentence when the resource is empty. It checks length rather than
     * trimming, so a whitespace-only resource is still used.
     */
    private String emailBody() {
        String defaultEmailBody = "Here are some materials for your review.";
        String defaultFromResources = getString(R.string.sharePlusEmailDataBody);
        if (defaultFromResources != null && defaultFromResources.length() > 0) {
            defaultEmailBody = defaultFromResources;
        }
        return defaultEmailBody;
    }


    /**
     * Same resource-or-default rule as emailBody, applied to the link caption.
     */
    private String emailLinkText() {
        String defaultText = "Click here to view files";
        String textFromResources = getString(R.string.sharePlusEmailDataLinkText);
        if (textFromResources != null && textFromResources.length() > 0) {
            defaultText = textFromResources;
        }
        return defaultText;
    }

    /**
     * The id overloads look the file up through ContentFileDAO and delegate to the ContentFile
     * overload, which ignores a null result.
     */
    public static void addFile(Context context, String fileID) {
        addFile(context, ContentFileDAO.getContentFileForID(context, fileID));
    }

    public static void addFile(Context context, int fileID) {
        addFile(context, ContentFileDAO.getContentFileForID(context, "" + fileID));
    }

    /**
     * Adding a new file clears the restorable previous batch, so restore is offered only until the
     * next add. Then it broadcasts "add" with the file's id.
     */
    public static void addFile(Context context, ContentFile contentFile) {
        if (contentFile != null && (!filesToShare.contains(contentFile))) {
            filesToShare.add(contentFile);
            previousFilesToShare.clear();
            notifyOfFileChanges(context, "add", contentFile.getId());
        }
    }

    public static boolean containsFile(Context context, String fileID) {
        return containsFile(context, ContentFileDAO.getContentFileForID(context, fileID));
    }

    public static boolean containsFile(Context context, int fileID) {
        return containsFile(context, ContentFileDAO.getContentFileForID(context, "" + fileID));
    }

    /**
     * Context is not used; membership follows ContentFile.equals on the open list only.
     */
    public static boolean containsFile(Context context, ContentFile contentFile) {
        return filesToShare.contains(contentFile);
    }

    public static void removeFile(Context context, String fileID) {
        removeFile(context, ContentFileDAO.getContentFileForID(context, fileID));
    }

    public static void removeFile(Context context, int fileID) {
        removeFile(context, ContentFileDAO.getContentFileForID(context, "" + fileID));
    }

    /**
     * Removes from the open list only and leaves any previous batch untouched, then broadcasts
     * "remove".
     */
    public static void removeFile(Context context, ContentFile contentFile) {
        if (contentFile != null && filesToShare.contains(contentFile)) {
            filesToShare.remove(contentFile);
            notifyOfFileChanges(context, "remove", contentFile.getId());
        }
    }

    /**
     * Puts "fileID" and "operation" extras on the intent. The receiver in this class ignores both,
     * and LocalBroadcastManager delivers only to receivers inside this app's process.
     */
    public static void notifyOfFileChanges(Context context, String action, String fileID) {

        Intent intent = new Intent(MULTI_FILE_SHARE_ACTION);
        intent.putExtra("fileID", fileID);
        intent.putExtra("operation", action);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Counts only the open list, not the previously sent batch.
     */
    public static int fileCount() {
        return filesToShare.size();
    }

}
