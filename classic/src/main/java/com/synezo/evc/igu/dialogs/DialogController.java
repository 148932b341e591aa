/*
 * Edits a category item as one of three kinds: a list of fixed strings, a business object, or an
 * object attribute of a business object. createDialogArea builds three radio buttons on the left
 * and three value groups on the right, then fills the groups from the item. The three show methods
 * keep one group laid out with its radio selected, and they record the mode. On OK, collectValues
 * reads the shown group into values, which hasChanges, getItemClassName and getValues then report
 * to the caller.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.actions.SelectBOAttribute;
import com.synezo.evc.model.actions.SimpleCategoryItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectsManager;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.widgets.EditableListWidget;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to edit a CategoryItem.
 * Its values can be fix values, an object attribute or a business object.
 */
public class DialogController extends TitleAreaDialog {

    /**
     * Loaded once, when the class is initialised, for the locale that is current at that moment.
     */
    private static final ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    private static final ResourceBundle parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
    private static final ResourceBundle errorMessagesBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
    private Button fixValuesButton;
    private Button oaValuesButton;
    private Button boValuesButton;
    private BusinessObjectsManager businessObjectsManager;
    private CategoryItem categoryItem;
    /**
     * Current choice, one of MODE_FIX_VALUES, MODE_BO_VALUES or MODE_OA_VALUES; only the three
     * show methods assign it.
     */
    private int mode;
    private Composite fixValuesGroup;
    private Composite oaValuesGroup;
    private Composite boValuesGroup;
    private List oaList;
    private List boList;
    /**
     * Snapshot of the item's kind and values, taken by initializeFromCategoryItem and compared
     * against by hasChanges.
     */
    private int originalMode;
    private String[] originalValues;
    /**
     * Result of collectValues, assigned only in okPressed; it is null before OK is pressed and
     * after a press that fails validation.
     */
    private String[] values;
    private EditableListWidget fixValuesWidget;
    /**
     * FixValues mode, list.
     */
    public static int MODE_FIX_VALUES = 0;
    /**
     * Business objects mode.
     */
    public static int MODE_BO_VALUES = 1;
    /**
     * Object attributes mode.
     */
    public static int MODE_OA_VALUES = 2;
    /**
     * One (object name, attribute name) pair per oaList row, appended in the same order as the
     * rows, so a row index selects its pair.
     */
    private java.util.List<Pair<String, String>> attributePairs;

    /**
     * Creates a dialog passing the parent shell and the graphicalLook to edit.
     * GraphicalLook must be a classes that implements the CategoryItem interface.
     */
    public DialogController(Shell parent, GraphicalLook graphicalLook) {
        super(parent);
        // The look must implement CategoryItem, otherwise this cast throws ClassCastException.
        categoryItem = (CategoryItem) graphicalLook;
        // Every business object list in the dialog is built from this manager of the look's
        // project.
        businessObjectsManager = Utils.getProjectFromGraphicalLook(graphicalLook).getBusiness_objects_manager();
    }

