/*
 * Compares a list of project elements with a project model and records, per element, whether the
 * model already holds it. build sorts the list into six per-kind maps from element to Boolean,
 * per-folder-type maps, and whole-area booleans. A flag is true when the model's current list
 * lacks the element or the element was forced, and false when the model holds it. The Marked
 * getters return the false-flagged keys and the Unmarked getters the true-flagged ones, both
 * through filterKeys. Unmarked items are then turned into XML paths, and file paths used only by
 * canvases outside the marked set are collected; mergeFrom folds sets together.
 */
package com.synezo.evc.model.projects;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.LegendableCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.FolderModelType;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectPersistence;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentStore;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.legend.LegendModel;
import com.synezo.evc.model.projects.loaders.ScenarioLoader;
import com.synezo.evc.model.projects.loaders.ScreenLoader;
import com.synezo.evc.model.projects.loaders.VariableLoader;
import com.synezo.evc.model.projects.modelManagers.CustomComponentManager;
import com.synezo.evc.model.projects.modelManagers.ScenarioManager;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.settings.generation.ShareSettings;
import com.synezo.evc.model.settings.generation.SimulationSettings;
import com.synezo.evc.model.settings.plugins.AzureSettings;
import com.synezo.evc.model.settings.plugins.JiraSettings;
import com.synezo.evc.persistence.templates.TemplateLoader;
import com.synezo.siteXmlDef.Igu.model.comments.CommentCollection;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.util.datamanage.ModelDataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The flag maps key elements by their own equals and hashCode. They are created empty in the
 * constructor, replaced by the list setters and refilled in place by the flag setters.
 */
public class ProjectChangeSet {
    /**
     * Maps each screen to false when build found it in the model and to true when it was new or
     * forced. The five maps below follow the same rule for their kinds.
     */
    private HashMap<ScreenAction, Boolean> screens;
    private HashMap<TemplateAction, Boolean> templates;
    private HashMap<CustomComponent, Boolean> customComponents;
    private HashMap<Scenario, Boolean> scenarios;
    private HashMap<BusinessObject, Boolean> businessObjects;
    private HashMap<ModelVariable, Boolean> businessLogic;
    /**
     * Holds folder items with their flags for each folder model type. The constructor puts an
     * empty map for every FolderModelType value, so per-type lookups start with a map.
     */
    private HashMap<FolderModelType, HashMap<AbstractFolder, Boolean>> folderItems;
    /**
     * Records per folder model type whether a folder item or the folder tree of that type was
     * classified. classify sets it and mergeFrom ORs it.
     */
    private HashMap<FolderModelType, Boolean> folderChanged;

    private boolean commentsChanged = false;
    private boolean requirementsChanged = false;
    private boolean legendChanged = false;
    /**
     * Unlike most flags this starts true, and isEmpty does not read it, so it never makes a set
     * non-empty.
     */
    private boolean nfChanged = true;
    private boolean generationChanged = false;
    private boolean publishChanged = false;
    private boolean embedFontsChanged = false;
    /**
     * Also starts true and is not read by isEmpty. mergeFrom ORs it, so a merged set keeps true if
     * either side had true.
     */
    private boolean defaultOn = true;
    private boolean pluginYChanged = false;
    private boolean pluginXChanged = false;
    /**
     * The version of the program that wrote the change set (a saved simulation bean), or null.
     */
    private ProjectVersion version;

    public ProjectChangeSet() {
        this.screens = new HashMap<>();
        this.templates = new HashMap<>();
        this.customComponents = new HashMap<>();
        this.scenarios = new HashMap<>();
        this.businessObjects = new HashMap<>();
        this.businessLogic = new HashMap<>();

        this.folderItems = new HashMap<>();
        this.folderChanged = new HashMap<>();

        // Seeding every enum value here lets getMarkedFolderItems and getUnmarkedFolderItems find
        // a map for any type on a new set.
        for (FolderModelType fmt : FolderModelType.values()) {
            this.folderItems.put(fmt, new HashMap<>());
            this.folderChanged.put(fmt, false);
        }
    }

