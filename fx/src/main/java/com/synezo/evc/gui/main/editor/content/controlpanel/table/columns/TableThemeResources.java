package com.synezo.evc.gui.main.editor.content.controlpanel.table.columns;

import com.synezo.evc.gui.ImageResources;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.utils.ThemeColors;

import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;

/**
 * Holds various resources (images, fonts and colors) related to the different themes in Evc.
 */
public class TableThemeResources {

    //Variants of the same resource for each theme.
    public static class ThemeVariants<T> {

        /**
         * Variants for the dark, light and fallback theme.
         */
        private T dark, light, fallback;

        /**
         * Creates a new ThemeVariants.
         *
         * @param dark the appearance of this element under the DARK theme
         * @param light the appearance of this element under the LIGHT theme
         * @param fallback the appearance of this element for any other theme
         */
        public ThemeVariants(T dark, T light, T fallback) {
            // No value is checked here, so any of the three variants may be null and selectByTheme
            // would return that null.
            this.dark = dark;
            this.light = light;
            this.fallback = fallback;
        }

        /**
         * @return the appearance of this element under the DARK theme
         */
        public T getDark() {
            return dark;
        }

        /**
         * @return the appearance of this element under the LIGHT theme
         */
        public T getLight() {
            return light;
        }

        /**
         * @return the appearance of this element for any other theme
         */
        public T getFallback() {
            return fallback;
        }

    }

    //Single-themed resources.
    /**
     * Warning icon.
     */
    public static final Image WARNING_IMAGE = new Image(Thread
        .currentThread()
        .getContextClassLoader()
        .getResourceAsStream("resources/controlpanel/table/warning@2x.png"));
    /**
     * Loading icon.
     */
    public static final Image LOADING_IMAGE = new Image(Thread
        .currentThread()
        .getContextClassLoader()
        .getResourceAsStream("resources/controlpanel/table/loading@2x.png"));

    //Two-themed resources.
    /**
     * Project icon for the dark theme.
     */
    private static final Image DARK_PROJECT_ICON = new Image(Thread
        .currentThread()
        .getContextClassLoader()
        .getResourceAsStream("resources/controlpanel/projects/Dark_UI_file_big_icon_control_panel@2x.png"));
    /**
     * Project icon for the light theme.
     */
    private static final Image LIGHT_PROJECT_ICON = new Image(Thread
        .currentThread()
        .getContextClassLoader()
        .getResourceAsStream("resources/controlpanel/projects/Light_UI_file_big_icon_control_panel@2x.png"));
    /**
     * Project icons for the dark, light, and fallback themes.
     */
    public static final ThemeVariants<Image> PROJECT_ICONS = new ThemeVariants<>(DARK_PROJECT_ICON,
        LIGHT_PROJECT_ICON,
        DARK_PROJECT_ICON);
    /**
     * Folder icon for the dark theme.
     */
    private static final Image DARK_FOLDER_ICON = new Image(Thread
        .currentThread()
        .getContextClassLoader()
        .getResourceAsStream("resources/controlpanel/projects/Dark_UI_folder_big_icon_control_panel@2x.png"));
    /**
     * Folder icon for the light theme.
     */
    private static final Image LIGHT_FOLDER_ICON = new Image(Thread
        .currentThread()
        .getContextClassLoader()
        .getResourceAsStream("resources/controlpanel/projects/Light_UI_folder_big_icon_control_panel@2x.png"));
    /**
     * Folder icons for the dark, light, and fallback themes.
     */
    public static final ThemeVariants<Image> FOLDER_ICONS = new ThemeVariants<>(DARK_FOLDER_ICON,
        LIGHT_FOLDER_ICON,
        DARK_FOLDER_ICON);
    /**
     * Home icon for the dark theme.
     */
    private static final Image DARK_HOME_ICON = new Image(Thread
        .currentThread()
        .getContextClassLoader()
        .getResourceAsStream(
                "resources/controlpanel/projects/Dark_Ultra_UI_myprojects_trash_icon_control_panel@2x.png"));
    /**
     * Home icon for the light theme.
     */
    private static final Image LIGHT_HOME_ICON = new Image(Thread
        .currentThread()
        .getContextClassLoader()
        .getResourceAsStream(
                "resources/controlpanel/projects/Light_UI_myprojects_trash_icon_control_panel@2x.png"));
    /**
     * Home icons for the dark, light, and fallback themes.
     */
    public static final ThemeVariants<Image> HOME_ICONS = new ThemeVariants<>(DARK_HOME_ICON,
        LIGHT_HOME_ICON,
        DARK_HOME_ICON);
    /**
     * Icon for the Trash Folder for the dark theme.
     */
    private static final Image DARK_FOLDER_TRASH_ICON = new Image(Thread
        .currentThread()
        .getContextClassLoader()
        .getResourceAsStream("resources/controlpanel/projects/Dark_UI_folder_trash_icon_control_panel@2x.png"));
    /**
     * Icon for the Trash Folder for the light theme.
     */
    private static final Image LIGHT_FOLDER_TRASH_ICON = new Image(Thread
        .currentThread()
        .getContextClassLoader()
        .getResourceAsStream(
                "resources/controlpanel/projects/Light_UI_folder_trash_icon_control_panel@2x.png"));
    /**
     * Icons for the Trash Folder for the dark, light, and fallback themes.
     */
    public static final ThemeVariants<Image> FOLDER_TRASH_ICONS =
        new ThemeVariants<>(DARK_FOLDER_TRASH_ICON, LIGHT_FOLDER_TRASH_ICON, DARK_FOLDER_TRASH_ICON);