    /**
     * Creates de dialog contents
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setBackground(GefResources.GRAY_219);
        setTitleImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Dialogs images" + File.separator + "proc_prop_wiz.gif")));
        setTitle(operationsBundle.getString("properties"));

        //Sets the main Composite.
        Composite container = new Composite(area, SWT.NULL);
        // Two columns: the mode radios on the left, the value groups on the right.
        GridLayout gridLayout = new GridLayout(2, false);
        container.setLayout(gridLayout);
        container.setLayoutData(new GridData(GridData.FILL_BOTH));
        container.setBackground(GefResources.GRAY_219);

        //Creates the left composite. This composite contains the buttons to switch between modes.
        Composite selectionComposite = new Composite(container, SWT.NULL);
        GridLayout selectionLayout = new GridLayout();
        selectionComposite.setLayout(selectionLayout);
        selectionComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

        //Sets the size of the left composite.
        if (GefResources.isMacPlatform) {
            ((GridData) selectionComposite.getLayoutData()).widthHint = 138;
        } else
            ((GridData) selectionComposite.getLayoutData()).widthHint = 130;

        selectionComposite.setBackground(GefResources.BUTTON_FACE);

        //Creates the right composite. This composite contains the widgets representing the value of the mode
        Composite valuesComposite = new Composite(container, SWT.NULL);
        GridLayout valuesLayout = new GridLayout();
        valuesComposite.setLayout(valuesLayout);
        ((GridLayout) valuesComposite.getLayout()).marginWidth = 0;
        ((GridLayout) valuesComposite.getLayout()).marginHeight = 0;
        valuesComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        valuesComposite.setBackground(GefResources.GRAY_219);

        // Buttons must exist before the groups, because createOaValuesGroup may disable
        // oaValuesButton. The groups must be filled before initializeFromCategoryItem writes into
        // their lists.
        createTypeButtons(selectionComposite);
        createValueGroups(valuesComposite);
        initializeFromCategoryItem();
        disableIfNoBusinessObjects();

        return area;
    }

    /**
     * Creates the type selection buttons.
     */
    private void createTypeButtons(Composite parent) {
        fixValuesButton = new Button(parent, SWT.RADIO);
        fixValuesButton.setText(parametersBundle.getString("fixValues"));

        if (!GefResources.isMacPlatform)
            fixValuesButton.setBackground(GefResources.BUTTON_FACE);

        oaValuesButton = new Button(parent, SWT.RADIO);
        oaValuesButton.setText(parametersBundle.getString("oaValues"));

        if (!GefResources.isMacPlatform)
            oaValuesButton.setBackground(GefResources.BUTTON_FACE);

        boValuesButton = new Button(parent, SWT.RADIO);
        boValuesButton.setText(parametersBundle.getString("boValues"));

        if (!GefResources.isMacPlatform)
            boValuesButton.setBackground(GefResources.BUTTON_FACE);

        // Called only after all three radios exist, since each one gets a listener.
        addSelectionListeners();
    }

    /**
     * Creates the mode value widgets.
     */
    private void createValueGroups(Composite parent) {
        createFixValuesGroup(parent);
        createOaValuesGroup(parent);
        createBoValuesGroup(parent);
    }

    /**
     * Diables the BOs and OAs if there aren't any BOs.
     */
    private void disableIfNoBusinessObjects() {
        // With no business objects, only the fixed values mode stays available.
        if (businessObjectsManager.getBusinessObjectsList().size() == 0) {
            oaValuesButton.setEnabled(false);
            boValuesButton.setEnabled(false);
        }
    }

    private void addSelectionListeners() {
        // Each listener is given this dialog so that it can call back into it.
        fixValuesButton.addSelectionListener(new LegendSelectionAdapter(this));
        oaValuesButton.addSelectionListener(new OaSelectionListener(this));
        boValuesButton.addSelectionListener(new ValueChangeListener(this));
    }

