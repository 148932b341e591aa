/*
 * Builds a themed table control out of a native SWT Table that is hosted in a scrollable
 * composite, with a separate header strip of labels above it in place of the native header. The
 * table is created without native scrolling or check boxes: the outer composite scrolls it, and
 * the SWT.CHECK style is turned into an ActiveImageColumn. Rows, empty space and column lines are
 * drawn by listener classes in this package, which read this object's private state through the
 * static accessors near the end. Column titles, header groups and item text stay tied through the
 * columns list, while the Column definitions refresh and paint every item. Scroll requests made
 * before the viewport has a height are kept in pendingIndex and carried out on the next table
 * resize.
 */
package com.synezo.pcontrols.ptable;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcolumn.ActiveImageColumn;
import com.synezo.pcontrols.pcolumn.Column;
import com.synezo.pcontrols.pcolumn.ColumnHost;
import com.synezo.pcontrols.pcolumn.ColumnWidget;
import com.synezo.pcontrols.scroll.ScrollableComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class PTable extends ScrollableComposite implements ColumnHost {

	/**
	 * Resource directory for this control: the theme's pcontrols directory followed by "ptable"
	 * and a path separator.
	 */
	public static final String PTABLE_DIR = ThemeResources.pcontrolsDir + "ptable" + File.separator;
	/**
	 * Name under which the check column is registered in createTable and found again by
	 * getCheckColumn.
	 */
	private static final String CHECK_COLUMN_KEY = "check";
	/**
	 * Data key under which setItemBackground stores a row's colour on its TableItem.
	 */
	private final String ITEM_BACKGROUND_KEY = "item_background_color";
	/**
	 * Data key on each TableColumn that points to its header Label; set in createColumnHeader and
	 * required by setColumnTitle.
	 */
	private final String COLUMN_LABEL_KEY = "column_header_label";

	/**
	 * Alpha for the column lines, on the GC scale of 0 (transparent) to 255 (opaque).
	 */
	private static final int GRID_ALPHA = 55;
	/**
	 * Pixel height of the header strip; it is added in computeSize and getViewportHeight, and
	 * layoutViewport writes the same 20 pixels as a literal, so both have to change together.
	 */
	private static final int HEADER_HEIGHT = 20;

	private boolean headerVisible = true;
	private boolean sortEnabled = true;
	private boolean autoSelect = true;

	/**
	 * Row to scroll to once the viewport has a height; -1 means nothing is pending.
	 */
	private int pendingIndex = -1;
	/**
	 * Height of one row in pixels, also used as the vertical scroll increment, so one scroll step
	 * moves exactly one row.
	 */
	private int rowHeight;
	/**
	 * Both flags are only read and written by the package listeners through the static accessors
	 * below.
	 */
	private boolean suppressSelection = false;
	private boolean autoScroll = true;

	/**
	 * Strip that holds one label group per column; its GridLayout gains one grid column for each
	 * column added.
	 */
	private Composite header;
	protected Table table;

	private Color backgroundColor;
	private Color selectionColor;
	private Color gridLineColor;
	private Color evenRowColor;
	private Color oddRowColor;

	/**
	 * Native columns created by the title-based addColumn; addItem maps text position i to
	 * columns.get(i).
	 */
	private List<TableColumn> columns;
	/**
	 * Column definitions that refresh each new item in styleItem and paint each row; columns added
	 * as Column objects appear only here.
	 */
	private List<Column> columnDefinitions;

	/**
	 * Check images cached from the theme by setThemeStyles and handed to the check column in
	 * refreshStyle.
	 */
	private Image checkImage;
	private Image uncheckImage;
	private Image checkDisabledImage;
	private Image uncheckDisabledImage;

	public PTable(final PComposite parent, final int style) {
		this(parent, style, null);
	}

	public PTable(final PComposite parent, final int style, ThemeVariant themeVariant) {
		super(parent, style, false, themeVariant);

		// Set after the super constructor so the scroll bar increment can be matched to it;
		// horizontal scrolling moves 10 pixels per step.
		rowHeight = 23;
		getVerticalScrollBar().setIncrement(rowHeight);
		getHorizontalScrollBar().setIncrement( 10);
	}

	@Override
	public Point computeSize(final int wHint, final int hHint, final boolean changed) {
		// The header lies outside the size the superclass computes, so its height is added only
		// while it is visible.
		Point superSize = super.computeSize(wHint, hHint, changed);
		int headerHeight = (header.getVisible()) ? HEADER_HEIGHT : 0;
		return new Point(superSize.x, superSize.y + headerHeight);
	}

	@Override
	protected void installContents(final PComposite superComposite) {
		// Both lists must exist before createTable, because a table with SWT.CHECK adds its check
		// column, and so writes to columnDefinitions, during creation.
		columns = new ArrayList<>();
		columnDefinitions = new ArrayList<>();
		createTable(superComposite);
	}

	@Override
	protected PComposite createViewport() {
		// The header is created before the viewport so that it exists before any column can be
		// added, since createColumnHeader writes into it.
		header = createHeader();
		return super.createViewport();
	}

	private Composite createHeader() {
		Composite header = new Composite(this, SWT.NONE);
		// INHERIT_FORCE makes the label groups show the header background that refreshStyle sets.
		header.setBackgroundMode(SWT.INHERIT_FORCE);

		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gd.heightHint = HEADER_HEIGHT;
		header.setLayoutData(gd);

		// Starts with zero grid columns; zero margins and spacing let each group's width line up
		// with its table column.
		GridLayout gl = new GridLayout(0, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.horizontalSpacing = 0;
		header.setLayout(gl);

		return header;
	}

	private Table createTable(final PComposite parent) {
		// The native table never scrolls itself; the caller's style is kept, except that CHECK and
		// HIDE_SELECTION are removed, as check boxes come from an ActiveImageColumn added further
		// down.
		int styles = SWT.FULL_SELECTION | SWT.NO_SCROLL;
		styles |= style & ~SWT.CHECK & ~SWT.HIDE_SELECTION;

		table = new Table(parent, styles);
		table.setToolTipText("");
		table.setLinesVisible(false);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		table.addControlListener(new ControlListener() {

			@Override
			public void controlResized(final ControlEvent e) {
				// A scroll requested while the viewport had no height is carried out here;
				// update() flushes pending paints first so the item bounds are current.
				if(pendingIndex != -1) {
					table.update();
					scrollToPendingItem();
				}
			}

			@Override
			public void controlMoved(final ControlEvent e) { /*nothing to implement*/ }
		});

		table.addSelectionListener(new ItemSelectionListener(this));
		table.addPaintListener(new TablePaintListener(this));
		// Row height, backgrounds and text are drawn by these custom-draw listeners rather than by
		// the native table.
		table.addListener(SWT.MeasureItem, new RowHeightListener(this));
		table.addListener(SWT.EraseItem, new RowBackgroundListener(this));
		table.addListener(SWT.PaintItem, new RowFontListener(this));

		// Arrow keys get their own handling only in single-selection mode, and the space key only
		// when a check column exists.
		if((style & SWT.SINGLE) != 0) {
			table.addKeyListener(new ArrowKeyListener(this));
		}
		if((style & SWT.CHECK) != 0) {
			addColumn(new ActiveImageColumn(this, CHECK_COLUMN_KEY, null, null));
			table.addKeyListener(new SpaceKeyListener(this));
		}

		return table;
	}

	private TableItem getSelectedOrFirstItem() {
		if (autoSelect) {
			return getItem(getSelectionIndex());
		} else {
			if (getItemCount() > 0) {
				return getItems()[0];
			} else {
				return null;
			}
		}
	}

	@Override
	protected Control getFocusControl() {
		return table;
	}

	@Override
	protected boolean isTraversable() {
		return true;
	}

	public Table getTable() {
		return table;
	}

	@Override
	protected void drawTraverseFeedback() {
		// Both only redraw the table, so focus feedback comes from the next paint.
		table.redraw();
	}

	@Override
	protected void removeTraverseFeedback() {
		table.redraw();
	}

	public TableColumn addColumn(final String title, final int width, final boolean resizable, final int alignment) {
		// The native column gets its header group, is recorded for item text mapping, and then the
		// layout is refreshed.
		TableColumn column = new TableColumn(table, alignment);
		column.setText(title);
		column.setWidth(width);
		column.setResizable(resizable);
		createColumnHeader(column);
		columns.add(column);
		updateLayout();
		return column;
	}

	public void setColumnTitle(final TableColumn column, final String title) {
		// Columns without a header label are left unchanged, and so is their native text.
		if(column.getData(COLUMN_LABEL_KEY) instanceof Label) {
			Label label = (Label)column.getData(COLUMN_LABEL_KEY);
			column.setText(title);
			label.setText(title);
		}
	}

	private void createColumnHeader(final TableColumn column) {
		((GridLayout)header.getLayout()).numColumns++;
		column.setToolTipText("");

		Composite grp = new Composite(header, SWT.NONE);
		// The group starts at the column's width at this moment; its GridData is handed to
		// ColumnResizeListener2 along with the column.
		GridData gd = new GridData(column.getWidth(), HEADER_HEIGHT);
		grp.setLayoutData(gd);
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 5;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		grp.setLayout(layout);

		Label label = new Label(grp, SWT.NONE);
		label.setForeground(ThemeResources.columnHeaderForeground);
		label.setFont(ThemeResources.openSansRegularBold8);
		label.setText(column.getText());
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		column.setData(COLUMN_LABEL_KEY, label);

		// One-pixel canvas at the right end of the group, painted by an OverlayPaintListener; it
		// and the label both receive the resize listener's mouse events.
		Canvas canvas = new Canvas(grp, SWT.NONE);
		canvas.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
		((GridData)canvas.getLayoutData()).widthHint = 1;
		canvas.addPaintListener(new OverlayPaintListener(this, canvas));

		ColumnResizeListener listener = new ColumnResizeListener(column);
		label.addMouseListener(listener);
		label.addMouseMoveListener(listener);
		canvas.addMouseListener(listener);
		canvas.addMouseMoveListener(listener);

		column.addControlListener(new ColumnResizeListener2(this, gd, column));
		// Disposing the column passes the header group to ColumnDisposeListener; the header mouse
		// listener is attached to the label only.
		column.addDisposeListener(new ColumnDisposeListener(this, grp));
		label.addMouseListener(new HeaderMouseListener(this, column));
	}

	public TableItem addItem(final String text, final int column) {
		return addItem(text, column, -1);
	}

	public TableItem addItem(final String text, final int style, final int column) {
		String[] itemText = new String[1];
		itemText[0] = text;
		return addItem(itemText, style, column);
	}

	public TableItem addItem(final String[] itemText, final int column) {
		return addItem(itemText, column, -1);
	}

	public TableItem addItem(final String[] itemText, final int style, final int column) {
		TableItem item;
		// With -1 the item is appended; any other value is used as the index at which the new row
		// is inserted.
		if(column == -1) {
			item = new TableItem(table, style);
		} else {
			item = new TableItem(table, style, column);
		}

		// Text position i goes to the column recorded i-th by the title-based addColumn, so
		// itemText must not be longer than that list or get throws IndexOutOfBoundsException.
		for(int i = 0; i < itemText.length; ++i) {
			String text = itemText[i];
			item.setText(table.indexOf(columns.get(i)), text);
		}

		styleItem(item);

		updateLayout();
		return item;
	}

	public TableItem[] addItems(final String[] itemText, final int style) {
		// Creates one row per string, each filling only the first recorded column; null strings
		// become "", and the layout is refreshed once after every row exists.
		TableItem[] items = new TableItem[itemText.length];

		for(int i = 0; i < itemText.length; ++i) {
			String text = itemText[i];

			if(text == null) {
				text = "";
			}

			int index = table.indexOf(columns.get(0));

			TableItem item = new TableItem(table, style);
			item.setText(index, text);
			item.setFont(table.getFont());
			styleItem(item);
			items[i] = item;
		}

		updateLayout();
		return items;
	}

	/**
	 * Builds one SkippableTableItem per string in the first recorded column; checked must hold at
	 * least as many entries as itemText.
	 */
	public TableItem[] addCheckItems(final String[] itemText, final boolean[] checked, final int style) {
		TableItem[] items = new TableItem[itemText.length];

		for(int i = 0; i < itemText.length; ++i) {
			int index = table.indexOf(columns.get(0));

			SkippableTableItem item = new SkippableTableItem(table, style);
			item.setText(index, itemText[i] == null ? "" : itemText[i]);
			item.setFont(table.getFont());
			styleItem(item);
			// Applied after styleItem so the skipped foreground replaces the theme foreground that
			// styleItem just set.
			if(checked[i]) {
				item.setSkipped(true);
				item.setForeground(getTheme().getSkippedItemForeground());
			}
			items[i] = item;
		}

		return items;
	}

	/**
	 * Gives a new row the theme foreground and font, then lets every Column definition refresh its
	 * cell, so column state is applied to rows added later as well.
	 */
	private void styleItem(final TableItem item) {
		item.setForeground(getTheme().getItemForeground());
		item.setFont(ThemeResources.openSansRegular8Alt);

		for(Column column : getColumns()) {
			column.refreshItem(item);
		}
	}

	public void setItemBackground(final TableItem item, final Color color) {
		// The colour is only stored on the item, and the redraw makes the paint listeners show it.
		item.setData(ITEM_BACKGROUND_KEY, color);
		table.redraw();
	}

	public void setItemForeground(final TableItem item, final Color color) {
		item.setForeground(color);
	}

	@Override
	public ColumnWidget getWidget() {
		// Returns a new PTableColumn on each call.
		return new PTableColumn(this);
	}

	@Override
	public Control getControl() {
		return table;
	}

	@Override
	public PComposite getComposite() {
		return this;
	}

	@Override
	public List<Column> getColumns() {
		return columnDefinitions;
	}

	@Override
	public Column getColumn(final String key) {
		// Linear search by name; the first match wins, and null is returned when no column has
		// that name.
		for(Column column : columnDefinitions) {
			if(column.getName().equals(key)) {
				return column;
			}
		}
		return null;
	}

	@Override
	public void addColumn(final Column column) {
		columnDefinitions.add(column);
		// The column's header must be a TableColumn; the column is not added to the columns list,
		// so addItem text never maps to it.
		createColumnHeader((TableColumn)column.getHeader());
	}

	public ActiveImageColumn getCheckColumn() {
		return (ActiveImageColumn)getColumn(CHECK_COLUMN_KEY);
	}

	@Override
	protected void setThemeStyles() {
		super.setThemeStyles();
		// Caches the theme colours and images in fields that the paint listeners read through the
		// static accessors.
		backgroundColor = getTheme().getBackgroundColor();
		selectionColor = getTheme().getSelectionColor();
		gridLineColor = getTheme().getGridColor();
		evenRowColor = getTheme().getEvenRowColor();
		oddRowColor = getTheme().getOddRowColor();
		checkImage = getTheme().getCheckImage();
		uncheckImage = getTheme().getUncheckImage();
		checkDisabledImage = getTheme().getCheckDisabledImage();
		uncheckDisabledImage = getTheme().getUncheckDisabledImage();
	}

	@Override
	protected void refreshStyle() {
		super.refreshStyle();
		// Only a table built with SWT.CHECK has a check column; it receives the cached images and
		// is refreshed.
		ActiveImageColumn checkColumn = getCheckColumn();
		if(checkColumn != null) {
			checkColumn.setActiveImage(checkImage);
			checkColumn.setInactiveImage(uncheckImage);
			checkColumn.setDisabledActiveImage(checkDisabledImage);
			checkColumn.setDisabledInactiveImage(uncheckDisabledImage);
			checkColumn.refresh();
		}
		header.setBackground(getTheme().getHeaderColor());
	}

	private boolean hasCheckColumn() {
		return (getCheckColumn() != null);
	}

	public Color getOddRowColor() {
		return oddRowColor;
	}

	public Color getEvenRowColor() {
		return evenRowColor;
	}

	/**
	 * These setters only store the colour; nothing is redrawn until the next paint.
	 */
	public void setOddRowColor(final Color oddRowColor) {
		this.oddRowColor = oddRowColor;
	}

	public void setEvenRowColor(final Color evenRowColor) {
		this.evenRowColor = evenRowColor;
	}

	public void setBackgroundColor(final Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setSelectionColor(final Color selectionColor) {
		this.selectionColor = selectionColor;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(final int rowHeight) {
		// Keeps the scroll increment equal to the row height, so one scroll step still moves one
		// row.
		this.rowHeight = rowHeight;
		getVerticalScrollBar().setIncrement(rowHeight);
	}

	public boolean isSortEnabled() {
		return sortEnabled;
	}

	public void setSortEnabled(final boolean sortEnabled) {
		this.sortEnabled = sortEnabled;
	}

	public boolean isHeaderVisible() {
		return headerVisible;
	}

	public void setHeaderVisible(final boolean headerVisible) {
		this.headerVisible = headerVisible;
		// computeSize, getViewportHeight, getVerticalBarOrigin, placeContents and layoutViewport
		// all read the header's visibility, so the change reaches sizing and layout.
		header.setVisible(headerVisible);
	}

	public boolean isAutoSelect() {
		return autoSelect;
	}

	public void setAutoSelect(final boolean autoSelect) {
		this.autoSelect = autoSelect;
	}

	@Override
	public int getContentWidth() {
		return getItemCount() * rowHeight;
	}

	@Override
	public int getContentHeight() {
		return table.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
	}

	@Override
	protected Point getVerticalBarOrigin() {
		Point bo = super.getVerticalBarOrigin();
		// While the header shows, the vertical bar starts at the header's top and so spans the
		// header as well.
		if(header.getVisible()) {
			bo.y = header.getLocation().y;
		}
		return bo;
	}

	@Override
	protected int getViewportHeight() {
		int viewportHeight = super.getViewportHeight();
		if(header.getVisible()) {
			viewportHeight += HEADER_HEIGHT;
		}
		return viewportHeight;
	}

	@Override
	protected void placeContents(final boolean force) {
		super.placeContents(force);
		if(header.getVisible()) {
			// The header shifts left by the horizontal scroll position so that its labels stay
			// over their columns; redraw then update paints it at once.
			int x = (int)-getHorizontalScrollBar().getSelection();
			header.setLocation(x, 0);
			header.redraw();
			header.update();
		}
	}

	@Override
	protected void layoutViewport() {
		if(header.getVisible()) {
			Point size = getSize();
			// The header is as wide as the table's preferred width from getContentHeight, or, with
			// autoSize, at least as wide as this control; the viewport starts below it.
			int w = getContentHeight();
			if(autoSize) {
				w = Math.max(w, size.x);
			}
			header.setSize(w, HEADER_HEIGHT);
			viewport.setBounds(0, 20, size.x, size.y - 20);
		} else {
			super.layoutViewport();
		}
	}

	private void paintItemColumns(final TableItem item, final GC gc, final boolean paintOverlay) {
		for(Column column : getColumns()) {
			column.paint(item, gc);
		}
	}

	private void paintEmptyRows(final GC gc) {
		// Fills the space below the last item with rows that keep the alternation. Example: a
		// 100-pixel viewport with 23-pixel rows gives about 4.35 rows; with 2 items, rows 2, 3 and
		// 4 are painted, row 2 in the even colour, and row 4 is painted at full height.
		float paintableRows = (float)getViewport().getSize().y / rowHeight;
		for(int i=table.getItemCount(); i<paintableRows; ++i) {
			gc.setBackground((i % 2 == 0)?evenRowColor:oddRowColor);
			gc.fillRectangle(0, i * rowHeight, table.getSize().x, rowHeight);
		}
	}

	private void paintColumnLines(final GC gc) {
		TableColumn[] columns = table.getColumns();
		int x = 0;
		gc.setAlpha(GRID_ALPHA);
		gc.setForeground(gridLineColor);
		for(int i=0; i<columns.length; ++i) {
			// Lines sit on the last pixel of each column, from cumulative widths. Example: widths
			// 100 and 50 give lines at x 99 and 149.
			x += columns[i].getWidth();
			gc.drawLine(x - 1, 0, x - 1, table.getSize().y);
		}
	}

	public void scrollToSelection() {
		int index = table.getSelectionIndex();
		// Nothing is selected, so there is nothing to scroll to.
		if(index == -1) {
			return;
		}
		TableItem item = table.getItem(index);
		if(item != null) {
			scrollToItem(item);
		}
	}

	public void scrollToItem(final TableItem item) {
		int y = item.getBounds().y;
		int h = item.getBounds().height;
		int vy = viewport.getSize().y;

		// An item above the visible part, or one taller than the viewport, is scrolled to its top.
		// An item below it is scrolled down: when y - vy + h is a multiple of the increment the
		// bar moves exactly that far (y 230, h 23, vy 207 gives 46), otherwise it moves one row
		// height further.
		if(y < getVerticalScrollBar().getSelection() || h > vy) {
			getVerticalScrollBar().setSelection((float) y);

		} else if(y + h > getVerticalScrollBar().getSelection() + vy) {
			if(((y - vy) + h) % getVerticalScrollBar().getIncrement() == 0) {
				getVerticalScrollBar().setSelection((float) (y - vy + h));
			} else {
				getVerticalScrollBar().setSelection((float) (y - vy + h + h));
			}
		}
	}

	private void scrollToPendingItem() {
		// Out-of-range indexes are ignored, but the pending index is cleared in every case, so a
		// request is acted on at most once.
		if(pendingIndex >= 0 && pendingIndex < getItemCount() && table.getItem(pendingIndex) != null) {
			int y = pendingIndex * rowHeight;
			getVerticalScrollBar().setSelection((float) y);
		}
		pendingIndex = -1;
	}

	public void setPendingIndex(final int pendingIndex) {
		this.pendingIndex = pendingIndex;
		Point viewportSize = viewport.getSize();
		// A viewport with no height yet has not been laid out, so the scroll waits for the table's
		// next resize.
		if(viewportSize.y != 0) {
			scrollToPendingItem();
		}
	}

	public void addSelectionListener(final SelectionListener listener) {
		table.addSelectionListener(listener);
	}

	public void removeSelectionListener(final SelectionListener listener) {
		table.removeSelectionListener(listener);
	}

	public void clearIndex(final int index) {
		table.clear(index);
	}

	public void clearIndices(final int[] indices) {
		table.clear(indices);
	}

	public void clearRange(final int start, final int end) {
		table.clear(start, end);
	}

	public void clearAll() {
		table.clearAll();
	}

	public void deselectIndex(final int index) {
		table.deselect(index);
	}

	public void deselectIndices(final int[] indices) {
		table.deselect(indices);
	}

	public void deselectRange(final int start, final int end) {
		table.deselect(start, end);
	}

	public void deselectAll() {
		table.deselectAll();
	}

	public void removeIndex(final int index) {
		// Removing rows refreshes the layout; clearing, selecting and deselecting do not.
		table.remove(index);
		updateLayout();
	}

	public void removeIndices(final int[] indices) {
		table.remove(indices);
		updateLayout();
	}

	public void removeRange(final int start, final int end) {
		table.remove(start, end);
		updateLayout();
	}

	public void removeAllItems() {
		table.removeAll();
		updateLayout();
	}

	public void selectIndex(final int index) {
		table.select(index);
	}

	public void selectIndices(final int[] indices) {
		table.select(indices);
	}

	public void selectRange(final int start, final int end) {
		table.select(start, end);
	}

	public void selectAll() {
		table.selectAll();
	}

	// getters

	public TableColumn getColumnAt(final int index) {
		return table.getColumn(index);
	}

	public int getColumnCount() {
		return table.getColumnCount();
	}

	public int[] getColumnOrder() {
		return table.getColumnOrder();
	}

	public TableColumn[] getTableColumns() {
		return table.getColumns();
	}

	public int getItemCount() {
		return table.getItemCount();
	}

	public TableItem[] getItems() {
		return table.getItems();
	}

	public TableItem getItem(final int index) {
		return table.getItem(index);
	}

	public TableItem getItemAt(final Point point) {
		return table.getItem(point);
	}

	public int getGridLineWidth() {
		return table.getGridLineWidth();
	}

	public TableItem[] getSelectedItems() {
		return table.getSelection();
	}

	public int getSelectionCount() {
		return table.getSelectionCount();
	}

	public int getSelectionIndex() {
		return table.getSelectionIndex();
	}

	public int[] getSelectionIndices() {
		return table.getSelectionIndices();
	}

	public TableColumn getSortColumn() {
		return this.table.getSortColumn();
	}

	public int getSortDirection() {
		return table.getSortDirection();
	}

	public int indexOfColumn(final TableColumn column) {
		return table.indexOf(column);
	}

	public int indexOfItem(final TableItem item) {
		return table.indexOf(item);
	}

	public boolean isSelected(final int index) {
		return table.isSelected(index);
	}

	// setters

	public void setColumnOrder(final int[] order) {
		table.setColumnOrder(order);
	}

	public void setSelectedIndex(final int index) {
		table.setSelection(index);
		scrollToSelection();

		// On high-DPI displays (the GefUtilities flag, or a horizontal DPI above 96), selecting
		// the last row resets the top index to 0 after scrolling.
		if((GefUtilities.hiDpi || Display.getDefault().getDPI().x > 96)
				&& table.getItemCount() >= 1 && index == table.getItemCount() -1){
			this.getTable().setTopIndex(0);
		}
	}

	public void setSelectedIndices(final int[] indices) {
		table.setSelection(indices);
		scrollToSelection();
	}

	public void setSelectionRange(final int start, final int end) {
		table.setSelection(start, end);
		scrollToSelection();
	}

	public void setSelectedItem(final TableItem item) {
		table.setSelection(item);
		scrollToSelection();

		if((GefUtilities.hiDpi || Display.getDefault().getDPI().x > 96)
				&& table.getItemCount() >= 1 && this.getTable().indexOf(item) == table.getItemCount() -1){
			this.getTable().setTopIndex(0);
		}
	}

	public void setSelectedItems(final TableItem[] items) {
		table.setSelection(items);
		scrollToSelection();
	}

	public void setSortColumn(final TableColumn sortColumn) {
		table.setSortColumn(sortColumn);
	}

	public void setSortDirection(final int sortDirection) {
		table.setSortDirection(sortDirection);
	}

	@Override
	public void setFont(final Font newFont) {
		super.setFont(newFont);
		if (!this.font.equals(newFont)) {
			for(TableItem item: getItems()) {
				item.setFont(newFont);
			}
			table.setFont(newFont);
		}
	}

	public void setTableForeground(final Color foregroundColor) {
		// Colours the composite, every existing item and the table; items added later get the
		// theme foreground from styleItem instead.
		super.setForeground(foregroundColor);
		for(TableItem item: getItems()) {
			item.setForeground(foregroundColor);
		}
		table.setForeground(foregroundColor);
	}

	// Accessors used by the listener classes of this package

	static Composite getHeaderOf(final PTable table) {
		return table.header;
	}

	static boolean isAutoSelectOf(final PTable table) {
		return table.autoSelect;
	}

	static Color getSelectionColorOf(final PTable table) {
		return table.selectionColor;
	}

	static Color getBackgroundColorOf(final PTable table) {
		return table.backgroundColor;
	}

	static Color getGridLineColorOf(final PTable table) {
		return table.gridLineColor;
	}

	static Color getEvenRowColorOf(final PTable table) {
		return table.evenRowColor;
	}

	static Color getOddRowColorOf(final PTable table) {
		return table.oddRowColor;
	}

	static int getRowHeightOf(final PTable table) {
		return table.rowHeight;
	}

	static boolean hasTraverseFocus(final PTable table) {
		return table.isFocusedByTraverse();
	}

	static boolean isSuppressSelection(final PTable table) {
		return table.suppressSelection;
	}

	static void setSuppressSelection(final PTable table, final boolean suppressSelection) {
		table.suppressSelection = suppressSelection;
	}

	static boolean isAutoScroll(final PTable table) {
		return table.autoScroll;
	}

	static void setAutoScroll(final PTable table, final boolean autoScroll) {
		table.autoScroll = autoScroll;
	}

	static void paintItemColumnsOf(final PTable table, final TableItem item, final GC gc, final boolean paintOverlay) {
		table.paintItemColumns(item, gc, paintOverlay);
	}

	static void paintEmptyRowsOf(final PTable table, final GC gc) {
		table.paintEmptyRows(gc);
	}

	static void paintColumnLinesOf(final PTable table, final GC gc) {
		table.paintColumnLines(gc);
	}

	private TableItem hoverItem;
	/**
	 * Marker strip 5 pixels wide; the constant is a compile-time constant, so it is already set
	 * when this field is initialised.
	 */
	private final MarkerColumn markerColumn = new MarkerColumn(CHECK_MARKER_WIDTH);
	private static final int CHECK_MARKER_WIDTH = 5;

	/**
	 * Highlights the row under the mouse pointer by selecting it.
	 */
	public void setHoverItem(final TableItem item) {
		// Does nothing while hover highlighting is off or the pointer is still on the same row.
		// SWT's setSelection raises no selection event, so hovering does not notify selection
		// listeners.
		if (!hoverHighlight || item == hoverItem)
			return;
		hoverItem = item;
		if (item != null && !item.isDisposed())
			table.setSelection(item);
	}

	/**
	 * The marker strip at the right edge of the rows; hidden unless made visible.
	 */
	public MarkerColumn getMarkerColumn() {
		return markerColumn;
	}

	/**
	 * With the odd/even style the rows alternate the theme's two row colours, without it every
	 * row takes the even row colour.
	 */
	public void setOddEvenStyle(final boolean oddEvenStyle) {
		// Switching the style off copies the even colour into the odd one, and switching it on
		// takes the theme colour again, replacing any value set through setOddRowColor.
		oddRowColor = oddEvenStyle ? getTheme().getOddRowColor() : evenRowColor;
		table.redraw();
	}

	private boolean hoverHighlight = true;
	private boolean decorated = true;

	/**
	 * Whether the row under the mouse pointer is highlighted; on by default.
	 */
	public void setHoverHighlight(final boolean hoverHighlight) {
		this.hoverHighlight = hoverHighlight;
	}

	/**
	 * Whether the column lines are painted over the rows; on by default.
	 */
	public boolean isDecorated() {
		return decorated;
	}

	public void setDecorated(final boolean decorated) {
		this.decorated = decorated;
		table.redraw();
	}
}
