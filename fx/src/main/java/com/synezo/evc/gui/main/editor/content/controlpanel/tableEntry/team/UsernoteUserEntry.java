/*
 * Wraps a user-note user as a control panel row with a decorated name cell, an email summary, a
 * role list and a computers text, each held in a JavaFX property. The constructor registers a
 * listener on the user, fills the properties, builds the menu and applies visibility. postRefresh
 * decides from the session, the user's role and the settings which menu items show and which roles
 * can be picked, and setInteractive calls postRefresh again. Each action sets the row's loading
 * state through its callbacks.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.team;

import com.synezo.evc.gui.main.UsernotePermissions;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.controlpanel.user.DeleteUserAction;
import com.synezo.evc.gui.main.actions.controlpanel.user.EditUserAction;
import com.synezo.evc.gui.main.actions.controlpanel.user.ResendUserActivationAction;
import com.synezo.evc.gui.main.actions.controlpanel.user.ResetUserActivationAction;
import com.synezo.evc.gui.main.actions.controlpanel.user.ViewUserGroupsAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.ControlPanelTableEntry;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.utils.ActionOriginUtils;
import com.synezo.pcontrols.pmenu.MenuGroup;
import com.synezo.pcontrols.ptable.sortable.DecoratedTextColumnItem;
import com.synezo.pcontrols.ptable.sortable.NamedStringList;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.actions.EditProfileAction;
import com.synezo.usernote.model.UsernoteRoleType;
import com.synezo.usernote.model.UsernoteUser;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.geometry.Dimension2D;

public class UsernoteUserEntry extends ControlPanelTableEntry {

	private UsernoteUser user;
	private SimpleObjectProperty<DecoratedTextColumnItem> itemProperty=
			new SimpleObjectProperty<>(new DecoratedTextColumnItem());
	private SimpleStringProperty summaryProperty=new SimpleStringProperty("");
	/**
	 * Holds the role name together with the list of selectable roles, and is replaced with a new
	 * instance on every change.
	 */
	private SimpleObjectProperty<NamedStringList> roleItemsProperty=new SimpleObjectProperty<>(new NamedStringList());
	private SimpleStringProperty computersProperty=new SimpleStringProperty("");

	private MenuGroup editItem,removeItem,resetActivationItem;


	/**
	 * The constuctor
	 * @param user the wrapped user
	 * @param aoe
	 */
	public UsernoteUserEntry(UsernoteUser user,ActionOriginEnum aoe) {
		super(aoe);	
		this.user=user;
		// The listener is registered before the first fill so that later user events reach this
		// entry.
		user.addListener(eventListener);
		updateFromSource();
		buildActions();		
		// setInteractive already ends by calling postRefresh, so visibility is computed twice
		// during construction.
		setInteractive(UserNoteManager.getInstance().getConnectionStatusController().isConnected());
		postRefresh();
	}

	@Override
	public void updateFromSource() {
		setName(user.getDisplayName());		
		setGraphic(ActionOriginUtils.createIcon(user,true));
		setIconSize(new Dimension2D(31,31));
		// An archived user is shown with the pending-activation note as the secondary text.
		setPendingActivation(user.isArchived());		
		setSummary(user.getEmail());
		setRole(UsernoteRoleType.getStringUsernoteRoleType(user.getRole()));
		// Users who can edit get a computers text built from the sort order and a total of 2, so a
		// sort order of 1 gives "1 of 2 computers". All other users get the "---" placeholder.
		if(user.getRole().canEdit())
			setComputerCount(user.getSortOrder().intValue(), 2);//TODO get total computers of the company
		else
			setComputersPlaceholder("---");
		// Listeners are notified after all fields are set, so they see a complete row.
		notifyChanged();
	}

	@Override
	protected void buildActions() {
		addAction(editItem=createAction(Messages.getMessage("ControlPanel.user.edit"), createEditAction()));//TODO enable permission check for edit|remove user
		addAction(createAction(Messages.getMessage("ControlPanel.user.view"), createViewAction()));
		// The resend-invitation item is decided once from the archived state when the menu is
		// built and is not stored for postRefresh to toggle.
		if(user.isArchived())
			addAction(createAction(Messages.getMessage("ControlPanel.user.resendInvitation"), createResendInvitationAction()));
		addAction(resetActivationItem=createAction(Messages.getMessage("ControlPanel.user.resetActivation"), createResetActivationAction()));
		addAction(removeItem=createAction(Messages.getMessage("ControlPanel.user.remove"), createRemoveAction()));
	}

	/**
	 * Sets the name of the entry
	 * @param name the value to set
	 */
	public void setName(String name){
		itemProperty.get().setText(name);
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

	public void setPendingActivation(boolean pendingActivation){
		// A null secondary text removes the pending note when the user is not archived.
		itemProperty.get().setSecondaryText(pendingActivation?"("+Messages.getMessage("ControlPanel.user.pendingActivation")+")":null);
		itemProperty.setValue(itemProperty.get().copy());
	}

	public SimpleStringProperty getSummaryProperty(){
		return summaryProperty;
	}

	/**
	 * Sets the related messages
	 * @param summary the value to set
	 */
	public void setSummary(String summary){
		summaryProperty.set(summary);
	}

	public SimpleObjectProperty<NamedStringList> getRoleItemsProperty(){
		return roleItemsProperty;
	}

	/**
	 * Sets the role for the entry
	 * @param role the value to set
	 */
	public void setRole(String role){
		roleItemsProperty.get().setName(role);
		// A new NamedStringList is built from the current one so the property gets a different instance
		// and notifies listeners.
		roleItemsProperty.set(new NamedStringList(roleItemsProperty.get()));
	}

	/**
	 * Sets the items of the combo box
	 * @param items
	 */
	public void setRoleItems(List<String> items){
		roleItemsProperty.get().setItems(items);
		// A new list object is set, as in setRole, so that listeners are notified of the item
		// change.
		roleItemsProperty.set(new NamedStringList(roleItemsProperty.get()));
	}

	public SimpleStringProperty getComputersProperty(){
		return computersProperty;
	}

	/**
	 * Sets the amount of computers which can access the currente counpany account
	 * @param computerCount the current count of computers
	 * @param totalComputers the total amount of computers
	 */
	public void setComputerCount(int computerCount,int totalComputers){
		// Produces text such as "5 of 12 computers".
		computersProperty.set(computerCount+" of "+totalComputers+" computers");
	}

	/**
	 * Used when no value can be set as change is disabled
	 * @param newValue
	 */
	private void setComputersPlaceholder(String newValue){
		computersProperty.set("---");
	}

	public SimpleObjectProperty<DecoratedTextColumnItem> getItemProperty(){
		return itemProperty;
	}

	/**
	 * Returns the user thar refers to the entry
	 * @return
	 */
	public UsernoteUser getUser(){
		return user;
	}

	@Override
	protected SimpleObjectProperty<DecoratedTextColumnItem> getTextItemProperty() {
		return getItemProperty();
	}

	@Override
	public boolean isRefreshEvent(String event) {
		return event.equals("UsernoteUserRefresh");
	}

	@Override
	public boolean isDeleteEvent(String event) {
		return event.equals("UsernoteUserRename");
	}

	@Override
	public void applyValue(String newValue) {
		//TODO change is disabled
	}
	private Action createEditAction(){
		Action ea=null;
		// The user in the current session gets the profile editor, and any other user gets the
		// user edit action. Equality is decided by UsernoteUser.equals.
		if(user.equals(UserSession.getInstance().getUser())){
			ea=new EditProfileAction();
		}else{
			ea=new EditUserAction(user);
		}		
		ea.executeAsync(()->{
			setLoading(true);
		}, (status)->{
			setLoading(false);
			// Only a successful edit calls notifyChanged, while loading is turned off in every
			// case.
			if(status.isOK())
				notifyChanged();
		});
		return ea;
	}

	private DeleteUserAction createRemoveAction(){
		DeleteUserAction rua=new DeleteUserAction(user);
		rua.executeAsync(()->{
			setLoading(true);
		}, (status)->{
			setLoading(false);
		});
		return rua;
	}

	private ResetUserActivationAction createResetActivationAction(){
		ResetUserActivationAction rua=new ResetUserActivationAction(user);
		rua.executeAsync(()->{
			setLoading(true);
		}, (status)->{
			setLoading(false);
		});
		return rua;
	}

	private ResendUserActivationAction createResendInvitationAction(){
		ResendUserActivationAction rua=new ResendUserActivationAction(user);
		rua.executeAsync(()->{
			setLoading(true);
		}, (status)->{
			setLoading(false);
		});
		return rua;
	}

	private ViewUserGroupsAction createViewAction(){
		return new ViewUserGroupsAction(user);
	}	

	@Override
	public void postRefresh(){
		// Edit shows for the session's own user or for an archived user.
		setItemVisible(editItem, user.equals(UserSession.getInstance().getUser()) || user.isArchived());
		// An OWNER can never be removed through this menu. Any other user can be removed when the
		// current user is logged in or the target is archived.
		setItemVisible(removeItem, user.getRole().equals(UsernoteRoleType.OWNER)?false:
			(UsernotePermissions.getInstance().isCurrentUserLoggedIn() || user.isArchived()));
		// Reset activation needs a logged-in current user and a non-zero sort order.
		setItemVisible(resetActivationItem, UsernotePermissions.getInstance().isCurrentUserLoggedIn() && 
				user.getSortOrder().intValue()!=0);
		boolean roleAssignmentEnabled=UserNoteManager.getInstance().getSettings().isRoleAssignmentEnabled();
		// The editor and viewer choices are offered only when role assignment is enabled and
		// either the current user is logged in or the target is a viewer. Otherwise the list is
		// empty.
		if((UsernotePermissions.getInstance().isCurrentUserLoggedIn() || 
				user.getRole().equals(UsernoteRoleType.VIEWER)) && roleAssignmentEnabled){
			List<String> items=new ArrayList<>();
			items.add(Messages.getMessage("ControlPanel.role.editor"));
			items.add(Messages.getMessage("ControlPanel.role.viewer"));
			setRoleItems(items);
		}else
			setRoleItems(new ArrayList<>());
	}

	@Override
	public void setInteractive(boolean interactive){
		super.setInteractive(interactive);
		// Visibility is recomputed each time interactivity changes, after the superclass has
		// applied its own state.
		postRefresh();
	}
	
	@Override
	public void detach(){
		user.removeListener(eventListener);
	}
	
	@Override
	public String getKey() {
		// Uses the user id as a string for the key, or an empty string when user is null.
		return user!=null?String.valueOf(user.getId()):"";
	}
}
