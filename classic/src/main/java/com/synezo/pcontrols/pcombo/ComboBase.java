/*
 * Builds a single-line text field with an optional leading icon, and a pop-up shell holding a
 * table that acts as its drop-down list. The items list holds one ListItem per table row, in the
 * same order, and selectedIndex points into both; every add, remove and select method keeps the
 * two in step. One PopupEventHandler instance is registered on the combo, the text field, the
 * pop-up shell and the table, and sends each event back to the matching handle*Event method here.
 * Focus, placeholder display and colours are handled together through drawFocus, refreshStyle and
 * applyPlaceholder. The drop-down is rebuilt whenever the combo's top-level shell is no longer the
 * pop-up's parent.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.gui.dialogs.ParameterComboBox;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.EVCStyledText;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcolumn.ImageColumn;
import com.synezo.pcontrols.ptable.FixedColumnSpec;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.pcontrols.ptable.SizedColumnSpec;
import com.synezo.pcontrols.ptable.SkippableTableItem;
import com.synezo.pcontrols.ptable.TableColumnLayout;
import com.synezo.pcontrols.scroll.ScrollPolicy;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * T is the type of the value each ListItem carries; getValue returns the value of the selected
 * item.
 */
public abstract class ComboBase<T> extends AbstractComboComposite {
    /**
     * The same bits are ORed into the table style in createDropDown and passed as the row style to
     * every table.addItem call.
     */
    private static final int DEFAULT_ROW_STYLE = 4;
    /**
     * Pixel width of the image column: 3 while no item has an image, and 25 once addItem(Image,
     * ...) or setItems2 adds a row that has one.
     */
    private int imageColumnWidth;
    private MouseListener mouseListener;
    private SelectionAdapter selectionAdapter;
    protected int visibleRowCount;
    private int dropDownWidth;
    private Composite dropDownBody;
    private Composite dropDownContent;
    protected EVCStyledText textField;
    protected Shell dropDownShell;
    protected PTable table;
    protected GridLayout mainLayout;
    /**
     * Set by a table Selection event just before the row is selected, so that the following close
     * request can be refused when the chosen row is skipped; setDropDownVisible clears it.
     */
    private boolean keepDropDownOpen;
    /**
     * True while the remembered focus listeners are registered on the text field; it stops
     * attachFocusListeners from registering them twice.
     */
    private boolean listenersAttached;
    /**
     * When false, resizing the combo no longer closes an open drop-down.
     */
    private boolean autoClose;
    /**
     * True from the first FocusIn that reaches handleFocusEvent until a FocusOut that leaves both
     * the text field and the table; it makes those events fire once per visit.
     */
    protected boolean hasFocusWithin;
    /**
     * Copies of the listeners given to addFocusListener, kept so they can be taken off the text
     * field while the drop-down has focus and put back when it closes.
     */
    private final List<FocusListener> focusListeners;
    /**
     * Listeners given to addSelectionListener3, kept so they can be added again to a table rebuilt
     * by setDropDownVisible.
     */
    private final List<SelectionListener> selectionListeners;
    private Label iconLabel2;

    private ImageColumn imageColumn;
    private Listener displayFilter;
    private Listener shellListener;
    private PComposite tableHolder;

    private String placeholderText;

    private boolean showingPlaceholder;

    /**
     * Kept parallel to the table rows: index i here describes table row i, which getValue and
     * removeItemAt depend on.
     */
    private List<ListItem<T>> items;
    /**
     * -1 means nothing is selected; otherwise it is a row index into both items and the table.
     */
    protected int selectedIndex;


    /**
     * Both constructors set the same defaults: 4 visible rows, a 225-pixel drop-down width, a
     * 3-pixel image column, auto close on, no placeholder and no selection.
     */
    public ComboBase(Composite parent, int style) {
        super(parent, style);
        items = new ArrayList<>();
        imageColumnWidth = 3;
        visibleRowCount = 4;
        dropDownWidth = 225;
        keepDropDownOpen = false;
        focusListeners = new ArrayList<FocusListener>();
        selectionListeners = new ArrayList<SelectionListener>();
        autoClose = true;
        if ((style & SWT.READ_ONLY) != 0) setReadOnly(false);
        showingPlaceholder = false;
        placeholderText = "";
        selectedIndex = -1;
    }

    /**
     * Same set-up as the two-argument constructor, with the theme variant passed on to the
     * superclass.
     */
    public ComboBase(Composite parent, int style, ThemeVariant theme) {
        super(parent, style, theme);
        items = new ArrayList<>();
        imageColumnWidth = 3;
        visibleRowCount = 4;
        dropDownWidth = 225;
        keepDropDownOpen = false;
        focusListeners = new ArrayList<FocusListener>();
        selectionListeners = new ArrayList<SelectionListener>();
        autoClose = true;
        if ((style & SWT.READ_ONLY) != 0) setReadOnly(false);
        showingPlaceholder = false;
        placeholderText = "";
        selectedIndex = -1;
    }


    @Override
    protected void createComposition() {
        // The superclass builds the main composition first, so the text field exists before
        // createDropDown registers listeners on it.
        super.createComposition();
        createDropDown(-1);
    }

    @Override
    protected void createContent(Composite parent) {
        // The content composite fills its parent and holds, in a two-column grid, the icon area on
        // the left and the text field on the right.
        Composite content = new Composite(parent, SWT.NONE);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        mainLayout = new GridLayout(2, false);
        mainLayout.marginWidth = 0;
        mainLayout.marginHeight = 0;
        // On macOS only, two pixels are added above the row.
        if (GefUtilities.macPlatform) {
            mainLayout.marginTop = 2;
        }
        mainLayout.horizontalSpacing = 0;
        content.setLayout(mainLayout);


        createIconArea(content);
        createTextField(content);
    }

    /**
     * Builds the icon container hidden and excluded from the layout, so it takes no space until
     * setIcon supplies an image.
     */
    private void createIconArea(Composite content) {
        Composite iconContainer = new Composite(content, SWT.NONE);
        GridData iconGridData = new GridData(SWT.FILL, SWT.FILL, false, false);
        // An excluded GridData makes GridLayout skip this cell, so the text field fills the full
        // width while no icon is set.
        iconGridData.exclude = true;
        iconContainer.setLayoutData(iconGridData);
        GridLayout iconLayout = new GridLayout(1, false);
        iconLayout.marginRight = 5;
        iconLayout.marginLeft = 4;
        iconLayout.marginWidth = 0;
        iconLayout.marginHeight = 0;
        iconLayout.horizontalSpacing = 0;
        iconLayout.verticalSpacing = 0;
        iconContainer.setLayout(iconLayout);
        iconContainer.setVisible(false);

        iconLabel2 = new Label(iconContainer, SWT.NONE);
        GridData iconLabelGridData = new GridData(SWT.FILL, SWT.CENTER, false, true);
        iconLabel2.setLayoutData(iconLabelGridData);
    }

    /**
     * Creates the text field inside the content composite and prepares the mouse and slider
     * listeners that setReadOnly adds or removes.
     */
    private void createTextField(Composite content) {
        // the text field is always single line, without border or scrollbars
        int textStyle = style & ~SWT.BORDER & ~SWT.MULTI & ~SWT.SEARCH & ~SWT.H_SCROLL & ~SWT.V_SCROLL
                | SWT.NO_SCROLL;

        textField = new EVCStyledText(content, textStyle | SWT.SINGLE);
        textField.setIndicatorStyle(3);
        GridData textFieldGridData = new GridData(SWT.FILL, SWT.CENTER, true, true);
        textField.setLayoutData(textFieldGridData);

        // These two listeners are only created here; setReadOnly decides whether the text field
        // receives them.
        mouseListener = new ComboMouseListener(this);
        selectionAdapter = new SliderSelectAdapter(this);
    }

