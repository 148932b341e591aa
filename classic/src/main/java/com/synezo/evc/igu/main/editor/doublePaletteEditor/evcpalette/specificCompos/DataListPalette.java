/*
 * Builds the properties panel for a data list as a two-column grid: a header, a combo of business
 * object names, a numeric rows-per-page field limited to 0 to 999, a pijama style sub-palette, a
 * content composite and a footer. setLook fills these controls from a DataList. getParameters
 * packs the look name, rows per page, the sub-palette's parameters and the chosen business object
 * into the operation parameter list. Listener classes in the package reach the combo and the
 * selected business object through the static accessors at the end. Changes in the sub-palette
 * come back to this panel through its property change registration.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.model.actions.DataList;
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

/**
 * Data list palette.
 */
public class DataListPalette extends AbstractSpecificPropertiesCompo {
    /**
     * Container for business objects.
     */
    private FontStyleComposite dataMasterCombo;
    /**
     * Business object selected.
     */
    private BusinessObject businessObject;
    /**
     * Row per page field contents.
     */
    private NumericTextField rowsPerPageField;
    /**
     * Internal use only.
     */
    private PijamaStylePalette pijamaStylePalette;
    /**
     * Item contents composite.
     */
    private PComposite contentComposite;

    /**
     * Translatable resource bundle.
     */
    private static final ResourceBundle parametersBundle = ResourceBundle
            .getBundle(
                    "locale.Parameters", SXDLocale.getCurrent());
    private PText text;
    /**
     * Rows-per-page count copied from the DataList in setLook and shown in rowsPerPageField;
     * getParameters reads the field, not this copy.
     */
    private int instancesPerPage;

    /**
     * Constructor.
     *
     * @param parent Parent composite.
     */
    public DataListPalette(final PComposite parent) {
        super(parent);
        // Controls are built here, after the superclass constructor has finished, so every field
        // set in createLayout is populated before this constructor returns.
        createLayout();
    }

    /**
     * Creates the controls.
     */
    @Override
    protected void createLayout() {
        // Two columns, with labels on the left and editors on the right; widgets that must cover
        // the whole width set horizontalSpan to 2.
        final GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.horizontalSpacing = 5;
        // On the Carbon platform the vertical spacing is set to zero; other platforms keep
        // GridLayout's default spacing.
        if (GefUtilities.carbonPlatform) {
            gridLayout.verticalSpacing = 0;
        }
        setLayout(gridLayout);

        // GridLayout places children in creation order, so the header, subheader and footer land
        // where they are called relative to the widgets created here.
        createHeader();

        final PLabel lblDataMaster = new PLabel(this);
        lblDataMaster.setText(parametersBundle.getString("dataMaster"));
        // The label sits at the start of an 80-pixel cell, centred vertically, and takes extra
        // vertical space.
        final GridData gdButton = new GridData(GridData.BEGINNING, GridData.CENTER, false, true);
        gdButton.widthHint = 80;
        lblDataMaster.setLayoutData(gdButton);
        this.dataMasterCombo = new FontStyleComposite(this, SWT.READ_ONLY);
        this.dataMasterCombo.setReadOnly(false);
        final GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        gridData.widthHint = 100;
        this.dataMasterCombo.setLayoutData(gridData);
        this.dataMasterCombo.setDropDownWidth(50);
        // Both listeners receive this palette so they can use the combo and the business object
        // through the static accessors below.
        this.dataMasterCombo.addFocusListener(new NameFocusListener3(this));
        // / End of layout for the Master Data Combo
        this.dataMasterCombo.addSelectionListener2(new ObjectSelectionListener2(this));
        final PLabel lblRowsPerPage = new PLabel(this);
        lblRowsPerPage.setText(parametersBundle.getString("rowsPerPage"));
        // / End of layout for the Rows Per Page Label
        this.rowsPerPageField = new NumericTextField(this, 999, 0, this, "Operation");
        this.rowsPerPageField.setMin(0);
        this.rowsPerPageField.setTextLimit(3);
        this.rowsPerPageField.setMax(999);
        final GridData gridData2 = new GridData();
        gridData2.horizontalAlignment = GridData.BEGINNING;
        // Mac gets a 50-pixel field; other platforms get 48.
        if (GefUtilities.macPlatform) {
            gridData2.widthHint = 50;
        } else {
            gridData2.widthHint = 48;
        }
        this.rowsPerPageField.setLayoutData(gridData2);

        createSubHeader();

        // The sub-palette fills both columns and reports its changes to this panel as property
        // change events; dispose removes that registration.
        this.pijamaStylePalette = new PijamaStylePalette(this);
        this.pijamaStylePalette.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        ((GridData) this.pijamaStylePalette.getLayoutData()).horizontalSpan = 2;
        this.pijamaStylePalette.addPropertyChangeListener(this);

        // The content composite spans both columns. It is created just before createFooter runs,
        // and getContentComposite returns it.
        this.contentComposite = new PComposite(this);
        // The content composite does not take extra space and has zero margins, so its children
        // line up with the grid's edges.
        final GridData gdItemGroup = new GridData(SWT.FILL, SWT.FILL, false,
                false);
        gdItemGroup.horizontalSpan = 2;
        this.contentComposite.setLayoutData(gdItemGroup);
        final GridLayout gl = new GridLayout();
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        this.contentComposite.setLayout(gl);

        createFooter();
    }

