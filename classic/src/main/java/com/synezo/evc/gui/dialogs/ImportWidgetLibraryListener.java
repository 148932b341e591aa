package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.operations.widgets.ImportWidgetsLibraryOperation;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener that imports the widget library given in the import field
 */
public class ImportWidgetLibraryListener implements SelectionListener {
    final ImageOwnerDialog owner;
	
	/**
	 * Constructor
	 *
	 */
	public ImportWidgetLibraryListener(ImageOwnerDialog owner) {
        this.owner = owner;
	}
	
	/**
	 * Creates a FilledOperationCommand with an ImportWidgetsLibraryOperation to execute it
	 */
	public void widgetSelected(SelectionEvent e) {
		// The path is read before the checks. An empty path gets its own warning before the
		// existence test.
		String widgetsPath = ImageOwnerDialog.getImportField(this.owner).getPath();
        File file = new File(widgetsPath);
        // Shows a warning if the import field is empty
        if (widgetsPath.equals("")) {
            String errorMessage = Messages2.getMessage("ManageWidgetLibrariesDialog.emptyImport");
            MessageDialog2.showWarning(Application.getMainShell(),"",errorMessage);
            return;
        // Shows a warning if the file does not exist or is not a valid library
        } else if (!file.exists() || !widgetsPath.endsWith(".jpl")) {
            String errorMessage = ImageOwnerDialog.errorMessages.getString("errInvalidFile");
            MessageDialog2.showWarning(Application.getMainShell(),"",errorMessage);
            return;
        }
        // Creates & executes command
		ImportWidgetsLibraryOperation operation = new ImportWidgetsLibraryOperation();
		// The operation's first parameter takes the library file; the parameter list is filled in
		// place.
		List<OperationParameter> decodedParameters = operation.getParametersToShow();
		decodedParameters.get(0).setValue(file);
        // Runs through the active command stack rather than calling the operation directly.
        Application.commandStack.execute(new FilledOperationCommand(operation, decodedParameters));
        // Read after execute. A null result sends no notification.
        UserWidgetLibrary imported = operation.getWidgetLibrary();
        
        // Notifies the imported library
        if (imported != null) {
        	ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().
        		firePropertyChange("p_widget_library_modify", null, imported);
        }
	}
	
	/* Dummy for SelectionListener's sake */
	public void widgetDefaultSelected(SelectionEvent e) { }

}
