/*
 * Theme identifiers with a case-insensitive name lookup that falls back to DARK. For example,
 * "Light" yields LIGHT, while an unknown name such as "blue" yields DARK.
 */
package com.synezo.pcontrols.theme;

public enum ThemeType{
    DARK, LIGHT, CONTRAST;

    public static ThemeType getTheme(String themeName){
        ThemeType finded = ThemeType.DARK;
        for(ThemeType theme : ThemeType.values()){
            if(theme.name().toLowerCase().equals(themeName.toLowerCase())){
                finded = theme;
                break;
            }
        }
        return finded;
    }
}
