/*
 * Shows a shared prototype's revision history and installs a chosen revision into a throwaway
 * folder. When online, runOperation fetches the history for the given prototype, or else for the
 * project's Teamwork model. run then opens the history dialog. On result 0, it fetches the
 * prototype into a random app data folder and installs it there, and stops if any history entry
 * was made with a newer version than the project's. It then downloads the chosen revision when
 * that is above zero, cleans up and disconnects. The inherited resultCode, prototypeDir,
 * prototypeInfo, updateToVersion and updateFiles carry state between these steps.
 */
package com.synezo.teamwork;

import com.synezo.evc.gui.dialogs.ProgressDialog;
import com.synezo.evc.gui.dialogs.ShellDialog;
import com.synezo.evc.igu.dialogs.usernote.teamwork.TeamworkUpdateSummaryDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import org.osgi.framework.Version;
import com.synezo.evc.operations.teamwork.TeamworkFetchHistoryOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.model.Revision;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.util.file.FileUtils;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;

import com.synezo.evc.Messages2;
import com.synezo.evc.operations.ProgressRunnable;

public class TeamworkShowHistoryAction extends TeamworkPrototypeAction
{
    public static String ACTION_ID = "com.synezo.evc.igu.actions." +
	    "TeamworkShowHistoryAction";

    /**
     * Revisions fetched by runOperation, shown in the dialog and checked against the project
     * version.
     */
    private List<Revision> history;

    /**
     * Result of the history dialog; only 0 leads on to fetching and installing.
     */
    private int dialogResult;

    /**
     * When true, the dialog gets position -1 instead of the model's current position.
     */
    private boolean ignoreCurrentVersion;

    /**
     * Set when the revision download throws, or through setDownloadFailed.
     */
    private boolean downloadFailed;

    /**
     * Prototype file unpacked before the revisions are installed; null: the prototype is installed
     * already
     */
    File zipFile;

    /**
     * Where the chosen revisions are installed: the prototype's temporary install folder
     */
    File targetDir;

    /**
     * History of the project's own prototype, with its current position marked.
     */
    public TeamworkShowHistoryAction(ScenarioProjectModel projectModel)
    {
	this(projectModel, null, false);
    }

    /**
     * A non-null item replaces the inherited prototypeInfo; otherwise runOperation falls back to
     * the project's Teamwork model.
     */
    public TeamworkShowHistoryAction(ScenarioProjectModel projectModel, TeamworkItem item,
	    boolean ignoreCurrentVersion)
    {
	super(projectModel);
	this.ignoreCurrentVersion = ignoreCurrentVersion;

	if (item != null)
	{
	    this.prototypeInfo = item;
	}

	this.setText(ResourceBundle
		.getBundle("locale.MainWindow", SXDLocale.getCurrent())
		.getString("twShowHistory"));

	setId(ACTION_ID);
    }

    public int getDialogResult()
    {
	return dialogResult;
    }

