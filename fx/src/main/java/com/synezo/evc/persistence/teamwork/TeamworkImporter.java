/*
 * Merges exported project units into the open project: each unit replaces the project unit with
 * the same key, or is added if none exists, and one change entry per unit, folder tree or settings
 * file touched is returned. importUnits builds a single TranslatorsUtilities change set at the
 * lowest unit version and calls the per-type import methods in a fixed order. Each of them loads
 * its file through that change set, moves links from the old unit to the loaded one, deletes the
 * old unit and places the new one in its folder tree. The static copiedFiles set is reset by each
 * importUnits call and stops an asset file name from being copied twice in one run.
 */
package com.synezo.evc.persistence.teamwork;

import com.synezo.evc.utils.ImageCache2;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.project.ConvertProjectAction;
import com.synezo.evc.gui.main.actions.snapshots.GenerateThumbnailsAction;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkUnitUtils;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.folders.FolderModelType;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.ContainerInstance;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectPersistence;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.ScenarioNavigation;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecCommandAction;
import com.synezo.evc.model.events.ClipboardXmlWriter;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.files.AttachmentFile;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.legend.LegendXmlStore;
import com.synezo.evc.model.libraries.WidgetLibraryCategory;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.ActionWidget;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.projects.EmbeddedFontsLoader;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.evc.model.projects.FolderTranslator;
import com.synezo.evc.model.projects.ProjectPropertiesTranslator;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.projects.loaders.ScenarioLoader;
import com.synezo.evc.model.projects.loaders.ScreenLoader;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.settings.generation.ShareSettingsPersister;
import com.synezo.evc.model.settings.plugins.JiraSettingsStore;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.evc.model.teamwork.ResourceVersionMap;
import com.synezo.evc.model.teamwork.TeamworkFileChange;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCustomComponentOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteScenarioOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCanvasOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteTemplateOperation;
import com.synezo.evc.operations.gui.datamaster.DeleteCanvasObjectsOperation;
import com.synezo.evc.operations.gui.datamaster.ObjectAttributeDeleteOperation;
import com.synezo.evc.operations.gui.folders.CompositeFolderOperation;
import com.synezo.evc.operations.gui.variables.DeleteVariable;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.comments.CommentCollection;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsXmlStore;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsLoader;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Igu.model.ICommentsElement;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.teamwork.model.TeamworkUnit;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.util.datamanage.CanvasDataHelper;
import com.synezo.util.file.FileUtils;
import com.synezo.util.teamwork.FileChangeType;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.scene.image.Image;

import org.osgi.framework.Version;

/**
 * This class has the purpose of grouping the methods required by the import process.
 * <p/>
 */
public class TeamworkImporter {

    /**
     * Names of the asset files already handled in the current importUnits run, shared by
     * copyUnitAssets and copyCanvasAssets. It is keyed by file name alone, so a later asset with
     * the same name in a different subfolder is not copied. Being static, it keeps the names of
     * the last run until importUnits assigns a fresh set.
     */
    private static HashSet<String> copiedFiles;

    /**
     * This method imports the given Teamwork units into the project and returns the resulting changes.
     *
     * @param manager
     * @param unitIndex       index built from the whole set of units extracted from the payload files
     * @param outputDirectory the directory the unit assets are copied from
     * @param legacyFolder    the directory holding the scenario files of old projects
     * @param commentsDir     the directory holding the comment images
     * @param embedFontsDir   the directory holding the embedded fonts
     * @param snapshotsDir    the directory holding the screen snapshots
     * @param versionedItems
     * @param teamworkDir     the directory holding the exported project units
     * @return the set of changes made by the import
     * @throws Exception exception raised by executed operations during merge transaction
     */
    public static HashSet<TeamworkFileChange> importUnits(TeamworkManager2 manager, TeamworkItemIndex unitIndex,
                                                   String outputDirectory, String legacyFolder, String commentsDir, String embedFontsDir,
                                                   String snapshotsDir, List<ModelElement> versionedItems, String teamworkDir) throws Exception {

        // Collects the entries from every step, including renames of same-named units and
        // folder-tree reloads.
        HashSet<TeamworkFileChange> result = new HashSet<TeamworkFileChange>();
        // Reset at the start of each run so names recorded by an earlier import do not stop this
        // run's assets from being copied.
        copiedFiles = new HashSet<String>();

        // Screens and scenarios whose snapshots are checked, and units whose pending structure is applied after import
        List<TeamworkItem> allImportedItems = new ArrayList<TeamworkItem>();
        // importedGroups receives custom components, templates and screens in import order. Their
        // pending structure is applied only after every unit type, the comments and the
        // requirements have been loaded.
        List<TeamworkItem> importedGroups = new ArrayList<TeamworkItem>();

        // Units currently in the project
        List<com.synezo.evc.model.teamwork.TeamworkItem> projectUnits = TeamworkUnitUtils.collectUnits(manager.getProject());
        // Receives the project units whose keys also appear in the import. importCanvasContents
        // leaves exactly these units out of the change set's project state.
        List<com.synezo.evc.model.teamwork.TeamworkItem> allOldItems = new ArrayList<com.synezo.evc.model.teamwork.TeamworkItem>();

        // Determine the lowest version among the imported units
        ProjectVersion importedVersion = manager.getProject().getLoadedVersion();

        ResourceVersionMap unitVersions = new ResourceVersionMap(importedVersion);
        // Collect the imported units and their versions
        for (TeamworkItem unit : unitIndex.getAllItems()) {
            // The unit key is matched against the project's units. A key with no match is a new
            // unit and adds nothing to allOldItems.
            String key = unit.getKey();
            com.synezo.evc.model.teamwork.TeamworkItem item = TeamworkUnitUtils.findUnitInList(key, projectUnits);
            try {
                if (item != null) {
                    allOldItems.add(item);
                }
            } catch (Exception e) {
                throw e;
            }

            // Keeps the lowest version seen, starting from the project's loaded version. For
            // example, a project loaded at 10.3.0 with units at 9.1.0 and 10.5.0 ends at 9.1.0. If
            // every unit is newer, the loaded version stays.
            if(importedVersion.compareTo(unit.getModel()) > 0) {
                importedVersion = unit.getModel();
            }

            unitVersions.putVersion(key, unit.getModel());
        }

        // The base version is the same minimum. The change set below is also created at it, while
        // each import step later sets its own unit's version on the change set before reading.
        unitVersions.setBaseVersion(importedVersion);

        // Change set for the imported units
        TranslatorsUtilities selectionImportProject = manager.getProject().getTranslatorUtilities(toVersion(importedVersion));

        // Register the units that are not being imported in the change set
        importCanvasContents(selectionImportProject, allOldItems, teamworkDir, importedVersion);
        // Clears the widget libraries cache after the untouched units are registered and before
        // any unit file is loaded.
        manager.getProject().getWidgetLibrariesManager().clearCache();

        // Folder types touched by the import, with the version of the unit that touched them
        Map<FolderModelType, ProjectVersion> veryImportants = new HashMap<FolderModelType, ProjectVersion>();

        // Filled by importCustomComponent with each loaded component and read by
        // refreshCustomComponentLinks once all units, trees and settings are in place.
        HashSet<CustomComponent> customComponents = new HashSet<CustomComponent>();

        // Import the fonts.xml file if it exists
        for (TeamworkItem fontsItem : unitIndex.getItemsOfType(TeamworkUnitType.EMBED_FONTS)) {
            // Each unit's label is used as the path of its XML file. embedFontsDir holds the font
            // files that are copied into the project before the XML is read.
            TeamworkFileChange changeEntry = importEmbeddedFonts(manager, selectionImportProject, fontsItem.getLabel(), embedFontsDir, fontsItem.getModel());
            result.add(changeEntry);
        }

        // Import the business object file if it exists
        for (TeamworkItem dmItem : unitIndex.getItemsOfType(TeamworkUnitType.BUSINESS_OBJECT)) {
            // Marks the business object tree as touched. put overwrites, so only the version of
            // the last unit of a folder type is kept. The map drives both the folder-tree import
            // and the forced reloads further down.
            veryImportants.put(FolderModelType.DATA_MASTER, dmItem.getModel());
            // versionedItems is searched for a same-named business object, which is then renamed;
            // see importBusinessObject.
            List<TeamworkFileChange> changeEntryList = importBusinessObject(manager, selectionImportProject, dmItem.getKey(), dmItem.getLabel(), versionedItems, outputDirectory, dmItem.getModel());
            result.addAll(changeEntryList);
        }

        // Import the variable file if it exists
        for (TeamworkItem varItem : unitIndex.getItemsOfType(TeamworkUnitType.VARIABLE)) {
            veryImportants.put(FolderModelType.VARIABLE, varItem.getModel());
            List<TeamworkFileChange> changeEntryList = importVariable(manager, selectionImportProject, varItem.getKey(), varItem.getLabel(), versionedItems, varItem.getModel());
            result.addAll(changeEntryList);
        }

        // Import the legend file if it exists
        for (TeamworkItem legendsItem : unitIndex.getItemsOfType(TeamworkUnitType.LEGENDS)) {
            TeamworkFileChange changeEntry = importLegend(manager, selectionImportProject, legendsItem.getLabel(), legendsItem.getModel());
            result.add(changeEntry);
        }

        // Import the custom components file if it exists
        for (TeamworkItem cmpsItem : unitIndex.getItemsOfType(TeamworkUnitType.CUSTOM_COMPONENT)) {
            // Custom components are loaded before templates and screens. They are also queued in
            // importedGroups for the pending-structure pass.
            veryImportants.put(FolderModelType.MASTER, cmpsItem.getModel());
            importedGroups.add(cmpsItem);
            List<TeamworkFileChange> changeEntryList = importCustomComponent(manager, selectionImportProject, cmpsItem.getKey(), cmpsItem.getLabel(), outputDirectory, versionedItems, teamworkDir, cmpsItem.getModel(), customComponents);
            result.addAll(changeEntryList);
        }


        // Import the templates file if it exists
        for (TeamworkItem tmpItem : unitIndex.getItemsOfType(TeamworkUnitType.TEMPLATE)) {
            veryImportants.put(FolderModelType.TEMPLATE, tmpItem.getModel());
            importedGroups.add(tmpItem);
            List<TeamworkFileChange> changeEntryList = importTemplate(manager, selectionImportProject, tmpItem.getKey(), tmpItem.getLabel(), outputDirectory, versionedItems, teamworkDir, tmpItem.getModel());
            result.addAll(changeEntryList);
        }


        // Import the screen files if they exist
        for (TeamworkItem sItem : unitIndex.getItemsOfType(TeamworkUnitType.SCREEN)) {
            veryImportants.put(FolderModelType.SCREEN, sItem.getModel());
            // Screens go into importedGroups and also into allImportedItems. The keys in
            // allImportedItems drive the snapshot copy in copyScenarioSnapshots.
            importedGroups.add(sItem);
            allImportedItems.add(sItem);
            List<TeamworkFileChange> changeEntryList = importScreen(manager, selectionImportProject, sItem.getKey(), sItem.getLabel(), outputDirectory, versionedItems, teamworkDir, sItem.getModel());
            result.addAll(changeEntryList);
        }

        // Import the scenario files if they exist
        for (TeamworkItem scItem : unitIndex.getItemsOfType(TeamworkUnitType.SCENARIO)) {
            veryImportants.put(FolderModelType.SCENARIO, scItem.getModel());
            allImportedItems.add(scItem);
            // Scenario import also receives legacyFolder, from which the scenario files of
            // projects older than 8.0.0 are copied.
            List<TeamworkFileChange> changeEntryList = importScenario(manager, selectionImportProject, scItem.getKey(), scItem.getLabel(), outputDirectory, legacyFolder, versionedItems, teamworkDir, scItem.getModel());
            result.addAll(changeEntryList);
        }

        // Import the folders files if they exist
        for (TeamworkItem fItem : unitIndex.getItemsOfType(TeamworkUnitType.FOLDER_SCREEN)) {
            // Each folder unit is added to the root of its own tree. The tree's model type is
            // marked as touched with this unit's version.
            FolderTree gm = selectionImportProject.getProject().getScreenTree();
            veryImportants.put(gm.getModelType(), fItem.getModel());
            TeamworkFileChange changeEntry = importFolderUnit(manager, selectionImportProject, fItem.getKey(), fItem.getLabel(), fItem.getModel(), gm,fItem.getType());
            result.add(changeEntry);
        }
        // Import the folders files if they exist
        for (TeamworkItem fItem : unitIndex.getItemsOfType(TeamworkUnitType.FOLDER_TEMPLATE)) {
            FolderTree gm = selectionImportProject.getProject().getTemplateStore();
            veryImportants.put(gm.getModelType(), fItem.getModel());
            TeamworkFileChange changeEntry = importFolderUnit(manager, selectionImportProject, fItem.getKey(), fItem.getLabel(), fItem.getModel(), gm,fItem.getType());
            result.add(changeEntry);
        }
        // Import the folders files if they exist
        for (TeamworkItem fItem : unitIndex.getItemsOfType(TeamworkUnitType.FOLDER_CUSTOM_COMPONENT)) {
            FolderTree gm = selectionImportProject.getProject().getComponentTree();
            veryImportants.put(gm.getModelType(), fItem.getModel());
            TeamworkFileChange changeEntry = importFolderUnit(manager, selectionImportProject, fItem.getKey(), fItem.getLabel(), fItem.getModel(), gm,fItem.getType());
            result.add(changeEntry);
        }
        // Import the folders files if they exist
        for (TeamworkItem fItem : unitIndex.getItemsOfType(TeamworkUnitType.FOLDER_SCENARIO)) {
            FolderTree gm = selectionImportProject.getProject().getScenarioRegistry();
            veryImportants.put(gm.getModelType(), fItem.getModel());
            TeamworkFileChange changeEntry = importFolderUnit(manager, selectionImportProject, fItem.getKey(), fItem.getLabel(), fItem.getModel(), gm,fItem.getType());
            result.add(changeEntry);
        }
        // Import the folders files if they exist
        for (TeamworkItem fItem : unitIndex.getItemsOfType(TeamworkUnitType.FOLDER_VARIABLE)) {
            FolderTree gm = selectionImportProject.getProject().getVariableTree();
            veryImportants.put(gm.getModelType(), fItem.getModel());
            TeamworkFileChange changeEntry = importFolderUnit(manager, selectionImportProject, fItem.getKey(), fItem.getLabel(), fItem.getModel(), gm,fItem.getType());
            result.add(changeEntry);
        }

        //Import the comments file/files if exists
        for (TeamworkItem commentItem : unitIndex.getItemsOfType(TeamworkUnitType.COMMENTS)) {
            // Each importComments call removes all existing comments before loading. Only the
            // comments of the last COMMENTS unit remain.
            TeamworkFileChange changeEntry = importComments(manager, selectionImportProject, commentItem.getLabel(), commentsDir, commentItem.getModel());
            result.add(changeEntry);
        }
        //Import the requirements file if exists
        for (TeamworkItem commentItem : unitIndex.getItemsOfType(TeamworkUnitType.REQUIREMENTS)) {
            // Each importRequirements call removes all existing requirements and resets the
            // counter before loading. Only the last REQUIREMENTS unit's requirements remain.
            TeamworkFileChange changeEntry = importRequirements(manager, selectionImportProject, commentItem.getLabel(), commentItem.getModel());
            result.add(changeEntry);
        }

        // Apply the pending structure of imported screens, templates and custom components and copy their canvas assets
        for (TeamworkItem sItem : importedGroups) {
            try {
                // Units without a file label are skipped. applyPendingStructure reads the unit's
                // file as clipboard XML. It then copies canvas assets only if result already holds
                // a change entry with the unit's key.
                if (sItem.getLabel() != null) {
                    applyPendingStructure(selectionImportProject, sItem.getKey(), sItem.getLabel(), outputDirectory, result, sItem.getModel());
                }
            } catch (Exception e) {
                throw e;
            }
        }

        // Import the folder trees of the touched folder types
        for (FolderModelType modelType : FolderModelType.values()) {

            // Maps the folder type to the unit type holding its tree file, for example MASTER to
            // CUSTOM_COMPONENT_TREE. For a type without a tree unit it is null.
            TeamworkUnitType type = toTreeUnitType(modelType);
            try {
                // A tree file is read if a unit of that folder type was imported or the index
                // holds a tree unit for it. A non-null change means the tree was reloaded from a
                // file, so the type is removed from the forced reload below. For example, screens
                // imported with no SCREEN_TREE unit make importFolder look for the tree file under
                // teamworkDir; if it exists, SCREEN is removed.
                if (veryImportants.containsKey(modelType) || unitIndex.containsType(type)) {
                    TeamworkFileChange changeEntry = importFolder(manager, modelType, unitIndex.getItemsOfType(type), selectionImportProject, teamworkDir);
                    if(changeEntry != null) {
                        result.add(changeEntry);
                        veryImportants.remove(modelType);
                    }
                }
            } catch (Exception e) {
                throw e;
            }
        }
        // Force structure refresh of touched folders after import
        for (FolderModelType elem : veryImportants.keySet()) {
            // Types still in the map had no tree file to read. Their tree is reloaded in place,
            // reported as MODIFY and told to refresh its structure.
            FolderTree gm = selectionImportProject.getProject().getProjectItem(elem);
            gm.reload();
            result.add(newChangeEntry(gm.getKey(), FileChangeType.MODIFY, gm));
            gm.getRoot().firePropertyChange("refreshStructure", null, null);
        }

        // Import the project properties file if it exist
        for (TeamworkItem propertyItem : unitIndex.getItemsOfType(TeamworkUnitType.PROPERTIES)) {
            // Runs after screens and templates are in place. importProperties resets and reloads
            // the default template and initial screen, then attaches screens that have no template
            // to the default template.
            TeamworkFileChange changeEntry = importProperties(manager, selectionImportProject, propertyItem.getLabel());
            result.add(changeEntry);
        }

        // Import the generation settings file if it exist
        for (TeamworkItem settingItem : unitIndex.getItemsOfType(TeamworkUnitType.SHARE_SETTINGS)) {
            // Generation settings and the later settings units are read only after every unit and
            // tree, each at its own unit's version.
            TeamworkFileChange changeEntry = importGenerationSettings(manager, selectionImportProject, settingItem.getLabel(), settingItem.getModel());
            result.add(changeEntry);
        }

        // Import the Jira settings file if it exists
        for (TeamworkItem settingItem : unitIndex.getItemsOfType(TeamworkUnitType.JIRA_SETTINGS)) {
            TeamworkFileChange changeEntry = importJiraSettings(manager, selectionImportProject, settingItem.getLabel(), settingItem.getModel());
            result.add(changeEntry);
        }

        // Import the plugin settings from the Jira settings units
        for (TeamworkItem settingItem : unitIndex.getItemsOfType(TeamworkUnitType.JIRA_SETTINGS)) {
            TeamworkFileChange changeEntry = importPluginSettings(manager, selectionImportProject, settingItem.getLabel(), settingItem.getModel());
            result.add(changeEntry);
        }

        // Copy snapshots and mark scenarios for regeneration
        copyScenarioSnapshots(selectionImportProject, allImportedItems, snapshotsDir);

        // finish is called once, after every unit, tree and settings file has been read through
        // the change set. The versioned items are initialized only after it.
        selectionImportProject.finish();

        // Initializes each element of versionedItems, the same list searched for same-named units
        // during the import.
        for (ModelElement currentElement: versionedItems) {
            currentElement.initialize();
        }

        // Refresh component/state/screen/template links
        refreshCustomComponentLinks(manager, customComponents, result);

        // Styles collected in the change set's project state are pushed to matching library
        // widgets and then registered as style mappings. A project conversion runs last. Any
        // exception here ends the import with that exception.
        try {
            // Apply the changed properties to the library widgets with the same uuid
            for (Object propertyEntry : selectionImportProject.getProjectState().getStyles().entrySet()) {
                // Keys of the property map are cast to Property and values to ModelElement. Any
                // other key type fails the import here.
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) propertyEntry;

                // The library list is fetched again for every style entry. Each library, category
                // and widget is then scanned for the property's reference id.
                List<CustomWidgetLibrary> libraries = Application.instance.getLibraryManager().getLibraries();
                for (CustomWidgetLibrary library : libraries) {
                    List<WidgetCategory> categories = library.getEntries();
                    for (WidgetCategory category : categories) {
                        // Widgets in the COMPONENTS category are never restyled.
                        if(category.getCategory().equals(WidgetLibraryCategory.COMPONENTS))
                            continue;
                        List<ActionWidget> widgets = new ArrayList<ActionWidget>();
                        widgets.addAll(category.getDefaultGroup().getWidgets());
                        // Merges the default group with all other groups into one list. For
                        // example, a default group of 2 widgets plus groups of 3 and 1 widgets
                        // gives 6 widgets to check.
                        List<List<ActionWidget>> childWidgets = category.getGroups().stream().map(group -> (List<ActionWidget>) group.getWidgets()).collect(Collectors.toList());
                        widgets.addAll(childWidgets.stream().collect(ArrayList::new, List::addAll, List::addAll));
                        for (ActionWidget widget : widgets) {
                            // A widget takes the style when its uuid equals the property's
                            // reference id. It is given the entry's value and key and then
                            // refreshed.
                            if(widget.getUuid().equals(((Property) entry.getKey()).getReferenceId())) {
                                widget.applyProperty((ModelElement) entry.getValue(), (Property) entry.getKey());
                                widget.refresh();
                            }
                        }
                        widgets.clear();

                    }
                }
            }
            // Runs after the widgets are updated and uses the same style map.
            manager.getProject().getWidgetLibrariesManager().addStyleMappings(selectionImportProject.getProjectState().getStyles());

            // Builds a fresh version map from the project's loaded version and runs the conversion
            // immediately through executeNow.
            ConvertProjectAction conversionAction = new ConvertProjectAction(new ResourceVersionMap(manager.getProject().getLoadedVersion()), manager.getProject().getStorage(), false, true, false);
            conversionAction.executeNow();
        } catch (Exception e) {
            throw e;
        }

