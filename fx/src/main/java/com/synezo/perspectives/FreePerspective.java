/*
 * Answers every feature query of the free plan with a fixed value, so the set of enabled features
 * never depends on license data. Of the overrides, only isReadOnly, hasCloud, isPremium,
 * hasImport, hasPrototypeSharing, hasUserManagement and hasPreviewMode return true, and all others
 * return false. The constructor calls the inherited initialize() once. Whatever initialize
 * consults through these overrides therefore sees the same constant answers during construction as
 * afterwards.
 */
package com.synezo.perspectives;

/**
 * Perspective of the free plan, with a fixed set of features.
 */
public class FreePerspective extends ApplicationPerspective {

    /**
     * Always reports FREE, independent of any plan name, unlike the licensed perspective, which
     * parses its type from a name.
     */
    @Override
    public ApplicationPerspectiveType getPerspectiveType() {
        return ApplicationPerspectiveType.FREE;
    }

    /**
     * The class declares no fields, so running initialize from the constructor is unaffected by
     * subclass field initialization order; each override it may reach already returns its final
     * constant.
     */
    public FreePerspective() {
        initialize();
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
    public boolean hasCommenting() {
        return false;
    }

    @Override
    public boolean hasComments() {
        return false;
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
        return false;
    }

    @Override
    public boolean hasEvents() {
        return false;
    }

    /**
     * Cloud access is on even though collaboration, local files, export and save-as are all off,
     * so a free user works only through the cloud path.
     */
    @Override
    public boolean hasCloud() {
        return true;
    }

    @Override
    public boolean isCollaborative() {
        return false;
    }

    @Override
    public boolean hasLocalFileSupport() {
        return false;
    }

    @Override
    public boolean hasMasters() {
        return false;
    }

    @Override
    public boolean hasDataLists() {
        return false;
    }

    @Override
    public boolean hasVariables() {
        return false;
    }

    @Override
    public boolean hasPin() {
        return false;
    }

    @Override
    public boolean hasExport() {
        return false;
    }

    @Override
    public boolean isPremium() {
        return true;
    }

    /**
     * Import, prototype sharing, user management and preview mode are the only capabilities
     * enabled besides read-only, cloud and premium; changing any of these booleans changes what
     * initialize enables for the free plan.
     */
    @Override
    public boolean hasImport() {
        return true;
    }

    @Override
    public boolean hasPrototypeSharing() {
        return true;
    }

    @Override
    public boolean hasVersionHistory() {
        return false;
    }

    @Override
    public boolean hasUserManagement() {
        return true;
    }

    @Override
    public boolean hasLicenseInfo() {
        return false;
    }

    @Override
    public boolean hasPreviewMode() {
        return true;
    }

    @Override
    public boolean hasPanels() {
        return false;
    }

    @Override
    public boolean hasTreeNodes() {
        return false;
    }

    @Override
    public boolean hasMenus() {
        return false;
    }

    @Override
    public boolean hasDesignTools() {
        return false;
    }

    @Override
    public boolean hasAdvancedSettings() {
        return false;
    }

    @Override
    public boolean hasWidgets() {
        return false;
    }

    @Override
    public boolean hasUpdates() {
        return false;
    }

    @Override
    public boolean hasTutorials() {
        return false;
    }

    @Override
    public boolean hasLinks() {
        return false;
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
        return false;
    }

    @Override
    public boolean hasRulers() {
        return false;
    }

    /**
     * Returns a constant false, whereas the licensed perspective derives save-as from its feature
     * list and the enterprise plan.
     */
    @Override
    public boolean hasSaveAs() {
        return false;
    }
}
