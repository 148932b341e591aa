/*
 * Re-exposes GefUtilities' values and calls under short names; each field copies its source once,
 * when this class is initialized, so later reassignments there are not seen here.
 */
package com.synezo.evc.igu.gef.generalUtilities;

import org.apache.log4j.Category;
import org.eclipse.swt.graphics.Color;

/**
 * Short access to GefUtilities' logger, data folder and name check.
 */
public class b {

    public static final Category i = GefUtilities.prototyperLogger;

    public static final boolean a_2 = GefUtilities.macPlatform;

    public static final boolean d = GefUtilities.windows7OrVista;

    public static final Color O = GefUtilities.backgroundColor;

    public static final Color M = GefUtilities.defaultBackground;

    public static final Color z = GefUtilities.foregroundColor;

    private b() {
    }

    public static String b() {
        return GefUtilities.getAppDataDirectory();
    }

    /**
     * Converts by constant name, so a result whose name has no constant in a makes valueOf throw.
     */
    public static a c(String name) {
        return a.valueOf(GefUtilities.validateName(name).name());
    }

}
