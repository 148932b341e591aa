package com.synezo.utils;

import javafx.scene.input.DataFormat;

/**
 * Drag-and-drop formats and node property keys used by the controls' drag support.
 */
public class DragFormats {

	/** Content of a drag that can be dropped on a sash divider. */
	public static final DataFormat DATA_FORMAT = new DataFormat("application/x-pcontrols-drag");

	/** Property key on the gesture source naming where a drag started. */
	public static final String DRAG_SOURCE_KEY = "drag_source";

	/** Property key on a dragged tree cell holding the description of the dragged item. */
	public static final String DRAGGED_ITEM_KEY = "dragged_item";
}
