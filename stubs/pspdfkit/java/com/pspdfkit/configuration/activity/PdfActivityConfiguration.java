// Stand-in for the PSPDFKit SDK (not served): only what the app calls.
// Settings the stand-in has no use for are accepted and dropped.
package com.pspdfkit.configuration.activity;

import android.content.Context;

import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.settings.SettingsMenuItemType;

import java.io.Serializable;
import java.util.EnumSet;

public class PdfActivityConfiguration implements Serializable {
    public final String title;
    public final int layout;

    private PdfActivityConfiguration(String title, int layout) {
        this.title = title;
        this.layout = layout;
    }

    public static class Builder {
        private String title;
        private int layout;

        public Builder(Context context) {}

        public Builder autosaveEnabled(boolean enabled) { return this; }

        public Builder layoutMode(PageLayoutMode mode) { return this; }

        public Builder disableDocumentInfoView() { return this; }

        public Builder restoreLastViewedPage(boolean restore) { return this; }

        public Builder setSettingsMenuItems(EnumSet<SettingsMenuItemType> items) { return this; }

        public Builder enableAnnotationEditing() { return this; }

        public Builder disableAnnotationEditing() { return this; }

        public Builder layout(int layoutRes) { layout = layoutRes; return this; }

        public Builder title(String title) { this.title = title; return this; }

        public PdfActivityConfiguration build() { return new PdfActivityConfiguration(title, layout); }
    }
}
