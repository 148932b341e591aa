/*
 * Static helpers that store whether property sections, widget groups and widget libraries are
 * expanded, kept as booleans in the plugin's preference store. Each key is the name, a space and a
 * category suffix, so groups and libraries with the same name do not collide. The set*Default
 * methods fix the value returned when no value is stored; otherwise IPreferenceStore.getBoolean
 * falls back to false.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.PropertySection;

import org.eclipse.jface.preference.IPreferenceStore;

public class PaletteExpansionPreferences {

    public static final String PROPERTIES_EXPANDED = "Properties Expanded";

    private static String propertiesKey(String section) {
        // Section "GENERAL" gives the key "GENERAL Properties Expanded"; the enum constant's name
        // is used, so renaming a constant loses its stored value.
        return section + " " + PROPERTIES_EXPANDED;
    }

    public static void setPropertiesExpanded(PropertySection section, boolean expanded) {
        getPreferenceStore2().setValue(propertiesKey(section.name()), expanded);
    }

    public static void setPropertiesDefault(PropertySection section, boolean expanded) {
        getPreferenceStore2().setDefault(propertiesKey(section.name()), expanded);
    }

    public static boolean isPropertiesExpanded(PropertySection section) {
        return getPreferenceStore2().getBoolean(propertiesKey(section.name()));
    }

    public static final String WIDGET_GROUP_EXPANDED = "Widget Group Expanded";

    private static String widgetGroupKey(String group) {
        // Group "Buttons" gives the key "Buttons Widget Group Expanded".
        return group + " " + WIDGET_GROUP_EXPANDED;
    }

    public static void setWidgetGroupExpanded(String group, boolean expanded) {
        getPreferenceStore2().setValue(widgetGroupKey(group), expanded);
    }

    public static void setWidgetGroupDefault(String group, boolean expanded) {
        getPreferenceStore2().setDefault(widgetGroupKey(group), expanded);
    }

    public static boolean isWidgetGroupExpanded(String group) {
        return getPreferenceStore2().getBoolean(widgetGroupKey(group));
    }

    public static final String WIDGET_LIBRARY_EXPANDED = "Widget Library Expanded";

    private static String widgetLibraryKey(String library) {
        // Library "Core" gives the key "Core Widget Library Expanded".
        return library + " " + WIDGET_LIBRARY_EXPANDED;
    }

    public static void setWidgetLibraryExpanded(String library, boolean expanded) {
        getPreferenceStore2().setValue(widgetLibraryKey(library), expanded);
    }

    public static void setWidgetLibraryDefault(String library, boolean expanded) {
        getPreferenceStore2().setDefault(widgetLibraryKey(library), expanded);
    }

    public static boolean isWidgetLibraryExpanded(String library) {
        return getPreferenceStore2().getBoolean(widgetLibraryKey(library));
    }

    private static IPreferenceStore getPreferenceStore2() {
        // Every accessor reads and writes the default plugin instance's store.
        return EVCPlugin.getDefault().getPreferenceStore();
    }
}
