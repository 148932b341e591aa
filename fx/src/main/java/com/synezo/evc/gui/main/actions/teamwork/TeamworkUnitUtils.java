package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.AppPaths;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Shared utilities for teamwork unit operations.
 */
public class TeamworkUnitUtils {

    /**
     * Looks up a unit by id across every unit from collectUnits. Returns null when no unit
     * matches.
     */
    public static TeamworkItem findUnitByName(String itemName, EVCProjectModel model) {
        List<TeamworkItem> allUnits = collectUnits(model);
        return findUnitInList(itemName, allUnits);
    }

    /**
     * Linear scan where the first match wins, so if ids repeat, the earlier list entry is
     * returned. Returns null for an empty list or no match. Every unit's id must be non-null, or
     * equals throws.
     */
    public static TeamworkItem findUnitInList(String itemName, List<TeamworkItem> allUnits) {
        for (TeamworkItem item : allUnits) {
            if (item.getKey().equals(itemName)){
                return item;
            }
        }
        return null;
    }

    /**
     * Order is folder roots of every graph manager, then the per-kind collections, then the single
     * modules. This order decides which unit findUnitInList returns when ids collide.
     */
    public static List<TeamworkItem> collectUnits(EVCProjectModel model) {
        List<TeamworkItem> allUnits = new ArrayList<>();

        // Collect the folders of every graph manager
        for (FolderTree<?> sm : model.getFolderTrees()) {
            // The double cast only reinterprets the roots list. Only top-level roots that are
            // Folder are kept, and nested folders are not visited.
            List<AbstractFolder> roots = (List<AbstractFolder>) (List) sm.getRoot().getChildFolders();
            for (AbstractFolder fnRoot : roots) {
                if (fnRoot instanceof Folder ) {
                    allUnits.add((Folder ) fnRoot);
                }
            }
        }

        // Collect all other units
        allUnits.addAll(model.getScreens());
        allUnits.addAll(model.getTemplates());
        allUnits.addAll(model.getCustomComponents());
        allUnits.addAll(model.getScenarios());
        allUnits.addAll(model.getBusinessObjects());
        allUnits.addAll(model.getVariables());
        allUnits.add(model.getComments());
        allUnits.add(model.getRequirementsManager());
        allUnits.add(model.getProperties());
        allUnits.add(model.getJiraSettings());
        allUnits.add(model.getAzureSettings());
        allUnits.add(model.getEmbeddedFonts());
        return allUnits;
    }

    /**
     * The xml file of a unit in the CURRENT_DIR folder
     * @param tw teamwork manager
     * @param unitName name of xml to find
     * @return the file
     */
    public static File resolveXmlFile(TeamworkManager2 tw, String unitName) {
        return resolveXmlFileInDir(tw, null, unitName);
    }

    /**
     * The xml file of a unit in a sub-directory of the CURRENT_DIR folder
     * @param tw teamwork manager
     * @param subDir optional sub-directory, may be null
     * @param unitName name of xml to find
     * @return the file
     */
    public static File resolveXmlFileInDir(TeamworkManager2 tw, String subDir, String unitName) {
        String expectedFileName = unitName + ".xml";
        // Directory is root path + CURRENT_DIR, plus subDir when it is non-null. The file searched
        // for is "<unitName>.xml".
        File expectedDir = new File(tw.getProjectDir() + File.separator + TeamworkManager2.CURRENT_DIR + (subDir != null ? File.separator + subDir : ""));
        return searchFile(expectedDir, expectedFileName);
    }

    /**
     * The xml file of a unit in the BASE_DIR folder
     * @param tw teamwork manager
     * @param unitName name of xml to find
     * @return the file
     */
    public static File resolveSecondaryXmlFile(TeamworkManager2 tw, String unitName) {
        return resolveSecondaryXmlFileInDir(tw, null, unitName);
    }

    /**
     * The xml file of a unit in a sub-directory of the BASE_DIR folder
     * @param tw teamwork manager
     * @param subDir optional sub-directory, may be null
     * @param unitName name of xml to find
     * @return the file
     */
    public static File resolveSecondaryXmlFileInDir(TeamworkManager2 tw, String subDir, String unitName) {
        String expectedFileName = unitName + ".xml";
        // Same layout as resolveXmlFileInDir, but rooted at BASE_DIR instead of CURRENT_DIR.
        File expectedDir = new File(tw.getProjectDir() + File.separator + TeamworkManager2.BASE_DIR + (subDir != null ? File.separator + subDir : ""));
        return searchFile(expectedDir, expectedFileName);
    }

    /**
     * The xml file of a unit in the current directory
     * @param tw teamwork manager
     * @param unit to find file with
     * @return the file
     */
    public static File resolveUnitFile(TeamworkManager2 tw, TeamworkItem unit) {
        return resolveUnitFileInDir(tw, null, unit);
    }

    /**
     * The xml file of a unit in a sub-directory of the current directory
     * @param tw teamwork manager
     * @param subDir optional sub-directory, may be null
     * @param unit to find file with
     * @return the file
     */
    public static File resolveUnitFileInDir(TeamworkManager2 tw, String subDir, TeamworkItem unit) {
        String expectedFileName = unit.getKey() + ".xml";
        // Unlike the name-based variants, the directory comes from tw.getCurrentDir() rather
        // than root path + CURRENT_DIR. The file name is built from the unit's id.
        File expectedDir = new File(tw.getCurrentDir() + (subDir != null ? File.separator + subDir : ""));
        return searchFile(expectedDir, expectedFileName);
    }

