package com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.RenamePrototypeAction;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.TeamworkPrototypeAction;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.TrashPrototypeAction;
import com.synezo.evc.gui.main.actions.project.OpenTeamworkPrototypeAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.ControlPanelUtils;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.persistence.recent.RecentEntry;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.UserNoteManager;

import java.util.Collections;

/**
 * A control panel row for a prototype stored in the cloud, built from the prototype itself or
 * from the recent entry that refers to it. A row built from a recent entry listens to it;
 * detach() drops that listener.
 */
public class TeamworkProjectEntry extends AbstractCloudEntry
{

	private TeamworkPrototype prototype;
	private RecentEntry recent;

	public TeamworkProjectEntry(TeamworkPrototype teamworkPrototype, ActionOriginEnum aoe){
		super(aoe);
		prototype=teamworkPrototype;
		initializeListeners();
	}

	public TeamworkProjectEntry(RecentEntry recentEntry, ActionOriginEnum aoe){
		super(aoe);
		recent=recentEntry;
		prototype=recentEntry.getProject();
		recent.addListener(eventListener);
		initializeListeners();
	}

	/**
	 * Reads the prototype, builds the menu and opens the prototype when the row is activated.
	 */
	protected void initializeListeners(){
		updateFromSource();
		buildActions();
		setCallback((entry)->{
			createOpenAction().executeNow();
		});
	}

	@Override
	public boolean isRefreshEvent(String event) {
		return event.equals("RecentFileRefresh");
	}

	@Override
	public boolean isDeleteEvent(String event) {
		return event.equals("RecentFileRename");
	}

	@Override
	public void updateFromSource(){
		setItemText(prototype.getName());
		setItemValue((Object)ImageResources.CONTROL_PANEL_PROJECT_DEFAULT.getResourceName());
		if(prototype.getCreatedDate()!=null)
			setCreatedTime(prototype.getCreatedDate().getTime());
		if(prototype.getLastModified()!=null)
			setModifiedTime(prototype.getLastModified().getTime());
		if(recent!=null)
			setAccessedTime(recent.getLastOpened());
		setName(prototype.getAuthor());
	}

	@Override
	protected void buildActions(){
		addAction(ControlPanelUtils.decorateMenuItem(Messages.getMessage("ControlPanel.project.open"), null, createOpenAction()));
		addAction(createAction(Messages.getMessage("ControlPanel.cloud.trash"), createDeleteAction()));
	}

	/**
	 * Creates the action that opens this prototype
	 * @return the action
	 */
	private OpenTeamworkPrototypeAction createOpenAction(){
		OpenTeamworkPrototypeAction openAction=new OpenTeamworkPrototypeAction(){
			@Override
			public OperationParameters getParams() {
				OperationParameters params=super.getParams();
				params.put(ParameterKeyType.TEAMWORK_PROTOTYPES.name(), Collections.singletonList(prototype));
				return params;
			}
		};
		openAction.setOrigin(getOrigin());
		return openAction;
	}

	/**
	 * Creates the action that removes the prototype from its folder: here it goes to the trash.
	 * @return the action
	 */
	public TeamworkPrototypeAction createDeleteAction(){
		TrashPrototypeAction trashAction=new TrashPrototypeAction(prototype);
		trashAction.setOrigin(getOrigin());
		return trashAction;
	}

	@Override
	public void applyValue(String newValue) {
		setItemFlag(false);
		RenamePrototypeAction renameAction=new RenamePrototypeAction(prototype);
		renameAction.putParam(ParameterKeyType.NAME.name(), newValue.trim());
		// An invalid or failed rename shows the old name again.
		if(renameAction.createOperation(renameAction.getParams()).isValid() && renameAction.executeNow().isOK())
			notifyChanged();
		else
			setItemText(prototype.getName());
	}

	@Override
	public String getTabTitle(){
		return Messages.getMessage("ControlPanel.cloudTab");
	}

	@Override
	public boolean isRunnable(){
		return UserNoteManager.getInstance().getConnectionStatusController().isConnected();
	}

	public TeamworkPrototype getPrototype(){
		return prototype;
	}

	@Override
	public void detach(){
		if(recent!=null)
			recent.removeListener(eventListener);
	}

	@Override
	public String getKey() {
		return prototype!=null?prototype.getKey():"";
	}

}
