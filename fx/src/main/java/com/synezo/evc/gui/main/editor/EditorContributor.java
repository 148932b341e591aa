package com.synezo.evc.gui.main.editor;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.SharePrototypeAction;
import com.synezo.evc.gui.main.actions.teamwork.SaveFlow;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkActionBase;
import com.synezo.evc.gui.main.actions.upgradeplan.UpgradePlanAction;
import com.synezo.evc.gui.main.actions.welcome.OpenControlPanelAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.ui.controls.ActionMenuItem;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.palettes.PalettePanelBase;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.ChoseToolsEnum;
import com.synezo.evc.gui.main.toolbars.MenuElementGroup;
import com.synezo.evc.gui.main.toolbars.NodeGroup;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionFactory;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionHandler;
import com.synezo.evc.gui.main.toolbars.toolItems.ArrowMenuToolItem;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.TintEffectFactory.TintEffectType;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.iconbutton.pnotificationiconbutton.NotificationIconButton;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.ptoolbar.HorizontalToolbar;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.actions.OriginAware;
import com.synezo.usernote.actions.composite.TeamworkUploadAction;
import com.synezo.usernote.actions.composite.ViewOnDeviceAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.ConnectionListener;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.utils.status.ActionStatus;
import com.sun.javafx.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.Observable;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MCommandsFactory;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.ui.menu.ItemType;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.fx.ui.workbench.renderers.base.widget.WMenuItem;
import org.eclipse.fx.ui.workbench.renderers.fx.DefMenuItemRenderer;

/** Abstract class for editor contributors. Extend for different editor types. */
public abstract class EditorContributor {

	/** Identifier for the left toolbar in a workbench window. */
	public static final String LEFT_TOOLBAR_ID = "leftToolbarID";
    /** Identifier for the right toolbar in a workbench window. */
	public static final String RIGHT_TOOLBAR_ID = "rightToolbarID";
	/** Identifier for the Select Editors in Open Prototypes toolbar in a workbench window. */
	public static final String SELECT_EDITORS_ID = "selectEditorsID";

	/** The translation key for the paid plans tooltip of disabled paid buttons. */
	private static final String PAID_PLANS_TOOLTIP_KEY = "EditorContributor.tooltip.paidPlansAvailable";
	
	/** Properties key for the tool type of a chose tool menu item. */
	protected final String TOOL_TYPE_KEY = "toolType";
	/** Properties key for the model type. */
	protected final String MODEL_TYPE_KEY = "modelType";
	
	/** The toolbar contributed to the global toolBars. */
	private MenuElementGroup leftToolbar = null;
	/** The toolbar contributed to the global toolBars. */
	protected NodeGroup rightToolbar = null;; 
	/** The contributed menu items of this contributor, mapped by palette enum id */
	protected HashMap<String, MMenuItem> menuItems = new HashMap<String, MMenuItem>();
	/** The ids of the menu items to filter in app menu**/
	protected ArrayList<String> excludedIds = new ArrayList<String>();	
	/** The view on device button. */
	protected IconButton viewOnDeviceButton;
	/** The upload button. */
	private IconButton uploadButton;
	/** The invite button. */
	private IconButton inviteButton;
	/** The getChangesButton. */
	private NotificationIconButton getChangesButton;

	/** If this has been initialized yet. */
	private boolean initialized = false;
	/** The abstract editor this uses.*/
	private Editor editor;

	/** The list of contributed nodes.*/
	protected List<Node> nodes = new ArrayList<>();
	
	/** 
	 * On teamwork event.
	 *
	 * @param e the property event
	 */
	public void onTeamworkEvent(PropertyChangeEvent e) {
		if (e.getName().equals("p_teamwork_update_found")) {			
			updateGetChangesButton();
		}
		if (e.getName().equals("p_teamwork_upload")){
			updateUploadButton();
		}		
	}
	
	/** The teamwork events listener. */
	private ConnectionListener teamworkListener = (connected) -> updateButtons(connected);

	/** The listeners added by syncMenuItems, mapped by the observable they listen to. */
	private Map<Observable, ChangeListener<Object>> syncListeners = new HashMap<>();

	/**
	 * On show.
	 */
	public void onShow() {		
		updateUploadButton();		
	}
	
	/**
	 * Changes the visibility of the get Changes button if needed.
	 */
	public void updateGetChangesButton(){	
		// update visibility		
		boolean isLocalProject =  Application.instance.getTeamworkManager().getPrototype() == null;
		boolean connected = UserNoteManager.getInstance().getConnectionStatusController().isConnected();
		if (getChangesButton != null){	
			Editor e = Application.instance.getEditorManager().getCurrentEditor();	
			NodeThemes.setVisibleManaged(getChangesButton, isLocalProject);
			// The parent pane stays visible if it is already visible or if this contributor's
			// editor is the active one, and both cases also require a local project. A parent
			// hidden while another editor was active is therefore shown again only when this
			// editor is active.
			NodeThemes.setVisibleManaged(getChangesButton.getParent(), (getChangesButton.getParent().isVisible() || e == this.editor) && isLocalProject);
		}
		// update disable: only enable if the current revision is not the latest one
		TeamworkPrototype pw = Application.instance.getTeamworkManager().getPrototype();
		if (pw != null) {
			if (!isLocalProject && connected){
				int currentRev = pw.getCurrentRevision();
				int lastRev = pw.getLatestRevisionCount();
				if(getChangesButton!=null) {
					// The button is disabled only when the current revision equals the latest one.
					// For example, current 7 and latest 7 disables it, while 6 and 7 enables it.
					// Without a teamwork prototype and a connection, the disabled
					// state is left as it was.
					getChangesButton.getIcon().setDisable(currentRev == lastRev);								
				}
			}
		}
	}
	