    /**
     * Builds the pop-up shell as a child of the combo's current top-level shell, nesting body,
     * content, table holder and table. selectedIndex2 is a row to select again after a rebuild, or
     * -1 for none.
     */
    protected void createDropDown(int selectedIndex2) {
        // Its parent is getShell(), not this composite, so disposing the combo does not remove it;
        // dispose and the Dispose handler do that themselves.
        dropDownShell = new PopupShell(this, getShell(), SWT.NO_TRIM | SWT.ON_TOP);
        dropDownShell.setData("name", "com.synezo.pcontrols.pcombo.Shell");
        int style = getStyle();
        // The text direction bits of the combo are copied onto the table, so the list reads in the
        // same direction as the text.
        int tableStyle = SWT.FULL_SELECTION | SWT.NO_SCROLL | DEFAULT_ROW_STYLE;
        if ((style & SWT.FLIP_TEXT_DIRECTION) != 0) tableStyle |= SWT.FLIP_TEXT_DIRECTION;
        if ((style & SWT.RIGHT_TO_LEFT) != 0) tableStyle |= SWT.RIGHT_TO_LEFT;
        if ((style & SWT.LEFT_TO_RIGHT) != 0) tableStyle |= SWT.LEFT_TO_RIGHT;
        dropDownShell.setLayout(new GridLayout());
        ((GridLayout) dropDownShell.getLayout()).marginHeight = 0;
        ((GridLayout) dropDownShell.getLayout()).marginTop = 0;
        ((GridLayout) dropDownShell.getLayout()).marginWidth = 0;
        ((GridLayout) dropDownShell.getLayout()).verticalSpacing = 0;
        // The body's one-pixel bottom and right margins (and left under the WHITE contrast mode)
        // let its background, set to the popup border colour in refreshStyle, show as a border
        // around the content.
        dropDownBody = new Composite(dropDownShell, SWT.NONE);
        GridLayout dropDownBodyLayout = new GridLayout();
        dropDownBodyLayout.marginBottom = 1;
        dropDownBodyLayout.marginRight = 1;
        if (ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE)) dropDownBodyLayout.marginLeft = 1;
        dropDownBodyLayout.marginHeight = 0;
        dropDownBodyLayout.marginWidth = 0;
        dropDownBody.setLayout(dropDownBodyLayout);
        GridData dropDownBodyGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        dropDownBody.setLayoutData(dropDownBodyGridData);

        // A one-pixel margin on every side separates the popup background of this composite from
        // the table inside it.
        dropDownContent = new Composite(dropDownBody, SWT.NONE);
        GridLayout dropDownContentLayout = new GridLayout();
        dropDownContentLayout.marginHeight = 1;
        dropDownContentLayout.marginWidth = 1;
        dropDownContent.setLayout(dropDownContentLayout);
        GridData dropDownContentGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        dropDownContent.setLayoutData(dropDownContentGridData);

        tableHolder = new PComposite(dropDownContent, SWT.NONE, this.getTheme().getVariant());
        tableHolder.setLayout(new GridLayout());
        ((GridLayout) tableHolder.getLayout()).marginHeight = 0;
        ((GridLayout) tableHolder.getLayout()).marginWidth = 0;
        ((GridLayout) tableHolder.getLayout()).verticalSpacing = 0;
        ((GridLayout) tableHolder.getLayout()).horizontalSpacing = 0;
        GridData tableHolderGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        tableHolder.setLayoutData(tableHolderGridData);

        // Both table scroll bars are switched off; getListHeight sizes the table to at most
        // visibleRowCount rows instead.
        table = new PTable(tableHolder, tableStyle);
        table.getVerticalScrollBar().setPolicy(ScrollPolicy.NEVER);
        table.getHorizontalScrollBar().setPolicy(ScrollPolicy.NEVER);
        table.setBackgroundImage(null);
        GridData tableGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        table.setLayoutData(tableGridData);

        table.getTable().addMouseMoveListener(new TableMouseMoveListener(this));
        table.setSortEnabled(false);
        table.setHeaderVisible(false);
        table.setToolTipText("");
        // The text column is added first, at index 0, and the image column second, at index 1;
        // item text is read from column 0 throughout the class.
        TableColumn column = table.addColumn("content", 100, false, SWT.LEFT);
        imageColumn = new ImageColumn(table, "image");
        table.addColumn(imageColumn);
        // Displays the image column (index 1) before the text column (index 0) without changing
        // their indices.
        table.setColumnOrder(new int[]{1, 0});
        TableColumnLayout tableLayout = new TableColumnLayout(table);
        table.setLayout(tableLayout);
        // The image column starts at a fixed 3 pixels; addItem(Image, ...) and setItems2 widen it
        // to 25 when an image appears.
        tableLayout.setColumnLayoutData(((TableColumn) imageColumn.getHeader()), new FixedColumnSpec(3));
        tableLayout.setColumnLayoutData(column, new SizedColumnSpec(100));
        table.updateLayout();

