/*
 * Keeps an edit-part viewer's selection list in step with each part's selected state, and tells
 * listeners when the selection changes. The list is the one handed in by internalInitialize, and
 * its last element is the primary part. Every addition goes through addToSelection, which first
 * moves an enclosing group container to the end, so a group stays selected ahead of its children.
 * Notification is gated by notifyEnabled, and deselect and clearSelection also stay silent while a
 * preview is active.
 */
package com.synezo.evc.igu.gef;

import com.synezo.evc.igu.gef.form.GroupContainerEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.SelectionManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class EditPartSelectionManager extends SelectionManager {

	/**
	 * Shared with the superclass through internalInitialize. Order matters: the last element is
	 * the primary part.
	 */
	private List selectedParts;

	private boolean notifyEnabled = true;

	/**
	 * Moves focus to the end of the list and marks it SELECTED without notifying listeners; the
	 * remove keeps it from appearing twice. addToSelection calls this for group parents, so nested
	 * groups are walked upward recursively.
	 */
	public void makePrimarySelection(EditPart focus) {
		if (focus != getFocus())
			getViewer().setFocus(null);
		selectedParts.remove(focus);
		addToSelection(focus);
		setPartSelected(focus, EditPart.SELECTED);
	}

	private void setPartSelected(EditPart part, int selected) {
		// On the Mac platform only selectable parts take a selected state, while SELECTED_NONE is
		// always applied, so clearing is never blocked.
		if (!GefUtilities.macPlatform || part.isSelectable() || selected==EditPart.SELECTED_NONE)
			part.setSelected(selected);
	}

	@Override
	public void appendSelection(EditPart part) {
		if (part != getFocus())
			getViewer().setFocus(null);

		// Re-appending a part that is already selected only refreshes its navigation policies and
		// does not notify listeners.
		if (selectedParts.contains(part)) {
			if (part instanceof AbstractModelEditPart) {
				((AbstractModelEditPart) part).refreshNavigationPolicies();
			}
			return;
		}
		// The old primary, which is the current last element, is demoted before the new part
		// becomes last. Example: with [B] selected, appending child C of group G gives [B, G, C],
		// with B and G SELECTED and C primary.
		if (!selectedParts.isEmpty())
			setPartSelected((EditPart) selectedParts.get(selectedParts.size() - 1), EditPart.SELECTED);
		selectedParts.remove(part);
		addToSelection(part);
		setPartSelected(part, EditPart.SELECTED_PRIMARY);
		fireIfEnabled();
	}

	public void deselect(EditPart part) {
		setPartSelected(part, EditPart.SELECTED_NONE);
		// Removes the part from the list, and for group containers removes all of its descendants
		// too.
		deselectWithChildren(part);
		

		// Whatever is now last is promoted to primary.
		if (!selectedParts.isEmpty()) {
			EditPart primary = (EditPart) selectedParts.get(selectedParts.size() - 1);
			setPartSelected(primary, EditPart.SELECTED_PRIMARY);
		}
		
		if (!GefHelpers.isPreviewActive())
			fireIfEnabled();
	}

	@Override
	public void deselectAll() {
		clearSelection(true);
	}

	public void clearSelection(boolean fire) {
		setFocus(null);
		for (int i = 0; i < selectedParts.size(); i++)
			setPartSelected((EditPart) selectedParts.get(i), EditPart.SELECTED_NONE);
		selectedParts.clear();

		if ((!GefHelpers.isPreviewActive()) && fire)
			fireIfEnabled();

	}

	public ISelection getSelection() {
		// An empty selection reports the viewer's contents part, so listeners get no empty
		// selection while contents exist.
		if (selectedParts.isEmpty() && getViewer().getContents() != null)
			return new StructuredSelection(getViewer().getContents());
		return new StructuredSelection(selectedParts);
	}

	@Override
	public void internalInitialize(EditPartViewer viewer, List selection, Runnable cleanup) {
		super.internalInitialize(viewer, selection, cleanup);
		selectedParts = selection;
	}


	@Override
	public void setSelection(ISelection newSel) {
		boolean fireSelection = true;

		// Anything other than a structured selection is ignored, and no state changes.
		if (!(newSel instanceof IStructuredSelection)) {
			return;
		}
		IStructuredSelection sel = (IStructuredSelection) newSel;
		List newSelectedParts = sel.toList();
		Collection newCollection = new HashSet(newSelectedParts);

		// set focus to root
		setFocus(null);

		// First deselect parts not in new selection
		for (int i = 0; i < selectedParts.size(); i++) {
			EditPart part = (EditPart) selectedParts.get(i);
			if (!newCollection.contains(part))
				setPartSelected(part, EditPart.SELECTED_NONE);
		}

		List resolvedSelection = EditPartGroupUtils.resolveNestedSelection(newSelectedParts);

		// Listeners are not notified when the new non-empty selection has the same size as the
		// current one and covers the resolved parts. The size check uses the unresolved list.
		if (selectedParts.containsAll(resolvedSelection) && selectedParts.size() == newSelectedParts.size()) {

			if (newSelectedParts.isEmpty())
				fireSelection = true;
			else {
				fireSelection = false;
			}
		}

		// Only parts whose model is a GraphicalLook but not a TableLine, and which are attached to
		// a root, are reselected. If every part is filtered out, the selection ends up empty.
		List toInteractive = filterGraphicalLooks(newSelectedParts);

		DirectEditManagerBase manager = SelectionUtils.findTarget(resolvedSelection);
		// A direct-edit manager that has a control, or reports isBringingDown, forces notification
		// even when the selection is unchanged.
		if (manager != null && (manager.hasControl() || manager.isBringingDown())) {
			fireSelection = true;
		}

		// set the selectedParts to be the new List
		selectedParts.clear();

		if (!toInteractive.isEmpty()) {

			Iterator it = toInteractive.iterator();
			while (it.hasNext()) {
				EditPart current = (EditPart) it.next();

				addToSelection(current);

				// The last filtered part becomes primary, while group parents pulled in by
				// addToSelection stay SELECTED.
				if (!it.hasNext())
					setPartSelected(current, EditPart.SELECTED_PRIMARY);
				else
					setPartSelected(current, EditPart.SELECTED);

			}
		}
		if (fireSelection) {
			fireIfEnabled();
		}
	}

	private void deselectWithChildren(EditPart part) {

		selectedParts.remove(part);

		setPartSelected(part, EditPart.SELECTED_NONE);

		// Children are walked only for group containers.
		if (part instanceof GroupContainerEditPart) {
			List children = part.getChildren();
			for (EditPart child : (List<EditPart>) children)
				deselectWithChildren(child);
		}

	}

	/**
	 * Function that should be called whenever a part is added to the list
	 * "selectedParts".
	 * 
	 * @param part
	 *            The EditPart to add to the "selectedParts"List
	 */
	private void addToSelection(EditPart part) {
		// If part's parent is a GroupContainerEditPart call makePrimarySelection before adding part
		if (part.getParent() instanceof GroupContainerEditPart) {
			makePrimarySelection(part.getParent());
		}
		// Adding the part after its parent keeps the part last, so callers can mark it primary.
		selectedParts.add(part);
	}

	private List filterGraphicalLooks(List<EditPart> selections) {
		List result = new ArrayList();
		for (EditPart part : selections) {
			if (!(part.getModel() instanceof TableLine) && part.getModel() instanceof GraphicalLook && part.getRoot() != null)
				result.add(part);
		}
		return result;
	}

	/**
	 * Notifies listeners even when notifyEnabled is false.
	 */
	public void fireChange() {
		fireSelectionChanged();
	}

	private void fireIfEnabled() {
		if (notifyEnabled)
			fireSelectionChanged();
	}

	/**
	 * While this is false, every selection change except fireChange stays silent, and nothing
	 * replays the missed changes.
	 */
	public void setNotifyEnabled(boolean value) {
		notifyEnabled = value;
	}

	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}
	
	
	

}
