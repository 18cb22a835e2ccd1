/*
 * A PSPDFKit viewer for a content file that swaps the toolbar's share action depending on whether
 * the document has been edited. While the document is unmodified, a custom Share+ item opens
 * ShareDialogFragment for the ContentFile looked up from the "contentFileId" extra. Its icon shows
 * the multi-file share count, refreshed by a local broadcast that is registered between onResume
 * and onPause. Once form fields change, VelriFenPsPdfKitBus reports it, the menu is invalidated
 * and the standard PSPDFKit share option takes Share+'s place. Backing out of an edited document
 * asks whether to share it or discard it.
 */
package com.velrifen.helper.fileviewer;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.sharing.DocumentSharingManager;
import com.pspdfkit.document.sharing.ShareAction;
import com.pspdfkit.exceptions.PSPDFKitException;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.FormField;
import com.pspdfkit.forms.FormListeners;
import com.pspdfkit.ui.PdfActivity;
import com.velrifen.helper.R;
import com.velrifen.helper.dbagents.ContentFileDAO;
import com.velrifen.helper.dialogs.ShareDialogFragment;
import com.velrifen.helper.dialogs.ShareTutorialDialogFragment;
import com.velrifen.helper.models.ContentFile;
import com.velrifen.helper.utilities.AppStorageAgent;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import timber.log.Timber;

public class VelriFenPsPdfKitActivity extends PdfActivity
{
    /**
     * Highest count with its own Share+ icon; larger counts use the icon for this value.
     */
    private static final int        MAX_FILE_COUNT = 10;
    /**
     * Holds the bus subscription made in onDocumentLoaded; cleared in onDestroy.
     */
    private CompositeDisposable disposable      = new CompositeDisposable();
    private ContentFile contentFile;
    private ShareDialogFragment shareDialogFragment;
    /**
     * Set only in onPrepareOptionsMenu while the document is unmodified; updateShareMenuIcon draws
     * on it.
     */
    private MenuItem sharePlusMenuItem;

