/*
 * Parses a category name, ignoring case, and falls back to COMPONENTS for null or unknown text.
 * For example, "fonts" gives FONTS and "icons" gives COMPONENTS.
 */
package com.synezo.evc.model.libraries;

public enum WidgetLibraryCategory {
    COLORS,
    FONTS,
    COMPONENTS,
    ASSETS;

    public static WidgetLibraryCategory getCategory(String category) {
        WidgetLibraryCategory result = WidgetLibraryCategory.COMPONENTS;
        for (WidgetLibraryCategory c : WidgetLibraryCategory.values()) {
            if (category != null && c.name().toLowerCase().equals(category.toLowerCase())) {
                return c;
            }
        }
        return result;
    }
}