    public ProjectVersion getVersion() {
        return version;
    }

    public void setVersion(ProjectVersion version) {
        this.version = version;
    }

    /**
     * Empty means no entry in any of the six element maps or the folder-item maps, no folder type
     * flagged, and none of the eight area flags set. nfChanged and defaultOn are not consulted, so
     * a new set reports empty even though nfChanged starts true.
     */
    public boolean isEmpty() {
        boolean empty = true;
        empty &= this.screens.isEmpty() &&
                 this.templates.isEmpty() &&
                 this.customComponents.isEmpty() &&
                 this.scenarios.isEmpty() &&
                 this.businessObjects.isEmpty() &&
                 this.businessLogic.isEmpty();

        // allMatch holds when every type's folder map has no entries. containsValue(true) catches
        // a type whose tree changed without any folder item being listed.
        empty &= this.folderItems.values().stream().allMatch(HashMap::isEmpty) &&
                 !this.folderChanged.containsValue(true);
        
        empty &= !commentsChanged;
        empty &= !requirementsChanged;
        empty &= !legendChanged;
        empty &= !generationChanged;
        empty &= !publishChanged;
        empty &= !embedFontsChanged;
        empty &= !pluginYChanged;
        empty &= !pluginXChanged;
        
        return empty;
    }

    /**
     * Gathers the model's elements in a fixed order: the six per-kind lists, then each folder
     * tree's Folder descendants followed by the tree itself, then the single area objects. Passing
     * this list to build sets every area flag and every tree's folderChanged.
     */
    public static List<ProjectElement> listAllElements(EVCProjectModel model) {
        List<ProjectElement> allElements = new ArrayList<>();

        allElements.addAll(model.getScreens());
        allElements.addAll(model.getTemplates());
        allElements.addAll(model.getCustomComponents());
        allElements.addAll(model.getScenarios());
        allElements.addAll(model.getBusinessObjects());
        allElements.addAll(model.getVariables());

        for (FolderTree folderTree : model.getFolderTrees()) {
            List<AbstractFolder> allDescendants = folderTree.getRoot().getAllDescendants();

            // Only descendants that are Folder instances are listed; other AbstractFolder kinds in
            // the tree are left out.
            for (AbstractFolder folder : allDescendants) {
                if (folder instanceof Folder) {
                    allElements.add((Folder) folder);
                }
            }

            allElements.add(folderTree);

        }

        allElements.add(model.getComments());
        allElements.add(model.getRequirementsManager());
        allElements.add(model.getLegendModel());
        allElements.add(model.getProjectProperties());
        allElements.add(model.getShareSettings());
        allElements.add(model.getJiraSettings());

        allElements.add(model.getAzureSettings());

        allElements.add(model.getSimulationSettings());

        allElements.add(model.getEmbeddedFonts());

        return allElements;
    }

    /**
     * Each per-kind element here comes from the model's own list, so the check finds it and flags
     * it false. Example: a model with screens s1 and s2 gives {s1=false, s2=false},
     * getMarkedScreens returns both and getUnmarkedScreens returns none.
     */
    public static ProjectChangeSet fromModel(EVCProjectModel model) {
        return build(model, listAllElements(model), new ArrayList<>());
    }