    @Override
    public void run()
    {
	super.run();

	// A negative result from the inherited run ends here, before any dialog is shown.
	if (resultCode < 0)
	{
	    return;
	}

	int position;
	// Position -1 is passed when there is no project or the current version is to be ignored.
	if (ignoreCurrentVersion
		|| project == null)
	{
	    position = -1;
	} else
	{
	    position = project.getTeamworkManager()
		    .getTeamworkModel().getPosition();
	}

	TeamworkUpdateSummaryDialog historyDialog = new TeamworkUpdateSummaryDialog(
		getShell(), history,
		Messages2.getMessage("TeamworkShowHistoryDialog.title"),
		Messages2.getMessage("TeamworkShowHistoryDialog.intro"),
		Messages2.getMessage("TeamworkShowHistoryDialog.newPrototype"),
		Messages2.getMessage("GenericButton.CLOSE"), position);

	dialogResult = historyDialog.openDialog();

	if (dialogResult == 0)
	{
	    Revision revision = historyDialog.getSelectedRevision();
	    // With no selected revision, updateToVersion stays null, which skips the download step
	    // below.
	    if (revision != null)
	    {
		this.updateToVersion = revision.getRevisionNumber();
	    } else
	    {
		this.updateToVersion = null;
	    }

	    // Each run installs into a new folder named by a random UUID under app data, created if
	    // absent; cleanupTempFiles deletes it later.
	    prototypeDir = new File(GefUtilities.getAppDataDirectory()
		    + File.separator + UUID.randomUUID());

	    if (!prototypeDir.exists())
	    {
		prototypeDir.mkdirs();
	    }
	    targetDir = prototypeDir;

	    ProgressRunnable operation = this.createFetchOperation();
	    ProgressDialog progressDialog = new ProgressDialog(
		    EditorManager.getActiveShell(), SWT.NONE);

	    progressDialog.setImage(ResourceManager.getImage(EVCPlugin.imageDescriptorFromPlugin(
		    EVCPlugin.ID,
		    "presources" + File.separator + "pcontrols" + File.separator
			    + "pdialog" + File.separator + "commit.png")));
	    progressDialog.setMessage("Opening connection...");

	    try
	    {
		progressDialog.run(true, true, operation);
	    } catch (Exception e1)
	    {
		resultCode = -1;
	    }

	    // A result of 2 or -1 from the fetch disconnects and ends run.
	    if (resultCode == 2
		    || resultCode == -1)
	    {
		new DisconnectAction(project, "", false).run();
		return;
	    }

	    boolean installFailed = false;
	    try
	    {
		// Installs into the temporary folder. A true result is treated as failure.
		installFailed = installPrototype(prototypeDir.getAbsolutePath(),
			prototypeInfo, false, false, true, false);
	    } catch (Exception e1)
	    {
		GefUtilities.prototyperLogger.error("Cannot open prototype");
		onConnectError(-1);
		return;
	    }

	    if (installFailed)
	    {
		resultCode = -1;
		new DisconnectAction(project, "", false).run();
		return;
	    }

	    // Check version
	    if (!history.isEmpty() && project != null)
	    {
		// Any revision made with a newer version stops run here with an error. Example: project
		// 2.1.0 against a revision at 2.2.0 compares below zero.
		Version currentVersion = project.getVersion();

		for (Iterator<Revision> it = history.iterator(); it
			.hasNext();)
		{
		    Revision rev = it.next();
		    if (currentVersion.compareTo(rev.getJpVersion()) < 0)
		    {
			showHigherVersionError();

			return;
		    }
		}
	    }

	    // Only a selected revision number above zero is downloaded, in a dialog that cannot be
	    // cancelled.
	    if (this.updateToVersion != null && this.updateToVersion.intValue() > 0)
	    {
		this.downloadFailed = false;
		ShellDialog downloadDialog = new ShellDialog(getShell());
		downloadDialog.setCancelEnabled(false);
		try
		{
		    downloadDialog.run(true, false, new DownloadFileRunnable(this));
		} catch (Exception e1)
		{
		    downloadFailed = true;
		}

		// A failed download removes the temporary files and closes the prototype with keepOpen
		// set.
		if (downloadFailed)
		{
		    cleanupTempFiles();
		    ClosePrototypeAction closeAction = new ClosePrototypeAction(
			    project);

		    closeAction.setKeepOpen(true);
		    closeAction.run();
		    return;
		}
	    }

	    // The success path ends with the temporary install removed and a disconnect.
	    cleanupTempFiles();
	    new DisconnectAction(project, "", false).run();
	}
    }

    /**
     * Deletes the whole temporary install folder, then the parent folder of the first update file.
     */
    private void cleanupTempFiles()
    {
	if (prototypeDir != null)
	{
	    System.gc();

	    // Delete files in AppData
	    FileUtils.deepDelete(prototypeDir.getAbsolutePath());
	}

	if (updateFiles != null && updateFiles.size() > 0)
	{
	    File parent = updateFiles.get(0).second.getParentFile();
	    // Delete the folder holding the update files
	    FileUtils.deepDeleteDir(parent.getAbsolutePath());
	}
    }

    /**
     * Unzips into dest and deletes blocks.xml there when present, so dest holds no blocks file.
     * Returns true whenever unZip does not throw.
     */
    @Override
    protected boolean unzipPrototype(File prototypeFile, String dest)
	    throws IOException
    {
	// Unzip the prototype and drop its blocks file
	FileUtils.unZip(prototypeFile.getAbsolutePath(), dest);
	File blocksFile = new File(dest + File.separator
		+ "blocks.xml");

	if (blocksFile.exists())
	{
	    blocksFile.delete();
	}

	return true;
    }

    @Override
    protected int runOperation(IProgressMonitor monitor)
    {
	if (super.runOperation(monitor) == -1)
	{
	    return -1;
	}
	if (remote)
	{
	    if (prototypeInfo == null)
	    {
		prototypeInfo = project.getTeamworkManager()
			.getTeamworkModel();
	    }

	    if (prototypeInfo == null)
	    {
		return -1;
	    }

	    TeamworkFetchHistoryOperation operation = new TeamworkFetchHistoryOperation(
		    prototypeInfo);

	    monitor.setTaskName(operation.getDescription());
	    executeOperation(operation);

	    if (operation.getNoteId() < 0)
	    {
		return -1;
	    }

	    history = operation.getHistory();

	    return 0;
	}

	return -1;
    }

    /**
     * Lets other classes in this package mark the download as failed.
     */
    static void setDownloadFailed(TeamworkShowHistoryAction action, boolean b)
    {
	action.downloadFailed = b;
    }

}