        // The listeners need the text field, the pop-up shell and the table, so they are added
        // only after all three exist.
        addListeners();
        // Restores the previous selection when the drop-down is rebuilt under a new shell.
        if (selectedIndex2 != -1) {
            table.getTable().setSelection(selectedIndex2);
        }
    }

    protected PComposite getTableHolder() {
        return tableHolder;
    }


    /**
     * Takes shellListener off every control it may be on, checking for null or disposed controls,
     * so it can run during dispose or before a rebuild.
     */
    private void removeListeners() {
        int[] events2 = new int[]{SWT.Dispose, SWT.Move, SWT.Resize};
        for (int i = 0; i < events2.length; i++) {
            removeListener(events2[i], shellListener);
        }
        events2 = new int[]{SWT.KeyDown, SWT.KeyUp, SWT.Modify, SWT.MouseDown, SWT.MouseUp, SWT.FocusIn};
        if (textField != null) {
            for (int i = 0; i < events2.length; i++) {
                textField.removeListener(events2[i], shellListener);
                textField.getParent().removeListener(events2[i], shellListener);
                body.removeListener(events2[i], shellListener);
            }
        }
        if (dropDownShell != null && !dropDownShell.isDisposed()) {
            events2 = new int[]{SWT.Close, SWT.Paint, SWT.Deactivate};
            for (int i = 0; i < events2.length; i++) {
                dropDownShell.removeListener(events2[i], shellListener);
            }
        }
        if (table != null && !table.isDisposed()) {
            events2 = new int[]{SWT.MouseUp, SWT.Selection, SWT.KeyDown, SWT.KeyUp, SWT.FocusIn, SWT.Dispose};
            for (int i = 0; i < events2.length; i++) {
                table.getTable().removeListener(events2[i], shellListener);
            }
        }
    }


    /**
     * Creates one PopupEventHandler shared by all controls; each new call replaces shellListener,
     * so removeListeners must run before this is called again.
     */
    private void addListeners() {
        shellListener = new PopupEventHandler(this);
        // The display filter is only created here; handleFocusEvent adds it on FocusIn and removes
        // it on FocusOut.
        displayFilter = new FocusOutListener(this);
        // Move, Resize and Dispose of the combo itself go to handleDropDownEvent, where a move or
        // resize closes the drop-down.
        int[] events = new int[]{SWT.Dispose, SWT.Move, SWT.Resize};
        for (int i = 0; i < events.length; i++) {
            addListener(events[i], shellListener);
        }
        // Key, Modify and FocusIn are listened to on the text field, its parent and the body.
        events = new int[]{SWT.KeyDown, SWT.KeyUp, SWT.Modify, SWT.FocusIn};
        for (int i = 0; i < events.length; i++) {
            textField.addListener(events[i], shellListener);
            textField.getParent().addListener(events[i], shellListener);
            body.addListener(events[i], shellListener);
        }
        // Close, Paint and Deactivate of the pop-up shell are listened to; handleShellEvent turns
        // Close and Deactivate into hiding.
        events = new int[]{SWT.Close, SWT.Paint, SWT.Deactivate};
        for (int i = 0; i < events.length; i++) {
            dropDownShell.addListener(events[i], shellListener);
        }
        // Events on the inner table control drive selection, keyboard closing, focus tracking and
        // the rebuild on Dispose.
        events = new int[]{SWT.MouseUp, SWT.Selection, SWT.KeyDown, SWT.KeyUp, SWT.FocusIn, SWT.Dispose};
        for (int i = 0; i < events.length; i++) {
            table.getTable().addListener(events[i], shellListener);
        }
    }

    /**
     * Walks up the parent chain from control; it returns true for any descendant of this combo and
     * false for the combo itself, for null and for any control outside it.
     */
    protected boolean containsControl(Control control) {
        if (control == this) return false;
        Control current = control;
        while (current != null) {
            if (current == this) return true;
            current = current.getParent();
        }
        return false;
    }

    /**
     * Undoes what the combo registered outside its own tree before the superclass disposes the
     * widget.
     */
    @Override
    public void dispose() {
        removeListeners();
        removeSelectionListeners();
        // The pop-up shell belongs to the top-level shell, so it has to be disposed here
        // explicitly.
        if (dropDownShell != null && !dropDownShell.isDisposed()) dropDownShell.dispose();
        // The Deactivate listener and FocusIn filter may still be registered from
        // handleFocusEvent, so both are removed here.
        getShell().removeListener(SWT.Deactivate, shellListener);
        getDisplay().removeFilter(SWT.FocusIn, displayFilter);
        super.dispose();
    }


    /**
     * Returns false once the pop-up shell is disposed, otherwise its visibility flag.
     */
    boolean isDropDownVisible() {
        if (dropDownShell.isDisposed()) return false;
        return dropDownShell.getVisible();
    }

    /**
     * A null image hides the icon area and removes it from the layout again.
     */
    public void setIcon(Image image) {
        iconLabel2.setImage(image);
        updateIconVisibility();
    }

    /**
     * Flips the GridData exclude flag along with visibility so a hidden icon leaves no gap;
     * layout(true, true) then lays out the whole subtree again.
     */
    private void updateIconVisibility() {
        if (iconLabel2.getImage() != null) {
            ((GridData) iconLabel2.getParent().getLayoutData()).exclude = false;
            iconLabel2.getParent().setVisible(true);
        } else {
            ((GridData) iconLabel2.getParent().getLayoutData()).exclude = true;
            iconLabel2.getParent().setVisible(false);
        }
        layout(true, true);
    }

    /**
     * Applies the theme's input colours to the text field and the background to the table rows and
     * drop-down composites, then sets a contrast-mode base background.
     */
    @Override
    protected void refreshStyle() {
        super.refreshStyle();
        // This overwrites the grey placeholder colour, which is why drawFocus and selectIndex call
        // applyPlaceholder after refreshStyle.
        textField.setBackground(getTheme().getInputColor());
        textField.setForeground(getTheme().getInputForeground());
        setFont(font);
        // Even and odd rows both receive the background colour, so the list shows no striping.
        if (table != null && !table.isDisposed()) {
            table.getTable().setBackground(background);
            table.setEvenRowColor(background);
            table.setOddRowColor(background);
        }

        // The drop-down composites can be missing before createDropDown runs or disposed after a
        // shell change, hence the null and disposed checks.
        if (dropDownBody != null && !dropDownBody.isDisposed())
            dropDownBody.setBackground(getTheme().getPopupBorderColor());
        if (dropDownContent != null && !dropDownContent.isDisposed())
            dropDownContent.setBackground(getTheme().getPopupBackground());
        // Only the HC_DARK variant under HIGH_CONTRAST and the WHITE variant under WHITE mode get
        // a special base background; other pairings keep the one set by the superclass.
        if (getTheme().getVariant() == ThemeVariant.HC_DARK && ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.HIGH_CONTRAST) {
            setBaseBackground(ThemeResources.colorHex848484);
        } else if (getTheme().getVariant() == ThemeVariant.WHITE && ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE) {
            setBaseBackground(ThemeResources.colorHexCDCDCD);
        }
    }

    /**
     * Appends at the end by inserting at index items.size().
     */
    public void addItem(String item) {
        addItemAt(item, items.size());
    }

    /**
     * Inserts into items and the table at the same index so both stay parallel; index must be from
     * 0 to items.size(). These rows get no image and no comboItem data.
     */
    public void addItemAt(String item, int index) {
        ListItem listItem = new ListItem<T>(item);
        items.add(index, listItem);
        String[] itemContent = new String[]{item};
        TableItem line = table.addItem(itemContent, DEFAULT_ROW_STYLE, index);
        line.setFont(table.getFont());
    }

    /**
     * Appends a ready-made ListItem, showing its image if it has one and storing the item as
     * comboItem data on the row so removeComboItem can find it later.
     */
    public void addComboItem(ListItem listItem) {
        items.add(listItem);
        String[] itemContent = new String[]{listItem.getText()};
        TableItem line = table.addItem(itemContent, DEFAULT_ROW_STYLE);

        if (listItem.getImage() != null)
            imageColumn.setImage(line, listItem.getImage());
        // The comboItem data ties the table row back to its ListItem.
        line.setData("comboItem", listItem);

    }

    /**
     * Adds one table row per entry and then replaces the contents of items with content.
     */
    public void setItems2(List<ListItem<T>> content) {
        String[] itemsContent = new String[content.size()];
        boolean[] checkedState = new boolean[content.size()];
        boolean noneChecked = false;
        for (int i = 0; i < content.size(); i++) {
            itemsContent[i] = content.get(i).getText();
            checkedState[i] = content.get(i).isSelected();
            // noneChecked turns true at the first entry whose isSelected is true and stays true;
            // for example, flags false, true, false give true.
            noneChecked = noneChecked ? true : checkedState[i] ? true : false;
        }
        boolean hasImage = false;
        TableItem[] line = new TableItem[0];
        // With any selected entry the rows are created as check items carrying the flags;
        // otherwise as plain rows.
        if (noneChecked) line = table.addCheckItems(itemsContent, checkedState, DEFAULT_ROW_STYLE);
        else line = table.addItems(itemsContent, DEFAULT_ROW_STYLE);
        for (int i = 0; i < content.size(); i++) {
            if (content.get(i).getImage() != null) {
                hasImage = true;
                imageColumn.setImage(line[i], content.get(i).getImage());
            }
            line[i].setData("comboItem", content.get(i));
        }
        // One entry with an image is enough to widen the image column from 3 to 25 pixels for the
        // whole table.
        if (hasImage) {
            imageColumnWidth = 25;
            ((com.synezo.pcontrols.ptable.TableColumnLayout) table.getLayout()).setColumnLayoutData(((TableColumn) imageColumn.getHeader()), new FixedColumnSpec(imageColumnWidth));
        }
        // The items are replaced only after the rows are built; content must not be the items list
        // itself, since clear would empty it before addAll.
        items.clear();
        items.addAll(content);
    }

    /**
     * Removes listItem from items, then removes the table row whose comboItem data equals it; rows
     * added through addItem(String) or addItemAt carry no such data and are never matched.
     */
    public void removeComboItem(ListItem listItem) {
        int index = -1;
        items.remove(listItem);
        // The loop does not stop early, so if several rows match, the last one is the one removed.
        for (int i = 0; i < getTableItems().length; i++) {
            if (listItem.equals(getTableItems()[i].getData("comboItem"))) index = i;
        }
        if (index >= 0) table.removeIndex(index);
    }

    /**
     * Appends an item with text, image and value; a non-null image also widens the image column to
     * 25 pixels.
     */
    public void addItem(Image image, String item, T value) {
        ListItem listItem = new ListItem<T>(item);
        listItem.setImage(image);
        listItem.setValue(value);
        items.add(listItem);
        String[] itemContent = new String[]{item};
        TableItem line = table.addItem(itemContent, DEFAULT_ROW_STYLE);
        if (image != null) {
            imageColumn.setImage(line, image);
            // The width is set again for each image, and stays at 25 even if the rows with images
            // are later removed.
            imageColumnWidth = 25;
            ((com.synezo.pcontrols.ptable.TableColumnLayout) table.getLayout()).setColumnLayoutData(((TableColumn) imageColumn.getHeader()), new FixedColumnSpec(imageColumnWidth));
        }
        line.setData("comboItem", listItem);
    }

    public void addItem(Image image, String itemText) {
        addItem(image, itemText, null);
    }


    /**
     * Stores the placeholder and shows it at once if the text field is empty.
     */
    public void setPlaceholder(String placeholderText) {
        this.placeholderText = placeholderText;
        applyPlaceholder();
    }

    /**
     * Shows the placeholder only when the text is empty or whitespace; null is treated as empty
     * and an empty placeholder shows nothing.
     */
    private void applyPlaceholder() {
        if (textField.getText().trim().equals("")) {
            if (placeholderText == null) placeholderText = "";
            if (getPlaceholder().equals("")) return;

            // selectItem writes the placeholder into the text field; if it equals a row's text,
            // that row is selected too.
            selectItem(placeholderText);
            showingPlaceholder = true;
            // The flag is set after selectItem, since selectItem clears it when it finds a
            // matching row.
            textField.setForeground(ThemeResources.colorHex82888C);
        }
    }

    public String getPlaceholder() {
        return placeholderText;
    }

    public boolean isShowingPlaceholder() {
        return showingPlaceholder;
    }

    /**
     * Returns an empty string while the placeholder is displayed, so the placeholder is never read
     * as the entered text.
     */
    public String getText2() {
        if (showingPlaceholder) return "";
        return textField.getText();
    }

    /**
     * While the placeholder shows, the text field keeps its grey placeholder colour and only the
     * superclass receives the new colour.
     */
    @Override
    protected void setInternalForeground(Color color) {
        super.setInternalForeground(color);
        if (!showingPlaceholder) textField.setForeground(color);
    }

    /**
     * Reads the colour from the text field, so while the placeholder shows this returns the grey
     * placeholder colour.
     */
    @Override
    public Color getForeground() {
        return this.textField.getForeground();
    }

    @Override
    public void setInternalBackground(Color color) {
        super.setInternalBackground(color);
        this.textField.setBackground(color);
    }


    /**
     * Focus handling in the superclass is aimed at the text field rather than at the composite.
     */
    @Override
    protected Control getFocusControl() {
        return textField;
    }

    /**
     * On focus gain the base background becomes the accent colour; on focus loss the theme colours
     * are restored, the placeholder is shown again if the text is empty, and the text selection
     * collapses to the start.
     */
    @Override
    protected void drawFocus(boolean hasFocusActive) {
        if (hasFocusActive) {
            // The placeholder is cleared and the focus colours applied only while the text field
            // has a selection.
            if (hasSelection()) {
                if (showingPlaceholder) selectItem("");
                showingPlaceholder = false;
                setInternalBackground(getTheme().getFocusColor());
                setInternalForeground(getTheme().getInputForeground());
            }
            setBaseBackground(ThemeResources.colorHex21C0C0);
            return;
        }
        // refreshStyle resets the text colour, so applyPlaceholder has to follow it to turn the
        // placeholder grey again.
        refreshStyle();
        if (getTheme().getVariant() == ThemeVariant.HC_DARK && ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.HIGH_CONTRAST) {
            setBaseBackground(ThemeResources.colorHex848484);
        }
        applyPlaceholder();
        textField.setSelection(0, 0);
    }


    /**
     * Returns the value of the selected ListItem, or null when the list is empty or nothing is
     * selected.
     */
    @Override
    public T getValue() {
        if (items.size() > 0 && selectedIndex >= 0) {
            return items.get(selectedIndex).getValue();
        }
        return null;
    }

    /**
     * Only deselects the table row at index; the row, its items entry and selectedIndex stay as
     * they are.
     */
    public void removeTableItem(int index) {
        checkWidget();
        table.deselectIndex(index);
    }

    /**
     * Empties the text, clears the table selection and the icon, and sets selectedIndex to -1; the
     * items are kept.
     */
    public void clearSelection() {
        checkWidget();
        selectedIndex = -1;
        textField.setSelection(0, 0);
        textField.setText("");
        table.deselectAll();
        if (iconLabel2 != null) setIcon((Image) null);
    }

    /**
     * Reads the text of column 0 of the table row, not the ListItem.
     */
    public String getItemText(int index) {
        checkWidget();
        return table.getItem(index).getText(0);
    }

    public int getItemCount() {
        checkWidget();
        return table.getItemCount();
    }

    public int getItemHeight() {
        checkWidget();
        return table.getRowHeight();
    }

    /**
     * Returns the live list, so changes a caller makes to it act directly on the combo's items
     * without changing the table.
     */
    public List<ListItem<T>> getItems() {
        checkWidget();
        return items;
    }

    /**
     * Builds a new array of the ListItem texts in row order.
     */
    public String[] getItemTexts() {
        String[] itemTexts = new String[getItems().size()];
        for (int i = 0; i < itemTexts.length; i++) {
            itemTexts[i] = getItems().get(i).getText();
        }
        return itemTexts;
    }

    public TableItem[] getTableItems() {
        checkWidget();
        return table.getItems();
    }

    public int getSelectionIndex() {
        checkWidget();
        return selectedIndex;
    }

    public int getWidth() {
        checkWidget();
        return textField.getSize().x;
    }

    public int getVisibleRowCount() {
        checkWidget();
        return visibleRowCount;
    }

    /**
     * Searches the row texts read from the table and returns the first exact match, or -1 when
     * none matches; a null text raises an SWT null-argument error.
     */
    public int indexOf2(String text) {
        checkWidget();
        if (text == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
        List<String> items = Arrays.asList(getVisibleTexts());
        return items.indexOf(text);
    }

    /**
     * Removes the row from the table and items, then adjusts selectedIndex: removing the selected
     * row clears it, and removing an earlier row shifts it down, so a selection at 5 becomes 4
     * after removing row 2.
     */
    public void removeItemAt(int index) {
        checkWidget();
        table.removeIndex(index);
        items.remove(index);
        if (index == selectedIndex) selectedIndex = -1;
        else if (index < selectedIndex) selectedIndex--;
    }

    /**
     * Removes rows startIndex to endIndex inclusive; for 1 to 3, the loop removes index 1 three
     * times.
     */
    public void removeItemRange(int startIndex, int endIndex) {
        checkWidget();
        table.removeRange(startIndex, endIndex);
        if (startIndex > endIndex) return;
        // each removal shifts the following items down to startIndex
        for (int i = startIndex; i <= endIndex; i++) items.remove(startIndex);
    }

    /**
     * Finds the first row whose column-0 text equals itemText and removes it through removeItemAt,
     * which also adjusts the selection.
     */
    public void removeItemByText(String itemText) {
        checkWidget();
        if (itemText == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
        int index = -1;
        int count = table.getItemCount();
        for (int i = 0; i < count; i++) {
            if (table.getItem(i).getText(0).equals(itemText)) {
                index = i;
                break;
            }
        }
        removeItemAt(index);
    }

    /**
     * Empties text, table and items, hides the icon and clears the selection.
     */
    public void removeAll() {
        checkWidget();
        textField.setText("");
        table.removeAllItems();
        items.clear();
        setIcon((Image) null);
        selectedIndex = -1;
    }

    /**
     * Selects a row, copying its text and image into the text field and icon. It returns false
     * only for a row marked as skipped; -1 clears the selection, and an out-of-range or already
     * selected index returns true without changing anything.
     */
    public boolean selectIndex(int index) {
        checkWidget();
        boolean wasSelected = true;
        // After clearing, the range check below returns at once because -1 is below zero.
        if (index == -1) {
            table.deselectAll();
            textField.setText("");
            selectedIndex = -1;
            wasSelected = true;
        }
        // Selecting the row that is already selected does nothing, so the text, icon and colours
        // are not applied again.
        if (index < 0 || index >= table.getItemCount() || index == selectedIndex) return wasSelected;
        TableItem line = table.getItem(index);
        // Skipped rows cannot become the selection; the false result lets the table Selection
        // handler leave the table selection as it is.
        if (line instanceof SkippableTableItem && ((SkippableTableItem) line).getSkipped()) return false;
        // The icon follows the row: the row's image from the image column, or no icon when it has
        // none.
        if (iconLabel2 != null) {
            if (imageColumn.getImage(table.getItem(index)) != null)
                setIcon(imageColumn.getImage(table.getItem(index)));
            else
                setIcon((Image) null);
        }
        // selectItem also sets selectedIndex, to the first row with the same text, so with
        // duplicate texts the earlier row wins.
        selectedIndex = index;
        selectItem(table.getItem(index).getText(0));
        textField.setSelection(0, 0);
        table.selectIndex(index);
        table.scrollToSelection();
        showingPlaceholder = false;
        // refreshStyle restores the normal text colour for the new text, and applyPlaceholder
        // afterwards shows the placeholder again if that text is empty.
        refreshStyle();
        applyPlaceholder();
        Event event = new Event();
        event.widget = this;
        return wasSelected;
    }


    @Override
    public void setInternalFont(Font font) {
        textField.setFont(this.font);
        if (table != null && !table.isDisposed()) table.setFont(this.font);
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
    }


    /**
     * Looks for the first row whose column-0 text equals item. Without a match the table is
     * deselected and the text field shows item; with a match that row is selected and scrolled
     * into view. A null item raises an SWT error.
     */
    public void selectItem(String item) {
        checkWidget();
        if (item == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
        int index = -1;
        int count = table.getItemCount();
        // The search is linear over all rows and stops at the first match.
        for (int i = 0; i < count; i++) {
            if (table.getItem(i).getText(0).equals(item)) {
                index = i;
                break;
            }
        }
        // getText2 returns an empty string while the placeholder shows, so selectItem("") then
        // leaves the text field untouched and selectedIndex becomes -1.
        if (index == -1) {
            table.deselectAll();
            // The text is only written when it differs, which avoids a Modify event and the table
            // deselection in handleTextEvent for the same text.
            if (!getText2().equals(item)) {
                textField.setText(item);
            }
            selectedIndex = -1;
        } else {
            // The placeholder flag is cleared before the comparison below, so getText2 returns the
            // real text again.
            table.setSelectedIndex(index);
            selectedIndex = index;
            table.scrollToSelection();
            showingPlaceholder = false;
            if (!getText2().equals(item)) {
                textField.setText(item);
            }
        }

    }

    /**
     * Negative counts are ignored; 0 is accepted and gives a drop-down list height of 0.
     */
    public void setVisibleRowCount(int rows) {
        checkWidget();
        if (rows < 0) return;
        visibleRowCount = rows;
    }

    /**
     * Affects only the Resize case of handleDropDownEvent.
     */
    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    /**
     * Tracks focus for the whole combo, so listeners on the combo see one FocusIn when focus
     * enters any part of it and one FocusOut when it leaves.
     */
    void handleFocusEvent(int eventType) {

        if (this.isDisposed()) return;
        switch (eventType) {
            case SWT.FocusIn: {
                // Later FocusIn events from the text field, the table or child controls are
                // ignored while focus is already inside.
                if (hasFocusWithin) return;
                if (hasSelection()) clearTextSelection();
                hasFocusWithin = true;

                // Each listener is removed before it is added, so repeated focus entries leave a
                // single Deactivate listener on the shell and a single FocusIn filter on the
                // display.
                Shell shell = getShell();
                shell.removeListener(SWT.Deactivate, shellListener);
                shell.addListener(SWT.Deactivate, shellListener);
                Display display = getDisplay();
                // The display-wide FocusIn filter lets FocusOutListener see focus moving to any
                // control, including ones outside the combo.
                display.removeFilter(SWT.FocusIn, displayFilter);
                display.addFilter(SWT.FocusIn, displayFilter);

                Event e = new Event();
                notifyListeners(SWT.FocusIn, e);
                break;
            }
            // FocusOut is ignored unless focus was inside, and it is also dropped while focus has
            // moved into the drop-down table or the icon label.
            case SWT.FocusOut: {
                if (!hasFocusWithin) return;
                textField.setSelection(0, 0);

                // Asks the display which control holds focus at this point.
                Control focusControl = getDisplay().getFocusControl();
                if (focusControl == iconLabel || focusControl == table.getTable()) {
                    return;
                }
                // Focus has really left: the shell listener and display filter are removed before
                // listeners are told.
                hasFocusWithin = false;
                getShell().removeListener(SWT.Deactivate, shellListener);
                getDisplay().removeFilter(SWT.FocusIn, displayFilter);

                Event e = new Event();
                notifyListeners(SWT.FocusOut, e);
                break;
            }
        }


    }

    /**
     * Handles Move, Resize and Dispose of the combo itself.
     */
    void handleDropDownEvent(Event event) {
        switch (event.type) {
            // Moving the combo hides the drop-down, which would otherwise stay at the old screen
            // position.
            case SWT.Move: {
                setDropDownVisible(false);
                break;
            }
            // On macOS, or with autoClose turned off, a resize leaves the drop-down open.
            case SWT.Resize: {
                if (!GefUtilities.macPlatform && autoClose)
                    hideIfOpen(false);
                break;
            }
            // The combo is being disposed: the pop-up shell, the shell listener and the display
            // filter go, and the references are cleared.
            case SWT.Dispose: {
                if (dropDownShell != null && !dropDownShell.isDisposed()) {
                    // The table's Dispose listener is removed first; otherwise disposing the
                    // pop-up shell would reach handleTableEvent, which could rebuild the drop-down
                    // during disposal.
                    table.getTable().removeListener(SWT.Dispose, shellListener);
                    dropDownShell.dispose();
                }
                getShell().removeListener(SWT.Deactivate, shellListener);
                getDisplay().removeFilter(SWT.FocusIn, displayFilter);
                removeListeners();
                removeSelectionListeners();
                // Clearing the references makes later null checks in removeListeners and
                // removeSelectionListeners skip these controls.
                dropDownShell = null;
                table = null;
                iconLabel = null;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles Close and Deactivate, from the pop-up shell and, while focus is inside, from the
     * top-level shell.
     */
    void handleShellEvent(Event event) {
        switch (event.type) {
            // Closing the pop-up is vetoed and turned into hiding, so the same shell and table are
            // reused the next time it opens.
            case SWT.Close: {
                event.doit = false;
                setDropDownVisible(false);
                break;
            }
            // The drop-down closes whenever the pop-up shell or the top-level shell stops being
            // active.
            case SWT.Deactivate: {
                setDropDownVisible(false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles events from the text field and its containers, and passes key, modify and traverse
     * events on to the combo's own listeners.
     */
    void handleTextEvent(Event event) {
        switch (event.type) {
            case SWT.KeyDown: {
                // Enter closes the drop-down and fires DefaultSelection on the combo.
                if (event.character == SWT.CR) {
                    setDropDownVisible(false);
                    Event e = new Event();
                    e.time = event.time;
                    e.stateMask = event.stateMask;
                    notifyListeners(SWT.DefaultSelection, e);
                }
                // A DefaultSelection listener can dispose the combo, so processing stops then.
                if (this.isDisposed()) break;
                // The up and down arrows move through the list rather than through the text.
                if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN) {
                    // Setting doit to false keeps the text field from acting on the arrow key.
                    event.doit = false;

                    /* ALT+ARROW KEY toggles drop down list */
                    if ((event.stateMask & SWT.ALT) != 0) {
                        // With ALT held the arrow keys open or close the drop-down, giving focus
                        // to the text field first when it opens.
                        boolean isDropped2 = isDropDownVisible();
                        clearTextSelection();
                        if (!isDropped2) setFocus();
                        setDropDownVisible(!isDropped2);
                        break;
                    }
                    // The index is clamped to the list: from -1, up gives max(-2, 0) = 0; on the
                    // last row, down stays there. selectIndex ignores the unchanged index, and on
                    // an empty list both give -1, which clears the selection.
                    int selectionIndex = getSelectionIndex();
                    if (event.keyCode == SWT.ARROW_UP) {
                        selectIndex(Math.max(selectionIndex - 1, 0));
                    } else {
                        selectIndex(Math.min(selectionIndex + 1, getItemCount() - 1));
                    }
                    // A Selection event is fired on the text field only when the index actually
                    // changed.
                    if (selectionIndex != getSelectionIndex()) {
                        Event e = new Event();
                        e.time = event.time;
                        e.stateMask = event.stateMask;
                        e.widget = this;
                        textField.notifyListeners(SWT.Selection, e);
                    }
                    if (this.isDisposed()) break;
                }
                // The key is passed on to the combo's listeners as a new KeyDown event with time,
                // character, key code and modifiers copied.
                Event keyEvent = new Event();
                keyEvent.time = event.time;
                keyEvent.character = event.character;
                keyEvent.keyCode = event.keyCode;
                keyEvent.stateMask = event.stateMask;
                notifyListeners(SWT.KeyDown, keyEvent);
                break;
            }
            case SWT.KeyUp: {
                Event keyEvent = new Event();
                keyEvent.time = event.time;
                keyEvent.character = event.character;
                keyEvent.keyCode = event.keyCode;
                keyEvent.stateMask = event.stateMask;
                notifyListeners(SWT.KeyUp, keyEvent);
                break;
            }
            // A left click with no text selected toggles the drop-down; a click while text is
            // selected is ignored.
            case SWT.MouseDown: {
                if (event.button != 1) return;
                // The text field's own selection count is checked, not the list selection.
                if (textField.getSelectionCount() > 0) return;
                boolean isDropped = isDropDownVisible();
                clearTextSelection();
                if (!isDropped) setFocus();
                // On macOS only ParameterComboBox instances open the drop-down on mouse down.
                if (!GefUtilities.macPlatform || this instanceof ParameterComboBox)
                    setDropDownVisible(!isDropped);
                break;
            }
            // A left-button release with no text selected only collapses any text selection.
            case SWT.MouseUp: {
                if (event.button != 1) return;
                if (textField.getSelectionCount() > 0) return;
                clearTextSelection();
                break;
            }
            case SWT.FocusIn: {
                handleFocusEvent(SWT.FocusIn);
                break;
            }
            // Typing drops the list selection, since the text may no longer match a row, and the
            // change is passed on as a Modify event on the combo.
            case SWT.Modify: {
                table.deselectAll();
                Event e2 = new Event();
                e2.time = event.time;
                notifyListeners(SWT.Modify, e2);
                break;
            }
            // Return and arrow traversals are cancelled so those keys stay within the combo, where
            // KeyDown handles them.
            case SWT.Traverse: {
                switch (event.detail) {
                    case SWT.TRAVERSE_RETURN:
                    case SWT.TRAVERSE_ARROW_PREVIOUS:
                    case SWT.TRAVERSE_ARROW_NEXT:
                        event.doit = false;
                        break;

                    default:
                        break;
                }
                // The traverse event goes to the combo's listeners, which can change doit and
                // detail; both are copied back into the original event.
                Event e = new Event();
                e.time = event.time;
                e.detail = event.detail;
                e.doit = event.doit;
                e.character = event.character;
                e.keyCode = event.keyCode;
                notifyListeners(SWT.Traverse, e);
                // Copying doit and detail back makes the listeners' decision control the original
                // traversal.
                event.doit = e.doit;
                event.detail = e.detail;

                break;
            }

            default:
                break;
        }
    }


    /**
     * Handles events from the drop-down table: keys that close it, row selection, mouse release,
     * focus, traversal and disposal when the shell changes.
     */
    void handleTableEvent(Event event) {
        switch (event.type) {
            case SWT.KeyDown: {
                // Escape and ALT with an up or down arrow close the drop-down.
                if (event.character == SWT.ESC) setDropDownVisible(false);
                if (((event.stateMask & SWT.ALT) != 0) && (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN)) {
                    setDropDownVisible(false);
                }
                // Enter in the list closes the drop-down and fires DefaultSelection, as in the
                // text field.
                if (event.character == SWT.CR) {
                    setDropDownVisible(false);
                    Event e = new Event();
                    e.time = event.time;
                    e.stateMask = event.stateMask;
                    notifyListeners(SWT.DefaultSelection, e);
                }
                // A listener may have disposed the combo, so no KeyDown is passed on then.
                if (this.isDisposed()) break;
                Event keyEvent = new Event();
                keyEvent.time = event.time;
                keyEvent.character = event.character;
                keyEvent.keyCode = event.keyCode;
                keyEvent.stateMask = event.stateMask;
                notifyListeners(SWT.KeyDown, keyEvent);
                break;
            }
            case SWT.KeyUp: {
                Event keyEvent = new Event();
                keyEvent.time = event.time;
                keyEvent.character = event.character;
                keyEvent.keyCode = event.keyCode;
                keyEvent.stateMask = event.stateMask;
                notifyListeners(SWT.KeyUp, keyEvent);
                break;
            }
            // A row chosen in the table becomes the combo selection, and a Selection event is then
            // fired on the text field with doit copied back.
            case SWT.Selection: {
                int index = table.getSelectionIndex();
                if (index == -1) return;
                // Set before selectIndex so that the close request after a click on a skipped row
                // is refused: the row stays selected in the table, setDropDownVisible(false) finds
                // it skipped with this flag set, clears the flag and returns with the list still
                // open.
                keepDropDownOpen = true;
                // True for a normal row; false for a skipped row, in which case the table
                // selection is not set again.
                boolean correctSelection = selectIndex(index);
                if (correctSelection) table.setSelectedIndex(index);
                Event e = new Event();
                e.time = event.time;
                e.stateMask = event.stateMask;
                e.doit = event.doit;
                e.widget = this;
                // The Selection event is fired whether or not the chosen row was skipped.
                textField.notifyListeners(SWT.Selection, e);
                event.doit = e.doit;

                break;
            }
            // Releasing the left button in the list closes it.
            case SWT.MouseUp: {
                if (event.button != 1) return;
                // On macOS the release is also handled as a selection before closing;
                // dispatchSelectionEvent changes the type of this same event object.
                if (GefUtilities.macPlatform) {

                    dispatchSelectionEvent(event);
                }
                // For a skipped row the pending keepDropDownOpen flag makes this call return
                // without closing.
                setDropDownVisible(false);
                break;
            }
            case SWT.Dispose: {
                // the shell changed: rebuild the drop down under the new one
                if (getShell() == dropDownShell.getParent()) return;
                // The current table selection is kept so createDropDown can restore it on the new
                // table.
                int selectionIndex = table.getSelectionIndex();
                dropDownShell = null;
                table = null;
                createDropDown(selectionIndex);
                break;
            }
            case SWT.FocusIn: {
                handleFocusEvent(SWT.FocusIn);
                break;
            }
            // Escape, Return and arrow traversals are cancelled so the table's KeyDown handling
            // receives those keys.
            case SWT.Traverse: {
                switch (event.detail) {
                    case SWT.TRAVERSE_ESCAPE:
                    case SWT.TRAVERSE_RETURN:
                    case SWT.TRAVERSE_ARROW_PREVIOUS:
                    case SWT.TRAVERSE_ARROW_NEXT:

                        event.doit = false;
                        break;
                    default:
                        break;
                }
                // Listeners on the combo may change doit and detail, and the original event is
                // updated from their result.
                Event e = new Event();
                e.time = event.time;
                e.detail = event.detail;
                e.doit = event.doit;
                e.character = event.character;
                e.keyCode = event.keyCode;
                notifyListeners(SWT.Traverse, e);
                event.doit = e.doit;
                event.detail = e.detail;

                break;
            }
            default:
                break;


        }


    }

    /**
     * Changes the type of the given event to Selection and runs it through handleTableEvent, so
     * the caller's event object has changed once this returns.
     */
    private void dispatchSelectionEvent(Event event) {
        Event e = event;
        e.type = SWT.Selection;
        handleTableEvent(e);
    }


    /**
     * Height for at most visibleRowCount rows: with 10 items, 4 visible rows and 20-pixel rows,
     * min(4, 10) * 20 = 80 pixels; an empty list gives 0.
     */
    protected int getListHeight() {
        int itemCount = table.getItemCount();
        itemCount = Math.min(visibleRowCount, itemCount);
        int itemHeight = table.getRowHeight();
        return itemCount * itemHeight;
    }

    public PTable getTable() {
        return table;
    }

    public EVCStyledText getTextField() {
        return textField;
    }

    /**
     * Returns the height the table actually has now, which setDropDownVisible has just set from
     * getListHeight.
     */
    protected int getTableHeight() {
        Rectangle tableBounds = table.getBounds();
        return tableBounds.height;
    }


    /**
     * Focus is passed to the text field, and its result is returned.
     */
    @Override
    public boolean setFocus() {
        return textField.setFocus();
    }

    /**
     * Opens or closes the drop-down; it does nothing when already in the requested state. Opening
     * rebuilds the pop-up if the combo has moved to another shell, sizes and places it, and gives
     * the table focus; closing returns focus to the text field.
     */
    public void setDropDownVisible(boolean visible) {
        if (visible == isDropDownVisible()) return;
        // A close request is refused once, and the flag cleared, when it follows a table selection
        // of a skipped row.
        if (!visible) {
            int index = table.getSelectionIndex();
            if (index > -1 && index < table.getItemCount()) {
                TableItem line = table.getItem(index);
                if (keepDropDownOpen && line instanceof SkippableTableItem && ((SkippableTableItem) line).getSkipped()) {
                    keepDropDownOpen = false;
                    return;
                }
            }
        }
        // Focus returns to the text field on macOS or when the table held it, and the focus
        // listeners are attached again if the text field then has focus.
        if (!visible) {
            if (dropDownShell.isVisible()) {
                if (GefUtilities.macPlatform || table.isFocusControl()) setFocus();
                if (textField.isFocusControl()) attachFocusListeners();
            }
            // The pop-up is only hidden, not disposed, so reopening reuses it.
            dropDownShell.setVisible(false);
            keepDropDownOpen = false;
            return;
        }
        // A hidden combo never opens its drop-down.
        if (!isVisible()) return;
        // The combo now belongs to a different top-level shell, so the pop-up is disposed and
        // rebuilt under the current one, refilled from items, and given back its selection
        // listeners.
        if (getShell() != dropDownShell.getParent()) {
            int selectionIndex = getSelectionIndex();
            removeListeners();
            dropDownShell.dispose();
            dropDownShell = null;
            table = null;
            createDropDown(selectionIndex);
            // setItems2 clears items before adding the new content, so a copy is passed rather
            // than items itself.
            List<ListItem<T>> contentAux = new ArrayList<ListItem<T>>();
            contentAux.addAll(items);
            setItems2(contentAux);
            // The new table has none of the listeners from addSelectionListener3, so they are
            // added again.
            addSelectionListeners();
        }
        // The table is as wide as the wider of the combo and the table's preferred width, and as
        // tall as getListHeight.
        Point size = getSize();
        Point preferredSize = table.computeSize(getDropDownWidth(), getListHeight(), false);
        table.setBounds(0, 0, Math.max(size.x, preferredSize.x), getListHeight());
        int selectionIndex = selectedIndex;
        if (selectionIndex != -1) table.setSelectedIndex(selectionIndex);
        Display display = getDisplay();
        Rectangle listRect = table.getBounds();
        // The combo's bounds are mapped to display coordinates, so the pop-up can be placed
        // relative to the screen.
        Rectangle parentRect = display.map(getParent(), null, getBounds());
        Point size2 = getSize();
        // The monitor's client area decides whether the list fits below the combo.
        Rectangle intersectedBounds = getMonitor().getClientArea();
        int width = Math.max(size2.x, listRect.width);
        int height = getTableHeight();
        int x = parentRect.x;
        int y = parentRect.y + size2.y;
        // If the list would pass the bottom it opens above the combo: with y = 900, combo height
        // 24, list height 80 and a client area 1000 high, 924 + 80 = 1004 > 1000, so y becomes 900
        // - 80 = 820.
        if (y + height > intersectedBounds.y + intersectedBounds.height) {
            y = parentRect.y - height;
        }
        // Redraw is turned off outside macOS while the pop-up is moved, laid out and shown, and
        // turned on again afterwards.
        if (!GefUtilities.macPlatform) dropDownShell.setRedraw(false);
        // The shell is three pixels larger than the table each way to make room for the border and
        // content margins.
        dropDownShell.setBounds(x, y, width + 3, height + 3);
        dropDownShell.layout(true, true);
        dropDownShell.setVisible(true);
        if (!GefUtilities.macPlatform) dropDownShell.setRedraw(true);
        // The focus listeners come off the text field before the table takes focus, so callers are
        // not told of a focus loss that only moves into the list.
        detachFocusListeners();
        table.getTable().setFocus();
    }

    /**
     * Adds every remembered selection listener to the current table control.
     */
    private void addSelectionListeners() {
        for (SelectionListener listener : selectionListeners) {
            table.getTable().addSelectionListener(listener);
        }
    }

    /**
     * Removes the listeners from the table if it still exists, and always empties the list, so
     * they are not added again to a later table.
     */
    private void removeSelectionListeners() {
        if (table != null && !table.isDisposed() && table.getTable() != null) {
            for (SelectionListener listener : selectionListeners) {
                table.getTable().removeSelectionListener(listener);
            }
        }
        // Cleared even if the table is gone, since setDropDownVisible adds every listener left in
        // this list to the rebuilt table.
        selectionListeners.clear();
    }

    protected int getDropDownWidth() {
        return dropDownWidth;
    }

    public void setDropDownWidth(int width) {
        this.dropDownWidth = width;
    }

    /**
     * Closes the drop-down only if it is open; tryFocus does not change what happens.
     */
    void hideIfOpen(boolean tryFocus) {
        if (isDropDownVisible()) setDropDownVisible(false);
    }


    /**
     * Reads column 0 of every table row, in row order.
     */
    String[] getVisibleTexts() {
        String[] texts = new String[table.getItems().length];
        for (int i = 0, length = texts.length; i < length; i++) {
            texts[i] = table.getItem(i).getText(0);
        }
        return texts;
    }

    /**
     * Takes every remembered focus listener off the text field and records that they are detached.
     */
    private void detachFocusListeners() {
        for (FocusListener listener : focusListeners) {
            textField.removeFocusListener(listener);
        }
        listenersAttached = false;
    }

    /**
     * The listenersAttached guard keeps the listeners from being added twice when the drop-down
     * closes more than once.
     */
    private void attachFocusListeners() {
        if (!listenersAttached) {
            for (FocusListener listener : focusListeners) {
                textField.addFocusListener(listener);
            }
        }
        listenersAttached = true;
    }

    /**
     * A listener goes on the text field right away and is also remembered, so setDropDownVisible
     * can take it off and put it back.
     */
    @Override
    public void addFocusListener(FocusListener listener) {
        if (listener != null) {
            textField.addFocusListener(listener);
        }
        // The contains check keeps duplicates out of the remembered list.
        if (!focusListeners.contains(listener)) {
            focusListeners.add(listener);
        }
    }

    /**
     * The listener is removed from the text field and from the remembered list, so it will not be
     * attached again.
     */
    @Override
    public void removeFocusListener(FocusListener listener) {
        if (listener != null) {
            textField.removeFocusListener(listener);
        }
        focusListeners.remove(listener);

    }

    /**
     * Key, modify, selection and verify listeners are all registered on the text field.
     */
    @Override
    public void addKeyListener(KeyListener keyListener) {
        textField.addKeyListener(keyListener);
    }

    @Override
    public void removeKeyListener(KeyListener keyListener) {
        textField.removeKeyListener(keyListener);
    }

    @Override
    public void addModifyListener(ModifyListener modifyListener) {
        textField.addModifyListener(modifyListener);
    }

    @Override
    public void removeModifyListener(ModifyListener modifyListener) {
        textField.removeModifyListener(modifyListener);
    }

    /**
     * Goes to the text field, not the table; the table's selection listeners are added through
     * addSelectionListener3.
     */
    @Override
    public void addSelectionListener2(SelectionListener listener) {
        textField.addSelectionListener(listener);
    }

    @Override
    public void removeSelectionListener2(SelectionListener listener) {
        textField.removeSelectionListener(listener);
    }

    public void addVerifyListener(VerifyListener listener) {
        textField.addVerifyListener(listener);
    }

    public void removeVerifyListener(VerifyListener listener) {
        textField.removeVerifyListener(listener);
    }


    /**
     * Writes the text directly; no row is selected and the placeholder state does not change.
     */
    public void setText(String text) {
        textField.setText(text);
    }

    public void cut() {
        textField.cut();
    }

    public void paste() {
        textField.paste();
    }

    public int getCaretOffset() {
        return textField.getCaretOffset();
    }

    public boolean isEditable2() {
        return textField.getEditable();
    }

    /**
     * True when the text field, not the list, has a non-empty text selection.
     */
    public boolean hasSelection() {
        return textField.getSelectionCount() > 0;
    }

    public int getSelectionStart() {
        return textField.getSelection().x;
    }

    public int getSelectionEnd() {
        return textField.getSelection().y;
    }

    public int getOrientation() {
        return textField.getOrientation();
    }

    public Point getCaretLocation() {
        return textField.getLocationAtOffset(textField.getCaretOffset());
    }

    public int getScrollPosition() {
        return textField.getHorizontalPixel();
    }


    /**
     * Returns the whole text as getText2 does, so it is empty while the placeholder shows.
     */
    public String getSelectedText() {
        return getText2();
    }

    public int getCharCount() {
        return textField.getCharCount();
    }

    public int getLineCount() {
        return textField.getLineCount();
    }

    public int getTopIndex() {
        return textField.getTopIndex();
    }

    public int getBaselineOffset() {
        return textField.getBaseline();
    }

    public String getTextRange(int start, int length) {
        return textField.getTextRange(start, length);
    }

    public void setTextContent(String text) {
        textField.setText(text);
    }

    public void selectAll() {
        textField.selectAll();
    }

    /**
     * Collapses any text selection to the caret position and leaves the caret where it is.
     */
    public void clearTextSelection() {
        if (hasSelection())
            textField.setSelection(textField.getCaretOffset());
    }

    public void setEditable(boolean editable) {
        textField.setEditable(editable);
    }

    public void setReadOnly(boolean readOnly) {
        int cursor = readOnly ? SWT.CURSOR_IBEAM : SWT.CURSOR_ARROW;
        textField.setCursor(getDisplay().getSystemCursor(cursor));
        textField.setEditable(readOnly);
        if (!readOnly) {
            textField.addMouseListener(mouseListener);
            textField.addSelectionListener(selectionAdapter);
            textField.setCaret(null);
        } else {
            textField.setCaret(new Caret(textField, SWT.NONE));
            textField.removeMouseListener(mouseListener);
            textField.removeSelectionListener(selectionAdapter);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        textField.setOrientation(orientation);
    }

    public void setCaretPosition(int position) {
        textField.setCaretOffset(position);
    }

    public void setSelection2(int startPos, int endPos) {
        textField.setSelection(startPos, endPos);
    }

    public void setScrollOffset(Point xyPos) {
        textField.setHorizontalPixel(xyPos.x);
    }

    public void setLeftMargin(int pixels) {
        textField.setLeftMargin(pixels);
    }

    public void setRightMargin(int pixels) {
        textField.setRightMargin(pixels);
    }

    public void setTopMargin(int pixels) {
        textField.setTopMargin(pixels);
    }

    public void clearHistory() {
        textField.clearHistory();
    }

    /**
     * Only opens the drop-down; when it is already open, nothing happens.
     */
    @Override
    protected void toggleDropdown() {
        if (!isDropDownVisible())
            setDropDownVisible(true);
    }

    /**
     * Opens or closes the drop-down on request, after SWT's widget checks.
     */
    public void setOpen(boolean open) {
        checkWidget();
        setDropDownVisible(open);
    }

    /**
     * The colour goes to the superclass, the table rows and the text field, and a later
     * refreshStyle sets the text field back to the theme colour.
     */
    public void setTextColor(Color color) {
        super.setForeground(color);
        table.setTableForeground(color);
        textField.setForeground(color);
    }

    /**
     * Compares by text and ignores order: sizes must match and every item text must be in
     * itemsToCheck.
     */
    public boolean hasSameItems(List<String> itemsToCheck) {
        if (itemsToCheck.size() != getItems().size()) return false;
        for (ListItem<T> item : getItems()
        ) {
            // Duplicates are not counted, so items "a", "a" match ["a", "b"], while items "a", "b"
            // do not match ["a", "a"].
            if (!itemsToCheck.contains(item.getText())) return false;
        }
        return true;
    }

    /**
     * The listener goes on the current table and is remembered so setDropDownVisible can add it to
     * a rebuilt table.
     */
    public void addSelectionListener3(SelectionListener listener) {
        selectionListeners.add(listener);
        table.getTable().addSelectionListener(listener);
    }

    // The SWT Combo names its callers use

    public void add(String item) {
        addItem(item);
    }

    public void add(Image image, String item) {
        addItem(image, item);
    }

    /**
     * The boolean result of selectIndex is dropped.
     */
    public void select(int index) {
        selectIndex(index);
    }

    public void setVisibleItemCount(int count) {
        setVisibleRowCount(count);
    }

    /**
     * An event on one of the combo's own child controls means the focus is inside the combo.
     */
    void handleChildControlEvent() {
        // Since handleFocusEvent ignores FocusIn while focus is already inside, repeated child
        // events notify listeners only once.
        handleFocusEvent(SWT.FocusIn);
    }
}
