/*
 * Builds the properties panel for a data grid look: a business object combo, an orientation combo,
 * a columns-or-rows count and an objects-per-page count, followed by a full-width content
 * composite that the base class receives through getContentComposite. setLook refreshes the combo
 * from the project's sorted business objects and loads every control from the DataGridComponent,
 * caching the business object and orientation in fields. getParameters then turns the current
 * state into five ordered parameters. The static accessors let classes in this package, such as
 * the listeners built with this panel, read and replace the private combos, business object and
 * orientation flag.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.BeanComparer;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class DataGridCompoPalette extends AbstractSpecificPropertiesCompo {
    private String businessObjectId;
    /**
     * Copies of the counts taken by setLook; getParameters reads the numeric fields, not these
     * copies.
     */
    private int instancesPerPage;
    private int numColumnsOrRows;
    /**
     * True for horizontal, which matches combo index 0. It is set by setLook and setHorizontal and
     * sent as the isHorizontal parameter.
     */
    private boolean horizontal;

    private PText textField;
    private NumericTextField instancesPerPageField;
    private NumericTextField numColumnsOrRowsField;

    private FontStyleComposite businessObjectCombo;
    private FontStyleComposite orientationCombo;
    /**
     * The grid's data master. setLook takes it from the look, setBusinessObject can replace it,
     * and it is sent as the bo parameter.
     */
    private BusinessObject businessObject;
    private PComposite contentComposite;
    /**
     * Its text switches with orientation between the DataGridCompo.2 and DataGridCompo.3 messages.
     */
    private PLabel countLabel;

    /**
     * Both bundles are loaded once, when the class initialises, so they use the locale that is
     * current at that moment.
     */
    private final static ResourceBundle parametersBundle = ResourceBundle.getBundle(
            "locale.Parameters",
            SXDLocale.getCurrent());
    private final static ResourceBundle operationsBundle = ResourceBundle.getBundle(
            "locale.Operations",
            SXDLocale.getCurrent());

    public DataGridCompoPalette(PComposite parent) {
        super(parent);
        createLayout();
    }

    /**
     * Creates the controls of this component.
     */
    @Override
    protected void createLayout() {
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 5;
        // On the carbon platform the rows are packed with no vertical spacing.
        if (GefUtilities.carbonPlatform) layout.verticalSpacing = 0;
        setLayout(layout);

        // GridLayout places children in creation order, so whatever createHeader adds comes before
        // the four label-and-control rows, followed in turn by the sub header, the content
        // composite and the footer.
        createHeader();

        PLabel label = new PLabel(this);
        label.setText(Messages2.getMessage("DataGridCompo.1"));
        GridData gd = new GridData(SWT.BEGINNING, GridData.CENTER, false, true);
        gd.widthHint = 80;
        label.setLayoutData(gd);

        businessObjectCombo = new FontStyleComposite(this,
            SWT.READ_ONLY);
        businessObjectCombo.setReadOnly(false);
        gd = new GridData(SWT.FILL, GridData.CENTER, true, false);
        gd.widthHint = 100;
        businessObjectCombo.setLayoutData(gd);
        businessObjectCombo.setDropDownWidth(50);
        businessObjectCombo.addFocusListener(new NameFocusListener2(this));
        businessObjectCombo.addSelectionListener2(new ObjectSelectionListener(this));

        //Orientation
        label = new PLabel(this, SWT.LEFT);
        label.setText(operationsBundle.getString("Orientation"));

        orientationCombo = new FontStyleComposite(this,
            SWT.READ_ONLY);
        orientationCombo.setReadOnly(false);
        // Horizontal is added first, so index 0 means horizontal and index 1 vertical, which
        // setLook relies on.
        orientationCombo.addItem(operationsBundle.getString("Horizontal"));
        orientationCombo.addItem(operationsBundle.getString("Vertical"));
        orientationCombo.setData("name",
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.SpecificPropertiesCompo.orientation");
        gd = new GridData(SWT.FILL, GridData.CENTER, true, false);
        orientationCombo.setLayoutData(gd);
        orientationCombo.setDropDownWidth(50);
        orientationCombo.addModifyListener(new ToggleModifyListener(this));

        //Number of columns / rows
        countLabel = new PLabel(this);
        countLabel.setText(Messages2.getMessage("DataGridCompo.2"));
        numColumnsOrRowsField = new NumericTextField(this, 999, 1, this,
                "Operation");
        // The count is bounded to 1..999, and a text limit of 3 matches the three digits of 999.
        numColumnsOrRowsField.setMin(1);
        numColumnsOrRowsField.setTextLimit(3);
        numColumnsOrRowsField.setMax(999);
        gd = new GridData();
        gd.horizontalAlignment = SWT.BEGINNING;
        // Mac gets a width hint of 50 pixels and other platforms get 48.
        if (GefUtilities.macPlatform) gd.widthHint = 50;
        else gd.widthHint = 48;
        numColumnsOrRowsField.setLayoutData(gd);

        //Objects per page
        label = new PLabel(this);
        label.setText(Messages2.getMessage("DataGridCompo.4"));

        instancesPerPageField = new NumericTextField(this, 999, 0, this,
                "Operation");
        // Unlike the count, this field allows zero, so its range is 0..999.
        instancesPerPageField.setMin(0);
        instancesPerPageField.setTextLimit(3);
        instancesPerPageField.setMax(999);
        gd = new GridData();
        gd.horizontalAlignment = SWT.BEGINNING;
        if (GefUtilities.macPlatform) gd.widthHint = 50;
        else gd.widthHint = 48;
        instancesPerPageField.setLayoutData(gd);

        createSubHeader();

        contentComposite = new PComposite(this);
        // Spans both columns and uses a one-column layout with no margins.
        gd = new GridData(SWT.FILL, SWT.FILL, false, false);
        gd.horizontalSpan = 2;
        contentComposite.setLayoutData(gd);
        layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        contentComposite.setLayout(layout);

        createFooter();
    }

    /**
     * Returns the project's business object names in the order produced by sorting on the field
     * named nameToLowerCase. The array has one entry per object, so an empty list gives an empty
     * array. Collections.sort reorders the list object that getBusinessObjectsList returns.
     */
    String[] getBusinessObjectNames() {
        List<BusinessObject> businessObjectList = getProject().getBusiness_objects_manager()
                                                                                                           .getBusinessObjectsList();

        //Create sort comparer and sort
        BeanComparer sortComparer = new BeanComparer();
        sortComparer.setBeanName(BusinessObject.class.getName());
        sortComparer.setFieldName("nameToLowerCase");
        Collections.sort(businessObjectList, sortComparer);

        String[] businessObjectNames = new String[businessObjectList.size()];

        for (int i = 0; i < businessObjectList.size(); i++) {
            businessObjectNames[i] = businessObjectList.get(i).getName();
        }

        return businessObjectNames;
    }

    @Override
    public List<OperationParameter> getParameters() {
        // The five parameters are positional: business object id, objects per page, count, then
        // the named isHorizontal flag and bo business object. A horizontal grid with 10 per page
        // and 3 columns gives id, 10, 3, TRUE, bo.
        List<OperationParameter> parList = new ArrayList<OperationParameter>(5);
        OperationParameter par0 = new OperationParameter();
        par0.setValue((Object) businessObjectId);
        parList.add(par0);

        OperationParameter par1 = new OperationParameter();
        par1.setValue(Integer.valueOf(instancesPerPageField.getValue()));
        parList.add(par1);

        OperationParameter par2 = new OperationParameter();
        par2.setValue(Integer.valueOf(numColumnsOrRowsField.getValue()));
        parList.add(par2);

        OperationParameter par3 = new OperationParameter();
        par3.setValue(new Boolean(horizontal));
        par3.setName("isHorizontal");
        parList.add(par3);

        OperationParameter par4 = new OperationParameter();
        par4.setName("bo");
        par4.setValue(businessObject);
        parList.add(par4);

        return parList;
    }

    @Override
    protected int getOperationType() {
        return 2;
    }

    @Override
    public void setLook(GraphicalLook look) {
        // Names are reloaded first, so the combo lists the project's current business objects
        // before the data master's name is selected.
        refreshBusinessObjects();
        DataGridComponent dataGrid = (DataGridComponent) look;

        // set up business object combo
        businessObject = dataGrid.getDataMaster();
        businessObjectCombo.selectItem(businessObject.getName());

        // set up items per page field
        instancesPerPage = dataGrid.getInstancesPerPage();
        instancesPerPageField.setSelectionSilently(instancesPerPage);

        // set up columns/rows number field
        numColumnsOrRows = dataGrid.getApiNumColumnsOrRows();
        numColumnsOrRowsField.setSelectionSilently(numColumnsOrRows);

        // set up orientation combo and Rows/Cols selector
        horizontal = dataGrid.isHorizontal();
        // Index 0 is horizontal and index 1 vertical, following the order in which createLayout
        // added the items; the count label is set to match.
        orientationCombo.selectIndex(horizontal ? 0 : 1);

        // set up label value;
        countLabel.setText(horizontal ? Messages2.getMessage("DataGridCompo.2")
                                      : Messages2.getMessage("DataGridCompo.3"));

        // Re-lays out the panel after the label text and selections change, then lets the base
        // class handle the look.
        layout();
        super.setLook(look);
    }

    @Override
    protected PComposite getContentComposite() {
        return contentComposite;
    }

    /**
     * Refresh the set of existing business objects
     */
    private void refreshBusinessObjects() {

        // Skipped while the combo has not been created yet.
        if (businessObjectCombo != null) {
            businessObjectCombo.setNames(this.getBusinessObjectNames());
        }

    }

    /**
     * Static package-private accessors let classes in this package reach this panel's private
     * members without widening their visibility.
     */
    static FontStyleComposite getBusinessObjectCombo(DataGridCompoPalette palette) {
        return palette.businessObjectCombo;
    }

    static String[] getSortedBusinessObjectNames(DataGridCompoPalette palette) {
        return palette.getBusinessObjectNames();
    }

    static BusinessObject getBusinessObject(DataGridCompoPalette palette) {
        return palette.businessObject;
    }

    static EVCProjectModel getProjectModelOf(DataGridCompoPalette palette) {
        return palette.getProject();
    }

    static void setBusinessObject(DataGridCompoPalette palette, BusinessObject object) {
        palette.businessObject = object;
    }

    static FontStyleComposite getOrientationCombo(DataGridCompoPalette palette) {
        return palette.orientationCombo;
    }

    static boolean isHorizontal(DataGridCompoPalette palette) {
        return palette.horizontal;
    }

    static void setHorizontal(DataGridCompoPalette palette, boolean horizontal) {
        palette.horizontal = horizontal;
    }
}
