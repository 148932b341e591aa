package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.ProgressRunnable;
import com.synezo.evc.operations.teamwork.TeamworkFetchPrototypeOperation;
import com.synezo.evc.operations.teamwork.TeamworkFetchUpdateOperation;
import com.synezo.evc.persistence.usernote.PrototypeIO;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.model.Revision;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.teamwork.model.UnitReference;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.PlatformUI;
import org.jdom.JDOMException;

/**
 * Superclass of all teamwork prototype-handling actions.
 *
 * Groups some most-common prototype display and internal manipulation tasks.
 *
 */
@SuppressWarnings("all")
public abstract class TeamworkPrototypeAction extends TeamworkAction {

	protected Integer updateToVersion;
	protected TeamworkItem prototypeInfo;
	protected File prototypeDir;
	protected List<Pair<Revision, File>> updateFiles;
	
	public TeamworkPrototypeAction(ScenarioProjectModel currentProject) {
		super(currentProject);
	}

    /**
     * Runs an update of the current project.
     *
     * @param checksOnly
     *            If set to false, the teamwork position is reset to 0 and
     *            local changes are skipped before updating.
     *
     * @return True when the update failed, false otherwise.
     */
	protected boolean runUpdateCheck(boolean checksOnly){
		
		// silent is true on both paths. Only a full update, with checksOnly false, also skips
		// local change detection and resets the teamwork position to 0 before the update runs.
		boolean silent = true;
		boolean skipLocalChangesDetection = false;
		if(checksOnly == false){
			silent = true;	
			skipLocalChangesDetection = true;
			project.getTeamworkManager().getTeamworkModel().setPosition(0);
		}

		// The third argument is true only for a full update.
		TeamworkUpdateAction update = new TeamworkUpdateAction(project, silent, checksOnly == false);
		update.setSkipLocalChanges(skipLocalChangesDetection);
		update.run();
		
		// Any negative return code counts as failure. Note the inverted sense: true means the
		// update failed.
		if (update.getResultCode()<0) return true;
		return false;
	}
	
