package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.usernote.teamwork.TeamworkInviteDialog;
import com.synezo.evc.operations.actions.UsernoteFetchUsersOperation;
import com.synezo.evc.operations.teamwork.TeamworkFetchInvitedUsersOperation;
import com.synezo.evc.operations.teamwork.TeamworkInviteOperation;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.usernote.model.Annotation;
import com.synezo.usernote.model.Page;
import com.synezo.usernote.model.Record;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for inviting users to Teamwork.
 *
 */
public class InviteAction extends TeamworkAction {
	public static String ACTION_ID = "com.synezo.evc.igu.actions.TeamworkInviteAction";
	private boolean quiet;
	private TeamworkItem targetPrototype;
	private Annotation usernote;
	/**
	 * Only a value of 0 lets updateSharedLibraries send the invitations.
	 */
	protected int inviteResult;
	private TeamworkInviteDialog dialog;
	private ArrayList<Record> usernoteUsers;
	private ArrayList<Record> invitedUsers;

	/**
	 * creates the invitation action
	 *
	 * @param project
	 *            the project for which to create it
	 * @param quiet
	 *            whether the invitation runs quietly
	 */
	public InviteAction(ScenarioProjectModel project, boolean quiet) {
		super(project);
		ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow",
				SXDLocale.getCurrent());
		setText(bundle.getString("twInviteEditors"));
		setId(ACTION_ID);
		this.quiet = quiet;
	}

	/**
	 * creates the invitation action
	 *
	 * @param project
	 *            the project for which to create it
	 * @param targetPrototype
	 *            if defined, invites users to this prototype instead the one
	 *            that is loaded
	 * @param quiet
	 *            whether the invitation runs quietly
	 */
	public InviteAction(ScenarioProjectModel project,
			TeamworkItem targetPrototype, boolean quiet) {
		this(project, quiet);
		this.targetPrototype = targetPrototype;
		// The target prototype must not be null and must have a usernote. The usernote taken here
		// replaces the manager's one in updateSharedLibraries.
		usernote = targetPrototype.getContainer().getAnnotation();
	}

	/**
	 * Initializes the action and runs it
	 */
	@Override
	public void run() {
		super.run();
	}

	@Override
	public String getErrorMessage() {
		return "twInviteEditors";
	}

	/**
	 * See if we can connect to Teamwork
	 */
	@Override
	public boolean isConnected() {
		return super.isConnected();
	}

	/**
	 * Fetches from the Teamwork server the available users and the users that
	 * have already been invited, shows the invitation dialog and invites the
	 * chosen editors.
	 *
	 * @param monitor
	 *            a monitor to show progress
	 * @return 0 on success, -1 if fetching the users failed
	 */
	@SuppressWarnings("unchecked")
	protected int updateSharedLibraries(IProgressMonitor monitor) {
		// Creates operation objects to fetch stuff from Teamwork
		if (usernote == null)
			usernote = project.getTeamworkManager().getUsernoteModel();
		// Without a target prototype, the loaded project's usernote model and Teamwork model are
		// used.
		TeamworkItem targetPrototype = this.targetPrototype;
		if (this.targetPrototype == null)
			targetPrototype = project.getTeamworkManager().getTeamworkModel();

		UsernoteFetchUsersOperation fetchUsers = new UsernoteFetchUsersOperation(
				usernote, false);
		monitor.setTaskName(fetchUsers.getDescription());
		executeOperation(fetchUsers);

		// A negative result code from either fetch ends the run with -1 before any dialog is
		// shown.
		if (fetchUsers.getNoteId() < 0)
			return -1;

		// Both lists are rebuilt on each call, so the dialog never sees users from an earlier run.
		usernoteUsers = new ArrayList<Record>();
		usernoteUsers.addAll(fetchUsers.getUsers());
		// Also fetch currently invited users
		TeamworkFetchInvitedUsersOperation fetchInvitedUsers = new TeamworkFetchInvitedUsersOperation(
				usernote, targetPrototype);
		monitor.setTaskName(fetchInvitedUsers.getDescription());
		executeOperation(fetchInvitedUsers);
		if (fetchInvitedUsers.getNoteId() < 0)
			return -1;
		invitedUsers = new ArrayList<Record>();
		invitedUsers.addAll(fetchInvitedUsers.getInvitedUsers());

		// Shows the dialog for inviting
		Display.getDefault().syncExec(
				new ManageInviteDialogRunner(this, targetPrototype));

		// Invites people
		if (inviteResult == 0) {
			// syncExec blocks until the dialog runner returns, so inviteResult and the dialog are
			// read only after it has finished.
			List<Record> users = dialog.getEditors();
			TeamworkInviteOperation invite = new TeamworkInviteOperation(
					project, targetPrototype, users);
			monitor.setTaskName(invite.getDescription());
			executeOperation(invite);
			// The server answers the editors it added (TeamworkService.inviteContacts): the new
			// editors sent that it did not add are the pages not shared. The result dialog opens
			// only when there are such pages. The method still returns 0 either way.
			List<Page> notShared = new ArrayList<Page>();
			for (Record user : users) {
				if (user instanceof Page && !dialog.getInitialEditors().contains(user) && invite.getInvitationResults() != null
						&& invite.getInvitationResults().stream().noneMatch(added -> user.getSubtitle().equalsIgnoreCase(added.getSubtitle())))
					notShared.add((Page) user);
			}
			if (notShared.size() > 0) {
				Display.getDefault().syncExec(
						new InviteResultRunnable(this, notShared));
			}
		}
		// 0 is also returned when the dialog was not confirmed and nobody was invited.
		return 0;
	}

	/**
	 * Connects and, if that succeeded, runs the invitation.
	 *
	 */
	@Override
	protected int runOperation(IProgressMonitor monitor) {
		// A -1 from connecting, or a false succeeded flag, stops before any user is fetched.
		if (super.runOperation(monitor) == -1)
			return -1;
		if (succeeded) {
			return updateSharedLibraries(monitor);
		}
		return -1;
	}

	/**
	 * Shows to the user a warning with the title and with a list of the pages
	 * that are not going invited.
	 *
	 * @param pages
	 *            the list of pages that are not being invited
	 */
	protected void showNotInvited(List<Page> pages) {
		String msg = "";
		String format;
		// Subtitles are quoted and joined. With pages a, b, c the text is "a", "b" and "c". An
		// empty list also takes this branch and fills in an empty text.
		if (pages.size() != 1) {
			format = Messages2.getMessage("TeamworkInvite.multipleNotInvited");
			for (int i = 0; i < pages.size(); ++i) {
				Page page = pages.get(i);
				msg += "\"" + page.getSubtitle() + "\"";
				if (i < pages.size() - 2) {
					msg += ", ";
				}
				if (i == pages.size() - 2) {
					msg += " and ";
				}
			}
		} else {
			format = Messages2.getMessage("TeamworkInvite.notInvited");
			msg = pages.get(0).getSubtitle();
		}
		// The joined names fill placeholder {0} of the message pattern.
		MessageFormat mf = new MessageFormat(format);
		msg = mf.format(new Object[] { msg });
		MessageDialog2 messageDialog2 = new MessageDialog2(getShell(),
				Messages2.getMessage(getErrorTitleKey()), DialogType.WARNING,
				msg, new String[] { "Ok" }, 0, 0);
		messageDialog2.openDialog();
	}

	/**
	 * Accessors used by the runnables.
	 *
	 */

	static ArrayList getUsernoteUsers(InviteAction inviteAction) {
		return inviteAction.usernoteUsers;
	}

	static Annotation getUsernoteModel(InviteAction inviteAction) {
		return inviteAction.usernote;
	}

	static Shell getShellOf(InviteAction inviteAction) {
		return inviteAction.getShell();
	}

	static ArrayList getInvitedUsers(InviteAction inviteAction) {
		return inviteAction.invitedUsers;
	}

	static boolean isQuiet(InviteAction inviteAction) {
		return inviteAction.quiet;
	}

	static void setDialog(InviteAction inviteAction,
			TeamworkInviteDialog dialog) {
		inviteAction.dialog = dialog;
	}

	static TeamworkInviteDialog getDialog(InviteAction inviteAction) {
		return inviteAction.dialog;
	}

}
