/*
 * Presents a project that sits in the cloud trash as a control panel row, building on the team
 * project entry it extends. Clicking the row opens a dialog that offers to restore the project.
 * The restore and delete menu items are kept in fields so that postRefresh can show or hide them
 * by the current user's permissions. Restore and delete actions set the row's loading state
 * through the callbacks they are given.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project;

import com.synezo.evc.gui.main.UsernotePermissions;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.DeletePrototypeAction;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.RestorePrototypeAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.pmenu.MenuGroup;
import com.synezo.teamwork.model.TeamworkPrototype;

import java.util.Arrays;

import javafx.util.Pair;

public class CloudTrashedProjectEntry extends TeamworkProjectEntry{

	private MenuGroup restoreItem;
	private MenuGroup deleteItem;

	public CloudTrashedProjectEntry(TeamworkPrototype teamworkPrototype, ActionOriginEnum aoe) {
		super(teamworkPrototype, aoe);
	}

	@Override
	protected void initializeListeners(){
		super.initializeListeners();
		// The dialog result is cast to int, and an empty result, such as a dialog closed without a
		// button, counts as 1 (Close). A restore runs only when button 0 was pressed and the entry
		// is not runnable.
		setCallback((e)->{
			if((int)IconMessageDialog.showWithButtons(MessageDialogType.INFORMATION, Messages.getMessage("ControlPanel.cloud.openTrashedTitle"),
					Messages.getMessage("ControlPanel.cloud.openTrashed")+"\n\""+getRestoreTitle()+"\"",
					Arrays.asList(new Pair<>(0, Messages.getMessage("ControlPanel.cloud.trashedRestore")),
							new Pair<>(1, Messages.getMessage("GenericButton.CLOSE"))))
					.orElseGet(() -> 1)==0 && !isRunnable())	
				createRestoreAction().executeNow();			
		});
	}


	@Override
	public void updateFromSource(){
		super.updateFromSource();
		// Uses the prototype's creation date as the synced time, or the current clock time when
		// that date is null.
		setSyncedTime(getPrototype().getCreatedDate()!=null?getPrototype().getCreatedDate().getTime():System.currentTimeMillis());//TODO check this creationtime setting
	}

	protected String getRestoreTitle(){
		// The author suffix is added only when the author string is non-empty. For example, author
		// "A1" gives the restore-home message followed by " / A1".
		String extra="";
		if(!getPrototype().getAuthor().isEmpty())
			extra=" / "+getPrototype().getAuthor();
		return Messages.getMessage("ControlPanel.cloud.restoreHome")+extra;
	}

	@Override
	protected void buildActions(){
		// The items are stored in fields so that postRefresh can toggle them later.
		addAction(restoreItem=createAction(Messages.getMessage("ControlPanel.cloud.trashedRestore"), createRestoreAction()));
		addAction(deleteItem=createAction(Messages.getMessage("ControlPanel.cloud.trashedDelete"), createDeleteAction()));
	}

	public RestorePrototypeAction createRestoreAction(){
		RestorePrototypeAction deletionAction=new RestorePrototypeAction(getPrototype());
		// The first lambda turns the loading indicator on and the second, given the final status,
		// turns it off whatever the outcome.
		deletionAction.executeAsync(()->{
			setLoading(true);
		}, (status)->{
			setLoading(false);
		});
		return deletionAction;
	}

	@Override
	public DeletePrototypeAction createDeleteAction(){
		DeletePrototypeAction deletionAction=new DeletePrototypeAction(getPrototype());
		deletionAction.executeAsync(()->{
			setLoading(true);
		}, (status)->{
			setLoading(false);
		});
		return deletionAction;
	}

	@Override
	public void postRefresh(){
		boolean isOwner=UsernotePermissions.getInstance().isOwner(getPrototype()),
				isCurrentUserLoggedIn=UsernotePermissions.getInstance().isCurrentUserLoggedIn(),
				isRunnable=isRunnable();
		// Restore needs the entry to be non-runnable and the user to be either the owner or logged
		// in. Delete needs only the owner or login condition, so it can be visible while restore
		// is hidden.
		setItemVisible(restoreItem, !isRunnable && (isOwner || isCurrentUserLoggedIn));
		setItemVisible(deleteItem, isOwner || isCurrentUserLoggedIn);
	}
}