    /**
     * Splits elements by kind into check lists and hands everything else to classify. It then
     * flags each element true when the model's current list for its kind does not contain it.
     * Forced elements are written with true afterwards, overriding the check. A null
     * forcedElements is allowed and skipped.
     */
    public static ProjectChangeSet build(EVCProjectModel model, List<ProjectElement> elements, List<ProjectElement> forcedElements) {
        ProjectChangeSet changeSet = new ProjectChangeSet();
        List<ScreenAction> screensToCheck = new ArrayList<>();
        List<TemplateAction> templatesToCheck = new ArrayList<>();
        List<CustomComponent> customComponentsToCheck = new ArrayList<>();
        List<Scenario> scenariosToCheck = new ArrayList<>();
        List<BusinessObject> businessObjectsToCheck = new ArrayList<>();
        List<ModelVariable> businessLogicToCheck = new ArrayList<>();
        HashMap<FolderModelType, List<AbstractFolder>> folderItemsToCheck = new HashMap<>();

        // Check lists exist only for folder types that have a tree in the model. classify looks
        // the list up by the folder's type, so a folder whose type has no tree finds no list.
        for (FolderTree ft : model.getFolderTrees()) {
            folderItemsToCheck.put(ft.getModelType(), new ArrayList<>());
        }

        // The order of the instanceof tests picks the bucket. Anything not of the six kinds,
        // including folders and folder trees, goes to classify.
        for (ProjectElement element : elements) {
            if (element instanceof ScreenAction) {
                screensToCheck.add((ScreenAction) element);
            } else if (element instanceof TemplateAction) {
                templatesToCheck.add((TemplateAction) element);
            } else if (element instanceof CustomComponent) {
                customComponentsToCheck.add((CustomComponent) element);
            } else if (element instanceof Scenario) {
                scenariosToCheck.add((Scenario) element);
            } else if (element instanceof BusinessObject) {
                businessObjectsToCheck.add((BusinessObject) element);
            } else if (element instanceof ModelVariable) {
                businessLogicToCheck.add((ModelVariable) element);
            } else {
                changeSet.classify(element, folderItemsToCheck);
            }
        }

        // Example: model screens [s1, s2] and elements [s1, s3] give {s1=false, s3=true}, so s3 is
        // unmarked and s1 marked.
        fillFlags(screensToCheck, model.getScreens(), changeSet.screens);
        fillFlags(templatesToCheck, model.getTemplates(), changeSet.templates);
        fillFlags(customComponentsToCheck, model.getCustomComponents(), changeSet.customComponents);
        fillFlags(scenariosToCheck, model.getScenarios(), changeSet.scenarios);
        fillFlags(businessObjectsToCheck, model.getBusinessObjects(), changeSet.businessObjects);
        fillFlags(businessLogicToCheck, model.getVariables(), changeSet.businessLogic);

        // Folder items are compared with the getAllNodes list of the tree of their own model type.
        fillFolderFlags(folderItemsToCheck, model.getFolderTrees(), changeSet.folderItems);

        // Forced entries are written last so they win: an element the model already holds is still
        // reported as unmarked.
        if (forcedElements != null) {
            for (ProjectElement e : forcedElements) {
                if (e instanceof ScreenAction) {
                    changeSet.screens.put((ScreenAction) e, true);
                } else if (e instanceof TemplateAction) {
                    changeSet.templates.put((TemplateAction) e, true);
                } else if (e instanceof CustomComponent) {
                    changeSet.customComponents.put((CustomComponent) e, true);
                } else if (e instanceof Scenario) {
                    changeSet.scenarios.put((Scenario) e, true);
                } else if (e instanceof BusinessObject) {
                    changeSet.businessObjects.put((BusinessObject) e, true);
                } else if (e instanceof ModelVariable) {
                    changeSet.businessLogic.put((ModelVariable) e, true);
                } else if (e instanceof Folder) {
                    FolderModelType fmt = ((Folder) e).getModelType();
                    changeSet.folderItems.get(fmt).put((AbstractFolder) e, true);
                }
            }
        }

        return changeSet;
    }

    /**
     * For each tree, every folder item queued for its model type gets true when the tree's
     * getAllNodes list does not contain it, by List.contains and so by equals. Each tree's type
     * has a queued list, because build seeded one per tree from the same list of trees.
     */
    private static <T> void fillFolderFlags(HashMap<FolderModelType, List<AbstractFolder>> folderItemsToCheck, List<FolderTree<?>> fts, HashMap<FolderModelType, HashMap<AbstractFolder, Boolean>> folderItems) {
        for (FolderTree ft : fts) {
            List<AbstractFolder> folderItemsToCheckFt = folderItemsToCheck.get(ft.getModelType());
            List<AbstractFolder> ftItems = (List<AbstractFolder>) ft.getAllNodes();

            HashMap<AbstractFolder, Boolean> folderItemsFt = folderItems.get(ft.getModelType());
            // contains scans the whole node list for every queued item, so the cost grows with
            // items times nodes.
            folderItemsToCheckFt.forEach(fi -> folderItemsFt.put(fi, !ftItems.contains(fi)));
        }
    }

