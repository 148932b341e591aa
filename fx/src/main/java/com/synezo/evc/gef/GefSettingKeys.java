/*
 * String keys naming the editor's view settings: rulers and devices, hidden components, canvas
 * grid and snapping, the marker kinds drawn on elements, and other display and selection options.
 */
package com.synezo.evc.gef;

public class GefSettingKeys {
    public static final String SHOW_RULERS = "show_rulers";
    public static final String SHOW_DEVICES = "show_devices";

    /**
     * Keys for visibility of hidden components, the grid, snapping and the grid's spacing and
     * color.
     */
    public static final String SHOW_COMPONENTS_MARKED_AS_HIDDEN = "show_components_marked_as_hidden";
    public static final String SHOW_CANVAS_GRID = "show_canvas_grid";
    public static final String SNAP_TO_GEOMETRY = "snap_to_geometry";
    public static final String SNAP_TO_GRID = "snap_to_grid";
    public static final String GRID_SPACING = "grid_spacing";
    public static final String GRID_COLOR = "grid_color";

    /**
     * Keys for each kind of marker drawn on elements.
     */
    public static final String EVENT_MARKER = "event_marker";
    public static final String REQUIREMENT_MARKER = "requirement_marker";
    public static final String LOCK_MARKER = "lock_marker";
    public static final String HIDDEN_MARKER = "hidden_marker";
    public static final String COMMENT_MARKER = "comment_marker";
    public static final String PIN_MARKER = "pin_marker";
    public static final String OVERRIDE_MARKER = "override_marker";
    public static final String MISSING_FONTS_MARKER = "missing_fonts_marker";

    /**
     * Keys for other view options: links, template fading, preview mode, zoom expressions and the
     * selection mode.
     */
    public static final String ALLOW_LINKS = "allow_links";
    public static final String FADE_TEMPLATE_ELEMENTS = "fade_template_elements";
    public static final String PREVIEW_MODE = "preview_mode";
    public static final String ZOOM_LEVEL_EXPRESSIONS = "zoom_level_expressions";
    public static final String SELECTION_INTERSECT_MODE = "selection_intersect_mode";

}
