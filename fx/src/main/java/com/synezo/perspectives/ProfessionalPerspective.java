/*
 * Describes the professional application perspective. It reports the PROFESSIONAL type, answers a
 * long set of feature queries with constants, and extends the inherited command lists. Each init
 * override first calls its base version and then appends its own entries to the protected
 * collections actionCommands, menuCommandIds, contextMenuCommandIds and creationModelTypes.
 * Because of that order, the inherited entries are added before the entries from this class. The
 * constructor runs the inherited initialize(). The feature flags are constants, so their answers
 * do not depend on construction order.
 */
package com.synezo.perspectives;

import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.WidgetsToolEnum;

public class ProfessionalPerspective extends ApplicationPerspective {
    public ProfessionalPerspective() {
        this.initialize();
    }
    
    /**
     * Identifies this perspective as PROFESSIONAL, independent of any of the feature flags below.
     */
    @Override
    public ApplicationPerspectiveType getPerspectiveType() {
        return ApplicationPerspectiveType.PROFESSIONAL;
    }
    
    @Override
    public boolean isReadOnly() { return true; }
    
    @Override
    public boolean hasRequirements() { return true; }
    
    @Override
    public boolean hasScenarios() { return true; }
    
    @Override
    protected void initFileActions() {
        super.initFileActions();
    
        // hasWidgets() returns true in this class, so EXPORT_TO_HTML is added here unless a
        // subclass overrides hasWidgets() to return false.
        if(hasWidgets()) {  
            actionCommands.add(ActionCommandEnum.EXPORT_TO_HTML);
        }
    
        // The remaining file actions are added unconditionally, after the inherited ones and the
        // optional HTML export.
        actionCommands.add(ActionCommandEnum.VIEW_ON_DEVICE);
        actionCommands.add(ActionCommandEnum.MANAGE_LIBRARIES);
        actionCommands.add(ActionCommandEnum.DOWNLOAD_LIBRARY);
        actionCommands.add(ActionCommandEnum.NEW_WIDGET_LIBRARY);
        actionCommands.add(ActionCommandEnum.COMMIT_ALL_SHARED_LIBRARIES);
        actionCommands.add(ActionCommandEnum.UPDATE_ALL_SHARED_LIBRARIES);
        actionCommands.add(ActionCommandEnum.IMPORT_PROTOTYPE);
        actionCommands.add(ActionCommandEnum.EXPORT_TO_DOCX);
        actionCommands.add(ActionCommandEnum.EXPORT_CUSTOM_DOC);
        actionCommands.add(ActionCommandEnum.EXPORT_PROTOTYPE);
        actionCommands.add(ActionCommandEnum.REQUIREMENTS_CONFIGURATION);
    }
    
    @Override
    protected void initArrangeActions() {
        super.initArrangeActions();
        actionCommands.add(ActionCommandEnum.GROUP_IN_DYNAMIC_PANEL);
        actionCommands.add(ActionCommandEnum.GROUP_IN_MASTER);
    }
    
    @Override
    protected void initViewMarkerActions() {
        super.initViewMarkerActions();
        actionCommands.add(ActionCommandEnum.FADE_TEMPLATE_COMPONENTS);
    }
    
    @Override
    protected void initMenuCommandIds() {
        super.initMenuCommandIds();
        // Adds the plug-in menu id after the inherited menu ids.
        menuCommandIds.add(PerspectiveMenuEnum.PLUGINS.getCommandID());
    }
    
    @Override
    protected void initOptionalActions() {
        super.initOptionalActions();
        
        // Optional actions are appended in three groups in this order: first plug-in install and
        // coding, then Jira, then TFS, each integration listing config before import and export.
        actionCommands.add(ActionCommandEnum.INSTALL_PLUG_IN);
        actionCommands.add(ActionCommandEnum.CODE_YOUR_OWN_PLUG_IN);
        
        actionCommands.add(ActionCommandEnum.JIRA_CONFIG);
        actionCommands.add(ActionCommandEnum.JIRA_IMPORT);
        actionCommands.add(ActionCommandEnum.JIRA_EXPORT);
        
        actionCommands.add(ActionCommandEnum.TFS_CONFIG);
        actionCommands.add(ActionCommandEnum.TFS_IMPORT);
        actionCommands.add(ActionCommandEnum.TFS_EXPORT);
    }
    
    @Override
    protected void initHelpActions() {
        super.initHelpActions();
        // The two help actions are decided independently. Maintenance renewal appears only when
        // the license date is missing, and support contact appears whenever the license is not
        // restricted, so either, both or neither may be added.
        if (isLicenseDateMissing()) {
            actionCommands.add(ActionCommandEnum.RENEW_MAINTENANCE);
        }
        if (!isLicenseRestricted()) {
            actionCommands.add(ActionCommandEnum.CONTACT_CLIENT_SUPPORT);
        }
    }
    
    @Override
    protected void initCreationActions() {
        super.initCreationActions();
        // Hotspot and dynamic panel creation correspond to the HOTSPOT and DYNAMIC_PANEL widget
        // types that initCreationModelTypes makes creatable.
        actionCommands.add(ActionCommandEnum.NEW_HOTSPOT);
        actionCommands.add(ActionCommandEnum.NEW_DYNAMIC_PANEL);
        actionCommands.add(ActionCommandEnum.REQUIREMENT_DETAILS);
    }
    
