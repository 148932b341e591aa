package com.synezo.evc.gui.main.actions.project;

import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.operations.SaveProjectOperation;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.ProjectReferenceUtils;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.CanvasDataHelper;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

import org.eclipse.core.commands.ExecutionException;

/**
 * Action to perform export actions to a current project. Valid exports:
 * <p/>
 * .vp - project
 */
public class ExportProjectAction extends ParameterizedAction {

    /**
     * Project that the user wants to export
     */
    private EVCProjectModel sourceProject;
    /**
     * Temporary project, where the contents of sourceProject are copied to, for exporting
     */
    private EVCProjectModel exportProject;

    /**
     * Appended to both the source path and the name, e.g. "/work/Shop" becomes "/work/Shop_Temp".
     */
    private static final String TEMP_PROJECT = "_Temp";

    @Override
    public boolean isAvailable() {
        // Exporting needs an open project.
        if (Application.instance.getEditorManager().getProject() != null) {
            return true;
        }
        return false;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("FileMenu.ImportPrototype");
    }


    /**
     * PATH is pre-filled with the last remembered export directory, when there is one. run() reads
     * the chosen file from FILE, not PATH.
     */
    @Override
    public OperationParameters getParams() {
        OperationParameters params = super.getParams();
        params.put(ParameterKeyType.PROJECT.name(),
                Application.instance.getEditorManager().getProject());
        File file =
                FileChooserUtils.getInstance().resolveInitialDirectory(FileChooserUtils.FileDirectory.FILE_DIRECTORY_EXPORT_VP);
        if (file != null) {
            params.put(ParameterKeyType.PATH.name(), file.getAbsolutePath());
        }

        return params;
    }


    @Override
    public ActionStatus run() {
        //get the export path
        final String path = (String) this.params.get(ParameterKeyType.FILE.name());
        //get the selected components
        final List<ModelElement> selected =
                (List<ModelElement>) this.params.get(ParameterKeyType.SELECTED.name());

        // Reset so this run's cleanup never acts on a temp project left from an earlier run.
        exportProject = null;

        //pointers to the source and export projects
        sourceProject = Application.instance.getEditorManager().getProject();

        //Also include the folders of the source project
        // only the project items (GraphAware) the copy takes: the tree's root and item nodes are none; each chosen
        // item's folders are made again by linkFolders
        selected.addAll(sourceProject.getFolders().getAllNodes().stream().filter(GraphAware.class::isInstance).collect(java.util.stream.Collectors.toList()));

        // By this point the selected list, the caller's own list, also holds every folder of the
        // source project, so folders are copied with the chosen items.
        StatusTask task = createExportTask(path, selected);


        return executeWithProgress(task, Messages.getMessage("AbstractGeneratorAction.progress"));
    }

    /**
     * Creates a task in charge of exporting all the selected elements into the selected path.
     * These elements will be copied from the current ProjectModel to a new tmp ProjectModel, and
     * exported from that
     *
     * @param path     String with the path to where the project artifact will be created
     * @param selected List of ModelItems that will be exported
     * @return StatusTask to be executed to perform the export action
     */
    private StatusTask createExportTask(final String path,
                                        final List<ModelElement> selected) {
        // The order matters: commit editor changes, copy items, place them in managers and
        // folders, copy dependent files, write the file. Any exception leaves status FAILED. The
        // finally block removes the temp project whether or not the export succeeded.
        return () -> {
            ActionStatus status = ActionStatus.FAILED;
            try {
                // Pending edits are committed first so the copies reflect what the user sees.
                TextEditSession.getInstance().finishEdit();

                this.exportProject = createTempProject();
                HashMap<GraphAware, GraphAware> parentMap = ProjectReferenceUtils
                        .copyAndMapItems(selected, exportProject,
                                ProjectReferenceUtils.containsMainScenario(selected));
                copyElements(parentMap);

                // The map values are the copies, so dependencies are collected from the copied
                // items.
                Collection<GraphAware> exportableItems = parentMap.values();
                collectDependencies(exportableItems);

                //Export project to zip
                AppLoggers.prototyperLogger.info("Exporting to: " + path);

                status = exportToFile(path);

            } catch (Exception e) {
                AppLoggers.prototyperLogger.info(": " + e);

            } finally {
                //delete dir that was created temporarily
                if (exportProject != null) {
                    cleanupExportProject();
                }
            }

            return status;
        };
    }