	/**
	 * Instantiates a new editor contributor.
	 *
	 * @param editor the editor
	 */
	public EditorContributor(Editor editor) {
		// Only the editor is stored here. reload and onProjectChanged dereference leftToolbar, so
		// initToolbars must run before either of them.
		this.editor = editor;
	}

	/** Returns the left toolbar. */
	protected MenuElementGroup getLeftToolbar() {
		return leftToolbar;
	}

	/** Returns the right toolbar. */
	protected NodeGroup getRightToolbar() {
		return rightToolbar;
	}

	/** Activates the correct check menu items for this contributor. */
	public void syncMenuItems() {
		// unselect all menu items
		for (MMenuItem item : menuItems.values()) {
			// Every item is cleared first, so palettes closed since the last sync do not stay
			// checked.
			item.setSelected(false);
		}

		// select correct menu items for all palettes opened initially
		for (PalettePanelBase palettePanel : editor.getPalettes().getAllItems()) {
			// Palette ids are the same keys that registerMenuElement derives through getPaletteId.
			MMenuItem item = menuItems.get(palettePanel.getPaletteType().getId());
			if (item != null) {
				item.setSelected(true);
			}
		}
		// listen to the editor's boolean observables
		Map<String, Observable> observables = editor.getObservables();
		for (String key : observables.keySet()) {
			MMenuItem item = menuItems.get(key);
			Observable obs = observables.get(key);
			// Only SimpleObjectProperty observables that hold a Boolean at sync time, and whose
			// key matches a registered check item, are mirrored. Each call replaces the listener
			// added to the property by the previous call.
			if (item != null && obs instanceof SimpleObjectProperty<?> && ((SimpleObjectProperty<?>) obs).getValue() instanceof Boolean) {
				item.setSelected((Boolean) ((SimpleObjectProperty<?>) obs).get());
				ChangeListener<Object> previous = syncListeners.remove(obs);
				if (previous != null) {
					((SimpleObjectProperty<?>) obs).removeListener(previous);
				}
				ChangeListener<Object> listener = (source, oldValue, newValue) -> {
					// The cast requires the property to keep holding Boolean values after the
					// sync.
					item.setSelected((Boolean) newValue);
				};
				syncListeners.put(obs, listener);
				((SimpleObjectProperty<?>) obs).addListener(listener);
			}
		}
	}

	/**
	 * Returns the editor this uses.
	 *
	 * @return the editor
	 */
	public Editor getEditor() {
		return editor;
	}

	/**
	 * Inits the toolbars for this editor.
	 *
	 * @param left The left toolbar.
	 * @param right The right toolbar.
	 */
	public void initToolbars(MenuElementGroup left, NodeGroup right) {
		// The left toolbar is set before the right one, and initialized is set last, so
		// refreshToolbars does nothing until both toolbars exist.
		setLeftToolbar(left);
		setRightToolbar(right);
		UserNoteManager.getInstance().getConnectionStatusController().addListener(teamworkListener);
		initialized = true;
	}

	/**
	 * Sets the left toolbar.
	 *
	 * @param toolbar The toolbar to set.
	 */
	protected void setLeftToolbar(MenuElementGroup toolbar) {
		this.leftToolbar = toolbar;
		// initCheckMenuItems registers every element into leftToolbar, so the field must be
		// assigned before this call.
		initCheckMenuItems();
		leftToolbar.setElementsVisible(false);
	}

	/**
	 * Sets the right toolbar.
	 *
	 * @param toolbar The toolbar to set.
	 */
	protected void setRightToolbar(NodeGroup toolbar) {
		this.rightToolbar = toolbar;
		// addToolbarContents ends in registerNode, which adds to rightToolbar, so the field must
		// be assigned first.
		addToolbarContents();
		rightToolbar.setNodesVisible(false);
	}

	/**
	 * Reloads the toolbars and does it visible.
	 */
	public void reload() {
		// reload shows this contributor's elements and nodes, and refreshToolbars hides them
		// again. Both pass excludedIds to setMenusVisible.
		leftToolbar.setElementsVisible(true);
		rightToolbar.setNodesVisible(true);
		leftToolbar.setMenusVisible(false, excludedIds);
		syncMenuItems();		
		updateGetChangesButton();
		updateUploadButton();	
		updateInviteButton();		
		// Connection state is applied last, so while disconnected it overrides the enabled states
		// computed by the updates above.
		updateButtons(UserNoteManager.getInstance().getConnectionStatusController().isConnected());
	}

	/**
	 * On project changed.
	 */
	public void onProjectChanged(EVCProjectModel model) {
		// Invite and get-changes are hidden first, and the update calls below then decide whether
		// to show them for the new project.
		leftToolbar.setMenusVisible(false, excludedIds);
		if(uploadButton != null){			
			updateUploadButton();				
		}	
		if(inviteButton != null){
			NodeThemes.setVisibleManaged(inviteButton, false);
		}	
		if(getChangesButton != null){			
			NodeThemes.setVisibleManaged(getChangesButton, false);
		}					
		if(viewOnDeviceButton != null) {				
			enableViewOnDeviceButton();
		}
		updateInviteButton();
		enableViewOnDeviceButton();
		updateGetChangesButton();
		updateUploadButton();
	}
	
