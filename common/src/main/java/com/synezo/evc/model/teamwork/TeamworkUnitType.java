/*
 * Enumerates the kinds of project unit tracked by teamwork, each with an English display name, and
 * sorts them into groups: which accept comments, which are folder trees and which need blocking.
 * Localized labels come from a resource bundle that is loaded once, for the locale current when
 * the class is initialized.
 */
package com.synezo.evc.model.teamwork;

import java.util.ResourceBundle;

import locale.LocaleManager;

public enum TeamworkUnitType {

    /**
     * Both data master kinds share one display name, so getType alone cannot tell them apart.
     */
    BUSINESS_OBJECT("Data Master"),
    BUSINESS_OBJECT_TREE("Data Master"),
    VARIABLE("Variable"),
    VARIABLE_TREE("Variable Tree"),
    FOLDER_SCREEN("Screen Folder"),
    FOLDER_TEMPLATE("Template Folder"), FOLDER_CUSTOM_COMPONENT("Master Folder"),
    FOLDER_VARIABLE("Variable Folder"),
    FOLDER_SCENARIO("Scenario Folder"),
    SCREEN("Screen"),
    SCREEN_TREE("Screen Tree"),
    TEMPLATE("Template"),
    TEMPLATE_TREE("Template Tree"),
    CUSTOM_COMPONENT("Master"),
    CUSTOM_COMPONENT_TREE("Master Tree"),
    COMMENTS("Comments"),
    REQUIREMENTS("Requirements"),
    SCENARIO("Scenario"),
    SCENARIO_TREE("Scenario Tree"),
    PROPERTIES("Properties"),
    SHARE_SETTINGS("Share Settings"),
    JIRA_SETTINGS("Jira Settings"),
    AZURE_SETTINGS("Azure Settings"),
    LEGENDS("Legends"),
    EMBED_FONTS("Embed Fonts");

    protected static ResourceBundle bundle = ResourceBundle.getBundle("locale.ModelMessages", LocaleManager.getCurrentLocale());

    String displayName;

    TeamworkUnitType(String displayName) {
        this.displayName = displayName;
    }


    public String getType() {
        return displayName;
    }

    public static TeamworkUnitType getValueOf(String value) {
        // "folder", in any letter case, maps to FOLDER_SCREEN; any other value must match a
        // constant name exactly, or valueOf throws.
        if(value.equalsIgnoreCase("folder")) return FOLDER_SCREEN;
        return valueOf(value);
    }

    public boolean isCommentable() {
        if(!(this.equals(SCREEN) || this.equals(TEMPLATE) || this.equals(CUSTOM_COMPONENT) || this.equals(SCENARIO) ))
            return false;

        return true;
    }

    public boolean isFolderTree(){
        if(this.equals(SCREEN_TREE) || this.equals(TEMPLATE_TREE) || this.equals(CUSTOM_COMPONENT_TREE) || this.equals(SCENARIO_TREE)|| this.equals(BUSINESS_OBJECT_TREE) || this.equals(VARIABLE_TREE))
            return true;

        return false;
    }

    /**
     * Excludes properties, the share, Jira and Azure settings, comments, embedded fonts, all six
     * trees and all five folders, so the result is true only for the eight remaining kinds, such
     * as SCREEN, VARIABLE, REQUIREMENTS and LEGENDS.
     */
    public boolean needsBlocking() {
        return !(this.equals(PROPERTIES) || this.equals(SHARE_SETTINGS) || this.equals(COMMENTS) || this.equals(SCREEN_TREE) || this.equals(TEMPLATE_TREE)
                || this.equals(CUSTOM_COMPONENT_TREE) || this.equals(SCENARIO_TREE)|| this.equals(BUSINESS_OBJECT_TREE) || this.equals(VARIABLE_TREE) || this.equals(FOLDER_SCREEN)  || this.equals(FOLDER_SCENARIO)
        || this.equals(FOLDER_TEMPLATE) || this.equals(FOLDER_VARIABLE) || this.equals(FOLDER_CUSTOM_COMPONENT) || this.equals(EMBED_FONTS) || this.equals(JIRA_SETTINGS) || this.equals(AZURE_SETTINGS));
    }

    public static String getUIText(TeamworkUnitType teamworkUnitType) {
        // The key is built from the lowercased constant name; for example, SCREEN_TREE gives
        // "TeamworkUnitType.screen_tree". A key that is missing from the bundle makes getString
        // throw.
        return bundle.getString("TeamworkUnitType." + teamworkUnitType.name().replaceAll(" ", "_").toLowerCase());
    }
}
