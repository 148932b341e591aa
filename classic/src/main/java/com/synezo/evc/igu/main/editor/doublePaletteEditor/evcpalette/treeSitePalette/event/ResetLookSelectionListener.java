/*
 * Puts the owner into its reset state when the control is selected. It disposes the current block
 * widgets and disables every event page and row control. It then installs a fresh LookCloneAction
 * on the selected look and loads the clone's events into the block widgets.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.LookCloneAction;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Implements a SelectionListener by resetting all events.
 */
class ResetLookSelectionListener implements SelectionListener {
	final AbstractEventsComposite owner;

	/**
	 * Constructor of the class.
	 * 
	 * @param owner1
	 *            the parent element
	 */
	ResetLookSelectionListener(AbstractEventsComposite owner1) {
		this.owner = owner1;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Disposal comes first; the later isAnyDisposed check depends on setEvents rebuilding the
		// widgets.
		owner.blockWidgets.dispose();

		for (WidgetGroup widgetGroup : owner.eventControls) {
			widgetGroup.pageBody.setEnabled(false);
		}

		// Each row part can be null, so each is checked before it is disabled.
		for (EventCaseBlockWidgets widgets : owner.blockRows) {
			if (widgets.caseHandler != null) {
				widgets.caseHandler.setItem3Enabled(false);
			}
			if (widgets.actionsView != null) {
				widgets.actionsView.setEnabled(false);
			}
			if (widgets.blockHandler != null) {
				widgets.blockHandler.setEditEnabled(false);
			}
		}
		for (EventCaseHolder holder : owner.conditionRows) {
			if (holder.controller != null) {
				holder.controller.setEditEnabled(false);
			}
		}

		if(AbstractEventsComposite.getLookCloneAction(owner) != null) {
			AbstractEventsComposite.setLookCloneAction(owner, (LookCloneAction) null);
		}

		// A new clone action is made on every reset, so events always come from a fresh clone of
		// the selected look.
		AbstractEventsComposite.setLookCloneAction(owner, new LookCloneAction((GraphicalLook) owner.selectedLook));

		if(AbstractEventsComposite.getLookCloneAction(owner).getClone() != null) {
			owner.blockWidgets.setEvents(AbstractEventsComposite.getLookCloneAction(owner).getClone().getEventFirer().getEvents());
		}
		// The owner is put in its empty state only when no block widget is still disposed.
		if (!owner.blockWidgets.isAnyDisposed()) {
			AbstractEventsComposite.setEmptyState(owner, true);
		}
	}
}