    /**
     * Puts each entry to check into entries with true when no element of currentEntries matches
     * it, and false otherwise. A duplicate entry rewrites the same key with the same result.
     */
    private static <T> void fillFlags(List<T> entriesToCheck, List<T> currentEntries, HashMap<T, Boolean> entries) {
        entriesToCheck.forEach(fi -> entries.put(fi, !currentEntries.stream().anyMatch(ce -> {
            // BusinessObject elements match on equal hashCode values rather than equals; every
            // other kind uses equals.
            if (ce instanceof BusinessObject) {
                return ce.hashCode() == fi.hashCode() ? true : false;
            }
            return ce.equals(fi);
        })));
    }

    /**
     * Turns an area object into its whole-area flag. Only true is ever written here, so a set
     * built from a list without that object keeps the constructor value: false for most flags,
     * true for nfChanged. Elements of no listed type are ignored.
     */
    private void classify(ProjectElement element, HashMap<FolderModelType, List<AbstractFolder>> folderItemsToCheck) {
        if (element instanceof CommentCollection) {
            this.commentsChanged = true;
        } else if (element instanceof RequirementsManagerModel) {
            this.requirementsChanged = true;
        } else if (element instanceof LegendModel) {
            this.legendChanged = true;
        } else if (element instanceof ProjectProperties) {
            this.nfChanged = true;
        } else if (element instanceof ShareSettings) {
            this.publishChanged = true;
        } else if (element instanceof JiraSettings) {
            this.pluginYChanged = true;
        } else if (element instanceof AzureSettings) {
            this.pluginXChanged = true;
        } else if (element instanceof SimulationSettings) {
            this.generationChanged = true;
        } else if (element instanceof EmbeddedFonts) {
            this.embedFontsChanged = true;
        } else if (element instanceof AbstractFolder) {
            FolderModelType fmt = ((AbstractFolder) element).getModelType();
            folderItemsToCheck.get(fmt).add((AbstractFolder) element);
            this.folderChanged.put(fmt, true);
        } else if (element instanceof FolderTree) {
            this.folderChanged.put(((FolderTree) element).getModelType(), true);
        }
    }

    /**
     * Keeps the keys whose flag differs from value, through XOR: true yields the false-flagged
     * keys and false the true-flagged ones. For {a=false, b=true}, filterKeys(map, true) returns
     * [a] and filterKeys(map, false) returns [b]. The order follows HashMap iteration.
     */
    private <T> List<T> filterKeys(HashMap<T, Boolean> hashMap, boolean value) {
        return hashMap.entrySet().stream()
            .filter(x -> x.getValue() ^ value)
            .map(x -> x.getKey())
            .collect(Collectors.toList());
    }

