package com.synezo.evc.igu.gef.generalUtilities;

/**
 * Layout settings shared by the program's own controls.
 */
public class GeneralUtilities {

    /**
     * Whether a button's text is shifted down inside its group: 1 px for toggles, 4 px for push
     * buttons. On by default.
     */
    public static boolean labelOffsetNeeded = true;

    private GeneralUtilities() { }
}
