package com.synezo.evc.igu.Commands;

import com.synezo.evc.igu.gef.generalUtilities.viewer.GraphicalLookHandler;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.List;

/**
 * Command for setting components visibility.
 */
public class SetVisibilityCommand extends BaseCommand {

	private GraphicalLook look;
	private boolean visible;
	/**
	 * Set once any look in the traversal actually switched state.
	 */
	private boolean changed;

	/**
	 * Visibility is read and written through this handler.
	 */
	private GraphicalLookHandler viewer;

	/**
	 * Constructs a SetVisibilityCommand for show or hide components.
	 * 
	 * @param look
	 *            the Graphical componentView for changing visibility.
	 * @param visible
	 *            A boolean value that indicates if it the component will be
	 *            visible or not.
	 * @param viewer
	 *            the handler that reads and sets the looks' visibility
	 */
	public SetVisibilityCommand(GraphicalLook look, boolean visible,
			GraphicalLookHandler viewer) {
		this.look = look;
		this.visible = visible;
		this.viewer = viewer;

		setTarget(look);
	}

	/**
	 * Indicates whether it is possible execute or not.
	 */
	@Override
	public boolean canExecute() {
		// XOR: executable only when the requested state differs from the look's current one. For
		// example, asking to show a hidden look gives true, while showing a visible one gives
		// false.
		return visible ^ isVisibleInViewer(look);
	}

	/**
	 * Executes this command. Then done a setVisible recursively for all the
	 * component children.
	 */
	@Override
	public void execute() {
		applyVisibility(look, true);
		// When showing, hidden ancestors are shown too, so the look does not stay inside a hidden
		// parent. Nothing happens if no look changed.
		if (visible && changed) {
			updateParentVisibility(look);
		}
		super.execute();
	}

	private void applyVisibility(GraphicalLook look, boolean applyRecursive) {
		// Text cells are skipped, with none of their children visited.
		if (look instanceof TextCell) {
			return;
		}

		// Children are handled before the look itself, so their change records come before the
		// parent's.
		if (applyRecursive) {
			if (look instanceof TabbedBox) {
				applyVisibilityToTabs((TabbedBox) look);
			} else if (look instanceof IItemContainer) {
				applyVisibilityToItems((IItemContainer) look);
			} else if (look instanceof Row) {// Row
				applyVisibilityToCells((Row) look);
			} else if(look instanceof AbstractNavigationComponent) { 
				applyVisibilityToNavigationItems((AbstractNavigationComponent)look);
			} else if(look instanceof Tab) { 
				applyVisibilityToTab((Tab)look);
			} else if(look instanceof DataList) 
			{ 
				applyVisibilityToList((DataList)look);
			} else if(look instanceof DataGridComponent) 
			{ 
				// For a data grid, only the items of its grid cell are visited.
				applyVisibilityToItems(((DataGridComponent)look).getCell());
			}
		}

		// Only looks whose state differs are switched and recorded, so repeated calls add no
		// duplicate records.
		if (isVisibleInViewer(look) != visible) {
			viewer.setLookVisible(look, visible);
			addForwardChange(new PropertyChangeRecord(look, "visibleChanged", null, visible));
			// The container parent, and for navigation items the navigation component, are told
			// that a child's visibility changed.
			if (look.getContainerParent() != null) 
				addForwardChange(new PropertyChangeRecord(look.getContainerParent(), "childVisibleChanged", null, visible));
			if (look instanceof NavigationItem) 
				addForwardChange(new PropertyChangeRecord(((NavigationItem)look).getParentNavigationComponent(), "childVisibleChanged", null, visible));
			changed = true;
		}
	}

	/*
	 * Processes the collection of Tabbed Boxs' tabs to change the visibility of
	 * the child Tabs
	 */
	private void applyVisibilityToTabs(TabbedBox tabbedbox) {
		List<Tab> tabs = (List<Tab>) (List) tabbedbox.getTabs();
		for (Tab tab : tabs) {
			applyVisibility(tab, true);
		}
	}

	/*
	 * Processes the collection of supported containers' children to change the
	 * visibility of the child nodes
	 */
	private void applyVisibilityToItems(IItemContainer container) {
		List<IItem> items = container.getIItems();
		for (IItem item : items) {
			if (item instanceof GraphicalLook)
				applyVisibility((GraphicalLook) item, true);
		}
	}

	/*
	 * Processes the cells of a row to change the visibility of the child
	 * nodes
	 */
	private void applyVisibilityToCells(Row box) {
		for (RowCell cell : box.getCells()) {
			applyVisibility(cell, true);
		}
	}

	private void applyVisibilityToNavigationItems(AbstractNavigationComponent nc) {
		for (NavigationItem ni : (List<NavigationItem>) nc.getNavigationItems()) {
			applyVisibility(ni, true);
		}
	}
	
	private void applyVisibilityToTab(Tab tab) {
		applyVisibilityToItems(tab.getItemTabGroup());
	}
	
	private void applyVisibilityToList(DataList l) 
	{
		applyVisibility(l.getHeaderRow(), true);
		applyVisibility(l.getDataRow(), true);
	}

	/**
	 * Makes the hidden parents of the component visible too.
	 * 
	 * @param mod
	 *            Child model component to change the visibility.
	 */
	private void updateParentVisibility(AbstractModel mod) {
		// Parents are shown without recursion, so their other children keep their current
		// visibility.
		List<AbstractModel> parentList = Utils.findParents(mod);
		for (AbstractModel parentMod : parentList) {
			if (parentMod instanceof GraphicalLook) {
				if (!isVisibleInViewer(((GraphicalLook) parentMod)))
					applyVisibility((GraphicalLook) parentMod, false);
			}
		}
	}

	private boolean isVisibleInViewer(GraphicalLook look) {
		return viewer.isLookVisible(look);
	}

	/**
	 * Set this command as non undo command.
	 */
	@Override
	public boolean canUndo() {
		// This command is never undoable.
		return false;
	}

	@Override
	public AbstractModel getFirstModel() {
		// No model and no selection are reported for this command.
		return null;
	}

	@Override
	public AbstractModel getUndoSelectedModel() {
		return null;
	}

	@Override
	public boolean isSelectionNeeded() {
		return false;
	}

}
