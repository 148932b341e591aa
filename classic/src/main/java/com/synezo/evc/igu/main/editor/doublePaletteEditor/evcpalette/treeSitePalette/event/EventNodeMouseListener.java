package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventAction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Control;

/**
 * Mouse listener for every control which belongs to an event action.
 */
class EventNodeMouseListener implements MouseListener {
	/**
	 * Control which this listener belongs to.
	 */
	private final Control control;
	/**
	 * Action this listener belongs to.
	 */
	private final EventAction action;
	/**
	 * Reference to parent composite.
	 */
	final AbstractEventsComposite editor;
	
	/**
	 * Constructor.
	 * @param editor parent composite.
	 * @param control {@code Control} which this listener belongs to.
	 * @param action {@code EventAction} this listener belongs to.
	 */
	EventNodeMouseListener(AbstractEventsComposite editor, final Control control, final EventAction action) {
		this.editor = editor;
		this.control = control;
		this.action = action;
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// Only the left button reacts. Earlier selections and highlights are dropped first, so
		// exactly this action ends up selected.
		if (e.button == 1) {
			editor.resetControlBackgrounds();
			editor.clearSelectedActions();
			AbstractEventsComposite.selectEventAction(editor, control, action);
			editor.refreshSelection();
		}
	}

	/**
	 * Buttons other than 1 and 3 are ignored.
	 */
	@Override
	public void mouseDown(MouseEvent e) {
		// left click
		if (e.button == 1) {
			// (ctrl + click) || (command + click) = multi selection
			if ((e.stateMask == SWT.CTRL) || e.stateMask == SWT.COMMAND) {
				// stateMask is compared for equality, so this matches only with CTRL or COMMAND
				// held alone. With another modifier also held, the click is handled as a plain one
				// below.
				editor.handleActionClick(control, action, e.button, true);
			} 
			// click on selected action
			else if (!editor.selectedActions.isEmpty()
					&& editor.selectedActions.contains(action)) {
				// Clicking an action that is already selected collapses the selection to it,
				// toggles it and notifies the selected look, if any, of the new target.
				editor.clearSelectedActions();
				editor.handleActionClick(control, action, e.button, false);
				AbstractEventsComposite.selectEventAction(editor, control, action);
				if (editor.selectedLook != null) {
					editor.selectedLook.firePropertyChange(
							"eventTargetSelected",
							null, null);
				}
			} else {
				editor.resetControlBackgrounds();
				editor.clearSelectedActions();
				editor.handleActionClick(control, action, e.button, false);
			}
		}
		// right click
		else if (e.button == 3) {
			// click on selected action
			if (!editor.selectedActions.isEmpty()
					&& editor.selectedActions.contains(action)) {
				// A right click on an action that is already selected keeps the current selection,
				// as ctrl click does. A right click anywhere else replaces the selection.
				editor.handleActionClick(control, action, e.button, true);
			} else {
				editor.resetControlBackgrounds();
				editor.clearSelectedActions();
				editor.handleActionClick(control, action, e.button, false);
			}
		} 
	}

	/**
	 * Selection is handled entirely on mouse down and double click.
	 */
	@Override
	public void mouseUp(MouseEvent e) {}
}
