/*
 * Lists the built-in widget libraries, each with the id string that WidgetLibrariesPersistence
 * stores and compares against and a display name. That class uses these pairs to build default
 * entries for old projects and to remap stored ids when it upgrades them.
 */
package com.synezo.evc.model.libraries;

public enum SystemWidgetLibrariesUtils {
    BASIC("263f5950-38a3-4a45-8ce2-f8d551c841d7", "Basic"),
    OLD_BASIC("05ed0e22-75e0-459e-aa12-1e1c596d67c8", "Basic"),
    WEB("05ed0e22-75e0-459e-aa12-1e1c596d67c9", "Web"),
    IPHONE_IOS7("10ed0e22-75e0-459e-aa12-1e1c596d67c8", "iPhone iOS7"),
    IPAD_IOS7("15ed0e22-75e0-459e-aa12-1e1c596d67c8", "iPad iOS7"),
    IOS7_ICONS("15ed0e22-75e0-459e-aa12-1e1c596d67c9", "iOS7 icons"),
    ANDROID_PHONE_KIT_KAT("20ed0e22-75e0-459e-aa12-1e1c596d67c8", "Android Phone Kit Kat"),
    ANDROID_TABLET_KIT_KAT("25ed0e22-75e0-459e-aa12-1e1c596d67c8", "Android Tablet Kit Kat"),
    ANDROID_ICONS_KIT_KAT("25ed0e22-75e0-459e-aa12-1e1c596d67c9", "Android Icons Kit Kat"),
    GOOGLE_GLASS("30ed0e22-75e0-459e-aa12-1e1c596d67c8", "Google Glass"),
    IPHONE_X_IOS11 ("10ed0e22-75e0-459e-aa12-1e1c596d67c7", "iPhone X iOS11"),
    /**
     * IPHONE_IOS11 has the same id string as IPHONE_IOS7, and IPAD_IOS_11 the same as IPAD_IOS7,
     * so comparing an id against either constant of such a pair matches both.
     */
    IPHONE_IOS11 ("10ed0e22-75e0-459e-aa12-1e1c596d67c8", "iPhone iOS11"),
    IPHONE_PLUS_IOS11 ("10ed0e22-75e0-459e-aa12-1e1c596d67c9", "iPhone Plus iOS11"),
    IPAD_IOS_11("15ed0e22-75e0-459e-aa12-1e1c596d67c8", "iPad iOS11");

    String id;
    String name;

    SystemWidgetLibrariesUtils(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
