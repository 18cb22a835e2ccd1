// Stand-in for the PSPDFKit SDK (not served): only what the app calls.
package com.pspdfkit.forms;

public interface FormListeners {
    interface OnFormFieldUpdatedListener {
        void onFormFieldUpdated(FormField formField);

        void onFormFieldReset(FormField formField, FormElement formElement);
    }
}
