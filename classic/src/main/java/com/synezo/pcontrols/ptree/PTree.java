/*
 * A tree control that draws every row itself on top of an SWT Tree and scrolls through its own
 * scroll bars, with a separate header row made of one label cell per column. Items are added
 * through addRootItem and addChildItem, which write their texts and then call initItem; initItem
 * caches the item's depth, widens the indent column, measures the item and refreshes any extra
 * Column cells. The listener classes of this package reach the private fields and paint methods
 * through the static accessors at the end of the class, and call paintCell, paintRowBackgrounds,
 * paintSelectionIndicator and paintColumnSeparators while the tree paints. placeContents and
 * layoutViewport position the tree and header against the scroll offsets, so the header scrolls
 * sideways with the rows.
 */
package com.synezo.pcontrols.ptree;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.PlatformUtils;
import com.synezo.pcontrols.pcolumn.ActiveImageColumn;
import com.synezo.pcontrols.pcolumn.Column;
import com.synezo.pcontrols.pcolumn.ColumnHost;
import com.synezo.pcontrols.pcolumn.ColumnWidget;
import com.synezo.pcontrols.scroll.ScrollableComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class PTree extends ScrollableComposite implements ColumnHost
{
	/**
	 * Folder of the check images, resolved once when the class loads.
	 */
	public static final String IMAGE_DIR = ThemeResources.pcontrolsDir + "ptree" + File.separator;
	private static final String CHECK_COLUMN_ID = "check";
	private static final Image CHECK_ON_IMAGE = ResourceManager.getImage(IMAGE_DIR + "check_on.png");
	private static final Image CHECK_OFF_IMAGE = ResourceManager.getImage(IMAGE_DIR + "check_off.png");
	/**
	 * Item data flag set on an item once its dispose listener has run, so the collapsed-state scan
	 * in onItemDisposed can skip it before SWT reports it as disposed.
	 */
	private static final String DISPOSED_KEY = "key_data_item_disposed";
	/**
	 * Item data holding the cached depth as an Integer, where a root item is 1.
	 */
	public static final String DEPTH_KEY = "key_data_item_depth";
	private static final String IMAGE_KEY = "key_data_item_image";
	/**
	 * Item data holding the measured pixel width of the item's text, plus 18 when its image is
	 * shown; computeMaxItemWidth reads it.
	 */
	private static final String WIDTH_KEY = "key_data_item_width";
	private final String backgroundKey = "item_background_color";
	private final String headerLabelKey = "column_header_label";
	/**
	 * Pixels of indent per depth level, and the width of the indent column for each level of
	 * maxDepth.
	 */
	private static final int INDENT_WIDTH = 20;
	/**
	 * Width of the fixed spacer column that follows the indent column.
	 */
	public static final int CHECK_COLUMN_WIDTH = 5;
	/**
	 * Alpha from 0 to 255 used for the column separator lines.
	 */
	private int lineAlpha = 55;
	protected static final int MARGIN = 10;
	protected static final int ARROW_OFFSET = 7;
	public static final int HEADER_HEIGHT = 20;
	private boolean headerVisible = false;
	private boolean gridLinesVisible;
	private boolean highlightRows = false;
	private boolean selectionHighlight = true;
	private boolean itemImagesVisible = false;
	/**
	 * Only stored here; the listeners read and clear it through isRefreshPending and
	 * setRefreshPending.
	 */
	private boolean refreshPending = false;
	private boolean layoutPending = false;
	/**
	 * Height of a painted row, also used as the vertical scroll step and to count empty rows in
	 * paintRowBackgrounds.
	 */
	private int rowHeight;
	private boolean traverseEnabled = true;

	/**
	 * Row of header cells, one per TreeColumn that went through createHeaderCell, shown above the
	 * viewport.
	 */
	private Composite headerComposite;
	private PTree2 tree;
	/**
	 * Indent column at tree index 0; it is kept off-screen to the left by placeContents, and its
	 * width grows with the deepest item.
	 */
	private TreeColumn firstColumn;
	/**
	 * Spacer column at tree index 1, five pixels wide and never resized.
	 */
	private TreeColumn secondColumn;
	/**
	 * Text columns added through addColumn(String, int, boolean, int); the first item text is also
	 * written to the indent column.
	 */
	private List<TreeColumn> columns;
	/**
	 * Extra Column cells such as the check column, painted at tree indexes 2 and up.
	 */
	private List<Column> columnCells;
	private Color selectionBackground;
	private Color selectionForeground;
	private Color lineColor;
	private Color hoverBackground;
	private Color evenRowBackground;
	private Color oddRowBackground;
	private Image collapsedImage;
	private Image expandedImage;
	private boolean expandButtonVisible = true;
	private TreeItem dropItem;
	private DropPosition dropPosition;
	private Color headerForeground;
	private boolean autoLayout = true;
	/**
	 * True while the tree holds no child items; initItem clears it and onItemDisposed sets it
	 * again once the last second-level item goes away.
	 */
	private boolean allItemsCollapsed = true;
	/**
	 * Deepest depth seen so far; it only grows, so removing deep items does not narrow the indent
	 * column.
	 */
	private int maxDepth = 1;



	public PTree(PComposite parent, int style)
	{
		this(parent, style, null);
	}

	/**
	 * With SWT.CHECK in the style a check column is added and the space key toggles checks;
	 * overrideTheme may be null.
	 */
	public PTree(PComposite parent, int style, ThemeVariant overrideTheme)
	{
		super(parent, style, false, overrideTheme);

		// The scroll bar increment must match the row height so that one step moves exactly one
		// row.
		rowHeight = 23;
		getVerticalScrollBar().setIncrement(rowHeight);
		getHorizontalScrollBar().setIncrement(10);
		if ((style & SWT.CHECK) != 0) {
			addColumn(new ActiveImageColumn(this, CHECK_COLUMN_ID, CHECK_OFF_IMAGE, CHECK_ON_IMAGE));
			tree.addKeyListener(new SpaceKeyToggleListener(this));
		}
	}

	/**
	 * Adds the header row's height to the preferred size only while the header is visible.
	 */
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed)
	{
		Point superSize = super.computeSize(wHint, hHint, changed);

		int headerHeight = headerComposite.getVisible() ? HEADER_HEIGHT : 0;
		return new Point(superSize.x, superSize.y + headerHeight);
	}

	@Override
	protected PComposite createViewport()
	{
		// The header is created before the viewport so it is available to createHeaderCell and
		// sits above the viewport in child order; setHeaderVisible then applies the stored flag,
		// which is false by default.
		headerComposite = createHeader();
		setHeaderVisible(headerVisible); // force visibility configuration

		return super.createViewport();
	}

	/**
	 * Builds the header row as a grid with no margins or spacing whose column count starts at 0
	 * and goes up by one for each header cell.
	 */
	private Composite createHeader()
	{
		Composite headerComposite = new Composite(this, SWT.NONE);
		headerComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		GridData headerGd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		headerGd.heightHint = HEADER_HEIGHT;
		headerComposite.setLayoutData(headerGd);
		GridLayout headerGl = new GridLayout(0, false);
		headerGl.marginWidth = 0;
		headerGl.marginHeight = 0;
		headerGl.horizontalSpacing = 0;
		headerComposite.setLayout(headerGl);
		return headerComposite;
	}

	@Override
	protected void installContents(PComposite parent)
	{
		columns = new ArrayList<>();
		columnCells = new ArrayList<>();

		// Only SWT.MULTI is carried over from this control's style; anything else gives single
		// selection.
		int treeStyle = (style & SWT.MULTI) != 0 ? SWT.MULTI : SWT.SINGLE;
		// NO_SCROLL leaves scrolling to this composite, which moves the tree inside the viewport
		// in placeContents; FULL_SELECTION makes selection span all columns.
		tree = new PTree2(parent, treeStyle | SWT.NO_SCROLL | SWT.FULL_SELECTION, this);
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tree.setToolTipText("");

		// The native header stays hidden because headerComposite draws the header.
		tree.setHeaderVisible(false);
		// Indent column, starting one level wide (20 pixels) and widened by initItem as deeper
		// items arrive.
		firstColumn = new TreeColumn(tree, SWT.LEFT);
		firstColumn.setWidth(INDENT_WIDTH);
		firstColumn.setMoveable(false);
		firstColumn.setResizable(false);
		secondColumn = new TreeColumn(tree, SWT.LEFT);
		secondColumn.setWidth(CHECK_COLUMN_WIDTH);
		secondColumn.setMoveable(false);
		secondColumn.setResizable(false);
		// The spacer column gets an empty header cell so the header cells line up with the tree
		// columns.
		createHeaderCell(secondColumn);

		// Owner-draw hooks: MeasureItem goes to TreeMeasureListener, EraseItem to
		// TreeItemPaintListener and PaintItem to TreeEraseListener.
		tree.addTreeListener(new ExpandCollapseListener(this));
		tree.addSelectionListener(new ItemSelectionListener(this));
		tree.addPaintListener(new TreePaintListener(this));
		tree.addListener(SWT.MeasureItem, new TreeMeasureListener(this));
		tree.addListener(SWT.EraseItem, new TreeItemPaintListener(this));
		tree.addListener(SWT.PaintItem, new TreeEraseListener(this));

	}


	/**
	 * Returns true if the root item of the given item has an even index.
	 * @param item - The tree item.
	 * @return true for rows painted with the even row background
	 */
	public boolean isAlternateRow(TreeItem item)
	{
		// The parity comes from the root, so a root and all its descendants share one row
		// background; roots at index 0 and 2 use the even color, index 1 the odd one.
		TreeItem root = getRootItem(item);
		if (tree.indexOf(root) % 2 == 0) {
			return true;
		}
		return false;
	}

	public ActiveImageColumn getCheckColumn()
	{
		return (ActiveImageColumn) getColumn(CHECK_COLUMN_ID);
	}



	/**
	 * Follows parent links up to the item that has no parent item.
	 */
	private TreeItem getRootItem(TreeItem item)
	{
		if (item.getParentItem() != null) {
			return getRootItem(item.getParentItem());
		}
		return item;
	}



	/**
	 * Re-measures the item and the text column width, as an image adds 18 pixels when item images
	 * are visible.
	 */
	public void setItemImage(TreeItem item, Image image)
	{
		item.setData(IMAGE_KEY, image);
		measureItemWidth(item);
		updateFirstColumnWidth();
	}

	public void setItemText(TreeItem item, String text)
	{
		// Equal text skips the re-measure and column resize.
		if (text == null || !text.equals(item.getText())) {
			item.setText(text);
			measureItemWidth(item);
			updateFirstColumnWidth();
		}
	}

	/**
	 * Stored as item data and read by paintCell, where it loses only to the selection color; the
	 * redraw shows it at once.
	 */
	public void setItemBackground(TreeItem item, Color color)
	{
		item.setData(backgroundKey, color);
		tree.redraw();
	}

	public void setItemForeground(TreeItem item, Color color)
	{
		item.setForeground(color);
	}

	/**
	 * Adds a text column together with its header cell; addChildItem and addRootItem write texts
	 * into these columns in the order they were added.
	 */
	public TreeColumn addColumn(String text, int width, boolean resizable, int style)
	{
		TreeColumn column = new TreeColumn(tree, style);
		column.setText(text);
		column.setWidth(width);
		column.setResizable(resizable);

		createHeaderCell(column);
		columns.add(column);
		updateRowHeight();

		return column;
	}

	public void setColumnText(TreeColumn column, String text)
	{
		// Only columns with a header label, made by createHeaderCell, change; for others neither
		// the column nor a label is touched.
		if (column.getData(headerLabelKey) instanceof Label) {
			Label label = (Label) column.getData(headerLabelKey);
			column.setText(text);
			label.setText(text);
		}
	}

	/**
	 * Adds one cell to the header row by raising the header grid's column count, so every cell
	 * sits in its own column of a single row; the cell holds the column label and a one-pixel
	 * separator canvas.
	 */
	private void createHeaderCell(TreeColumn column)
	{
		((GridLayout) headerComposite.getLayout()).numColumns++;
		column.setToolTipText("");

		Composite headerCell = new Composite(headerComposite, SWT.NONE);
		// The width hint starts at the column width; ColumnSizeSyncListener changes this GridData
		// when the column is resized.
		GridData headerCellGd = new GridData(column.getWidth(), HEADER_HEIGHT);
		headerCell.setLayoutData(headerCellGd);
		GridLayout headerCellGl = new GridLayout(2, false);
		headerCellGl.marginLeft = 5;
		headerCellGl.marginWidth = 0;
		headerCellGl.marginHeight = 0;
		headerCellGl.horizontalSpacing = 0;
		headerCell.setLayout(headerCellGl);

		Label headerLabel = new Label(headerCell, SWT.NONE);
		headerLabel.setForeground(headerForeground);
		headerLabel.setFont(ThemeResources.openSansRegularBold8);
		headerLabel.setText(column.getText());
		headerLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		// The label is kept on the column so setColumnText can update it later.
		column.setData(headerLabelKey, headerLabel);

		// A one-pixel canvas drawn by BackgroundPaintListener serves as the separator at the
		// cell's right edge.
		Canvas verticalLine = new Canvas(headerCell, SWT.NONE);
		verticalLine.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
		((GridData) verticalLine.getLayoutData()).widthHint = 1;
		verticalLine.addPaintListener(new BackgroundPaintListener(this, verticalLine));

		// The same resize listener is attached to both the label and the separator so dragging on
		// either resizes the column.
		ColumnResizeListener listener = new ColumnResizeListener(column);
		headerLabel.addMouseListener(listener);
		headerLabel.addMouseMoveListener(listener);
		verticalLine.addMouseListener(listener);
		verticalLine.addMouseMoveListener(listener);

		column.addControlListener(new ColumnSizeSyncListener(this, headerCellGd, column));

		headerLabel.addMouseListener(new ColumnHeaderClickListener(this, column));
	}

	/**
	 * Measures the text in the indent column with the item's font; a GC is created for the tree
	 * and disposed after use.
	 */
	protected void measureItemWidth(TreeItem item)
	{
		GC gc = new GC(tree);
		gc.setFont(item.getFont());
		Point textSize = gc.textExtent(item.getText(tree.indexOf(firstColumn)));
		int itemWidth = textSize.x;

		Image image = (Image) item.getData(IMAGE_KEY);
		// 18 pixels are reserved for the image, the same step paintCell takes before drawing the
		// text.
		if (itemImagesVisible && image != null) {
			itemWidth += 18;
		}
		item.setData(WIDTH_KEY, itemWidth);
		gc.dispose();
	}

	private void storeItemDepth(TreeItem item)
	{
		item.setData(DEPTH_KEY, getItemDepth(item));
	}

	/**
	 * Uses the cached depth when present, otherwise counts up through the parents; a child of a
	 * child of a root gives 3.
	 */
	private int getItemDepth(TreeItem item)
	{
		if (item.getData(DEPTH_KEY) != null) {
			return (Integer) item.getData(DEPTH_KEY);
		}

		if (item.getParentItem() != null) {
			return getItemDepth(item.getParentItem()) + 1;
		}

		return 1;
	}

	/**
	 * Called from the item's dispose listener, while the item may not yet report itself as
	 * disposed.
	 */
	protected void onItemDisposed(TreeItem item)
	{
		// The flag is set first so the scans below ignore this item.
		item.setData(DISPOSED_KEY, true);

		if (!allItemsCollapsed) {
			// This branch handles a direct child of a live root; the else branch handles a root.
			// In both, the flag becomes true only when no live, unflagged child of any root
			// remains, and disposing a deeper item never changes it.
			if (!item.isDisposed() && item.getParentItem() != null && !item.getParentItem().isDisposed() && item.getParentItem().getParentItem() == null) {
				for (TreeItem i : getItems()) {
					if (!i.isDisposed() && i.getData(DISPOSED_KEY) == null) {
						for (TreeItem j : i.getItems()) {
							if (!j.isDisposed() && j.getData(DISPOSED_KEY) == null) {
								return;
							}
						}
					}
				}
				allItemsCollapsed = true;
			}
			else if (item.getParentItem() == null) {
				for (TreeItem i : getItems()) {
					if (!i.isDisposed() && i.getData(DISPOSED_KEY) == null) {
						for (TreeItem j : i.getItems()) {
							if (!j.isDisposed() && j.getData(DISPOSED_KEY) == null) {
								return;
							}
						}
					}
				}
				allItemsCollapsed = true;
			}

		}
	}

	/**
	 * Sets up every new item: theme foreground and font, cached depth, dispose tracking,
	 * measurement when auto layout is on, and a refresh by every Column cell.
	 */
	protected void initItem(TreeItem item)
	{
		item.setForeground(getTheme().getItemForeground());
		item.setFont(ThemeResources.openSansRegular8Alt);

		// Depth is cached here so later lookups skip the walk up the parents.
		storeItemDepth(item);
		if (allItemsCollapsed && item.getParentItem() != null) {
			this.allItemsCollapsed = false;
		}

		// A deeper item widens the indent column to one indent step per level, so depth 3 makes it
		// 60 pixels.
		int depth = getItemDepth(item);
		if (depth > maxDepth) {
			maxDepth = depth;
			firstColumn.setWidth(INDENT_WIDTH * maxDepth);
		}

		item.addDisposeListener(new ItemDisposeListener(this));

		// With auto layout off the item is not measured, so it counts as 0 pixels wide in
		// computeMaxItemWidth until measured.
		if (autoLayout) {
			measureItemWidth(item);
			updateFirstColumnWidth();

			tree.layout(true, true);
			updateRowHeight();
		}

		// Lets each extra column, such as the check column, set up its state for the new item.
		for (Column c : columnCells) {
			c.refreshItem(item);
		}
	}

	/**
	 * Returns the live list of text columns, not a copy.
	 */
	public List<TreeColumn> getColumns2()
	{
		return columns;
	}

	/**
	 * Replaces the list that item texts, widths and painting read; its entries are expected to be
	 * columns of this tree.
	 */
	public void setColumns(List<TreeColumn> columns)
	{
		this.columns = columns;
	}

	public TreeItem addChildItem(TreeItem parent, int style, String text, Image icon, int index)
	{
		return addChildItem(parent, style, new String[]{text}, icon, index);
	}

	public TreeItem addChildItem(TreeItem parent, int style, String text, int index)
	{
		return addChildItem(parent, style, text, null, index);
	}

	public TreeItem addChildItem(TreeItem parent, int style, String text, Image icon)
	{
		return addChildItem(parent, style, text, icon, -1);
	}

	public TreeItem addChildItem(TreeItem parent, int style, String text)
	{
		return addChildItem(parent, style, text, null);
	}

	/**
	 * Texts go to the text columns in order, so texts must not be longer than the column list or
	 * List.get throws.
	 */
	public TreeItem addChildItem(TreeItem parent, int style, String[] texts, Image icon, int index)
	{
		// An index of -1 appends the item at the end
		TreeItem newItem = (index == -1) ? new TreeItem(parent, style) : new TreeItem(parent, style, index);
		for (int i = 0; i < texts.length; i++) {
			String text = texts[i];
			// The first text is also copied into the indent column, which measureItemWidth reads
			// and which is drawn when there is exactly one text column.
			newItem.setText(tree.indexOf(columns.get(i)), text);
			if (i == 0) {
				newItem.setText(tree.indexOf(firstColumn), text);
			}
		}
		newItem.setData(IMAGE_KEY, icon);

		// initItem runs after the texts are set so measuring sees the final text.
		this.initItem(newItem);
		return newItem;
	}

	public TreeItem addChildItem(TreeItem parent, int style, String[] texts, int index)
	{
		return addChildItem(parent, style, texts, null, index);
	}

	public TreeItem addChildItem(TreeItem parent, int style, String[] texts, Image icon)
	{
		return addChildItem(parent, style, texts, icon, -1);
	}

	public TreeItem addChildItem(TreeItem parent, int style, String[] texts)
	{
		return addChildItem(parent, style, texts, null);
	}

	public TreeItem addRootItem(int style, String text, Image icon, int index)
	{
		return addRootItem(style, new String[]{text}, icon, index);
	}

	public TreeItem addRootItem(int style, String text, int index)
	{
		return addRootItem(style, text, null, index);
	}

	public TreeItem addRootItem(int style, String text, Image icon)
	{
		return addRootItem(style, text, icon, -1);
	}

	public TreeItem addRootItem(int style, String text)
	{
		return addRootItem(style, text, null);
	}

	/**
	 * Same as addChildItem but creates the item directly under the tree.
	 */
	public TreeItem addRootItem(int style, String[] texts, Image icon, int index)
	{
		// An index of -1 appends the item at the end
		TreeItem newItem = (index == -1) ? new TreeItem(tree, style) : new TreeItem(tree, style, index);
		for (int i = 0; i < texts.length; i++) {
			String text = texts[i];
			newItem.setText(tree.indexOf(columns.get(i)), text);
			if (i == 0) {
				newItem.setText(tree.indexOf(firstColumn), text);
			}
		}
		newItem.setData(IMAGE_KEY, icon);

		this.initItem(newItem);
		return newItem;
	}

	public TreeItem addRootItem(int style, String[] texts, int index)
	{
		return addRootItem(style, texts, null, index);
	}

	public TreeItem addRootItem(int style, String[] texts, Image icon)
	{
		return addRootItem(style, texts, icon, -1);
	}

	public TreeItem addRootItem(int style, String[] texts)
	{
		return addRootItem(style, texts, null);
	}

	/**
	 * Sizes the only text column to fit the widest visible item; with zero or several text columns
	 * nothing changes.
	 */
	protected void updateFirstColumnWidth()
	{
		// Update first column width
		if (columns.size() == 1) {
			TreeItem[] items = tree.getItems();
			// With no items the single text column collapses to width 0.
			if (items.length == 0) {
				columns.get(0).setWidth(0);
				return;
			}
			int maxItemWidth = computeMaxItemWidth(items);
			// Off Windows 5 more pixels are added, matching the text shift in paintCell; a widest
			// item of 120 gives 125 on Windows and 130 elsewhere.
			if (PlatformUtils.isNotWindows()) {
				maxItemWidth += 5; 
			}
			int columnWidth = maxItemWidth + 5;
			// The width is only set when it differs.
			if (columns.get(0).getWidth() != columnWidth) {
				columns.get(0).setWidth(columnWidth);
			}
		}
	}

	/**
	 * Recurses into expanded items only, so collapsed children do not affect the width.
	 */
	private int computeMaxItemWidth(TreeItem[] items)
	{
		if (items.length == 0) {
			return 0;
		}

		int maxWidth = 0;
		for (int i = 0; i < items.length; i++) {
			TreeItem item = items[i];
			// Each item counts its indent plus measured width; a depth-2 item measured at 80 gives
			// 2 * 20 + 80 = 120.
			maxWidth = Math.max(maxWidth, getItemDepth(item) * INDENT_WIDTH + (item.getData(WIDTH_KEY) != null ? (int)item.getData(WIDTH_KEY) : 0));
			if (item.getExpanded()) {
				maxWidth = Math.max(maxWidth, computeMaxItemWidth(item.getItems()));
			}
		}
		return maxWidth;
	}

	@Override
	public ColumnWidget getWidget()
	{
		return new TreeHeaderColumn(this);
	}

	@Override
	public Control getControl()
	{
		return tree;
	}

	@Override
	public PComposite getComposite()
	{
		return this;
	}

	@Override
	public List<Column> getColumns()
	{
		return columnCells;
	}

	/**
	 * Linear search by name; null when no column has that name, which setCheckable uses to tell
	 * that no check column exists.
	 */
	@Override
	public Column getColumn(String name)
	{
		for (Column column : columnCells) {
			if (column.getName().equals(name)) {
				return column;
			}
		}
		return null;
	}

	/**
	 * The column's header must be a TreeColumn of this tree; the cast fails otherwise.
	 */
	@Override
	public void addColumn(Column column)
	{
		columnCells.add(column);
		createHeaderCell((TreeColumn) column.getHeader());
	}

	@Override
	protected Control getFocusControl()
	{
		return tree;
	}

	@Override
	protected boolean isTraversable()
	{
		return true;
	}

	@Override
	protected void drawTraverseFeedback()
	{
		tree.redraw();
	}

	@Override
	protected void removeTraverseFeedback()
	{
		tree.redraw();
	}

	/**
	 * Copies the theme's values into the fields, so each call replaces colors and grid-line
	 * settings given through the setters.
	 */
	@Override
	protected void setThemeStyles()
	{
		super.setThemeStyles();
		selectionBackground = getTheme().getTreeSelectionBackground();
		selectionForeground = getTheme().getTreeSelectionForeground();
		lineColor = getTheme().getTreeLineColor();
		hoverBackground = getTheme().getTreeHoverBackground();
		gridLinesVisible = getTheme().isTreeGridLinesVisible();
		evenRowBackground = getTheme().getTreeEvenRowBackground();
		oddRowBackground = getTheme().getTreeOddRowBackground();
		headerForeground = getTheme().getTreeHeaderForeground();
		expandedImage = getTheme().getTreeExpandedImage();
		collapsedImage = getTheme().getTreeCollapsedImage();
	}

	@Override
	protected void refreshStyle()
	{
		super.refreshStyle();
		headerComposite.setBackground(getTheme().getHeaderColor());
	}

	@Override
	protected void setInternalBackground(Color color)
	{
		super.setInternalBackground(color);
		tree.setBackground(color);
	}

	public Color getOddRowBackground()
	{
		return oddRowBackground;
	}

	public Color getEvenRowBackground()
	{
		return evenRowBackground;
	}

	public void setOddRowBackground(Color color)
	{
		this.oddRowBackground = color;
	}

	public void setEvenRowBackground(Color color)
	{
		this.evenRowBackground = color;
	}

	public void setSelectionBackground(Color color)
	{
		this.selectionBackground = color;
	}

	public void setSelectionForeground(Color color)
	{
		this.selectionForeground = color;
	}

	public Color getLineColor()
	{
		return lineColor;
	}

	public void setLineColor(Color lineColor)
	{
		this.lineColor = lineColor;
	}

	public void setLineAlpha(int alpha)
	{
		lineAlpha = alpha;
	}

	public boolean isHeaderVisible()
	{
		return headerVisible;
	}

	public void setHeaderVisible(boolean headerVisible)
	{
		this.headerVisible = headerVisible;
		headerComposite.setVisible(headerVisible);
	}

	public boolean isSelectionHighlight()
	{
		return selectionHighlight;
	}

	public void setSelectionHighlight(boolean selectionHighlight)
	{
		this.selectionHighlight = selectionHighlight;
	}

	public boolean isHighlightRows()
	{
		return highlightRows;
	}

	public void setHighlightRows(boolean highlightRows)
	{
		this.highlightRows = highlightRows;
	}

	public boolean isGridLinesVisible()
	{
		return gridLinesVisible;
	}

	public void setGridLinesVisible(boolean gridLinesVisible)
	{
		this.gridLinesVisible = gridLinesVisible;
	}

	public boolean isItemImagesVisible()
	{
		return itemImagesVisible;
	}

	public void setItemImagesVisible(boolean itemImagesVisible)
	{
		this.itemImagesVisible = itemImagesVisible;
	}

	/**
	 * Returns the tree's preferred height, which placeContents and paintRowBackgrounds use as the
	 * content height.
	 */
	@Override
	public int getContentWidth()
	{
		return tree.computeSize(-1, -1).y; // Tree height
	}

	/**
	 * Returns the total width of the extra Column cells, the spacer and the text columns, leaving
	 * out the indent column, which placeContents adds itself.
	 */
	@Override
	public int getContentHeight()
	{
		// Width of the extra columns, the spacer column and the text columns
		int contentWidth = getColumnsWidth() + secondColumn.getWidth();
		for (TreeColumn column : columns) {
			contentWidth += column.getWidth();
		}
		return contentWidth;
	}

	/**
	 * With the header shown the vertical bar starts at the header's top so it spans the header as
	 * well.
	 */
	@Override
	protected Point getVerticalBarOrigin()
	{
		Point origin = super.getVerticalBarOrigin();
		if (headerComposite.getVisible()) {
			origin.y = headerComposite.getLocation().y;
		}
		return origin;
	}

	/**
	 * Adds the header height while the header is visible.
	 */
	@Override
	protected int getViewportHeight()
	{
		int height = super.getViewportHeight();
		if (headerComposite.getVisible()) {
			height += HEADER_HEIGHT;
		}
		return height;
	}

	/**
	 * Sums the widths of the extra Column cells' header columns, which sit between the spacer and
	 * the text columns.
	 */
	public int getColumnsWidth()
	{
		int columnWidth = 0;
		for (Column column : columnCells) {
			columnWidth += ((TreeColumn) column.getHeader()).getWidth();
		}
		return columnWidth;
	}

	public Tree getTree()
	{
		return tree;
	}

	/**
	 * Positions the tree from the scroll bar selections, which give negative offsets, and pulls it
	 * left by the indent column's width so that column stays off-screen.
	 */
	@Override
	protected void placeContents(boolean syncScrollBars)
	{
		// Compute prefered sizes
		int contentX = (int) -getHorizontalScrollBar().getSelection();
		int contentY = (int) -getVerticalScrollBar().getSelection();
		int contentWidth = getContentHeight();
		int contentHeight = getContentWidth();

		// Use viewport size as minimum if auto size set
		if (autoSize) {
			contentWidth = Math.max(contentWidth, viewport.getSize().x);
			contentHeight = Math.max(contentHeight, viewport.getSize().y);
		}

		// With an indent column 40 wide and no scroll the tree sits at x = -40 and is 40 wider
		// than the content.
		contents.setBounds(contentX - firstColumn.getWidth(), contentY, contentWidth + firstColumn.getWidth(), contentHeight);
		if (headerComposite.getVisible()) {
			// The header moves by the same horizontal offset as the rows so the header cells stay
			// over their columns.
			headerComposite.setLocation(contentX, 0);
			headerComposite.redraw();
			headerComposite.update();
		}
	}

	/**
	 * With the header visible the header takes the top HEADER_HEIGHT pixels at the content width,
	 * or at least the control width with auto size, and the viewport fills the rest.
	 */
	@Override
	protected void layoutViewport()
	{
		if (headerComposite.getVisible()) {

			Point actualSize = this.getSize();
			int headerWidth = getContentHeight();
			if (autoSize) {
				headerWidth = Math.max(headerWidth, actualSize.x);
			}
			headerComposite.setSize(headerWidth, HEADER_HEIGHT);
			viewport.setBounds(0, HEADER_HEIGHT, actualSize.x, actualSize.y - HEADER_HEIGHT);
		} else {
			super.layoutViewport();
		}
	}

	protected Rectangle getExpandButtonBounds(TreeItem item)
	{
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		int indent = getItemDepth(item) * INDENT_WIDTH;
		// Sits just left of where the item text would begin: with an indent column of 40, depth 1
		// (indent 20), spacer 5 and no extra columns, x = 40 + 20 + 5 + 0 - 7 - 16 = 42, and 5
		// more off Windows.
		bounds.x = firstColumn.getWidth() + indent + secondColumn.getWidth() + getColumnsWidth() - ARROW_OFFSET - 16;
		bounds.y = item.getBounds().y;
		bounds.width = 22;
		bounds.height = item.getBounds().height;
		if (PlatformUtils.isNotWindows()) {
			bounds.x += 5;
		}
		return bounds;
	}

	protected boolean isAllItemsCollapsed()
	{
		return this.allItemsCollapsed;
	}

	// Paint Methods
	private void paintCell(TreeItem item, GC gc, boolean selected, int columnIndex)
	{
		// Tree indexes run 0 for the indent column, 1 for the spacer, then one per extra Column
		// cell, then the text columns.
		Rectangle bounds = item.getBounds(columnIndex);

		// Background order: selection color when highlighting is on, then the item's own color,
		// then the row color from its root.
		if (selected && selectionHighlight) {
			gc.setBackground(selectionBackground);
		} else if (item.getData(backgroundKey) != null) {
			gc.setBackground((Color) item.getData(backgroundKey));
		} else {
			// Select the appropriate color for the row
			gc.setBackground(isAlternateRow(item) ? evenRowBackground : oddRowBackground);
		}
		// With grid lines on, the bottom pixel is left unfilled so the line under the row shows.
		gc.fillRectangle(bounds.x, bounds.y, bounds.width, bounds.height - (gridLinesVisible ? 1 : 0));

		// Indent and spacer columns only get the background
		if (columnIndex < 2) {
			// The indent and spacer columns get only the background.
			return;
		}
		// Indexes 2 to 1 + columnCells.size() belong to the extra Column cells, which paint
		// themselves.
		if (columnIndex <= 2 + (columnCells.size() - 1)) {
			columnCells.get(columnIndex - 2).paint(item, gc);
		}
		// Tree text column
		else if (columnIndex == 2 + columnCells.size() && columns.size() >= 1) {
			// Compute item positions
			int indent = getItemDepth(item) * INDENT_WIDTH;

			gc.setFont(item.getFont());
			// Centers the text's font height within the cell's height.
			int itemY = bounds.y + (bounds.height / 2 - gc.getFontMetrics().getHeight() / 2);
			int textX = indent + firstColumn.getWidth() + secondColumn.getWidth() + getColumnsWidth();
			if (PlatformUtils.isNotWindows()) {
				textX += 5;
			}
			Rectangle expandBounds = this.getExpandButtonBounds(item);

			// Only items with children get the arrow, drawn 9 pixels right of the expand bounds'
			// x.
			if (item.getItemCount() > 0) {
				int x = expandBounds.x + ARROW_OFFSET + 2;
				int y = bounds.y + bounds.height / 2 - collapsedImage.getBounds().height / 2;
				gc.drawImage(item.getExpanded() ? expandedImage : collapsedImage, x, y);
			}
			// While the tree has no child items, the text moves 22 - 14 = 8 pixels left, as no
			// arrow space is needed.
			if (expandButtonVisible && isAllItemsCollapsed()) {
				textX -= expandBounds.width - 14;
			}
			if (itemImagesVisible) {
				Image image = (Image) item.getData(IMAGE_KEY);
				if (image != null) {
					gc.drawImage(image, textX, bounds.y + (bounds.height / 2 - image.getBounds().height / 2));
					textX += 18;
				}
			}

			gc.setForeground(selectionHighlight && selected ? selectionForeground : item.getForeground());
			// With one text column the text comes from the indent column, the copy written by
			// addChildItem, addRootItem and setItemText.
			gc.drawString(item.getText(columns.size() == 1 ? tree.indexOf(firstColumn) : columnIndex), textX, itemY, true);
		}
		// Remaining text columns
		else if (columns.size() >= 1) {
			// Other text columns indent child rows by the x of the parent's indent column cell.
			int indent = 0;
			if (item.getParentItem() != null) {
				indent = item.getParentItem().getBounds(tree.indexOf(firstColumn)).x;
			}
			String text = item.getText(columnIndex);
			gc.setFont(item.getFont());
			int textY = bounds.y + (bounds.height / 2 - gc.getFontMetrics().getHeight() / 2);
			gc.setForeground(selectionHighlight && selected ? selectionForeground : item.getForeground());
			gc.drawString(text, bounds.x + MARGIN + indent, textY, true);
		}
	}

	private void paintRowBackgrounds(GC gc)
	{
		// Fills the empty rows below the last item so the alternating stripes continue to the
		// bottom of the viewport.
		float rowsCount = (float) getViewport().getSize().y / rowHeight;
		// Starts at the first row after the items: 5 rows of 23 give a height of 115, so painting
		// starts at row 5, and a viewport 200 high gives 8.7 rows, so rows 5 to 8 are filled.
		for (int i = getItemCount2() == 0 ? 0 : getContentWidth() / rowHeight; i < rowsCount; i++) {
			gc.setBackground((i % 2 == 0) ? evenRowBackground : oddRowBackground);
			gc.fillRectangle(0, rowHeight * i, tree.getSize().x, rowHeight);
			// Only the high-contrast dark theme draws a line at the top of each empty row, and
			// only when row highlighting is on.
			if (isHighlightRows() && getTheme().getVariant().equals(ThemeVariant.HC_DARK)) {
				gc.setForeground(ThemeResources.colorHex5E6061);
				gc.drawLine(0, rowHeight * i, tree.getSize().x, rowHeight * i);
			}
		}
	}

	private void paintSelectionIndicator(GC gc)
	{
		// Expects a drop item and position to be set through setDropIndicator or insertItem.
		gc.setForeground(ThemeResources.colorHex21C0C0);
		Rectangle bounds = dropItem.getBounds();
		// Lines start after the indent column, which placeContents keeps off-screen.
		int indent = firstColumn.getWidth();
		bounds.width = tree.getSize().x;
		gc.setLineWidth(3);
		switch (dropPosition) {
			case BEFORE:
				gc.drawLine(indent, bounds.y, tree.getSize().x, bounds.y);
				break;
			case BELOW:
				gc.drawLine(indent, bounds.y + bounds.height, tree.getSize().x, bounds.y + bounds.height);
				break;
			case INTO:
				gc.setLineWidth(1);
				// INTO draws a one-pixel box around the item, leaving out the vertical scroll
				// bar's width while it is visible.
				gc.drawRectangle(indent, bounds.y, tree.getSize().x - indent - 1 - (getVerticalScrollBar().getVisible() ? getVerticalScrollBar().getThickness() : 0),
						bounds.height);
				break;
			default:
				break;
		}
	}

	/**
	 * Scrolls only when the item is out of view: up to its top when it is above the view or taller
	 * than the viewport, down so its bottom shows when it is below.
	 */
	public void scrollToItem(TreeItem item)
	{
		int itemY = item.getBounds().y;
		int itemHeight = item.getBounds().height;
		int viewportHeight = viewport.getSize().y;

		if (itemY < getVerticalScrollBar().getSelection() || itemHeight > viewportHeight) {
			getVerticalScrollBar().setSelection((float) itemY);
		} else if (itemY + itemHeight > getVerticalScrollBar().getSelection() + viewportHeight) {
			// With an item at y 230, height 23 and viewport 100, the offset 153 is not a multiple
			// of the increment 23, so the selection goes to 153 + 23 = 176.
			if ((itemY - viewportHeight + itemHeight) % getVerticalScrollBar().getIncrement() == 0) {
				getVerticalScrollBar().setSelection((float) (itemY - viewportHeight + itemHeight));
			} else {
				getVerticalScrollBar().setSelection((float) (itemY - viewportHeight + itemHeight + itemHeight));
			}
		}
	}

	public int getRowHeight()
	{
		return rowHeight;
	}

	/**
	 * Also sets the vertical scroll step to one row.
	 */
	public void setRowHeight(int rowHeight)
	{
		this.rowHeight = rowHeight;
		getVerticalScrollBar().setIncrement(rowHeight);
	}

	/**
	 * Keeps the scroll step at the row height, which the measure listener gives the rows, after
	 * columns or items change.
	 */
	private void updateRowHeight()
	{
		setRowHeight(rowHeight);
	}

	private void paintColumnSeparators(GC gc)
	{
		// Draws a line at the right edge of each column in display order, except the last; widths
		// 20, 5 and 100 give lines at x 19 and 24.
		int lastColumnEnd = 0;
		gc.setAlpha(lineAlpha);
		gc.setForeground(lineColor);
		int[] columnOrder = tree.getColumnOrder();
		for (int i = 0; i < columnOrder.length - 1; i++) {
			lastColumnEnd += tree.getColumn(columnOrder[i]).getWidth();
			gc.drawLine(lastColumnEnd - 1, 0, lastColumnEnd - 1, tree.getSize().y);
		}
	}

	public boolean isExpandButtonVisible()
	{
		return expandButtonVisible;
	}

	public void setExpandButtonVisible(boolean visible)
	{
		this.expandButtonVisible = visible;
	}

	/**
	 * A redraw is needed because the indicator is painted only during the tree's paint.
	 */
	public void setDropIndicator(TreeItem item, DropPosition position)
	{
		dropItem = item;
		dropPosition = position;
		tree.redraw();
	}

	public void setAutoLayout(boolean autoLayout)
	{
		this.autoLayout = autoLayout;
	}

	/**
	 * Only sets the flag; the listeners read it through isRefreshPending.
	 */
	public void markForRefresh()
	{
		refreshPending = true;

	}

	public void addSelectionListener(SelectionListener listener)
	{
		tree.addSelectionListener(listener);
	}

	public void addTreeListener(TreeListener listener)
	{
		tree.addTreeListener(listener);
	}

	public void clearItem(int index, boolean all)
	{
		tree.clear(index, all);
	}

	public void clearAllItems(boolean all)
	{
		tree.clearAll(all);
	}

	public void deselectItem(TreeItem item)
	{
		tree.deselect(item);
	}

	public void deselectAll()
	{
		tree.deselectAll();
	}

	public TreeItem getItemAt(int index)
	{
		return tree.getItem(index);
	}

	public TreeItem getItemAt(Point point)
	{
		return tree.getItem(point);
	}

	public int getItemCount2()
	{
		return tree.getItemCount();
	}

	public TreeItem[] getItems()
	{
		return tree.getItems();
	}

	public TreeItem getParentItem2()
	{
		return tree.getParentItem();
	}

	public TreeItem[] getSelection()
	{
		return tree.getSelection();
	}

	public int getSelectionCount()
	{
		return tree.getSelectionCount();
	}

	public int indexOfItem(TreeItem item)
	{
		return tree.indexOf(item);
	}

	public void removeAllItems()
	{
		tree.removeAll();
	}

	public void removeSelectionListener(SelectionListener listener)
	{
		tree.removeSelectionListener(listener);
	}

	public void removeTreeListener(TreeListener listener)
	{
		tree.removeTreeListener(listener);
	}

	/**
	 * Creates no item; it only shows the drop indicator before or below the given item.
	 */
	public void insertItem(TreeItem item, boolean before)
	{
		setDropIndicator(item, before ? DropPosition.BEFORE : DropPosition.BELOW);
	}

	public void setItemCount(int itemCount)
	{
		tree.setItemCount(itemCount);
	}

	public void selectItem(TreeItem item)
	{
		tree.select(item);
	}

	public void selectAll()
	{
		tree.selectAll();
	}

	public void setSelectedItem(TreeItem selectedItem)
	{
		tree.setSelection(selectedItem);
	}

	public void setSelectedItems(TreeItem[] selection)
	{
		tree.setSelection(selection);
	}

	@Override
	public void addKeyListener(KeyListener listener)
	{
		tree.addKeyListener(listener);
	}

	@Override
	public void removeKeyListener(KeyListener listener)
	{
		tree.removeKeyListener(listener);
	}

	public boolean isOverExpandCollapse(Point point)
	{
		return tree.isMouseOverExpandCollapseBounds(point);
	}

	public TreeColumn getFirstColumn() 
	{
		return firstColumn;
	}

	public TreeColumn getSecondColumn()
	{
		return secondColumn;
	}

	/**
	 * The tree is disposed after the super call only if it is still alive.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		if (!tree.isDisposed()) {
			tree.dispose();
		}
	}

	// Accessors used by the listener classes of this package

	static PTree2 getTree(PTree owner) {
		// Package accessors that let the listener classes read and set this tree's private state
		// and call its paint methods.
		return owner.tree;
	}

	static TreeColumn getFirstColumn(PTree owner) {
		return owner.firstColumn;
	}

	static Composite getHeaderComposite(PTree owner) {
		return owner.headerComposite;
	}

	static TreeItem getDropItem(PTree owner) {
		return owner.dropItem;
	}

	static TreeItem getRootItemOf(PTree owner, TreeItem item) {
		return owner.getRootItem(item);
	}

	static Color getEvenRowBackground(PTree owner) {
		return owner.evenRowBackground;
	}

	static Color getOddRowBackground(PTree owner) {
		return owner.oddRowBackground;
	}

	static Color getSelectionBackground(PTree owner) {
		return owner.selectionBackground;
	}

	static Color getLineColor(PTree owner) {
		return owner.lineColor;
	}

	static int getLineAlpha(PTree owner) {
		return owner.lineAlpha;
	}

	static int getRowHeight(PTree owner) {
		return owner.rowHeight;
	}

	static boolean isGridLinesVisible(PTree owner) {
		return owner.gridLinesVisible;
	}

	static boolean isSelectionHighlight(PTree owner) {
		return owner.selectionHighlight;
	}

	static boolean isTraverseEnabled(PTree owner) {
		return owner.traverseEnabled;
	}

	static void setTraverseEnabled(PTree owner, boolean traverseEnabled) {
		owner.traverseEnabled = traverseEnabled;
	}

	static boolean isTraverseFocused(PTree owner) {
		return owner.isFocusedByTraverse();
	}

	static boolean isRefreshPending(PTree owner) {
		return owner.refreshPending;
	}

	static void setRefreshPending(PTree owner, boolean refreshPending) {
		owner.refreshPending = refreshPending;
	}

	static boolean isLayoutPending(PTree owner) {
		return owner.layoutPending;
	}

	static void setLayoutPending(PTree owner, boolean layoutPending) {
		owner.layoutPending = layoutPending;
	}

	static void paintCell(PTree owner, TreeItem item, GC gc, boolean selected, int columnIndex) {
		owner.paintCell(item, gc, selected, columnIndex);
	}

	static void paintRowBackgrounds(PTree owner, GC gc) {
		owner.paintRowBackgrounds(gc);
	}

	static void paintSelectionIndicator(PTree owner, GC gc) {
		owner.paintSelectionIndicator(gc);
	}

	static void paintColumnSeparators(PTree owner, GC gc) {
		owner.paintColumnSeparators(gc);
	}

	/**
	 * With the odd/even style the rows alternate the theme's two row backgrounds, without it every
	 * row takes the even row background.
	 */
	public void setOddEvenStyle(boolean oddEvenStyle)
	{
		// Off copies the even color into the odd one; on restores the theme's odd color, not one
		// given through setOddRowBackground.
		oddRowBackground = oddEvenStyle ? getTheme().getTreeOddRowBackground() : evenRowBackground;
		tree.redraw();
	}

	/**
	 * Adds the check column when the tree has none yet.
	 */
	public void setCheckable(boolean checkable)
	{
		// Passing false leaves an existing check column in place.
		if (checkable && getCheckColumn() == null)
			addColumn(new ActiveImageColumn(this, CHECK_COLUMN_ID, CHECK_OFF_IMAGE, CHECK_ON_IMAGE));
	}
}
