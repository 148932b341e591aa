package com.synezo.pcontrols.psashform;

/**
 * An item of a sash that can be dragged out of it and dropped on another one. A drop over
 * several nested nodes goes to the innermost DraggableItem.
 */
public interface DraggableItem {

	boolean isDraggable();
}
