/*
 * Derives the application's enabled features from a licensed plan's feature list. The list arrives
 * as a string of 1-based FeatureType indices, and most has/is queries test membership in it. The
 * public constructor builds the current plan, then one nested perspective per entry of allPlans,
 * keyed by parsed plan type, and only then calls initialize, whose init hooks are overridden here
 * to add actions, menu IDs and creation types when the matching queries pass. The nested
 * perspectives never initialize and keep an empty plan map. resolvePerspectiveType uses them to
 * find the cheapest plan passing a check, and hasSaveAs and isCollaborative consult the enterprise
 * entry.
 */
package com.synezo.perspectives;

import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.WidgetsToolEnum;
import com.synezo.server.model.user.FeatureType;
import com.synezo.utils.logs.AppLoggers;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Perspective whose available features are given by the feature list of a licensed plan.
 */
public class LicensedPerspective extends ApplicationPerspective {

    /**
     * Filled only by the private constructor from the parsed string; as a set, repeated indices
     * collapse to one feature.
     */
    private Set<FeatureType> features = new HashSet<>();
    private ApplicationPerspectiveType planType;

    /**
     * Left empty in every nested perspective, which is how hasSaveAs and isCollaborative tell the
     * top-level perspective from a nested one.
     */
    private Map<ApplicationPerspectiveType, LicensedPerspective> plansByType = new EnumMap<>(ApplicationPerspectiveType.class);

    /**
     * Matches case-insensitively through toLowerCase, and any unrecognised name falls back to
     * FREE, so "Enterprise" gives ENTERPRISE while "basic" gives FREE; a null name throws
     * NullPointerException.
     */
    private ApplicationPerspectiveType parsePlanType(String planName) {
        switch (planName.toLowerCase()) {
            case "trial":
                return ApplicationPerspectiveType.TRIAL;
            case "free":
                return ApplicationPerspectiveType.FREE;
            case "standard":
                return ApplicationPerspectiveType.STANDARD;
            case "professional":
                return ApplicationPerspectiveType.PROFESSIONAL;
            case "enterprise":
                return ApplicationPerspectiveType.ENTERPRISE;
            default:
                return ApplicationPerspectiveType.FREE;
        }
    }

    /**
     * Creates the perspective of the given plan and one perspective for each plan in {@code allPlans},
     * which maps plan names to their features strings.
     */
    public LicensedPerspective(String planName, String features, Map<String, String> allPlans) {
        // The private constructor sets planType and the feature set before the plan map is built.
        this(planName, features);

        // Entries are processed in key-set order; two names parsing to the same type, such as
        // "free" and an unknown name, leave only the later one in the map.
        for (String plan : allPlans.keySet()) {
            ApplicationPerspectiveType type = parsePlanType(plan);
            plansByType.put(type, new LicensedPerspective(plan, allPlans.get(plan)));
        }

        // Called only after plansByType is complete, so anything initialize reaches that reads the
        // map sees every plan.
        initialize();
    }

    /**
     * Parse the features from the specified features string containing feature type numbers that represent the
     * indices of the corresponding feature types as defined in {@link FeatureType}.
     * <p>
     * The features string has the format: [1, 7]
     * <p>
     * . The first feature has the index 1. The brackets are optional.
     *
     * @param features a string identifying the permissions
     */
    private LicensedPerspective(String planName, String features) {
        planType = parsePlanType(planName);

        // The parameter shadows the field, so this rebinds only the local string; every bracket is
        // removed wherever it appears.
        features = features.replaceAll("[\\[\\]]", "");
        String[] featureArray = features.split(",");
        for (String feature : featureArray) {
            // Converts the 1-based index to 0-based; for "[1, 7]" the pieces "1" and " 7" become 0
            // and 6 after trimming.
            int value = Integer.parseInt(feature.trim()) - 1;
            // Indexes FeatureType by declaration order: an input of 0 or one above the constant
            // count throws ArrayIndexOutOfBoundsException, and an empty string throws
            // NumberFormatException.
            this.features.add(FeatureType.values()[value]);
        }
    }

