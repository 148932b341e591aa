/*
 * Wraps a user-note group as a control panel row, with a decorated name cell, a role text and a
 * member-count text, each held in its own JavaFX property. The constructor registers a listener on
 * the group, fills the properties from it, builds the menu and then sets visibility, in that
 * order, because postRefresh needs the menu items that buildActions assigns. Renaming happens
 * inline: the rename item switches the name cell into editing mode, and applyValue validates and
 * runs a rename action, putting the group's current name back if that fails. The other group
 * actions set the row's loading state through their callbacks.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.team;

import com.synezo.evc.gui.main.UsernotePermissions;
import com.synezo.evc.gui.main.actions.controlpanel.group.DeleteGroupAction;
import com.synezo.evc.gui.main.actions.controlpanel.group.RenameGroupAction;
import com.synezo.evc.gui.main.actions.controlpanel.group.SetGroupMembersAction;
import com.synezo.evc.gui.main.actions.controlpanel.group.ViewGroupAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.ControlPanelTableEntry;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.utils.ActionOriginUtils;
import com.synezo.pcontrols.pmenu.MenuGroup;
import com.synezo.pcontrols.ptable.sortable.DecoratedTextColumnItem;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteGroup2;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Dimension2D;

public class UsernoteGroupEntry extends ControlPanelTableEntry {

	private UsernoteGroup2 group;
	/**
	 * Each change replaces the cell item with a copy, so the property always holds a different
	 * instance and notifies its listeners.
	 */
	private SimpleObjectProperty<DecoratedTextColumnItem> itemProperty=
			new SimpleObjectProperty<>(new DecoratedTextColumnItem());
	private SimpleStringProperty roleProperty=new SimpleStringProperty(""),
			memberCountProperty=new SimpleStringProperty("");

	private MenuGroup viewItem,addRemoveUsersItem,renameItem
	,deleteItem;



	/**
	 * The constructor
	 * @param group the wrapped group
	 * @param aoe
	 */
	public UsernoteGroupEntry(UsernoteGroup2 group,ActionOriginEnum aoe) {
		super(aoe);
		this.group=group;
		// The listener must be registered before updateFromSource so that later group events reach
		// this entry.
		group.addListener(eventListener);
		updateFromSource();
		buildActions();
		setInteractive(UserNoteManager.getInstance().getConnectionStatusController().isConnected());
		// postRefresh comes after buildActions because it reads the menu item fields that
		// buildActions assigns.
		postRefresh();
		// The listener is added last, so the initial member count set by updateFromSource does not
		// fire it.
		memberCountProperty.addListener(createValueListener());
	}

	@Override
	public void updateFromSource() {
		setIconSize(new Dimension2D(31,31));
		setName(group.getName());
		setGraphic(ActionOriginUtils.createIcon(group, true));
		// Any role that can edit is shown as "editor"; every other role is shown as "viewer".
		setRole(group.getRole().canEdit()?Messages.getMessage("ControlPanel.role.groups.editor")
				:Messages.getMessage("ControlPanel.role.groups.viewer")
				);
		// The member count comes from the size of the group's user list. For example, 3 users
		// gives the text "3".
		setMemberCount(group.getUsers().size());
		// A refresh from the source ends any inline rename that is in progress.
		if(isRenaming())
			setRenaming(false);
	}

	@Override
	protected void buildActions() {
		// Only the view item is added at this point. The other three are created first and then
		// added in a fixed order.
		addAction(viewItem=createAction(Messages.getMessage("ControlPanel.group.view"), createViewAction()));
		addRemoveUsersItem=createAction(Messages.getMessage("ControlPanel.group.addRemoveUsers"), createAddRemoveUsersAction());
		renameItem=new MenuGroup(Messages.getMessage("ControlPanel.group.rename"), null, false, null){

			protected EventHandler<ActionEvent> createActionHandler() {
				return (t)->{
					// This only switches the name cell into editing mode. The committed text
					// arrives later through applyValue.
					setRenaming(true);
				};
			}
		};	
		deleteItem=createAction(Messages.getMessage("ControlPanel.group.delete"), createDeleteAction());
		addAction(addRemoveUsersItem);
		addAction(renameItem);
		addAction(deleteItem);
	}

	/**
	 * Set the displaying name for the group
	 * @param name the value to set
	 */
	public void setName(String name){
		itemProperty.get().setText(name);
		// The copy gives the property a different reference, which is what makes a JavaFX object
		// property notify its listeners.
		itemProperty.setValue(itemProperty.get().copy());
	}

	/**
	 * Sets the object for the graphic decoration
	 * @param imageFile a file url or a JavaFXImage
	 */
	public void setGraphic(Object imageFile){
		itemProperty.get().setLeftDecoration(imageFile);
		itemProperty.setValue(itemProperty.get().copy());
	}

	public void setIconSize(Dimension2D iconSize){
		itemProperty.get().setLeftDecorationSize(iconSize);
		itemProperty.setValue(itemProperty.get().copy());
	}

	public SimpleStringProperty getRoleProperty(){
		return roleProperty;
	}

	/**
	 * Sets the subtext for the group, which is link to the group permissions
	 * @param role the role to set
	 */
	public void setRole(String role){
		roleProperty.set(role);
	}

	public SimpleStringProperty getMemberCountProperty(){
		return memberCountProperty;
	}

	/**
	 * Sets the count of members
	 * @param memberCount the value to set
	 */
	public void setMemberCount(int memberCount){
		memberCountProperty.set(String.valueOf(memberCount));
	}

	public SimpleObjectProperty<DecoratedTextColumnItem> getItemProperty(){
		return itemProperty;
	}

	@Override
	protected SimpleObjectProperty<DecoratedTextColumnItem> getTextItemProperty() {
		return getItemProperty();
	}

	@Override
	public void applyValue(String newName) {
		setRenaming(false);
		RenameGroupAction rga=new RenameGroupAction(group);
		rga.putParam(ParameterKeyType.NAME.name(), newName);
		// The old name is read from the group before the action runs.
		rga.putParam(ParameterKeyType.OLD_NAME.name(), getGroup().getName());
		// The completion callback calls notifyChanged on success. On failure it puts the group's
		// current name back in the cell, and it turns loading off in either case.
		rga.executeAsync(()->{
			setLoading(true);
		}, (status)->{
			if(status.isOK())
				notifyChanged();
			else
				setName(getGroup().getName());
			setLoading(false);
		});
		rga.setOrigin(getOrigin());
		// An operation that fails validation is never executed, and the cell goes back to the
		// group's name right away.
		if(rga.createOperation(rga.getParams()).isValid())
			rga.executeNow();
		else
			setName(getGroup().getName());
	}

	public void setRenaming(boolean isRenaming){
		itemProperty.get().setEditing(isRenaming);		
		// Copying after the change makes the property notify listeners, so the cell shows or
		// leaves the editor.
		itemProperty.setValue(itemProperty.get().copy());
	}

	public boolean isRenaming(){
		return itemProperty.get().isEditing();
	}		

	public UsernoteGroup2 getGroup(){
		return group;
	}

	@Override
	public boolean isRefreshEvent(String event) {
		return event.equals("UsernoteGroupRefresh");
	}

	@Override
	public boolean isDeleteEvent(String event) {
		// A group rename event is handled as a delete of this entry.
		return event.equals("UsernoteGroupRename");
	}

	private ViewGroupAction createViewAction(){
		return new ViewGroupAction(group);
	}

	private SetGroupMembersAction createAddRemoveUsersAction(){
		SetGroupMembersAction rga=new SetGroupMembersAction(group);	
		rga.executeAsync(()->{
			setLoading(true);
		}, (status)->{
			setLoading(false);
		});
		return rga;
	}

	private DeleteGroupAction createDeleteAction(){
		DeleteGroupAction deletionAction=new DeleteGroupAction(group);
		deletionAction.executeAsync(()->{
			setLoading(true);
		}, (status)->{
			setLoading(false);
		});
		return deletionAction;
	}

	@Override
	public void postRefresh(){	
		boolean isLoggedIn=UsernotePermissions.getInstance().isCurrentUserLoggedIn();
		// The view item and the three editing items are never shown together. A logged-in user
		// gets add/remove, rename and delete, and any other user gets only view.
		setItemVisible(viewItem, !isLoggedIn);
		setItemVisible(addRemoveUsersItem, isLoggedIn);
		setItemVisible(renameItem, isLoggedIn);
		setItemVisible(deleteItem, isLoggedIn);
	}
	
	@Override
	public void detach(){
		group.removeListener(eventListener);
	}
	
	@Override
	public String getKey() {
		// Uses the group id as a string for the key, or an empty string when group is null.
		return group!=null?String.valueOf(group.getId()):"";
	}

}
