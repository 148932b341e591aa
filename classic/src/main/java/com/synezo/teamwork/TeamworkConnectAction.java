/*
 * Connects the user to a shared prototype. run loads the locally stored prototypes and runs the
 * connect operation in a progress dialog. It then either opens a local copy offline or, when
 * online, takes a preset prototype or lets the user pick one. A prototype with no local copy is
 * fetched as an archive, which showConnectDialog keeps in prototypeFile, and unzipped. The chosen
 * prototype is then installed, its blocks are compared with the server's in syncBlocks, its
 * Teamwork files are saved and an update check is run. The inherited resultCode is shared state
 * between these steps: -1 marks a failure, and 2 ends run early after either progress dialog.
 */
package com.synezo.teamwork;

import com.synezo.evc.gui.dialogs.ProgressDialog;
import com.synezo.evc.igu.dialogs.usernote.teamwork.TeamworkOpenPrototypeDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.ProgressRunnable;
import com.synezo.evc.operations.teamwork.TeamworkFetchBlocksOperation;
import com.synezo.evc.operations.teamwork.TeamworkFetchPrototypeOperation;
import com.synezo.evc.operations.teamwork.TeamworkFetchPrototypesOperation;
import com.synezo.evc.persistence.usernote.PrototypeIO;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.teamwork.model.UnitReference;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.UsernoteError;
import com.synezo.usernote.UsernoteSession;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import com.synezo.evc.Messages2;

public class TeamworkConnectAction extends TeamworkPrototypeAction
{

    public static String ACTION_ID = "com.synezo.evc.igu.actions." +
	    "TeamworkConnectAction";

    /**
     * Prototypes listed by the server. runOperation replaces this list only when online and the
     * fetch succeeds. It is offered in the online selection dialog.
     */
    private ArrayList<TeamworkItem> availablePrototypes;

    /**
     * Prototypes stored on this machine, loaded at the start of run. They tell local from remote
     * prototypes by id and are the preselection in both dialogs.
     */
    private List<TeamworkItem> userPrototypes;

    /**
     * Prototype the rest of run acts on. It starts as prototype and may be replaced by a dialog
     * choice, so it stays null when nothing was preset and nothing was chosen.
     */
    private TeamworkItem selectedPrototype;

    /**
     * Archive downloaded for selectedPrototype by showConnectDialog. run unzips it when the
     * prototype has no local copy.
     */
    private File prototypeFile;

    /**
     * Prototype given up front through the constructor or setPrototype. When null, the user picks
     * one in a dialog.
     */
    private TeamworkItem prototype;

    /**
     * Action with the localised connect text and the plain ACTION_ID, with no preset prototype.
     */
    public TeamworkConnectAction()
    {
	super(null);
	setText(ResourceBundle
		.getBundle("locale.MainWindow", SXDLocale.getCurrent())
		.getString("twConnectPrototype"));

	setId(ACTION_ID);
    }

    /**
     * Action bound to one prototype. Its text is the prototype's name plus "(Shared)" and its id
     * is ACTION_ID with the name appended, so each prototype gets its own id. item must not be
     * null, because its name is read here.
     */
    public TeamworkConnectAction(TeamworkItem item)
    {
	super(null);
	this.prototype = item;
	setText(prototype.getName() + "(Shared)");
	setId(ACTION_ID + prototype.getName());
    }