    //default images
    /**
     * Testing tool icon.
     */
    public static final Image TESTING_TOOL_ICON = new Image(Thread
        .currentThread()
        .getContextClassLoader()
        .getResourceAsStream("resources/controlpanel/testing_tool@2x.png"));
    /**
     * Slashed cloud icon.
     */
    public static final Image CLOUD_SLASH_ICON = new Image(Thread
        .currentThread()
        .getContextClassLoader()
        .getResourceAsStream("resources/controlpanel/cloud_slash@2x.png"));

    //Font resources.
    /**
     * Medium font.
     */
    public static final Font MEDIUM_FONT = new Font("JIM Font Medium", 11);
    /**
     * Regular font.
     */
    public static final Font REGULAR_FONT = new Font("JIM Font Regular", 11);

    //Color resources.
    /**
     * Row background color for the dark theme.
     */
    public static final Paint ROW_BACKGROUND_DARK = ThemeColors.darkPanel;
    /**
     * Row background color for the light theme.
     */
    public static final Paint ROW_BACKGROUND_LIGHT = ThemeColors.white;
    /**
     * Row background color the dark, light, and fallback theme.
     */
    public static final ThemeVariants<Paint> ROW_BACKGROUND_PAINTS = new ThemeVariants<>(
        ROW_BACKGROUND_DARK,
        ROW_BACKGROUND_LIGHT,
        ROW_BACKGROUND_DARK
    );

    /**
     * Hover highlight color for the dark theme.
     */
    public static final Paint ROW_HOVER_DARK = ThemeColors.hoverBackground;
    /**
     * Hover highlight color for the light theme.
     */
    public static final Paint ROW_HOVER_LIGHT = ThemeColors.lighterBackground;
    /**
     * Hover highlight color for the fallback theme.
     */
    public static final Paint ROW_HOVER_FALLBACK = ThemeColors.hoverBackground;
    /**
     * Hover highlight colors for the dark, light, and fallback themes.
     */
    public static final ThemeVariants<Paint> ROW_HOVER_PAINTS = new ThemeVariants<>(
        ROW_HOVER_DARK,
        ROW_HOVER_LIGHT,
        ROW_HOVER_FALLBACK
    );
    /**
     * Text color in selected rows, for the dark theme.
     */
    public static final Paint SELECTED_TEXT_DARK = ThemeColors.lighterBackground;
    /**
     * Alternative text color in selected rows.
     */
    public static final Paint SELECTED_TEXT_ALT = ThemeColors.white;
    /**
     * Text color in selected rows, for the light theme.
     */
    public static final Paint SELECTED_TEXT_LIGHT = ThemeColors.lighterBackground;

