/*
 * Applies an edited name and description to a custom widget library and saves its info when either
 * value changed. The constructor seeds the inherited parameters with the library's current name
 * and description, createOperation rejects descriptions longer than 255 characters, and execute
 * reads the parameters back. After a change the content is flagged modified and
 * WidgetLibraryPersistence.saveInfo writes it; a failure is reported as fatal and yields ERROR.
 * filterStatus then asks the FX thread to reload the library when it is local rather than shared.
 */
package com.synezo.evc.gui.main.actions.libraries.shared;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.messaging.MessagingStore;
import com.synezo.evc.messaging.InstanceMessages;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;
import com.synezo.reporter.ErrorHandler;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.Collections;

import javafx.application.Platform;

public class EditSharedLibraryAction extends LibraryOperation {
	
	public static String ID = "com.synezo.evc.igu.actions.EditSharedLibraryAction";

	private boolean editing;
	
    public EditSharedLibraryAction(ModelElement item) {
    	super(item);
    	setID(ID);
    	createParameters();
    }

    protected OperationParameters createParameters() {
        OperationParameters parameters = getParams();
        parameters.set(ParameterKeyType.NAME.name(), 
        		getLibrary().getName());
        parameters.set(ParameterKeyType.W_DESCRIPTION.name(), 
        		getLibrary().getDescription());
        return parameters;
    }

    @Override
    public ValidationResult createOperation(OperationParameters params) {
        ValidationResult result = super.createOperation(params);
        String description = params.get(String.class, ParameterKeyType.W_DESCRIPTION.name());
        if (description != null && description instanceof String) {
        	// Length is checked in chars: 255 passes, while 256 adds a LIBRARY_DESCRIPTION_LENGTH
        	// error under the W_DESCRIPTION key.
        	if (description.length() > 255) {
                result.addError(ParameterKeyType.W_DESCRIPTION.name(), ErrorKeyType.LIBRARY_DESCRIPTION_LENGTH.name());
            }
        }
        return result;
    }
    
    @Override
    public ActionStatus execute() {
    	String name = params.get(String.class, ParameterKeyType.NAME.name());
    	String previousName = getLibrary().getName();
        String description = params.get(String.class, ParameterKeyType.W_DESCRIPTION.name());
    	String previosDescription = getLibrary().getDescription();
        getLibrary().setName(name);
        if (description != null && description instanceof String) {
            getLibrary().setDescription(description);
        } else {
	    	getLibrary().setDescription("");
        }
        // The description is compared after the null-to-empty step, so an old empty description
        // with no new value counts as unchanged; renaming 'A' to 'B' alone is enough to set
        // changed.
        boolean changed = !previosDescription.equals(getLibrary().getDescription())
        		|| !previousName.equals(name);
        if (changed) {
        	// The modified flag is set before saving, so it stays set even when saveInfo throws.
        	getLibrary().getContent().setModified(true);
        	try {
        		saveLibraryInfo(getLibrary());
        	} catch (Exception ex) {
        		ErrorHandler.reportFatal(ex);
        		return ActionStatus.ERROR;
        	}
        }
        // Both events fire on every successful run, including when nothing changed and nothing was
        // saved.
        Application.instance.getLibraryManager().firePropertyChange(
                "p_widget_library_modify",
                null, 
                getLibrary());
        getLibrary().firePropertyChange("p_library_rename",
                null, 
                getLibrary());
        return ActionStatus.OK;
    }

	/**
	 * Any exception from saveInfo is rethrown unchanged to execute; shared libraries are flagged
	 * modified again after a successful save.
	 */
	private void saveLibraryInfo(CustomWidgetLibrary library) throws Exception {
		try {
			WidgetLibraryPersistence.saveInfo(library);
			if (library.isShared()) {
				library.getContent().setModified(true);
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("ShareWidgetLibraryAction.5");
    }
    
    public void setEditing(boolean editing) {
    	this.editing = editing;
    }

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.EDIT_WIDGET_LIBRARY;
	}
	
	@Override
    public ActionStatus filterStatus(ActionStatus status) {
		ActionStatus newStatus = super.filterStatus(status);
        // Only successful edits of non-shared libraries trigger the reload, and the message, keyed
        // by libraryID, is sent later on the JavaFX application thread.
        if (newStatus.isOK() && !getLibrary().isShared()) {
            Platform.runLater(() -> {
                MessagingStore.getInstance().send(InstanceMessages.RELOAD_LOCAL_WIDGET_LIBRARY,
                        Collections.singletonMap("libraryID", getLibrary().getId()));
            });
        }
        return newStatus;
    }

}
