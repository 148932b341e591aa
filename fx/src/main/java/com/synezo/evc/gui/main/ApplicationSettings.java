package com.synezo.evc.gui.main;

import com.synezo.preferences.Preferences2;

/**
 * The program-wide switches, read from the preference store: both stay off until the preference
 * is set to true.
 */
public class ApplicationSettings {

    public static final String AUTO_BLOCK = "auto_block";
    public static final String CREATION_MODEL = "creation_model";

    /**
     * Whether a teamwork edit blocks the canvases it touches by itself before it runs.
     */
    public boolean isAutoBlockEnabled() {
        return Boolean.TRUE.equals(Preferences2.get(Boolean.class, AUTO_BLOCK));
    }

    /**
     * Whether new widgets are created from the creation models.
     */
    public boolean isCreationModelEnabled() {
        return Boolean.TRUE.equals(Preferences2.get(Boolean.class, CREATION_MODEL));
    }

    public static final String SLICE_TRACKING = "slice_tracking";
    public static final String SHOW_ALL_RECENTS = "show_all_recents";

    /**
     * Whether changed slices are tracked so that only they are exported again; on until the
     * preference is set to false.
     */
    public boolean isSliceTrackingEnabled() {
        return !Boolean.FALSE.equals(Preferences2.get(Boolean.class, SLICE_TRACKING));
    }

    /**
     * Whether the recent project lists show the teamwork prototypes beside the local projects; on
     * until the preference is set to false.
     */
    public boolean showAllRecents() {
        return !Boolean.FALSE.equals(Preferences2.get(Boolean.class, SHOW_ALL_RECENTS));
    }

    public static final String SHOW_FONT_PREVIEW = "show_font_preview";

    /** Whether the font combos draw each family in its own face; on until the preference is set to false. */
    public boolean isShowFontPreview() {
        return !Boolean.FALSE.equals(Preferences2.get(Boolean.class, SHOW_FONT_PREVIEW));
    }

    public static final String WELCOME_DIALOG = "welcome_dialog";

    /** Whether the welcome dialog is shown when the program starts; on until set to false. */
    public boolean isEnabled() {
        return !Boolean.FALSE.equals(Preferences2.get(Boolean.class, WELCOME_DIALOG));
    }
}
