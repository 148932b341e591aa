/*
 * Keeps the active tab of each tabbed box in step with the element selection. A listener on the
 * viewer's ElementSelectionModel is added on activation and removed on deactivation. It picks the
 * TabPanel elements found in the new selection and hands each one to applySelection. In the root
 * viewer applySelection runs an ActivatePanel operation; in other viewers it switches the content
 * part's active item and fires "_showPanel".
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.listeners.SelectionChangeListener;
import com.synezo.evc.gef.viewers.layout.parts.items.ActionItemPart2;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.operations.gui.ActivatePanel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;

import java.util.HashSet;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

public class ActionSelectionBehavior extends AbstractBehavior {

	/**
	 * A lone selected TabPanel is applied at once, with no grouping check. An empty selection
	 * applies nothing. The HashSet drops a panel that is reached through more than one selected
	 * element.
	 */
	private SelectionChangeListener selectionListener = (obs, old, newSelection) -> {
		HashSet<TabPanel> items = new HashSet<>();
		if(newSelection.size() == 1 && newSelection.get(0) instanceof TabPanel) {
			applySelection((TabPanel)newSelection.get(0));
			return;
		}
		for(ModelElement obj : newSelection) {
			items.addAll(ElementUtils.getElementsOfType(obj, TabPanel.class));
		}
		
		// Si varias acciones tienen el mismo contenedor, no se aplica ninguna de ellas.
		HashSet<TabbedBox> duplicate = new HashSet<>();
		// Example: panels A and B in box X plus C in box Y give groups {X, Y} and duplicate {X},
		// so only C is applied.
		HashSet<TabbedBox> groups = new HashSet<>();
		for(TabPanel action : items) {
			TabbedBox group = action.getDynamicPanel();
			if(groups.contains(group)) {
				duplicate.add(group);
			}
			groups.add(group);
		}
		for (TabPanel item : items) {
			if (!duplicate.contains(item.getDynamicPanel())) {
				applySelection(item);
			}
		}
	};

	private void applySelection(TabPanel item) {

		TabbedBox group = item.getDynamicPanel();
		// In the root viewer the change runs as an ActivatePanel, and only when the item is not
		// already active. In other viewers only the part's active item changes, followed by a
		// "_showPanel" event.
		if(getAdaptable().getViewer().equals(GefContext.getRootViewer()) &&
				!group.getActiveTab().equals(item)) {
			ActivatePanel command = new ActivatePanel(group, item);
			GefContext.getOperations().execute(command);
		}
		else {
			// The part map is looked up with the box model element, and the cast assumes that
			// box's part is an ActionItemPart2. Comparing with its active item means a repeated
			// selection fires no event.
			IContentPart<?> part = (IContentPart<?>)
					getAdaptable().getViewer().getContentPartMap().get(group);
			if(part != null && !item.equals(((ActionItemPart2)part).getActiveItem())) {
				((ActionItemPart2)part).setActiveItem(item);
				group.firePropertyChange("_showPanel", null, item);
			}
		}
	}

	@Override
	protected void doActivate() {

		getContentAdapter().addSelectionListener(selectionListener);
	}

	@Override
	protected void doDeactivate() {

		getContentAdapter().removeSelectionListener(selectionListener);
	}

	protected ElementSelectionModel getContentAdapter() {

		return getHost().getRoot().getViewer()
				.getAdapter(ElementSelectionModel.class);
	}
}
