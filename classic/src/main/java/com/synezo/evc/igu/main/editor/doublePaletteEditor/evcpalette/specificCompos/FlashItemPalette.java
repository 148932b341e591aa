package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.gui.dialogs.ParameterTableComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.model.files.EVCDocument;
import com.synezo.evc.model.items.FlashItem;
import com.synezo.evc.operations.actions.ModifyBrowserFlashItemOperation;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.FileText;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Flash item properties panel.
 */
public class FlashItemPalette extends AbstractSpecificPropertiesCompo {

    /**
     * Class name
     */
    private static final String CLASS_NAME =
            "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.je";
    /**
     * Resource strings.
     */
    protected ResourceBundle mainBundle = ResourceBundle
            .getBundle(
                    "locale.MainWindow", SXDLocale.getCurrent());
    /**
     * Resource strings.
     */
    protected ResourceBundle parametersBundle = ResourceBundle
            .getBundle(
                    "locale.Parameters", SXDLocale.getCurrent());
    /**
     * Flash item being edited.
     */
    private FlashItem flashItem;
    /**
     * Operation created with this properties panel setting.
     */
    private Operation operation;
    /**
     * File selected field.
     */
    private FileText fileCombo;
    /**
     * Parameters table.
     */
    private ParameterTableComposite parametersTable;
    /**
     * Path of the selected file.
     */
    private String selectedPath;
    /**
     * Parameters of the flash file selected.
     */
    private String[][] parameters;
    /**
     * Contents composite.
     */
    private PComposite contentComposite;

    /**
     * Builds the flash item properties composite.
     *
     * @param parent Parent.
     */
    public FlashItemPalette(
            final PComposite parent) {
        super(parent);
        createLayout();
    }

    /**
     * Creates the children controls.
     *
     */
    @Override
    protected void createLayout() {
        // Layout propiedades
        final GridLayout gridLayout = new GridLayout(2, false);
        // Two columns with no outer margin, matching getNumColumns.
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.horizontalSpacing = 5;
        setLayout(gridLayout);

        // Creation order fixes the rows: base controls, file field, parameter table, then the
        // content composite spanning both columns.
        createHeader();

        this.createFileField();

        this.createParameterTable();

        this.contentComposite = new PComposite(
                this, SWT.NULL);
        final GridData gdItemGroup = new GridData(SWT.FILL, SWT.FILL, false,
                false);
        gdItemGroup.horizontalSpan = 2;
        this.contentComposite.setLayoutData(gdItemGroup);
        final GridLayout gl = new GridLayout();
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        this.contentComposite.setLayout(gl);

        // createFooter runs only after contentComposite exists, since getContentComposite returns
        // it.
        createFooter();
    }

    /**
     * Get the text to show for a file of the flash item.
     *
     * @param o Object to show.
     * @return Original name for an EVCDocument, an empty string for null, the string value otherwise.
     */
    private String toDisplayText(final Object o) {
        // A null file shows as empty text, an EVCDocument shows its original name, and anything
        // else shows its string form.
        if (o == null) {
            return "";
        }
        if (o instanceof EVCDocument) {
            final EVCDocument doc = (EVCDocument) o;
            return doc.getNameOriginal();
        }
        // Concatenating with the empty string yields the object's toString value.
        return o + "";
    }

    /**
     * Creates the file field, with it's buttons and its extension filter.
     */
    private void createFileField() {
        final PLabel l1 = new PLabel(this);
        l1.setText(this.mainBundle.getString("file"));
        // File name.
        this.fileCombo = new FileText(this, SWT.NONE);
        // The file chooser offers only the FLASH_EXTENSIONS extensions.
        this.fileCombo.setFilterExtensions(FlashItem.FLASH_EXTENSIONS);
        this.fileCombo
                .setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        ((GridData) this.fileCombo.getLayoutData()).widthHint = 140;
        // Edits to the file text go to ImagePathModifyListener, which receives this palette.
        this.fileCombo.addModifyListener(new ImagePathModifyListener(this));
    }

