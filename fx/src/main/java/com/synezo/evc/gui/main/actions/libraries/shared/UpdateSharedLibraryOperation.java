/*
 * Updates one shared widget library from its online copy. A check task downloads the remote
 * library into a temporary folder and keeps the remote metadata and the folder together in
 * `libraryPair`. If the remote revision is newer (or the check is skipped), the remote metadata is
 * copied onto the local library object. The `user_widgets/<id>` folder is then replaced with the
 * downloaded files, a second copy goes into its `base` subfolder, and the library is reloaded.
 * After a successful download, each return path from `run` deletes the parent of the temporary
 * folder. `setRunDirectly` and `setSkipVersionCheck` must be called before `run` to take effect.
 */
package com.synezo.evc.gui.main.actions.libraries.shared;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.UserSession;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;
import com.synezo.AppPaths;

import java.io.File;

public class UpdateSharedLibraryOperation extends LibraryOperation {

	/**
	 * `first` is the remote library's metadata and `second` is the downloaded folder; the pair is
	 * assigned only when the download reports a null status.
	 */
	private Pair<CustomWidgetLibrary, File> libraryPair;
	private boolean skipVersionCheck = false;
	private boolean runDirectly = false;
	/**
	 * Set when the remote revision is not newer, cleared by `undo`, and used to choose the
	 * notification.
	 */
	private boolean noChanges;

	public static final ActionStatus ABORTED = new ActionStatus(-1000);

	public static final String ID= "com.synezo.evc.gui.main.actions.libraries.shared.UpdateSharedLibraryOperation";
	
	public UpdateSharedLibraryOperation(ModelElement item) {
		super(item);
		setID(ID);
	}

	@Override
	public ActionStatus undo() {
		super.undo();
		// Clears the no-changes result, then returns CANCEL when the user is signed out and OK
		// otherwise.
		noChanges = false;
		if (!isAvailable()) {
			return ActionStatus.CANCEL;
		} else {
			return ActionStatus.OK;
		}
	}