    /**
     * Returns the paths of files used by model canvases outside the marked set and by no marked
     * canvas. It adds those canvases' snapshot images and, for legendable ones, their XML paths.
     * It first gathers every path the marked canvases use, then walks the rest.
     */
    public Set<String> collectFilePaths(EVCProjectModel model, String projectPath) {
        Set<String> filePaths = new HashSet<String>();

        List<AbstractCanvas> canvasActions = model.getCanvases();
        // removeAll acts on the list returned by getCanvases, leaving the model canvases that are
        // not marked screens, templates, custom components or scenarios.
        canvasActions.removeAll(getAllCanvases());

        Set<String> usedFilePaths = new HashSet<String>();

        for (AbstractCanvas canvas : this.getAllCanvases()) {
            // Event values from the canvas actions are appended to the canvas's files, so files
            // referenced by events also count as used.
            List<StoredFile<?>> usedFiles = canvas.getFiles(false);
            usedFiles.addAll(ModelDataUtils.getEventValuesOf(ModelDataUtils.getCanvasActions(canvas, false)));

            for (StoredFile usedFile : usedFiles) {
                usedFilePaths.add(usedFile.getFullPath());

                // An SVG image contributes its SVG path as well as its full path.
                if (usedFile instanceof SvgImageFile) {
                    usedFilePaths.add(((SvgImageFile) usedFile).getSvgPath());
                }
            }
        }

        for (AbstractCanvas canvas : canvasActions) {
            List<StoredFile<?>> usedFiles = canvas.getFiles(false);
            usedFiles.addAll(ModelDataUtils.getEventValuesOf(ModelDataUtils.getCanvasActions(canvas, false)));

            for (StoredFile usedFile : usedFiles) {
                // The full path and the SVG path are tested separately, so one can be kept while
                // the other is dropped as shared.
                if (!usedFilePaths.contains(usedFile.getFullPath())) {
                    filePaths.add(usedFile.getFullPath());
                }

                if (usedFile instanceof SvgImageFile && !usedFilePaths.contains(((SvgImageFile) usedFile).getSvgPath())) {
                    filePaths.add(((SvgImageFile) usedFile).getSvgPath());
                }
            }

            // The snapshot is looked up as projectPath/snapshots/<uuid>.png but recorded under the
            // model's description rather than projectPath.
            String snapshotSubPath = "snapshots" + File.separator + canvas.getUuid() + ".png";
            if (new File(projectPath + File.separator + snapshotSubPath).exists()) {
                filePaths.add(((ProjectItem) model).getDescription() + File.separator + snapshotSubPath);
            }

            // getFilePath yields a path only for the kinds it maps; for any other legendable
            // canvas it returns null and nothing is added.
            if (canvas instanceof LegendableCanvas) {
                String path = getFilePath(model, (LegendableCanvas) canvas);
                if (path != null) {
                    filePaths.add(path);
                }
            }
        }

        return filePaths;
    }

    /**
     * Builds without forced elements and returns the elements of newItems that the model does not
     * yet hold. Example: model screens [s1] and newItems [s1, s2] give [s2]. Area objects in
     * newItems only set flags and never appear in the result.
     */
    public static List<ProjectElement> changedItems(EVCProjectModel model, List<ProjectElement> newItems) {
        ProjectChangeSet cs = build(model, newItems, null);
        return cs.getUnmarkedItems();
    }

    /**
     * Maps an element to its XML file: the kind's folder from its loader or store, then the UUID
     * and .xml, with nothing inserted between. A folder maps to <description>/<model type
     * name>/folders/<uuid>.xml. Any other kind, including folder trees and area objects, gives
     * null.
     */
    public String getFilePath(EVCProjectModel model, ProjectElement element) {
        if (element instanceof ScreenAction) {
            return ScreenLoader.getScreensDirectory(model) + ((ScreenAction)element).getUuid() + ".xml";
        } else if (element instanceof TemplateAction) {
            return TemplateLoader.getTemplatesFolder(model) + ((TemplateAction)element).getUuid() + ".xml";
        } else if (element instanceof CustomComponent) {
            return CustomComponentStore.getComponentsPath(model) + ((CustomComponent)element).getUuid() + ".xml";
        } else if (element instanceof Scenario) {
            return ScenarioLoader.getScenariosFolder(model) + ((Scenario)element).getUuid() + ".xml";
        } else if (element instanceof ModelVariable) {
            return VariableLoader.getVariablesDirectory(model) + ((ModelVariable)element).getUuid() + ".xml";
        } else if (element instanceof BusinessObject) {
            return BusinessObjectPersistence.getDirectoryPath(model) + ((BusinessObject)element).getUuid() + ".xml";
        } else if (element instanceof Folder) {
            return ((ProjectItem) model).getDescription() + File.separator + ((Folder)element).getModelType().getName() + File.separator + "folders" + File.separator + ((Folder)element).getUuid() + ".xml";
        }
        return null;
    }

    /**
     * Lists the XML paths of the unmarked items and drops those getFilePath cannot map, such as
     * AbstractFolder items that are not Folder.
     */
    public List<String> getFilePaths(EVCProjectModel model) {
        List<String> output = new ArrayList<>();
        for (ProjectElement element : this.getUnmarkedItems()) {
            String filePath = this.getFilePath(model, element);
            if (filePath != null) {
                output.add(filePath);
            }
        }
        return output;
    }