        return result;
    }

    /**
     * The version the translators read a unit's file with, from the unit's project version.
     */
    private static Version toVersion(ProjectVersion version) {
        // Carries major, minor and revision over unchanged; for example, ProjectVersion 10.2.0
        // becomes Version 10.2.0.
        return new Version(version.getMajor(), version.getMinor(), version.getRevision());
    }

    /**
     * The six folder types that have tree units map one to one. Any other folder type gets null,
     * which importUnits passes on unchanged to containsType and getItemsOfType.
     */
    private static TeamworkUnitType toTreeUnitType(FolderModelType modelType) {
        switch (modelType) {
            case SCENARIO:
                return TeamworkUnitType.SCENARIO_TREE;
            case SCREEN:
                return TeamworkUnitType.SCREEN_TREE;
            case MASTER:
                return TeamworkUnitType.CUSTOM_COMPONENT_TREE;
            case TEMPLATE:
                return TeamworkUnitType.TEMPLATE_TREE;
            case DATA_MASTER:
                return TeamworkUnitType.BUSINESS_OBJECT_TREE;
            case VARIABLE:
                return TeamworkUnitType.VARIABLE_TREE;
            default:
                return null;
        }
    }

    /**
     * This method imports the project legends
     *
     * @param importTargetProject work project to reload the legends
     * @return the change on the legends
     * @throws IOException if a problem appears reading the Legends' XML
     */
    private static TeamworkFileChange importLegend(TeamworkManager2 manager, TranslatorsUtilities importTargetProject, String importedItemXMLPath, ProjectVersion importVersion) throws IOException, Exception {
        // Sets the shared change set to the legend unit's version before reading. Every loader
        // reads through this change set, and each import step overrides the version left by the
        // previous step.
        importTargetProject.setMadeWithVersion(toVersion(importVersion));
        // Loads the legend XML straight into the change set's project state. The entry is MODIFY,
        // keyed by the project legend model's key.
        new LegendXmlStore().loadFile2(importTargetProject.getProjectState(), true, new File(importedItemXMLPath));
        return newChangeEntry(importTargetProject.getProject().getLegendModel().getKey(), FileChangeType.MODIFY, importTargetProject.getProject().getLegendModel());
    }

    /**
     * This method import the project properties
     *
     * @param importTargetProject work project to reload the properties
     * @return the imported properties
     * @throws IOException if a problem appears reading the properties' XML
     */
    private static TeamworkFileChange importProperties(TeamworkManager2 manager, TranslatorsUtilities importTargetProject, String importedItemXMLPath) throws IOException, Exception {

        // The initial screen and default template are cleared so the properties file sets them
        // again. No made-with version is set here, so the file is read with the version last set
        // by an earlier step.
        importTargetProject.getProject().setInitialScreen((ScreenAction) null);
        importTargetProject.getProject().setDefaultTemplate((TemplateAction) null);

        ProjectPropertiesTranslator canvasFileLoader = new ProjectPropertiesTranslator(importTargetProject.getProject());
        canvasFileLoader.loadProjectProperties(importedItemXMLPath);
        canvasFileLoader.loadDefaultTemplate();
        canvasFileLoader.loadInitialScreen();

        // Every screen without a template joins the default template loaded above, on the template
        // side and on the screen side, with false as the second argument. For example, two
        // template-less screens both end up in the default template.
        List<ScreenAction> stateGroupList = importTargetProject.getProject().getScreens().stream().filter(screen -> screen.getTemplate() == null).collect(Collectors.toList());
        TemplateAction masterGroup = importTargetProject.getProject().getDefaultTemplate();
        for (ScreenAction stateGroup : stateGroupList) {
            masterGroup.addScreen(stateGroup);
            stateGroup.setTemplate(masterGroup, false);
        }

        // finish runs after the screens are attached, so the template links exist when the
        // translator completes.
        canvasFileLoader.finish();

        // The home screen and the default template fire refresh events so that folder views and
        // the template name update.
        importTargetProject.getProject().getHomeScreen().firePropertyChange("refreshFolder", null, null);

        importTargetProject.getProject().getDefaultTemplate().firePropertyChange("_name", null, null);

        return newChangeEntry(importTargetProject.getProject().getProperties().getKey(), FileChangeType.MODIFY, importTargetProject.getProject().getProperties());
    }

    /**
     * This method import the generation settings
     *
     * @param importTargetProject work project to reload the properties
     * @return the imported generation settings
     * @throws IOException if a problem appears reading the properties' XML
     */
    private static TeamworkFileChange importGenerationSettings(TeamworkManager2 manager, TranslatorsUtilities importTargetProject, String importedItemXMLPath, ProjectVersion importVersion) throws IOException, Exception {
        importTargetProject.setMadeWithVersion(toVersion(importVersion));
        // The generation settings XML is loaded into the project state with true as the second
        // loadFile2 argument, as for the legends.
        new ShareSettingsPersister(importTargetProject.getProject()).loadFile2(importTargetProject.getProjectState(), true, new File(importedItemXMLPath));
        return newChangeEntry(importTargetProject.getProject().getShareSettings().getKey(), FileChangeType.MODIFY, importTargetProject.getProject().getShareSettings());
    }

    private static TeamworkFileChange importJiraSettings(TeamworkManager2 manager, TranslatorsUtilities importTargetProject, String importedItemXMLPath, ProjectVersion importVersion) throws IOException, Exception {
        importTargetProject.setMadeWithVersion(toVersion(importVersion));
        // Jira settings are read with false as the second loadFile2 argument, unlike the legends
        // and generation settings. The result is MODIFY on the Jira settings key.
        new JiraSettingsStore(importTargetProject.getProject()).loadFile2(importTargetProject.getProjectState(), false, new File(importedItemXMLPath));
        return newChangeEntry(importTargetProject.getProject().getJiraSettings().getKey(), FileChangeType.MODIFY, importTargetProject.getProject().getJiraSettings());
    }

    private static TeamworkFileChange importPluginSettings(TeamworkManager2 manager, TranslatorsUtilities importTargetProject, String importedItemXMLPath, ProjectVersion importVersion) throws IOException, Exception {
        importTargetProject.setMadeWithVersion(toVersion(importVersion));
        new JiraSettingsStore(importTargetProject.getProject()).loadFile2(importTargetProject.getProjectState(), false, new File(importedItemXMLPath));
        return newChangeEntry(importTargetProject.getProject().getJiraSettings().getKey(), FileChangeType.MODIFY, importTargetProject.getProject().getJiraSettings());
    }

    /**
     * This method import the embedded font file if it exist
     *
     * @param importTargetProject work project to reload the embedded fonts
     * @param outputDirectory     directory holding the font files
     * @return the change on the embedded fonts
     * @throws IOException if a problem appears reading the fonts XML
     */
    private static TeamworkFileChange importEmbeddedFonts(TeamworkManager2 manager, TranslatorsUtilities importTargetProject, String importedItemXMLPath, String outputDirectory, ProjectVersion importVersion) throws IOException, Exception {

        // The version is set before anything is copied, so the fonts XML is read at the unit's own
        // version.
        importTargetProject.setMadeWithVersion(toVersion(importVersion));
        File embedFonts = new File(outputDirectory);

        try {
            //Copiar las fuentes en el directorio adecuado "fonts"
            if (embedFonts.exists()) {
                File[] fonts = embedFonts.listFiles();
                for (File font : fonts) {
                    try {
                        FileUtils.copyFileTo(font, importTargetProject.getProject().getPath() + File.separator + "fonts" + File.separator + font.getName());
                    } catch (Exception ignored) {
                    }
                }
            }

            EmbeddedFontsLoader embeddedFontsImporter = new EmbeddedFontsLoader(importTargetProject.getProject());
            // The fonts XML is loaded after the font files are in place in the project.
            embeddedFontsImporter.loadFile2(importTargetProject.getProjectState(), true, new File(importedItemXMLPath));

            return newChangeEntry(importTargetProject.getProject().getEmbeddedFonts().getKey(), FileChangeType.MODIFY, importTargetProject.getProject().getEmbeddedFonts());
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * This method copies the screen snapshots that have been imported from the given path and marks the scenario
     * devices as modified
     *
     * @param importTargetProject work project to reload the scenarios
     * @param importedScenarios   screen and scenario items imported from teamwork
     * @param outputDirectory     directory holding the snapshots
     * @throws IOException if a problem appears while copying the snapshots
     */
    private static void copyScenarioSnapshots(TranslatorsUtilities importTargetProject, List<TeamworkItem> importedScenarios, String outputDirectory) throws IOException, Exception {
        boolean shouldGenerateThumbNails = false;

        // Holds the uuids of screens still lacking a valid snapshot: imported screens by key, plus
        // every screen linked to a device of an imported scenario. A scenario not found in the
        // project adds nothing.
        Set<String> scenarioScreens = new HashSet<String>();
        for (TeamworkItem sItem : importedScenarios) {
            if (sItem.getType().equals(TeamworkUnitType.SCREEN)) {
                scenarioScreens.add(sItem.getKey());
            } else if (sItem.getType().equals(TeamworkUnitType.SCENARIO)) {
                Scenario scenario = (Scenario) TeamworkUnitUtils.findUnitOfType(sItem.getKey(), TeamworkUnitType.SCENARIO, importTargetProject.getProject());
                if (scenario != null) {
                    for (ScreenAction screen : scenario.getLinkedDeviceScreens()) {
                        scenarioScreens.add(screen.getUuid());
                    }
                }
            }
        }

        // Gathers the devices of all project scenarios, not only imported ones. A device counts
        // when its screen is in the set.
        List<ScenarioDevice> projectDevices = new ArrayList<ScenarioDevice>();
        for (Scenario projectScenario : importTargetProject.getProject().getScenarios()) {
            projectDevices.addAll(projectScenario.getScenarioDevices());
        }
        List<ScenarioDevice> devicesToRefresh = new ArrayList<ScenarioDevice>();
        //Devices
        String importTargetBasePath = importTargetProject.getProject().getPath();
        for (ScenarioDevice pd : projectDevices) {
            ScreenAction screen = (ScreenAction) pd.getCanvas();
            // Devices without a screen, or whose screen is not in the set, are left alone and not
            // refreshed. Once a valid snapshot removes a screen's uuid, later devices showing that
            // screen also take this branch.
            if (screen == null || !scenarioScreens.contains(screen.getUuid())) {
                continue;
            }
            //Copy snapshot if exists
            if (new File(outputDirectory + File.separator + screen.getUuid() + ".png").exists()) {
                FileUtils.copyFileTo(outputDirectory + File.separator + screen.getUuid() + ".png", importTargetBasePath + File.separator + "snapshots" + File.separator + screen.getUuid() + ".png");
                // The copied file is loaded through the image cache. A null image, or one with
                // zero width or height, leaves the screen in the set, so it is regenerated below.
                Image deviceSnapshot = ImageCache2.getInstance().loadImage(importTargetBasePath + File.separator + "snapshots" + File.separator + screen.getUuid() + ".png");
                //Check if snapshot is valid
                if (deviceSnapshot != null && deviceSnapshot.getWidth() != 0 && deviceSnapshot.getHeight() != 0) {
                    //valid snapshot found, set to device
                    EditorContext.getToolState().setImage(screen, deviceSnapshot);

                    //Un-mark screen as screen without snapshot
                    scenarioScreens.remove(screen.getUuid());
                }
            }
            // A matching device is refreshed whether or not a snapshot was found.
            devicesToRefresh.add(pd);
        }
        //No snapshot found
        for (String screenToGenerate : scenarioScreens) {
            // Each screen left in the set gets its image cleared: its snapshot was missing or
            // invalid, or no device shows it. A uuid that no longer resolves to a screen is
            // ignored.
            ScreenAction model = (ScreenAction) TeamworkUnitUtils.findUnitOfType(screenToGenerate, TeamworkUnitType.SCREEN, importTargetProject.getProject());
            if (model != null) {
                //Force thumbnail generation
                EditorContext.getToolState().setImage(model, null);
                shouldGenerateThumbNails = true;
            }
        }

        // Generation runs once and covers all screens of the project that the project manager
        // model holds as current, not only those left in the set.
        if (shouldGenerateThumbNails) {
            GenerateThumbnailsAction generateThumbnailsAction = new GenerateThumbnailsAction(new ArrayList(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScreens()), false);
            generateThumbnailsAction.executeNow();
        }
        //Mark modified canvas to be refreshed
        for (ScenarioDevice device : devicesToRefresh) {
            ScreenAction model = (ScreenAction) device.getCanvas();
            if (model != null) {
                // Only devices whose canvas is still set fire the refresh event.
                device.firePropertyChange("canas_device_modified", null, null);
            }
        }
    }

    /**
     * This method registers in the change set the project units that are not being imported
     *
     * @param importTargetProject change set of the import
     * @param veryImportants      units that are being imported
     * @param importedItemXMLPath directory holding the exported project units
     * @param importVersion       lowest version among the imported units
     */
    private static void importCanvasContents(TranslatorsUtilities importTargetProject, List<com.synezo.evc.model.teamwork.TeamworkItem> veryImportants, String importedItemXMLPath, ProjectVersion importVersion) {

        // Every unit of the change set's project is walked, and membership in the import is tested
        // against the list passed in.
        List<com.synezo.evc.model.teamwork.TeamworkItem> folderItems = TeamworkUnitUtils.collectUnits(importTargetProject.getProject());
        for (com.synezo.evc.model.teamwork.TeamworkItem unit : folderItems) {
            try {
                if (!veryImportants.contains(unit)) {
                    // A unit being replaced by the import is left out, as are the properties unit
                    // and the settings and fonts unit types listed. Every other unit goes into the
                    // change set's project state under its key, the same project state the later
                    // loaders read from.
                    if (!unit.getUnitType().equals(TeamworkUnitType.PROPERTIES)
                            && !unit.getUnitType().equals(TeamworkUnitType.SHARE_SETTINGS)
                            && !unit.getUnitType().equals(TeamworkUnitType.EMBED_FONTS)
                            && !unit.getUnitType().equals(TeamworkUnitType.JIRA_SETTINGS)
                            && !unit.getUnitType().equals(TeamworkUnitType.AZURE_SETTINGS)) {
                        importTargetProject.getProjectState().putElement(unit.getKey(), (ModelElement) unit);

                        // For a canvas, every element collected from it is also registered under
                        // its uuid, so elements of untouched canvases are in the project state
                        // too.
                        if (unit instanceof AbstractCanvas) {
                            List<ModelElement> compWOParent = ElementUtils.collectElements((AbstractCanvas) unit, false);
                            for (ModelElement sh : compWOParent) {
                                importTargetProject.getProjectState().putElement(sh.getUuid(), sh);
                            }
                        }
                    }
                }
                // Projects older than 10.2.0 get their embedded fonts from fonts.xml
                if (!veryImportants.contains(unit)) {
                    if (unit.getUnitType().equals(TeamworkUnitType.EMBED_FONTS)) {
                        if (importVersion.compareTo(new ProjectVersion(10, 2, 0)) < 0) {

                            File embedFonts = new File(importedItemXMLPath + File.separator + "fonts.xml");

                            if (embedFonts.exists()) {
                                try {
                                    EmbeddedFontsLoader embeddedFontsImporter = new EmbeddedFontsLoader(importTargetProject.getProject());
                                    embeddedFontsImporter.loadFile2(importTargetProject.getProjectState(), true, embedFonts);
                                } catch (Exception e) {
                                    // Fonts that cannot be read are skipped
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * This method imports in a work project a variable previously exported to teamwork
     *
     * @param manager             with the work project where the variables to reload
     * @param importTargetProject
     * @param unitKey
     * @param importedItemXMLPath
     * @param ruleAppliers
     * @return set of modified variables to update in Teamwork
     * @throws IOException on any IO problem
     */
    private static List<TeamworkFileChange> importVariable(TeamworkManager2 manager, TranslatorsUtilities importTargetProject, String unitKey, String importedItemXMLPath, List<ModelElement> ruleAppliers, ProjectVersion importVersion) throws Exception {
        importTargetProject.setMadeWithVersion(toVersion(importVersion));

        //Result
        HashSet<ProjectElement> modifiedElements = new HashSet<ProjectElement>();
        List<TeamworkFileChange> result = new ArrayList<TeamworkFileChange>();

        //Locate Old Variable
        Variable occurrentVariableOld = (Variable) TeamworkUnitUtils.findUnitOfType(unitKey, TeamworkUnitType.VARIABLE, importTargetProject.getProject());
        try {
            if (occurrentVariableOld != null) {
                occurrentVariableOld.uninitialize();
            }
        } catch (Exception e) {
            throw e;
        }

        // Import the imported variables if it exists
        Variable importedVariable = null;
        // The folder id and position default to empty and 0 when no file is loaded. Otherwise they
        // are read from the variable tree for the loaded variable, and addItemAt uses them to
        // place it.
        String folderUuid = "";
        int sourceUuid = 0;
        FolderTree gm = manager.getProject().getVariableTree();
        // A null label means there is no file. The old variable, if any, is then only deleted and
        // the entry becomes DELETE.
        if (importedItemXMLPath != null) {
            importedVariable = manager.getProject().loadVariable(importTargetProject, false, new File(importedItemXMLPath));
        }

        if (importedVariable != null) {
            folderUuid = gm.getParentId(importedVariable);
            sourceUuid = gm.getPosition(importedVariable);
        }

        try {
            if (occurrentVariableOld != null) {
                if (importedVariable != null) {
                    //Solucionar las Variables referenciadas por la variable que se actualiza
                    List<VariableExpressionValue> modifiedExpressionValues = new ArrayList<VariableExpressionValue>();
                    modifiedExpressionValues.addAll(occurrentVariableOld.getExpressionValues());
                    for (VariableExpressionValue ev : modifiedExpressionValues) {
                        try {
                            if (ev.getEvent() != null && ev.getEvent().getSiteModel().getCanvas() != null) {
                                modifiedElements.add((ProjectElement) (Object) ev.getEvent().getSiteModel().getCanvas());
                            }
                        } catch (Exception e) {
                            throw e;
                        }
                        ev.detach();
                        ev.setVariable(importedVariable);
                        ev.attach();
                    }

                    List<EventAction> modifiedEventActions = new ArrayList<EventAction>();
                    modifiedEventActions.addAll(occurrentVariableOld.getTargetEventActions());
                    // Actions targeting the old variable record the canvas of their event's source
                    // element.
                    for (EventAction ea : modifiedEventActions) {
                        //Vincular la accion a nuevos elementos
                        try {
                            if (ea.getEvent() != null && ea.getEvent().getModel() != null) {
                                ModelElement sourceElement = (ModelElement) ea.getEvent().getModel();
                                try {
                                    if (sourceElement.getCanvas() != null) {
                                        modifiedElements.add((ProjectElement) (Object) sourceElement.getCanvas());
                                    }
                                } catch (Exception e) {
                                    throw e;
                                }
                            }
                        } catch (Exception e) {
                            throw e;
                        }

                        List<ModelElement> elements = new ArrayList<ModelElement>();
                        elements.addAll(ea.getTargets());

                        // Replace the old variable with the imported one in the action targets
                        int indexOf = elements.indexOf(occurrentVariableOld);
                        try {
                            if (indexOf >= 0) {
                                elements.remove(indexOf);
                                elements.add(indexOf, importedVariable);
                            }
                        } catch (Exception e) {
                            throw e;
                        }


                        //Marcamos la accion como modificada.
                        ea.getTargets();
                        ea.setTargets(elements);
                    }
                }

                // The parent id and the sibling nodes are read while the old variable is still in
                // the tree. After DeleteVariable runs, those siblings get that parent id set
                // again.
                String uuidActual = importTargetProject.getProject().getVariableTree().getParentId(occurrentVariableOld);

                List<AbstractFolder> allNodes = new ArrayList<AbstractFolder>(importTargetProject.getProject().getVariableTree().getWrapperNode(occurrentVariableOld).getParent().getChildNodes());

                DeleteVariable delop = new DeleteVariable(occurrentVariableOld);
                delop.doExecute();

                // Project elements reported by the delete operation join the modified set.
                modifiedElements.addAll(delop.getProjects());

                try {
                    for (AbstractFolder node : allNodes) {
                        node.setParentUuid(uuidActual);
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Exception e) {
            throw e;
        }

        try {
            if (importedVariable != null) {


                // If versionedItems holds a variable with the same name, ignoring case, that
                // element is renamed. The new name is the first candidate, starting from the
                // imported name and stepping with EVCProjectModel.nextName, for which
                // existsVariableName returns false.
                ModelElement unitFound = findSameNamedUnit(importedVariable, ruleAppliers, TeamworkUnitType.VARIABLE);
                if (unitFound instanceof Variable) {
                    String proposedName = importedVariable.getName();
                    while (importTargetProject.getProject().existsVariableName(proposedName)) {
                        proposedName = EVCProjectModel.nextName(proposedName);
                    }
                    renameFolderIfNeeded(unitFound, proposedName, result);
                }
                // The loaded variable is placed at the recorded position and folder and only then
                // initialized.
                gm.addItemAt(importedVariable, sourceUuid, folderUuid);
                importedVariable.initialize();
            }
            // The change is MODIFY when both the old and the imported variable exist, DELETE when
            // only the old one does, and ADD otherwise.
            result.add(buildChangeEntry(unitKey, occurrentVariableOld, importedVariable));
        } catch (Exception e) {
            throw e;
        }

        // Passes every canvas and project element touched by this variable to the command stack's
        // replacePending.
        Application.instance.getCommandStack().replacePending(new ArrayList<ProjectElement>(modifiedElements));
        return result;
    }

    /**
     * This method imports in a work project the comments previously exported to teamwork
     *
     * @param manager             with the work project
     * @param importedItemXMLPath
     * @param outputDirectory     directory holding the comment images
     * @throws IOException on any IO problem
     */
    private static TeamworkFileChange importComments(TeamworkManager2 manager, TranslatorsUtilities importTargetProject, String importedItemXMLPath, String outputDirectory, ProjectVersion importVersion) throws Exception {

        importTargetProject.setMadeWithVersion(toVersion(importVersion));

        // Delete the comments if there exist
        CommentCollection commentStore = importTargetProject.getProject().getComments();

        List<Comment> comments = new ArrayList<Comment>();
        comments.addAll(commentStore.getAllComments());

        for (Comment comment : comments) {
            commentStore.removeComment(comment, true);
        }
        CommentCollection.setCodeCounter(0L);

        File commentsImages = new File(outputDirectory);

        try {
            // Copy the comment images into the attachments folder
            if (commentsImages.exists()) {
                File[] images = commentsImages.listFiles();
                // Comment images are copied into the comments attachments folder. Unlike font
                // files, a failed copy ends the import.
                for (File image : images) {
                    try {
                        FileUtils.copyFileTo(image, importTargetProject.getProject().getPath() + File.separator + AttachmentFile.COMMENTS_ATTACHMENTS_PATH + File.separator + image.getName());
                    } catch (Exception e) {
                        throw e;
                    }
                }
            }
            CommentsXmlStore cfi = new CommentsXmlStore();
            cfi.loadFile2(importTargetProject.getProjectState(), true, new File(importedItemXMLPath));

            // The comment collection fires creation and focus events after loading so that comment
            // views update.
            commentStore.firePropertyChange("createComment", null, null);
            commentStore.firePropertyChange("comment_focus", null, null);

            return newChangeEntry(commentStore.getKey(), FileChangeType.MODIFY, commentStore);
        } catch (Exception e) {
            throw e;
        }
    }

    private static TeamworkFileChange importRequirements(TeamworkManager2 manager, TranslatorsUtilities importTargetProject, String importedItemXMLPath, ProjectVersion importVersion) throws Exception {

        importTargetProject.setMadeWithVersion(toVersion(importVersion));

        // Delete the requirements if there exist
        RequirementsManagerModel requirementsManagerModel = importTargetProject.getProject().getRequirementsManager();

        // A copy of the requirements map is iterated, so removing requirements does not change the
        // map being walked.
        HashMap<String, Requirement> oldRequirements = new HashMap<String, Requirement>();
        oldRequirements.putAll(requirementsManagerModel.getRequirements2());

        for (String uuid : oldRequirements.keySet()) {
            Requirement requirement = oldRequirements.get(uuid);
            try {
                requirementsManagerModel.removeRequirement(oldRequirements.get(uuid));
            } catch (Exception e) {
                throw e;
            }
        }
        oldRequirements.clear();
        // The counter restarts at 0 before loading, as with the comment code counter.
        requirementsManagerModel.setCounter(0);

        RequirementsLoader importer = new RequirementsLoader();
        // The requirements XML loads into the change set's project state, and change events fire
        // afterwards.
        importer.loadFile2(importTargetProject.getProjectState(), true, new File(importedItemXMLPath));


        requirementsManagerModel.setCounter(requirementsManagerModel.getCounter());

        requirementsManagerModel.firePropertyChange("create_requirement", null, null);
        requirementsManagerModel.firePropertyChange("requirement_focus", null, null);
        return newChangeEntry(requirementsManagerModel.getKey(), FileChangeType.MODIFY, requirementsManagerModel);
    }

    /**
     * This method imports in a work project a business object previously exported to teamwork
     *
     * @param manager             work project where the transaction is done
     * @param importTargetProject
     * @param importedItemXMLPath
     * @param ruleAppliers
     * @return the persisted modified Business-Object
     * @throws IOException on any IO problem
     */
    private static List<TeamworkFileChange> importBusinessObject(TeamworkManager2 manager, TranslatorsUtilities importTargetProject, String unitKey, String importedItemXMLPath, List<ModelElement> ruleAppliers, String outputDirectory, ProjectVersion importVersion) throws Exception {

        importTargetProject.setMadeWithVersion(toVersion(importVersion));

        //Resulting objects
        HashSet<ProjectElement> modifiedElements = new HashSet<ProjectElement>();
        List<TeamworkFileChange> result = new ArrayList<TeamworkFileChange>();

        // Delete modified Business Object if exists
        BusinessObject oldDataMaster = (BusinessObject) TeamworkUnitUtils.findUnitOfType(unitKey, TeamworkUnitType.BUSINESS_OBJECT, importTargetProject.getProject());
        try {
            if (oldDataMaster != null) {
                oldDataMaster.uninitialize();
            }
        } catch (Exception e) {
            throw e;
        }

        // Import the imported business object if it exists
        BusinessObject importedDataMaster = null;
        FolderTree gm = manager.getProject().getObjectTree();
        String folderUuid = "";
        int sourceUuid = 0;
        if (importedItemXMLPath != null) {
            // The loaded object's folder id and position come from the object tree below, with
            // empty and 0 when nothing was loaded.
            importedDataMaster = new BusinessObjectPersistence().loadFile2(importTargetProject.getProjectState(), false, new File(importedItemXMLPath));
        }

        if (importedDataMaster != null) {
            folderUuid = gm.getParentId(importedDataMaster);
            sourceUuid = gm.getPosition(importedDataMaster);
        }

        try {
            // Links move only when both objects exist, in a fixed order. First, attributes missing
            // from the import are deleted. Then the remaining attributes' dependents are merged,
            // expression values are relinked, listeners are retargeted and data entries are moved.
            if (oldDataMaster != null && importedDataMaster != null) {
                try {
                    deleteRemovedAttributes(oldDataMaster, importedDataMaster);
                } catch (Exception e) {
                    throw e;
                }

                mergeBusinessObjectData(oldDataMaster, importedDataMaster, modifiedElements);

                relinkExpressionValues(oldDataMaster, importedDataMaster, modifiedElements);

                List<EventAction> modifiedEventActions = new ArrayList<EventAction>();
                modifiedEventActions.addAll(oldDataMaster.getListeners());

                for (EventAction ea : modifiedEventActions) {
                    //Vincular la accion a nuevos elementos

                    try {
                        // Command actions are not retargeted by swapping list entries.
                        // ModelDataUtils.copyBusinessObject handles them, and the loop moves on to
                        // the next action.
                        if ((Object) ea instanceof ExecCommandAction) {
                            ModelDataUtils.copyBusinessObject((ExecCommandAction) (Object) ea, oldDataMaster, importedDataMaster);
                            continue;
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                    List<ModelElement> elements = new ArrayList<ModelElement>();
                    elements.addAll(ea.getTargets());

                    // Replace the old business object with the imported one in the action targets
                    int indexOf = elements.indexOf(oldDataMaster);
                    try {
                        if (indexOf >= 0) {
                            elements.remove(indexOf);
                            elements.add(indexOf, importedDataMaster);
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                    //Marcamos la accion como modificada.
                    ea.setTargets(elements);
                }


                moveBusinessObjectEntries(oldDataMaster, importedDataMaster, modifiedElements);
            }

            // The old object is deleted even when no file was loaded, and the change entry then
            // becomes DELETE. The deletion event carries the old object.
            if (oldDataMaster != null) {
                DeleteCanvasObjectsOperation delop = new DeleteCanvasObjectsOperation(oldDataMaster);
                delop.doExecute();
                modifiedElements.addAll(delop.getProjects());
                manager.getProject().firePropertyChange("p_bo_delete", oldDataMaster, null);
            }

            if (importedDataMaster != null) {
                // A same-named business object in versionedItems is renamed to the first name that
                // existsBusinessObjectName rejects, stepping with nextName.
                ModelElement unitFound = findSameNamedUnit(importedDataMaster, ruleAppliers, TeamworkUnitType.BUSINESS_OBJECT);
                if (unitFound instanceof BusinessObject) {
                    String proposedName = importedDataMaster.getName();
                    while (importTargetProject.getProject().existsBusinessObjectName(proposedName)) {
                        proposedName = EVCProjectModel.nextName(proposedName);
                    }
                    renameFolderIfNeeded(unitFound, proposedName, result);
                }

                // The object is placed through placeBusinessObject rather than addItemAt. It is
                // given the manager's project and initialized before its assets are copied from
                // outputDirectory.
                manager.getProject().getObjectTree().placeBusinessObject(importedDataMaster, sourceUuid, folderUuid);
                importedDataMaster.setProject(manager.getProject());
                importedDataMaster.initialize();
                //Need to copy assets
                copyUnitAssets(importTargetProject.getProject(), (ModelElement) importedDataMaster, outputDirectory);
                manager.getProject().firePropertyChange("p_bo_create", null, importedDataMaster);
            }

            result.add(buildChangeEntry(unitKey, oldDataMaster, importedDataMaster));
        } catch (Exception e) {
            throw e;
        }

        Application.instance.getCommandStack().replacePending(new ArrayList<ProjectElement>(modifiedElements));
        return result;
    }


    /**
     * Points the old object's rules and attribute dependents at the imported object and records
     * the touched canvases. The returned status is ActionStatus.DEFAULT.
     */
    private static ActionStatus mergeBusinessObjectData(BusinessObject oldDataMaster, BusinessObject importedDataMaster, HashSet<ProjectElement> modifiedElements) {

        ActionStatus status = ActionStatus.DEFAULT;

        // The old data master is going to be deleted, so point its references to the imported one
        List<SelectInput> references = new ArrayList<SelectInput>();
        // The rules are copied into a list before setCategory moves each one to the imported
        // object.
        references.addAll(oldDataMaster.getRules());
        for (SelectInput reference : references) {
            reference.setCategory(importedDataMaster);
        }

        // merge each of the attributes of the original business object
        for (ObjectAttribute oldAttribute : (ArrayList<ObjectAttribute>) (ArrayList) oldDataMaster.getAttributes()) {
            // Attributes are matched by uuid. An old attribute with no imported counterpart is
            // skipped here; deleteRemovedAttributes has already handled it.
            ObjectAttribute importedAttribute = importedDataMaster.getFieldByUuid(oldAttribute.getUuid());
            if (importedAttribute != null) {
                // If the types are incompatible, the dependents of both attributes are cleared,
                // and the old dependents refresh their properties, text and palette. If they are
                // compatible, each dependent is rebound to the imported attribute.
                if (!DataMasterUtils.areTypesCompatible(oldAttribute.getAttributeType(), importedAttribute.getAttributeType())) {

                    List<AttributedComponent> objectAttributeExpressionValuesCopy = new ArrayList<AttributedComponent>(oldAttribute.getActions());
                    DataMasterUtils.clearDependents(oldAttribute);
                    DataMasterUtils.clearDependents(importedAttribute);
                    for (AttributedComponent target2 : objectAttributeExpressionValuesCopy) {
                        try {
                            if (target2 instanceof ModelElement && ((ModelElement) target2).getCanvas() != null) {
                                modifiedElements.add((ProjectElement) (Object) ((ModelElement) target2).getCanvas());
                            }
                        } catch (Exception e) {
                            throw e;
                        }
                        target2.firePropertyChange("_refresh_properties", null, null);
                        target2.firePropertyChange("refresh_text", null, null);
                        target2.firePropertyChange("_refresh_properties_palette", null, null);
                    }
                } else {
                    List<AttributedComponent> objectAttributeExpressionValues = new ArrayList<AttributedComponent>();
                    objectAttributeExpressionValues.addAll(oldAttribute.getActions());
                    for (AttributedComponent target2 : objectAttributeExpressionValues) {
                        target2.setAttributeBinding(importedAttribute);
                        if (target2 instanceof ModelElement && ((ModelElement) target2).getCanvas() != null) {
                            modifiedElements.add((ProjectElement) (Object) ((ModelElement) target2).getCanvas());
                        }
                    }
                }
            }
        }
        return status;
    }

    /**
     * Deletes each old attribute whose uuid is absent from the imported object, through
     * ObjectAttributeDeleteOperation. For example, old {a, b, c} and imported {a, c} deletes b.
     * Removals are collected first and run after the scan.
     */
    private static void deleteRemovedAttributes(BusinessObject oldDataMaster, BusinessObject importedDataMaster) throws Exception {
        List<ObjectAttribute> removedAttributes = new ArrayList<ObjectAttribute>();
        List<String> importedUuids = new ArrayList<String>();

        for(ObjectAttribute attribute: (ArrayList<ObjectAttribute>) (ArrayList) importedDataMaster.getAttributes()){
            importedUuids.add(attribute.getUuid());
        }

        for (ObjectAttribute oldAttribute : (ArrayList<ObjectAttribute>) (ArrayList) oldDataMaster.getAttributes()) {
            try {
                if (!importedUuids.contains(oldAttribute.getUuid())) {
                    removedAttributes.add(oldAttribute);
                }
            } catch (Exception e) {
                throw e;
            }
        }

        for (ObjectAttribute removedAttr : removedAttributes) {
            ObjectAttributeDeleteOperation delop = new ObjectAttributeDeleteOperation(removedAttr);
            delop.doExecute();
        }
    }


    /**
     * Moves value-property dependents and attribute expression values from the old business object
     * to the imported one, recording the canvas of each event's site model.
     */
    private static void relinkExpressionValues(BusinessObject oldDataMaster, BusinessObject importedDataMaster, HashSet<ProjectElement> modifiedElements) {
        //Para cada atributo en el Objeto de Negocio Actual hay que solucionar las referencias de los valores importados

        ArrayList<String> importedAttributes = new ArrayList<String>();

        for (ObjectAttribute attribute : (ArrayList<ObjectAttribute>) (ArrayList) importedDataMaster.getAttributes()) {
            importedAttributes.add(attribute.getUuid());
        }

        ExpressionProperty value = oldDataMaster.getProperty(MutablePropertyType.VALUE);
        // The old VALUE property gets the imported object as owner before its dependents are moved
        // to the imported object's own VALUE property.
        value.setOwner(importedDataMaster);
        List<MutableExpressionValue> modifiedMutables = new ArrayList<MutableExpressionValue>();
        modifiedMutables.addAll(value.getDependents());

        for (MutableExpressionValue ev : modifiedMutables) {
            if (ev.getEvent() != null && ev.getEvent().getSiteModel().getCanvas() != null) {
                modifiedElements.add((ProjectElement) (Object) ev.getEvent().getSiteModel().getCanvas());
            }
            ev.detach();
            ev.setExpressionProperty(importedDataMaster.getProperty(MutablePropertyType.VALUE));
            ev.attach();
        }


        for (ObjectAttribute oldAttribute : (ArrayList<ObjectAttribute>) (ArrayList) oldDataMaster.getAttributes()) {
            List<ObjectAttributeExpressionValue> modifiedAttributes = new ArrayList<ObjectAttributeExpressionValue>();

            modifiedAttributes.addAll(oldAttribute.getExpressionValues());
            for (ObjectAttributeExpressionValue ev : modifiedAttributes) {
                if (ev.getEvent() != null && ev.getEvent().getSiteModel().getCanvas() != null) {
                    modifiedElements.add((ProjectElement) (Object) ev.getEvent().getSiteModel().getCanvas());
                }

                // Only expression values of attributes that survive by uuid are repointed. Those
                // of removed attributes keep their old attribute, though their canvas is still
                // recorded.
                if (importedAttributes.contains(oldAttribute.getUuid())) {
                    ev.setAttribute(importedDataMaster.getFieldByUuid(oldAttribute.getUuid()));
                }

            }
        }
    }

    /**
     * Each data entry is removed from the old object, pointed at the imported one and added to it,
     * with its canvas recorded. A copy is iterated because removeAction changes the old object's
     * list.
     */
    private static void moveBusinessObjectEntries(BusinessObject oldDataMaster, BusinessObject importedDataMaster, HashSet<ProjectElement> modifiedElements) {
        // Move the data entries of the old business object to the imported one
        List<AbstractDataView> allDataEntries = new ArrayList<AbstractDataView>();
        allDataEntries.addAll(oldDataMaster.getActions());
        for (AbstractDataView de : allDataEntries) {
            if (de.getCanvas() != null) {
                modifiedElements.add((ProjectElement) (Object) de.getCanvas());
            }
            oldDataMaster.removeAction(de);
            de.setDataMaster(importedDataMaster);
            importedDataMaster.addAction(de);
        }
    }

    /**
     * Reads the tree file of one folder type. The path is the first tree unit's label when any
     * exist; otherwise it is the tree file name under the directory passed as legacyFolder, which
     * importUnits fills with teamworkDir. Returns MODIFY after reloading, or null when that file
     * does not exist.
     */
    private static TeamworkFileChange importFolder(TeamworkManager2 manager, FolderModelType elem, List<TeamworkItem> jsonUnits, TranslatorsUtilities importTargetProject, String legacyFolder) throws Exception {
        FolderTree gm = importTargetProject.getProject().getProjectItem(elem);
        String destDirectory = legacyFolder + File.separator + gm.getTreeFileName();
        if(jsonUnits != null && jsonUnits.size() > 0) {
            destDirectory = jsonUnits.get(0).getLabel();
        }
        File legacyFolderXML = new File(destDirectory);
        try {
            if (legacyFolderXML.exists()) {
                applyFolderPairs(manager, gm, destDirectory, importTargetProject, legacyFolder);
                return newChangeEntry(gm.getKey(), FileChangeType.MODIFY, gm);
            }
        } catch (Exception e) {
            throw e;
        }
        return null;
    }

    /**
     * Reloads a tree from the given file while keeping placements for the folders the manager
     * lists for this type. For each listed uuid found in the current placements, its integer and
     * string pair goes into the map given to reloadFrom.
     */
    private static void applyFolderPairs(TeamworkManager2 manager, FolderTree<?> gm, String legacyFolderXML, TranslatorsUtilities importTargetProject, String teamworkDir) throws Exception {
        List<String> openedUuids = new ArrayList<String>();
        HashMap<String, Pair<Integer, String>> subFolderSourceMap = new HashMap<String, Pair<Integer, String>>();

        // A null list from the manager leaves the map empty, so the reload keeps no placements.
        Collection<String> openedNodes = manager.getFolders(gm.getModelType());

        try {
            if (openedNodes != null) {
                openedUuids.addAll(openedNodes);
            }
        } catch (Exception e) {
            throw e;
        }

        HashMap<String, Pair<Integer, String>> oldFolderMaps = new HashMap<String, Pair<Integer, String>>();

        //mezclar con folderUUID local
        oldFolderMaps = gm.loadPlacements(gm.getTreeFilePath());

        for (String newFolderUuid : openedUuids) {
            Pair<Integer, String> oldInfo = oldFolderMaps.get(newFolderUuid);
            try {
                if (oldInfo != null) {
                    subFolderSourceMap.put(newFolderUuid, new Pair<Integer, String>(oldInfo.getFirst(), oldInfo.getSecond()));
                }
            } catch (Exception e) {
                throw e;
            }
        }

        gm.reloadFrom(legacyFolderXML, subFolderSourceMap, importTargetProject.getProjectState());
        gm.getRoot().firePropertyChange("refreshStructure", null, null);
    }

    /**
     * Sets the unit's version and reads its file as clipboard XML into the change set. Canvas
     * assets are then copied for the unit found again by key and type.
     */
    private static void applyPendingStructure(TranslatorsUtilities importTargetProject, String unitKey, String importedItemXMLPath, String outputDirectory, HashSet<TeamworkFileChange> importResult, ProjectVersion importVersion) throws Exception {
        try {
            importTargetProject.setMadeWithVersion(toVersion(importVersion));
            if (importedItemXMLPath != null) {
                ClipboardXmlWriter cxr = new ClipboardXmlWriter();
                cxr.read(importTargetProject, new File(importedItemXMLPath));
            }
        } catch (Exception e) {
            throw e;
        }

        // Assets are copied only when an earlier step produced a change entry with this key. The
        // unit is then looked up again in the project by the entry's id and unit type.
        Optional<TeamworkFileChange> mergeCanvasItOpt = importResult.stream().filter(entry -> entry.getId().equals(unitKey)).findAny();
        try {
            if (mergeCanvasItOpt.isPresent()) {
                copyCanvasAssets(importTargetProject.getProject(), TeamworkUnitUtils.findUnitOfType(mergeCanvasItOpt.get().getId(), mergeCanvasItOpt.get().getUnitType(), importTargetProject.getProject()), outputDirectory);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    private static List<TeamworkFileChange> importScreen(TeamworkManager2 manager, TranslatorsUtilities importTargetProject, String unitKey, String importedItemXMLPath, String outputDirectory, List<ModelElement> ruleAppliers, String teamworkDir, ProjectVersion importVersion) throws Exception {
        importTargetProject.setMadeWithVersion(toVersion(importVersion));

        //Resulting objects
        HashSet<ProjectElement> modifiedElements = new HashSet<ProjectElement>();
        List<TeamworkFileChange> result = new ArrayList<TeamworkFileChange>();

        // Delete modified screen if exists
        ScreenAction screenOld = (ScreenAction) TeamworkUnitUtils.findUnitOfType(unitKey, TeamworkUnitType.SCREEN, importTargetProject.getProject());

        try {
            if (screenOld != null) {
                screenOld.uninitialize();
            }
        } catch (Exception e) {
            throw e;
        }

        // Records whether the old screen was the project's home screen; if so, the imported screen
        // becomes the initial screen after placement.
        boolean wasMasterScreen = false;
        if (screenOld != null)
            wasMasterScreen = screenOld.equals(screenOld.getProject().getHomeScreen());

        // Import the imported screen if it exists
        ScreenAction screenImported = null;
        String folderUuid = "";
        int sourceUuid = 0;

        FolderTree gm = manager.getProject().getScreenTree();
        if (importedItemXMLPath != null) {
            screenImported = ScreenLoader.loadScreen(importedItemXMLPath, importTargetProject.getProjectState());
        }

        if (screenImported != null) {
            // Assets are copied as soon as the screen loads, before the old screen is removed.
            copyUnitAssets(importTargetProject.getProject(), (ModelElement) screenImported, outputDirectory);
            folderUuid = gm.getParentId(screenImported);
            sourceUuid = gm.getPosition(screenImported);
        }

        try {
            if (screenOld != null) {
                // The parent id and the sibling nodes are read before the delete and restored
                // afterwards, as in importVariable.
                String parentFolderUuidScreen = importTargetProject.getProject().getScreenTree().getParentId(screenOld);

                List<AbstractFolder> allNodesScreen = new ArrayList<AbstractFolder>(importTargetProject.getProject().getScreenTree().getWrapperNode(screenOld).getParent().getChildNodes());

                // With an imported screen, the old screen's project items are marked modified and
                // its link navigations point at the import and are cleared from the old screen.
                // Its comments and scenario devices also move over. Without an imported screen,
                // the old screen is only deleted.
                if (screenImported != null) {
                    //Importar todos los elementos, acciones y animaciones de NEW -> OLD
                    modifiedElements.addAll(screenOld.getProjectItems());

                    List<LinkNavigation> importedScreenActions = new ArrayList<LinkNavigation>();
                    importedScreenActions.addAll(screenOld.getActions());
                    for (LinkNavigation ea : importedScreenActions) {
                        try {
                            ea.setScreen(screenImported);
                        } catch (Exception e) {
                            throw e;
                        }
                    }
                    screenOld.getActions().clear();


                    // Move the comments and the scenario devices to the imported screen
                    relinkCanvasComments(screenOld, screenImported);
                    relinkScenarioDevices(screenOld, screenImported);
                }

                DeleteCanvasOperation delop = new DeleteCanvasOperation(screenOld);
                // The delete runs silently. Deletion events are fired explicitly after the sibling
                // nodes get their parent id back.
                delop.setSilent(true);
                delop.doExecute();

                modifiedElements.addAll(delop.getProjects());

                try {
                    for (AbstractFolder node : allNodesScreen) {
                        node.setParentUuid(parentFolderUuidScreen);
                    }
                } catch (Exception e) {
                    throw e;
                }
                manager.getProject().firePropertyChange("p_canvas_delete", screenOld, null);
                manager.getProject().firePropertyChange("delete_element", screenOld, null);
            }


            if (screenImported != null) {

                // A same-named screen in versionedItems is renamed to the first name that
                // existsScreenName rejects, stepping with nextName.
                ModelElement unitFound = findSameNamedUnit(screenImported, ruleAppliers, TeamworkUnitType.SCREEN);
                if (unitFound instanceof ScreenAction) {
                    String proposedName = screenImported.getName();
                    while (importTargetProject.getProject().existsScreenName(proposedName)) {
                        proposedName = EVCProjectModel.nextName(proposedName);
                    }
                    renameFolderIfNeeded(unitFound, proposedName, result);
                }

                try {
                    gm.addItemAt(screenImported, sourceUuid, folderUuid);
                    screenImported.setProject(manager.getProject());
                    //Reajustar elementos de la screen al reestablecerla
                    screenImported.initialize();

                    // The imported screen becomes the initial screen only after it is placed,
                    // given the project and initialized.
                    if (wasMasterScreen) {
                        screenImported.getProject().setInitialScreen(screenImported);
                    }

                } catch (Exception e) {
                    throw e;
                }

                manager.getProject().firePropertyChange("p_canvas_create", null, screenImported);
                manager.getProject().firePropertyChange("create_element", null, screenImported);
            }

            Application.instance.getCommandStack().replacePending(new ArrayList<ProjectElement>(modifiedElements));
            result.add(buildChangeEntry(unitKey, screenOld, screenImported));
            return result;
        } catch (Exception e) {
            throw e;
        }
    }

    private static List<TeamworkFileChange> importScenario(TeamworkManager2 manager, TranslatorsUtilities importTargetProject, String unitKey, String importedItemXMLPath, String outputDirectory, String legacyFolder, List<ModelElement> ruleAppliers, String teamworkDir, ProjectVersion importVersion) throws Exception {
        importTargetProject.setMadeWithVersion(toVersion(importVersion));

        //Resulting objects
        HashSet<ProjectElement> modifiedElements = new HashSet<ProjectElement>();
        List<TeamworkFileChange> result = new ArrayList<TeamworkFileChange>();

        // Delete modified scenario if exists
        Scenario scenarioOld = (Scenario) TeamworkUnitUtils.findUnitOfType(unitKey, TeamworkUnitType.SCENARIO, importTargetProject.getProject());

        try {
            if (scenarioOld != null) {
                scenarioOld.uninitialize();
            }
        } catch (Exception e) {
            throw e;
        }

        // Projects below 8.0.0 keep scenario files in legacyFolder. Each file whose name starts
        // with the unit key is copied into the project's scenarios folder; for example, key k1
        // copies k1.xml. Version 7.9.0 copies and 8.0.0 does not. A failed copy ends the import.
        if (importVersion.compareTo(new ProjectVersion(8, 0, 0)) < 0) {
            // Copy the scenario files of projects older than 8.0.0 from the legacy folder
            File oldScenarioFile = new File(legacyFolder);
            if (oldScenarioFile.exists()) {
                File[] foundFiles = oldScenarioFile.listFiles();
                for (File file : foundFiles) {

                    try {
                        if (file.getName().startsWith(unitKey)) {
                            FileUtils.copyFileTo(file, importTargetProject.getProject().getPath() + File.separator + "scenarios" + File.separator + file.getName());
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                }
            }
        }

        // Import the imported scenario if it exists
        Scenario scenarioImported = null;
        String folderUuid = "";
        int sourceUuid = 0;

        FolderTree gm = manager.getProject().getScenarioRegistry();
        if (importedItemXMLPath != null) {
            scenarioImported = new ScenarioLoader().loadFile2(importTargetProject.getProjectState(), false, new File(importedItemXMLPath));
        }

        if (scenarioImported != null) {
            // Assets are copied right after loading, and the folder id and position are read from
            // the scenario registry.
            copyUnitAssets(importTargetProject.getProject(), (ModelElement) scenarioImported, outputDirectory);
            folderUuid = gm.getParentId(scenarioImported);
            sourceUuid = gm.getPosition(scenarioImported);
        }

        try {
            if (scenarioOld != null) {

                // Screens linked to the old scenario are marked modified. Its navigation events
                // move to the imported scenario when there is one, and are cleared from the old
                // scenario either way.
                modifiedElements.addAll(scenarioOld.getLinkedScreens());
                List<ScenarioNavigation> fieldEventList = new ArrayList<ScenarioNavigation>();
                fieldEventList.addAll(scenarioOld.getNavigationEvents());



                if (scenarioImported != null) {
                    for (ScenarioNavigation ff : fieldEventList) {
                        ff.setScenario(scenarioImported);
                    }
                }

                scenarioOld.getNavigationEvents().clear();

                // Parent id and sibling nodes are captured before the silent delete and restored
                // after it.
                String parentFolderUuidScreen = importTargetProject.getProject().getScenarioRegistry().getParentId(scenarioOld);

                List<AbstractFolder> allNodesScreen = new ArrayList<AbstractFolder>(importTargetProject.getProject().getScenarioRegistry().getWrapperNode(scenarioOld).getParent().getChildNodes());


                DeleteScenarioOperation delop = new DeleteScenarioOperation(scenarioOld);
                delop.setSilent(true);
                delop.doExecute();
                modifiedElements.addAll(delop.getProjects());

                try {
                    for (AbstractFolder node : allNodesScreen) {
                        node.setParentUuid(parentFolderUuidScreen);
                    }
                } catch (Exception e) {
                    throw e;
                }

                manager.getProject().firePropertyChange("_property_delete_scenario", scenarioOld, null);
                manager.getProject().firePropertyChange("delete_element", scenarioOld, null);
            }

            if (scenarioImported != null) {
                // A same-named scenario in versionedItems is renamed to the first name that
                // existsScenarioName rejects, stepping with nextName.
                ModelElement unitFound = findSameNamedUnit(scenarioImported, ruleAppliers, TeamworkUnitType.SCENARIO);
                if (unitFound instanceof Scenario) {
                    String proposedName = scenarioImported.getName();
                    while (importTargetProject.getProject().existsScenarioName(proposedName)) {
                        proposedName = EVCProjectModel.nextName(proposedName);
                    }
                    renameFolderIfNeeded(unitFound, proposedName, result);
                }

                gm.addItemAt(scenarioImported, sourceUuid, folderUuid);
                scenarioImported.setProject(manager.getProject());
                scenarioImported.initialize();

                manager.getProject().firePropertyChange("_property_create_scenario", null, scenarioImported);
                manager.getProject().firePropertyChange("create_element", null, scenarioImported);
            }

            Application.instance.getCommandStack().replacePending(new ArrayList<ProjectElement>(modifiedElements));
            result.add(buildChangeEntry(unitKey, scenarioOld, scenarioImported));
            return result;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * This method looks for the inner unit that has the same name and is of the same type
     *
     * @param unit       entregado para importar visto desde el .xml
     * @param ruleAppliers
     * @param targetType
     * @return the unit found, or null
     */
    private static ModelElement findSameNamedUnit(ModelElement unit, List<ModelElement> ruleAppliers, TeamworkUnitType targetType) {
        for (ModelElement current : ruleAppliers) {
            // Returns the first element whose name matches while ignoring case and which is a
            // TeamworkItem of the target type, so Login and LOGIN match. Returns null when there
            // is none.
            if (current.getName().equalsIgnoreCase(unit.getName())) {
                if (current instanceof com.synezo.evc.model.teamwork.TeamworkItem && ((com.synezo.evc.model.teamwork.TeamworkItem) current).getUnitType().equals(targetType)) {
                    return current;
                }
            }
        }
        return null;
    }

    private static TeamworkFileChange importFolderUnit(TeamworkManager2 manager, TranslatorsUtilities importTargetProject, String unitKey, String importedItemXMLPath, ProjectVersion importVersion, FolderTree<?> gm, TeamworkUnitType type) throws Exception {
        importTargetProject.setMadeWithVersion(toVersion(importVersion));

        // Delete modified folder if exists
        Folder folderOld = (Folder) TeamworkUnitUtils.findUnitOfType(unitKey, type, importTargetProject.getProject());

        // Import the imported folder if it exists
        Folder folderImported = null;

        if (importedItemXMLPath != null) {
            folderImported = FolderTranslator.loadFolder(new File(importedItemXMLPath), importTargetProject);
        }

        List<AbstractFolder> allNodes = new ArrayList<AbstractFolder>();

        try {
            if (folderOld != null) {
                // The old folder's children move up to its parent before the composite operation
                // runs on the folder. Each child's parent uuid is then set back to the old
                // folder's uuid, while the node itself stays under the old folder's parent.
                allNodes.addAll(folderOld.getChildNodes());


                    for (AbstractFolder node : allNodes) {
                        node.getParent().removeChild(node);
                        folderOld.getParent().addChild(node);
                    }
                CompositeFolderOperation delop = new CompositeFolderOperation(folderOld);
                // The composite operation runs quietly, so no events for the old folder are fired
                // here.
                delop.setQuiet(true);
                delop.doExecute();

                try {
                    for (AbstractFolder node : allNodes) {
                        node.setParentUuid(folderOld.getUuid());
                    }
                } catch (Exception e) {
                    throw e;
                }
            }

            if (folderImported != null) {
                RootFolder root = gm.getRoot();
                // The imported label is read before addChild and set again after it, so the
                // folder keeps the name from the file.
                String name = folderImported.getName();
                root.addChild(folderImported);
                folderImported.setName(name);
            }
            // An imported folder without an old one gives ADD, and an old folder without an import
            // gives DELETE.
            return buildChangeEntry(unitKey, folderOld, folderImported);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * This method copies the various assets related to the importer element
     *
     * @param importTargetProject target work model
     * @param elem        imported element for assets collection
     * @param legacyFolderPath
     * @throws IOException on any IO problem
     */
    private static void copyUnitAssets(EVCProjectModel importTargetProject, ModelElement elem, String legacyFolderPath) throws IOException {

        // Gathers the element's own stored files and, for a canvas, the files of every collected
        // element. Each file name is copied at most once per run.
        List<StoredFile> allImportedElements = new ArrayList<StoredFile>(elem.getFiles(false));

        try {
            if (elem instanceof AbstractCanvas) {
                List<ModelElement> canvasElements = ElementUtils.collectElements((AbstractCanvas) elem, false);
                List<StoredFile> neededElements = CanvasDataHelper.getFiles(canvasElements, false);
                allImportedElements.addAll(neededElements);
            }
        } catch (Exception e) {
            throw e;
        }

        for (StoredFile importedAssetField : allImportedElements) {
            if (!copiedFiles.contains(importedAssetField.getFileName())) {
                try {
                    String assetPath = importedAssetField.getSubfolder() + File.separator + importedAssetField.getFileName();
                    // An asset is skipped unless its subfolder and name resolve inside both the
                    // export directory and the project folder. For example, ../x.png resolves
                    // outside and is skipped.
                    if (!isInsideFolder(legacyFolderPath, assetPath) || !isInsideFolder(importTargetProject.getProject().getPath(), assetPath)) {
                        continue;
                    }
                    FileUtils.copyDirectoryTo(legacyFolderPath + File.separator + importedAssetField.getSubfolder() + File.separator + importedAssetField.getFileName(), importTargetProject.getProject().getPath() + File.separator + importedAssetField.getSubfolder() + File.separator + importedAssetField.getFileName());
                    if ((Object) importedAssetField instanceof ImageFile) {
                        String vectorFilename = importedAssetField.getFileName().replaceAll("(\\-#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3}))*(@2x)*.png", ".svg");
                        String vectorPath = importedAssetField.getSubfolder() + File.separator + vectorFilename;
                        // The vector file is copied only when it passes the same path checks and
                        // exists in the export directory.
                        if (isInsideFolder(legacyFolderPath, vectorPath) && isInsideFolder(importTargetProject.getProject().getPath(), vectorPath)
                                && new File(legacyFolderPath + File.separator + importedAssetField.getSubfolder() + File.separator + vectorFilename).exists()) {
                            FileUtils.copyDirectoryTo(legacyFolderPath + File.separator + importedAssetField.getSubfolder() + File.separator + vectorFilename, importTargetProject.getProject().getPath() + File.separator + importedAssetField.getSubfolder() + File.separator + vectorFilename);
                        }
                    }
                } catch (Exception ignored) {
                }
                // Copy failures are swallowed, and the name is still recorded. A skip from the
                // path check leaves the name unrecorded.
                copiedFiles.add(importedAssetField.getFileName());
            }
        }
    }

    /**
     * This method copies the various assets related to the importer element
     *
     * @param importTargetProject target work model
     * @param elem        imported element for assets collection
     * @param legacyFolderPath
     * @throws IOException on any IO problem
     */
    private static void copyCanvasAssets(EVCProjectModel importTargetProject, com.synezo.evc.model.teamwork.TeamworkItem elem, String legacyFolderPath) throws IOException {

        // Only canvases have files here, taken from getFiles with true. Unlike copyUnitAssets, a
        // failed copy ends the import.
        if (elem instanceof AbstractCanvas) {
            List<ModelElement> canvasElements = ElementUtils.collectElements((AbstractCanvas) elem, false);
            List<StoredFile> elementsRec = CanvasDataHelper.getFiles(canvasElements, true);
            for (StoredFile importedAssetField : elementsRec) {
                try {
                    String assetPath = importedAssetField.getSubfolder() + File.separator + importedAssetField.getFileName();
                    if (!isInsideFolder(legacyFolderPath, assetPath) || !isInsideFolder(importTargetProject.getProject().getPath(), assetPath)) {
                        continue;
                    }
                    // The name is recorded only after a successful copy. A name already recorded
                    // by copyUnitAssets is not copied again.
                    if (!copiedFiles.contains(importedAssetField.getFileName())) {
                        FileUtils.copyDirectoryTo(legacyFolderPath + File.separator + importedAssetField.getSubfolder() + File.separator + importedAssetField.getFileName(), importTargetProject.getProject().getPath() + File.separator + importedAssetField.getSubfolder() + File.separator + importedAssetField.getFileName());
                        copiedFiles.add(importedAssetField.getFileName());
                    }
                } catch (Exception e) {
                    throw e;
                }

            }
        }
    }

    /**
     * Resolves both paths to canonical form and compares them by path elements. With base /p,
     * images/a.png gives /p/images/a.png, which is inside; ../q/a.png gives /q/a.png, which is
     * outside; and /p2 never counts as inside /p.
     */
    private static boolean isInsideFolder(String basePath, String relativePath) throws IOException {
        File base = new File(basePath).getCanonicalFile();
        File target = new File(base, relativePath).getCanonicalFile();
        return target.toPath().startsWith(base.toPath());
    }

    /**
     * This method imports in a work project the template previously exported to teamwork
     *
     * @param manager             work project where the transaction is done
     * @param importTargetProject
     * @param unitKey
     * @param importedItemXMLPath
     * @param ruleAppliers
     * @return the changes made by the import
     * @throws IOException on any IO problem
     */
    private static List<TeamworkFileChange> importTemplate(TeamworkManager2 manager, TranslatorsUtilities importTargetProject, String unitKey, String importedItemXMLPath, String outputPath, List<ModelElement> ruleAppliers, String teamworkDir, ProjectVersion importVersion) throws Exception {

        importTargetProject.setMadeWithVersion(toVersion(importVersion));

        //Resulting objects
        HashSet<ProjectElement> modifiedElements = new HashSet<ProjectElement>();
        List<TeamworkFileChange> result = new ArrayList<TeamworkFileChange>();

        //Locate old template
        TemplateAction templateOld = (TemplateAction) TeamworkUnitUtils.findUnitOfType(unitKey, TeamworkUnitType.TEMPLATE, importTargetProject.getProject());
        try {
            if (templateOld != null) {
                templateOld.uninitialize();
            }
        } catch (Exception e) {
            throw e;
        }

        // Records whether the old template was the project's default template. Screens are moved
        // and the default template is set according to this.
        boolean wasMasterTemplate = false;
        if (templateOld != null)
            wasMasterTemplate = templateOld.equals(templateOld.getProject().getDefaultTemplate());


        TemplateAction newTemplate = null;
        String folderUuid = "";
        int sourceUuid = 0;


        FolderTree gm = manager.getProject().getTemplateStore();
        if (importedItemXMLPath != null) {
            newTemplate = manager.getProject().loadTemplate(importTargetProject, false, new File(importedItemXMLPath));
        }

        if (newTemplate != null) {
            // Assets are copied right after loading, and the folder id and position are read from
            // the template store.
            copyUnitAssets(importTargetProject.getProject(), (ModelElement) newTemplate, outputPath);
            folderUuid = gm.getParentId(newTemplate);
            sourceUuid = gm.getPosition(newTemplate);

            if (templateOld != null) {
                // Each old template element is paired with the new template's element of equal
                // non-null id, and relinkElement moves its actions and expression values. An
                // element with no match is relinked against null. The new template's elements are
                // collected again for every old element.
                List<ModelElement> unitOrdered = ElementUtils.collectElements(templateOld, false);
                for (ModelElement elementOld : unitOrdered) {
                    ModelElement elementNew = newTemplate == null ? null : ElementUtils.collectElements(newTemplate, false).stream()
                            .filter(e -> e.getId() != null && e.getId().equals(elementOld.getId())).findFirst().orElse(null);
                    relinkElement(elementOld, elementNew);
                }
            }
        }
        try {
            if (templateOld != null) {
                String parentFolderUuid = importTargetProject.getProject().getTemplateStore().getParentId(templateOld);

                List<AbstractFolder> allNodes = new ArrayList<AbstractFolder>(importTargetProject.getProject().getTemplateStore().getWrapperNode(templateOld).getParent().getChildNodes());

                // Move the screens of the old template
                List<ScreenAction> allScreens = new ArrayList<ScreenAction>();
                allScreens.addAll(templateOld.getScreens());

                // Screens go to the imported template when there is one. Otherwise they are left
                // without a template if the old template was the default, and go to the default
                // template if not.
                TemplateAction targetTemplate = importTargetProject.getProject().getDefaultTemplate();
                if (newTemplate != null) {
                    targetTemplate = newTemplate;
                } else if (wasMasterTemplate) {
                    targetTemplate = null;
                }

                for (ScreenAction screen : allScreens) {
                    try {
                        if (targetTemplate != null) {
                            targetTemplate.addScreen(screen);
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                    // Each screen leaves the old template and is set to the target, null included,
                    // with false as the second argument, and is marked modified.
                    templateOld.removeScreen(screen);
                    screen.setTemplate(targetTemplate, false);
                    modifiedElements.add(screen);
                }

                //Reasignar comentarios
                if (newTemplate != null) {
                    relinkCanvasComments(templateOld, newTemplate);
                }

                DeleteTemplateOperation delop = new DeleteTemplateOperation(templateOld);
                delop.setSilent(true);
                delop.doExecute();

                modifiedElements.addAll(delop.getProjects());

                try {
                    for (AbstractFolder node : allNodes) {
                        node.setParentUuid(parentFolderUuid);
                    }
                } catch (Exception e) {
                    throw e;
                }
                manager.getProject().firePropertyChange("p_template_delete", templateOld, null);
                manager.getProject().firePropertyChange("delete_element", templateOld, null);
                // Listeners are removed from the old template only after its deletion events have
                // fired.
                templateOld.removeAllListeners();
            }

            if (newTemplate != null) {
                // A same-named template in versionedItems is renamed to the first name that
                // existsTemplateName rejects, stepping with nextName.
                ModelElement unitFound = findSameNamedUnit(newTemplate, ruleAppliers, TeamworkUnitType.TEMPLATE);
                if (unitFound instanceof TemplateAction) {
                    String proposedName = newTemplate.getName();
                    while (importTargetProject.getProject().existsTemplateName(proposedName)) {
                        proposedName = EVCProjectModel.nextName(proposedName);
                    }
                    renameFolderIfNeeded(unitFound, proposedName, result);
                }

                try {
                    gm.addItemAt(newTemplate, sourceUuid, folderUuid);
                    newTemplate.setProject(manager.getProject());
                    newTemplate.initialize();

                    // The imported template becomes the default template only after it is placed
                    // and initialized.
                    if (wasMasterTemplate) {
                        newTemplate.getProject().setDefaultTemplate(newTemplate);
                    }
                } catch (Exception e) {
                    throw e;
                }

                manager.getProject().firePropertyChange("p_template_create", null, newTemplate);
                manager.getProject().firePropertyChange("create_element", null, newTemplate);
            }

            Application.instance.getCommandStack().replacePending(new ArrayList<ProjectElement>(modifiedElements));
            result.add(buildChangeEntry(unitKey, templateOld, newTemplate));
        } catch (Exception e) {

            throw e;
        }

        return result;
    }

    /**
     * This method imports in a work project the custom component previously exported to teamwork
     *
     * @param manager                   work project where the transaction is done
     * @param importTargetProject
     * @param unitKey
     * @param importedItemXMLPath
     * @param ruleAppliers
     * @param modifiedIncomingCustomComponents collects the imported custom components
     * @return the changes made by the import
     * @throws IOException on any IO problem
     */
    private static List<TeamworkFileChange> importCustomComponent(TeamworkManager2 manager, TranslatorsUtilities importTargetProject, String unitKey, String importedItemXMLPath, String outputPath, List<ModelElement> ruleAppliers, String teamworkDir, ProjectVersion importVersion, HashSet<CustomComponent> modifiedIncomingCustomComponents) throws Exception {

        importTargetProject.setMadeWithVersion(toVersion(importVersion));

        //Resulting objects
        HashSet<ProjectElement> modifiedElements = new HashSet<ProjectElement>();
        List<TeamworkFileChange> result = new ArrayList<TeamworkFileChange>();

        //Locate old custom component
        CustomComponent customOld = (CustomComponent) TeamworkUnitUtils.findUnitOfType(unitKey, TeamworkUnitType.CUSTOM_COMPONENT, importTargetProject.getProject());
        try {
            if (customOld != null) {
                customOld.uninitialize();
            }
        } catch (Exception e) {
            throw e;
        }

        CustomComponent newCustom = null;
        String folderUuid = "";
        int sourceUuid = 0;


        FolderTree gm = manager.getProject().getComponentTree();
        if (importedItemXMLPath != null) {
            newCustom = manager.getProject().loadCustomComponent(importTargetProject, false, new File(importedItemXMLPath));
        }

        if (newCustom != null) {
            copyUnitAssets(importTargetProject.getProject(), (ModelElement) newCustom, outputPath);
            folderUuid = gm.getParentId(newCustom);
            sourceUuid = gm.getPosition(newCustom);
            // Instances of the old component are removed from it, given the new master and added
            // to it, with their canvases marked modified. The comments move too.
            if (customOld != null) {
                // Move the instances of the old custom component to the imported one
                List<CustomComponentItem> modifiedComponents = new ArrayList<CustomComponentItem>();
                modifiedComponents.addAll(customOld.getInstances());
                for(CustomComponentItem currentElement: modifiedComponents) {
                    try {
                        if(currentElement.getCanvas() != null) {
                            modifiedElements.add((ProjectElement) (Object) currentElement.getCanvas());
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                    customOld.removeInstance(currentElement);
                    currentElement.setMaster(newCustom);
                    newCustom.addInstance(currentElement);
                }
                relinkCanvasComments(customOld, newCustom);
            }
            // Every loaded component is reported to the caller, whether or not it replaced one,
            // for refreshCustomComponentLinks.
            modifiedIncomingCustomComponents.add(newCustom);
        }
        try {
            if (customOld != null) {
                // Parent id and sibling nodes are captured before the silent delete and restored
                // after it. Listeners are removed after the deletion events.
                String parentFolderUuid = importTargetProject.getProject().getComponentTree().getParentId(customOld);
                List<AbstractFolder> allNodes = new ArrayList<AbstractFolder>(importTargetProject.getProject().getComponentTree().getWrapperNode(customOld).getParent().getChildNodes());

                DeleteCustomComponentOperation delop = new DeleteCustomComponentOperation(customOld);
                delop.setSilent(true);
                delop.doExecute();

                modifiedElements.addAll(delop.getProjects());


                try {
                    for (AbstractFolder node : allNodes) {
                        node.setParentUuid(parentFolderUuid);
                    }
                } catch (Exception e) {
                    throw e;
                }
                manager.getProject().firePropertyChange("p_master_delete", customOld, null);
                manager.getProject().firePropertyChange("delete_element", customOld, null);
                customOld.removeAllListeners();
            }

            if (newCustom != null) {
                // A same-named component in versionedItems is renamed to the first name that
                // existsMasterName rejects, stepping with nextName.
                ModelElement unitFound = findSameNamedUnit(newCustom, ruleAppliers, TeamworkUnitType.CUSTOM_COMPONENT);
                if (unitFound instanceof CustomComponent) {
                    String proposedName = newCustom.getName();
                    while (importTargetProject.getProject().existsMasterName(proposedName)) {
                        proposedName = EVCProjectModel.nextName(proposedName);
                    }
                    renameFolderIfNeeded(unitFound, proposedName, result);
                }

                gm.addItemAt(newCustom, sourceUuid, folderUuid);
                newCustom.setProject(manager.getProject());
                newCustom.initialize();
                // update runs after initialize, once the component is placed and given the
                // project.
                newCustom.update();
                manager.getProject().firePropertyChange("p_master_create", null, newCustom);
            }

            Application.instance.getCommandStack().replacePending(new ArrayList<ProjectElement>(modifiedElements));
            result.add(buildChangeEntry(unitKey, customOld, newCustom));
        } catch (Exception e) {
            throw e;
        }

        return result;
    }

    /**
     * Moves the actions and expression values of one old template element to its counterpart in
     * the imported template, or removes them when there is none.
     */
    private static void relinkElement(ModelElement elementOld, ModelElement elementNew) {

        // A container instance or row cell paired with an item group is matched to the group's
        // item instead.
        if (((Object) elementOld instanceof ContainerInstance || elementOld instanceof RowCell) && (elementNew != null && elementNew instanceof ItemGroup)) {
            elementNew = ((ItemGroup) elementNew).getItem();
        }

        //ajustar todas las acciones referenciando
        for (EventAction actionOnElement : (List<EventAction>) (List) CanvasDataHelper.collectActions(elementOld)) {
            //referenciar
            if (elementNew instanceof ModelElement) {
                // Each action acting on the old element gains the new element as a target and is
                // registered on the new element.
                actionOnElement.getTargets().add(elementNew);
                elementNew.addAction(actionOnElement);
            }

            //quitar las referencias.
            if (elementNew == null && (Object) actionOnElement instanceof ExecCommandAction
                    && ((ExecCommandAction) (Object) actionOnElement).getExpressionItems().get(0) instanceof FPaginationData) {
                List<ModelElement> toRemove = new ArrayList<ModelElement>();

                for(ModelElement elem : (List<ModelElement>) (List) actionOnElement.getTargets()) {
                    if(((Object) ((MutableExpressionValue) ((FPaginationData) (Object) elem).getParameters().get(0)).getExpressionProperty().getOwner()).equals(elementOld)) {
                        toRemove.add(elem);
                    }
                }
                if(toRemove.size() == actionOnElement.getTargets().size()){
                    actionOnElement.delete();
                } else {
                    actionOnElement.getTargets().removeAll(toRemove);
                }
            } else {
                // In the other cases, the old element is removed from the action's targets.
                actionOnElement.getTargets().remove(elementOld);
            }
            elementOld.removeAction(actionOnElement);
            // An action left with no targets, such as one whose only target was the old element,
            // is deleted.
            if (actionOnElement.getTargets().size() == 0) {
                actionOnElement.delete();
            }
        }

        // Each expression value is detached and then attached to the new element's rule action of
        // the same property type. With no new element it stays detached. Both elements are treated
        // as PropertyHolder.
        for (ExpressionProperty i : (List<ExpressionProperty>) (List) ((PropertyHolder) elementOld).getProperties()) {
            // Dependents are matched by property type, so a dependent of the old VALUE property
            // moves to the new element's VALUE property.
            MutablePropertyType mutablePropertyType = i.getPropertyType();
            List<MutableExpressionValue> atEvs = new ArrayList<MutableExpressionValue>();
            atEvs.addAll(i.getDependents());
            for (MutableExpressionValue at : atEvs) {
                at.detach();
                if (elementNew != null) {
                    at.setExpressionProperty(((PropertyHolder) elementNew).getProperty(mutablePropertyType));
                    at.attach();
                }
            }
        }
    }

    /**
     * This method builds the change result to include in the map
     *
     * @param unitUuid   unit key
     * @param unitOld    old unit
     * @param unitNew    updated unit
     * @return the change entry
     */
    private static TeamworkFileChange buildChangeEntry(String unitUuid, com.synezo.evc.model.teamwork.TeamworkItem unitOld, com.synezo.evc.model.teamwork.TeamworkItem unitNew) {

        // Both null also gives ADD, and newChangeEntry then leaves the name and unit type unset.
        FileChangeType elementType = FileChangeType.ADD;
        if (unitOld != null && unitNew != null) {
            elementType = FileChangeType.MODIFY;
        } else if (unitOld != null) {
            elementType = FileChangeType.DELETE;
        }

        com.synezo.evc.model.teamwork.TeamworkItem changedUnit = elementType.equals(FileChangeType.DELETE) ? unitOld : unitNew;

        return newChangeEntry(unitUuid, elementType, changedUnit);
    }

    /**
     * A change of the given type to the unit with the given key, named and typed as the unit
     * (a missing unit leaves both empty).
     */
    private static TeamworkFileChange newChangeEntry(String unitUuid, FileChangeType changeType,
            com.synezo.evc.model.teamwork.TeamworkItem unit) {
        // The id is always the given key, even when a unit is supplied, so renames are keyed by
        // uuid and units by key.
        TeamworkFileChange change = new TeamworkFileChange();
        change.setId(unitUuid);
        change.setChangeType(changeType);
        if (unit != null) {
            change.setName(unit.getName());
            change.setUnitType(unit.getUnitType());
        }
        return change;
    }

    /**
     * This method ensures that all references to updated custom components  from "legacy" custom components are refreshed
     *
     * @param manager                  transaction manager
     * @param modifiedCustomComponents imported custom components
     * @param persistedProjectElements changes made by the import
     */
    private static void refreshCustomComponentLinks(TeamworkManager2 manager, HashSet<CustomComponent> modifiedCustomComponents, HashSet<TeamworkFileChange> persistedProjectElements) {

        //STEP 1 - Gather all reachable elements
        HashSet<CustomComponentItem> allReachableCustomComponents = new HashSet<CustomComponentItem>();
        // Instances of every imported component are always rebuilt.
        for (CustomComponent modifiedCustom : modifiedCustomComponents) {
            allReachableCustomComponents.addAll(modifiedCustom.getInstances());
        }

        //STEP 2 - Gather all "legacy" custom components in the project and check if any of them were modified
        for (TeamworkUnit eachUnit : manager.getOwnedUnits()) {
            if (eachUnit.getType().equals(TeamworkUnitType.CUSTOM_COMPONENT)) {
                com.synezo.evc.model.teamwork.TeamworkItem unit = TeamworkUnitUtils.findUnitOfType(eachUnit.getKey(), eachUnit.getType(), EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
                CustomComponent unitCustom = (CustomComponent) unit;
                // For owned custom component units that were not imported, instances without a
                // canvas, or whose canvas uuid has a change entry, are added as well. Other
                // instances are left as they are.
                if (unit != null && !modifiedCustomComponents.contains(unitCustom)) {
                    // Custom components that were not imported, whose links may need to be updated

                    for (CustomComponentItem customElement : unitCustom.getInstances()) {
                        // Only instances without owner or whose owner was changed by the import are relinked
                        if (customElement.getCanvas() != null && !persistedProjectElements.stream().anyMatch(entry -> entry.getId().equals(customElement.getCanvas().getUuid()))) {
                            continue;
                        }
                        allReachableCustomComponents.add(customElement);
                    }
                }
            }
        }

        // Each gathered instance re-registers with its master and fires REBUILD_MASTER_INSTANCE.
        for (CustomComponentItem element : allReachableCustomComponents) {
            element.addToMaster();
            element.firePropertyChange(CustomComponentItem.REBUILD_MASTER_INSTANCE, null, null);
        }
    }

    /**
     * This method base on two different versions of the same canvas relates the comments from the first one to the related components in the second
     *
     * @param canvasOrigin  AbstractCanvas from where to extract the comments
     * @param canvasImport  AbstractCanvas containing the comment-related elements to be linked with the previous comments
     */
    private static void relinkCanvasComments(AbstractCanvas canvasOrigin, AbstractCanvas canvasImport) {
        // 1- Obtenemos los comentarios del estado anterior
        Hashtable<String, Comment> commentList = canvasOrigin.getCommentStore().getComments(true);
        for (String actUuid : commentList.keySet()) {
            Comment value = commentList.get(actUuid);

            // Only root comments with a binding are moved. The new owner is the import canvas's
            // component model that has the binding owner's uuid.
            if (value.getBinding() != null && (Object) value instanceof RootComment) {
                // Guardamos el objeto al que hace referencia el comentario anterior
                ModelElement eventSourceReference = value.getBinding().getOwner();
                // Se buscan los nuevos objetos importados y se establece la relacion
                // 2 Obtenemos los objetos con sus uuid de los objetos que tenian el comentario anterior
                CanvasComponentModel newElementRef = (CanvasComponentModel) ElementUtils.collectElements(canvasImport, false).stream()
                        .filter(e -> e instanceof CanvasComponentModel && e.getUuid().equals(eventSourceReference.getUuid())).findFirst().orElse(null);
                // 3 Eliminamos el comentario del objeto anterior
                eventSourceReference.getCommentStore().removeComment(value);
                ((RootComment) (Object) value).setComponent(null);

                // 4 Incorporamos el comentario al nuevo objetoo
                if (newElementRef instanceof ModelElement) {
                    ((RootComment) (Object) value).setComponent(newElementRef instanceof ICommentsElement ? (ICommentsElement) newElementRef : null);
                    newElementRef.getCommentStore().addComment(value);
                }
            }
        }
    }

    /**
     * This method search for all scenarios devices that use canvasOrigin
     * and relates them to canvasImport
     *
     * @param canvasOrigin  AbstractCanvas to replace
     * @param canvasImport  AbstractCanvas that will replace the canvasOrigin
     */
    private static void relinkScenarioDevices(AbstractCanvas canvasOrigin, AbstractCanvas canvasImport) {
        // Scans the elements of every scenario in the origin's project. A device whose canvas is a
        // screen equal to the origin is pointed at the import and fires canvas_model_modified with
        // the old and new canvas.
        Iterator itScenarios = canvasOrigin.getProject().getScenarios().iterator();
        while (itScenarios.hasNext()) {
            Scenario scenario = (Scenario) itScenarios.next();
            //for each scenario
            for (CanvasComponentModel mElement : (List<CanvasComponentModel>) (List) scenario.getElements()) {
                //for each ScenarioDevice
                if (mElement instanceof ScenarioDevice &&
                        ((ScenarioDevice) mElement).getCanvas() instanceof ScreenAction &&
                        ((Object) ((ScenarioDevice) mElement).getCanvas()).equals(canvasOrigin)) {
                    ((ScenarioDevice) mElement).setCanvas(canvasImport);
                    ((ScenarioDevice) mElement).firePropertyChange(
                            "canvas_model_modified",
                            canvasOrigin,
                            canvasImport
                    );
                }
            }
        }
    }

    /**
     * Renames the given folder item to the proposed name and records the change.
     */
    private static void renameFolderIfNeeded(ModelElement river, String news, List<TeamworkFileChange> species) {
        // Nothing happens when news equals river's current name or river is not GraphAware.
        // Otherwise, the name is unregistered, changed and registered again in that order, so the
        // project's name registration follows the new name. A MODIFY entry keyed by river's uuid
        // is added to species.
        if (!news.equals(river.getName()) && river instanceof GraphAware) {
            river.getProject().unregisterName(river, false);
            ((GraphAware) river).setName(news);
            river.getProject().registerName(river, false);
            river.firePropertyChange("renameFolder", null, null);

            species.add(newChangeEntry(river.getUuid(), FileChangeType.MODIFY, (com.synezo.evc.model.teamwork.TeamworkItem) river));
        }
    }
}