	@Override
	public ActionStatus run() {

		// Both branches below overwrite this initial value.
		ActionStatus status = ActionStatus.CANCEL;

		if (!runDirectly) {
			status = executeWithProgress(createCheckTask(), Messages.getMessage("UpdateSharedLibrary.checkingChanges"));
		} else {
			status = createCheckTask().call();
		}


		if (status.isOK()) {

			CustomWidgetLibrary localLibrary = getLibrary();
			CustomWidgetLibrary remoteLibrary = libraryPair.first;

			// Example: local revision 4 against remote 4 sets `noChanges`, discards the download
			// and returns OK; with `skipVersionCheck` the update goes ahead regardless of the
			// revisions.
			if (!skipVersionCheck && localLibrary.getContent().getRevision() >= remoteLibrary.getContent().getRevision()) {
				this.noChanges = true;
				FileUtils.deepDeleteDir(libraryPair.second.getParentFile().getAbsolutePath());
				return ActionStatus.OK;
			}

			// Only interactive runs protect locally modified content by warning and cancelling;
			// direct runs overwrite local edits.
			if (!runDirectly && localLibrary.getContent().isModified()) {
				askUser(MessageDialogType.WARNING, Messages.getMessage("CommitLibrary.NewerVersionTitle"),
						Messages.getMessage("UpdateSharedLibrary.changes.descriptionlocalchanges"));
				FileUtils.deepDeleteDir(libraryPair.second.getParentFile().getAbsolutePath());
				return ActionStatus.CANCEL;
			}

			localLibrary.getContent().setDescription(remoteLibrary.getContent().getDescription());

			localLibrary.setName(remoteLibrary.getName());
			// The downloaded flag is copied only when the remote object actually carries one (a
			// non-null Boolean).
			if (remoteLibrary.isDownloaded() != null) {
				localLibrary.setDownloaded(remoteLibrary.isDownloaded());
			}

			localLibrary.getContent().setAuthor(remoteLibrary.getContent().getAuthor());
			localLibrary.getContent().setCreationDate(remoteLibrary.getContent().getCreationDate());
			localLibrary.getContent().setModificationDate(remoteLibrary.getContent().getModificationDate());
			localLibrary.getContent().setComment(remoteLibrary.getContent().getComment());
			localLibrary.getContent().setRevision(remoteLibrary.getContent().getRevision());
			localLibrary.getContent().setCategory(remoteLibrary.getContent().getCategory());
			// The id is taken from the remote library, so the target folder built below is named
			// after the remote id.
			localLibrary.setId(remoteLibrary.getId());
			// Marks the local content as unmodified so it matches the remote revision just copied.
			localLibrary.getContent().setModified(false);
			localLibrary.getContent().setOwnerId(remoteLibrary.getContent().getOwnerId());
			localLibrary.getContent().setOwnerName(remoteLibrary.getContent().getOwnerName());
			localLibrary.getContent().setOwnerEmail(remoteLibrary.getContent().getOwnerEmail());

			File tempFolder = libraryPair.second;

			try {
				File userWidgetsFolder = new File(AppPaths.getBasePath() + File.separator + "user_widgets");
				if (!userWidgetsFolder.exists()) {
					// `mkdir` creates only the last folder, so the base path must already exist.
					userWidgetsFolder.mkdir();
				}
				
				File library = new File(userWidgetsFolder.getCanonicalPath() + File.separator + localLibrary.getId());
				
				// The old folder is deleted first so that files dropped in the new revision do not
				// linger.
				if (library.exists()) {

					FileUtils.deepDeleteDir(library.getCanonicalPath());
				}

				FileUtils.copyDirectoryTo(tempFolder.getCanonicalPath(), userWidgetsFolder.getAbsolutePath()
						+ File.separator + localLibrary.getId());


				// `base` sits inside the library folder and receives a second copy of the
				// downloaded files.
				File base = new File(library.getCanonicalPath() + File.separator + "base");
				if (!base.exists()) {
					base.mkdir();
				}

				FileUtils.copyDirectoryTo(tempFolder.getCanonicalPath(), base.getCanonicalPath());

				WidgetLibraryPersistence.saveInfo(localLibrary);

				// `info.xml` is read from the library folder after `saveInfo`, so `base` receives
				// the file as it stands after that save.
				File info = new File(library.getCanonicalPath() + File.separator + "info.xml");

				FileUtils.copyFileTo(info, base);

				// A library that is already loaded is reloaded, then removed from and re-added to
				// the library manager; one that is not loaded is loaded as a user library instead.
				if (localLibrary.isLoaded()) {
					WidgetLibraryPersistence.reloadLibrary(localLibrary);
					Application.instance.getLibraryManager().removeLibrary(localLibrary);
					Application.instance.getLibraryManager().addLibrary(localLibrary);
				} else {
					WidgetLibraryPersistence.loadUserLibrary(localLibrary);
				}

				localLibrary.setDownloaded(true);

			} catch (Exception e) {
				// The metadata copied onto `localLibrary` above is not restored here; only the
				// temporary download is discarded.
				FileUtils.deepDeleteDir(libraryPair.second.getParentFile().getAbsolutePath());
				return ActionStatus.ERROR;
			}

			// Deletes the parent of the downloaded folder.
			FileUtils.deepDeleteDir(libraryPair.second.getParentFile().getAbsolutePath());

			// Notifies listeners with the refresh property so views showing this library can
			// rebuild.
			localLibrary.firePropertyChange("refresh_widget_library", null, localLibrary);
			return ActionStatus.OK;
		}

		// A non-OK status from the download is returned unchanged; `libraryPair` was not assigned
		// on this run, so there is nothing to delete.
		return status;
	}

	// Downloads the shared library; the downloaded copy is kept only when no error status is returned
	private StatusTask createCheckTask() {
		return () -> {
			Pair<UsernoteStatus, Pair<CustomWidgetLibrary, File>> getLibraryAction = UserNoteManager.getInstance().downloadLibrary(getLibrary());
			
	
			// The status is also stored in the inherited `usernoteStatus` field; a null value
			// means the download succeeded.
			usernoteStatus = getLibraryAction.first;


			if (usernoteStatus == null) {
				libraryPair = getLibraryAction.second;
				return ActionStatus.OK;
			} else {
				// The non-null download status itself becomes the task's result.
				return getLibraryAction.first;
			}
		};
	}

	
	@Override
	public String getMenuLabel() {
		return Messages.getMessage("ShareWidgetLibraryAction.3");
	}

	@Override
	public boolean isAvailable() {

		// Availability depends only on the user being signed in.
		if (!UserSession.getInstance().isSignedIn()) {
			return false;
		}
		return true;
	}

	public void setSkipVersionCheck(boolean skipVersionCheck) {
		this.skipVersionCheck = skipVersionCheck;
	}
	
	public void setRunDirectly(boolean runDirectly) {
		this.runDirectly = runDirectly;
	}
	
	@Override
	public JPNotification getNotification() {
	
		// Direct runs produce no notification of their own; otherwise the method picks NO_CHANGES
		// when the revision was not newer, or the get-changes notification.
		if (runDirectly) {
			return null;
		} else if (noChanges) {
			return NotificationList.createNotification(NotificationList.Notifications.NO_CHANGES);
		}
		
		return NotificationList.createNotification(NotificationList.Notifications.TW_GET_CHANGES);
	}
	
	@Override
	public MessageConfig getFeedback(ActionStatus status) {
		return super.getFeedback(status);
	}

	@Override
	public MetricActionNames getMetricName() {
		// Returns no metric name, so this operation supplies none.
		return null;
	}


}