    /**
     * Swallows IOException so callers only check for null. Null means either not found or the
     * search failed.
     */
    public static File searchFile(File expectedDir, String fileName) {
        File result = null;
        try {
            result = FileUtils.searchFileByName(expectedDir, fileName);
        } catch (IOException e) {
            // Return null;
        }
        return result;
    }

    /**
     * Always returns a new mutable list whose only entry is the unit. The type check below adds
     * nothing.
     */
    public static List<TeamworkItem> unitAsList(TeamworkItem unit){
        List<TeamworkItem> toRet = new ArrayList<>();
        toRet.add(unit);
        if (unit instanceof AbstractCanvas
                || unit instanceof Folder
                || unit instanceof Variable
                || unit instanceof BusinessObject) {
            // No unit type adds further entries
        }

        return toRet;
    }

    /**
     * Matching only within one type's units keeps units of other types with the same id out of the
     * result. Folder types see only root-level FolderContainers. A type without a case leaves the
     * list empty and yields null. A null type throws at the switch.
     */
    public static TeamworkItem findUnitOfType(String unitName, TeamworkUnitType teamworkUnitType, EVCProjectModel model) {
        List<TeamworkItem> relevant = new ArrayList<>();
        switch (teamworkUnitType) {
            case FOLDER_TEMPLATE -> relevant.addAll(collectFolderItems(model.getTemplateStore()));
            case FOLDER_SCREEN -> relevant.addAll(collectFolderItems(model.getScreenTree()));
            case FOLDER_CUSTOM_COMPONENT -> relevant.addAll(collectFolderItems(model.getComponentTree()));
            case FOLDER_SCENARIO -> relevant.addAll(collectFolderItems(model.getScenarioRegistry()));
            case FOLDER_VARIABLE -> relevant.addAll(collectFolderItems(model.getVariableTree()));
            case BUSINESS_OBJECT -> relevant.addAll(model.getBusinessObjects());
            case SCREEN -> relevant.addAll(model.getScreens());
            case TEMPLATE -> relevant.addAll(model.getTemplates());
            case CUSTOM_COMPONENT -> relevant.addAll(model.getCustomComponents());
            case SCENARIO -> relevant.addAll(model.getScenarios());
            case VARIABLE -> relevant.addAll(model.getVariables());
            case LEGENDS -> relevant.add(model.getLegends());
            case COMMENTS -> relevant.add(model.getComments());
            case REQUIREMENTS -> relevant.add(model.getRequirementsManager());
            case PROPERTIES -> relevant.add(model.getProperties());
            case JIRA_SETTINGS -> relevant.add(model.getJiraSettings());
            case AZURE_SETTINGS -> relevant.add(model.getAzureSettings());
            case SHARE_SETTINGS -> relevant.add(model.getShareSettings());
            case EMBED_FONTS -> relevant.add(model.getEmbeddedFonts());
        }
        for (TeamworkItem unit : relevant) {
            if (unit.getKey().equals(unitName)) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Same root-only Folder filtering as collectUnits, limited to one graph manager.
     */
    private static Collection<? extends TeamworkItem> collectFolderItems(FolderTree<?> graphManager) {
        List<TeamworkItem> allUnits = new ArrayList<>();
        List<AbstractFolder> roots = (List<AbstractFolder>) (List) graphManager.getRoot().getChildNodes();
        for (AbstractFolder fnRoot : roots) {
            if (fnRoot instanceof Folder) {
                allUnits.add( (Folder)fnRoot);
            }
        }
        return allUnits;
    }

    /**
     * COMMENTS and REQUIREMENTS are single modules, so they are labelled by type alone, as "<type>
     * module". Other units add their quoted name, as <type> "Home".
     */
    public static String describeUnit(TeamworkItem unit){
        return unit.getUnitType().equals(TeamworkUnitType.COMMENTS) ||
                unit.getUnitType().equals(TeamworkUnitType.REQUIREMENTS)
                ? unit.getUnitType().getType() + " module"
                : unit.getUnitType().getType() + " \"" + unit.getName() + "\"";
    }

    /**
     * Path is base path + TEAMWORK_DIR with no separator between them, then a separator and the
     * prototype key. The base path must therefore already end with a separator.
     */
    public static boolean deleteProjectDir(TeamworkPrototype prototype){
        try {
            return FileUtils.deepDeleteDir(
                AppPaths.getBasePath()
                    + TeamworkManager2.TEAMWORK_DIR
                    + File.separator + prototype.getKey());
        } catch (IOException e) {
            // An IOException is reported the same way as a deletion that deepDeleteDir says did
            // not succeed.
            return false;
        }
    }

    /**
     * Return the TeamworkUnitType of the parent-type of the
     * type in the argument. For example, if you pass SCREEN_TREE
     * it will return SCREEN
     * @param typeWithParent a tree type
     * @return the matching unit type, or null for any other type
     */
    public static TeamworkUnitType mapToRelatedType(TeamworkUnitType typeWithParent) {
        // Only the six *_TREE values map to a type. Every other value returns null, so callers
        // must check for it.
        TeamworkUnitType relatedType = null;
        switch (typeWithParent) {
            case BUSINESS_OBJECT_TREE -> relatedType = TeamworkUnitType.BUSINESS_OBJECT;
            case VARIABLE_TREE -> relatedType = TeamworkUnitType.VARIABLE;
            case SCREEN_TREE -> relatedType = TeamworkUnitType.SCREEN;
            case TEMPLATE_TREE -> relatedType = TeamworkUnitType.TEMPLATE;
            case CUSTOM_COMPONENT_TREE -> relatedType = TeamworkUnitType.CUSTOM_COMPONENT;
            case SCENARIO_TREE -> relatedType = TeamworkUnitType.SCENARIO;
        }
        return relatedType;
    }

}