    /**
     * Border color in selected rows, for the dark theme.
     */
    public static final Paint SELECTED_BORDER_DARK = ThemeColors.secondaryBorder;
    /**
     * Border color in selected rows, for the light theme.
     */
    public static final Paint SELECTED_BORDER_LIGHT = ThemeColors.lightBorder;

    //Selection highlight color.
    /**
     * Selected row highlight color for the dark theme.
     */
    public static final Paint SELECTED_BACKGROUND_DARK = ThemeColors.selectionBackground;
    /**
     * Selected row highlight color for the light theme.
     */
    public static final Paint SELECTED_BACKGROUND_LIGHT = ThemeColors.lightPanel;
    /**
     * Selected row highlight color for the fallback theme.
     */
    public static final Paint SELECTED_BACKGROUND_FALLBACK = ThemeColors.selectionBackground;
    /**
     * Selected row highlight colors for the dark, light, and fallback themes.
     */
    public static final ThemeVariants<Paint> SELECTED_PAINTS = new ThemeVariants<>(
        SELECTED_BACKGROUND_DARK,
        SELECTED_BACKGROUND_LIGHT,
        SELECTED_BACKGROUND_FALLBACK
    );

    //Focus color.
    /**
     * Focused row highlight color for the dark theme.
     */
    public static final Paint FOCUS_DARK = ThemeColors.hoverBackground;
    /**
     * Focused row highlight color for the light theme.
     */
    public static final Paint FOCUS_LIGHT = ThemeColors.lighterBackground;
    /**
     * Focused row highlight color for the fallback theme.
     */
    public static final Paint FOCUS_FALLBACK = ThemeColors.hoverBackground;
    /**
     * Focused row highlight colors for the dark, light, and fallback themes.
     */
    public static final ThemeVariants<Paint> FOCUS_PAINTS = new ThemeVariants<>(
        FOCUS_DARK,
        FOCUS_LIGHT,
        FOCUS_FALLBACK
    );

    //General text color.
    /**
     * Text color for the dark theme.
     */
    public static final Paint TEXT_DARK = ThemeColors.DARK_TEXT;
    /**
     * Text color for the light theme.
     */
    public static final Paint TEXT_LIGHT = ThemeColors.LIGHT_TEXT;
    /**
     * Text color for the fallback theme.
     */
    public static final Paint TEXT_FALLBACK = ThemeColors.FALLBACK_TEXT;
    /**
     * Text colors for the dark, light, and fallback themes.
     */
    public static final ThemeVariants<Paint> TEXT_PAINTS = new ThemeVariants<>(
        TEXT_DARK,
        TEXT_LIGHT,
        TEXT_FALLBACK
    );

    //General border color.
    /**
     * Border color for the dark theme.
     */
    public static final Paint BORDER_TRANSPARENT = Color.TRANSPARENT;
    /**
     * Border color for the light theme.
     */
    public static final Paint BORDER_LIGHT = ThemeColors.FALLBACK_TEXT;
    /**
     * Border color for the fallback theme.
     */
    public static final Paint BORDER_DARK = ThemeColors.FALLBACK_TEXT;
    /**
     * Border colors for the dark, light, and fallback themes.
     */
    public static final ThemeVariants<Paint> BORDER_PAINTS = new ThemeVariants<>(
        BORDER_TRANSPARENT,
        BORDER_LIGHT,
        BORDER_DARK
    );

    //General icon background color.
    /**
     * Background color of an icon for the dark theme.
     */
    public static final Paint ICON_DARK = ThemeColors.LIGHT_TEXT;
    /**
     * Background color of an icon for the light theme.
     */
    public static final Paint ICON_LIGHT = ThemeColors.white;
    /**
     * Background color of an icon for the fallback theme.
     */
    public static final Paint ICON_FALLBACK = ThemeColors.lightGray;
    /**
     * Background colors of an icon for the dark, light, and fallback themes.
     */
    public static final ThemeVariants<Paint> ICON_PAINTS = new ThemeVariants<>(
        ICON_DARK,
        ICON_LIGHT,
        ICON_FALLBACK
    );

