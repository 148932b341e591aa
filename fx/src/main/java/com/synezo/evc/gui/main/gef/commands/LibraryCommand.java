/*
 * A compound command bound to a custom widget library. After the inherited follow-ups of each
 * execution it marks the library as modified, and for a shared library with content it marks the
 * content too. For a non-shared library it saves the library and sends a reload message with its
 * id on the JavaFX application thread. CommandStack.removeLibraryCommands finds these commands
 * through getLibrary.
 */
package com.synezo.evc.gui.main.gef.commands;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.messaging.MessagingStore;
import com.synezo.evc.messaging.InstanceMessages;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;

import java.util.Collections;
import java.util.List;

import javafx.application.Platform;

public class LibraryCommand extends CompoundCommand{


	/**
	 * Replaceable through setLibrary; the follow-ups read the current value each time they run.
	 */
	private CustomWidgetLibrary library;

	public LibraryCommand(Operation operation, CustomWidgetLibrary library) {
		super(operation);

		this.library = library;
	}
	public LibraryCommand(List<Operation> operations, CustomWidgetLibrary library){
		super(operations);
		this.library = library;
	}



	public CustomWidgetLibrary getLibrary() {
		return library;
	}


	public void setLibrary(CustomWidgetLibrary library) {
		this.library = library;
	}

	@Override
	protected void executeFollowUps(OperationExecutionType executionType) {
		super.executeFollowUps(executionType);

		if(library instanceof CustomWidgetLibrary){
			library.setModified(true);

			if(library.isShared() && library.getContent()!= null){
				if (!library.getContent().isModified()) {
					library.getContent().setModified(true);
				}
			}
		}

		// Shared libraries are only flagged here, never saved.
		if (!getLibrary().isShared()) {

			// Local libraries are saved and reloaded on the UI thread
			Platform.runLater(
					() ->
					{
						// Save and message share one try block, so a failed save skips the reload
						// message and the exception is dropped.
						try {
							WidgetLibraryPersistence.save(getLibrary());
							MessagingStore.getInstance()
									.send(InstanceMessages.RELOAD_LOCAL_WIDGET_LIBRARY,
									Collections.singletonMap("libraryID", getLibrary().getId()));

						} catch (Exception e) {

						}
					}
					);
		}

	}

}