    /**
     * Covers marked screens, templates and custom components; getAllCanvases adds the marked
     * scenarios.
     */
    public List<AbstractCanvas> getCanvasesExceptScenarios() {
        List<AbstractCanvas> output = new ArrayList<>();

        output.addAll(this.getMarkedScreens());
        output.addAll(this.getMarkedTemplates());
        output.addAll(this.getMarkedCustomComponents());

        return output;
    }

    public List<AbstractCanvas> getAllCanvases() {
        List<AbstractCanvas> output = new ArrayList<>();

        output.addAll(this.getMarkedScreens());
        output.addAll(this.getMarkedTemplates());
        output.addAll(this.getMarkedCustomComponents());
        output.addAll(this.getMarkedScenarios());

        return output;
    }

    /**
     * Covers the same four kinds as getAllCanvases but takes the true-flagged entries.
     */
    public List<AbstractCanvas> getUnmarkedCanvases() {
        List<AbstractCanvas> output = new ArrayList<>();

        output.addAll(this.getUnmarkedScreens());
        output.addAll(this.getUnmarkedTemplates());
        output.addAll(this.getUnmarkedCustomComponents());
        output.addAll(this.getUnmarkedScenarios());

        return output;
    }

    /**
     * Concatenates the unmarked entries of the six kinds, then the unmarked folder items of each
     * FolderModelType in enum order. Area flags are not represented.
     */
    public List<ProjectElement> getUnmarkedItems() {
        List<ProjectElement> output = new ArrayList<>();

        output.addAll(this.getUnmarkedScreens());
        output.addAll(this.getUnmarkedTemplates());
        output.addAll(this.getUnmarkedCustomComponents());
        output.addAll(this.getUnmarkedScenarios());
        output.addAll(this.getUnmarkedBusinessLogic());
        output.addAll(this.getUnmarkedBusinessObjects());

        for (FolderModelType fmt : FolderModelType.values()) {
            List<AbstractFolder> folderItems = this.getUnmarkedFolderItems(fmt);
            if (folderItems != null) {
                for (AbstractFolder item : folderItems) {
                    output.add(item);
                }
            }
        }

        return output;
    }

    /**
     * Folds another set into this one. For a shared key, the other set's element flag overwrites
     * this one. Folder-type changes and every boolean flag are ORed. The other version replaces
     * this one only when it is not null. A null argument changes nothing. Example: {s1=true}
     * merged with {s1=false, s2=true} gives {s1=false, s2=true}.
     */
    public void mergeFrom(ProjectChangeSet projectChangeSet) {
        if (projectChangeSet == null) {
            return;
        }

        this.screens.putAll(projectChangeSet.screens);
        this.templates.putAll(projectChangeSet.templates);
        this.customComponents.putAll(projectChangeSet.customComponents);
        this.scenarios.putAll(projectChangeSet.scenarios);
        this.businessObjects.putAll(projectChangeSet.businessObjects);
        this.businessLogic.putAll(projectChangeSet.businessLogic);

        // computeIfAbsent covers a type this set lacks; the other set's entries are copied into
        // this set's own maps.
        projectChangeSet.folderItems.forEach((fmt, items) -> this.folderItems.computeIfAbsent(fmt, k -> new HashMap<>()).putAll(items));
        projectChangeSet.folderChanged.forEach((fmt, changed) -> this.folderChanged.merge(fmt, changed, Boolean::logicalOr));

        this.commentsChanged = this.commentsChanged || projectChangeSet.commentsChanged;
        this.requirementsChanged = this.requirementsChanged || projectChangeSet.requirementsChanged;
        this.legendChanged = this.legendChanged || projectChangeSet.legendChanged;
        this.nfChanged = this.nfChanged || projectChangeSet.nfChanged;
        this.generationChanged = this.generationChanged || projectChangeSet.generationChanged;
        this.publishChanged = this.publishChanged || projectChangeSet.publishChanged;
        this.embedFontsChanged = this.embedFontsChanged || projectChangeSet.embedFontsChanged;
        // defaultOn is ORed like the rest, so once true on either side it stays true here.
        this.defaultOn = this.defaultOn  || projectChangeSet.defaultOn;
        this.pluginYChanged = this.pluginYChanged || projectChangeSet.pluginYChanged;
        this.pluginXChanged = this.pluginXChanged || projectChangeSet.pluginXChanged;
        if (projectChangeSet.version != null) {
            this.version = projectChangeSet.version;
        }
    }

