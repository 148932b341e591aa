/*
 * File preference field with an extra push button, showing a delete icon, next to the text and
 * browse button. The button and text-modification handling live in separate listener objects,
 * which reach back into the editor through the static helpers. On platforms other than Windows,
 * the path is validated here instead of by the inherited check.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class FileDeleteFieldEditor extends FileFieldEditor{
	
	private static final Image DELETE_IMAGE = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.preferencesDir + "del.gif"));
			
	public FileDeleteFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
	}
	
	public int getNumberOfControls() {
		return 2;
	}

	/**
	 * Gives the editor its own three-column grid. The label sits alone on a row spanning all three
	 * columns, and the text, browse button and clear button share the next row. Mac uses 1 pixel
	 * of spacing between columns instead of 8.
	 */
	protected void createControl(Composite parent) {
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 8;
        if (GefUtilities.macPlatform){
        	layout.horizontalSpacing = 1;
        }
        parent.setLayout(layout);
        doFillIntoGrid(parent, layout.numColumns);
        getLabelControl().setLayoutData(new GridData());
        ((GridData)getLabelControl().getLayoutData()).horizontalSpan = 3;
        Button clearText = new Button(parent,SWT.PUSH);
        clearText.setImage(DELETE_IMAGE);
        clearText.addSelectionListener(new ClearTextSelectionListener(this));

        getTextControl().addModifyListener(new SearchTextModifyListener(this));
    }
	
	static Text getTextOf(FileDeleteFieldEditor owner){
		return owner.getTextControl();
	}
	
	static void notifyValueChangedOf(FileDeleteFieldEditor owner){
		owner.valueChanged();
	}
	
	/**
	 * Windows keeps the inherited check. Elsewhere, the trimmed path must be empty with empty
	 * strings allowed, or must name an existing file or directory, before the subclass hook runs.
	 */
	protected boolean checkState() {
		if (GefUtilities.windows) return super.checkState();
		
        String msg = null;
        String path = getTextControl().getText();

        // A null text counts as empty. For example, "  " trims to length 0, which fails only when
        // empty strings are disallowed.
        if (path != null)
            path = path.trim();
        else
            path = "";//$NON-NLS-1$
        if (path.length() == 0) {
            if (!isEmptyStringAllowed()){
                msg = getErrorMessage();
            }
        }else if (!new File(path).exists()) {
            msg = getErrorMessage();
        }

        if (msg != null) {// error
            showErrorMessage(msg);
            return false;
        }

        // call hook for subclasses
        if (doCheckState()) {// success
            clearErrorMessage();
            return true;
        }

        // subclass reported error
        msg = getErrorMessage();
        if (msg != null)
            showErrorMessage(msg);
        return false;
    }
}
