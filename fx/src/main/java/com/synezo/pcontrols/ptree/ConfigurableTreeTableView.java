/*
 * Tree table base that adds header handling through style classes, a row factory that hides the
 * line above the first top-level row, scrolling to the selection, expand and collapse helpers, and
 * plain item and row listener lists. A skin listener grabs the skin's VirtualFlow, which
 * scrollToSelection and the visible-row queries need; until a skin exists they do nothing or
 * return empty results. Filter text is only stored here, for subclasses and callers to read.
 */
package com.synezo.pcontrols.ptree;

import com.synezo.pcontrols.ThemeAware;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.AccessibleAttribute;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Skin;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.skin.VirtualFlow;
import javafx.util.Callback;

public class ConfigurableTreeTableView<T> extends TreeTableView<T> implements ThemeAware, HeaderTreeTable {

	/**
	 * Called in registration order by fireItemEvent and fireRowEvent; a callback added twice is
	 * called twice, and remove drops one occurrence.
	 */
	private List<Consumer<TreeItem<T>>> itemListeners;
	private List<Consumer<TreeItem<T>>> rowListeners;

	private static final String ID = "PXTreeTableView";
	public static final String feedbackLayerProperty = "feedback_layer_property";

	private boolean headerLineEnabled = true;
	private String filterText = "";

	/**
	 * Cleared while code reselects rows so that scrollToSelection leaves the view still.
	 */
	protected boolean autoScrollEnabled = true;

	private VirtualFlow virtualFlow = null;

	public ConfigurableTreeTableView() {			
		this.getStyleClass().add(ID);		
		itemListeners = new ArrayList<Consumer<TreeItem<T>>>();
		rowListeners = new ArrayList<Consumer<TreeItem<T>>>();

		// A row gets no-line only when the table has the header class, the header line is off and
		// the row shows the first child of the root. Rows are reused for other items, so the class
		// is taken off again otherwise.
		this.setRowFactory(new Callback<TreeTableView<T>, TreeTableRow<T>>() {
			@Override
			public TreeTableRow<T> call(TreeTableView<T> param) {
				return new TreeTableRow<T>() {
					@Override
					protected void updateItem(T item, boolean empty) {
						super.updateItem(item, empty);					
						if (getTreeTableView().getStyleClass().contains("header") && !headerLineEnabled) {
							if (getTreeItem() != null && getTreeItem().getParent() != null && getTreeTableView().getRoot() == getTreeItem().getParent() && getTreeItem().getParent().getChildren().indexOf(getTreeItem()) == 0) {
								if (!getStyleClass().contains("no-line")) {
									getStyleClass().add("no-line");
								}							
							} else {
								if (getStyleClass().contains("no-line")) {
									getStyleClass().remove("no-line");
								}
							}
						}
					}
				};
			}
		});
		
		this.skinProperty().addListener(skinListener);
		// Each change of the selected index scrolls that row into view.
		getSelectionModel().selectedIndexProperty().addListener((ChangeListener<Number>) (ov, value, new_value) -> {
			scrollToSelection();
		});
	}

	/**
	 * The last row goes through scrollToTop. A row more than one row inside both the first and the
	 * last visible rows stays where it is, and any other row goes through scrollTo. Example: with
	 * rows 10 to 20 visible, selecting 12 keeps the view, while selecting 11 or 19 scrolls.
	 */
	public void scrollToSelection()
	{
		if (getSelectionModel() != null && virtualFlow != null && autoScrollEnabled) {
			int selectedIndex = getSelectionModel().getSelectedIndex();
			if (virtualFlow.getFirstVisibleCell() == null || selectedIndex < 0) {
				return;
			}
    		int firstIndex = virtualFlow.getFirstVisibleCell().getIndex();
    		int lastIndex = virtualFlow.getLastVisibleCell().getIndex();
    		if (selectedIndex == virtualFlow.getCellCount() - 1) {	        			
    			virtualFlow.scrollToTop(selectedIndex);
    		} else if (selectedIndex > firstIndex + 1 && selectedIndex < lastIndex - 1) {
    			// selection is already well inside the visible range
    		} else {
    			virtualFlow.scrollTo(selectedIndex);
    		}
		}
	}
	
	/**
	 * Expands each ancestor up to the root but leaves the item itself as it is;
	 * expandItemAndAncestors also expands the item and returns on null.
	 */
	public void expandAncestors(TreeItem<?> item)
	{
		while (item.getParent() != null) {
			item = item.getParent();
			item.setExpanded(true);
		}
	}
	
	public void expandItemAndAncestors(TreeItem<?> item)
	{
		if (item == null) {
			return;
		}
		item.setExpanded(true);
		while (item.getParent() != null) {
			item = item.getParent();
			item.setExpanded(true);
		}
	}
	
	/**
	 * Breadth-first walk using the deque as a queue: pop takes from the front and addAll appends
	 * at the back. The root itself stays expanded, so top-level rows remain visible.
	 */
	public void collapseAll() {

		if (getRoot() == null) {
			return;
		}

		Deque<TreeItem<T>> nodes = new LinkedList<TreeItem<T>>(getRoot().getChildren());

		while (!nodes.isEmpty()) {
			TreeItem<T> node = nodes.pop();
			node.setExpanded(false);
			nodes.addAll(node.getChildren());
		}

	}
	
