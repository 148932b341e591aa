/*
 * Defines the Standard perspective as a set of fixed feature flags plus additions to the inherited
 * action, context-menu and creation lists. Each init override calls its super version first and
 * then appends its own entries to collections owned by ApplicationPerspective. Some additions
 * depend on other answers: initFileActions checks hasMenus, which is false here, and
 * initHelpActions checks the inherited license state.
 */
package com.synezo.perspectives;

import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.WidgetsToolEnum;

/**
 * The Class StandardPerspective.
 *
 */
public class StandardPerspective extends ApplicationPerspective{
	
	/**
	 * initialize() is inherited. Any override of this class that it reaches runs before a subclass
	 * constructor body, so such overrides must not rely on subclass fields.
	 */
	public StandardPerspective() {
		this.initialize();
	}

	@Override
	public ApplicationPerspectiveType getPerspectiveType() {
		return ApplicationPerspectiveType.STANDARD;
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public boolean hasRequirements() {
		return false;
	}

	@Override
	public boolean hasScenarios() {
		return false;
	}	

	@Override
	protected void initFileActions() {		
		// Super runs first, so the inherited file actions are present before these are appended.
		super.initFileActions();
		// hasMenus() returns false in this class, so EXPORT_TO_HTML is added only if a subclass
		// overrides hasMenus to return true.
		if(this.hasMenus()){
			this.actionCommands.add(ActionCommandEnum.EXPORT_TO_HTML);
		}		
		// The remaining file actions are added unconditionally.
		this.actionCommands.add(ActionCommandEnum.VIEW_ON_DEVICE);		
		this.actionCommands.add(ActionCommandEnum.MANAGE_LIBRARIES);
		this.actionCommands.add(ActionCommandEnum.DOWNLOAD_LIBRARY);
		this.actionCommands.add(ActionCommandEnum.NEW_WIDGET_LIBRARY);
		this.actionCommands.add(ActionCommandEnum.COMMIT_ALL_SHARED_LIBRARIES);
		this.actionCommands.add(ActionCommandEnum.UPDATE_ALL_SHARED_LIBRARIES);		
	}		

	@Override
	protected void initArrangeActions() {
		super.initArrangeActions();
		// The inherited arrange actions are kept, and only grouping into a dynamic panel is added.
		this.actionCommands.add(ActionCommandEnum.GROUP_IN_DYNAMIC_PANEL);
	}
	
	@Override
	protected void initViewMarkerActions() {
		// Only delegates, so the marker actions are the same as the inherited ones.
		super.initViewMarkerActions();
	}

	@Override
	protected void initOptionalActions() {
		// Only delegates, so the optional actions are the same as the inherited ones.
		super.initOptionalActions();		
	}

	@Override
	protected void initHelpActions() {
		super.initHelpActions();
		// The two checks are independent. Both help actions, either one, or neither may be added,
		// depending on the inherited license state.
		if(this.isLicenseDateMissing()){
			this.actionCommands.add(ActionCommandEnum.RENEW_MAINTENANCE);
		}
		if(!this.isLicenseRestricted()){
			this.actionCommands.add(ActionCommandEnum.CONTACT_CLIENT_SUPPORT);
		}	
	}	

	@Override
	protected void initCreationActions() {
		super.initCreationActions();
		// Adds creation commands for the hotspot and dynamic panel tools, which are also listed in
		// initCreationModelTypes.
		this.actionCommands.add(ActionCommandEnum.NEW_HOTSPOT);
		this.actionCommands.add(ActionCommandEnum.NEW_DYNAMIC_PANEL);		
	}	

	@Override
	protected void initContextMenuCommandIds() {
		super.initContextMenuCommandIds();		
		// Each id is the enum label plus .command, so EDIT_WIDGET gives EditWidget.command.
		this.contextMenuCommandIds.add(PerspectiveMenuEnum.EDIT_WIDGET.getCommandID());
		this.contextMenuCommandIds.add(PerspectiveMenuEnum.EDIT_WIDGET_CONTENT.getCommandID());
		this.contextMenuCommandIds.add(PerspectiveMenuEnum.SAVE_WIDGET.getCommandID());
		this.contextMenuCommandIds.add(PerspectiveMenuEnum.REMOVE_WIDGET.getCommandID());
		this.contextMenuCommandIds.add(PerspectiveMenuEnum.DUPLICATE_TAB.getCommandID());
		this.contextMenuCommandIds.add(PerspectiveMenuEnum.USER_WIDGET_LIBRARY_ACTIONS.getCommandID());
		this.contextMenuCommandIds.add(PerspectiveMenuEnum.LEGEND_ACTIONS.getCommandID());
	}	

	@Override
	protected void initCreationModelTypes() {
		super.initCreationModelTypes();			
		// Stores the model type each tool reports, not the tool constant itself.
		this.creationModelTypes.add(WidgetsToolEnum.HOTSPOT.getType());
		this.creationModelTypes.add(WidgetsToolEnum.TABLE.getType());
		this.creationModelTypes.add(WidgetsToolEnum.TEXT_TABLE.getType());
		this.creationModelTypes.add(WidgetsToolEnum.DYNAMIC_CONTENT.getType());
		this.creationModelTypes.add(WidgetsToolEnum.DYNAMIC_PANEL.getType());
		this.creationModelTypes.add(WidgetsToolEnum.DATA_LIST.getType());
		this.creationModelTypes.add(WidgetsToolEnum.DATA_GRID.getType());
		this.creationModelTypes.add(WidgetsToolEnum.HTML.getType());
		this.creationModelTypes.add(WidgetsToolEnum.URL.getType());
		this.creationModelTypes.add(WidgetsToolEnum.DOCUMENT.getType());
		this.creationModelTypes.add(WidgetsToolEnum.HTML_WEBSITE.getType());		
	}

	@Override
	public boolean hasCommenting() {
		return true;
	}

	@Override
	public boolean hasComments() {
		return true;
	}

	@Override
	public boolean hasRequirementMarker() {
		return false;
	}

	@Override
	public boolean hasScenarioSupport() {
		return false;
	}

	@Override
	public boolean hasTemplates() {
		return false;
	}

	@Override
	public boolean hasDataMasters() {
		return true;
	}

	@Override
	public boolean hasEvents() {
		return true;
	}

	@Override
	public boolean hasCloud() {
		return true;
	}	

	@Override
	public boolean isCollaborative() {
		return true;
	}

	@Override
	public boolean hasLocalFileSupport() {
		return true;
	}
	
	@Override
	public boolean hasMasters() {
		return false;
	}
	
	@Override
	public boolean hasDataLists() {
		return true;
	}
	
	@Override
	public boolean hasVariables() {
		return true;
	}

	@Override
	public boolean hasPin() {
		return true;
	}

	@Override
	public boolean hasExport() {
		return true;
	}

	/**
	 * The premium flag is fixed to true and does not depend on the license checks used in
	 * initHelpActions.
	 */
	@Override
	public boolean isPremium() {		
		return true;
	}

	@Override
	public boolean hasImport() {
		return true;
	}

	@Override
	public boolean hasPrototypeSharing() {
		return false;
	}

	@Override
	public boolean hasVersionHistory() {
		return true;
	}

	@Override
	public boolean hasLicenseInfo() {
		return true;
	}

	@Override
	public boolean hasUserManagement() {
		return true;
	}
	
	@Override
	public boolean hasPreviewMode() {
		return false;
	}

	@Override
	public boolean hasPanels() {
		return true;
	}

	@Override
	public boolean hasDesignTools() {
		return true;
	}

	@Override
	public boolean hasWidgets() {
		return true;
	}

	@Override
	public boolean hasTutorials() {		
		return true;
	}

	@Override
	public boolean hasTreeNodes() {
		return false;
	}

	/**
	 * This value also controls initFileActions. Changing it to true adds EXPORT_TO_HTML to the
	 * file actions.
	 */
	@Override
	public boolean hasMenus() {
		return false;
	}	
	
	@Override
	public boolean hasLinks() {
		return false;
	}	

	@Override
	public boolean hasAdvancedSettings() {		
		return true;
	}

	@Override
	public boolean hasUpdates() {
		return true;
	}

	@Override
	public boolean hasDocuments() {
		return false;
	}

	@Override
	public boolean hasPluginSupport() {		
		return false;
	}

	@Override
	public boolean hasSnapping() {
		return false;
	}

	@Override
	public boolean hasGroups() {
		return true;
	}

	@Override
	public boolean hasRulers() {
		return false;
	}

	/**
	 * Save As is offered even though the perspective reports itself as read-only.
	 */
	@Override
	public boolean hasSaveAs() {
		return true;
	}
}
