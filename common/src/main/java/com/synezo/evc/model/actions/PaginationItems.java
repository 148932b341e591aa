package com.synezo.evc.model.actions;

/**
 * Text item that pages through a grid view (its page index or its summary). While a project
 * loads, the grid may not exist yet: then only its uuid is kept, and the list translator links
 * the two when the grid is read.
 */
public abstract class PaginationItems extends TextBox {

	/**
	 * The grid this item pages through, or null.
	 */
	protected GridView gridView;

	/**
	 * The group that holds this item.
	 */
	protected AbstractItemGroup parent;

	/**
	 * The uuid of the grid, kept until the grid itself is linked.
	 */
	private String gridViewID;

	public PaginationItems(GridView gridView, AbstractItemGroup itemGroup) {
		super(itemGroup);
		this.gridView = gridView;
		this.parent = itemGroup;
	}

	public GridView getGridView() {
		return gridView;
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	public String getGridViewID() {
		return gridViewID;
	}

	public void setGridViewID(String gridViewID) {
		this.gridViewID = gridViewID;
	}

	/**
	 * Takes this item off its grid's list of pagination items (when the item is removed).
	 */
	public void removeReferences() {
		if (gridView != null)
			gridView.removePaginationItemfromList(this);
	}

	/**
	 * Puts this item back on its grid's list of pagination items (when the removal is undone).
	 */
	public void restoreReferences() {
		if (gridView != null)
			gridView.addPaginationItemtoList(this);
	}
}