    @Override
    public JPNotification getNotification() {
        return NotificationList.createFromBundle(new MessageConfig(Messages.getMessage("Notifications.exportProject")));
    }

    /**
     * Creates a temporary project to be exported
     *
     * @return EVCProjectModel valid project to be exported
     * @throws Exception if the project can't be created
     */
    private EVCProjectModel createTempProject() throws Exception {
        String tmpProjectPath = sourceProject.getPath() + TEMP_PROJECT;

        EVCProjectModel project =
                new EVCProjectModel(sourceProject.getName() + TEMP_PROJECT,
                        tmpProjectPath, EVCProjectManagerModel.getEvcProjectManagerModel());
        // Every manager of the new project gets its own empty RootFolder, which copyElements and
        // linkFolders then fill.
        for (FolderTree manager : project.getFolderTrees()) {
            manager.setRoot(new RootFolder(project));
        }
        // the managers and the folder root a project gets when opened, which the save writes
        project.initManagers();
        project.getFolderManager().setRootFolder(project.getScreenTree().getRoot());

        return project;
    }

    /**
     * Copies all the elements in a HashMap to the corresponding container in exportProject
     *
     * @param parentMap HashMap containing selected elements and their copies
     */
    private void copyElements(HashMap<GraphAware, GraphAware> parentMap) {
        // The main screen is the copy of the source main screen if that was selected. Otherwise it
        // is the first screen met while iterating a HashMap, which need not follow selection
        // order. Only the first frame met becomes the default frame.
        boolean first = true;
        boolean firstFrame = true;
        boolean defaultScenario = false;

        ScreenAction mainScreen = null;

        for (GraphAware selectedItem : parentMap.keySet()) {
            GraphAware copiedItem = parentMap.get(selectedItem);
            if (copiedItem instanceof ScreenAction) {
                ScreenAction screen = (ScreenAction) copiedItem;

                //Add to export project
                exportProject.getScreenTree().addItem(screen);
                screen.setProject(exportProject);

                ModelObjectFolder addToFolderAction = new ModelObjectFolder(screen);
                exportProject.getScreenTree().getRoot().addChild(addToFolderAction);

                if (first) {
                    first = false;
                    //If first screen, use it as main screen
                    mainScreen = screen;
                }
                if (sourceProject.getHomeScreen().equals(selectedItem)) {
                    //If original was the main screen -> select copy of main screen
                    mainScreen = screen;
                }
            } else if (copiedItem instanceof TemplateAction) {
                TemplateAction affectedFrame = (TemplateAction) copiedItem;

                exportProject.getTemplateStore().addItem(affectedFrame);
                affectedFrame.setProject(exportProject);

                //If this is the first frame, set as default
                if (firstFrame) {
                    firstFrame = false;
                    exportProject.setDefaultTemplate(affectedFrame);
                }

                ModelObjectFolder addToFolderAction = new ModelObjectFolder(affectedFrame);
                exportProject.getTemplateStore().getRoot().addChild(addToFolderAction);
            } else if (copiedItem instanceof CustomComponent) {
                CustomComponent customComponent = (CustomComponent) copiedItem;
                exportProject.getComponentTree().addItem(customComponent);
                customComponent.setProject(exportProject);

                ModelObjectFolder addToFolderAction = new ModelObjectFolder(customComponent);
                exportProject.getComponentTree().getRoot().addChild(addToFolderAction);
            } else if (copiedItem instanceof BusinessObject) {
                BusinessObject daTaMaster = (BusinessObject) copiedItem;
                exportProject.addBusinessObject(daTaMaster);
                daTaMaster.setProject(exportProject);

                ModelObjectFolder addToFolderAction = new ModelObjectFolder(daTaMaster);
                exportProject.getObjectTree().getRoot().addChild(addToFolderAction);
            } else if (copiedItem instanceof Variable) {
                Variable variable = (Variable) copiedItem;
                exportProject.getVariableTree().addItem(variable);
                variable.setProject(exportProject);

                ModelObjectFolder addToFolderAction = new ModelObjectFolder(variable);
                exportProject.getVariableTree().getRoot().addChild(addToFolderAction);
            } else if (copiedItem instanceof Scenario) {
                Scenario affectedScenario = (Scenario) copiedItem;

                // The temp project's "default" scenario is removed once, when the first scenario
                // copy arrives, so the copies replace it. It stays if no scenario was selected.
                if (!defaultScenario) {
                    Scenario def = exportProject.getScenarioByName("default");
                    if (def != null) {
                        exportProject.getScenarioRegistry().removeItem(def);
                        defaultScenario = true;
                    }
                }

                exportProject.addScenario(affectedScenario);
                affectedScenario.setProject(exportProject);

                ModelObjectFolder addToFolderAction = new ModelObjectFolder(affectedScenario);
                exportProject.getScenarioRegistry().getRoot().addChild(addToFolderAction);
            }
        }

        //set to export project the main screen
        if (mainScreen != null) {
            exportProject.setInitialScreen(mainScreen);
        }

        // Must run after every copy is added, because copyFolderNode finds exported items by name
        // in the managers.
        linkFolders(parentMap);
    }

