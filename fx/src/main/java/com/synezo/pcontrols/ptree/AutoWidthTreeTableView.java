/*
 * Makes the tree column of a tree table wide enough for the widest visible row, while the other
 * columns keep their widths. On the first layout with a root, every node measures its width and
 * the widest expanded row is cached. The tree column is then set to the larger of that width and
 * the space the other columns leave, and later changes to the available width repeat the resize.
 * Skin creation binds the available width to the vertical scroll bar and scrolls the view while a
 * drag hovers near the top or bottom edge. Branch events keep a list of expanded items, and a
 * saved selection can be put back after an expand.
 */
package com.synezo.pcontrols.ptree;

import com.sun.javafx.scene.control.TableColumnBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.Skin;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.skin.NestedTableColumnHeader;
import javafx.scene.control.skin.TableColumnHeader;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseDragEvent;
import javafx.scene.input.MouseEvent;

public class AutoWidthTreeTableView<S, T extends TreeNode<S>> extends ConfigurableTreeTableView<T> {

	/**
	 * This class never writes the map; getItemIndex hands out the live instance.
	 */
	private HashMap<S, TreeItem<T>> itemIndex = new HashMap<S, TreeItem<T>>();
	/**
	 * Distance in pixels from the top or bottom edge inside which a drag-over starts scrolling; a
	 * pointer at local y 3 scrolls up, one at y 5 does not.
	 */
	private static final int scrollMargin = 5;
	
	/**
	 * Set until the first layoutChildren call that finds a root, which measures every node and
	 * sizes the column once.
	 */
	private boolean initPending = true;
	
	/**
	 * Widest measured width among the root and its expanded descendants; created lazily and read
	 * as 0 until set.
	 */
	private SimpleIntegerProperty cachedMaxWidth;
	private SimpleIntegerProperty depthProperty = new SimpleIntegerProperty();
	
	/**
	 * When false, updateAutoWidth returns at once and changes of the available width no longer
	 * resize the tree column.
	 */
	private boolean autoWidthEnabled = true;
	
	/**
	 * The table width minus the vertical bar's width plus one pixel while that bar is visible,
	 * otherwise the full width; bound in createDefaultSkin.
	 */
	private SimpleDoubleProperty availableWidth = new SimpleDoubleProperty();
	
