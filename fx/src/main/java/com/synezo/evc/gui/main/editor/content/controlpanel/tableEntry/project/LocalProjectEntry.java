/*
 * Turns a recently used local project file into a control panel row that shows its name, path,
 * thumbnail, timestamps and open state. A listener on the recent entry reports events that
 * isRefreshEvent and isDeleteEvent classify, and updateFromSource copies the entry's data into the
 * row. The menu holds open, upload, rename, show-in-explorer and remove-from-recent actions, and
 * which of them appear depends on the connection state, cloud support and the removable flag.
 * Inline renaming is handled by the rename item, which sets the item flag, and by applyValue,
 * which validates and runs a rename action.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.controlpanel.ui.RemoveFromRecentAction;
import com.synezo.evc.gui.main.actions.project.ClipMaskAction;
import com.synezo.evc.gui.main.actions.project.OpenProjectAction;
import com.synezo.evc.gui.main.actions.project.RenameLocalProjectAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.ControlPanelUtils;
import com.synezo.evc.gui.main.editor.ui.controls.ActionMenuItem;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.persistence.recent.RecentEntry;
import com.synezo.evc.persistence.teamwork.pid.OpenProjectsManager;
import com.synezo.pcontrols.pmenu.MenuEntry;
import com.synezo.pcontrols.pmenu.MenuGroup;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.actions.composite.UploadOpenProjectAction;
import com.synezo.utils.status.ActionStatus;
import com.sun.javafx.util.Utils;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;

public class LocalProjectEntry extends AbstractCloudEntry
{

	/** the recent entry of the project  */
	//TODO binding
	RecentEntry project;
	/**
	 * Decides whether buildActions adds the remove-from-recent item. It is false unless the second
	 * constructor sets it.
	 */
	private boolean removable;

	/**
	 * Creates a new entry for a recent project
	 * @param projectRecent the project associated to this entry
	 * @param aoe
	 */
	public LocalProjectEntry(RecentEntry projectRecent,ActionOriginEnum aoe){
		// project must be assigned before initializeListeners, because that method reads it right
		// away.
		super(aoe);
		project=projectRecent;
		initializeListeners();
	}

	/**
	 * Contructor with a flag to set it removable
	 * @param recent
	 * @param removable
	 * @param aoe
	 */
	public LocalProjectEntry(RecentEntry recent,boolean removable,ActionOriginEnum aoe){
		super(aoe);
		project=recent;
		// This assignment must come before initializeListeners, because buildActions reads
		// removable once and does not build the menu again.
		this.removable=removable;
		initializeListeners();
	}

	/**
	 * Initializes the listeners and actions of the entry
	 */
	private void initializeListeners(){
		project.addListener(eventListener);
		updateFromSource();
		buildActions();
		// Clicking the row opens the project. A fresh open action is created on every click.
		setCallback((entry)->{
			createOpenAction().executeNow();
		});
	}

	@Override
	public boolean isRefreshEvent(String event) {
		// Only the exact event string matches, and the check is case-sensitive.
		return event.equals("RecentFileRefresh");
	}

	@Override
	public boolean isDeleteEvent(String event) {
		// A rename of the recent file is handled as a delete of this entry.
		return event.equals("RecentFileRename");
	}

	@Override
	public void updateFromSource(){
		String path=project.getPath();
		// The name is the text after the last separator with its final three characters removed.
		// For example, "/work/plan123" gives "plan".
		setItemText(path.substring(path.lastIndexOf(File.separator)+1,path.length()-3));//TODO add name to RecentEntry	
		setSubtitle(path);
		Image image=loadThumbnail();
		// When there is no thumbnail file, the row shows the default project icon resource name.
		if(image!=null)
			setItemValue(image);
		else
			setItemValue((Object)ImageResources.CONTROL_PANEL_PROJECT_DEFAULT.getResourceName());

		setCreatedTime(project.getCreationTime());
		setModifiedTime(project.getModifiedTime());
		setAccessedTime(project.getLastOpened());

		// The project counts as open whenever its state is anything other than FREE.
		setOpen(Application.instance.getOpenProjectsManager().getProjectState(String.valueOf(project.getPath())) != OpenProjectsManager.OPEN_STATE.FREE);

		setName(Messages.getMessage("ControlPanel.local.owner"));	
	}


	@Override
	protected void buildActions(){
		// The open item is always added. Every other item is added only when the entry is not
		// runnable, which here means the user-note connection is down.
		boolean teamworkEnabled = Application.instance.getPerspective().hasCloud();
		addAction(ControlPanelUtils.decorateMenuItem(Messages.getMessage("ControlPanel.project.open"), null,createOpenAction()));
		if(!isRunnable()){
			if(teamworkEnabled){
				// When the perspective is not premium, the upgrade crown icon is attached to the
				// upload item.
				addAction(ControlPanelUtils.decorateMenuItem(Messages.getMessage("ControlPanel.local.uploadShare"),
						Application.instance.getPerspective().isPremium() ? null:ImageResources.CONTROL_PANEL_UPGRADE_CROWN_SMALL.getResourceName(),
								createUploadShareAction()));
				addAction(ControlPanelUtils.decorateMenuItem(Messages.getMessage("ControlPanel.project.rename"), null, new MenuGroup(null, null, false, null) {

					protected EventHandler<ActionEvent> createActionHandler() {
						return (t) ->{					
							// This only sets the item flag to start inline editing. The rename
							// itself happens later in applyValue.
							setItemFlag(true);
						};
					}
				}));
				addAction(ControlPanelUtils.decorateMenuItem(Utils.isMac()? Messages.getMessage("ControlPanel.local.showInFinder"):Messages.getMessage("ControlPanel.local.showInFileExplorer"), null, createShowInFileExplorerAction()));
			}
			// The remove-from-recent item also requires the non-runnable state and is independent
			// of cloud support.
			if(removable)
				addAction(ControlPanelUtils.decorateMenuItem(Messages.getMessage("ControlPanel.recent.removeEntry"), null, new RemoveFromRecentAction(getProject())));
		}
	}

	/**
	 * Returns a FX image from the project thumbnail
	 * @return the image
	 */
	private Image loadThumbnail(){
		// Returns null when the thumbnail path is null or points to a missing file, and
		// updateFromSource then falls back to the default icon.
		if(project.getThumbnailPath()==null)
			return null;
		File imageFile=new File(project.getThumbnailPath());
		if(imageFile.exists())
			return new Image("file:"+imageFile.getAbsolutePath());
		return null;
	}

	/**
	 * Sets the subtitle of the project
	 * @param subtitle
	 */
	public void setSubtitle(String subtitle){
		columnItem.get().setSecondaryText(subtitle);
		// The property is set to a copy so that it holds a different instance. A JavaFX object
		// property only notifies listeners when the new value is a different reference.
		columnItem.setValue(columnItem.get().copy());
	}

	@Override
	public String getTabTitle(){	
		return Messages.getMessage("ControlPanel.localTab");
	}

	/**
	 * Creates the action that opens the project
	 * @return the action
	 */
	private OpenProjectAction createOpenAction(){
		OpenProjectAction openProjectAction = new OpenProjectAction() {
			@Override
			public ActionStatus run() {
				// A project whose file has disappeared is removed from the recent and local
				// project lists (the local projects are the local recents). The normal open still
				// runs afterwards.
				if (!projectFileExists()) {
					Application.instance.getRecentsManager().removeRecentByPath(project.getPath());
				}
				return super.run();
			}

		};
		// Only the origin and the file path are passed to the action. The anonymous subclass above
		// reads project when it runs, not when it is created.
		openProjectAction.setOrigin(getOrigin());
		openProjectAction.setFilePath(project.getPath());
		return openProjectAction;
	}

	/**
	 * Create an action to upload the project
	 * @return
	 */
	private UploadOpenProjectAction createUploadShareAction(){
		UploadOpenProjectAction uploadAction = new UploadOpenProjectAction() {

			@Override
			public boolean isAvailable() {
				// The upload item counts as available only while the user-note connection is down.
				// setInteractive uses this check to enable or disable the menu item.
				return !UserNoteManager.getInstance().getConnectionStatusController().isConnected();
			}
		};
		uploadAction.setProjectFilePath(project.getPath());
		uploadAction.setOrigin(getOrigin());
		return uploadAction;
	}

	private ClipMaskAction createShowInFileExplorerAction(){
		ClipMaskAction action = new ClipMaskAction();
		action.setOrigin(getOrigin());
		// The project path is passed as the PATH parameter, keyed by the enum constant's name.
		action.putParam(ParameterKeyType.PATH.name(),project.getPath());
		return action;
	}

	@Override
	public void applyValue(String newValue) {
		// Clearing the flag first ends inline editing whatever the outcome of the rename.
		setItemFlag(false);
		// The old name is derived the same way updateFromSource derives the displayed name, so on
		// failure the row goes back to the same text.
		String oldName = project.getPath().substring(project.getPath().lastIndexOf(File.separator)+1,project.getPath().length()-3);
		RenameLocalProjectAction renameLocalProjectAction = new RenameLocalProjectAction(project);
		// newValue is trimmed before use, so a null value would throw here.
		renameLocalProjectAction.putParam(ParameterKeyType.NAME.name(),newValue.trim());
		renameLocalProjectAction.putParam(ParameterKeyType.OLD_NAME.name(),oldName);
		// The operation is validated before anything runs. An invalid name and a failed execution
		// both restore the old text, and only success calls notifyChanged.
		if(renameLocalProjectAction.createOperation(renameLocalProjectAction.getParams()).isValid()){
			if(renameLocalProjectAction.executeNow().isOK()){
				notifyChanged();
			}else{
				setItemText(oldName);
			}
		}else{
			setItemText(oldName);
		}
	}

	/**
	 * Checks that the project file actually exists
	 * @return true if so
	 */
	private boolean projectFileExists(){
		String projectPath = project.getPath();
		File file = new File(projectPath);
		return file.exists();

	}

	public RecentEntry getProject(){
		return project;	
	}

	@Override
	public boolean isRunnable(){
		// Runnable is tied directly to the connection state, so all the conditional items in
		// buildActions depend on it.
		return UserNoteManager.getInstance().getConnectionStatusController().isConnected();
	}

	@Override
	public void detach(){
		// Removes the listener added in initializeListeners, so a detached entry stops getting
		// recent-entry events.
		project.removeListener(eventListener);
	}

	@Override
	public void setInteractive(boolean interactive){
		// The interactive argument is not read. Each action menu item is disabled exactly when its
		// action reports that it is unavailable, and other menu entries are left as they are.
		for(MenuEntry entry:getActions())
			if(entry instanceof ActionMenuItem)//TODO this action availability is not in EVC as it is in UN, reconciliate somehow
				entry.getMenuItem().setDisable(!((ActionMenuItem)entry).getAction().isAvailable());
	}

	@Override
	public String getKey() {
		// Uses the project path as the key, or an empty string when project is null.
		return project!=null?project.getPath():"";
	}

}
