/*
 * Runs a ModifyEventAction for one EventCase when the attached widget is selected. The action is
 * built from the owner's model, the case's parent event and the case itself, and it runs right
 * away. Default selection does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.ModifyEventAction;
import com.synezo.evc.model.events.EventCase;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RunEventActionListener implements SelectionListener {
    final EventsComposite owner;

    private final EventCase eventCase;

	RunEventActionListener(final EventsComposite events,
			final EventCase eCase) {
		owner = events;
		eventCase = eCase;
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(final SelectionEvent e) {
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(final SelectionEvent e) {
		// A new action is built on each selection, so it always uses the owner's current model.
		Action modifyEventAction = new ModifyEventAction(
				EventsComposite.getModel(owner), eventCase.getParentEvent(),
				eventCase);
		modifyEventAction.run();
	}
}
