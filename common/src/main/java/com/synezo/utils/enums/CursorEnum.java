package com.synezo.utils.enums;

import com.sun.javafx.util.Utils;

import javafx.geometry.Point2D;

/**
 * Specifies all the custom cursors used by the app, with the source file and hot spot coordinates.
 */
public enum CursorEnum {

    DIRECT_SELECTION_TOOL("Cur_direct_selection_tool", new Point2D(22, 13)),
    SELECTION_TOOL("Cur_selection_tool", new Point2D(24, 17)),
    MOVE("Cur_move_tool", new Point2D(32, 32)),
    COLOR_PICKER("Cur_cross-precise", new Point2D(32, 32)),
    COPYSTYLE_TOOL("Cur_copystyle_tool", new Point2D(27, 22)),
    COPYEVENT_TOOL("Cur_copyevent_tool", new Point2D(27, 22)),



    TABLE_SELECT_ROW("Cur_table_select_row", new Point2D(32, 32)),
    TABLE_SELECT_COL("Cur_table_select_col", new Point2D(32, 32)),
    ERASE_TOOL("Cur_eraser_tool", new Point2D(30, 45)),

    PEN_ADD_TOOL("Cur_pen_add", new Point2D(12, 16)),
    PEN_REMOVE_TOOL("Cur_pen_remove", new Point2D(12, 16)),
    PEN_MOVE_TOOL("Cur_pen_move", new Point2D(13, 12)),
    PEN_JOIN_TOOL("Cur_pen_join", new Point2D(12, 14)),

    ZOOM_IN("Cur_zoom_plus", new Point2D(29, 29)),
    ZOOM_OUT("Cur_zoom_minus", new Point2D(29, 29)),

    CLOSED_HAND_LINK("Cur_link_pages", new Point2D(32, 33));







    private String imageName;
    private Point2D hotSpot;

    /**
     * Hot spot values are pixels of the 2x artwork, not of the cursor.
     */
    CursorEnum(String source, Point2D hotSpot) {
        this.imageName = source;
        this.hotSpot = hotSpot;
    }

    public String getSource() {
        return imageName + (Utils.isMac() ? "@2x" : "_win@2x") + ".png";
    }

    /**
     * Hot Spot X coordinate (calculated dividing by 2, because the images are 2x the size of the cursor)
     */
    public double getHotSpotX() {
        // Example: MOVE stores (32, 32), giving a hot spot of (16, 16) on the cursor.
        return hotSpot.getX() / 2;
    }

    /**
     * Hot Spot Y coordinate (calculated dividing by 2, because the images are 2x the size of the cursor)
     */
    public double getHotSpotY() {
        return hotSpot.getY() / 2;
    }
}
