/*
 * Brings the local store of shared widget libraries into line with the shared libraries available
 * online, and only runs when the user is signed in. `run` first executes the inherited list task,
 * then reads the `sharedLibraries` field and matches each online library to a local one by id. A
 * local copy with a lower revision is refreshed in one of two ways: a downloaded copy is fully
 * re-fetched through `UpdateSharedLibraryOperation`, and any other copy only gets the online info.
 * Online libraries with no local match are added as shared. Local libraries left unmatched that
 * carry an owner id are then removed, and the `changed` flag records whether any of these steps
 * happened.
 */
package com.synezo.evc.gui.main.actions.libraries.shared;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.widgets.LibraryFileConstants;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;
import com.synezo.usernote.UserSession;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.ArrayList;
import java.util.List;

public class UpdateAllSharedLibrariesOperation extends LibraryOperation {
	
	private LibraryFileConstants libraryStore;
	/**
	 * Set to true by any update, addition or removal in `run`, and reset to false only when the
	 * list task succeeds; `getNotification` reports NO_CHANGES while it is false.
	 */
	private boolean changed;
	
	public UpdateAllSharedLibrariesOperation() {
		// Passes no model element because this operation works on the whole library store rather
		// than on a single item.
		super(null);
	}
	
	@Override
	public ActionStatus run() {
		
		ActionStatus status;
		// When signed out, the method returns before the list task runs or the library store is
		// read.
		if (!isAvailable()) {
			return ActionStatus.NOT_AVAILABLE;
		}

		libraryStore = Application.instance.getLibraryManager();

		StatusTask checkTask = createListTask();
		// Interactive runs show a progress dialog, while background runs call the task directly on
		// the current thread.
		if (!isBackground()) {
			status = executeWithProgress(checkTask, Messages.getMessage("UpdateAllSharedLibraries.checkingChanges"));
		} else {
			status = checkTask.call();
		}
		
		if (status.isOK()) {
			List<CustomWidgetLibrary> onlineLibraries = sharedLibraries;

			changed = false;

			List<CustomWidgetLibrary> toBeRemoved = new ArrayList<>();
			// Begins as a copy of every local library, and each matched library is taken out in
			// the loop, so what remains are the local libraries absent from the online list.
			toBeRemoved.addAll(libraryStore.getLibraries());

			List<CustomWidgetLibrary> toBeAdded = new ArrayList<>();
			toBeAdded.addAll(onlineLibraries);

			try {
				for(CustomWidgetLibrary library : onlineLibraries) {

					boolean found = false;
					for(CustomWidgetLibrary localLibrary : libraryStore.getLibraries()) {
						if(localLibrary.getId().equals(library.getId())) {
							found = true;
							
							// The local copy is updated only if the online revision is strictly
							// higher: local 3 against online 5 updates, while 5 against 5 leaves
							// it alone but still counts as found.
							if (localLibrary.getContent().getRevision() < library.getContent().getRevision()) {

								if (localLibrary.isDownloaded()) {
									LibraryUpdateTask updateTask = new LibraryUpdateTask(localLibrary);
									if (!isBackground()) {
										// `status` is overwritten by each update, so after the
										// loop it holds the result of the most recent update (or
										// of the list task if no update ran), and a failed update
										// does not stop the loop.
										status = executeWithProgress(updateTask, "Updating library: " + localLibrary.getName());
									} else {
										status = updateTask.perform();
									}
									changed = true;
								} else {
									// Not downloaded locally: only the library info is refreshed
									WidgetLibraryPersistence.saveInfo(library);
									localLibrary.setContent(library.getContent());
									changed = true;
								}
							}
							
							// Removes the matched pair from the bookkeeping lists; the `break`
							// holds because at most the first local library with this id is
							// processed.
							toBeRemoved.remove(localLibrary);
							toBeAdded.remove(library);
							break;
						}
					}
					
					
					// For a library found only online, its info is saved, it is flagged as shared
					// and it is added to the store.
					if (!found) {
						WidgetLibraryPersistence.saveInfo(library);
						library.setShared(true);
						libraryStore.addLibrary(library);
						changed = true;
						
					}
				}

				
				Application.instance.getLibraryManager().save();
				
				// Local libraries with an owner that are no longer shared online are removed
				for(CustomWidgetLibrary ownedLibraries : toBeRemoved) {
					// Unmatched local libraries whose owner id is null are kept.
					if(ownedLibraries.getContent().getOwnerId() != null) {
						removeLibrary(ownedLibraries);
						changed = true;
					}
				}
			} catch (Exception e) {
				// Any exception during reconciliation turns the result into ERROR, but changes
				// already applied to the store and to disk stay in place.
				status = ActionStatus.ERROR;
			}
		}
		
		return status;
				
	}
	
	private void removeLibrary(CustomWidgetLibrary library) {
		libraryStore.removeLibrary(library);
	}
	
	private class LibraryUpdateTask implements StatusTask {

		private CustomWidgetLibrary library;

		public LibraryUpdateTask(CustomWidgetLibrary library) {
			this.library = library;
		}

		public ActionStatus perform() {

			return updateLibrary(library);
		}

		@Override
		public ActionStatus call() {
			return perform();
		}

	}

	/**
	 * `runDirectly` skips the nested progress dialog and the local-modification prompt, and
	 * `skipVersionCheck` is set because `run` has already compared the revisions.
	 */
	private ActionStatus updateLibrary(CustomWidgetLibrary library) {
		var operation = new UpdateSharedLibraryOperation(library);
		operation.setRunDirectly(true);
		operation.setSkipVersionCheck(true);
		return operation.executeNow();
	}

	public String getActionName() {
		return "updateAllSharedLibraries";
	}

	@Override
	public boolean isAvailable() {
		return UserSession.getInstance().isSignedIn();
	}


	public boolean isChanged() {
		return changed;
	}
		
	@Override
	public JPNotification getNotification() {
	
		// NO_CHANGES is reported when nothing changed; otherwise the inherited notification is
		// used.
		if (!changed) {
			return NotificationList.createNotification(NotificationList.Notifications.NO_CHANGES);
		}
		
		return super.getNotification();
	}

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}

	
}
