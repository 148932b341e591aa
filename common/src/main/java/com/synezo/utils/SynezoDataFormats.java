package com.synezo.utils;

import javafx.scene.input.DataFormat;

public class SynezoDataFormats extends DataFormat {

    /**
     * Passes an empty identifier array, so creating an instance registers no mime type; only the
     * static fields below define formats.
     */
    public SynezoDataFormats() {
        super(new String[0]);
    }

    /* the data format for a Synezo object */
    public static final DataFormat objectFormat = new DataFormat("application/synezo-object");

    /* the data format for a uuid */
    public static final DataFormat uuidFormat = new DataFormat("text/jp-uuid");

    /* the data format for a user widget */
    public static final DataFormat widgetFormat = new DataFormat("application/user-widget");

    /* the data format for the palette */
    public static final DataFormat paletteFormat = new DataFormat("jim_palette");

    /**
     * Looks up the data format registered for the given mime type.
     *
     * @param mimeType
     * @return data format that corresponds to specified mime type, or null when none exists
     */
    public static DataFormat forMimeType(String mimeType) {
        // Only finds formats already created in this JVM, and the fields above exist once this
        // class is loaded; unknown types give null.
        return DataFormat.lookupMimeType(mimeType);
    }
}
