package com.synezo.evc.igu.dialogs.customComponents;

import com.synezo.evc.gui.dialogs.FileInputField;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.operations.customComponents.ExportCustomComponentOperation;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.util.datamanage.BeanComparer;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Lets the user pick one component and a target .vcc file. The choice can be read after OK.
 */
public class ExportCustomComponentDialog extends PTitleAreaDialog {

    private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.customComponents.e";

    ExportCustomComponentOperation operation;
    /** Combo where the component to export is selected from the list */
    private FontStyleComposite combo;
    /** Text where the path to save the file is being displayed */
    Text pathText;
    /** Preview controls to display the component to export */
    CustomComponentPreview preview;
    private List<CustomComponent> components;
    private Vector<CustomComponent> componentList;
    private int selectedIndex;
    /** Color to highlight components */
    Color highlightColor;
    /** Resource bundle for the name of the Operation */
    private ResourceBundle operationsBundle;
    private ResourceBundle parametersBundle;
    private ResourceBundle errorsBundle;
    /** Original background color of the combo, to return to it */
    private Color originalBackground;
    private FileInputField fileField;

    /**
     * Constructer
     *
     * @param shell shell that will be the parent of the dialog.
     * @param components components list
     */
    public ExportCustomComponentDialog(Shell shell, List<CustomComponent> components) {
        // The constructor loads bundles for the current locale.
        super(shell, SWT.MAX | SWT.CLOSE);
        this.components = components;
        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        errorsBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    public PComposite createDialogArea(PComposite parent) {
        // The shell's "name" data is set to CLASS_NAME.
        getShell().setData("name", CLASS_NAME);
        PComposite container = super.createDialogArea(parent);
        GridLayout gridLayout1 = (GridLayout) container.getLayout();
        gridLayout1.marginLeft = 15;
        gridLayout1.marginRight = 15;
        gridLayout1.marginTop = 20;

        PComposite composite = new PComposite(container, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
        composite.setLayoutData(gridData);

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 13;
        gridLayout.horizontalSpacing = 25;
        composite.setLayout(gridLayout);

        PLabel pLabel = new PLabel(composite, SWT.NONE);
        pLabel.setText(parametersBundle.getString("chooseComponent"));

        GridData titleLabelData = new GridData(SWT.BEGINNING, GridData.CENTER, false, false);
        titleLabelData.grabExcessHorizontalSpace = false;
        pLabel.setLayoutData(titleLabelData);


        combo = new FontStyleComposite(composite, SWT.READ_ONLY);
        combo.setData("name", "com.synezo.evc.igu.dialogs.customComponents.ExportCustomComponentDialog.ComboCustomComponents");

        GridData titleLabelData2 = new GridData(SWT.FILL, GridData.CENTER, false, false);
        titleLabelData2.grabExcessHorizontalSpace = true;
        combo.setLayoutData(titleLabelData2);
        componentList = new Vector<CustomComponent>();
        // Collections.sort reorders the caller's list in place.
        components = this.sortByName(this.components, CustomComponent.class);
        // componentList mirrors the combo item order, so a combo index maps directly to a
        // component.
        for (CustomComponent customComp: components) {
            combo.addItem(customComp.getName());
            componentList.add(customComp);
        }
        // Selected before the listener is attached, so the first preview is set explicitly below
        // rather than by the listener.
        combo.selectIndex(0);
        combo.addModifyListener(new ComponentSelectionListener(this));

        PLabel pathLabel = new PLabel(composite, SWT.NONE);
        pathLabel.setText(parametersBundle.getString("exportComponentFile"));

        GridData titleLabelData3 = new GridData(SWT.BEGINNING, GridData.CENTER, false, false);
        titleLabelData3.grabExcessHorizontalSpace = false;
        pathLabel.setLayoutData(titleLabelData3);

        OperationParameter parameter = new OperationParameter();
        parameter.setFilter("*.vcc");
        fileField = new FileInputField(composite, SWT.SAVE, parameter);
        GridData gridData5 = new GridData();
        gridData5.grabExcessHorizontalSpace = true;
        gridData5.horizontalAlignment = GridData.FILL;
        gridData5.verticalAlignment = GridData.FILL;
        gridData5.grabExcessHorizontalSpace = true;
        fileField.setLayoutData(gridData5);

        GridData gridData4 = new GridData();
        gridData4.grabExcessVerticalSpace = true;
        gridData4.horizontalAlignment = GridData.FILL;
        gridData4.verticalAlignment = GridData.FILL;
        gridData4.grabExcessHorizontalSpace = true;
        gridData4.horizontalSpan = 3;
        preview = new CustomComponentPreview(composite, SWT.NONE, componentList);
        preview.setLayoutData(gridData4);
        // With no components nothing is previewed, and selectedIndex stays -1 on OK.
        if (!componentList.isEmpty()) {
            preview.setComponent(componentList.get(0));
        }
        return composite;
    }

    /**
     * This method is used to set the initial size of the dialog
     *
     * @return Point containing the width and the height of the dialog
     */
    protected Point getInitialSize() {
        // 500 × 500 pixels, matching the import dialog.
        return new Point(500, 500);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    protected void okPressed() {
        // Read before validation so getSelectedComponent returns the index confirmed here.
        selectedIndex = combo.getSelectionIndex();

        // The background is captured only on the first OK and restored on every later press.
        if(this.originalBackground == null)
            this.originalBackground = combo.getBackground();

        combo.setBackground(this.originalBackground);
        // The required mark is cleared first and set again only by a failing check.
        fileField.setRequired(false);

        // Checks run in order: missing path, then extension, then selection. Only the first
        // failure is reported.
        if (fileField.getValue() == null) {
            fileField.setRequired(true);
            setErrorMessage(errorsBundle.getString("badParameters"));
        } else if (!fileField.getValue().endsWith(".vcc")) {
            fileField.setRequired(true);
            setErrorMessage(errorsBundle.getString("invalidFileExtension"));
        } else if(selectedIndex == -1) {
            setErrorMessage(errorsBundle.getString("badParameters"));
        } else {
            // The dialog closes only when every check has passed.
            super.okPressed();
        }
    }

    /**
     * @return The component selected to export
     *
     * @see ExportCustomComponentDialog#selectedIndex
     */
    public CustomComponent getSelectedComponent() {
        // Valid after OK, which closes only with an index other than -1.
        return componentList.get(selectedIndex);
    }

    /**
     * Conveniently returns the path of the file to export to
     *
     * @return String The path of the file field
     *
     * @see ExportCustomComponentDialog#fileField
     */
    public String getExportPath() {
        return fileField.getValue();
    }

    /**
     * setting dialog title.
     */
    public PComposite createContents() {
        final PComposite parent = super.createContents();
        setTitle(operationsBundle.getString("exportComponent"));
        return parent;
    }

    /**
     * Sorts the list by name using BeanComparer.
     * @param list List to be sorted.
     */
    @SuppressWarnings({"unchecked", "unchecked"})
    private List sortByName(List list,Class cl){
		// Sorts the given list in place and returns the same instance.
		BeanComparer beanComparer=new BeanComparer();
        beanComparer.setBeanName(cl.getName());
		beanComparer.setFieldName("nameToLowerCase");
		Collections.sort(list,beanComparer);
	    return list;
	}

    /**
     * Disposes the preview before the dialog.
     */
    @Override
    public void dispose() {
        // The preview releases its viewer contents before the dialog is torn down.
        preview.dispose();
        super.dispose();
    }

    /**
     * @see ExportCustomComponentDialog#combo
     */
    public FontStyleComposite getCombo() {
        return combo;
    }

    /**
     * @see ExportCustomComponentDialog#componentList
     */
    public Vector getComponentList() {
        // Returns the live vector, not a copy.
        return componentList;
    }

    /**
     * Asks for the *.vcc file to export to and puts the chosen path in the file field.
     */
    static void handleExploreButton(ExportCustomComponentDialog owner) {
        FileDialog dialog = new FileDialog(owner.getShell(), SWT.SAVE);
        dialog.setFilterExtensions(new String[] { "*.vcc" });
        dialog.setText(owner.operationsBundle.getString("exportComponent"));
        String path = dialog.open();
        if (path != null) {
            owner.fileField.setValue(path);
        }
    }

}