    /**
     * Link the folders created according to the imported structure
     *
     * @param fileCopyHashMap Relations between original items and their copies
     */
    private void linkFolders(HashMap<GraphAware, GraphAware> fileCopyHashMap) {
        // Rebuilds, for each copied item, the folder path its original had in the source project.
        for (GraphAware originalItem : fileCopyHashMap.keySet()) {
            GraphAware exportedItem = fileCopyHashMap.get(originalItem);
            FolderTree originalProjectManager = this.getFolderOf(originalItem, sourceProject);
            FolderTree exportProjectManager = this.getFolderOf(exportedItem, exportProject);
            AbstractFolder originalFolder = originalProjectManager.getWrapperNode((ModelElement) originalItem);
            copyFolderNode(exportProjectManager, originalFolder);
        }
    }

    /**
     * Recursively navigates and recreates original folder structure in folderManager
     *
     * @param folderManager FolderTree that contains the folder structure to be recreated
     * @param originalNode  AbstractFolder of the original project to be recreated
     * @return AbstractFolder copy of the original folder node
     */
    private AbstractFolder copyFolderNode(FolderTree folderManager, AbstractFolder originalNode) {
        // Recursion reaches the root first, so parents are attached before children. For an item
        // in A/B, A goes under the root, then B under A, then the item under B. Folders are
        // matched by name, so two source folders with the same name end up as one.
        AbstractFolder originalFolderParent = originalNode.getParent();
        AbstractFolder exportFolderParent = null;
        if (originalFolderParent instanceof RootFolder) {   //We've reached the root
            exportFolderParent = folderManager.getRoot();
        } else {
            exportFolderParent = copyFolderNode(folderManager, originalFolderParent);
        }

        AbstractFolder exportFolder = null;
        if (originalNode instanceof Folder) {
            if (folderManager.hasItemNamed(originalNode.getName())) {
                exportFolder = folderManager.findNodeNamed(originalNode.getName());
            } else {
                exportFolder = new Folder(originalNode.getName());
            }
        } else if (originalNode instanceof ModelObjectFolder) {
            ModelElement exportItem = folderManager
                    .findItem(
                            (Function<Object, Object>) (item -> ((GraphAware) item).getName().equals(originalNode.getName())));
            if (exportItem != null) {
                if (folderManager.hasLeafNamed(originalNode.getName())) {
                    exportFolder = folderManager.findNodeNamed(originalNode.getName());
                } else {
                    exportFolder = new ModelObjectFolder(exportItem);
                }
            }
        }

        if (exportFolderParent != null && exportFolder != null) {
            // A node already attached elsewhere is detached first, so it ends up under exactly one
            // parent.
            if (exportFolder.getParent() != null) {
                exportFolder.getParent().removeChild(exportFolder);
            }
            exportFolderParent.addChild(exportFolder);
        }

        return exportFolder;
    }