	/**
	 * Update invite button.
	 */
	private void updateInviteButton() {
		boolean isLocalProject =  Application.instance.getTeamworkManager().getPrototype() == null;
		if(inviteButton != null) {
			Editor e = Application.instance.getEditorManager().getCurrentEditor();			
			NodeThemes.setVisibleManaged(inviteButton, isLocalProject);				
			NodeThemes.setVisibleManaged(inviteButton.getParent(), (inviteButton.getParent().isVisible() || e == this.editor) && isLocalProject);
		}
	}

	/**
	 * Enable view on device button.
	 */
	private void enableViewOnDeviceButton() {
		if(viewOnDeviceButton != null) {					
			viewOnDeviceButton.setDisable(false);
		}				
	}

	/**
	 * Refresh toolbars.
	 */
	public void refreshToolbars(){	
		if (initialized){
			// Before initToolbars the toolbars are null, so the guard keeps this call safe to make
			// early.
			leftToolbar.setElementsVisible(false);
			rightToolbar.setNodesVisible(false);
			leftToolbar.setMenusVisible(true, excludedIds);
		}
	}
	
	/**
	 * Initializes contributed check menu items.
	 */
	protected void initCheckMenuItems() {
		List<MMenuElement> menuElems = Application.instance.getWorkbench().getEditorMenuElements(getEditor());
		for (MMenuElement elem : menuElems){
			if (elem instanceof MHandledMenuItem && ((MHandledMenuItem) elem).getType().equals(ItemType.CHECK)) {
				// The cast chain assumes a DefMenuItemRenderer whose widget wraps a CheckMenuItem;
				// any other renderer or widget throws ClassCastException.
				final WMenuItem temp = ((WMenuItem) ((DefMenuItemRenderer)((MHandledMenuItem) elem).getRenderer()).getWidget((MMenuItem)elem));
				final CheckMenuItem item = (CheckMenuItem) temp.getWidget();
				// show the item's graphic only while it is selected (check items have one on Windows only)
				if (Utils.isWindows()) {
					item.selectedProperty().addListener(new ChangeListener<Boolean>() {
						@Override
						public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
							item.getGraphic().setVisible(newValue);
						}
					});
				}
				// Check items start selected, and syncMenuItems later sets their real state.
				item.setSelected(true);
			}
			// Every element is registered, not only check items.
			registerMenuElement(elem);
		}
	}

	/**
	 * Builds the toolbar contents on the workbench toolbar.
	 */
	protected void addToolbarContents() {
		// The order is left items, then the onToolbarCreated hook, then right items, so the hook
		// sees the left side already built.
		buildLeftItems(Application.instance.getWorkbench().getToolbar());
		onToolbarCreated(Application.instance.getWorkbench().getToolbar());
		buildRightItems(Application.instance.getWorkbench().getToolbar());

	}

	/**
	 * Registers the given node to the rightToolbar. 
	 * @param n the node added.
	 */
	protected void registerNode(Node n) {
		nodes.add(n);
		rightToolbar.addNode(n);
	}

	/**
	 * Registers the given menu element to the hidden leftToolbar. 
	 * @param elem the menu element added.
	 */
	protected void registerMenuElement(MMenuElement elem) {
		leftToolbar.addElement(elem);
		if (elem instanceof MHandledMenuItem && ((MHandledMenuItem) elem).getType().equals(ItemType.CHECK)) {
			// The key is the palette or setting id from getPaletteId, not the command id, so
			// syncMenuItems can look items up by palette id and by observable key. Commands with
			// no mapping give a null key, and HashMap keeps only the last such item under null.
			menuItems.put(getPaletteId(((MHandledMenuItem) elem).getCommand().getElementId()), (MHandledMenuItem) elem);
		} 
	}

	/**
	 * Allows others to edit/execute things
	 * once the toolbar is created.
	 */
	protected void onToolbarCreated(HorizontalToolbar newToolbar){ }

	/** Follows the selection of the editor's new viewer; none by default. */
	public void registerSelectionListener() { }

	/** Follows the canvas shown in the editor's new viewer; none by default. */
	public void registerCanvasListener() { }

	/** Follows the tool mode of the editor's new viewer; none by default. */
	public void registerModeListeners() { }

	/** Implementation will build the left side. */
	protected abstract void buildLeftItems(HorizontalToolbar toolbar);

	/** Implementation will build the right side. */
	protected abstract void buildRightItems(HorizontalToolbar toolbar);

	/**
	 * Adds a toggle button to a list of nodes and the given toggle group.
	 *
	 * @param nodes the nodes.
	 * @param iconName the icon name.
	 * @param group The toggle group to add to.
	 * @param commandStringId the action command.
	 * @return the toggle icon button.
	 */
	protected ToggleIconButton addToggleButton(ArrayList<Node> nodes, String iconName, ToggleGroup group, String commandStringId) {
		ToggleIconButton tb = ComponentFactory.create(ToggleIconButton.class);
		tb.setDefaultStyle(iconName);
		tb.applyTint(TintEffectType.TOOLBAR);
		tb.setToggleGroup(group);
		// bind action to help text and keycombination
		Action action = ActionFactory.bindAction(tb, commandStringId);
		String txt = action.getTooltip();
		if (txt != null) {
			StyledTooltip tf = ComponentFactory.create(StyledTooltip.class);
			tf.setText(txt);
			tb.setTooltip(tf);
		}
		nodes.add(tb);
		registerNode(tb);
		return tb;
	}
	
	/** 
	 * Sets a Tooltip to the given node
	 *
	 * @param n The node.
	 * @param tooltipText The tooltip text.
	 */
	protected void setButtonTooltip(ButtonBase n, String tooltipText) {
		StyledTooltip t = ComponentFactory.create(StyledTooltip.class);
		t.setText(tooltipText);
		// setIgnoreDisableWhenPickNode(true) belongs to a patched JavaFX: OpenJFX has no such switch,
		// so a disabled button shows no tooltip.
		StyledTooltip.install(n, t);
	}
	
	/** Returns this editor's toggle group. Only some contributors use these.*/
	protected ToggleGroup getToggleGroup(){
		// With the null default, contributors that do not override this have no toggle group.
		return null;
	}
	
	/** Returns the contributor's select tool. Only some contributors use these.*/
	protected ArrowMenuToolItem getSelectTool(){
		return null;
	}
	
	/**
	 * Creates the default select-type tool, ready for addChoseTools.
	 *
	 * @param group The toggle group to add to.
	 * @return the arrow menu tool item.
	 */
	protected ArrowMenuToolItem createSelectTool(ToggleGroup group) {		
		ArrowMenuToolItem selectTool = ComponentFactory.create(ArrowMenuToolItem.class);
		selectTool.applyTint(TintEffectType.TOOLBAR);
		selectTool.setImageName(ImageResources.SELECT_ICON.name());
		selectTool.setArrowEnabled(false);
		selectTool.setTooltipEnabled(true);
		selectTool.setOffset(-2, 13);
		selectTool.setToggleGroup(group);
		selectTool.setAutoSelect(true);
		return selectTool;
	}
	
	/**
	 * Provides the list of options in the select tool's menu. Implement if using selectTool.
	 *
	 * @return the chose tools
	 */
	protected List<ChoseToolsEnum> getChoseTools(){
		// The default is empty, so addChoseTools adds nothing unless a subclass overrides this.
		return new ArrayList<ChoseToolsEnum>();
	}
	
	/**
	 * Adds the choose tools to the tool toggle group.
	 *
	 * @param arrowMenuToolItem the arrow menu tool item
	 * @param ChoseTools the chose tools
	 */
	protected void addChoseTools(ArrowMenuToolItem arrowMenuToolItem ,List<ChoseToolsEnum> ChoseTools) {		
  	  	for (ChoseToolsEnum e : ChoseTools){
  	  		Action action = null;
  	  		ActionMenuItem choseToolItem = null;
  	  		// Tools whose command the license does not include are left out of the menu entirely
  	  		// rather than shown disabled.
  	  		if (Application.instance.getPerspective().getActionCommands().contains(e.getActionCommandEnum())){
  	  			action = ActionFactory.createAction(e.getActionCommandEnum().getCommandID());
  	  			choseToolItem = new ActionMenuItem(action.getMenuLabel(), action.getHelpText(), false, action.getKeyCombination(), action);	
  	  			arrowMenuToolItem.addMenuItem(choseToolItem);
  	  			// The tool type is stored in the item node's properties under TOOL_TYPE_KEY for
  	  			// later lookup.
  	  			choseToolItem.getMenuItem().getProperties().put(TOOL_TYPE_KEY, e.getToolType());
  	  		}
		}
  	}
	
	/**
	 * Adds a toggle icon button with an optional tooltip,
	 * marked as teamwork prototype if requested.
	 */
	protected ToggleIconButton addPrototypeToggle(ArrayList<Node> nodes, String tooltip, String iconName, boolean isTeamworkProject) {
		ToggleIconButton tb = ComponentFactory.create(ToggleIconButton.class);
		tb.setDefaultStyle(iconName);
		tb.applyTint(TintEffectType.TOOLBAR);
		if (tooltip != null) {
			setButtonTooltip(tb, tooltip);
		}
		nodes.add(tb);
		if (isTeamworkProject){
			tb.getProperties().put(ParameterKeyType.TEAMWORK_PROTOTYPE, true);	
		}
		registerNode(tb);
		return tb;
	}
	
	/**
	 * Adds a paid button; if the license doesn't include the command,
	 * the button is disabled and gets the paid plans tooltip.
	 *
	 * @param nodes the list of nodes.
	 * @param iconName the icon name.
	 * @param commandStringId the command as a string id.
	 * @return the icon button.
	 */
	protected IconButton addPaidButton(ArrayList<Node> nodes, String iconName, String commandStringId) {
		IconButton tb = addActionButton(nodes, iconName, commandStringId);
		// The button is always added and bound. Without the licensed command it is disabled, and
		// the paid-plans tooltip is installed after any tooltip from the action.
		if (!Application.instance.getPerspective().getActionCommands().contains(Application.instance.getPerspective().findActionByCommandId(commandStringId))) {
			tb.setDisable(true);
			setButtonTooltip(tb, Messages.getMessage(PAID_PLANS_TOOLTIP_KEY));
		}
		return tb;
	}
	
	/**
	 * Adds a paid notification button.
	 *
	 * @param nodes the nodes
	 * @param tooltip the tooltip
	 * @param iconName the icon name
	 * @param commandStringId the command string id
	 * @param isTeamworkProject the is teamwork project
	 * @return the p notification icon button
	 */
	private NotificationIconButton addPaidNotificationButton(ArrayList<Node> nodes, String tooltip, String iconName, String commandStringId, boolean isTeamworkProject) {
		NotificationIconButton tb = addNotificationButton(nodes, tooltip, iconName, isTeamworkProject);
		if (!Application.instance.getPerspective().getActionCommands().contains(Application.instance.getPerspective().findActionByCommandId(commandStringId))) {
			tb.getIcon().setDisable(true);
			setButtonTooltip(tb.getIcon(), Messages.getMessage(PAID_PLANS_TOOLTIP_KEY));
		}
		return tb;
	}
	
	/**
	 * Adds a paid teamwork button.
	 *
	 * @param nodes the nodes
	 * @param tooltip the tooltip
	 * @param iconName the icon name
	 * @param commandStringId the command string id
	 * @param isTeamworkProject the is teamwork project
	 * @return the icon button
	 */
	private IconButton addPaidTeamworkButton(ArrayList<Node> nodes, String tooltip, String iconName, String commandStringId, boolean isTeamworkProject) {
		IconButton tb = addTeamworkButton(nodes, tooltip, iconName, isTeamworkProject);
		if (!Application.instance.getPerspective().getActionCommands().contains(Application.instance.getPerspective().findActionByCommandId(commandStringId))) {
			tb.setDisable(true);
			setButtonTooltip(tb, Messages.getMessage(PAID_PLANS_TOOLTIP_KEY));
		}
		return tb;
	}
	
	/**
	 * Adds an action button, wrapped in a stack pane and bound to the given command.
	 *
	 * @param nodes the nodes
	 * @param iconName the icon name
	 * @param commandStringId the command string id
	 * @return the icon button
	 */
	protected IconButton addActionButton(ArrayList<Node> nodes, String iconName, String commandStringId ) {
		final IconButton tb = ComponentFactory.create(IconButton.class);		
		final StackPane pane = ComponentFactory.create(StackPane.class);		
		// The pane carries the command id under "CLICK_ACTION_ID".
		pane.getProperties().put("CLICK_ACTION_ID", commandStringId);
		pane.getChildren().add(tb);
		tb.addImageStyle(iconName);
		tb.applyTint(TintEffectType.TOOLBAR);
		Action action = ActionFactory.bindAction(tb, commandStringId);
		// Only actions implementing OriginAware record the toolbar as their origin.
		if (action instanceof OriginAware){
			((OriginAware) action).setOrigin(ActionOriginEnum.UI_TOOLBAR);
		}
		String tooltip = action.getTooltip();
		if (tooltip != null) {
			setButtonTooltip(tb, tooltip);
		}		
		// The wrapping pane, not the button, goes into the toolbar, which is why visibility
		// elsewhere is switched through getParent().
		nodes.add(pane);
		registerNode(pane);		
		return tb;
	}

	/**
	 * Adds a notification button.
	 *
	 * @param nodes the nodes
	 * @param tooltip the tooltip
	 * @param iconName the icon name
	 * @param isTeamworkProject the is teamwork project
	 * @return the p notification icon button
	 */
	protected NotificationIconButton addNotificationButton(ArrayList<Node> nodes, String tooltip, String iconName, boolean isTeamworkProject) {		
		final NotificationIconButton tb = ComponentFactory.create(NotificationIconButton.class);		
		final StackPane pane = ComponentFactory.create(StackPane.class);
		pane.getChildren().add(tb);
		tb.getIcon().addImageStyle(iconName);
		tb.getIcon().applyTint(TintEffectType.TOOLBAR);
		if (tooltip != null) {
			setButtonTooltip(tb.getIcon(), tooltip);
		}		
		nodes.add(pane);
		if (isTeamworkProject){
			// The teamwork marker goes on the pane, while addPrototypeToggle puts it on the button
			// itself.
			pane.getProperties().put(ParameterKeyType.TEAMWORK_PROTOTYPE, true);
		}
		registerNode(pane);		
		return tb;
	}
	
	/**
	 * Adds a teamwork button.
	 *
	 * @param nodes the nodes
	 * @param tooltip the tooltip
	 * @param iconName the icon name
	 * @param isTeamworkProject the is teamwork project
	 * @return the icon button
	 */
	protected IconButton addTeamworkButton(ArrayList<Node> nodes, String tooltip, String iconName, boolean isTeamworkProject) {		
		final IconButton tb = ComponentFactory.create(IconButton.class);		
		final StackPane pane = ComponentFactory.create(StackPane.class);
		pane.getChildren().add(tb);
		tb.addImageStyle(iconName);
		tb.applyTint(TintEffectType.TOOLBAR);
		if (tooltip != null) {
			setButtonTooltip(tb, tooltip);
		}		
		nodes.add(pane);
		if (isTeamworkProject){
			pane.getProperties().put(ParameterKeyType.TEAMWORK_PROTOTYPE, true);
		}
		registerNode(pane);		
		return tb;
	}
	
	/**
	 * Creates a new java handler for the given action in an MHandler.
	 *
	 * @param commandEnum The existing ActionCommandEnum for our MCommand
	 */
	protected void registerHandler(ActionCommandEnum commandEnum){		
		MHandler handler = MCommandsFactory.INSTANCE.createHandler();
		MCommand cmd = Application.instance.getWorkbench().getApplication().getCommand(commandEnum.getCommandID());
		handler.setCommand(cmd);
		handler.setElementId(commandEnum.getName());
		// The handler's element id is the enum name, and its object dispatches by the command's
		// element id.
		handler.setObject(new ActionHandler(cmd.getElementId()));
		Application.instance.getWorkbench().getApplication().getHandlers().add(handler);
	}
	
	/**
	 * Adds the view on device button.
	 *
	 * @param nodes the nodes
	 */
	protected void addViewOnDeviceButton(ArrayList<Node> nodes ) {
		viewOnDeviceButton = addActionButton(nodes, ImageResources.SEE_ON_DEVICE_ICON.name(), ActionCommandEnum.VIEW_ON_DEVICE.getCommandID());		
		viewOnDeviceButton.setOnAction( (ActionEvent e) -> {
			// The license is checked on each click; without permission, the upgrade dialog opens
			// instead of the action.
			if (!Application.instance.getPerspective().hasLocalFileSupport()){				
				showUpgradeDialog(ActionCommandEnum.VIEW_ON_DEVICE.getCommandID());
			} else {							
				ViewOnDeviceAction viewOnDevice = new ViewOnDeviceAction();
				if(viewOnDevice.isAvailable()){
					viewOnDevice.executeNow();
				}
			}
		});
	}
	
	/**
	 * Creates the buttons in the next order:
	 * 
	 * Simulate for all: paid, launch prototype
	 * View on Device for all: display connect modal dialog
	 * Invite button for first commit: paid
	 * Upload button for all: paid
	 * Get changes button for first update: paid
	 *
	 * @return the toolbar nodes
	 */
	protected List<Node> buildToolbarNodes() {			
		ArrayList<Node> nodes = new ArrayList<Node>();
				
		addPaidButton(nodes, ImageResources.SIMULATE_ICON.name(), ActionCommandEnum.SIMULATE_PROTOTYPE.getCommandID());
		addViewOnDeviceButton(nodes);
		// Invite and get-changes are marked as teamwork prototype nodes, but upload is not.
		inviteButton = addPaidTeamworkButton(nodes, Messages.getMessage("ShareMenu.InviteUsers"),ImageResources.SHARE_ICON.name(), ActionCommandEnum.TW_ADD_REMOVE_USERS.getCommandID(), true);	
		uploadButton = addPaidTeamworkButton(nodes, Messages.getMessage("ShareMenu.Upload"),ImageResources.UPLOAD_ICON.name(), ActionCommandEnum.TW_COMMIT_ALL.getCommandID(), false);
		getChangesButton = addPaidNotificationButton(nodes, (Messages.getMessage("ShareMenu.GetChanges")), ImageResources.UPDATE_ICON.name(),ActionCommandEnum.TW_UPDATE_ALL.getCommandID(), true);	
		
		// hide the notification while the button is disabled
		getChangesButton.getIcon().disableProperty().addListener((observable, oldValue, newValue)-> {
            NodeThemes.setVisibleManaged(getChangesButton.getBadge(), !(boolean) newValue);
        });
				
		// Invite stays hidden until an upload succeeds or the visibility updates show it.
		NodeThemes.setVisibleManaged(inviteButton, false);

		//setup callbacks
		uploadButton.setOnAction( (ActionEvent e) -> {	//create commit entry
			if (!Application.instance.getPerspective().getActionCommands().contains(ActionCommandEnum.TW_COMMIT_ALL)){				
				showUpgradeDialog(ActionCommandEnum.TW_COMMIT_ALL.getCommandID());
			} else {	
				TeamworkActionBase commit = null;
				// The upload action is only created for projects that are not local.
				if (Application.instance.getTeamworkManager().getPrototype() != null){
					commit = new TeamworkUploadAction();	
					commit.setOrigin(ActionOriginEnum.EDITING);
				}
				if(commit != null && commit.isAvailable()){
					OperationParameters params = new OperationParameters();
					// OMIT_DIALOG set to false keeps the upload dialog.
					params.put(ParameterKeyType.OMIT_DIALOG.name(), false);	
					commit.mergeParams(params);
					ActionStatus result = commit.executeNow();
					// The "CLOSED" event fires after every upload attempt, whether or not it
					// succeeded.
					EditorContext.getInstance().firePropertyChange("CLOSED", null);
					// After a successful upload, the tooltip switches to the upload-changes text
					// and invite becomes visible.
					if (result.isOK()){						
						setButtonTooltip(uploadButton, Messages.getMessage("ShareMenu.UploadChanges"));
						NodeThemes.setVisibleManaged(inviteButton, true);
					}
				}
			}
		});		
		
		getChangesButton.getIcon().setOnAction( (ActionEvent e) -> { //update project				
			if (!Application.instance.getPerspective().getActionCommands().contains(ActionCommandEnum.TW_UPDATE_ALL)){				
				showUpgradeDialog(ActionCommandEnum.TW_UPDATE_ALL.getCommandID());
			} else {		
				SaveFlow updateFlow = new SaveFlow();
				updateFlow.setSilent2(false);
				updateFlow.setOrigin(ActionOriginEnum.EDITING);
				if(updateFlow.isAvailable()){
					updateFlow.executeNow();
				}
			}
		});
		
		inviteButton .setOnAction( e -> {		
			if (!Application.instance.getPerspective().getActionCommands().contains(ActionCommandEnum.TW_ADD_REMOVE_USERS)){				
				showUpgradeDialog(ActionCommandEnum.TW_ADD_REMOVE_USERS.getCommandID());
			} else {		
				SharePrototypeAction uploaded = new SharePrototypeAction();
				uploaded.setOrigin(ActionOriginEnum.EDITING);
				if(uploaded.isAvailable()){
					uploaded.executeNow();
				}
			}
		});

		return nodes;
	}

	/**
	 * Shows the upgrade dialog.
	 *
	 * @param actionCommandId the action command id to show the plans for.
	 */
	protected void showUpgradeDialog(String actionCommandId ){
		// Any command other than view on device gets the share upgrade message and origin.
		boolean viewOnDevice = ActionCommandEnum.VIEW_ON_DEVICE.getCommandID().equals(actionCommandId);		
		UpgradePlanAction upgrade = new UpgradePlanAction(viewOnDevice ? UpgradePlanAction.UpgradeMessageType.VIEW_ON_DEVICE : UpgradePlanAction.UpgradeMessageType.SHARE, viewOnDevice ? ActionOriginEnum.UPGRADEDIALOG_VIEW_DEVICE : ActionOriginEnum.UPGRADEDIALOG_SHARE);			
		upgrade.executeNow();
	}

	private void setUploadDisabled(boolean disabled){
		if (uploadButton != null){
			uploadButton.setDisable(disabled);  
		}
	}
	
	/**
	 * Called when the command stack changes in a teamwork project: the upload button follows the
	 * new local changes.
	 */
	public void onCommandStackChanged() {
		updateUploadButton();
	}

	/**
	 * Update upload button.
	 */
	private void updateUploadButton(){
		// Nothing changes while the project has no prototype.
		if (uploadButton != null && Application.instance.getTeamworkManager().getPrototype() != null){
			boolean isLocalProject = Application.instance.getTeamworkManager().getPrototype() == null;	
			if (!isLocalProject){
				Editor e = Application.instance.getEditorManager().getCurrentEditor();	
				// For projects that are not local, the upload pane is shown only while this
				// contributor's editor is active, and it is disabled while disconnected. For local
				// projects it is always hidden.
				NodeThemes.setVisibleManaged(uploadButton.getParent(), e == this.editor);	
				setUploadDisabled(!UserNoteManager.getInstance().getConnectionStatusController().isConnected());				
			} else {
				NodeThemes.setVisibleManaged(uploadButton.getParent(), false);
			}
		}
	}
	
	
	/**
	 * Updates the enabled state of the buttons for the given connection state.
	 */
	private void updateButtons(boolean connected) {
		if(viewOnDeviceButton != null) {		
			viewOnDeviceButton.setDisable(!connected);
		}
		if (uploadButton != null){
			// When connected, upload and get-changes are re-evaluated instead of being enabled
			// outright, because they depend on more than the connection.
			if (connected){
				updateUploadButton();
			} else {
				setUploadDisabled(true);
			}
		}
		if(inviteButton!=null){			
			inviteButton.setDisable(!connected);	
		}
		if(getChangesButton!=null){		
			if (connected){
				updateGetChangesButton();
			} else {
				getChangesButton.getIcon().setDisable(true);
			}
		}
	}
		
	/**
	 * On start.
	 */
	public void onStart() {

	}

	/**
	 * On stop.
	 */
	public void onStop() {
	}


	/**
	 * On dispose.
	 */
	public void onDispose() {		
		UserNoteManager.getInstance().getConnectionStatusController().removeListener(teamworkListener);
	}

	protected IconButton addHomeButton(List<Node> nodes) {
        final IconButton tb = ComponentFactory.create(IconButton.class);
        tb.applyTint(TintEffectType.TOOLBAR);
		tb.addImageStyle(ImageResources.HOME_ICON.getResourceName());
		tb.setOnAction(e -> {
			OpenControlPanelAction action= new OpenControlPanelAction();
			action.run();
		});

        // A 2px left margin applies when the parent is an HBox.
        HBox.setMargin(tb, new Insets(0, 0, 0, 2));

        StyledTooltip t = ComponentFactory.create(StyledTooltip.class);
		t.setText(Messages.getMessage("MainToolbar.home"));
		tb.setTooltip(t);

        nodes.add(tb);
        registerNode(tb);

        // The home button is always followed by a separator with a 1px left margin.
        Region separator = addSeparator(nodes);
        HBox.setMargin(separator, new Insets(0,0,0,1));
        return tb;
    }

	/**
	 * Adds the separator.
	 *
	 * @param nodes the nodes
	 * @return the region
	 */
	protected Region addSeparator(List<Node> nodes) {
		Region separator = ComponentFactory.create(Region.class);
		separator.getStyleClass().add("toolbar-separator");
        // Setting pref, min and max to the same value pins the separator at 2px wide. Its height
        // is capped at 18.
        separator.setPrefWidth(2);
        separator.setMinWidth(2);
        separator.setMaxWidth(2);
        separator.setMaxHeight(18);
		nodes.add(separator);
		registerNode(separator);

        return separator;
    }

	/**
	 * Checks if given list contains an element of the given type
	 *
	 * @param className The class name to look for
	 * @param obs The list of objects which we will check
	 * @return true, if obs contains at least one className
	 */
	public boolean containsInstanceOf(Class className, List<? extends Object> obs){
		for(Object o : obs){
			// isAssignableFrom makes subclasses of className count as matches. A null element in
			// obs throws NullPointerException.
			if(className.isAssignableFrom(o.getClass())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Gets the palette id that matches the command id.
	 *
	 * @param commandID the command id for the corresponding palette.
	 * @return the palette id.
	 */
	protected String getPaletteId(String commandID) {
		// Palette commands map to palette ids, and view settings map to fixed keys that must match
		// the editor's observable keys for syncMenuItems to mirror them. Unknown commands return
		// null, and a null commandID throws NullPointerException.
		if (commandID.equals(ActionCommandEnum.VIEW_WIDGETS.getCommandID())) {
            return PalettesEnum.WIDGETS.getId();
        }
		if (commandID.equals(ActionCommandEnum.VIEW_PROPERTIES.getCommandID())) {
			return PalettesEnum.PROPERTIES.getId();
		}
		if (commandID.equals(ActionCommandEnum.VIEW_SCREENS.getCommandID())) {
			return PalettesEnum.SCREENS.getId();
		}
		if (commandID.equals(ActionCommandEnum.VIEW_TEMPLATES.getCommandID())) {
			return PalettesEnum.TEMPLATES.getId();
		}
		if (commandID.equals(ActionCommandEnum.VIEW_MASTERS.getCommandID())) {
			return PalettesEnum.MASTERS.getId();
		}
		if (commandID.equals(ActionCommandEnum.VIEW_OUTLINE.getCommandID())) {
			return PalettesEnum.OUTLINE.getId();
		}
		if (commandID.equals(ActionCommandEnum.VIEW_VARIABLES.getCommandID())) {
			return PalettesEnum.VARIABLES.getId();
		}
		if (commandID.equals(ActionCommandEnum.VIEW_CSS.getCommandID())) {
			return PalettesEnum.CSS.getId();
		}
		if (commandID.equals(ActionCommandEnum.VIEW_NAVIGATOR.getCommandID())) {
			return PalettesEnum.NAVIGATOR.getId();
		}
		if (commandID.equals(ActionCommandEnum.VIEW_EVENTS.getCommandID())) {
			return PalettesEnum.EVENTS.getId();
		}
		if (commandID.equals(ActionCommandEnum.VIEW_COMMENTS.getCommandID())) {
			return PalettesEnum.COMMENTS.getId();
		}
		if (commandID.equals(ActionCommandEnum.VIEW_REQUIREMENTS.getCommandID())) {
			return PalettesEnum.REQUIREMENTS.getId();
		}
		if (commandID.equals(ActionCommandEnum.SCENARIO_VIEW_SCENARIOS.getCommandID())) {
			return PalettesEnum.SCENARIOS.getId();
		}
		if (commandID.equals(ActionCommandEnum.SCENARIO_VIEW_SCREENS.getCommandID())) {
			return PalettesEnum.SCENARIOS_SCREENS.getId();
		}
		if (commandID.equals(ActionCommandEnum.VIEW_DATAMASTERS.getCommandID())) {
			return PalettesEnum.DATA_MASTERS.getId();
		}
		if (commandID.equals(ActionCommandEnum.REQUIREMENT_DETAILS.getCommandID())) {
			return PalettesEnum.REQUIREMENT_DETAILS.getId();
		}
		if (commandID.equals(ActionCommandEnum.VIEW_RULERS.getCommandID())) {
			return "show_rulers";
		}
		if (commandID.equals(ActionCommandEnum.VIEW_GRID.getCommandID())) {
			return "show_canvas_grid";
		}
		if (commandID.equals(ActionCommandEnum.VIEW_DEVICE_BORDERS.getCommandID())) {
			return "show_devices";
		}
		if (commandID.equals(ActionCommandEnum.FADE_TEMPLATE_COMPONENTS.getCommandID())) {
			return "fade_template_elements";
		}
		if (commandID.equals(ActionCommandEnum.VIEW_COMPONENTS_MARKED_AS_HIDDEN.getCommandID())) {
			return "show_components_marked_as_hidden";
		}
		if (commandID.equals(ActionCommandEnum.SNAP_TO_GEOMETRY.getCommandID())) {
			return "snap_to_geometry";
		}
		if (commandID.equals(ActionCommandEnum.SNAP_TO_GRID.getCommandID())) {
			return "snap_to_grid";
		}
		if (commandID.equals(ActionCommandEnum.VIEW_HIDDEN_MARKER.getCommandID())) {
			return "hidden_marker";
		}
		if (commandID.equals(ActionCommandEnum.VIEW_EVENT_MARKER.getCommandID())) {
			return "event_marker";
		}		
		if (commandID.equals(ActionCommandEnum.VIEW_PIN_MARKER.getCommandID())) {
			return "pin_marker";
		}
		if (commandID.equals(ActionCommandEnum.VIEW_COMMENT_MARKER.getCommandID())) {
			return "comment_marker";
		}
		if (commandID.equals(ActionCommandEnum.VIEW_REQUIREMENT_MARKER.getCommandID())) {
			return "requirement_marker";
		}
		if (commandID.equals(ActionCommandEnum.VIEW_LOCK_MARKER.getCommandID())) {
			return "lock_marker";
		}		
		if (commandID.equals(ActionCommandEnum.PREVIEW_MODE.getCommandID())) {
			return "preview_mode";
		}	
		if (commandID.equals(ActionCommandEnum.VIEW_MISSING_FONTS_MARKER.getCommandID())) {
			return "missing_fonts_marker";
		}	
		if (commandID.equals(ActionCommandEnum.VIEW_OVERRIDE_MARKER.getCommandID())) {
			return "override_marker";
		}	
		
		return null;
	}
}
