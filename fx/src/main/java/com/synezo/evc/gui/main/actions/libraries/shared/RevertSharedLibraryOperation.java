/*
 * Discards local changes to a shared library by fetching the shared copy again. execute() checks
 * isEnabled and asks the user to confirm; only YES returns OK. performOperation() closes and
 * releases the library in the library manager, fires a revert event, and runs
 * UpdateSharedLibraryOperation with the version check skipped. If that update does not succeed,
 * the library is still reloaded and reopened so it stays usable, and FAILED is returned. On
 * success, the library is reloaded, its modified flag is cleared and saved, and the manager is
 * notified. Exceptions are rethrown unchecked.
 */
package com.synezo.evc.gui.main.actions.libraries.shared;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.widgets.LibraryFileConstants;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.utils.status.ActionStatus;

import java.io.IOException;
import java.util.Optional;

import org.jdom2.JDOMException;

public class RevertSharedLibraryOperation extends LibraryOperation
{
    public static final String ID = "com.synezo.evc.gui.main.actions.libraries.shared.RevertSharedLibraryOperation";

    public RevertSharedLibraryOperation(ModelElement modelItem)
	{
        super(modelItem);
        setID(ID);
	}
	
	@Override
		public ActionStatus execute()
		{
			super.execute();

			// A disabled operation fails before the dialog is shown.
			if (!isEnabled())
				return ActionStatus.FAILED;

            Optional<Integer> res = askUser(MessageDialogType.QUESTION, getMenuLabel(), Messages.getMessage("RevertSharedLibraryOperation.0"));
						
		ActionStatus result = ActionStatus.OK;
		// Any answer other than YES gives CANCEL.
		if (res.get().equals(DialogResult.YES)) {
				return result;
			}
        else {
				return ActionStatus.CANCEL;
		}
	}

	
    /********************
	 * Revert operation
	 ********************/

    @Override
    public ActionStatus performOperation() {
   		CustomWidgetLibrary lib = getLibrary();
   		ActionStatus result;
    	try {
    		LibraryFileConstants libRegistry = Application.instance.getLibraryManager();
    		// Closing and releasing first keeps the library from staying open in the manager while
    		// the update rewrites its files.
    		libRegistry.closeLibrary(lib);
    		libRegistry.releaseLibrary(lib);

    		//Notify listeners
    		lib.firePropertyChange("revert_widget_library", lib, null);
    		UpdateSharedLibraryOperation op = new UpdateSharedLibraryOperation(lib);
    		op.setRunDirectly(true);
            op.setSkipVersionCheck(true);
            ActionStatus fetchStatus = op.executeNow();
            // On failure, the library is still reloaded and re-registered so it is not left closed
            // and released.
            if (fetchStatus != ActionStatus.OK) {
                this.reloadLibrary(lib);
                lib.firePropertyChange("refresh_widget_library", null, lib);
                return ActionStatus.FAILED;
            }

    		this.reloadLibrary(lib);
    		//Notify listeners
    		lib.firePropertyChange("refresh_widget_library", null, lib);

    		//Indicamos que no se ha modificado + Persistimos los cambios
    		lib.getContent().setModified(false);
    		
			// Persists the cleared modified flag, which also disables this operation again.
			WidgetLibraryPersistence.saveInfo(lib);

    		libRegistry.firePropertyChange("p_widget_library_modify", null, getLibrary());
					
    		result = ActionStatus.OK;
    	} catch (Exception e) {
    		// Exceptions are wrapped as unchecked exceptions instead of being turned into a
    		// status.
    		throw new RuntimeException(e);
    	}

    	return result;
    }
    
    /**
	 * Reloads the library and updates the registry
	 */
	private void reloadLibrary(CustomWidgetLibrary library) throws IOException, JDOMException, SiteXmlSchemaException {
    	// Reads the library from disk, then adds and opens it again in the manager, undoing the
    	// close and release done in performOperation.
    	WidgetLibraryPersistence.reloadLibrary(library);

    	Application.instance.getLibraryManager().addLibrary(library);
    	Application.instance.getLibraryManager().openLibrary(library);
	}

	@Override public String getMenuLabel() {
		return Messages.getMessage("ShareWidgetLibraryAction.4");
	}

	@Override
	public boolean isEnabled() {
		boolean enabled = super.isEnabled();
        // Enabled only when the superclass allows it and the library has unsaved modifications.
        return enabled ? (getLibrary()).getContent().isModified() : enabled;
	}
	
	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.REVERT_SHARED_LIBRARY;
	}
}