	/**
	 * Pre-order depth-first search: the item is tested before its children, collapsed branches are
	 * searched too, the first match is returned, and null means no match.
	 */
	public TreeItem<T> findItem(TreeItem<T> item, Function<T, Boolean> matcher) {
		if (item == null) {
			return null;
		}
		
		if (matcher.apply(item.getValue())) {
			return item;
		}
		for (TreeItem<T> child : item.getChildren()) {
			TreeItem<T> result = this.findItem(child, matcher);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	public boolean hasHeader() {
		return getStyleClass().contains("header");
	}

	/**
	 * Keeps header and no-header mutually exclusive, each at most once in the style class list.
	 */
	public void setHeaderVisible(boolean value) {

		if (value) {

			if (getStyleClass().contains("no-header")) {
				getStyleClass().remove("no-header");
			}

			if (!getStyleClass().contains("header")) {
				getStyleClass().add("header");
			}

		} else {

			if (getStyleClass().contains("header")) {
				getStyleClass().remove("header");
			}

			if (!getStyleClass().contains("no-header")) {
				getStyleClass().add("no-header");				
			}

		}

	}

	public boolean getHeaderLineEnabled() {
		return headerLineEnabled;
	}

	public void setHeaderLineEnabled(boolean headerLineEnabled) {
		this.headerLineEnabled = headerLineEnabled;
	}

	/** Headerless while the header line is off. */
	@Override
	public boolean isHeaderless() {
		return !headerLineEnabled;
	}

	@Override
	public void initialize() {

	}

	/**
	 * Collects the nodes two levels below each row of the flow: the children of every Parent
	 * inside the row; empty when no flow is a child.
	 */
	@Override
	public List<Node> getThemedChildren()
	{
		List<Node> themedChildren = new ArrayList<Node>();
		for (Node child: this.getChildren()) {
			if (child instanceof VirtualFlow) {
				VirtualFlow flow = (VirtualFlow) child;
				for (int i = 0; i < flow.getCellCount(); i++) {
					for (Node child2 : flow.getCell(i).getChildrenUnmodifiable()) {
						if (child2 instanceof Parent) {
							themedChildren.addAll(((Parent) child2).getChildrenUnmodifiable());
						}
					}
				}
			}
		}
		return themedChildren;
	}

	public void addItemListener(Consumer<TreeItem<T>> callback)
	{
		itemListeners.add(callback);
	}

	public void removeItemListener(Consumer<TreeItem<T>> callback)
	{
		itemListeners.remove(callback);
	}

	public void fireItemEvent(TreeItem<T> object)
	{
		for (Consumer<TreeItem<T>> listener : itemListeners) {
			listener.accept(object);
		}
	}

	public void addRowListener(Consumer<TreeItem<T>> callback)
	{
		rowListeners.add(callback);
	}

	public void removeRowListener(Consumer<TreeItem<T>> callback)
	{
		rowListeners.remove(callback);
	}

	public void fireRowEvent(TreeItem<T> object)
	{
		for (Consumer<TreeItem<T>> listener : rowListeners) {
			listener.accept(object);
		}
	}

	public String getFilterText() {
		return filterText;
	}

	public void setFilterText(String filterText) {
		this.filterText = filterText;
	}

	/**
	 * Empty before a skin has supplied the flow.
	 */
	public List<TreeTableRow> getVisibleRows()
	{
		List<TreeTableRow> rows = new ArrayList<TreeTableRow>();
		if (virtualFlow != null) {
			for (Object cell: flowCells()) {
				if (cell instanceof TreeTableRow) {
					rows.add((TreeTableRow) cell);
				}
			}
			return rows;
		} else {
			return rows;
		}
	}
	
	/**
	 * Stops at the first row without an item or value, so empty filler rows after the data are
	 * never returned; null when no row shows a value.
	 */
	public TreeTableRow getLastVisibleRow()
	{
		if (virtualFlow != null) {
			TreeTableRow lastRow = null;
			for (Object cell: flowCells()) {
				if (cell instanceof TreeTableRow) {
					TreeTableRow row = (TreeTableRow) cell;
					if (row.getTreeItem() != null && row.getTreeItem().getValue() != null) {
						lastRow = row;
					} else {
						return lastRow;
					}
				}
			}
			return lastRow;
		} else {
			return null;
		}
	}
	
	/**
	 * The flow's cells that show rows, in row order (VirtualFlow.getCells is protected in OpenJFX).
	 */
	private List<Object> flowCells() {
		List<Object> cells = new ArrayList<>();
		// Indices with no visible cell are skipped.
		for (int i = 0; i < virtualFlow.getCellCount(); i++) {
			Object cell = virtualFlow.getVisibleCell(i);
			if (cell != null) {
				cells.add(cell);
			}
		}
		return cells;
	}

	// a11y: Node.notifyAccessibleAttributeChanged is final in OpenJFX, so FOCUS_ITEM notifications
	// are not dropped here as the patched JavaFX allowed.

	private ChangeListener<Skin> skinListener = new ChangeListener<Skin>() {
		@Override
		public void changed(ObservableValue<? extends Skin> observable, Skin oldValue, Skin newValue) {
			ObservableList<Node> children = getChildrenUnmodifiable();
			if(children != null && !children.isEmpty())
			{
				virtualFlow = (VirtualFlow) children.get(1);
			}
		}
	};

}
