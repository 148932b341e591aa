/*
 * Compares a library's local shared revision with the revision the remote service lists for the
 * same id, and records whether a newer one exists. Callers read the outcome afterwards through
 * getUpdateAvailable. getNoteId and getUsernote carry any service error.
 */
package com.synezo.evc.operations.widgets.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.UsernoteService2;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Checks whether a newer revision of a shared library is available in the remote repository.
 *
 */
public class CheckUpdatesSharedLibraryOperation extends AbstractSharedWidgetsOperation {
	
	/**
	 * Set only after a service call that returns no error; on an error it keeps its earlier value.
	 */
	private boolean updateAvailable;
	
	public CheckUpdatesSharedLibraryOperation (AbstractModel modelObject) {
		super(modelObject);
		
		library = (UserWidgetLibrary) modelObject;
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {
		
		result = 0;
		
		if (!isNoteEnabled())
			return 2;

		int localLibraryRevision = library.getSharedInfo().getRevision();
		
		Pair searchResult = UsernoteService2.getInstance().checkUpdates();

		// The Pair holds an ErrorInfo first and, when that is null, the list of shared libraries
		// second.
		note = (ErrorInfo) searchResult.first;
		if (note == null){
			List<UserWidgetLibrary> sharedLibraries = (List<UserWidgetLibrary>) searchResult.second;
			int revision = 0;
			updateAvailable = false;
			for(Iterator<UserWidgetLibrary> i = sharedLibraries.iterator() ; i.hasNext(); ) {
				UserWidgetLibrary sharedLibrary = i.next();
				if (sharedLibrary.getId().equals(library.getId())){
					revision = sharedLibrary.getSharedInfo().getRevision();
					// Only a strictly higher remote revision counts: local 4 against remote 5 sets
					// the flag, remote 4 does not. A library missing from the list leaves the flag
					// false.
					if (revision>localLibraryRevision)
						updateAvailable = true;
					break;
				}
			}
		}
		else 
			result = -2;

		return result;

	}


	public String getDescription() {
		String description = "";
		description = Messages2.getMessage("UsernoteTransferDialog.checkUpdatesLibrary");
		MessageFormat form = new MessageFormat(description);
		description = form.format(new Object[]{library.getName()});
		return description;
	}

	public String getName() {
		return "editSharedLibrary";//$NON-NLS-1$
	}

	public String getTitle() {
		return "editSharedLibraryTitle"; //$NON-NLS-1$ 
	}
	public int getType() {
		return 15;
	}

	public List<OperationParameter> getParametersToShow() {
		return new ArrayList<OperationParameter>();
	}
	
	public boolean getUpdateAvailable() {
		return updateAvailable;
	}

	/**
	 * Replaces the shared-library edit check, so the update check runs even on libraries that
	 * cannot be edited.
	 */
	public boolean isNoteEnabled() {
		return true;
	}

}