    /**
     * Fires on ShareDialogFragment.MULTI_FILE_SHARE_ACTION while the activity is resumed, and
     * redraws the badge from the current fileCount.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            updateShareMenuIcon( ShareDialogFragment.fileCount() );
        }
    };

    @Override
    public boolean onDocumentSave( @NonNull PdfDocument pdfDocument, @NonNull DocumentSaveOptions saveOptions )
    {
        // Returning false tells PdfActivity not to save, so edits are kept only in the open
        // document, which the back handling below offers to share or discard.
        return false;
    }

    @Override
    public void onDocumentLoaded( @NonNull PdfDocument document )
    {
        super.onDocumentLoaded( document );

        // Each true value from the bus rebuilds the menu, so onGenerateMenuItemIds and
        // onPrepareOptionsMenu run again and can swap Share+ for the standard share option.
        disposable.add( VelriFenPsPdfKitBus.INSTANCE.listenForDocumentUpdates( document ).subscribe( b ->
                                                                                                      {
                                                                                                          if ( b )
                                                                                                          {
                                                                                                              invalidateOptionsMenu();
                                                                                                          }
                                                                                                      } ) );
        // Both edits and resets of form fields are reported to the bus, which feeds the
        // subscription above.
        document.getFormProvider().addOnFormFieldUpdatedListener( new FormListeners.OnFormFieldUpdatedListener()
        {
            @Override
            public void onFormFieldUpdated( @NonNull FormField formField )
            {
                VelriFenPsPdfKitBus.INSTANCE.documentUpdated();
            }

            @Override
            public void onFormFieldReset( @NonNull FormField formField, @NonNull FormElement formElement )
            {
                VelriFenPsPdfKitBus.INSTANCE.documentUpdated();
            }
        } );
    }

    protected void onDestroy()
    {
        super.onDestroy();
        disposable.clear();
    }

    protected void onResume()
    {
        super.onResume();
        // Re-read from the intent extra on each resume, so the share dialog gets the current
        // database record.
        contentFile = ContentFileDAO.getContentFileForID( this, getIntent().getStringExtra( "contentFileId" ) );
        // Paired with the unregister in onPause, so badge updates arrive only while the activity
        // is resumed.
        LocalBroadcastManager.getInstance( this ).registerReceiver( mMessageReceiver, new IntentFilter( ShareDialogFragment.MULTI_FILE_SHARE_ACTION ) );
    }

    protected void onPause()
    {
        // An open share dialog is closed before leaving.
        if ( shareDialogFragment != null )
        {
            shareDialogFragment.dismiss();
        }
        LocalBroadcastManager.getInstance( this ).unregisterReceiver( mMessageReceiver );
        super.onPause();
    }

    public void onBackPressed()
    {
        // A back press always goes through the share-or-delete check instead of closing directly.
        openShareOrDeleteDialog();
    }

    private void openShareOrDeleteDialog()
    {
        // Edited document: ask before leaving. Share sends the document through
        // DocumentSharingManager and keeps the viewer open. Delete runs the default back handling
        // and leaves the edits behind.
        if ( getDocument() != null && getDocument().wasModified() )
        {
            AlertDialog.Builder builder;
            // The Material alert theme is used only from Lollipop on; older versions get the
            // default dialog theme.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
            {
                builder = new AlertDialog.Builder( VelriFenPsPdfKitActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert );
            }
            else
            {
                builder = new AlertDialog.Builder( VelriFenPsPdfKitActivity.this );
            }
            builder.setMessage( getString( R.string.confirm_delete_save_pdf ) ).setTitle( getString( R.string.pdf_share_delete ) ).setCancelable( true ).setPositiveButton( getString( R.string.share ), ( dialog, which ) ->
            {
                dialog.dismiss();

                DocumentSharingManager.shareDocument( this, getDocument(), ShareAction.SEND );
            } ).setNegativeButton( getString( R.string.delete ), ( dialog, which ) ->
            {
                dialog.dismiss();

                super.onBackPressed();
            } );

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        else
        {
            try
            {
                // Unmodified document: reset the PSPDFKit views, then pop a fragment if one is
                // stacked, otherwise close. If resetDocument throws, the exception is only logged
                // and the activity stays open.
                getPSPDFKitViews().resetDocument();
                if ( getSupportFragmentManager().getBackStackEntryCount() > 0 )
                {
                    getSupportFragmentManager().popBackStack();
                }
                else
                {
                    super.onBackPressed();
                }
            }
            catch ( PSPDFKitException e )
            {
                Timber.tag( "PsPdfKit" ).d( "openShareOrDeleteDialog: %s", e.getMessage() );
            }
        }
    }

    /**
     * Runs when PSPDFKit builds the toolbar. Exactly one share item is appended last: the stock
     * one for an edited document, otherwise the custom R.id.share (Share+). For example, [A,
     * SHARE, B] with no edits becomes [A, B, share].
     */
    public List<Integer> onGenerateMenuItemIds( List<Integer> menuItems )
    {
        // Make sure we remove the default share option first.
        menuItems.remove( Integer.valueOf( MENU_OPTION_SHARE ) );

        if ( getDocument() != null && getDocument().wasModified() )
        {
            menuItems.add( menuItems.size(), Integer.valueOf( MENU_OPTION_SHARE ) );
        }
        else
        {
            menuItems.add( menuItems.size(), Integer.valueOf( R.id.share ) );
        }
        return menuItems;
    }

    public boolean onCreateOptionsMenu( Menu menu )
    {
        super.onCreateOptionsMenu( menu );

        for ( int i = 0; i < menu.size(); i++ )
        {
            MenuItem menuItem = menu.getItem( i );
            // Every item is forced into the action bar instead of the overflow menu.
            menuItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
        }
        return true;
    }