    @Override
    public void run()
    {
	GefUtilities.prototyperLogger.info("Teamwork connect");
	setBusy(true);

	try
	{
	    // Load locally stored prototypes
	    userPrototypes = PrototypeIO.loadAllPrototypes();

	} catch (Exception e1)
	{
	    GefUtilities.prototyperLogger.error(
		    "Teamwork connect operation could not be completed", e1);
	    // onConnectError shows the general warning and sets resultCode to -1, so run stops before
	    // any dialog is shown.
	    onConnectError(-1);
	    return;
	}

	ProgressRunnable connectOperation = createOperation();
	ProgressDialog connectDialog = new ProgressDialog(
		EditorManager.getActiveShell(), SWT.NONE);

	connectDialog.setImage(ResourceManager.getImage(EVCPlugin.imageDescriptorFromPlugin(
		EVCPlugin.ID,
		"presources" + File.separator + "pcontrols" + File.separator
			+ "pdialog" + File.separator + "commit.png")));
	connectDialog.setMessage("Opening connection...");

	try
	{
	    connectDialog.run(true, true, connectOperation);
	} catch (Exception e1)
	{
	    // A failing progress dialog leaves resultCode at -1 and ends run before any prototype is
	    // chosen.
	    resultCode = -1;
	    return;
	}

	// A result of 2 stops here with no message. A result of -1 is not handled here; it sends run
	// down the offline path below.
	if (resultCode == 2)
	{
	    return;
	}

	try
	{
	    selectedPrototype = prototype;

	    // Offline path, taken when there is no server connection or the connect operation failed.
	    // Only locally stored prototypes can be opened here, and every branch of this path
	    // returns.
	    if (!remote || resultCode == -1)
	    {
		if (!confirmConnect())
		{
		    return;
		}

		// selectedPrototype equals prototype at this point, so when it is null the check
		// short-circuits before containsPrototype would read the id of a null item. The dialog is
		// also shown when the preset prototype has no local copy.
		if (selectedPrototype == null
			|| !containsPrototype(prototype, userPrototypes))
		{

		    TeamworkOpenPrototypeDialog openDialog = new TeamworkOpenPrototypeDialog(
			    getShell(), userPrototypes,
			    Messages2.getMessage("TeamworkOpenPrototypeDialog.title"),
			    Messages2.getMessage("TeamworkOpenPrototypeDialog.okButton"),
			    true);
		    // The dialog lists userPrototypes and preselects the same list. A result of 0 takes
		    // its selection; any other result keeps selectedPrototype as it was.
		    openDialog.setSelections(userPrototypes);
		    if (openDialog.openDialog() == 0)
		    {
			selectedPrototype = openDialog.getSelected();

		    }
		}

		if (selectedPrototype == null)
		{
		    return;
		}

		// Base folder of the local copy: the user dir plus TEAMWORK_DIR, then the prototype's
		// description and BASE_DIR as path segments. The description, not the name, names the
		// folder.
		String basePath = EVCPlugin.getUserDirPath() + TeamworkManager.TEAMWORK_DIR
			+ File.separator + selectedPrototype.getDescription()
			+ File.separator + TeamworkManager.BASE_DIR;

		OpenTeamworkProjectAction openAction = new OpenTeamworkProjectAction(
			PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
			basePath, selectedPrototype.getName(), true);
		openAction.setTeamworkModel(selectedPrototype);
		openAction.run();

		// Whether or not the project opened, run ends here, so the offline path skips install,
		// block sync, save and the update check.
		if (!openAction.isOpened())
		{
		    return;
		}

		return;
	    } else if (prototype != null)
	    {
		// Online with a preset prototype: no dialog is shown and the preset is used as given.
		selectedPrototype = prototype;
	    } else
	    {

		// Online without a preset: the dialog lists the server's prototypes and preselects the
		// local ones.
		TeamworkOpenPrototypeDialog openDialog = new TeamworkOpenPrototypeDialog(
			getShell(), availablePrototypes,
			Messages2.getMessage("TeamworkOpenPrototypeDialog.title"),
			Messages2.getMessage("TeamworkOpenPrototypeDialog.okButton"),
			false);
		openDialog.setSelections(userPrototypes);
		if (openDialog.openDialog() == 0)
		{
		    selectedPrototype = openDialog.getSelected();

		}

	    }

	    if (selectedPrototype != null)
	    {
		// If the prototype exists locally, opens it. Otherwise, fetch
		// from server.
		boolean localPrototype;
		boolean prototypeReady = false;
		boolean nameChanged = false;
		String prototypePath = EVCPlugin.getUserDirPath() + TeamworkManager.TEAMWORK_DIR
			+ File.separator + selectedPrototype.getDescription()
			+ File.separator;

		// A prototype counts as local when any stored item has the same id, whatever its name.
		localPrototype = containsPrototype(selectedPrototype, userPrototypes);

		if (localPrototype)
		{
		    prototypeReady = true;
		    // Only the local case can set nameChanged. The server's name is written to the model
		    // after the block sync.
		    for (TeamworkItem localItem : userPrototypes)
		    {
			// Same prototype stored locally under another name
			if (localItem.getId().equals(selectedPrototype.getId())
				&& !selectedPrototype.getName().equals(
					localItem.getName()))
			{
			    nameChanged = true;
			}
		    }
		} else
		{
		    // Not stored locally: the archive is fetched into prototypeFile, then unzipped under
		    // prototypePath.
		    ProgressRunnable fetchOperation = createFetchOperation();
		    ProgressDialog fetchDialog = new ProgressDialog(
			    EditorManager.getActiveShell(), SWT.NONE);

		    fetchDialog.setImage(ResourceManager.getImage(EVCPlugin.imageDescriptorFromPlugin(
			    EVCPlugin.ID,
			    "presources" + File.separator + "pcontrols"
				    + File.separator + "pdialog"
				    + File.separator + "commit.png")));
		    fetchDialog.setMessage("Opening connection...");

		    try
		    {
			fetchDialog.run(true, true, fetchOperation);
		    } catch (Exception e1)
		    {
			resultCode = -1;
			return;
		    }

		    // Unlike the connect step, -1 ends run here as well, since there is no archive to
		    // unzip.
		    if (resultCode == 2
			    || resultCode == -1)
		    {
			return;
		    }

		    // The result of unzipPrototype becomes prototypeReady, which installPrototype receives
		    // together with localPrototype.
		    prototypeReady = unzipPrototype(prototypeFile, prototypePath);

		}

		// installPrototype gets the base folder, the prototype, whether it was local, whether it
		// is ready, and two true flags. A true result is treated as failure.
		if (installPrototype(
			(prototypePath + File.separator + TeamworkManager.BASE_DIR), selectedPrototype, localPrototype, prototypeReady,
			true, true))
		{
		    resultCode = -1;
		    return;
		}

		// Sync blocks with server
		if (syncBlocks(localPrototype) < 0)
		{
		    // Before returning -1, syncBlocks has already either deactivated Teamwork or run the
		    // desync action, so run just stops.
		    return;
		}

		// Done only after a successful install and sync. It writes the server's name onto the
		// installed project's Teamwork model.
		if (nameChanged)
		{
		    project.getTeamworkManager().getTeamworkModel()
			    .setName(selectedPrototype.getName());
		}

		// Saves the current project's Teamwork files. On IOException, Teamwork is deactivated,
		// listeners get p_teamwork_state_change with null values, and the general error is shown.
		try
		{
		    // Saves to disk the Teamwork files of the current project.
		    PrototypeIO.savePrototype(((ScenarioProjectModel) EVCProjectManagerModel
			    .getEvcProjectManagerModel().getCurrentProject())
			    .getTeamworkManager());
		} catch (IOException e1)
		{
		    project.getTeamworkManager().deactivate();
		    project.getTeamworkManager().firePropertyChange(
			    "p_teamwork_state_change", null,
			    null);

		    GefUtilities.prototyperLogger.error(
			    "Connect - Could not save Teamwork necessary files",
			    e1);
		    onConnectError(-1);
		    return;
		}

		// A true result from runUpdateCheck is treated as failure.
		if (runUpdateCheck(localPrototype))
		{
		    resultCode = -1;
		    return;
		}

	    } else
	    {
		// User cancels
		return;
	    }
	} catch (Exception e1)
	{
	    // Any other exception in the selection, fetch, install or sync steps ends up here; it is
	    // logged and shown as the general error.
	    GefUtilities.prototyperLogger.error(
		    "Teamwork connect operation could not be completed", e1);

	    onConnectError(-1);

	    return;
	}
    }

