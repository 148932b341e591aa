/*
 * Lets the user choose where a category item's values come from: a typed list of fixed values, one
 * object attribute of matching category type, or one business object, each with its own radio
 * button and panel. createDialogArea builds the radio buttons and three stacked panels, then loads
 * the edited item into them through initializeFromLook. The show*Mode methods set currentMode and
 * hide the two panels not in use. okPressed reads the active panel into values, and hasChanged,
 * getTypeName, getValues and getNewDefaultValues then work from values and currentMode, so they
 * are meant to be called after OK. The object-attribute list and attributePairs are filled
 * together, so a list index leads straight to its business object and attribute names.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.actions.SelectBOAttribute;
import com.synezo.evc.model.actions.SimpleCategoryItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectsManager;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.style.DropDown;
import com.synezo.evc.model.businessObjects.style.NativeDropDown;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plist.ItemList;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.widgets.ListValuesEditorCompo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class CategoryItemValuesDialog extends PTitleAreaDialog
{
    /**
     * Both bundles are resolved once, when the class loads, using the locale current at that
     * moment.
     */
    private static final ResourceBundle parametersBundle =
      ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
    private static final ResourceBundle errorMessagesBundle =
      ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
    private PButton fixValuesButton;
    private PButton oaValuesButton;
    private PButton boValuesButton;
    private BusinessObjectsManager businessObjectsManager;
    private CategoryItem categoryItem;
    /**
     * Holds one of the MODE_* values; it is set only by the show*Mode methods and decides which
     * panel okPressed reads.
     */
    private int currentMode;
    private PComposite fixValuesComposite;
    private PComposite oaComposite;
    private PComposite boComposite;
    private ItemList oaList;
    private ItemList boList;
    /**
     * initialMode and initialValues capture the item as it was when the dialog opened, in the same
     * array layout that readSelectedValues produces, so hasChanged can compare them directly.
     */
    private int initialMode;
    private String[] initialValues;
    /**
     * Stays null until okPressed runs; afterwards it holds the values read from the active panel.
     */
    private String[] values;
    private ListValuesEditorCompo fixValuesWidget;
    /**
     * The three modes are compared with currentMode and initialMode, and getTypeName maps each one
     * to a category item type name.
     */
    public static int MODE_SIMPLE = 0;
    public static int MODE_BO_ATTRIBUTE = 1;
    public static int MODE_OBJECT_ATTRIBUTE = 2;
    /**
     * Runs parallel to oaList: entry i holds the (business object name, attribute name) pair for
     * list row i, because both are appended in the same loop step.
     */
    private List<Pair<String, String>> attributePairs;


    /**
     * p_look must be a CategoryItem, since it is cast without a check; the business objects
     * manager comes from the project that owns the look.
     */
    public CategoryItemValuesDialog(Shell shell, GraphicalLook p_look)
    {
        super(shell, 64);
        this.categoryItem = ((CategoryItem) p_look);
        this.businessObjectsManager = Utils.getProjectFromGraphicalLook(p_look).getBusiness_objects_manager();
    }


    @Override
    public PComposite createDialogArea(PComposite parent)
    {
        PComposite dialogArea = super.createDialogArea(parent);

        ((GridLayout) dialogArea.getLayout()).marginLeft = 15;
        ((GridLayout) dialogArea.getLayout()).marginRight = 15;
        ((GridLayout) dialogArea.getLayout()).marginTop = 20;

        PComposite fieldsArea = new PComposite(dialogArea, SWT.NONE);
        fieldsArea.setLayoutData(new GridData(4, 4, true, true));

        GridLayout fieldsLayout = new GridLayout();
        fieldsLayout.numColumns = 2;
        fieldsLayout.marginWidth = 0;
        fieldsLayout.verticalSpacing = 13;
        fieldsLayout.horizontalSpacing = 25;
        fieldsArea.setLayout(fieldsLayout);

        PComposite leftPanelComposite = new PComposite(fieldsArea, SWT.NONE);
        leftPanelComposite.setLayout(new GridLayout());
        leftPanelComposite.setLayoutData(new GridData(4, 4, false, true));
        ((GridData) leftPanelComposite.getLayoutData()).widthHint = 130;

        PComposite rightPanelComposite = new PComposite(fieldsArea, SWT.NONE);
        rightPanelComposite.setLayout(new GridLayout());
        ((GridLayout) rightPanelComposite.getLayout()).marginWidth = 0;
        ((GridLayout) rightPanelComposite.getLayout()).marginHeight = 0;
        rightPanelComposite.setLayoutData(new GridData(4, 4, true, true));

        // Order matters: the radio buttons must exist before the right panel is built, because
        // building the object-attribute list may disable oaValuesButton.
        createFixValuesArea(leftPanelComposite);
        createOaAndBoAreas(rightPanelComposite);
        // Runs after the lists and the fixed-values widget exist, because it fills them and then
        // calls a show*Mode method that hides and shows their composites.
        initializeFromLook();
        // Runs last, so an empty business-object list disables both non-fixed buttons even after
        // the step above has set the starting mode.
        disableIfNoBusinessObjects();

        return dialogArea;
    }


    private void createFixValuesArea(PComposite leftPanelComposite)
    {
        fixValuesButton = new PButton(leftPanelComposite, SWT.RADIO);
        fixValuesButton.setText(parametersBundle.getString("fixValues"));

        oaValuesButton = new PButton(leftPanelComposite, SWT.RADIO);
        oaValuesButton.setText(parametersBundle.getString("oaValues"));

        boValuesButton = new PButton(leftPanelComposite, SWT.RADIO);
        boValuesButton.setText(parametersBundle.getString("boValues"));

        registerSelectionListeners();
    }


    private void createOaAndBoAreas(PComposite rightPanelComposite)
    {
        createOaArea(rightPanelComposite);
        createBoArea(rightPanelComposite);
        createFixValuesControlsArea(rightPanelComposite);
    }


    /**
     * With no business objects, only the fixed-values button stays usable.
     */
    private void disableIfNoBusinessObjects()
    {
        if (this.businessObjectsManager.getBusinessObjectsList().size() == 0) {
            this.oaValuesButton.setEnabled(false);
            this.boValuesButton.setEnabled(false);
        }
    }


    private void registerSelectionListeners()
    {
        fixValuesButton.addSelectionListener(new ConditionalSelectionListener(this));
        oaValuesButton.addSelectionListener(new DialogSelectionAdapter(this));
        boValuesButton.addSelectionListener(new ResultSortAdapter(this));
    }


    /**
     * Builds the fixed-values panel, which holds the editable list widget used in MODE_SIMPLE.
     */
    private void createOaArea(PComposite rightPanelComposite)
    {
        fixValuesComposite = new PComposite(rightPanelComposite, SWT.NONE);
        fixValuesComposite.setLayout(new GridLayout());
        ((GridLayout) fixValuesComposite.getLayout()).marginWidth = 0;
        ((GridLayout) fixValuesComposite.getLayout()).marginHeight = 0;
        fixValuesComposite.setLayoutData(new GridData(4, 4, true, true));
        this.fixValuesWidget = new ListValuesEditorCompo(fixValuesComposite, 0);
        this.fixValuesWidget.setLayoutData(new GridData(4, 4, true, true));
    }


    /**
     * Builds the object-attribute panel and list, listing only attributes whose type kind matches
     * the edited item's type kind.
     */
    private void createBoArea(PComposite rightPanelComposite)
    {
        oaComposite = new PComposite(rightPanelComposite, SWT.NONE);
        oaComposite.setLayout(new GridLayout());
        ((GridLayout) oaComposite.getLayout()).marginWidth = 0;
        ((GridLayout) oaComposite.getLayout()).marginHeight = 0;
        oaComposite.setLayoutData(new GridData(4, 4, true, true));

        this.oaList = new ItemList(oaComposite, 0);
        oaList.setLayoutData(new GridData(4, 4, true, true));

        // Records whether any attribute qualified, so the object-attribute button can be disabled
        // when the list stays empty.
        boolean atLeastOneAdded = false;
        attributePairs = new ArrayList<Pair<String, String>>();
        for (BusinessObject bo : (List<BusinessObject>) (List) businessObjectsManager.getBusinessObjectsList()) {
            for (ObjectAttribute oa : (ArrayList<ObjectAttribute>) (ArrayList) bo.getlistObjectAttribute()) {
                // A match needs both types to be MultiCategory, or both to be Category; for
                // example attribute status of business object Client becomes row "Client.status"
                // with pair (Client, status).
                if (((oa.getAttType() instanceof MultiCategory)) &&
                  ((categoryItem.getAttType() instanceof MultiCategory))) {
                    this.oaList.add(bo.getName() + "." + oa.getName());
                    atLeastOneAdded = true;
                    attributePairs.add(new Pair<String, String>(bo.getName(), oa.getName()));
                }
                else if (((oa.getAttType() instanceof Category)) &&
                  ((categoryItem.getAttType() instanceof Category))) {
                    this.oaList.add(bo.getName() + "." + oa.getName());
                    atLeastOneAdded = true;
                    attributePairs.add(new Pair<String, String>(bo.getName(), oa.getName()));
                }
            }
        }
        // With no matching attribute, the object-attribute mode cannot be chosen.
        if (!atLeastOneAdded) {
            this.oaValuesButton.setEnabled(false);
            this.oaValuesButton.setSelection(false);
        }
    }


    /**
     * Builds the business-object panel, filling boList in the manager's list order;
     * initializeFromLook relies on that order when it selects by index.
     */
    private void createFixValuesControlsArea(PComposite rightPanelComposite)
    {
        boComposite = new PComposite(rightPanelComposite, SWT.NONE);
        boComposite.setLayout(new GridLayout());
        ((GridLayout) boComposite.getLayout()).marginWidth = 0;
        ((GridLayout) boComposite.getLayout()).marginHeight = 0;
        boComposite.setLayoutData(new GridData(4, 4, true, true));
        this.boList = new ItemList(boComposite, 0);
        boList.setLayoutData(new GridData(4, 4, true, true));
        for (BusinessObject bo : (List<BusinessObject>) (List) businessObjectsManager.getBusinessObjectsList()) {
            this.boList.add(bo.getName());
        }

        // On the Mac platform the business-object list also gets a key listener.
        if (GefUtilities.macPlatform) {
            boList.addKeyListener(new SpaceKeyBlocker6(this));
        }
    }


    /**
     * Each show*Mode method selects one radio button, marks the other two composites as excluded
     * from the grid layout and hides them, and shows its own composite.
     */
    protected void showBoMode()
    {
        currentMode = MODE_BO_ATTRIBUTE;
        this.fixValuesButton.setSelection(false);
        ((GridData) this.fixValuesComposite.getLayoutData()).exclude = true;
        this.fixValuesComposite.setVisible(false);

        this.oaValuesButton.setSelection(false);
        ((GridData) this.oaComposite.getLayoutData()).exclude = true;
        this.oaComposite.setVisible(false);

        this.boValuesButton.setSelection(true);
        ((GridData) this.boComposite.getLayoutData()).exclude = false;
        this.boComposite.setVisible(true);

        // Re-lays out the fields area, the grandparent of these composites, so the changed exclude
        // flags take effect and the visible panel fills the freed space.
        fixValuesComposite.getParent().getParent().layout(true, true);
    }


    protected void showOaMode()
    {
        currentMode = MODE_OBJECT_ATTRIBUTE;

        this.fixValuesButton.setSelection(false);
        ((GridData) this.fixValuesComposite.getLayoutData()).exclude = true;
        this.fixValuesComposite.setVisible(false);

        this.oaValuesButton.setSelection(true);
        ((GridData) this.oaComposite.getLayoutData()).exclude = false;
        this.oaComposite.setVisible(true);

        this.boValuesButton.setSelection(false);
        ((GridData) this.boComposite.getLayoutData()).exclude = true;
        this.boComposite.setVisible(false);

        fixValuesComposite.getParent().getParent().layout(true, true);
    }


    protected void showFixValuesMode()
    {
        currentMode = MODE_SIMPLE;
        this.fixValuesButton.setSelection(true);
        ((GridData) this.fixValuesComposite.getLayoutData()).exclude = false;
        this.fixValuesComposite.setVisible(true);

        this.oaValuesButton.setSelection(false);
        ((GridData) this.oaComposite.getLayoutData()).exclude = true;
        this.oaComposite.setVisible(false);

        this.boValuesButton.setSelection(false);
        ((GridData) this.boComposite.getLayoutData()).exclude = true;
        this.boComposite.setVisible(false);

        fixValuesComposite.getParent().getParent().layout(true, true);
    }


    /**
     * Picks the starting mode from the concrete item type and records the starting values for
     * hasChanged.
     */
    private void initializeFromLook()
    {
        if ((categoryItem instanceof SimpleCategoryItem)) {
            // Each default value goes both into the editable list and into initialValues, in the
            // same order.
            initialValues = new String[((SimpleCategoryItem) categoryItem).getDefaultValue().size()];
            for (int i = 0; i < ((SimpleCategoryItem) categoryItem).getDefaultValue().size(); i++) {
                fixValuesWidget.getValuesList().add(((SimpleCategoryItem) categoryItem).getDefaultValue().get(i));
                initialValues[i] = ((SimpleCategoryItem) categoryItem).getDefaultValue().get(i);
            }

            initialMode = MODE_SIMPLE;
            showFixValuesMode();
        }
        else if ((categoryItem instanceof SelectBOAttribute)) {
            // boList was filled in the manager's list order, so the manager's index of the item's
            // business object is its row in boList.
            boList.select(businessObjectsManager.getBusinessObjectsList().indexOf(
              ((SelectBOAttribute) categoryItem).getBusinessObject()));
            initialMode = MODE_BO_ATTRIBUTE;
            initialValues = new String[1];
            initialValues[0] = ((SelectBOAttribute) categoryItem).getBusinessObject().getName();

            showBoMode();
        }
        else if ((categoryItem instanceof ObjectAttributeCategoryItem)) {
            initialMode = MODE_OBJECT_ATTRIBUTE;
            // Attribute name first and business object name second, matching readSelectedValues;
            // the list row is built the other way round, for example "Client.status".
            initialValues = new String[2];
            initialValues[0] = categoryItem.getObjectAttribute().getName();
            initialValues[1] = categoryItem.getObjectAttribute().getParent().getName();
            String initialEntry = initialValues[1] + "." + initialValues[0];

            for (int i = 0; i < oaList.getItems().length; i++) {
                if (oaList.getItems()[i].equals(initialEntry)) {
                    oaList.select(i);
                }
            }
            showOaMode();
        }
    }


    @Override
    protected Point getInitialSize()
    {
        return new Point(435, 330);
    }


    @Override
    public void createTitleArea(PComposite parent)
    {
        super.createTitleArea(parent);
        setTitle(Messages2.getMessage("CategoryItemValuesDialog.title"));
    }


    @Override
    protected void okPressed()
    {
        this.values = readSelectedValues();
        // A drop-down style with an empty fixed list is stored as one empty string, so the item
        // ends up with a single blank entry rather than none.
        if ((currentMode == MODE_SIMPLE) && (((categoryItem.getAttributeStyle() instanceof DropDown)) ||
          ((categoryItem.getAttributeStyle() instanceof NativeDropDown))) && (values != null) &&
          (values.length == 0)) {
            this.values = new String[1];
            this.values[0] = "";
        }

        // In business-object and object-attribute modes values is null unless exactly one row is
        // selected; the error is shown and the dialog stays open.
        if (values == null) {
            setErrorMessage(errorMessagesBundle.getString("badParameters"));
        }
        else {
            super.okPressed();
        }
    }


    /**
     * Returns false only when the mode is unchanged and the values match element by element in
     * order; for example ["a","b"] against ["b","a"] counts as changed.
     */
    public boolean hasChanged()
    {
        if (currentMode == initialMode) {
            if (areEqual(values, initialValues)) {
                return false;
            }
        }

        return true;
    }


    /**
     * Gives the simple class name of the category item type that matches the current mode, or null
     * if the mode is none of the three.
     */
    public String getTypeName()
    {
        if (currentMode == MODE_SIMPLE) {
            return "SimpleCategoryItem";
        }
        if (currentMode == MODE_OBJECT_ATTRIBUTE) {
            return "ObjectAttributeCategoryItem";
        }
        if (currentMode == MODE_BO_ATTRIBUTE) {
            return "SelectBOAttribute";
        }

        return null;
    }


    /**
     * Layout depends on the mode: all fixed values, or [business object name], or [attribute name,
     * business object name].
     */
    public String[] getValues()
    {
        return values;
    }


    /**
     * Returns null whenever no single row is selected in a list mode.
     */
    private String[] readSelectedValues()
    {
        if (currentMode == MODE_SIMPLE) {
            return fixValuesWidget.getValuesList().getItems();
        }
        if (currentMode == MODE_BO_ATTRIBUTE) {
            if (boList.getSelectionCount() == 1) {
                return boList.getSelection();
            }

            return null;
        }

        if (currentMode == MODE_OBJECT_ATTRIBUTE) {
            if (oaList.getSelectionCount() == 1) {
                // Attribute name first, then business object name
                String[] oaString = new String[2];
                // The selected row's index selects the matching pair in attributePairs; second is
                // the attribute name and first is the business object name.
                oaString[0] = ((String) ((Pair) attributePairs.get(oaList.getSelectionIndex())).second);
                oaString[1] = ((String) ((Pair) attributePairs.get(oaList.getSelectionIndex())).first);
                return oaString;
            }

            return null;
        }

        return null;
    }


    /**
     * Only in MODE_SIMPLE: if the old first default value no longer appears in the new list, the
     * first new value is proposed; for example old default ["red"] with new values
     * ["green","blue"] gives ["green"]. values must already be set by okPressed.
     */
    public List<String> getNewDefaultValues()
    {
        List<String> defaults = new ArrayList<String>();
        if (currentMode == MODE_SIMPLE) {
            List<String> oldValues = categoryItem.getDefaultSelectedValue();
            List<String> currentValues = Arrays.asList(values);

            if (!oldValues.isEmpty() && !currentValues.isEmpty() && !currentValues.contains(oldValues.get(0))) {
                defaults.add(currentValues.get(0));
            }
        }
        return defaults;
    }


    /**
     * Equal means the same length and equal strings at every index.
     */
    private boolean areEqual(String[] a, String[] b)
    {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (!a[i].equals(b[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Static form of getMode that takes the dialog as a parameter.
     */
    static int getMode(CategoryItemValuesDialog dialog)
    {
        return dialog.currentMode;
    }

    public int getMode() {
        return currentMode;
    }
}