    /**
     * Creates the fixValues widget.
     */
    private void createFixValuesGroup(Composite parent) {
        fixValuesGroup = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        fixValuesGroup.setLayout(layout);
        ((GridLayout) fixValuesGroup.getLayout()).marginWidth = 0;
        ((GridLayout) fixValuesGroup.getLayout()).marginHeight = 0;
        fixValuesGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        fixValuesGroup.setBackground(GefResources.GRAY_219);
        fixValuesWidget = new EditableListWidget(fixValuesGroup, SWT.NULL);
        fixValuesWidget.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    /**
     * Creates the Object Attributes widget.
     */
    private void createOaValuesGroup(Composite parent) {
        oaValuesGroup = new Composite(parent, SWT.NULL);
        GridLayout olayout = new GridLayout();
        oaValuesGroup.setLayout(olayout);
        ((GridLayout) oaValuesGroup.getLayout()).marginWidth = 0;
        ((GridLayout) oaValuesGroup.getLayout()).marginHeight = 0;
        oaValuesGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        oaValuesGroup.setBackground(GefResources.GRAY_219);
        oaList = new List(oaValuesGroup, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
        oaList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Stays false when no attribute matches the item's category kind, which later disables the
        // attribute mode.
        boolean atLeastOne = false;
        attributePairs = new ArrayList<Pair<String, String>>();
        for (BusinessObject bo : businessObjectsManager.getBusinessObjectsList()) {

            for (ObjectAttribute oa : bo.getlistObjectAttribute()) {

                // Only attributes of the same category kind as the item are listed
                if (oa.getAttType() instanceof MultiCategory && categoryItem.getAttType() instanceof MultiCategory) {
                    // For example, object "Order" with attribute "status" gives the row
                    // "Order.status" and the pair (Order, status).
                    oaList.add(bo.getName() + "." + oa.getName());
                    atLeastOne = true;
                    attributePairs.add(new Pair<String, String>(bo.getName(), oa.getName()));
                } else if (oa.getAttType() instanceof Category && categoryItem.getAttType() instanceof Category) {
                    oaList.add(bo.getName() + "." + oa.getName());
                    atLeastOne = true;
                    attributePairs.add(new Pair<String, String>(bo.getName(), oa.getName()));
                }
            }
        }

        // No CompatibleObjectAttributes
        if (!atLeastOne) {
            // Dereferences the radio, so createTypeButtons must already have run.
            oaValuesButton.setEnabled(false);
            oaValuesButton.setSelection(false);
        }
    }

    /**
     * Creates the BO widget.
     */
    private void createBoValuesGroup(Composite parent) {
        boValuesGroup = new Composite(parent, SWT.NULL);
        GridLayout blayout = new GridLayout();
        boValuesGroup.setLayout(blayout);
        ((GridLayout) boValuesGroup.getLayout()).marginWidth = 0;
        ((GridLayout) boValuesGroup.getLayout()).marginHeight = 0;
        boValuesGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        boValuesGroup.setBackground(GefResources.GRAY_219);
        boList = new List(boValuesGroup, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
        boList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Rows follow getBusinessObjectsList order, which lets initializeFromCategoryItem use
        // indexOf as a row index.
        for (BusinessObject bo : businessObjectsManager.getBusinessObjectsList()) {
            boList.add(bo.getName());
        }
    }

    /**
     * Shows the BO widget, hiding the rest of widgets. 
     */
    protected void showBoValues() {
        // Sets the mode first, so collectValues and getItemClassName follow the group that is
        // shown.
        mode = MODE_BO_VALUES;
        //Toggle mode buttons
        fixValuesButton.setSelection(false);
        //Hide fixValuesGroup
        ((GridData) fixValuesGroup.getLayoutData()).exclude = true;
        // exclude removes the group from the GridLayout calculation and setVisible hides it; both
        // are needed to free its space.
        fixValuesGroup.setVisible(false);
        oaValuesButton.setSelection(false);
        //Hide oaValuesGroup
        ((GridData) oaValuesGroup.getLayoutData()).exclude = true;
        oaValuesGroup.setVisible(false);
        boValuesButton.setSelection(true);
        //Show boValuesGroup
        ((GridData) boValuesGroup.getLayoutData()).exclude = false;
        boValuesGroup.setVisible(true);
        // Re-lays out the outer two-column container and all its descendants so the shown group
        // takes the freed space.
        fixValuesGroup.getParent().getParent().layout(true, true);
    }

    /**
     * Shows the OA widget, hiding the rest.
     */
    protected void showOaValues() {
        mode = MODE_OA_VALUES;
        //Toggle mode buttons
        fixValuesButton.setSelection(false);
        //Hide fixValuesGroup
        ((GridData) fixValuesGroup.getLayoutData()).exclude = true;
        fixValuesGroup.setVisible(false);
        oaValuesButton.setSelection(true);
        //Show oaValuesGroup
        ((GridData) oaValuesGroup.getLayoutData()).exclude = false;
        oaValuesGroup.setVisible(true);
        boValuesButton.setSelection(false);
        //Hide boValuesGroup
        ((GridData) boValuesGroup.getLayoutData()).exclude = true;
        boValuesGroup.setVisible(false);
        fixValuesGroup.getParent().getParent().layout(true, true);
    }

    /**
     * Counterpart of showBoValues for the fixed values list.
     */
    protected void showFixValues() {
        mode = MODE_FIX_VALUES;
        //Toggle mode buttons
        fixValuesButton.setSelection(true);
        //Show fixValuesGroup
        ((GridData) fixValuesGroup.getLayoutData()).exclude = false;
        fixValuesGroup.setVisible(true);
        oaValuesButton.setSelection(false);
        //Hide oaValuesGroup
        ((GridData) oaValuesGroup.getLayoutData()).exclude = true;
        oaValuesGroup.setVisible(false);
        boValuesButton.setSelection(false);
        //Hide boValuesGroup
        ((GridData) boValuesGroup.getLayoutData()).exclude = true;
        boValuesGroup.setVisible(false);
        fixValuesGroup.getParent().getParent().layout(true, true);
    }

    /**
     * 	Creates the dialog from the categoryItem
     */
    private void initializeFromCategoryItem() {
        if (categoryItem instanceof SimpleCategoryItem) {
            // Each default value is both added to the editable list and copied into
            // originalValues, in the same order.
            originalValues = new String[((SimpleCategoryItem) categoryItem).getDefaultValue().size()];

            for (int i = 0; i < ((SimpleCategoryItem) categoryItem).getDefaultValue().size(); i++) {
                fixValuesWidget.getList().add(((SimpleCategoryItem) categoryItem).getDefaultValue().get(i));
                originalValues[i] = ((SimpleCategoryItem) categoryItem).getDefaultValue().get(i);
            }
            originalMode = MODE_FIX_VALUES;
            showFixValues();
        } else if (categoryItem instanceof SelectBOAttribute) {
            // indexOf gives -1 when the object is not in the manager; SWT's List ignores an
            // out-of-range index, so no row is selected.
            boList.select(businessObjectsManager.getBusinessObjectsList().indexOf(((SelectBOAttribute) categoryItem).getBusinessObject()));
            originalMode = MODE_BO_VALUES;
            // Holds the object's name, the same single-element form that boList.getSelection
            // returns.
            originalValues = new String[] { ((SelectBOAttribute) categoryItem).getBusinessObject().getName() };
            showBoValues();
        } else if (categoryItem instanceof ObjectAttributeCategoryItem) {
            originalMode = MODE_OA_VALUES;
            // Held as attribute name then object name, the form collectValues returns. The row
            // text is rebuilt as "boName.attrName" to find the current row. If no row matches, for
            // instance because the attribute is of another category kind, no row is selected.
            originalValues = new String[] { categoryItem.getObjectAttribute().getName(), categoryItem.getObjectAttribute().getParent().getName() };
            // Does not stop at the first match; each row whose text equals the rebuilt name is
            // passed to select.
            for (int i = 0; i < oaList.getItems().length; i++) {
                if (oaList.getItems()[i].equals(originalValues[1] + "." + originalValues[0]))
                    oaList.select(i);
            }
            showOaValues();
        }
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        parent.setBackground(GefResources.BUTTON_FACE);
        // On Mac, Cancel comes before OK; other platforms put OK first.
        if (GefResources.isMacPlatform) {
            createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
            createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
        } else {
            createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
            createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        }
    }

    protected Point getInitialSize() {

        // Fixed initial size in pixels, width 435 and height 370.
        return new Point(435, 370);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // The window title uses the same text as the title area.
        shell.setText(operationsBundle.getString("properties"));
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        // The superclass builds the bar; only its background is changed here.
        Control bar = super.createButtonBar(parent);
        bar.setBackground(GefResources.BUTTON_FACE);
        return bar;
    }

    @Override
    protected void okPressed() {
        // Overwritten on every press, so a failed press leaves values null.
        values = collectValues();

        // Null means BO or attribute mode without exactly one selected row. The error is shown and
        // the dialog stays open because super.okPressed is skipped. An empty fixed list gives an
        // empty array and is accepted.
        if (values == null) {
            setErrorMessage(errorMessagesBundle.getString("badParameters"));
        } else
            super.okPressed();
    }

    public boolean hasChanges() {
        // Reads values, so it is meant for after a successful OK. Example: an original fixed list
        // ["a","b"] and a new fixed list ["b","a"] give the same mode and matching values, so the
        // result is false.
        if (mode != originalMode || !sameValues(values, originalValues)) {
            return true;
        } else
            return false;
    }

    /**
     * Simple name of the CategoryItem class matching the mode; null only when the mode is none of
     * the three.
     */
    public String getItemClassName() {
        if (mode == MODE_FIX_VALUES)
            return "SimpleCategoryItem";
        if (mode == MODE_OA_VALUES)
            return "ObjectAttributeCategoryItem";
        if (mode == MODE_BO_VALUES)
            return "SelectBOAttribute";
        return null;
    }

    public String[] getValues() {
        return values;
    }

    private String[] collectValues() {
        if (mode == MODE_FIX_VALUES) {
            // The editable list's items in their list order, possibly none.
            return fixValuesWidget.getList().getItems();
        }
        if (mode == MODE_BO_VALUES) {
            if (boList.getSelectionCount() == 1) {
                // A one-element array holding the chosen object's name.
                return boList.getSelection();
            } else
                return null;
        }
        if (mode == MODE_OA_VALUES) {
            if (oaList.getSelectionCount() == 1) {
                String[] ret = new String[2];
                // The selected row picks its pair. The attribute name comes first and the object
                // name second, the same order initializeFromCategoryItem stores. For example, row
                // "Order.status" gives ["status","Order"].
                ret[0] = attributePairs.get(oaList.getSelectionIndex()).second;
                ret[1] = attributePairs.get(oaList.getSelectionIndex()).first;
                return ret;
            } else
                return null;
        }
        return null;
    }

    private boolean sameValues(String[] values, String[] originalValues) {
        // Arrays of different length never match.
        if (values.length != originalValues.length)
            return false;

        // Order is ignored: each value only has to equal some original.
        for (String value : values) {
            boolean found = false;

            for (String original : originalValues) {
                if (original.equals(value))
                    found = true;
            }
            if (!found)
                return false;
        }
        return true;
    }

    /**
     * Lets package classes read the mode without a public getter.
     */
    static int getMode(DialogController dialogController) {
        return dialogController.mode;
    }

    /**
     * Returned by getSelectedLegend and getState while their radio is not selected.
     */
    static final int NO_LEGEND = -1;
    /**
     * Shares -1 with NO_LEGEND; the value lies outside the mode values 0, 1 and 2.
     */
    static final int STATE_DEFAULT = -1;

    /**
     * The fix values mode while its radio is selected, NO_LEGEND otherwise.
     */
    static int getSelectedLegend(DialogController dialogController) {
        // Reads the radio's own state, not the mode field.
        return dialogController.fixValuesButton.getSelection() ? MODE_FIX_VALUES : NO_LEGEND;
    }

    /**
     * Shows the fix values group chosen by its radio.
     */
    void enableLegendButtons() {
        showFixValues();
    }

    /**
     * The business object mode while its radio is selected, STATE_DEFAULT otherwise.
     */
    int getState() {
        // Like getSelectedLegend, reads the radio rather than the mode field.
        return boValuesButton.getSelection() ? MODE_BO_VALUES : STATE_DEFAULT;
    }

    /**
     * Shows the business object values chosen by their radio.
     */
    void refresh() {
        showBoValues();
    }
};