    /**
     * Linear search by id only; names are not compared. item must not be null.
     */
    private boolean containsPrototype(TeamworkItem item, List<TeamworkItem> list)
    {
	for (TeamworkItem element : list)
	    if (element.getId().equals(item.getId()))
	    {
		return true;
	    }

	return false;
    }

    /**
     * Fetches the server's blocks and reconciles them with the project's entries. Returns 0 when
     * they agree, or after adding the user's blocks to a freshly fetched prototype. Returns -1
     * after a failed fetch, with Teamwork deactivated, or after a mismatch, with the desync action
     * run.
     */
    private int syncBlocks(boolean localPrototype)
    {
	TeamworkFetchBlocksOperation operation = new TeamworkFetchBlocksOperation(
		project.getTeamworkManager().getTeamworkModel());

	executeOperation(operation);
	if (operation.getNoteId() < 0)
	{
	    project.getTeamworkManager().deactivate();
	    project.getTeamworkManager().firePropertyChange(
		    "p_teamwork_state_change", null, null);

	    GefUtilities.prototyperLogger
		    .error("Connect - Could not get blocks from server");
	    return -1;
	}
	// A copy of the entries, so that uncommitted ones can be removed below while the manager's own
	// list is iterated.
	List<UnitReference> clientBlocks = new ArrayList<UnitReference>();
	clientBlocks.addAll(project.getTeamworkManager().getEntries());

	List<UnitReference> serverBlocks = operation.getBlocks();
	List<UnitReference> userBlocks = new ArrayList<UnitReference>();
	List<String> blockIds = new ArrayList<String>();

	// Filter blocks committed by this user
	for (UnitReference block : serverBlocks)
	{
	    // Keeps blocks whose owner id matches the session profile's id, one per name. A later
	    // block with a name already seen is skipped: server blocks A, B, A give A, B.
	    if (block.getOwner().getId().equals(
		    UsernoteSession.getInstance().getProfile().getId())
		    && !blockIds.contains(block.getName()))
	    {
		userBlocks.add(block);
		blockIds.add(block.getName());
	    }
	}

	// For a newly fetched prototype, the user's server blocks become its entries with no
	// comparison.
	if (!localPrototype)
	{
	    // Prototype is not stored locally, add the user's blocks to it

	    for (UnitReference block : userBlocks)
	    {
		project.getTeamworkManager().addEntry(block);
	    }

	    return 0;
	} else
	{
	    // Only committed entries are compared, so uncommitted local blocks never count as a
	    // difference.
	    if (clientBlocks.size() > 0)
	    {
		for (UnitReference block : project.getTeamworkManager().getEntries())
		{
		    if (!block.isCommitted())
		    {
			clientBlocks.remove(block);
		    }
		}
	    }

	    if (sameBlocks(clientBlocks, userBlocks))
	    {
		return 0;
	    } else
	    {
		// DESYNCHRONIZED!
		new TeamworkDesyncAction(project, Messages2
			.getMessage("TeamworkDisconnectAction.desynch"),
			userBlocks).run();
		return -1;
	    }
	}
    }