    //----------------------------------------------------------------------------------------------
    /**
     * Creates an image-filled background.
     *
     * @param icon the image to display
     *
     * @return the generated background
     */
    public static Background createBackground(Image icon) {
        // Width and height -1 mean automatic size, and contain = true with cover = false scales
        // the image to fit inside the area while keeping its aspect ratio. The image is centered
        // and drawn once, with no tiling.
        return new Background(new BackgroundImage[]{
                new BackgroundImage(icon, BackgroundRepeat.NO_REPEAT,
                BackgroundRepeat.NO_REPEAT,
                BackgroundPosition.CENTER,
                new BackgroundSize(-1, -1, true, true, true, false))
        });
    }

    /**
     * Returns the theme-specific value of the given ThemeVariants element based on the given ThemeType.
     *
     * @param variants the ThemeVariants
     * @param themeType the theme
     *
     * @param <T> the type of data
     *
     * @return the theme-specific value
     */
    public static <T> T selectByTheme(ThemeVariants<T> variants, ThemeType themeType) {
        // A null theme is treated as DARK, so callers with no theme yet get the dark variant
        // rather than null.
        if (themeType == null || themeType.equals(ThemeType.DARK)) {
            return variants.getDark();
        } else if (themeType.equals(ThemeType.LIGHT)) {
            return variants.getLight();
        } else {
            // Any theme other than DARK or LIGHT gets the fallback. For every icon pair in this
            // class the fallback is the dark image, and most paint sets reuse a dark value as
            // well.
            return variants.getFallback();
        }
    }

    /**
     * Retrieves the icon for the given resource name and ThemeType, or null if the name is not a
     * known control panel icon.
     *
     * @param source the icon source
     * @param type the theme
     *
     * @return the icon
     */
    public static Image getIcon(String source, ThemeType type) {
        // A null source returns null rather than throwing.
        if (source == null) {
            return null;
        }

        // Matching ignores case on both sides, so a resource name differing only in letter case
        // still resolves.
        String lower = source.toLowerCase();
        if (lower.equals(ImageResources.CONTROL_PANEL_PROJECT_DEFAULT.getResourceName().toLowerCase())) {
            return selectByTheme(PROJECT_ICONS, type);
        } else if (lower.equals(ImageResources.CONTROL_PANEL_CLOUD_FOLDER.getResourceName().toLowerCase())) {
            return selectByTheme(FOLDER_ICONS, type);
        } else if (lower
            .equals(ImageResources.CONTROL_PANEL_CLOUD_HOME.getResourceName().toLowerCase())) {
            return selectByTheme(HOME_ICONS, type);
        } else if (lower.equals(
            ImageResources.CONTROL_PANEL_CLOUD_FOLDER_TRASH.getResourceName().toLowerCase())) {
            return selectByTheme(FOLDER_TRASH_ICONS, type);
        } else if (lower
            .equals(ImageResources.CONTROL_PANEL_TEST.getResourceName().toLowerCase())) {
            // The testing tool and no-connection icons have a single variant and ignore the theme.
            return TESTING_TOOL_ICON;
        } else if (lower.equals(
            ImageResources.CONTROL_PANEL_NO_CONNECTION_ICON.getResourceName().toLowerCase())) {
            return CLOUD_SLASH_ICON;
        }

        // Unknown names return null. Callers must handle that, as getBackground does.
        return null;
    }

    /**
     * Retrieves the icon for the given resource name and ThemeType as a background image, or null
     * if there is no such icon.
     *
     * @param source the icon source
     * @param type the theme
     *
     * @return the icon
     */
    public static Background getBackground(String source, ThemeType type) {
        // Returns null instead of an empty Background when no icon matches, so callers can tell
        // "no icon" apart from "blank".
        Image icon = getIcon(source, type);
        if (icon == null) {
            return null;
        }

        return createBackground(icon);
    }

}
