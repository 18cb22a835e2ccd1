/*
 * Opens a content record, found by id, in the screen that suits it. openFile first tries a per-id
 * view override that supports the current form factor. For link records it checks connectivity and
 * then goes to the browser or the in-app HTML viewer. For local records it checks that the file is
 * on disk, picks a viewer by MIME type, and otherwise falls back to openFileExternally. When
 * nothing can open a file, handlerUnrecognizedFile offers to add it to the share dialog.
 */
package com.velrifen.helper.fileviewer;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.settings.SettingsMenuItemType;
import com.pspdfkit.preferences.PSPDFKitPreferences;
import com.pspdfkit.ui.PdfActivityIntentBuilder;
import com.velrifen.helper.R;
import com.velrifen.helper.customConfigs.ViewOverride;
import com.velrifen.helper.dbagents.ContentFileDAO;
import com.velrifen.helper.dialogs.ShareDialogFragment;
import com.velrifen.helper.models.ApplicationModel;
import com.velrifen.helper.models.ContentFile;
import com.velrifen.helper.models.User;
import com.velrifen.helper.utilities.EventReporter;
import com.velrifen.helper.utilities.HelperUtil;
import com.velrifen.helper.utilities.HomebrewAnalyticsAgent;
import com.velrifen.helper.utilities.S3Item;

import java.io.File;
import java.util.EnumSet;

public class ContentFileViewer
{
    public static final String TAG = "ContentFileViewer";

    /**
     * Returns where the record's file would be stored, without checking that it exists, and
     * returns null only when no record has the id. The directory part is appended to the external
     * files path as plain text, so it must begin with a separator for the path to join correctly.
     */
    public static File getFileForContentId(final Context context, String fileID)
    {
        ContentFile sf = ContentFileDAO.getContentFileForID(context, fileID);

        if (sf != null)
        {
            S3Item.S3URL url = new S3Item.S3URL(sf.getFullPath());

            return new File(context.getExternalFilesDir(null) + url.getDir(), url.getFileName());
        } else
        {
            return null;
        }
    }

    public static void openFile(final Context context, String fileID)
    {
        openFile (context, fileID, false);
    }