    /**
     * @return the type of the plan of this perspective
     */
    @Override
    public ApplicationPerspectiveType getPerspectiveType() {
        return planType;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public boolean hasRequirements() {
        return features.contains(FeatureType.REQUIREMENTS);
    }

    @Override
    public boolean hasScenarios() {
        return features.contains(FeatureType.SCENARIOS);
    }

    @Override
    protected void initFileActions() {
        // The superclass adds its base actions first; each check below only appends to that list.
        super.initFileActions();
        if (hasWidgets()) {
            actionCommands.add(ActionCommandEnum.EXPORT_TO_HTML);
        }
        if (hasLocalFileSupport()) {
            actionCommands.add(ActionCommandEnum.VIEW_ON_DEVICE);
        }
        if (hasAdvancedSettings()) {
            actionCommands.add(ActionCommandEnum.MANAGE_LIBRARIES);
            actionCommands.add(ActionCommandEnum.DOWNLOAD_LIBRARY);
            actionCommands.add(ActionCommandEnum.NEW_WIDGET_LIBRARY);
            actionCommands.add(ActionCommandEnum.COMMIT_ALL_SHARED_LIBRARIES);
            actionCommands.add(ActionCommandEnum.UPDATE_ALL_SHARED_LIBRARIES);
        }
        // Since planType only comes from parsePlanType, this adds the import action for TRIAL,
        // PROFESSIONAL and ENTERPRISE.
        if (!(planType.equals(ApplicationPerspectiveType.FREE)
                || planType.equals(ApplicationPerspectiveType.STANDARD))) {
            actionCommands.add(ActionCommandEnum.IMPORT_PROTOTYPE);
        }
        // hasUpdates tests CUSTOMIZED_DOCUMENT_GENERATION, so that single feature governs all
        // three export actions.
        if (hasUpdates()) {
            actionCommands.add(ActionCommandEnum.EXPORT_TO_DOCX);
            actionCommands.add(ActionCommandEnum.EXPORT_CUSTOM_DOC);
            actionCommands.add(ActionCommandEnum.EXPORT_PROTOTYPE);
        }
        if (hasRequirementMarker()) {
            actionCommands.add(ActionCommandEnum.REQUIREMENTS_CONFIGURATION);
        }
    }

    @Override
    protected void initArrangeActions() {
        super.initArrangeActions();
        if (hasPanels()) {
            actionCommands.add(ActionCommandEnum.GROUP_IN_DYNAMIC_PANEL);
        }
        if (hasMasters()) {
            actionCommands.add(ActionCommandEnum.GROUP_IN_MASTER);
        }
    }

    @Override
    protected void initViewMarkerActions() {
        super.initViewMarkerActions();
        if (hasTemplates()) {
            actionCommands.add(ActionCommandEnum.FADE_TEMPLATE_COMPONENTS);
        }
    }

    @Override
    protected void initMenuCommandIds() {
        super.initMenuCommandIds();
        // Tests PLUGINS directly, the same feature hasRulers checks, rather than going through
        // hasPluginSupport, which tests SAML.
        if (features.contains(FeatureType.PLUGINS)) {
            menuCommandIds.add(PerspectiveMenuEnum.PLUGINS.getCommandID());
        }
    }

    @Override
    protected void initOptionalActions() {
        super.initOptionalActions();
        if (features.contains(FeatureType.PLUGINS)) {
            actionCommands.add(ActionCommandEnum.INSTALL_PLUG_IN);
            actionCommands.add(ActionCommandEnum.CODE_YOUR_OWN_PLUG_IN);
            actionCommands.add(ActionCommandEnum.JIRA_CONFIG);
            actionCommands.add(ActionCommandEnum.JIRA_IMPORT);
            actionCommands.add(ActionCommandEnum.JIRA_EXPORT);
            actionCommands.add(ActionCommandEnum.TFS_CONFIG);
            actionCommands.add(ActionCommandEnum.TFS_IMPORT);
            actionCommands.add(ActionCommandEnum.TFS_EXPORT);
        }
    }

    @Override
    protected void initHelpActions() {
        super.initHelpActions();
        // Both license checks are inherited, so these help entries follow license state rather
        // than the feature set.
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
        if (hasPanels()) {
            actionCommands.add(ActionCommandEnum.NEW_HOTSPOT);
            actionCommands.add(ActionCommandEnum.NEW_DYNAMIC_PANEL);
        }
        if (hasRequirementMarker()) {
            actionCommands.add(ActionCommandEnum.REQUIREMENT_DETAILS);
        }
    }

    @Override
    protected void initContextMenuCommandIds() {
        super.initContextMenuCommandIds();
        // Every non-FREE type, TRIAL included, gets the widget-editing context commands,
        // regardless of its feature list.
        if (!planType.equals(ApplicationPerspectiveType.FREE)) {
            contextMenuCommandIds.add(PerspectiveMenuEnum.EDIT_WIDGET.getCommandID());
            contextMenuCommandIds.add(PerspectiveMenuEnum.EDIT_WIDGET_CONTENT.getCommandID());
            contextMenuCommandIds.add(PerspectiveMenuEnum.SAVE_WIDGET.getCommandID());
            contextMenuCommandIds.add(PerspectiveMenuEnum.REMOVE_WIDGET.getCommandID());
            contextMenuCommandIds.add(PerspectiveMenuEnum.DUPLICATE_TAB.getCommandID());
            contextMenuCommandIds.add(PerspectiveMenuEnum.USER_WIDGET_LIBRARY_ACTIONS.getCommandID());
            contextMenuCommandIds.add(PerspectiveMenuEnum.LEGEND_ACTIONS.getCommandID());
        }
    }

    @Override
    protected void initCreationModelTypes() {
        super.initCreationModelTypes();
        // The hotspot creation type needs EVENTS, while the NEW_HOTSPOT action in
        // initCreationActions needs DYNAMIC_PANELS; the two can be enabled independently.
        if (hasEvents()) {
            creationModelTypes.add(WidgetsToolEnum.HOTSPOT.getType());
        }
        if (hasPanels()) {
            creationModelTypes.add(WidgetsToolEnum.DYNAMIC_CONTENT.getType());
            creationModelTypes.add(WidgetsToolEnum.DYNAMIC_PANEL.getType());
            creationModelTypes.add(WidgetsToolEnum.TABLE.getType());
            creationModelTypes.add(WidgetsToolEnum.TEXT_TABLE.getType());
        }
        if (hasDataMasters()) {
            creationModelTypes.add(WidgetsToolEnum.DATA_LIST.getType());
            creationModelTypes.add(WidgetsToolEnum.DATA_GRID.getType());
        }
        if (hasMenus()) {
            creationModelTypes.add(WidgetsToolEnum.HTML.getType());
            creationModelTypes.add(WidgetsToolEnum.URL.getType());
            creationModelTypes.add(WidgetsToolEnum.DOCUMENT.getType());
            creationModelTypes.add(WidgetsToolEnum.HTML_WEBSITE.getType());
        }
    }

    @Override
    public boolean hasCommenting() {
        return features.contains(FeatureType.COMMENTING);
    }

    @Override
    public boolean hasComments() {
        return features.contains(FeatureType.COMMENTING_VIEW);
    }

    @Override
    public boolean hasRequirementMarker() {
        return features.contains(FeatureType.REQUIREMENTS);
    }

    @Override
    public boolean hasScenarioSupport() {
        return features.contains(FeatureType.SCENARIOS);
    }

    @Override
    public boolean hasTemplates() {
        return features.contains(FeatureType.TEMPLATES);
    }

    @Override
    public boolean hasDataMasters() {
        return features.contains(FeatureType.DATA_MASTERS);
    }

    @Override
    public boolean hasEvents() {
        return features.contains(FeatureType.EVENTS);
    }

    @Override
    public boolean hasCloud() {
        return true;
    }

    @Override
    public boolean hasMasters() {
        return features.contains(FeatureType.MASTERS);
    }

    /**
     * Answers from the same MASTERS feature as hasMasters, so the two queries are always on or off
     * together.
     */
    @Override
    public boolean hasDataLists() {
        return features.contains(FeatureType.MASTERS);
    }

    @Override
    public boolean hasVariables() {
        return features.contains(FeatureType.VARIABLES);
    }

    @Override
    public boolean hasPin() {
        return features.contains(FeatureType.PIN);
    }

    /**
     * Export follows PERCENTAGE_COMPONENTS; many queries below likewise test a feature whose name
     * differs from the query, so change the mapping here rather than the feature list.
     */
    @Override
    public boolean hasExport() {
        return features.contains(FeatureType.PERCENTAGE_COMPONENTS);
    }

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
        // True only for FREE, which also covers any plan name parsePlanType did not recognise.
        return planType.equals(ApplicationPerspectiveType.FREE);
    }

