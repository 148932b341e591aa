package com.synezo.evc.gui.main.gef.commands;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.messaging.InstanceMessages;
import com.synezo.evc.model.libraries.UserWidgetLibrary;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;

import java.util.Collections;
import java.util.List;

import javafx.application.Platform;

public class LibraryCommand extends CompoundCommand{


	/**
	 * Compared with equals by CommandStack.removeLibraryCommands.
	 */
	private UserWidgetLibrary library;

	public LibraryCommand(Operation operation, UserWidgetLibrary library) {
		super(operation);

		this.library = library;
	}
	public LibraryCommand(List<Operation> operations, UserWidgetLibrary library){
		super(operations);
		this.library = library;
	}



	public UserWidgetLibrary getLibrary() {
		return library;
	}


	public void setLibrary(UserWidgetLibrary library) {
		this.library = library;
	}

	/**
	 * Marks the library changed and, for a shared library with a remote, marks the remote modified
	 * if it is not already. An unshared library is then saved and a reload message with its id is
	 * sent. Failures there are ignored.
	 */
	@Override
	protected void executeFollowUps(OperationExecutionType executionType) {
		super.executeFollowUps(executionType);

		if(library instanceof UserWidgetLibrary){
			((UserWidgetLibrary)library).setChanged(true);

			if(((UserWidgetLibrary)library).isShared() && ((UserWidgetLibrary)library).getRemoteLibrary()!= null){
				if (!((UserWidgetLibrary)library).getRemoteLibrary().isModified()) {
					((UserWidgetLibrary)library).getRemoteLibrary().setModified(true);
				}
			}
		}

		if (!getLibrary().isShared()) {

			// Local libraries are saved and reloaded on the UI thread
			Platform.runLater(
					() ->
					{
						try {
							WidgetLibraryPersistence.save(getLibrary());
							Application.instance.getInstanceService()
									.sendMessage(InstanceMessages.RELOAD_LOCAL_WIDGET_LIBRARY,
									Collections.singletonMap("libraryID", getLibrary().getId()));

						} catch (Exception e) {

						}
					}
					);
		}

	}

}
