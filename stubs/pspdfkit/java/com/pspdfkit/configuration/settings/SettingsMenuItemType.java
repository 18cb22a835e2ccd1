// Stand-in for the PSPDFKit SDK (not served): only what the app calls.
package com.pspdfkit.configuration.settings;

public enum SettingsMenuItemType { PAGE_TRANSITION, PAGE_LAYOUT, SCROLL_DIRECTION, SCREEN_AWAKE }
