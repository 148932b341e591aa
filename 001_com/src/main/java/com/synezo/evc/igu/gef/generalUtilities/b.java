package com.synezo.evc.igu.gef.generalUtilities;

import org.apache.log4j.Category;

/**
 * Short access to GefUtilities' logger, data folder and name check.
 */
public class b {

    public static final Category i = GefUtilities.prototyperLogger;

    private b() {
    }

    public static String b() {
        return GefUtilities.getAppDataDirectory();
    }

    public static a c(String name) {
        return a.valueOf(GefUtilities.validateName(name).name());
    }

}