    public boolean onPrepareOptionsMenu( Menu menu )
    {
        super.onPrepareOptionsMenu( menu );

        // Share+ is configured only while the document is unmodified, matching
        // onGenerateMenuItemIds, which adds R.id.share only then.
        if ( getDocument() != null && !getDocument().wasModified() )
        {
            sharePlusMenuItem = menu.findItem( R.id.share );
            sharePlusMenuItem.setTitle( "Share+" );
            sharePlusMenuItem.setIcon( R.drawable.share_plus_icon_white );
            // Replaces the icon just set with the numbered badge for the current share count.
            updateShareMenuIcon( ShareDialogFragment.fileCount() );
            // Reads the icon color from PSPDFKit's action bar icon style, falling back to white,
            // so Share+ matches the other toolbar icons.
            TypedArray array = getTheme().obtainStyledAttributes( null, R.styleable.pspdf__ActionBarIcons, R.attr.pspdf__actionBarIconsStyle, R.style.PSPDFKit_ActionBarIcons );
            int drawableColor = array.getColor( R.styleable.pspdf__ActionBarIcons_pspdf__iconsColor, ContextCompat.getColor( this, android.R.color.white ) );
            array.recycle();
            Drawable icon = sharePlusMenuItem.getIcon();
            // The white filter updateShareMenuIcon sets would hide the tint.
            icon.clearColorFilter();
            DrawableCompat.setTint( icon, drawableColor );
            sharePlusMenuItem.setIcon( icon );

            sharePlusMenuItem.setOnMenuItemClickListener( item ->
                                                          {
                                                              if ( item.getItemId() == R.id.share )
                                                              {
                                                                  // A click acts as a toggle. It closes an open share
                                                                  // dialog. Otherwise, when the portrait_mode resource
                                                                  // is false, the tutorial is shown once and the
                                                                  // stored flag makes later clicks open the dialog. In
                                                                  // every other case a new ShareDialogFragment for
                                                                  // contentFile is shown.
                                                                  if ( shareDialogFragment != null && ShareDialogFragment.isOpen() )
                                                                  {
                                                                      shareDialogFragment.dismiss();
                                                                  }
                                                                  else if ( !isPortraitMode() && !AppStorageAgent.getSharedStoredBoolean( "shareTutorialShown", this ) )
                                                                  {
                                                                      ShareTutorialDialogFragment.newInstance().show( getSupportFragmentManager(), "shareTutorialDialogFragment" );
                                                                      AppStorageAgent.setSharedStoreBoolean( "shareTutorialShown", true, this );
                                                                  }
                                                                  else
                                                                  {
                                                                      shareDialogFragment = ShareDialogFragment.newInstance( contentFile );
                                                                      shareDialogFragment.setStyle( DialogFragment.STYLE_NORMAL, 0 );

                                                                      shareDialogFragment.show( getSupportFragmentManager(), "shareDialogFragment" );
                                                                  }
                                                              }
                                                              // Returning true consumes every click, so the
                                                              // activity's onOptionsItemSelected is not called for
                                                              // this item.
                                                              return true;
                                                          } );
        }
        return true;
    }

    private boolean isPortraitMode()
    {
        // Read from a boolean resource, so the value follows whichever configuration-specific
        // resource set is active.
        return getResources().getBoolean( R.bool.portrait_mode );
    }

    /**
     * Badge drawables are looked up by name: a count of 3 gives share_plus_icon_white_3, while 14
     * is clamped to 10 and gives share_plus_icon_white_10. Expects sharePlusMenuItem to have been
     * set by onPrepareOptionsMenu.
     */
    private void updateShareMenuIcon( int fileCount )
    {
        int count;
        if ( fileCount > MAX_FILE_COUNT )
        {
            count = MAX_FILE_COUNT;
        }
        else
        {
            count = fileCount;
        }

        Drawable drawable = getResources().getDrawable( getResources().getIdentifier( "share_plus_icon_white_" + count, "drawable", getPackageName() ) );
        // Forced white; onPrepareOptionsMenu clears this filter when it applies the theme tint.
        drawable.setColorFilter( Color.WHITE, PorterDuff.Mode.SRC_IN );
        sharePlusMenuItem.setIcon( drawable );

        // An open share dialog is closed whenever the count is redrawn.
        if ( shareDialogFragment != null && ShareDialogFragment.isOpen() )
        {
            shareDialogFragment.dismiss();
        }
    }
}