    /**
     * Get the FolderTree of a project model that owns a specific element
     *
     * @param element Element to check
     * @param project Current project model
     * @return FolderTree of the corresponding model
     */
    private FolderTree getFolderOf(GraphAware element,
                                     EVCProjectModel project) {
        // Returns null for any type not listed here.
        FolderTree graphManager = null;

        if (element instanceof ScreenAction) {
            graphManager = project.getScreenTree();
        } else if (element instanceof Scenario) {
            graphManager = project.getScenarioRegistry();
        } else if (element instanceof TemplateAction) {
            graphManager = project.getTemplateStore();
        } else if (element instanceof CustomComponent) {
            graphManager = project.getComponentTree();
        } else if (element instanceof BusinessObject) {
            graphManager = project.getObjectTree();
        } else if (element instanceof Variable) {
            graphManager = project.getVariableTree();
        }

        return graphManager;
    }

    private ActionStatus exportToFile(String path) throws ExecutionException {
        SaveProjectOperation exportOperation = new SaveProjectOperation(exportProject);
        final OperationParameters params = new OperationParameters();

        params.put(ParameterKeyType.PATH.name(), path);
        params.put(ParameterKeyType.SAVE.name(), false);
        exportOperation.setParameters(params);
        exportOperation.setForceSave(true);

        return exportOperation.execute();
    }

    /**
     * Delete the temporary project created during the export phase
     */
    private void cleanupExportProject() {
        //close temp project
        EVCProjectManagerModel.getEvcProjectManagerModel().removeItem(exportProject);
        // The temp project is unregistered and closed before its directory is deleted.
        if (exportProject.isOpened()) {
            exportProject.close();
        }

        //delete temp files
        FileUtils.deepDeleteDir(exportProject.getPath());
    }

    /**
     * Collects the files that the items selected for exporting depend on and copies them into the
     * export project
     *
     * @param selectedItems Items that will be exported and need to have their dependencies resolved
     * @throws Exception if some items could not be exported
     */
    private void collectDependencies(Collection<GraphAware> selectedItems) throws Exception {
        // Screens, custom components and frames contribute their own files plus the files of their
        // elements. Data masters and scenarios contribute only their own files, and variables
        // none. The list is not de-duplicated, so the same file can be copied more than once.
        List<StoredFile> fileList = new ArrayList<>();

        for (GraphAware struct : selectedItems) {
            if (struct instanceof ScreenAction || struct instanceof CustomComponent ||
                    struct instanceof TemplateAction) {
                ModelElement modelItem = (ModelElement) struct;
                fileList.addAll(modelItem.getFiles(true));

                AbstractCanvas canvas = (AbstractCanvas) modelItem;
                fileList.addAll(CanvasDataHelper.getFiles(ElementUtils.collectElements(canvas, false), true));
            } else if (struct instanceof BusinessObject) {
                fileList.addAll(((BusinessObject) struct).getFiles(true));
            } else if (struct instanceof Scenario) {
                fileList.addAll(((Scenario) struct).getFiles(true));
            }
        }

        for (StoredFile file : fileList) {
            file.attachTo(exportProject.getStorage());
        }
    }

    @Override
    public ValidationResult createOperation(OperationParameters params) {
        ValidationResult result = super.createOperation(params);

        //checks the name is correct
        String path = (String) params.get(ParameterKeyType.FILE.name());
        List<Object> selected = (List<Object>) params.get(ParameterKeyType.SELECTED.name());
        // FILE must be non-empty and end in ".vp": "out/p.vp" passes, while "" and "out/p.zip"
        // both get FILE_EMPTY. The screen check runs only when the name passes.
        if (path.isEmpty() || !path.endsWith(".vp")) {
            result.addError(ParameterKeyType.FILE.name(),
                    ErrorKeyType.FILE_EMPTY.name());
        } else {
            if (!selected.stream().anyMatch(member -> (member instanceof ScreenAction))) {
                result.addError(ParameterKeyType.SELECTED.name(),
                        ErrorKeyType.ANY_SCREEN_SELECTED.name());
            }
        }
        // The directory is remembered whenever FILE has no error, even if the selection failed. It
        // is the part before the last separator: "/home/u/out/p.vp" gives "/home/u/out".
        if (result.getError(ParameterKeyType.FILE.name()) == null && path.lastIndexOf(File.separator) >= 0) {
            FileChooserUtils.getInstance()
                    .recordDirectory(FileChooserUtils.FileDirectory.FILE_DIRECTORY_EXPORT_VP, path.substring(0, path.lastIndexOf(File.separator)));
        }
        return result;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.EXPORT_PROJECT;
    }
}
