/*
 * Shows a one-button alert that describes how several files are gathered and sent together.
 * onCreateDialog builds the AlertDialog anew each time, with a fixed light Material theme and
 * fixed English text. The button has no listener, so tapping it only dismisses the dialog.
 */
package com.velrifen.helper.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Explains Share+ once, before the share dialog is first used.
 */
public class ShareTutorialDialogFragment extends DialogFragment
{
    public static ShareTutorialDialogFragment newInstance()
    {
        return new ShareTutorialDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle("Share+")
                .setMessage("Share+ sends several files in one email. Tap \"Add to Share+\" on each file you want to send, "
                        + "open the list to remove files or change their order, then tap Send: the recipient gets one "
                        + "secure link to all of them.")
                .setPositiveButton("Got it", null)
                .create();
    }
}
