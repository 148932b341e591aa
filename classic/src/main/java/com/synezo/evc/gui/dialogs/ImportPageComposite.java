/*
 * Builds a two-column import page. The first row holds a label and a file field configured for
 * .vpa files; below it, a ScreenPreviewCompo spans both columns and shows the screens of the given
 * ImportPageActionOperation. Edits to the file path go to a FilePathModifyListener2 that is given
 * this page and the field.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.operations.ImportPageActionOperation;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.widgets.ScreenPreviewCompo;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class ImportPageComposite extends PComposite {
    private ImportPageActionOperation importOperation;
	ScreenPreviewCompo contentWidget;
    private ResourceBundle bundle;
    private PLabel fileLabel = null;

	public ImportPageComposite(PComposite parent, int style, ImportPageActionOperation operation) {
		super(parent, style);
		this.importOperation = operation;
        // Loaded before buildLayout, which reads the importScreenFile key from it; a missing key
        // throws MissingResourceException.
        this.bundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		buildLayout();
	}
	
    private void buildLayout() {
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.horizontalSpan = 4;
        gridData.grabExcessHorizontalSpace = true;
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 13;
        gridLayout.horizontalSpacing = 25;
        setLayout(gridLayout);
        this.fileLabel = new PLabel(this, SWT.NONE);
        this.fileLabel.setText(bundle.getString("importScreenFile"));
        GridData labelData = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
        this.fileLabel.setLayoutData(labelData);
        
        // The field is configured from this parameter, whose value is the pattern *.vpa.
        OperationParameter param = new OperationParameter();
        param.setValue((Object) "*.vpa");
        FileInputField fileInputField = new FileInputField(this, SWT.NONE, param);
        GridData fileInputFieldGridData = new GridData();
        fileInputFieldGridData.grabExcessHorizontalSpace = true;
        fileInputFieldGridData.horizontalAlignment = GridData.FILL;
        fileInputFieldGridData.verticalAlignment = GridData.FILL;
        fileInputFieldGridData.grabExcessHorizontalSpace = true;
        fileInputField.setLayoutData(fileInputFieldGridData);
        
        GridData contentData = new GridData();
        contentData.grabExcessVerticalSpace = true;
        contentData.horizontalAlignment = GridData.FILL;
        contentData.verticalAlignment = GridData.FILL;
        contentData.grabExcessHorizontalSpace = true;
        contentData.horizontalSpan = 2;
        // The preview is built from the operation's screens during construction, so the operation
        // must already be non-null.
        contentWidget = new ScreenPreviewCompo(this, SWT.NONE, this.importOperation.getScreens());
        contentWidget.setLayoutData(contentData);
        
        // Registered last, once the preview exists, so a path change handled by the listener finds
        // a complete page.
        fileInputField.addModifyListener(new FilePathModifyListener2(this, fileInputField));
    }
    
    /**
     * Disposes the preview before the composite and its remaining children.
     */
    public void dispose() {
		contentWidget.dispose();
    	super.dispose();
    }

	/**
	 * Gives same-package classes the operation, which is otherwise private.
	 */
	static ImportPageActionOperation getImportOperation(ImportPageComposite inst) {
		return inst.importOperation;
	}

}
