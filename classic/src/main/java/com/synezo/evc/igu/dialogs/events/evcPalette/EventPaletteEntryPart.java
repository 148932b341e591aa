package com.synezo.evc.igu.dialogs.events.evcPalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenEntryPart;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.tools.DragEditPartsTracker;

/**
 * Entry part of the events palette. Requests and direct edits are ignored; entries can only be dragged.
 */
public class EventPaletteEntryPart extends ScreenEntryPart {
    /**
     * Constructor: Creates an entry part for a specific {@link org.eclipse.gef.palette.PaletteEntry}
     *
     * @param host
     * @param model
     */
    public EventPaletteEntryPart(EditPart host, PaletteEntry model) {
        super(host, model);
    }


    /**
     * Requests are ignored
     *
     * @param request
     */
    @Override
    public void performRequest(Request request) {
    }

    /**
     * @return {@link DragEditPartsTracker } tracker for the drag'n'drop action
     */
    @Override
    public DragTracker getDragTracker(Request req) {
        // Dragging is the only interaction left, since requests and direct edits are ignored. Each
        // call returns a new tracker for this part.
        return new DragEditPartsTracker(this);
    }

    /**
     * Direct modification of the label are not allow
     */
    @Override
    protected void performDirectEdit() {
    }

}
