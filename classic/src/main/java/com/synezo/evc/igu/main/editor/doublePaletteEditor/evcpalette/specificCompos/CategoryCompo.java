/*
 * Shows and edits the properties of one category item (a list or choice field) in the palette
 * editor, reading its state from the item and reporting edits as parameter lists. The constructor
 * copies the item's editable flag, style, orientation, position and default selection into fields,
 * then builds the widgets. It then calls updateLook, which fills the value control from the item's
 * default values. That value control is an editable drop-down when the attribute type is a
 * Category, and a check table otherwise. The package's listener classes change the fields through
 * package-private accessors and fire "Operation", after which getParameters reports the current
 * field values in a fixed order.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.TableEditorComposite;
import com.synezo.evc.igu.dialogs.OperationParameterChooser;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo;
import com.synezo.evc.model.IModelComponent.ModelComponentType;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.actions.SelectBOAttribute;
import com.synezo.evc.model.actions.SimpleCategoryItem;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Properties composite for the CategoryItem
 * 
 * 
 */
public class CategoryCompo extends AbstractPropertiesCompo
{
    /**
     * The class name
     */
    public static final String ownClassName = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.le";//$NON-NLS-1$

    /**
     * Image to use for the edit icon
     */
    static final Image editIcon = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "pencil.png")); //$NON-NLS-1$

    /**
     * Boolean for on
     */
    private static final boolean ON = true;

    /**
     * Boolean for off
     */
    private static final boolean OFF = false;

    /**
     * CategoryItem
     */
    private CategoryItem categoryItem;

    /**
     * item position
     */
    private int position;

    /**
     * Is editable ?
     */
    private boolean editable;

    /**
     * Style
     */
    private Style style;

    /**
     * Orientation booleans
     */
    private boolean orientation;

    /**
     * Default selection state
     */
    private List<String> defaultSelected = new ArrayList<String>();

    /**
     * Orientation combo
     */
    private Combo orientationCombo;

    /**
     * The value control
     */
    private Control valueControl;

    /**
     * Tool item to indicate editable
     */
    private ToolItem editableButton;

    /**
     * Parent for icon and tooltip
     */
    private Composite buttonBar;

    /**
     * Names to compare on redo/undo
     */
    private String[] attributeNames;

    /**
     * Attribute type to compare on redo/undo
     */
    private String attributeType;

    /**
     * Parameters bundle
     */
    private static final ResourceBundle parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());//$NON-NLS-1$

    /**
     * Operations bundle
     */
    private static final ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());//$NON-NLS-1$

    /**
     * Constructor
     * 
     * @param parent
     * @param style
     * @param look
     */
    public CategoryCompo(Composite parent, int style, GraphicalLook look)
    {
        super(parent, style, look);
        categoryItem = (CategoryItem) look;

        // Index of this item among its parent group's items; together with the other copied fields
        // it is reported by getParameters as "position".
        position = ((CategoryItem) super.graphicalLook).getParentItemGroup().getIItems().indexOf(categoryItem);
        editable = categoryItem.isEditable();
        this.style = categoryItem.getAttributeStyle();
        orientation = categoryItem.getOrientation();
        // The default selection is copied into this compo's own list, so listeners can clear and
        // refill defaultSelected without touching the list held by the item.
        defaultSelected.addAll(categoryItem.getDefaultSelectedValue());

        // Runs only after every field above is set, because the layout and the updateLook call at
        // its end read categoryItem and these fields.
        layoutContent();
    }

    /**
     * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo#layoutContent()
     */
    @Override
    protected void layoutContent()
    {
        // Three columns: a label, a wide control, and a narrow tool or empty cell; the empty
        // Labels below fill unused cells so each row stays aligned.
        GridLayout gridLayout = new GridLayout(3, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.horizontalSpacing = 5;
        // On Carbon the rows are packed with no vertical spacing; other platforms keep the
        // GridLayout default.
        if (GefResources.isCarbon)
        {
            gridLayout.verticalSpacing = 0;
        }
        this.setLayout(gridLayout);

        // ID label
        super.addIdField();
        // Empty space
        new Label(this, SWT.NONE);

        // Drop down value control
        Label valuesLabel = new Label(this, SWT.NONE);
        valuesLabel.setText(Messages2.getMessage("SpecificPropertiesCompo.1")); //$NON-NLS-1$
        valuesLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));

        // A Category attribute allows one value, so it gets a typed drop-down; any other attribute
        // type gets a check table where several values can be ticked.
        if (categoryItem.getAttType() instanceof Category)
        {
            // The Combo is DROP_DOWN rather than READ_ONLY, so the user can type a value that is
            // not in the list; ComboFocusListener records that text.
            this.valueControl = new Combo(this, SWT.DROP_DOWN | SWT.BORDER);
            this.valueControl.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
            this.valueControl.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.SelectionFormFieldCompo.defaultValues");//$NON-NLS-1$  
            ((Combo) this.valueControl).addFocusListener(new ComboFocusListener(this));
            ((Combo) this.valueControl).addKeyListener(new ComboEnterKeyListener(this));
            ((Combo) this.valueControl).addSelectionListener(new ComboSelectionListener2(this));
        }
        else
        {
            ((GridData) valuesLabel.getLayoutData()).horizontalSpan = 3;
            // The values label spans all three columns in this branch, so the table starts on the
            // next row, spans two columns, and the edit toolbar takes the third cell.
            this.valueControl = new Table(this, SWT.CHECK | SWT.V_SCROLL | SWT.BORDER);
            this.valueControl.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
            ((GridData) this.valueControl.getLayoutData()).horizontalSpan = 2;
            ((GridData) this.valueControl.getLayoutData()).verticalIndent = -5;
            // The table is 60 pixels high on Carbon and 50 elsewhere; the negative vertical indent
            // pulls it up toward the label.
            if (GefResources.isCarbon)
            {
                ((GridData) this.valueControl.getLayoutData()).heightHint = 60;
            }
            else
            {
                ((GridData) this.valueControl.getLayoutData()).heightHint = 50;
            }
            this.valueControl.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.SelectionFormFieldCompo.defaultValues");//$NON-NLS-1$  
            ((Table) this.valueControl).addListener(SWT.Selection, new TableCheckListener(this));
        }

        // Edit control
        final ToolBar tBar = new ToolBar(this, SWT.NONE);
        tBar.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
        ToolItem button = new ToolItem(tBar, SWT.NONE);
        button.setToolTipText(Messages2.getMessage("SelectionFormFieldCompo.1")); //$NON-NLS-1$
        button.setImage(editIcon);
        button.addSelectionListener(new PaletteSelectionListener(this));

        // Tooltip
        super.addTooltipField();

        // Empty space
        Label emptyLabel = new Label(this, SWT.NONE);
        emptyLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));

        // Orientation
        if (categoryItem.getModelComponentType().equals(ModelComponentType.CHECKBOXLIST) || categoryItem.getModelComponentType().equals(ModelComponentType.RADIOBUTTONLIST))
        {
            Label orientationLabel = new Label(this, SWT.NONE);
            orientationLabel.setText(Messages2.getMessage("SpecificPropertiesCompo.6")); //$NON-NLS-1$
            orientationLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));

            // READ_ONLY limits the choice to the two localized names from getOrientationNames:
            // index 0 is vertical and index 1 is horizontal.
            orientationCombo = new Combo(this, SWT.READ_ONLY);
            orientationCombo.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
            orientationCombo.setToolTipText(Messages2.getMessage("SelectionFormFieldCompo.2"));//$NON-NLS-1$
            orientationCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.SelectionFormFieldCompo.ComboOrientation");//$NON-NLS-1$  
            orientationCombo.setItems(getOrientationNames());
            orientationCombo.addModifyListener(new ModifyOperationListener(this));
        }

        // Empty space
        buttonBar = new Composite(this, SWT.NONE);
        GridData gd = new GridData(GridData.FILL, GridData.FILL, false, false);
        gd.horizontalSpan = 3;
        buttonBar.setLayoutData(gd);

        // A RowLayout with zero margins lines the tool items up flush with the left edge of the
        // row.
        RowLayout toolLayout = new RowLayout();
        toolLayout.marginLeft = 0;
        toolLayout.marginWidth = 0;
        toolLayout.marginHeight = 0;

        buttonBar.setLayout(toolLayout);

        // Enabled setting
        editableButton = new ToolItem(getToolBar(), SWT.CHECK);
        editableButton.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.SelectionFormFieldCompo.ButtonEditable");//$NON-NLS-1$  
        editableButton.setImage(editableIcon);
        editableButton.setToolTipText(parametersBundle.getString("attributeEditable"));//$NON-NLS-1$
        editableButton.addSelectionListener(new EditableToggleListener(this));

        // The hidden and locked items come after the editable toggle, so they appear to its right.
        super.addHiddenToolItem();

        super.addLockedToolItem();

        // Show the initial values
        updateLook(graphicalLook);
    }

    /**
     * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo#getParameters()
     */
    @Override
    public List<OperationParameter> getParameters()
    {
        // Seven entries are built in a fixed order: editable, attribute type, value names, style,
        // orientation, position and default values. Each one gets a key string, a Class and the
        // current field value.
        List<OperationParameter> parameters = new ArrayList<OperationParameter>();
        OperationParameter op = new OperationParameter();
        op.b(parametersBundle.getString("attributeEditable"));//$NON-NLS-1$ //$NON-NLS-1$
        op.a(Boolean.class);
        op.b(Boolean.valueOf(editable));
        parameters.add(op);

        op = new OperationParameter();
        op.b(parametersBundle.getString("attributeType"));//$NON-NLS-1$ 
        op.a(String.class);
        op.b((Object) attributeType);
        parameters.add(op);

        op = new OperationParameter();
        op.b(parametersBundle.getString("value"));//$NON-NLS-1$ //$NON-NLS-1$
        op.a(ArrayList.class);
        op.b(attributeNames);
        parameters.add(op);

        op = new OperationParameter();
        op.b(parametersBundle.getString("style"));//$NON-NLS-1$ 
        op.a(Style.class);
        op.b(style);
        parameters.add(op);

        op = new OperationParameter();
        op.b(parametersBundle.getString("Orientation"));//$NON-NLS-1$ 
        op.a(Boolean.class);
        op.b(Boolean.valueOf(orientation));
        parameters.add(op);

        op = new OperationParameter();
        // Unlike the earlier entries, "position" and "defaultValues" use literal keys rather than
        // strings looked up in the parameters bundle.
        op.b("position");//$NON-NLS-1$ 
        op.a(Integer.class);
        op.b(Integer.valueOf(position));
        parameters.add(op);

        op = new OperationParameter();
        op.b("defaultValues");//$NON-NLS-1$ 
        op.a(List.class);
        // The live defaultSelected list is passed, so edits made by ComboFocusListener after this
        // call show up in the returned parameter.
        op.b(defaultSelected);
        parameters.add(op);

        return parameters;
    }

    /**
     * @return This choice' styles names
     */
    private String[] getStyleNames()
    {
        String[] strings = null;
        // Returns null when there is no attribute type or it has at most one style. For example,
        // three styles give an array of three translated names, in the same order as the styles.
        if (categoryItem.getAttType() == null || categoryItem.getAttType().getStyles().size() <= 1)
        {
            return strings;
        }
        strings = new String[categoryItem.getAttType().getStyles().size()];
        for (int i = 0; i < strings.length; i++)
        {
            strings[i] = translateStyleName(categoryItem.getAttType().getStyles().get(i).getId());
        }
        return strings;
    }

    /**
     * @return List of strings with the orientation for the composite
     */
    private String[] getOrientationNames()
    {
        String[] orientations = new String[2];
        orientations[0] = parametersBundle.getString("Vertical");//$NON-NLS-1$
        orientations[1] = parametersBundle.getString("Horizontal");//$NON-NLS-1$
        return orientations;
    }

    /**
     * @return Is the second option selected?
     */
    private boolean isSecondOptionSelected()
    {
        // Any index other than 0 counts as the second option, including -1 when nothing is
        // selected. Calling this when orientationCombo was never created fails.
        if (orientationCombo.getSelectionIndex() == 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo#getOperationType()
     */
    @Override
    public int getOperationType()
    {
        // Constant operation type reported to the caller for this kind of compo.
        return 2;
    }

    /**
     * (non-Javadoc)
     * 
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        // Events from the parameter chooser are forwarded as "Operation" only when the old and new
        // values are different objects (a reference test, not equals). Table editor events are
        // always forwarded, and anything else goes to the superclass.
        if (event.getSource() instanceof OperationParameterChooser && event.getOldValue() != event.getNewValue())
        {
            firePropertyChange("Operation", event.getOldValue(), event.getNewValue()); //$NON-NLS-1$
        }
        else if (event.getSource() instanceof TableEditorComposite)
        {
            firePropertyChange("Operation", event.getOldValue(), event.getNewValue()); //$NON-NLS-1$
        }
        else
        {
            super.propertyChange(event);
        }

    }

    /**
     * @param styleId
     * @return The localized name of the style
     */
    private String translateStyleName(String styleId)
    {
        // Maps the known style ids to bundle strings and returns any other id unchanged.
        // "multiselectionbox" is shown as a single selection list for a Category and as a
        // multi-selection list otherwise, matching the combo and table split.
        String style;
        if (styleId.equals("dropdown")) //$NON-NLS-1$
        {
            style = operationsBundle.getString("ComboBox"); //$NON-NLS-1$
        }
        else if (styleId.equals("radiobutton")) //$NON-NLS-1$
        {
            style = operationsBundle.getString("RadioButton"); //$NON-NLS-1$
        }
        else if (styleId.equals("multiselectionbox")) //$NON-NLS-1$
        {
            if (categoryItem.getAttType() instanceof Category)
            {
                style = operationsBundle.getString("SelectionList"); //$NON-NLS-1$
            }
            else
            {
                style = operationsBundle.getString("MultiSelectionList"); //$NON-NLS-1$
            }
        }
        else if (styleId.equals("checkbox")) //$NON-NLS-1$
        {
            style = operationsBundle.getString("CheckBox"); //$NON-NLS-1$
        }
        else
        {
            style = styleId;
        }

        return style;
    }

    /**
     * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo#updateLook(com.synezo.siteXmlDef.Igu.model.GraphicalLook)
     */
    @Override
    public void updateLook(GraphicalLook look)
    {
        // Refreshes every widget from the given look, in this order: orientation, editable toggle,
        // value items, attributeType and attributeNames, default marks, and finally the
        // superclass.
        this.categoryItem = (CategoryItem) look;
        // Same condition as in layoutContent, so orientationCombo is never touched when it was not
        // created. A true orientation selects index 1 (horizontal).
        if (categoryItem.getModelComponentType().equals(ModelComponentType.CHECKBOXLIST) || categoryItem.getModelComponentType().equals(ModelComponentType.RADIOBUTTONLIST))
        {
            if (categoryItem.getOrientation())
            {
                orientationCombo.select(1);
            }
            else
            {
                orientationCombo.select(0);
            }
        }
        editable = categoryItem.isEditable();
        editableButton.setSelection(categoryItem.isEditable());

        // Valor por defecto
        List defValue = categoryItem.getDefaultValue();
        // The item's default values are copied into an array; each element is cast to String.
        String[] defaultValue = new String[defValue.size()];
        for (int i = 0; i < defValue.size(); i++)
        {
            defaultValue[i] = (String) defValue.get(i);
        }
        if (!(categoryItem.getAttType() instanceof Category))
        {
            ((Table) this.valueControl).removeAll();
            for (int i = 0; i < defaultValue.length; i++)
            {
                new TableItem((Table) this.valueControl, SWT.NONE).setText(defaultValue[i]);
            }
        }
        else
        {
            // The combo gets an empty first entry so no value can be chosen. Default value i
            // therefore sits at combo index i+1; for example, defaults [a, b] become ["", a, b].
            String[] completeList = new String[defValue.size() + 1];
            System.arraycopy(defaultValue, 0, completeList, 1, defaultValue.length);
            completeList[0] = ""; //$NON-NLS-1$
            ((Combo) this.valueControl).setItems(completeList);
        }

        // attributeType and attributeNames record what the values were built from. If the look
        // matches none of the three types, both keep their previous values.
        if (look instanceof SimpleCategoryItem)
        {
            attributeType = "SimpleCategoryItem"; //$NON-NLS-1$
            if (!(categoryItem.getAttType() instanceof Category))
            {
                // For a simple item the names are read back from the control just filled: every
                // table row, or every combo entry except the blank first one.
                String[] list = new String[((Table) this.valueControl).getItems().length];
                for (int i = 0; i < ((Table) this.valueControl).getItems().length; i++)
                {
                    list[i] = ((Table) this.valueControl).getItems()[i].getText();
                }
                attributeNames = list;
            }
            else
            {
                // Copies combo entries from index 1 onward, so ["", a, b] yields [a, b].
                String[] list = new String[((Combo) this.valueControl).getItems().length - 1];
                System.arraycopy(((Combo) this.valueControl).getItems(), 1, list, 0, ((Combo) this.valueControl).getItems().length - 1);
                attributeNames = list;
            }
        }
        else if (look instanceof ObjectAttributeCategoryItem)
        {
            attributeType = "ObjectAttributeCategoryItem"; //$NON-NLS-1$

            // An object attribute is identified by two names: the attribute's own name and then
            // its parent's name.
            attributeNames = new String[2];
            attributeNames[0] = ((ObjectAttributeCategoryItem) look).getObjectAttribute().getName();
            attributeNames[1] = ((ObjectAttributeCategoryItem) look).getObjectAttribute().getParent().getName();
        }
        else if (look instanceof SelectBOAttribute)
        {
            attributeType = "SelectBOAttribute"; //$NON-NLS-1$

            attributeNames = new String[1];
            attributeNames[0] = ((SelectBOAttribute) look).getBusinessObject().getName();
        }

        // Marca la opcion por defecto, como combo solo selecciona una, con table el resto
        List<Integer> indices = findDefaultIndices(categoryItem.getDefaultSelectedValue());
        // Every matching index is applied. In the combo each select replaces the last one, so the
        // final match wins; in the table every match is checked.
        for (Integer i : indices)
        {
            if (categoryItem.getAttType() instanceof Category)
            {
                ((Combo) this.valueControl).select(i + 1);
            }
            else
            {
                ((Table) this.valueControl).getItem(i).setChecked(true);
            }
        }
        // Pondo lo que haya en el categori por defecto
        if (indices.isEmpty() && categoryItem.getAttType() instanceof Category && !categoryItem.getDefaultSelectedValue().isEmpty())
        {
            ((Combo) this.valueControl).setText(categoryItem.getDefaultSelectedValue().get(0));
        }

        // The superclass update runs last, after this class has set its own widgets and fields.
        super.updateLook(look);
    }

    /**
     * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo#getToolBarParent()
     */
    @Override
    protected Composite getToolBarParent()
    {
        // Tool items are placed in the full-width bar created at the end of layoutContent.
        return this.buttonBar;
    }

    /**
     * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo#getTooltipParent()
     */
    @Override
    protected Composite getTooltipParent()
    {
        // The tooltip control shares the same bar as the tool items.
        return this.buttonBar;
    }

    /**
     * Finds the positions of the given values among the default values of the
     * item
     * 
     * @param defaultValueList
     * @return The indices of the matching default values
     */
    private List<Integer> findDefaultIndices(List<String> defaultValueList)
    {
        // Indices follow the order of the item's default values, not the order of the given list.
        // For example, defaults [red, green, blue] with a selection of [blue, red] give [0, 2]. A
        // value repeated in the given list adds its index twice, and a value not among the
        // defaults is skipped.
        List<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < categoryItem.getDefaultValue().size(); i++)
        {
            String val = categoryItem.getDefaultValue().get(i);
            for (int j = 0; j < defaultValueList.size(); j++)
            {
                if (val.equals(defaultValueList.get(j)))
                {
                    indices.add(i);
                }
            }
        }
        return indices;
    }

    /**
     * @return The default selection state
     */
    List<String> getDefaultSelected()
    {
        // Returns the live list rather than a copy; ComboFocusListener clears and refills it in
        // place.
        return defaultSelected;
    }

    /**
     * @return The value control
     */
    Control getValueControl()
    {
        // Callers cast this to Combo or Table, depending on whether the attribute type is a
        // Category, as decided in layoutContent.
        return valueControl;
    }

    /**
     * @return The edited look
     */
    GraphicalLook getCurrentLook()
    {
        return graphicalLook;
    }

    /**
     * @param attributeType
     *            The attribute type to compare on redo/undo
     */
    void setAttributeType(String attributeType)
    {
        // Set by this package's listeners; the value is reported by getParameters as the attribute
        // type entry.
        this.attributeType = attributeType;
    }

    /**
     * @param attributeNames
     *            The names to compare on redo/undo
     */
    void setAttributeNames(String[] attributeNames)
    {
        // Replaces the array reported by getParameters as the "value" entry.
        this.attributeNames = attributeNames;
    }

    /**
     * @return The orientation value
     */
    boolean getOrientationValue()
    {
        return orientation;
    }

    /**
     * @return Is the second orientation option selected?
     */
    boolean isSecondOrientationSelected()
    {
        // Only valid for checkbox and radio-button lists, the only types for which the orientation
        // combo is created.
        return isSecondOptionSelected();
    }

    /**
     * @param orientation
     *            The orientation value
     */
    void setOrientationValue(boolean orientation)
    {
        // Changes only the field reported by getParameters; the combo selection is not touched.
        this.orientation = orientation;
    }

    /**
     * @return Is editable ?
     */
    boolean isItemEditable()
    {
        return editable;
    }

    /**
     * @param editable
     *            Is editable ?
     */
    void setItemEditable(boolean editable)
    {
        // Changes only the field; the toggle button's state is set in updateLook.
        this.editable = editable;
    }


    // Accessors used by the listener classes of this package.
    static GraphicalLook getLook(CategoryCompo owner) {
        // Static forms of the package-private accessors, taking the owning compo as an argument.
        return owner.getCurrentLook();
    }

    static void setAttributeNames(CategoryCompo owner, String[] attributeNames) {
        owner.setAttributeNames(attributeNames);
    }

    static void setAttributeType(CategoryCompo owner, String attributeType) {
        owner.setAttributeType(attributeType);
    }

    static boolean isOrientation(CategoryCompo owner) {
        // Reads the field directly, so it returns the stored orientation rather than the combo's
        // current selection.
        return owner.orientation;
    }
}