	private boolean resizeEnabled = true;
	/** Whether rows may be dragged out of the tree, and dropped onto it (TreeDragController). */
	private boolean dragEnabled = true;
	private boolean dropEnabled = true;
	/** While false, sort requests leave the rows in their order. */
	private boolean sortable = true;
	private Consumer layoutCallback;
	/** While true every item of the tree, and each one added later, is shown expanded. */
	private boolean autoExpand = false;
	/** While false the tree filters nothing: its filter text reads empty. */
	private boolean filterEnabled = true;
	/** Whether typing in the tree searches its rows. */
	private boolean searchable = true;
	/** Whether a click selects the whole row. */
	private boolean rowSelectionEnabled = false;
	/** Whether the rows show their nodes' icons. */
	private boolean showIcons = false;
	/** Run with the value of the row double-clicked. */
	private Consumer<S> openHandler;
	/** The items expanded under the current root, in the order they were expanded. */
	private final ArrayList<TreeItem<T>> expandedItems = new ArrayList<TreeItem<T>>();
	/**
	 * Removing first means an item expanded twice appears once, at the end, and a collapse just
	 * drops it; branch events bubble up to the root, so one handler there sees every descendant.
	 */
	private final EventHandler<TreeItem.TreeModificationEvent<T>> expandedHandler = event -> {
		expandedItems.remove(event.getTreeItem());
		if (event.wasExpanded()) {
			expandedItems.add(event.getTreeItem());
		}
	};
	{
		// Moves the expansion handlers from the old root to the new one; items already expanded
		// under a new root are listed only once they fire another event.
		rootProperty().addListener((ov, oldRoot, newRoot) -> {
			expandedItems.clear();
			if (oldRoot != null) {
				oldRoot.removeEventHandler(TreeItem.<T>branchExpandedEvent(), expandedHandler);
				oldRoot.removeEventHandler(TreeItem.<T>branchCollapsedEvent(), expandedHandler);
			}
			if (newRoot != null) {
				newRoot.addEventHandler(TreeItem.<T>branchExpandedEvent(), expandedHandler);
				newRoot.addEventHandler(TreeItem.<T>branchCollapsedEvent(), expandedHandler);
			}
		});
		// Uses the selected row, not the item under the pointer, and passes getValue2 of its node
		// to openHandler on a primary double-click.
		addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
			TreeItem<T> item = getSelectionModel().getSelectedItem();
			if (openHandler != null && event.getButton() == MouseButton.PRIMARY && event.getClickCount() == 2
					&& item != null && item.getValue() != null) {
				openHandler.accept(item.getValue().getValue2());
			}
		});
	}
	/**
	 * Attached to the root only while autoExpand is on; children events bubble, so children added
	 * anywhere below the root are expanded together with all their descendants.
	 */
	private final EventHandler<TreeItem.TreeModificationEvent<T>> autoExpandHandler = event -> {
		if (autoExpand) {
			for (TreeItem<T> item : event.getAddedChildren()) {
				expandAll(item);
			}
		}
	};

	/**
	 * Built around the vertical bar in createDefaultSkin and null before then, which
	 * stopAutoExpose checks.
	 */
	private TreeTableAutoExposeHelper autoExposeHelper;
	
	private ScrollBar verticalScrollBar = null;

	private ArrayList<TreeItem<T>> savedSelection = new ArrayList<TreeItem<T>>();

	private final void setCachedMaxWidth(int value) {
		cachedMaxWidthProperty().set(value);
	}

	/**
	 * Reads 0 without creating the property.
	 */
	private final int getCachedMaxWidth() {
		return cachedMaxWidth == null ? 0 : cachedMaxWidth.get();
	}

	public final SimpleIntegerProperty cachedMaxWidthProperty() {
		if (cachedMaxWidth == null) {
			cachedMaxWidth = new SimpleIntegerProperty(this, "cachedMaxWidth");
		}
		return cachedMaxWidth;
	}
	
	@Override
	protected Skin<?> createDefaultSkin() {

	    // Scroll bars are looked up after the default skin exists; the vertical bar found drives
	    // availableWidth and the scroll helper, and if several match, the last one wins.
	    Skin<?> treeTableViewSkin = super.createDefaultSkin();

	    Set<Node> scrollBars = this.lookupAll(".scroll-bar");
	    for (Node node : scrollBars) {
	        if (node instanceof ScrollBar) {
	            ScrollBar scrollBar = (ScrollBar) node;
	            if (scrollBar.getOrientation().equals(Orientation.VERTICAL)) {
	            	// Width 400 with a visible bar 12 wide gives 387; with the bar hidden it gives
	            	// 400.
	            	availableWidth.bind(Bindings.when(scrollBar.visibleProperty()).then(Bindings.subtract(widthProperty(), scrollBar.widthProperty().add(1))).otherwise(widthProperty()));
	            	verticalScrollBar = scrollBar;
	            	autoExposeHelper = new TreeTableAutoExposeHelper(verticalScrollBar);
	            }
	        }
	    }
	    
	    // A window resize or the bar appearing or disappearing both reach the tree column through
	    // this listener.
	    availableWidth.addListener((ChangeListener<Number>) (ov, value, new_value) -> {
	    	if (autoWidthEnabled) {    		
	    		resizeTreeColumn();
	    	}
	    });
	    
	    // The bar's value is 0 at the top and 1 at the bottom, so scrolling stops at either end.
	    verticalScrollBar.valueProperty().addListener((ChangeListener<Number>) (ov, value, new_value) -> {
			if ((new_value != null && new_value.doubleValue() == 0) ||  new_value.doubleValue() == 1) {
				autoExposeHelper.stop();
			}
	    });
	    
	    // As a filter it sees drag-over before the rows do. Near the top with room above it
	    // scrolls up, passing the pointer's distance from the edge; near the bottom it scrolls
	    // down the same way; anywhere else it stops. Example: height 300 and pointer y 297 give
	    // distance 3, under the margin, so it scrolls down. Each start registers the release
	    // filter on the scene so a drop anywhere ends scrolling.
	    this.addEventFilter(MouseDragEvent.ANY, e -> {
    		if (e.getEventType() == MouseDragEvent.MOUSE_DRAG_OVER) {    			
    			Point2D localPosition = this.sceneToLocal(new Point2D(e.getSceneX(), e.getSceneY()));
    			double boundsHeight = getBoundsInLocal().getHeight();
				if (localPosition.getY() < scrollMargin && verticalScrollBar.getValue() > 0) {
	    			autoExposeHelper.scroll(TreeTableAutoExposeHelper.Direction.UP, (int) localPosition.getY());
	    			getScene().addEventFilter(MouseDragEvent.MOUSE_DRAG_RELEASED, dragReleaseFilter);
				} else if ((boundsHeight - localPosition.getY()) < scrollMargin && verticalScrollBar.getValue() < 1) {
	    			autoExposeHelper.scroll(TreeTableAutoExposeHelper.Direction.DOWN, (int) (boundsHeight - localPosition.getY()));
	    			getScene().addEventFilter(MouseDragEvent.MOUSE_DRAG_RELEASED, dragReleaseFilter);
				} else {
					autoExposeHelper.stop();
				}
    		}
	    });
	    return treeTableViewSkin;
	}

	/**
	 * Stops scrolling and unregisters the scene release filter; does nothing before the skin has
	 * made the helper.
	 */
	protected void stopAutoExpose()
	{
		if (autoExposeHelper != null) {
			autoExposeHelper.stop();
			getScene().removeEventFilter(MouseDragEvent.MOUSE_DRAG_RELEASED, dragReleaseFilter);
		}
	}

	private EventHandler<MouseDragEvent> dragReleaseFilter = e -> {
		onDragReleased(e);
	};
	
	/**
	 * Copies the items rather than keeping the selection model's list, which changes as rows shift
	 * during an expand.
	 */
	public void getSelectionOnExpand() {
		this.savedSelection.clear();
		for (TreeItem<T> item : this.getSelectionModel().getSelectedItems()) {
			this.savedSelection.add(item);
		}
	}

	/**
	 * Auto scroll is off while reselecting so that each select call leaves the view where it is.
	 */
	public void setSelectionWhenExpandEnds() {
		this.autoScrollEnabled = false;
		this.getSelectionModel().clearSelection();
		for (TreeItem<T> item : this.savedSelection) {
			this.getSelectionModel().select(item);
		}
		this.autoScrollEnabled = true;
	}

	/**
	 * Measurement covers only expanded rows, so this must run again after expansion changes for
	 * the width to follow.
	 */
	public void updateAutoWidth() {
		if (!autoWidthEnabled)
			return;

		if (getRoot() != null) {
			setCachedMaxWidth(measureMaxWidth(getRoot()));
			resizeTreeColumn();
		}
	}

	/**
	 * The tree column gets what the other columns leave of availableWidth, never less than the
	 * cached widest row. Example: available 500 and other columns 120 and 80 leave 300, so with a
	 * cached 250 the column is 300, and with a cached 350 it is 350.
	 */
	protected void resizeTreeColumn() {
		TreeTableColumn column = getTreeColumn();
		double width = availableWidth.doubleValue();
		for (TreeTableColumn c : getColumns()) {
			if (column != c) {
				width -= c.getWidth();
			}
		}
		// A column's width property is read-only to callers, so the helper sets it directly.
		TableColumnBaseHelper.setWidth(column, Math.max(width, getCachedMaxWidth()));
	}

	/**
	 * Recursive maximum over the item and its expanded descendants; collapsed subtrees are
	 * skipped, so hidden rows never widen the column.
	 */
	private int measureMaxWidth(TreeItem<T> treeItem) {

		int maxWidth = 0;
		// A null value fails the instanceof test and counts as 0.
		if (treeItem.getValue() instanceof TreeNode) {
			T value = treeItem.getValue();
			maxWidth = value.getWidth();
		}

		if (treeItem.isExpanded()) { 
			for (TreeItem<T> item : treeItem.getChildren()) {
				maxWidth = Math.max(maxWidth, measureMaxWidth(item));        	
			}
		}

		return maxWidth;
	}	

	public HashMap<S, TreeItem<T>> getItemIndex() {
		return itemIndex;
	}

	/**
	 * Nothing happens until a root exists. The first layout with a root measures and sizes before
	 * the skin lays out. Afterwards every header except the tree column's gets the
	 * secondary-column style class, with CSS applied at once so it shows in this same pass.
	 */
	@Override
	protected void layoutChildren() {
		boolean flag = false;
		if (getRoot() == null) {
			return;
		}
		if (initPending) {
			initPending = false;
			initItems(getRoot());			
			updateAutoWidth();
			flag = true;
		}
				
		super.layoutChildren();
		if (flag) {
			// The nested header is searched for only two levels below the control.
			for (Node child: this.getChildrenUnmodifiable()) {
				if (child instanceof Parent) {
					for (Node child2 : ((Parent) child).getChildrenUnmodifiable()) {
						if (child2 instanceof NestedTableColumnHeader) {
							for (TableColumnHeader header: ((NestedTableColumnHeader) child2).getColumnHeaders()) {
								if (header.getTableColumn() != this.getTreeColumn()) {
									header.getStyleClass().add("secondary-column");
									header.applyCss();
								}							    
							}
						}
					}
				}
			}
		}		
	}

	/**
	 * Measures every node in the tree, collapsed branches included, depth first; each item needs a
	 * non-null value.
	 */
	protected void initItems(TreeItem<T> treeItem) {

		treeItem.getValue().measureWidth(14);
		for (TreeItem<T> item : treeItem.getChildren()) {
			initItems(item);
		}
	}

	/**
	 * Acts only on a real change, so the root listener is never added twice. Turning it on expands
	 * the current tree at once; turning it off stops watching but leaves items expanded.
	 */
	public void setAutoExpand(boolean autoExpand) {
		if (this.autoExpand == autoExpand) {
			return;
		}
		this.autoExpand = autoExpand;
		if (autoExpand) {
			rootProperty().addListener(autoExpandRootListener);
			watchRoot(null, getRoot());
		} else {
			rootProperty().removeListener(autoExpandRootListener);
			watchRoot(getRoot(), null);
		}
	}

	public boolean isAutoExpand() {
		return autoExpand;
	}

	private final ChangeListener<TreeItem<T>> autoExpandRootListener = (ov, oldRoot, newRoot) -> watchRoot(oldRoot, newRoot);

	/**
	 * Moves the children handler from the old root to the new one and expands the whole new tree.
	 */
	private void watchRoot(TreeItem<T> oldRoot, TreeItem<T> newRoot) {
		if (oldRoot != null) {
			oldRoot.removeEventHandler(TreeItem.<T>childrenModificationEvent(), autoExpandHandler);
		}
		if (newRoot != null) {
			newRoot.addEventHandler(TreeItem.<T>childrenModificationEvent(), autoExpandHandler);
			expandAll(newRoot);
		}
	}

	private void expandAll(TreeItem<T> item) {
		item.setExpanded(true);
		for (TreeItem<T> child : item.getChildren()) {
			expandAll(child);
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<TreeItem<T>> getExpandedItems() {
		return expandedItems;
	}

	/** The selection copied by getSelectionOnExpand, restored by setSelectionWhenExpandEnds. */
	public ArrayList<TreeItem<T>> getSelectionCache() {
		return savedSelection;
	}

	/**
	 * A null handler turns opening on double-click off.
	 */
	public void setDoubleClickHandler(Consumer<S> handler) {
		openHandler = handler;
	}

	/** Same as setDoubleClickHandler: what a double-click on a row opens. */
	public void setOnOpen(Consumer<S> handler) {
		setDoubleClickHandler(handler);
	}

	/** A striped tree carries the "striped" style class: alternate rows are shaded. */
	public void setStriped(boolean striped) {
		// Removing first keeps the class from appearing twice when striping is set on repeatedly.
		getStyleClass().remove("striped");
		if (striped) {
			getStyleClass().add("striped");
		}
	}

	public boolean isSearchable() {
		return searchable;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	public boolean isRowSelectionEnabled() {
		return rowSelectionEnabled;
	}

	public void setRowSelectionEnabled(boolean rowSelectionEnabled) {
		this.rowSelectionEnabled = rowSelectionEnabled;
	}

	public boolean isShowIcons() {
		return showIcons;
	}

	public void setShowIcons(boolean showIcons) {
		this.showIcons = showIcons;
	}

	public void setFilterEnabled(boolean filterEnabled) {
		this.filterEnabled = filterEnabled;
	}

	public boolean isFilterEnabled() {
		return filterEnabled;
	}

	@Override
	public String getFilterText() {
		// The stored text is kept, so turning filtering back on restores it.
		return filterEnabled ? super.getFilterText() : "";
	}

	public void setAutoWidthEnabled(boolean value)
	{
		this.autoWidthEnabled = value;
	}

	public boolean getResizeEnabled() {
		return resizeEnabled;
	}

	public void setResizeEnabled(boolean resizeEnabled) {
		this.resizeEnabled = resizeEnabled;
	}

	@Override
	public void sort() {
		if (sortable) {
			super.sort();
		}
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public boolean isSortable() {
		return sortable;
	}

	public boolean isDragEnabled() {
		return dragEnabled;
	}

	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = dragEnabled;
	}

	public boolean isDropEnabled() {
		return dropEnabled;
	}

	public void setDropEnabled(boolean dropEnabled) {
		this.dropEnabled = dropEnabled;
	}

	public Consumer getLayoutCallback() {
		return layoutCallback;
	}

	public void setLayoutCallback(Consumer layoutCallback) {
		this.layoutCallback = layoutCallback;
	}

	private void onDragReleased(MouseDragEvent e)
	{
		stopAutoExpose();
	}

	/** The row item a cell's mouse press landed on, until the release. */
	private TreeItem<T> pressedItem;

	public void handlePress(TreeItem<T> item) {
		pressedItem = item;
	}

	/** A press and release on the same row selects that row alone. */
	public void handleRelease(TreeItem<T> item) {
		// getRow gives -1 for an item that is not shown, such as one under a collapsed parent, so
		// such a release selects nothing; every release clears the pressed item.
		if (item == pressedItem && getRow(item) >= 0) {
			getSelectionModel().clearAndSelect(getRow(item));
		}
		pressedItem = null;
	}
}