    /**
     * Marked means flag false, that is, screens found in the model when the set was built.
     */
    public List<ScreenAction> getMarkedScreens() {
        return this.filterKeys(this.screens, true);
    }

    /**
     * Unmarked means flag true, that is, screens new to the model or forced.
     */
    public List<ScreenAction> getUnmarkedScreens() {
        return this.filterKeys(this.screens, false);
    }

    /**
     * Replaces the map with a fresh one, so a map obtained earlier from getScreenFlags no longer
     * tracks this set. Every listed screen starts false, that is, marked.
     */
    public void setScreens(List<ScreenAction> model) {
        this.screens = new HashMap<>();
        model.forEach(item -> this.screens.put(item, false));
    }

    public List<TemplateAction> getMarkedTemplates() {
        return this.filterKeys(this.templates, true);
    }

    public List<TemplateAction> getUnmarkedTemplates() {
        return this.filterKeys(this.templates, false);
    }

    public void setTemplates(List<TemplateAction> model) {
        this.templates = new HashMap<>();
        model.forEach(item -> this.templates.put(item, false));
    }

    public List<CustomComponent> getMarkedCustomComponents() {
        return this.filterKeys(this.customComponents, true);
    }

    public List<CustomComponent> getUnmarkedCustomComponents() {
        return this.filterKeys(this.customComponents, false);
    }

    public void setCustomComponents(List<CustomComponent> model) {
        this.customComponents = new HashMap<>();
        model.forEach(item -> this.customComponents.put(item, false));
    }

    public List<Scenario> getMarkedScenarios() {
        return this.filterKeys(this.scenarios, true);
    }

    public List<Scenario> getUnmarkedScenarios() {
        return this.filterKeys(this.scenarios, false);
    }

    public void setScenarios(List<Scenario> model) {
        this.scenarios = new HashMap<>();
        model.forEach(item -> this.scenarios.put(item, false));
    }

    /**
     * Business objects were flagged by hashCode match, so a different object with an equal
     * hashCode counts as found in the model.
     */
    public List<BusinessObject> getMarkedBusinessObjects() {
        return this.filterKeys(this.businessObjects, true);
    }

    public List<BusinessObject> getUnmarkedBusinessObjects() {
        return this.filterKeys(this.businessObjects, false);
    }

    public void setBusinessObjects(List<BusinessObject> model) {
        this.businessObjects = new HashMap<>();
        model.forEach(item -> this.businessObjects.put(item, false));
    }

    public List<ModelVariable> getMarkedBusinessLogic() {
        return this.filterKeys(this.businessLogic, true);
    }

    public List<ModelVariable> getUnmarkedBusinessLogic() {
        return this.filterKeys(this.businessLogic, false);
    }

    public void setBusinessLogic(List<ModelVariable> model) {
        this.businessLogic = new HashMap<>();
        model.forEach(item -> this.businessLogic.put(item, false));
    }

    public boolean getCommentsChanged() {
        return this.commentsChanged;
    }

    public void setCommentsChanged(boolean commentsChanged) {
        this.commentsChanged = commentsChanged;
    }

    public boolean getRequirementsChanged() {
        return this.requirementsChanged;
    }

    public void setRequirementsChanged(boolean requirementsChanged) {
        this.requirementsChanged = requirementsChanged;
    }

    public boolean getLegendChanged() {
        return this.legendChanged;
    }

    public void setLegendChanged(boolean legendChanged) {
        this.legendChanged = legendChanged;
    }

    public boolean getNfChanged() {
        return this.nfChanged;
    }

    public void setNfChanged(boolean nfChanged) {
        this.nfChanged = nfChanged;
    }