    @Override
    public boolean hasVersionHistory() {
        return features.contains(FeatureType.WIDGET_CANVAS);
    }

    @Override
    public boolean hasLicenseInfo() {
        return features.contains(FeatureType.HIDE_SHARE_TOP_BAR);
    }

    @Override
    public boolean hasUserManagement() {
        return true;
    }

    @Override
    public boolean hasPreviewMode() {
        return planType.equals(ApplicationPerspectiveType.FREE);
    }

    @Override
    public boolean hasPanels() {
        return features.contains(FeatureType.DYNAMIC_PANELS);
    }

    @Override
    public boolean hasTreeNodes() {
        return features.contains(FeatureType.NAVIGATION_COMPONENTS);
    }

    @Override
    public boolean hasMenus() {
        return features.contains(FeatureType.SPECIAL_COMPONENTS);
    }

    @Override
    public boolean hasDesignTools() {
        return features.contains(FeatureType.ADD_WIDGET_LIBRARIES);
    }

    @Override
    public boolean hasAdvancedSettings() {
        return features.contains(FeatureType.SHARE_WIDGET_LIBRARIES);
    }

    @Override
    public boolean hasWidgets() {
        return features.contains(FeatureType.EXPORT_HTML);
    }

    @Override
    public boolean hasUpdates() {
        return features.contains(FeatureType.CUSTOMIZED_DOCUMENT_GENERATION);
    }

