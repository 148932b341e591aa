package com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteProject;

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
	}

	@Override
	public void applyValue(String newValue) {
		setItemFlag(false);
		setItemText(folder.getName());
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
