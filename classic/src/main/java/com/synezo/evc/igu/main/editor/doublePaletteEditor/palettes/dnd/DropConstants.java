package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd;

/**
 * Constants shared by the drag & drop classes.
 */
public class DropConstants
{

    /**
     * Key to obtain/set the DropTarget2 data associate with a control.
     */
    protected static final String DROP_TARGET_DATA_KEY="Synezo Drop Target Data";

    /**
     * The drag operation started.
     */
    protected static final int EVENT_DRAG_START=4000;

    /**
     * The drag operation ended (the mouse up event was received).
     */
    protected static final int EVENT_DRAG_END=4001;

    /**
     * The dragged object entered into the control.
     */
    protected static final int EVENT_TARGET_ENTER=4002;

    /**
     * The dragged object was moved over the control.
     */
    protected static final int EVENT_TARGET_MOVE=4003;

    /**
     * A drop operation was finished ("mouse up" was received over the control).
     */
    protected static final int EVENT_TARGET_DROP=4004;
}
