package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.outline.OutlineDropListener;

import java.util.List;

import org.eclipse.gef.EditPartViewer;

/**
 * Drop listener of the tree palette viewers: moves the edit parts that PaletteDragSourceListener
 * put in the palette's EditPartTransfer, as OutlineDropListener does for the outline viewers.
 */
class TreeDropTargetListener extends OutlineDropListener {

	TreeDropTargetListener(EditPartViewer viewer) {
		super(viewer, EditPartTransfer.getInstance());
	}

	@Override
	protected EditPartViewer getDragViewer() {
		return EditPartTransfer.getInstance().getSourceViewer();
	}

	@Override
	protected List getDraggedParts() {
		return (List) EditPartTransfer.getInstance().getObject();
	}
}
