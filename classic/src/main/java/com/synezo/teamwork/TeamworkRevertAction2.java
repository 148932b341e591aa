/*
 * Reverts the open shared prototype to its current server status. run backs up the prototype
 * folder into a random folder under app data, then deletes the local blocks file and base folder.
 * It fetches the prototype again, installs it and, for a status above zero, downloads the updates
 * in a dialog that cannot be cancelled. Every failure after the backup restores it over the
 * prototype folder. Every exit after a successful backup calls cleanupTempFiles, which deletes the
 * backup and the update files' folder. prototypeDir, updateToVersion, prototypeInfo and
 * updateFiles are inherited shared state.
 */
package com.synezo.teamwork;

import com.synezo.evc.gui.dialogs.ShellDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.persistence.usernote.PrototypeIO;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.util.file.FileUtils;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.UUID;

import locale.SXDLocale;

import com.synezo.evc.Messages2;
import com.synezo.evc.operations.ProgressRunnable;
import com.synezo.evc.vp.model.ScenarioProjectModel;

public class TeamworkRevertAction2 extends TeamworkPrototypeAction
{
    public static String ACTION_ID = "com.synezo.evc.igu.actions." +
	    "TeamworkRevertAction";

    private String revertText;
    /**
     * Backup copy of prototypeDir made by createBackup; null when the copy failed.
     */
    private File backupDir;
    /**
     * Set when the update download throws, or through setReconnectFailed. It is reset before each
     * download.
     */
    private boolean reconnectFailed;

    /**
     * Prototype file unpacked before the revisions are installed; null: the prototype is installed
     * already
     */
    File prototypeFile;

    public TeamworkRevertAction2(ScenarioProjectModel projectModel)
    {
	super(projectModel);

	this.setText(ResourceBundle
		.getBundle("locale.MainWindow", SXDLocale.getCurrent())
		.getString("twRevertAll"));

	setId(ACTION_ID);
    }

    @Override
    public void run()
    {
	// Declining sets resultCode to -1 and touches no files.
	if (!askConfirmation(Messages2.getMessage("UsernoteWarningDialog.revertPrototype"), null,
		Messages2.getMessage("TeamworkRevert.title")))
	{
	    resultCode = -1;
	    return;
	}
	String sourceFile = project.getTeamworkManager().getRootDir();

	prototypeDir = new File(sourceFile);

	createBackup();
	// Without a backup, run stops through onConnectError before any file is deleted.
	if (backupDir == null)
	{
	    onConnectError(-1);
	    return;
	}

	String blocksFilePath = project.getTeamworkManager().getRootDir()
		+ File.separator + TeamworkManager.BLOCKS_FILE;

	String basePath = project.getTeamworkManager().getRootDir()
		+ File.separator + TeamworkManager.BASE_DIR;

	System.gc();

	// Both the blocks file and the base folder are removed, so the fetch and install start from an
	// empty base.
	FileUtils.deepDeleteDir(blocksFilePath);
	FileUtils.deepDeleteDir(basePath);

	// The manager's status becomes the revision to revert to, and the manager's model becomes the
	// prototype to fetch.
	updateToVersion = project.getTeamworkManager().getStatus();

	prototypeInfo = project.getTeamworkManager().getTeamworkModel();

	ProgressRunnable operation = this.createFetchOperation();
	ShellDialog progressDialog = new ShellDialog(EditorManager.getActiveShell());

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

	// A result of 2 or -1 from the fetch puts the old files back, cleans up and disconnects.
	if (resultCode == 2
		|| resultCode == -1)
	{
	    restoreBackup();
	    cleanupTempFiles();
	    new DisconnectAction(project, "", false).run();
	    return;
	}

	boolean installFailed = false;
	try
	{
	    // The base folder is the install target. A true result is treated as failure.
	    installFailed = installPrototype(basePath, prototypeInfo,
		    false, true, false, false);
	} catch (Exception e1)
	{
	    restoreBackup();
	    cleanupTempFiles();
	    GefUtilities.prototyperLogger.error("Cannot open prototype");
	    onConnectError(-1);
	    return;
	}
	if (installFailed)
	{
	    resultCode = -1;
	    restoreBackup();
	    cleanupTempFiles();
	    new DisconnectAction(project, "", false).run();
	    return;
	}

	// project is read again from the current project, so the download and save below work on the
	// project as installed.
	project = (ScenarioProjectModel) EVCProjectManagerModel
		.getEvcProjectManagerModel().getCurrentProject();

	reconnectFailed = false;
	// Only a positive status leads to the download step.
	if (updateToVersion.intValue() > 0)
	{
	    ShellDialog downloadDialog = new ShellDialog(getShell());
	    downloadDialog.setCancelEnabled(false);
	    try
	    {
		downloadDialog.run(true, false, new DownloadPrototypeRunnable(this));
	    } catch (Exception e1)
	    {
		reconnectFailed = true;
	    }
	}

	// On a download failure the backup is restored and the prototype is closed with keepOpen set.
	if (reconnectFailed)
	{
	    restoreBackup();
	    cleanupTempFiles();
	    ClosePrototypeAction closeAction = new ClosePrototypeAction(project);
	    closeAction.setKeepOpen(true);
	    closeAction.run();

	    return;
	}

	try
	{
	    PrototypeIO.savePrototype(project.getTeamworkManager());
	} catch (IOException e1)
	{
	    project.getTeamworkManager().deactivate();
	    project.getTeamworkManager().firePropertyChange(
		    "p_teamwork_state_change", null, null);

	    GefUtilities.prototyperLogger.error(
		    "Connect - Could not save Teamwork necessary files", e1);
	    restoreBackup();
	    cleanupTempFiles();
	    onConnectError(-1);
	    return;
	}
	cleanupTempFiles();

    }