    /**
     * Create the parameter table.
     */
    private void createParameterTable() {
        // The two header names give the table its parameter and value columns.
        final String[] headers = {this.parametersBundle.getString("flashParameter"),
                this.parametersBundle.getString("flashValue")};
        this.parametersTable = new ParameterTableComposite(this, Arrays
                .asList(headers));
        final GridData gdItemGroup = new GridData(SWT.FILL, SWT.FILL, false,
                false);
        // The table has a fixed hint of 115 by 150 pixels and spans both grid columns.
        gdItemGroup.heightHint = 115;
        gdItemGroup.widthHint = 150;
        gdItemGroup.horizontalSpan = 2;
        this.parametersTable.setLayoutData(gdItemGroup);
        // Table edits come back through propertyChange as a TABLE_TYPE event. The listener is
        // removed in dispose.
        this.parametersTable.addChangeListener(this);
    }

    /**
     * Gets the type of its edit part operation.
     *
     * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo#getOperationType()
     */
    @Override
    protected int getOperationType() {
        return 2;
    }

    /**
     * Gets the operation.
     * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo#getEditPartOperation()
     */
    @Override
    public Operation getEditPartOperation() {
        return this.operation;
    }

    /**
     * Gets the properties parameters.
     *
     * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo#getParameters()
     */
    @Override
    public List<OperationParameter> getParameters() {
        // There are two parameters, both with an empty name and type String. The order is fixed:
        // the selected path first, then the table values.
        final List<OperationParameter> parameters = new ArrayList<OperationParameter>();
        final OperationParameter p = new OperationParameter();

        p.setName("");
        p.setType(String.class);
        p.setValue(this.selectedPath);
        final OperationParameter pa = new OperationParameter();

        pa.setName("");
        pa.setType(String.class);
    /* Get the values of the parameters table to the operation. */
        pa.setValue(this.parameters);

        // Path first, table values second; consumers depend on this position.
        parameters.add(p);
        parameters.add(pa);
        return parameters;
    }

    /**
     * On a property change, reads its name and does the appropriate process for
     * it.
     *
     * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Table changes are handled here. Every other property name goes to the superclass.
        if (evt.getPropertyName().equals(ParameterTableComposite.TABLE_TYPE)) {
            // The values are cached so getParameters returns the table's current contents.
            this.parameters = (String[][]) this.parametersTable.getValue2();
            this.firePropertyChange("Operation", null,
                    null);
        } else {
            super.propertyChange(evt);
        }
    }

    /**
     * Sets the look.
     *
     * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo#setLook(com.synezo.siteXmlDef.Igu.model.GraphicalLook)
     */
    @Override
    public void setLook(final GraphicalLook look) {
        // The superclass runs first, then this panel's state is reset for the new item.
        super.setLook(look);
        this.flashItem = (FlashItem) look;
        // The selected path is cleared, so a new look starts with no chosen file until one is
        // picked.
        this.selectedPath = null;
        // A fresh operation is made for each look and bound to this flash item. getOperation
        // returns it.
        this.operation = new ModifyBrowserFlashItemOperation(
                this.flashItem);
        // The path is cleared before the text is set. The text then shows the item's current file
        // through toDisplayText.
        this.fileCombo.setPath((String) null);
        this.fileCombo.setText(this
                .toDisplayText(this.flashItem.getFlashFile()));
        // The table is filled from the item. The parameters field changes only when a table change
        // event arrives.
        this.parametersTable.setValue(this.flashItem.getCustomParameters());
    }

    /**
     * Gets the composite where the content children will be added.
     *
     * @return Contents composite.
     * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo#getContentComposite()
     */
    @Override
    protected PComposite getContentComposite() {
        return this.contentComposite;
    }

    /**
     * Returns the same composite as getContentComposite.
     */
    protected Composite getContentParent() {
        return this.contentComposite;
    }

    /**
     * Removes the listeners.
     */
    @Override
    public void dispose() {
        // Matches addChangeListener in createParameterTable.
        this.parametersTable.removeChangeListener(this);
        super.dispose();
    }

    /*
     * Accessors used by the listeners of this palette.
     */

    static FileText getFileCombo(final FlashItemPalette palette) {
        // Package-level accessors used by this palette's listener classes.
        return palette.fileCombo;
    }

    static String getSelectedPath(final FlashItemPalette palette) {
        return palette.selectedPath;
    }

    /**
     * Only the field is set. No event is fired.
     */
    static void setSelectedPath(final FlashItemPalette palette, final String path) {
        palette.selectedPath = path;
    }
}
