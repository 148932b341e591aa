/*
 * Builds an editor for an ordered list of strings: a text field with an add button on top, and
 * below it a list with up, down, edit and delete buttons. The constructor lays out all widgets
 * first and only then registers the listener objects. Each listener is given this editor and
 * reaches the text field and the list through the two static accessors at the end. Callers load
 * and read the contents as plain strings through setValues and getValues. They can also tune the
 * text field's height, placeholder and content margin.
 */
package com.synezo.util.widgets;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.plist.ItemList;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ListValuesEditorCompo extends PComposite {

    private static final String TAG = "com.synezo.util.widgets.y";

    /**
     * Holds images for the editor
     */
    private Image addImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs" + File.separator + "add.png")),
            upImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs" + File.separator + "arrow-up.png")),
            downImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs" + File.separator + "arrow-down.png")),
            deleteImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs" + File.separator + "delete.png")),
            editImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs" + File.separator + "edit.png"));

    /**
     * Widgets of the editor
     */
    private ItemList valuesList;
    private ToolItem upButton, downButton, deleteButton, addButton, modifyButton;
    private final PText addText;
    private PComposite listComposite;

    public ListValuesEditorCompo(PComposite parent, int style) {
        this(parent, style, null);
    }

    /**
     * Field initializers run right after super returns, so the images fetched through
     * ResourceManager's descriptor-keyed cache exist before the buttons below use them; a null
     * descriptor yields a null image and leaves that button without one.
     */
    public ListValuesEditorCompo(PComposite parent, int style, ThemeVariant variant) {
        super(parent, style, variant);

        // Two columns: the text field and its add toolbar share the first row, and the list
        // composite spans both columns on the second row.
        setLayout(new GridLayout(2, false));
        ((GridLayout) getLayout()).marginWidth = 0;
        ((GridLayout) getLayout()).marginHeight = 0;

        // Create and configure the widgets
        addText = new PText(this, SWT.BORDER);
        // The text field grabs spare width but not height; setHeightHint later casts this layout
        // data to GridData, so it must stay a GridData.
        addText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        addText.setData("name", "com.synezo.util.widgets.ListValuesEditorCompo.addText");
        ToolBar addToolBar = new ToolBar(this, SWT.VERTICAL);
        addToolBar.setBackground(getBackground());
        addButton = new ToolItem(addToolBar, SWT.NONE);
        addButton.setImage(addImage);
        addButton.setData("name", "com.synezo.util.widgets.ListValuesEditorCompo.addTextButton");

        listComposite = new PComposite(this, SWT.NONE);
        listComposite.setLayout(new GridLayout(2, false));
        ((GridLayout) listComposite.getLayout()).marginWidth = 0;
        ((GridLayout) listComposite.getLayout()).marginHeight = 0;
        // The list area fills and grabs space in both directions, so extra room in the editor goes
        // to the list rather than to the text row.
        GridData listCompositeGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        listCompositeGridData.horizontalSpan = 2;
        listComposite.setLayoutData(listCompositeGridData);

        valuesList = new ItemList(listComposite, SWT.NONE);
        valuesList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        valuesList.setData("name", "com.synezo.util.widgets.ListValuesEditorCompo.valuesList");
        ToolBar controlToolbar = new ToolBar(listComposite, SWT.VERTICAL);
        // The button toolbar fills its column width, sits at the top and grabs vertical space,
        // keeping the buttons at the top beside a tall list.
        GridData toolBarLayoutdata = new GridData(SWT.FILL, SWT.BEGINNING, false, true);
        controlToolbar.setLayoutData(toolBarLayoutdata);
        controlToolbar.setBackground(getBackground());

        upButton = new ToolItem(controlToolbar, SWT.NONE);
        upButton.setImage(upImage);
        upButton.setData("name", "com.synezo.util.widgets.ListValuesEditorCompo.upButton");
        downButton = new ToolItem(controlToolbar, SWT.NONE);
        downButton.setImage(downImage);
        downButton.setData("name", "com.synezo.util.widgets.ListValuesEditorCompo.downButton");
        modifyButton = new ToolItem(controlToolbar, SWT.NONE);
        modifyButton.setImage(editImage);
        modifyButton.setData("name", "com.synezo.util.widgets.ListValuesEditorCompo.modifyButton");
        deleteButton = new ToolItem(controlToolbar, SWT.NONE);
        deleteButton.setImage(deleteImage);
        deleteButton.setData("name", "com.synezo.util.widgets.ListValuesEditorCompo.deleteButton");

        // Must come after every widget is created, since registerListeners dereferences each of
        // them.
        registerListeners();
    }

    /**
     * Adds the listeners to handle the user interaction
     */
    private void registerListeners() {
        // Each listener is handed this editor rather than a widget, and reads the widgets through
        // the static accessors below.
        addText.addKeyListener(new AddOnEnterListener(this));
        addButton.addSelectionListener(new AddButtonListener(this));

        upButton.addSelectionListener(new MoveUpListener(this));
        downButton.addSelectionListener(new MoveDownListener(this));
        deleteButton.addSelectionListener(new RemoveSelectedListener(this));
        modifyButton.addSelectionListener(new EditSelectionListener(this));

        valuesList.addMouseListener(new EditDoubleClickListener(this));

        if (GefUtilities.macPlatform) {
            // The values list ignores the space key on this platform
            valuesList.addKeyListener(new SpaceKeySuppressor(this));
        }
    }

    public ItemList getValuesList() {
        return valuesList;
    }

    public void clearValues() {
        valuesList.removeAll();
    }

    /**
     * Clears first, so each call replaces the contents rather than appending; values are added in
     * list order, duplicates included, and a null list throws only after the old items are already
     * cleared.
     */
    public void setValues(final List<String> listValues) {
        clearValues();
        for (String value : listValues) {
            valuesList.add(value);
        }
    }

    /**
     * Builds a new ArrayList from the list's current items on each call, so changing the returned
     * list never alters the widget.
     */
    public List<String> getValues() {
        final List<String> retVal = new ArrayList<String>();
        String[] values = valuesList.getItems();
        for (String string : values) {
            retVal.add(string);
        }
        return retVal;
    }

    /**
     * Only the text field's height changes; the cast relies on the GridData set in the
     * constructor.
     */
    public void setHeightHint(final int heightHint) {
        ((GridData) addText.getLayoutData()).heightHint = heightHint;
    }

    public void setPlaceholder(final String placeholder) {
        addText.setPlaceholderText(placeholder);
    }

    public void setContentWidthMargin(final int marginWidth) {
        addText.setContentWidthMargin(marginWidth);
    }
    /* Access methods meant for the inner classes */

    static PText getAddText(final ListValuesEditorCompo editor) {
        return editor.addText;
    }

    /**
     * Like getAddText, this package-level accessor lets the listener classes reach a private
     * widget of the given editor.
     */
    static ItemList getValuesListOf(final ListValuesEditorCompo editor) {
        return editor.valuesList;
    }


}
