package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventAction;
import com.synezo.pcontrols.PComposite;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * Drags an action of a block: the action is the transferred data, and the block's drop area is
 * told which action is being dragged.
 */
class ActionDragListener extends DragSourceAdapter {

	private final EventAction action;

	/**
	 * The control the drag starts from.
	 */
	private final PComposite control;

	/**
	 * The drop area of the action's block.
	 */
	private final ActionDropTarget dropTarget;

	/**
	 * The element whose actions the block shows.
	 */
	private final AbstractModel selectedLook;

	final AbstractEventsComposite owner;

	ActionDragListener(EventAction action, PComposite control, AbstractModel selectedLook,
			ActionDropTarget dropTarget, AbstractEventsComposite owner) {
		this.action = action;
		this.control = control;
		this.selectedLook = selectedLook;
		this.dropTarget = dropTarget;
		this.owner = owner;
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		// A drag starts only from a live control while the panel still shows the element the
		// action belongs to.
		event.doit = !control.isDisposed() && selectedLook != null && owner.selectedLook == selectedLook;
		if (event.doit) {
			ActionTransfer.getInstance().setAction(action);
			if (dropTarget != null) {
				dropTarget.setDraggedAction(action);
			}
		}
	}

	@Override
	public void dragSetData(DragSourceEvent event) {
		event.data = action;
	}

	@Override
	public void dragFinished(DragSourceEvent event) {
		ActionTransfer.getInstance().setAction(null);
		if (dropTarget != null) {
			dropTarget.setDraggedAction(null);
		}
	}
}