    /**
     * Gets the list of business objects names.
     *
     * @return String array with business objects names.
     */
    String[] getBusinessObjectNames() {
        // Collections.sort reorders the very list object that getBusinessObjectsList returns,
        // using BeanComparer on the bean field nameToLowerCase. The names are then copied in that
        // order, and an empty list yields an empty array.
        final List<BusinessObject> businessObjects = getProject()
                .getBusiness_objects_manager().getBusinessObjectsList();
        final BeanComparer bc = new BeanComparer();
        bc.setBeanName(BusinessObject.class.getName());
        bc.setFieldName("nameToLowerCase");
        Collections.sort(businessObjects, bc);

        final String[] names = new String[businessObjects.size()];
        for (int i = 0; i < businessObjects.size(); i++) {
            final BusinessObject businessObject = businessObjects.get(i);
            names[i] = businessObject.getName();
        }
        return names;
    }

    /**
     * Gives the parameters to show in the list.
     *
     * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo#getParameters()
     */
    @Override
    public List<OperationParameter> getParameters() {
        // Positions are fixed. Index 0 holds the look name and index 1 the rows-per-page value.
        // Every sub-palette parameter follows, and the last entry is the one named "bo" carrying
        // the business object. With two sub-palette parameters the list holds five entries, with
        // "bo" at index 4.
        final List<OperationParameter> parameters = new ArrayList<OperationParameter>(
                5);

        final OperationParameter listLook = new OperationParameter();
        listLook.setValue(getLook().getName());
        parameters.add(listLook);

        final OperationParameter rowsPerPage = new OperationParameter();
        rowsPerPage.setValue(this.rowsPerPageField
                .getValue());
        parameters.add(rowsPerPage);
        parameters.addAll(this.pijamaStylePalette.getParameters());

        final OperationParameter businessObjectParameter = new OperationParameter();
        businessObjectParameter.setName("bo");
        // The value stored by setLook or by a listener through setBusinessObject; it is null until
        // one of them runs.
        businessObjectParameter.setValue(this.businessObject);
        parameters.add(businessObjectParameter);
        return parameters;
    }

    /**
     * Get the type of its edit part operation.
     *
     * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo#getOperationType()
     */
    @Override
    protected int getOperationType() {
        return 2;
    }

    /**
     * Refreshes the business object names and present them.
     *
     * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo#setLook(com.synezo.siteXmlDef.Igu.model.GraphicalLook)
     */
    @Override
    public void setLook(final GraphicalLook look) {
        // Names are reloaded before selecting, so a business object added to the project since the
        // previous look still appears in the combo.
        this.refreshBusinessObjects();
        final DataList dataList = (DataList) look;
        this.businessObject = dataList.getBusinessObject();

        // The DataList must carry a business object, because calling getName on null here throws a
        // NullPointerException.
        this.dataMasterCombo.selectItem(this.businessObject.getName());

        this.instancesPerPage = dataList.getInstancesPerPage();
        // The count read from the DataList is placed in the field for display and editing.
        this.rowsPerPageField.setSelectionSilently(this.instancesPerPage);

        // The sub-palette receives the same look, so its pijama style settings follow the selected
        // data list.
        this.pijamaStylePalette.setLook(look);

        // super.setLook runs last, after the combo, the field and the sub-palette already hold the
        // new values.
        super.setLook(look);
    }

    /**
     * Removes the listeners.
     */
    @Override
    public void dispose() {
        // Removes the registration made in createLayout before the superclass disposes the
        // widgets.
        this.pijamaStylePalette.removePropertyChangeListener(this);
        super.dispose();
    }

    /**
     * Gets the composite with the contents of the item.
     *
     * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo#getContentComposite()
     */
    @Override
    protected PComposite getContentComposite() {
        return this.contentComposite;
    }

    /**
     * Refresh the business objects.
     */
    private void refreshBusinessObjects() {
        // Guards against a call made before createLayout has created the combo.
        if (this.dataMasterCombo != null) {
            this.dataMasterCombo.setNames(getBusinessObjectNames());
        }
    }

    /*
     * Accessors used by the listeners of this palette.
     */

    static FontStyleComposite getDataMasterCombo(final DataListPalette palette) {
        // These static accessors let the listener classes read and replace the private combo and
        // business object without widening their visibility.
        return palette.dataMasterCombo;
    }

    static String[] businessObjectNamesOf(final DataListPalette palette) {
        return palette.getBusinessObjectNames();
    }

    static BusinessObject getBusinessObject(final DataListPalette palette) {
        return palette.businessObject;
    }

    static EVCProjectModel projectOf(final DataListPalette palette) {
        return palette.getProject();
    }

    /**
     * Replaces the selected business object; the next getParameters call sends whatever is stored
     * here.
     */
    static void setBusinessObject(final DataListPalette palette, final BusinessObject businessObject) {
        palette.businessObject = businessObject;
    }
}
