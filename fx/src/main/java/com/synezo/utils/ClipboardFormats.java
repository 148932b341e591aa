package com.synezo.utils;

import javafx.scene.input.DataFormat;

/**
 * Clipboard and drag-and-drop formats the application reads and writes, and the node property
 * keys its drag sources carry.
 */
public class ClipboardFormats {

    /** A list of files. */
    public static final DataFormat FILES = DataFormat.FILES;

    /** Rich text. */
    public static final DataFormat RTF = DataFormat.RTF;

    /** Plain text, also the carrier of copied SVG markup. */
    public static final DataFormat PLAIN_TEXT = DataFormat.PLAIN_TEXT;

    /** An image. */
    public static final DataFormat IMAGE = DataFormat.IMAGE;

    /** HTML markup. */
    public static final DataFormat HTML = DataFormat.HTML;

    /**
     * The application's own clipboard content: the stamp of the payload last copied, which the
     * clipboard answers with that payload while the stamp still matches.
     */
    public static final DataFormat CLIPBOARD_FORMAT = register("application/synezo-object");

    /** The format the payload stamp is stored and read under. */
    public static final DataFormat STAMP = CLIPBOARD_FORMAT;

    /** Property key on a dragged library widget holding its unique id while it is reordered. */
    public static final String WIDGET_FORMAT = "widget_format";

    /** Property key on a widget dragged from the widgets palette holding its unique id. */
    public static final String WIDGET_ID = "widget_id";

    /** Property key on a dragged canvas thumbnail holding the canvas uuid. */
    public static final String CANVAS_UUID = "canvas_uuid";

    /** Property key on a drag source naming the product type its handlers work for. */
    public static final String PRODUCT_TYPE = "product_type";

    /**
     * The format of the MIME type, made the first time it is asked for.
     */
    public static DataFormat register(String mimeType) {
        DataFormat format = DataFormat.lookupMimeType(mimeType);
        return format != null ? format : new DataFormat(mimeType);
    }
}