	/**
	 * Opens the prototype given as parameter from the given location.
	 *
	 * @param targetDir
	 *            Location of prototype folder.
	 *
	 * @param reopen
	 *            If false, the prototype is opened read-only.
	 *
	 * @param checkVersion
	 *            If set and the prototype is not reopened, a prototype newer
	 *            than the current project is rejected with an error message.
	 *
	 * @return True when the prototype was not opened, false otherwise.
	 */
	protected boolean installPrototype(
			final String targetDir,
			final TeamworkItem prototypeData,
			final boolean reopen,
			final boolean fixOrder,
			final boolean cloneEditingState,
			final boolean checkVersion) throws IOException, JDOMException {
		
		// Opens the prototype project in the filesystem location specified by the caller.
		OpenTeamworkProjectAction open = new OpenTeamworkProjectAction(PlatformUI.getWorkbench()
				.getWorkbenchWindows()[0], targetDir, prototypeData.getName(), cloneEditingState);
		
		open.setTeamworkModel(prototypeData);
		// The version check applies only to read-only opens, and only when a current project
		// exists. A project version lower than the prototype's is rejected before anything is
		// opened.
		if (reopen == false) {
			open.setReadOnly(true);
			if (checkVersion && project != null && project.getVersion().compareTo(prototypeData.getVersion()) < 0) {
				showHigherVersionError();
				return true;
			}
		}
		
		open.run();
		if (!open.isOpened()) {
			return true;
		}

		// Opening changes the current project, so project is read again and later steps act on the
		// opened prototype.
		this.project = (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();

		// With fixOrder, the teamwork entries are saved first. On read-only opens every entry is
		// then marked selected, and only after that are listeners notified.
		if(fixOrder) {
			PrototypeIO.savePrototype(project.getTeamworkManager());
			if (!reopen) {
				for (final UnitReference entry : project.getTeamworkManager().getEntries())
					entry.setSelected(true);
			}
			project.getTeamworkManager().firePropertyChange("p_teamwork_state_change", null, null);
		}
		return false;
	}

    /**
     * Extracts the base prototype file into the base and current directories
     * of its destination path.
     *
     * @param prototype
     *            Target file to extract the contents of.
     *
     * @param targetDir
     *            Location to unpack the prototype project at.
     *
     * @return True when the prototype contained a blocks.xml file.
     */
	protected boolean unzipPrototype(File prototype, String targetDir) throws IOException {
		// Layout created: targetDir with BASE_DIR and CURRENT_DIR inside it. mkdir is not
		// recursive and its results are ignored, so the parent of targetDir must already exist.
		boolean blocksDownloaded = false;
		new File(targetDir).mkdir();
		String baseTargetDir = targetDir + File.separator + TeamworkManager.BASE_DIR;
		new File(baseTargetDir).mkdir();
		String currentTargetDir = targetDir + File.separator + TeamworkManager.CURRENT_DIR;
		new File(currentTargetDir).mkdir();
		FileUtils.unZip(prototype.getAbsolutePath(), baseTargetDir);

		// Move blocks.xml from the base directory up to the target directory
		File blocksXML = new File(baseTargetDir + File.separator + "blocks.xml");
		// blocks.xml is moved out of the base directory before the base is copied, so the current
		// directory never receives it.
		if (blocksXML.exists()) {
			FileUtils.copyFileTo(baseTargetDir + File.separator + "blocks.xml",
					targetDir + File.separator + "blocks.xml");
			blocksXML.delete();
			blocksDownloaded = true;
		}

		// Copy the base contents into the current directory
		FileUtils.copyDirectoryTo(baseTargetDir, currentTargetDir);

		// Cleanup base prototype ZIP
		prototype.delete();
		return blocksDownloaded;
	}
	
	
	/**
	 * Returns the key of the connection error message for this action.
	 *
	 * @see UsernoteConnectAction
	 */
	@Override
	public String getErrorMessage() {
		return "twConnectPrototype";
	}
	
	@Override
	protected void onConnectError(int code) {		
		showWarning(Messages2.getMessage("TeamworkOpenPrototypeDialog.generalError"), null);
		resultCode = -1;
	}

	
	protected void showHigherVersionError(){
		showMessage(Messages2.getMessage("TeamworkVersionError.higherPrototype"), null);
	}
	
   /**
     * Creates the operation that fetches the prototype.
     *
     * @return The operation to perform.
     */
    protected ProgressRunnable createFetchOperation() {
        return new PrototypeFetchOperation(this);
    }

	/**
	 * Downloads the prototype into the prototype directory and, when a target
	 * version above 0 is set, fetches its updates.
	 */
	protected int updateSharedLibraries(final IProgressMonitor monitor) {
		
		
		// With no target version nothing is downloaded, and the method reports success (0).
		if (updateToVersion != null){
		
			final TeamworkFetchPrototypeOperation complete =
				new TeamworkFetchPrototypeOperation(project, prototypeInfo);
		
			monitor.setTaskName(complete.getDescription());
			executeOperation(complete);			
		
			// A negative fetch status aborts with -1 before anything is unpacked.
			if (complete.getNoteId() < 0) {						
				return -1;
			}
			
			File prototypeFile = complete.getFile();
			

			// Unpack the downloaded prototype into the prototype directory.
			try {
				unzipPrototype(prototypeFile, prototypeDir.getAbsolutePath());
				prototypeFile.delete();
			} catch (Exception e) {
				GefUtilities.prototyperLogger.error("Cannot unzip/copy prototype");
				onConnectError(-1);
				return -1;
			}
			
			// Version 0 installs the base prototype alone. For a target of 3, the fetch operation
			// is created with 0 and 3.
			if (updateToVersion > 0) {				
				TeamworkFetchUpdateOperation updateDownloadAction =
					new TeamworkFetchUpdateOperation(prototypeInfo, 0, updateToVersion);
		
				monitor.setTaskName(updateDownloadAction.getDescription());
				executeOperation(updateDownloadAction);
			
				if (updateDownloadAction.getNoteId() < 0) {
					return -1;
				}
		
				// When the target version is 0, updateFiles keeps its previous value, which may be
				// null.
				updateFiles = updateDownloadAction.getFetchedUpdates();
			}
		}
		return 0;
	}
	
	/**
	 * Returns null on any failure, after setting resultCode to -1 and showing the warning. Callers
	 * must test for null. An empty update list gives an empty result.
	 */
	protected List<Revision> applyUpdates(List<Pair<Revision, File>> updates, String operationDescription,
			IProgressMonitor monitor) {

		List<Revision> installedRevisions = new ArrayList<Revision>();

		// The last argument true is stored by the applier as keepLocal.
		TeamworkUpdateApplier dummyApplier = new TeamworkUpdateApplier(this.project, updates,
				operationDescription, true);
		try {
			dummyApplier.run(monitor);
		} catch (Exception e) {
			GefUtilities.prototyperLogger.error("Error applying update");
			resultCode = -1;
			onConnectError(-1);
			return null;
		}

		if (dummyApplier.getResultCode() < 0) {
			GefUtilities.prototyperLogger.error("Error applying update");
			resultCode = -1;
			onConnectError(-1);
			return null;
		}

		installedRevisions.addAll(dummyApplier.getInstalledRevisions());
		return installedRevisions;
	}
	
	/**
	 * Static accessor letting package classes set the protected result code.
	 */
	static void setStatus(TeamworkPrototypeAction action, int code) {
		action.resultCode = code;
	}
	

	/**
	 * Installs the fetched revisions (updateFiles) into the directory; a prototype file, when one
	 * is given, is unpacked there first.
	 *
	 * @return the directory, or null when unpacking or installing failed
	 */
	String downloadFile(File file, String targetDir, IProgressMonitor monitor) {
		try {
			if (file != null) {
				unzipPrototype(file, targetDir);
			}
		} catch (IOException e) {
			GefUtilities.prototyperLogger.error("Cannot unzip/copy prototype");
			return null;
		}
		if (updateFiles != null && applyUpdates(updateFiles, targetDir, monitor) == null) {
			return null;
		}
		return targetDir;
	}
}
