// Stand-in for the PSPDFKit SDK (not served): only what the app calls.
// The stand-in has no form editing UI: updateFormField is how a field edit reaches the document.
package com.pspdfkit.forms;

import java.util.ArrayList;
import java.util.List;

public class FormProvider {
    private final List<FormListeners.OnFormFieldUpdatedListener> listeners = new ArrayList<>();
    private final Runnable onEdit;

    public FormProvider(Runnable onEdit) { this.onEdit = onEdit; }

    public void addOnFormFieldUpdatedListener(FormListeners.OnFormFieldUpdatedListener listener) { listeners.add(listener); }

    public void updateFormField(FormField field) {
        onEdit.run();
        for (FormListeners.OnFormFieldUpdatedListener l : listeners) l.onFormFieldUpdated(field);
    }
}