    @Override
    protected ProgressRunnable createFetchOperation()
    {
	// Fetch step run by run for a prototype that has no local copy.
	return new SyncOperation2(this);
    }

    /**
     * Equal when the sizes match and every server name appears among the client names. Example:
     * client A, B and server A, C have the same size, but C is not found, so the result is false.
     */
    private boolean sameBlocks(List<UnitReference> clientBlocks,
	    List<UnitReference> serverBlocks)
    {
	if (clientBlocks.size() != serverBlocks.size())
	{
	    return false;
	}
	boolean found;
	for (UnitReference serverBlock : serverBlocks)
	{
	    found = false;
	    for (UnitReference clientBlock : clientBlocks)
	    {
		if (clientBlock.getName().equals(serverBlock.getName()))
		{
		    found = true;
		    break;
		}
	    }

	    if (!found)
	    {
		return false;
	    }
	}

	return true;
    }

    @Override
    public String getErrorMessage()
    {
	// Key returned as this action's error message.
	return "twConnectPrototype";
    }

    @Override
    public boolean isConnected()
    {
	return true;
    }

    @Override
    protected void onConnectError(int errorCode)
    {
	showWarning(Messages2.getMessage("TeamworkOpenPrototypeDialog.generalError"),
		null);
	resultCode = -1;
    }

