/*
 * Dialog around the import composite for one import operation. createDialogArea builds the
 * composite with the same operation, so the file chosen there acts on the object the OK check
 * reads. OK stays open with an error message while the operation's source path is empty or lacks
 * the .vcc extension; otherwise it selects the operation's entries in the editor and closes.
 * Cancel calls the operation's removeComponent before closing.
 */
package com.synezo.evc.igu.dialogs.customComponents;

import com.synezo.evc.operations.customComponents.ImportCustomComponentOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class ImportCustomComponentDialog extends PTitleAreaDialog {

    private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.ImportCustomComponentDialog";

    /** Operation being called. */
    ImportCustomComponentOperation operation;
    private ResourceBundle operationsBundle;
    private ResourceBundle errorsBundle;
    /** Composite associated to this dialog. */
    ImportCustomComponentComposite importComposite;

    /**
     * Constructor
     *
     * @param shell shell that will be the parent of the dialog.
     * @param operation operation to be executed.
     */
    public ImportCustomComponentDialog(Shell shell, ImportCustomComponentOperation operation) {
        // SWT.MAX and SWT.CLOSE give the shell maximize and close trims.
        super(shell, SWT.MAX | SWT.CLOSE);
        this.operation = operation;
        // Both bundles follow the current locale: one for the title, one for the validation
        // messages in okPressed.
        operationsBundle = ResourceBundle.getBundle("locale.Operations",
                        SXDLocale.getCurrent());
        errorsBundle = ResourceBundle.getBundle("locale.ErrorMessages",
                        SXDLocale.getCurrent());
    }

    /*
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    public PComposite createDialogArea(PComposite parent) {
        PComposite contents = super.createDialogArea(parent);
        // The cast needs the area returned by the superclass to use a GridLayout; the margins add
        // 15 pixels left and right and 20 on top.
        GridLayout gridLayout1 = (GridLayout) contents.getLayout();
        gridLayout1.marginLeft = 15;
        gridLayout1.marginRight = 15;
        gridLayout1.marginTop = 20;

        importComposite = new ImportCustomComponentComposite(
		        getShell(), contents, SWT.NONE, this.operation);
        GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
        // FILL with grab on both axes lets the composite, and so its preview, grow with the
        // dialog.
        importComposite.setLayoutData(data);
        return contents;
    }

    /**
     * This method is used to set the initial size of the dialog
     *
     * @return Point containing the width and the height of the dialog
     */
    protected Point getInitialSize() {
        // Opens at 500 by 500 pixels.
        return new Point(500, 500);
    }

    /*
     * @see org.eclipse.jface.window.Window#okPressed()
     */
    protected void okPressed() {
        // Checks run in order: an empty path gives badParameters, then a path such as "parts.txt"
        // fails the extension test and gives invalidFileExtension; only "parts.vcc"-style paths
        // reach the else branch.
        if (operation.getSourcePath().equals("")) {
            setErrorMessage(errorsBundle.getString("badParameters"));
        } else if (!operation.getSourcePath().endsWith(".vcc")) {
            setErrorMessage(errorsBundle.getString("invalidFileExtension"));
        } else {
            // The entries are selected before super.okPressed, which closes the dialog.
            EditorManager.selectModels(operation.getEntries());
            super.okPressed();
        }
    }

    /**
     * setting dialog title.
     */
    public PComposite createContents() {
        final PComposite parent = super.createContents();
        setTitle(operationsBundle.getString("importComponent"));
        return parent;
    }

    /**
     * Disposes the import composite before the dialog.
     */
    @Override
    public void dispose() {
        // The composite is null if dispose runs before createDialogArea has built it.
        if(importComposite!=null)
            importComposite.dispose();
        super.dispose();
    }

    /*
     * @see org.eclipse.jface.dialogs.Dialog#cancelPressed()
     */
    @Override
    protected void cancelPressed() {
        // The operation's removeComponent runs before the normal cancel handling closes the
        // dialog.
        operation.removeComponent();
        super.cancelPressed();
    }
}
