/*
 * Builds the main navigation bar of a screen and serves its popup menu. The constructor keeps the
 * context, the open screen's section id and a fragment manager, then fills app_bar only when the
 * root view contains it. Each enabled section becomes a button carrying the intent to its screen,
 * and a final Menu button offers language selection or logout.
 */
package com.velrifen.helper.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.velrifen.helper.Activities.WebViewNavTabActivity;
import com.velrifen.helper.R;
import com.velrifen.helper.languages.ApplicationLanguageSelectionDialog;
import com.velrifen.helper.models.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the root's app_bar with a tab per enabled section, in section order, then a menu button.
 * A web section opens WebViewNavTabActivity; any other section needs a NavigationTab from
 * getNavigationTabs(), which subclasses fill with their screens. getNavigationTabs() runs in the
 * constructor.
 */
public class VelriFenMainAppBar {

    public static class NavigationTab {
        private final int sectionID;
        private final String title;
        /**
         * The screen to start; the button text comes from the section's name, not from title.
         */
        private final Class<?> target;

        public NavigationTab(int sectionID, String title, Class<?> target) {
            this.sectionID = sectionID;
            this.title = title;
            this.target = target;
        }

        public int getSectionID() {
            return sectionID;
        }

        public String getTitle() {
            return title;
        }

        public Class<?> getTarget() {
            return target;
        }
    }

    private static final int MENU_LANGUAGE = 1;
    private static final int MENU_LOGOUT = 2;

    protected Context context;
    protected int sectionId;
    protected FragmentManager fragmentManager;

    /**
     * Leaves every field null and builds no bar.
     */
    public VelriFenMainAppBar() { }

    public VelriFenMainAppBar(Context context, View root, int sectionId, FragmentManager fragmentManager) {
        this.context = context;
        this.sectionId = sectionId;
        this.fragmentManager = fragmentManager;
        ViewGroup bar = root.findViewById(R.id.app_bar);
        if (bar != null) {
            fillBar(bar);
        }
    }

    /**
     * Runs inside the superclass constructor, before a subclass's field initializers, so an
     * override must not depend on them.
     */
    protected List<NavigationTab> getNavigationTabs() {
        return new ArrayList<>();
    }

    private void fillBar(ViewGroup bar) {
        List<NavigationTab> tabs = getNavigationTabs();
        for (Section section : Section.getAllSections(context)) {
            if (!section.isEnabled()) {
                continue;
            }
            Intent intent;
            // isWeb is text: "1", or "true" in any letter case, marks a web section; any other
            // value, null included, does not.
            if ("1".equals(section.getIsWeb()) || Boolean.parseBoolean(section.getIsWeb())) {
                intent = new Intent(context, WebViewNavTabActivity.class)
                        .putExtra("web_address", section.getWebAddress())
                        .putExtra("sectionID", section.getId());
            } else if (section.isInTabList(tabs)) {
                intent = new Intent(context, section.getRelatedNavTab(tabs).getTarget());
            } else {
                // A non-web section with no matching tab gets no button.
                continue;
            }
            Button tab = new Button(context);
            tab.setText(section.getSectionName());
            // Section ids are strings, so the int is compared as text: sectionId 5 matches "5" but
            // not "05".
            if (String.valueOf(sectionId).equals(section.getId())) {
                // The open screen's own tab is marked and does not start it again.
                tab.setSelected(true);
                tab.setTextColor(ContextCompat.getColor(context, R.color.app_highlight_color));
            } else {
                // Each button keeps the intent built in its own loop pass.
                tab.setOnClickListener(v -> context.startActivity(intent));
            }
            bar.addView(tab);
        }
        Button menuButton = new Button(context);
        menuButton.setText("Menu");
        menuButton.setOnClickListener(this::showMenu);
        bar.addView(menuButton);
    }

    private void showMenu(View anchor) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.getMenu().add(0, MENU_LANGUAGE, 0, "Language");
        popup.getMenu().add(0, MENU_LOGOUT, 1, "Log Out");
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == MENU_LANGUAGE) {
                ApplicationLanguageSelectionDialog.newInstance().show(fragmentManager, "interface");
            } else {
                AuthenticationManager.getInstance().logoutUser((Activity) context);
            }
            // Returning true marks the click as handled.
            return true;
        });
        popup.show();
    }
}
