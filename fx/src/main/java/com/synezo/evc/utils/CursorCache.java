package com.synezo.evc.utils;

import com.synezo.evc.gef.GefContext;
import com.synezo.utils.enums.CursorEnum;

import java.util.EnumMap;
import java.util.Map;

import javafx.scene.Cursor;
import javafx.scene.ImageCursor;

/**
 * The application's custom cursors, each built once from its image in the cursors folder with the
 * hot spot its CursorEnum gives.
 */
public class CursorCache {

    private static final Map<CursorEnum, Cursor> cursors = new EnumMap<>(CursorEnum.class);

    public static synchronized Cursor getCursor(CursorEnum cursor) {
        return cursors.computeIfAbsent(cursor, c -> new ImageCursor(
                GefContext.getInstance().getImageByKey("cursors/" + c.getSource()),
                c.getHotSpotX(), c.getHotSpotY()));
    }
}