    @Override
    public boolean hasTutorials() {
        return features.contains(FeatureType.CUSTOMER_SUPPORT);
    }

    @Override
    public boolean hasLinks() {
        return features.contains(FeatureType.COLLABORATION_ADVANCED);
    }

    @Override
    public boolean hasDocuments() {
        return features.contains(FeatureType.EMBED_FONTS);
    }

    @Override
    public boolean hasPluginSupport() {
        return features.contains(FeatureType.SAML);
    }

    @Override
    public boolean hasSnapping() {
        return features.contains(FeatureType.USER_TESTING);
    }

    @Override
    public boolean hasGroups() {
        return features.contains(FeatureType.BRANDING);
    }

    @Override
    public boolean hasLocalFileSupport() {
        return features.contains(FeatureType.VIEW_ON_DEVICE);
    }

    @Override
    public ApplicationPerspectiveType resolvePerspectiveType(Predicate<ApplicationPerspective> checker) {
        // Tests the nested plans from STANDARD through ENTERPRISE and returns the first that
        // passes. A missing entry hands null to the checker, and a NullPointerException from that
        // is logged and skips the remaining plans. On a nested perspective the map is empty, so
        // every lookup is null.
        try {
            if (checker.test(plansByType.get(ApplicationPerspectiveType.STANDARD))) {
                return ApplicationPerspectiveType.STANDARD;
            }

            if (checker.test(plansByType.get(ApplicationPerspectiveType.PROFESSIONAL))) {
                return ApplicationPerspectiveType.PROFESSIONAL;
            }

            if (checker.test(plansByType.get(ApplicationPerspectiveType.ENTERPRISE))) {
                return ApplicationPerspectiveType.ENTERPRISE;
            }
        } catch (NullPointerException ex) {
            AppLoggers.prototyperLogger.error("Missing plan in allPlans?", ex);
        }

        // Reached when no nested plan passes or an exception was caught; the inherited resolution
        // decides.
        return super.resolvePerspectiveType(checker);
    }

    @Override
    public boolean hasRulers() {
        return features.contains(FeatureType.PLUGINS);
    }

    @Override
    public boolean hasSaveAs() {
        // For the top-level perspective, a plan without LOCAL_PROJECTS still gets save-as if the
        // enterprise plan also lacks it, because the nested enterprise perspective's empty map
        // reduces its own check to LOCAL_PROJECTS. If the map has entries but none for ENTERPRISE,
        // the lookup returns null and the call throws NullPointerException.
        return features.contains(FeatureType.LOCAL_PROJECTS) ||
                (!plansByType.isEmpty() && !plansByType.get(ApplicationPerspectiveType.ENTERPRISE).hasSaveAs());
    }

    @Override
    public boolean isCollaborative() {
        // Follows the same rule as hasSaveAs with UNLIMITED_PROJECTS: collaborative if this plan
        // has it, or if the enterprise plan does not.
        return features.contains(FeatureType.UNLIMITED_PROJECTS) ||
                (!plansByType.isEmpty() && !plansByType.get(ApplicationPerspectiveType.ENTERPRISE).isCollaborative());
    }
}