    @Override
    protected int runOperation(IProgressMonitor monitor)
    {
	if (super.runOperation(monitor) == -1)
	{
	    return -1;
	}
	try
	{
	    if (!remote)
	    {
		return 0;
	    }
	    TeamworkFetchPrototypesOperation operation = new TeamworkFetchPrototypesOperation(
		    false);

	    monitor.setTaskName(operation.getDescription());
	    executeOperation(operation);

	    if (operation.getNoteId() < 0)
	    {
		return -1;
	    }

	    if (operation.getPrototypes().size() != 0
		    || userPrototypes.size() != 0)
	    {
		// Copied into a new list rather than kept as the operation's own list.
		availablePrototypes = new ArrayList<TeamworkItem>();
		availablePrototypes.addAll(operation.getPrototypes());
		return 0;
	    } else
	    {
		showWarning(Messages2.getMessage("UsernoteWarningDialog.noTWPrototypes"),
			null);
		return -1;
	    }
	} catch (Exception e1)
	{
	    // Exceptions are logged and shown as the general error before the method returns -1.
	    GefUtilities.prototyperLogger.error(
		    "Teamwork connect operation could not be completed", e1);
	    onConnectError(-1);
	    return -1;
	}

    }

    /**
     * Downloads the archive of selectedPrototype, reporting an unknown amount of work. On success
     * the file is kept in prototypeFile for run to unzip; a negative note id returns -1.
     */
    protected int showConnectDialog(IProgressMonitor monitor)
    {
	TeamworkFetchPrototypeOperation operation = new TeamworkFetchPrototypeOperation(
		project, selectedPrototype);

	monitor.beginTask(operation.getDescription(),
		IProgressMonitor.UNKNOWN);
	executeOperation(operation);
	if (operation.getNoteId() < 0)
	{
	    return -1;
	}
	prototypeFile = operation.getFile();
	return 0;
    }

    @Override
    protected void showErrorResult(ErrorInfo error)
    {
	String message = "";
	UsernoteError errorType = UsernoteError.getErrorTypeByCode(error.getCode());

	if (errorType != null
		&& (errorType
			.equals(UsernoteError.ERROR_PROTOTYPE_NOT_EXISTS) || errorType != null
			&& errorType
				.equals(UsernoteError.ERROR_NO_PERMISSIONS)))
	{
	    if (errorType
		    .equals(UsernoteError.ERROR_PROTOTYPE_NOT_EXISTS))
	    {
		message = Messages2.getMessage("TeamworkDisconnectAction.prototypeDeleted3");
	    } else
	    {
		message = Messages2.getMessage("TeamworkDisconnectAction.noPermissions");
	    }

	    // The fallback covers a missing project, or a message that came back empty.
	    if (message.equals("") || project == null)
	    {
		super.showErrorResult(error);
	    } else
	    {
		DisconnectAction disconnectAction = new DisconnectAction(
			project, message, true);
		// syncExec blocks until the disconnect has run on the UI thread, so this method returns
		// only after it.
		Display.getDefault().syncExec(
			new TaskRunnable(this, disconnectAction));
	    }
	} else
	{
	    super.showErrorResult(error);
	}

    }

    /**
     * Sets the preset prototype used by the next run.
     */
    public void setPrototype(TeamworkItem item)
    {
	this.prototype = item;
    }

    public TeamworkItem getPrototype()
    {
	return this.prototype;
    }

    /**
     * Lets other classes in this package set an action's resultCode.
     */
    static void setStatus(TeamworkConnectAction action, int code)
    {
	action.resultCode = code;
    }


    /**
     * Asks whether to go on offline, where only the local copies of the prototypes can be opened.
     *
     * @return true when the user goes on
     */
    protected boolean confirmConnect()
    {
	return askConfirmation(Messages2.getMessage("TeamworkOpenPrototypeDialog.offlineIntro2"), null,
		Messages2.getMessage("TeamworkOpenPrototypeDialog.title"));
    }
}
