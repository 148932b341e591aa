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
}
