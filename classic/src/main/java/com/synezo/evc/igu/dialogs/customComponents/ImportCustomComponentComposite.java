/*
 * Lays out the import form on a two-column grid: a label and a *.vcc file input share one row, and
 * a preview spans both columns below them. Choosing a file fires an ImportFileListener, which
 * undoes any earlier import on the operation, runs it again with the new path and, on result 0,
 * passes the new lists to the preview. The operation passed in is therefore shared by this
 * composite, its listener and the dialog that creates the composite.
 */
package com.synezo.evc.igu.dialogs.customComponents;

import com.synezo.evc.gui.dialogs.FileInputField;
import com.synezo.evc.operations.customComponents.ImportCustomComponentOperation;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ImportCustomComponentComposite extends PComposite {

    private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.customComponents.c";
    private ImportCustomComponentOperation operation;
    private PLabel label = null;
    /** Text where the file path is being displayed */
    public Text pathText = null;

    /** Preview controls to display the imported components */
    CustomComponentPreview preview;
    private ResourceBundle bundle;

    /**
     * Constructor
     *
     * @param shell shell that will be the parent of the display.
     * @param composite pcomposite to render over.
     * @param style alignment and other aspects.
     * @param operation The ImportCustomOperation being called.
     */
    public ImportCustomComponentComposite(Shell shell, PComposite composite, int style, ImportCustomComponentOperation operation) {
        super(composite, style);
        this.operation = operation;
        this.bundle = ResourceBundle.getBundle("locale.Parameters",  SXDLocale.getCurrent());
        // The operation and the bundle must be set before this call, because initControls reads
        // the bundle's label text and the operation's component list.
        initControls();

    }

    private void initControls() {
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.horizontalSpan = 4;
        gridData.grabExcessHorizontalSpace = true;

        GridLayout gridLayout = new GridLayout();
        // Two columns: the label sits in the first, the file input in the second, and the preview
        // below takes a full row.
        gridLayout.numColumns = 2;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 13;
        gridLayout.horizontalSpacing = 25;
        setLayout(gridLayout);
        
        label = new PLabel(this, SWT.NONE);
        label.setText(bundle.getString("importComponentFile"));

        GridData titleLabelData = new GridData(SWT.BEGINNING, GridData.CENTER, false, false);
        label.setLayoutData(titleLabelData);

        OperationParameter parameter = new OperationParameter();
        parameter.setFilter("*.vcc");
        // The *.vcc filter is carried to the file field through the parameter object.
        FileInputField fileInput = new FileInputField(this, SWT.NONE, parameter);
        GridData gridData5 = new GridData();
        gridData5.grabExcessHorizontalSpace = true;
        gridData5.horizontalAlignment = GridData.FILL;
        gridData5.verticalAlignment = GridData.FILL;
        gridData5.grabExcessHorizontalSpace = true;
        fileInput.setLayoutData(gridData5);

        GridData gridData4 = new GridData();
        gridData4.grabExcessVerticalSpace = true;
        gridData4.horizontalAlignment = GridData.FILL;
        gridData4.verticalAlignment = GridData.FILL;
        gridData4.grabExcessHorizontalSpace = true;
        // A span of 2 with vertical grab puts the preview on its own row and lets it take all
        // remaining height.
        gridData4.horizontalSpan = 2;
        
        // The preview starts with whatever components the operation holds now; before any file is
        // chosen the listener treats this list as possibly null.
        preview = new CustomComponentPreview(this, SWT.NONE, operation.getComponents());
        preview.setLayoutData(gridData4);

        // The listener is added last, after the preview exists, because every change to the file
        // input writes to the preview.
        fileInput.addModifyListener(new ImportFileListener(this, fileInput));
    }

    /**
     * Disposes the preview before the composite.
     */
    @Override
    public void dispose() {
        // The preview is disposed explicitly first, so it clears its viewer contents before the
        // composite goes.
        preview.dispose();
        super.dispose();
    }

    /**
     * Returns the import operation of this composite.
     */
    public ImportCustomComponentOperation getOperation() {
        // Lets the file listener reach the shared operation to undo and rerun it.
        return operation;
    }

}