    /**
     * Pass true when the context is not an Activity, because starting an activity from such a
     * context without the new-task flag throws.
     */
    public static void openFile(final Context context, String fileID, boolean withIntentFlagNewTask)
    {
        final ContentFile sf = ContentFileDAO.getContentFileForID(context, fileID);

        // The portrait_mode resource decides whether an override must support phones (true) or
        // tablets (false) to be used.
        boolean isPortrait = context.getResources().getBoolean(R.bool.portrait_mode);

        // Reported before any checks, so a touch is counted even when the record is missing or the
        // file cannot be opened.
        HomebrewAnalyticsAgent.reportContentTouch(fileID);

        // --------------- apk unique fileID based overrides
        ViewOverride viewOverride = ViewOverride.getFileVORforID(fileID);
        // check if vo exists and if file can honor the implementation for this platform, tablet/phone

        if (viewOverride != null &&
                ( (isPortrait && viewOverride.getIsPhone() ) || (!isPortrait && viewOverride.getIsTablet()) ) )
        {
            Log.d(TAG, "Found eligible view override record for content ID: " + fileID);

            try
            {
                // The override gives the activity to start as a fully qualified class name. sf may
                // be null here, so an override can open an id that has no stored record. If the
                // class cannot be loaded, the exception is logged and the normal handling below
                // runs instead.
                Class targetActivity = Class.forName(viewOverride.getTargetClass());
                EventReporter.reportFileTouch(sf == null ? null : sf.getReadableName(), fileID);
                Intent intent = new Intent(context, targetActivity);
                intent.putExtra(ViewOverride.EXTRA_FILE_ID, fileID);
                if (withIntentFlagNewTask)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            } catch (ClassNotFoundException e)
            {
                Log.d(TAG, "No screen implementation found for view override...");

                e.printStackTrace();
            }

        }

        // Reached when no eligible override exists or when its class failed to load.
        if (sf == null) // no override opened it and the record is missing.
        {
            Toast toast = Toast.makeText(context, "Content file record not found.", Toast.LENGTH_LONG);
            toast.show();
        } else if (sf.isLinkPath())
        {
            // --------- check online and present warning, then handle the online file type
            if (HelperUtil.isConnectedToInternet(null))
            {
                // parseBoolean is true only for the text "true" in any letter case, so null or any
                // other value opens the link in HTMLviewer instead.
                if (Boolean.parseBoolean(sf.getOpenExternal()))
                {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sf.getLinkPath()));
                    EventReporter.reportFileTouch(sf.getReadableName(), fileID);
                    context.startActivity(browserIntent);
                } else
                {
                    Intent intent = new Intent(context, HTMLviewer.class);
                    intent.putExtra(HTMLviewer.EXTRA_FILE_ID, sf.getId());
                    EventReporter.reportFileTouch(sf.getReadableName(), fileID);
                    if (withIntentFlagNewTask)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else
            {
                // Offline links are not opened. The dialog's only button adds the record to the
                // share dialog for sending.
                new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                        .setTitle("Connectivity Required")
                        .setMessage("This content type requires internet connectivity to view. You can send the file via Share+ instead. The content will be shared once this device reconnects to the internet.")
                        .setPositiveButton("Share+ This Content", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                ShareDialogFragment.addFile(context, sf);
                            }
                        })
                        .show();
            }
        }
        else // local path type
        {
            S3Item.S3URL url = new S3Item.S3URL(sf.getFullPath());

            final File localFile = new File(context.getExternalFilesDir(null) + url.getDir(), url.getFileName());

            if (localFile.exists())
            {
                // equals is called on the record's MIME type, so the record must have one. Every
                // branch passes the record id, and the spin viewer also gets the file's absolute
                // path.
                if (sf.getMIMType().equals(ContentFile.MIMFileType.MIMFileTypePDF))
                {
                    EventReporter.reportFileTouch(url.getFileName(), fileID);

                    // pspdf specific settings
                    PageLayoutMode layoutMode;

                    // Reads the flag through the app-wide context rather than the passed one. true
                    // forces single-page layout, and false lets the library choose.
                    if (HelperUtil.appContext.getResources().getBoolean(R.bool.pdfUseSinglePageLayoutByDefault))
                    {
                        layoutMode = PageLayoutMode.SINGLE;
                    } else
                    {
                        layoutMode = PageLayoutMode.AUTO;
                    }

                    // Autosave is off, so edits are not written back automatically. Restoring the
                    // last viewed page is also off, so the viewer does not return to where the
                    // reader left off.
                    final PdfActivityConfiguration.Builder builder = new PdfActivityConfiguration.Builder(context)
                            .autosaveEnabled(false)
                            .layoutMode(layoutMode)
                            .disableDocumentInfoView()
                            .restoreLastViewedPage(false)
                            .setSettingsMenuItems(EnumSet.of(SettingsMenuItemType.PAGE_TRANSITION, SettingsMenuItemType.PAGE_LAYOUT, SettingsMenuItemType.SCROLL_DIRECTION, SettingsMenuItemType.SCREEN_AWAKE))
                            .layout(R.layout.activity_story_slab_pspdfkit_activity);

                    // Falls back to the stored file name when the readable name is null or empty.
                    if (sf.getReadableName() != null && !sf.getReadableName().isEmpty())
                    {
                        builder.title(sf.getReadableName());
                    } else
                    {
                        builder.title(sf.getFileName());
                    }

                    // annotations only when enabled app wide and the file may be shared
                    if (ApplicationModel.getCurrentApplication().getAnnotationsEnabled() && sf.isSharable())
                    {
                        // Annotation editing needs both the app-wide setting and a sharable file.
                        // The library's annotation author is set to the live user's display name
                        // first, so new annotations carry that name.
                        PSPDFKitPreferences.get(context).setAnnotationCreator(User.getLiveUser().getDisplayName());
                        builder.enableAnnotationEditing();
                    } else
                    {
                        builder.disableAnnotationEditing();
                    }

                    final PdfActivityConfiguration configuration = builder.build();

                    // The PDF is passed as a file URI and shown in the app's own viewer activity.
                    // The record id travels in the "contentFileId" extra for that activity to
                    // read.
                    Intent intent = PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(localFile))
                            .configuration(configuration)
                            .activityClass(VelriFenPsPdfKitActivity.class)
                            .build();
                    intent.putExtra("contentFileId", fileID);

                    if (withIntentFlagNewTask)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (sf.getMIMType().equals(ContentFile.MIMFileType.MIMFileTypeVideo))
                {
                    Intent intent = new Intent(context, VideoViewerActivity.class);
                    intent.putExtra(VideoViewerActivity.EXTRA_FILE_ID, sf.getId());
                    if (withIntentFlagNewTask)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (sf.getMIMType().equals(ContentFile.MIMFileType.MIMFileTypeImage))
                {
                    Intent intent = new Intent(context, ImageViewerActivity.class);
                    intent.putExtra(ImageViewerActivity.EXTRA_FILE_ID, sf.getId());
                    if (withIntentFlagNewTask)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (sf.getMIMType().equals(ContentFile.MIMFileType.MIMFileTypeHTML5))
                {
                    Intent intent = new Intent(context, ZipHTMLviewer.class);
                    intent.putExtra(ZipHTMLviewer.EXTRA_FILE_ID, sf.getId());
                    if (withIntentFlagNewTask)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (sf.getMIMType().equals(ContentFile.MIMFileType.MIMFileTypeSpin))
                {
                    Intent intent = new Intent(context, SpinPlayerViewActivity.class);
                    intent.putExtra(SpinPlayerViewActivity.EXTRA_ZIP_PATH, localFile.getAbsolutePath());
                    intent.putExtra(SpinPlayerViewActivity.EXTRA_FILE_ID, sf.getId());
                    if (withIntentFlagNewTask)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else
                {
                    // Types with no in-app viewer are handed to another app, using a MIME type
                    // guessed from the file extension.
                    openFileExternally(context, sf, localFile.getAbsolutePath());
                }
            } else
            {
                // A local file that is not on disk is not downloaded here; only a message is
                // shown.
                Toast toast = Toast.makeText(context, "File not downloaded.", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * open a file using an external android activity
     *
     * @param context
     * @param mediaFile The file to open
     * @param path      the file location
     */

    public static void openFileExternally(final Context context, final ContentFile mediaFile, String path)
    {
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        File fileToOpen = new File(path);

        // Returns silently when the file is missing; no dialog or message is shown.
        if (!fileToOpen.exists())
        {
            return;
        }

        // The MIME type comes only from the path's extension. An unknown or missing extension
        // gives null, which leads to the unrecognized-file dialog.
        String mimeType = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileToOpen.toString()));

        if (mimeType == null)
        {
            handlerUnrecognizedFile(context, mediaFile);
        } else
        {
            Intent intentForMediaFile = new Intent(Intent.ACTION_VIEW);

            // we need a content uri, not a file uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                // From Android N, passing file URIs to other apps raises FileUriExposedException,
                // so a content URI is made through FileProvider. The authority, the package name
                // plus ".fileProvider", must match a provider declared in the manifest, or
                // getUriForFile throws.
                Uri uriPath = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", fileToOpen);

                intentForMediaFile.setDataAndType(uriPath, mimeType);
            } else
            {
                intentForMediaFile.setDataAndType(Uri.fromFile(fileToOpen), mimeType);
            }

            // setFlags replaces any earlier flags. Read permission lets the receiving app open the
            // content URI, and new-task lets a non-Activity context start it.
            intentForMediaFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

            try
            {
                context.startActivity(intentForMediaFile);
            } catch (ActivityNotFoundException ex)
            {
                // No installed app handles this type, so the same share offer as for an
                // unrecognized type is shown.
                handlerUnrecognizedFile(context, mediaFile);
            }
        }
    }

    /**
     * Shows a dialog whose single button adds the file to the share dialog; dismissing the dialog
     * does nothing.
     */
    public static void handlerUnrecognizedFile(final Context context, final ContentFile mediaFile)
    {
        new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle("Unrecognized File Type")
                .setMessage("We are unable to open this type of file for viewing. You can send the file via Share+ instead.")
                .setPositiveButton("Share+ This Content", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ShareDialogFragment.addFile(context, mediaFile);
                    }
                })
                .show();
    }
}