    @Override
    protected void initContextMenuCommandIds() {
        super.initContextMenuCommandIds();
        // Widget edit, content edit, save and remove entries come after the inherited context menu
        // ids, followed by tab duplication and then the library and legend action groups.
        contextMenuCommandIds.add(PerspectiveMenuEnum.EDIT_WIDGET.getCommandID());
        contextMenuCommandIds.add(PerspectiveMenuEnum.EDIT_WIDGET_CONTENT.getCommandID());
        contextMenuCommandIds.add(PerspectiveMenuEnum.SAVE_WIDGET.getCommandID());
        contextMenuCommandIds.add(PerspectiveMenuEnum.REMOVE_WIDGET.getCommandID());
        
        contextMenuCommandIds.add(PerspectiveMenuEnum.DUPLICATE_TAB.getCommandID());
        
        contextMenuCommandIds.add(PerspectiveMenuEnum.USER_WIDGET_LIBRARY_ACTIONS.getCommandID());
        contextMenuCommandIds.add(PerspectiveMenuEnum.LEGEND_ACTIONS.getCommandID());
    }
    
    @Override
    protected void initCreationModelTypes() {
        super.initCreationModelTypes();
        
        // Eleven widget types become creatable in addition to the inherited ones; each entry is
        // the type taken from the WidgetsToolEnum constant, not the constant itself.
        creationModelTypes.add(WidgetsToolEnum.HOTSPOT.getType());
        creationModelTypes.add(WidgetsToolEnum.TABLE.getType());
        creationModelTypes.add(WidgetsToolEnum.TEXT_TABLE.getType());
        creationModelTypes.add(WidgetsToolEnum.DYNAMIC_CONTENT.getType());
        creationModelTypes.add(WidgetsToolEnum.DYNAMIC_PANEL.getType());
        creationModelTypes.add(WidgetsToolEnum.DATA_LIST.getType());
        creationModelTypes.add(WidgetsToolEnum.DATA_GRID.getType());
        creationModelTypes.add(WidgetsToolEnum.HTML.getType());
        creationModelTypes.add(WidgetsToolEnum.URL.getType());
        creationModelTypes.add(WidgetsToolEnum.DOCUMENT.getType());
        creationModelTypes.add(WidgetsToolEnum.HTML_WEBSITE.getType());
    }

    /**
     * From here on, each override answers one feature query with a fixed constant.
     */
    @Override
    public boolean hasCommenting() { return true; }
    
    @Override
    public boolean hasComments() { return true; }
    
    @Override
    public boolean hasRequirementMarker() { return true; }
    
    @Override
    public boolean hasScenarioSupport() { return true; }
    
    @Override
    public boolean hasTemplates() { return true; }

    @Override
    public boolean hasDataMasters() { return true; }

    @Override
    public boolean hasEvents() { return true; }
    
    @Override
    public boolean hasCloud() { return true; }
    
    @Override
    public boolean isCollaborative() { return true; }
    
    @Override
    public boolean hasLocalFileSupport() { return true; }
    
    @Override
    public boolean hasMasters() { return true; }

    @Override
    public boolean hasDataLists() { return true; }
    
    @Override
    public boolean hasVariables() { return true; }

    @Override
    public boolean hasPin() { return true; }
    
    @Override
    public boolean hasExport() { return true; }

    @Override
    public boolean isPremium() { return true; }

    @Override
    public boolean hasImport() { return true; }    
    
    /**
     * Prototype sharing is one of four capabilities reported absent here, along with preview mode,
     * documents and plug-in support; every other boolean query in this class returns true.
     */
    @Override
    public boolean hasPrototypeSharing() { return false; }
    
    @Override
    public boolean hasVersionHistory() { return true; }
    
    @Override
    public boolean hasLicenseInfo() { return true; }
    
    @Override
    public boolean hasUserManagement() { return true; }
    
    @Override
    public boolean hasPreviewMode() { return false; }
    
    @Override
    public boolean hasPanels() { return true; }
    
    @Override
    public boolean hasTreeNodes() { return true; } 
    
    @Override
    public boolean hasMenus() { return true; } 
    
    @Override
    public boolean hasDesignTools() { return true; } 
    
    @Override
    public boolean hasAdvancedSettings() { return true; } 
    
    /**
     * Also consulted by initFileActions to decide whether to add the HTML export action.
     */
    @Override
    public boolean hasWidgets() { return true; } 
    
    @Override
    public boolean hasUpdates() { return true; } 
    
    @Override
    public boolean hasTutorials() { return true; } 
    
    @Override
    public boolean hasLinks() { return true; } 

    @Override
    public boolean hasDocuments() { return false; }
    
    @Override
    public boolean hasPluginSupport() { return false; }
    
    @Override
    public boolean hasSnapping() { return true; }

    @Override
    public boolean hasGroups() { return true; }
    
    @Override
    public boolean hasRulers() { return true; }

    @Override
    public boolean hasSaveAs() { return true; }  
}
