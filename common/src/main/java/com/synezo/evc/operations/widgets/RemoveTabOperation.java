/*
 * Removes a tab from its tabbed box and puts it back on undo. doExecute notes whether the tab is
 * the box's active tab or its default tab, then runs doRedo. doRedo moves those roles to a
 * neighbouring tab, removes the tab together with every component found deep in its panel content,
 * and unregisters the content's identifiers. doUndo restores the remembered roles, re-adds the tab
 * and registers its content in the canvas again. Both directions record bindings on the tabbed box
 * so that views can follow.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.operations.common.AbstractComponentOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class RemoveTabOperation extends AbstractComponentOperation {
	private TabPanel removedTab;
	private TabPanel leftNeighbor = null;
	private TabPanel rightNeighbor = null;

	public RemoveTabOperation(TabPanel target) {
		super(target);
	}

	@Override
	public TabPanel getTarget() {
		return (TabPanel) super.getTarget();
	}

	@Override
	public String getLabel() {
		return null;
	}

	private TabbedBox getTabContainer() {
		return getTarget().getDynamicPanel();
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		removedTab = getTarget();
		// rightNeighbor is set only when the removed tab is active, and it then holds that same
		// tab so undo can make it active again.
		if (removedTab.equals(getTabContainer().getActiveTab())) {
			rightNeighbor = getTabContainer().getActiveTab();
		}
		// leftNeighbor likewise holds the removed tab only when it was the default tab.
		if (removedTab.equals(getTabContainer().getDefaultTab())) {
			leftNeighbor = getTabContainer().getDefaultTab();
		}

		return doRedo();
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {

		// the next tab, or the previous one for the last tab, takes over
		// the active state

		int childrenNumber = getTabContainer().getTabs().size();
		int indexRemovedTab = getTabContainer().indexOfTab(removedTab);

		TabPanel activeTab = null;
		// With 3 tabs, removing index 0 or 1 takes getNextTab, and removing index 2 (the last)
		// takes getPreviousTab.
		if (indexRemovedTab != childrenNumber - 1) {
			activeTab = getTabContainer().getNextTab();
		} else {
			activeTab = getTabContainer().getPreviousTab();
		}

		// Roles are reassigned only when the removed tab held them, so removing an inactive tab
		// leaves the active tab unchanged.
		if (rightNeighbor != null)
			getTabContainer().setActiveTab(activeTab);

		if (leftNeighbor != null)
			getTabContainer().setDefaultTab(activeTab);

		List children = new ArrayList<>();
		children.addAll(getTarget().getPanelContent().getSiteComponentsDeep(false));

		// The tab itself goes after its content components in the list handed to redoRemove.
		children.add(getTarget());

		redoRemove(removedTab, children);

		// Unregistering frees the content's identifiers, and undo registers them again through
		// registerInCanvas.
		getTarget().getPanelContent().unregisterIdentifier();
		addUndoEntry(new Binding(getTabContainer(), "removeTab"));
		addUndoEntry(new Binding(getTabContainer(), "_activatePanel"));
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {

		if (leftNeighbor != null)
			getTabContainer().setDefaultTab(leftNeighbor);

		if (rightNeighbor != null)
			getTabContainer().setActiveTab(rightNeighbor);

		addElement(removedTab);

		getTarget().getPanelContent().registerInCanvas(getTarget().getPanelContent().getCanvas());
		addRedoEntry(new Binding(getTabContainer(), "createTab"));
		addRedoEntry(new Binding(getTabContainer(), "_activatePanel"));
		return TaskStatus.OK;
	}

	@Override
	public List<ModelElement> getSourceModels() {
		List<ModelElement> list = new ArrayList<ModelElement>();
		list.add(getTabContainer().getActiveTab());
		return list;
	}
}
