package com.synezo.utils;

/**
 * Keys of the values a dragged or created node carries in its properties map.
 */
public class PropertyKeys {

    public static final String DRAG_UUID = "drag_uuid";
    public static final String ELEMENT_UUID = "element_uuid";
    public static final String LIBRARY_ELEMENT_KEY = "library_element_key";
    public static final String TYPE_ID = "type_id";
}
