package com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.controlpanel.folder.RenameFolderAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.ControlPanelUtils;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pmenu.MenuGroup;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteProject;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * A control panel row for a cloud folder. Selecting it opens the folder in the projects table;
 * the row follows the folder's rename and refresh events until detach().
 */
public class CloudFolderEntry extends AbstractCloudEntry
{

	private UsernoteProject folder;

	public CloudFolderEntry(UsernoteProject usernoteProject, ActionOriginEnum aoe){
		super(aoe);
		folder=usernoteProject;
		folder.addListener(eventListener);
		updateFromSource();
		buildActions();
	}

	@Override
	public boolean isRefreshEvent(String event) {
		return event.equals(UsernoteProject.REFRESH_EVENT);
	}

	@Override
	public boolean isDeleteEvent(String event) {
		return event.equals(UsernoteProject.RENAME_EVENT);
	}

	@Override
	public void updateFromSource(){
		setItemText(folder.getName());
		setItemValue((Object)ImageResources.CONTROL_PANEL_CLOUD_FOLDER.getResourceName());
	}

	@Override
	protected void buildActions(){
		// As a local project's row: the item only makes the name editable; the typed name arrives in applyValue().
		addAction(ControlPanelUtils.decorateMenuItem(Messages.getMessage("ControlPanel.project.rename"), null, new MenuGroup(null, null, false, null) {

			protected EventHandler<ActionEvent> createActionHandler() {
				return (t) -> setItemFlag(true);
			}
		}));
	}

	@Override
	public void applyValue(String newValue) {
		setItemFlag(false);
		RenameFolderAction renameFolderAction = new RenameFolderAction(folder);
		renameFolderAction.putParam(ParameterKeyType.NAME.name(), newValue.trim());
		boolean renamed = renameFolderAction.createOperation(renameFolderAction.getParams()).isValid() && renameFolderAction.executeNow().isOK();
		// Refused or failed, the folder keeps its old name, which the row shows again.
		setItemText(folder.getName());
		if(renamed)
			notifyChanged();
	}

	@Override
	public String getTabTitle(){
		return Messages.getMessage("ControlPanel.cloudTab");
	}

	@Override
	public boolean isRunnable(){
		return UserNoteManager.getInstance().getConnectionStatusController().isConnected();
	}

	public UsernoteProject getUsernoteProject(){
		return folder;
	}

	@Override
	public void detach(){
		folder.removeListener(eventListener);
	}

	@Override
	public String getKey() {
		return folder!=null?String.valueOf(folder.getId()):"";
	}

}
