package com.synezo.evc.model.actions;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.List;

/**
 * A graphical element that keeps its items in an item group of its own (canvases, cells, tabs,
 * tabbed boxes). The item operations are handed on to that group; the container also keeps the
 * visibility of its two scrollbars.
 */
public abstract class ItemContainer extends CanvasComponentModel implements IItemContainer {

	/**
	 * The group that holds the items of this container. Subclasses create it.
	 */
	protected ItemGroup itemGroup;

	/**
	 * Scrollbar visibility codes, as read and written by the translators.
	 */
	private int horizontalScrollbarVisibility;
	private int verticalScrollbarVisibility;

	public ItemGroup getItemGroup() {
		return itemGroup;
	}

	public void setItemGroup(ItemGroup itemGroup) {
		this.itemGroup = itemGroup;
	}

	/**
	 * The item group, seen as the group that holds the items.
	 */
	public AbstractItemGroup itemGroup() {
		return getItemGroup();
	}

	public int getHorizontalScrollbarVisible() {
		return horizontalScrollbarVisibility;
	}

	public void setHorizontalScrollbarVisibility(int visibility) {
		this.horizontalScrollbarVisibility = visibility;
	}

	public int getVerticalScrollbarVisible() {
		return verticalScrollbarVisibility;
	}

	public void setVerticalScrollbarVisibility(int visibility) {
		this.verticalScrollbarVisibility = visibility;
	}

	@Override
	public void addIItem(IItem item) {
		getItemGroup().addIItem(item);
	}

	@Override
	public void addIItem(IItem item, IItem position) {
		getItemGroup().addIItem(item, position);
	}

	@Override
	public boolean removeIItem(IItem item) {
		return getItemGroup().removeIItem(item);
	}

	@Override
	public boolean removeIItem(IItem item, boolean fromParent) {
		return getItemGroup().removeIItem(item, fromParent);
	}

	@Override
	public List<IItem> getIItems() {
		return getItemGroup().getIItems();
	}

	@Override
	public void setIItems(List<IItem> items) {
		getItemGroup().setIItems(items);
	}

	@Override
	public List<IItem> getIItemList() {
		return getItemGroup().getIItemList();
	}

	@Override
	public List<GraphicalLook> getGraphicalLookList() {
		return getItemGroup().getGraphicalLookList();
	}

	@Override
	public List<GraphicalLook> getGraphicalLookList(boolean searchForCCIChildren) {
		return getItemGroup().getGraphicalLookList(searchForCCIChildren);
	}

	@Override
	public List<GraphicalLook> getIdentifiedModelList(boolean searchForCCIChildren) {
		return getItemGroup().getIdentifiedModelList(searchForCCIChildren);
	}

	@Override
	public List<GraphicalLook> getSimulationGraphicalLookList(boolean searchForCCIChildren) {
		return getItemGroup().getSimulationGraphicalLookList(searchForCCIChildren);
	}

	/**
	 * The item groups nested in this container's group.
	 */
	public List<AbstractItemGroup> getItemGroups() {
		return getItemGroup().getItemGroups();
	}
}