    /**
     * Copies the backup over prototypeDir when both exist. A failed copy is only printed, so
     * callers go on cleaning up regardless.
     */
    private void restoreBackup()
    {
	if (prototypeDir != null && backupDir != null && backupDir.exists())
	{
	    try
	    {
		FileUtils.copyDirectoryTo(backupDir.getAbsolutePath(),
			prototypeDir.getAbsolutePath());
	    } catch (IOException e1)
	    {
		e1.printStackTrace();
	    }
	}
    }

    /**
     * Backs up into a new random folder under app data. backupDir is set to null if the copy
     * fails.
     */
    private void createBackup()
    {
	File backupDirFile = new File(GefUtilities.getAppDataDirectory()
		+ File.separator + UUID.randomUUID());

	try
	{
	    FileUtils.copyDirectoryTo(prototypeDir.getAbsolutePath(),
		    backupDirFile.getAbsolutePath());
	} catch (IOException e)
	{
	    e.printStackTrace();
	    FileUtils.deepDeleteDir(backupDirFile.getAbsolutePath());
	    this.backupDir = null;
	    return;
	}

	this.backupDir = backupDirFile;
    }

    /**
     * Deletes the backup folder, then the parent folder of the first update file; only that one
     * folder is removed.
     */
    private void cleanupTempFiles()
    {
	if (backupDir != null && backupDir.exists())
	{
	    System.gc();
	    FileUtils.deepDeleteDir(backupDir.getAbsolutePath());
	}

	if (updateFiles != null && updateFiles.size() > 0)
	{
	    File parent = updateFiles.get(0).second.getParentFile();
	    // Delete the folder holding the update files
	    FileUtils.deepDeleteDir(parent.getAbsolutePath());
	}
    }

    @Override
    public String getErrorMessage()
    {
	return "twRevert";
    }

    /**
     * Lets other classes in this package mark the download as failed.
     */
    static void setReconnectFailed(TeamworkRevertAction2 action, boolean b)
    {
	action.reconnectFailed = b;
    }

}