    public boolean getGenerationChanged() {
        return this.generationChanged;
    }

    public void setGenerationChanged(boolean generationChanged) {
        this.generationChanged = generationChanged;
    }

    public boolean getPublishChanged() {
        return this.publishChanged;
    }

    public boolean getPluginYChanged() {
        return this.pluginYChanged;
    }

    public boolean getPluginXChanged() {
        return this.pluginXChanged;
    }

    public void setPublishChanged(boolean publishChanged) {
        this.publishChanged = publishChanged;
    }

    public void setPluginYChanged(boolean pluginYChanged) {
        this.pluginYChanged = pluginYChanged;
    }

    public void setPluginXChanged(boolean pluginXChanged) {
        this.pluginXChanged = pluginXChanged;
    }

    public boolean getDefaultOn() {
        return this.defaultOn;
    }

    public void setDefaultOn(boolean defaultOn) {
        this.defaultOn = defaultOn;
    }

    public boolean getEmbedFontsChanged() {
        return this.embedFontsChanged;
    }

    public void setEmbedFontsChanged(boolean embedFontsChanged) {
        this.embedFontsChanged = embedFontsChanged;
    }

    public List<AbstractFolder> getMarkedFolderItems(FolderModelType modelType) {
        HashMap<AbstractFolder, Boolean> folderItems = this.folderItems.get(modelType);
        return this.filterKeys(folderItems, true);
    }

    public List<AbstractFolder> getUnmarkedFolderItems(FolderModelType modelType) {
        HashMap<AbstractFolder, Boolean> folderItems = this.folderItems.get(modelType);
        return this.filterKeys(folderItems, false);
    }

    public boolean getFolderChanged(FolderModelType modelType) {
        return this.folderChanged.getOrDefault(modelType, false);
    }

    /**
     * Returns the live map, so callers that change it change this set.
     */
    public HashMap<ScreenAction, Boolean> getScreenFlags() {
        return this.screens;
    }

    public HashMap<TemplateAction, Boolean> getTemplateFlags() {
        return this.templates;
    }

    public HashMap<CustomComponent, Boolean> getCustomComponentFlags() {
        return this.customComponents;
    }

    public HashMap<Scenario, Boolean> getScenarioFlags() {
        return this.scenarios;
    }

    public HashMap<BusinessObject, Boolean> getBusinessObjectFlags() {
        return this.businessObjects;
    }

    public HashMap<ModelVariable, Boolean> getBusinessLogicFlags() {
        return this.businessLogic;
    }

    /**
     * Clears and refills the existing map in place, unlike setScreens, so a map returned earlier
     * by getScreenFlags sees the new content. Passing that same map clears it before copying,
     * which leaves it empty.
     */
    public void setScreenFlags(HashMap<ScreenAction, Boolean> screens) {
        this.screens.clear();
        this.screens.putAll(screens);
    }

    public void setTemplateFlags(HashMap<TemplateAction, Boolean> templates) {
        this.templates.clear();
        this.templates.putAll(templates);
    }

    public void setCustomComponentFlags(HashMap<CustomComponent, Boolean> customComponents) {
        this.customComponents.clear();
        this.customComponents.putAll(customComponents);
    }

    public void setScenarioFlags(HashMap<Scenario, Boolean> scenarios) {
        this.scenarios.clear();
        this.scenarios.putAll(scenarios);
    }

    public void setBusinessObjectFlags(HashMap<BusinessObject, Boolean> businessObjects) {
        this.businessObjects.clear();
        this.businessObjects.putAll(businessObjects);
    }

    public void setBusinessLogicFlags(HashMap<ModelVariable, Boolean> businessLogic) {
        this.businessLogic.clear();
        this.businessLogic.putAll(businessLogic);
    }

    /**
     * Writes the same field as setCommentsChanged.
     */
    public void setCommentsDirty(boolean value) {
        this.commentsChanged = value;
    }

    /**
     * Writes the same field as setRequirementsChanged.
     */
    public void setRequirementsDirty(boolean value) {
        this.requirementsChanged = value;
    }
}
