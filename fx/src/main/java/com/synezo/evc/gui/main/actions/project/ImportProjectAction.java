/*
 * Merges another project, read from a chosen file, into the project open in the editor, letting
 * the user decide per element how name clashes are handled. getStatus loads the file as a separate
 * project and, on success, buildConflicts pairs same-named elements of both projects; getParams
 * hands that list to the dialog. run records a backup step on the command stack, turns the edited
 * list into policies, stops if teamwork units are held by others, then moves each chosen element
 * into the current project by type, rebuilds its folder path, converts storage and refreshes
 * listeners and editors. Every element or tree touched is gathered in changedElements and reported
 * through getProjects.
 */
package com.synezo.evc.gui.main.actions.project;

import com.synezo.backups.BackupManager;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.dialogs.importexport.ImportProjectDialogPane;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.gef.wrapper.ProcessDialogOperationWrapper;
import com.synezo.evc.gui.main.gef.wrapper.ActionWrapper;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.operations.OpenProjectOperation;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ProjectProvider;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.evc.model.projects.ProjectChangeSet;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.teamwork.ResourceVersionMap;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCustomComponentOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteScenarioOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCanvasOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteTemplateOperation;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.persistence.teamwork.TeamworkPersistence;
import com.synezo.evc.utils.ProjectReferenceUtils;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.siteXmlDef.Igu.model.ResettableCanvas;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.teamwork.model.TeamworkUnit;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.usernote.UserSession;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.ReferenceUpdater;
import com.synezo.util.file.FileUtils;
import com.synezo.util.importexport.Struct;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.status.TaskStatus;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;

public class ImportProjectAction extends ParameterizedAction implements ProjectProvider{
	
	/**
	 * Message of the status run returns when a teamwork lock blocks the import; getFeedback
	 * matches on this exact text to show the localized lock message.
	 */
	private static final String LOCK_ERROR_MESSAGE = "LOCK_ERROR";
	/**
	 * Elements and trees touched by the last run; cleared at the start of each run, and a set so
	 * an element touched twice, such as by its import and by a folder sync, is reported once.
	 */
	private HashSet<ProjectElement> changedElements = new HashSet<>();
	/**
	 * Target of the import, reread from the editor manager in getStatus and used by run and every
	 * import helper.
	 */
	private EVCProjectModel currentProject; 
	/**
	 * Project loaded from the chosen file by importFromPath; while it is null, run returns OK
	 * without changing anything.
	 */
	private EVCProjectModel importedProject;
	/**
	 * Current/imported pairs built after a successful load; executeNow clears it so each execution
	 * starts without a stale list.
	 */
	private List<Struct> conflicts;

	/**
	 * getWrapper calls this each time, so every call yields a new process dialog wrapper bound to
	 * this action.
	 */
	protected ProcessDialogOperationWrapper createWrapper() {
		return new ProcessDialogOperationWrapper(this);
	}
	@Override
	public boolean isAvailable() {
		if (Application.instance.getEditorManager().getProject() != null){
			return true;
		}
		return false;
	}

	@Override
	public String getMenuLabel() {
		return Messages.getMessage("FileMenu.ImportPrototype");
	}

	@Override
	public ActionStatus undo() {
		askUser(MessageDialogType.WARNING, Messages.getMessage("ImportProjectDialogPane.title"), 
				Messages.getMessage("ImportProjectDialogPane.warningMessage"));
		new SaveCloudProjectAction().executeNow();
		return super.undo();
	}

	@Override
	public OperationParameters getParams() {
		OperationParameters parameters = super.getParams();
		EVCProjectModel model = Application.instance.getEditorManager().getProject();
		parameters.put(ParameterKeyType.PROJECT.name(), model);
		parameters.put(ParameterKeyType.CONFLICTS.name(), conflicts);
		return parameters;
	}
	
	
	@Override
	public ActionStatus getStatus(ProcessDialogOperationWrapper.ProcessIdHolder processId) {
		currentProject = Application.instance.getEditorManager().getProject(); 
		if(processId==ImportProjectDialogPane.ImportProjectProcessEnum.IMPORT_FILE){
			// The path comes from the FILE parameter; importFromPath also sets importedProject as
			// a side effect.
			ActionStatus status = importFromPath(params.get(String.class, ParameterKeyType.FILE.name()));
			// A load that produced no project clears the chosen path and fails the step.
			if(importedProject ==null){
				params.put(ParameterKeyType.FILE.name(), null);
				return ActionStatus.FAILED;
			}
			// A RESULTS entry left by an earlier attempt is dropped so createOperation does not
			// report an old version error.
			params.remove(ParameterKeyType.RESULTS.name());
			// A version error is stored under RESULTS, where createOperation turns it into
			// PROJECT_VERSION_ERROR; no conflicts are built for it.
			if(status.hasFlag(ActionStatus.VERSION_ERROR)){
				params.put(ParameterKeyType.RESULTS.name(), status);
				return status;
			}
			// Conflicts are rebuilt only on an OK status; other statuses return with the previous
			// list kept.
			if(status.isOK()){
				conflicts = buildConflicts();
			}
			return status;
		}
		return ActionStatus.OK;
	}
	
	/**
	 * Opens the file through an OpenProjectOperation constructed with false, passing the path in
	 * its settings; any exception becomes FAILED and leaves importedProject as it was.
	 */
	private ActionStatus importFromPath(String path){
		OpenProjectOperation operation = new OpenProjectOperation(false);
		operation.getSettings().put("path", path);
		try {
			ActionStatus status = operation.execute();
			importedProject = operation.getCurrentProject();
			return status;
		} catch (Exception e) {
			return ActionStatus.FAILED;
		}
	}
	
	/**
	 * Closes the loaded project if it is still open, then deletes its directory; with no loaded
	 * project nothing happens.
	 */
	public void cleanupTempProject(){
		if (importedProject != null){
			// The imported project is closed only if it is still open, before its temporary
			// directory is removed.
			if (importedProject.isOpened()){
				importedProject.closeProject();
			}
			FileUtils.deepDeleteDir(importedProject.getPath());	
		}
	}

	/**
	 * For each of six current/imported tree pairs, matches items by exact, case-sensitive name.
	 * Example: current {A, B}, imported {B, C} gives (A, null, noconflict), (B, B', discard),
	 * (null, C, noconflict), so a shared name appears once.
	 */
	private List<Struct> buildConflicts() {
		List<Struct> list = new ArrayList<>();
		// HashMap gives no fixed order, so the order of the six groups in the result is not fixed
		// either.
		Map<FolderTree<?>, FolderTree<?>> map = new HashMap<>();
		map.put(currentProject.getScreenTree(), importedProject.getScreenTree());
		map.put(currentProject.getTemplateStore(), importedProject.getTemplateStore());
		map.put(currentProject.getComponentTree(), importedProject.getComponentTree());
		map.put(currentProject.getScenarioRegistry(), importedProject.getScenarioRegistry());
		map.put(currentProject.getObjectTree(), importedProject.getObjectTree());
		map.put(currentProject.getVariableTree(), importedProject.getVariableTree());
		for (FolderTree<?> currentGraph : map.keySet()){
			FolderTree<?> importedGraph = map.get(currentGraph);
			for (ModelElement modelItem: currentGraph.getItems()){
				// Every item is cast to GraphAware so it can be compared by name.
				GraphAware item = (GraphAware) modelItem;
				GraphAware match = (GraphAware) importedGraph.findItem((candidate) -> candidate.getName().equals(item.getName()));
				list.add(new Struct(item, match, match != null ? Struct.Policy.discard : Struct.Policy.noconflict)); 
			}
			for (ModelElement modelItem: importedGraph.getItems()){
				GraphAware item = (GraphAware) modelItem;
				GraphAware match = (GraphAware) currentGraph.findItem((candidate) -> candidate.getName().equals(item.getName()));
				// Imported-only items get a null current side; those present in both were already
				// added by the loop above.
				if (match == null) list.add(new Struct(match, item, Struct.Policy.noconflict)); 
			}
		}
		return list;
	}

	@Override
	public ActionStatus executeNow() {
		conflicts = null;
		return super.executeNow();
	}	
	
	@Override
	public MessageConfig getFeedback(ActionStatus status) {
		if (status.isError() && status.getMessage().equals(LOCK_ERROR_MESSAGE)){
			MessageConfig config = new MessageConfig(MessageDialogType.ERROR, "", Messages.getMessage("ImportProjectDialogPane.lockErrorMessage"));
			config.setSilent(true);
			return config;
		}
		return super.getFeedback(status);
	}
	
	/**
	 * Checks only structs with update policy that are teamwork items; a unit the teamwork manager
	 * does not know does not block, and the first known unit not available to this user returns
	 * true.
	 */
	private boolean isLockedByOther(Set<Struct> set){
		TeamworkManager2 teamworkManager = Application.instance.getTeamworkManager();
		for (Struct struct: set){
			GraphAware item = struct.target;
			if (struct.policy == Struct.Policy.update && item instanceof TeamworkItem && item instanceof TeamworkItem){
				TeamworkItem unit = (TeamworkItem) item;
				if (teamworkManager.hasUnit(unit.getKey())){
					if (!teamworkManager.isUnitAvailableToMe(unit.getKey())) return true;
				}					
			}	
		}
		return false;
	}
	
	@Override
	public ActionStatus run() {
		// No loaded project means there is nothing to merge, which is not treated as a failure.
		if (importedProject == null) return ActionStatus.OK;
		changedElements.clear();
		// The backup task runs on the command stack before anything changes, so undoing it reopens
		// the saved state.
		ImportTask importTask = new ImportTask(Application.instance.getEditorManager().getProject());
		Application.instance.getCommandStack().execute(new CompoundCommand(importTask));
		// The list is read back from params, where the dialog may have edited policies; a missing
		// list fails after the backup has already been made.
		List<Struct> list = params.get(List.class, ParameterKeyType.CONFLICTS.name());
		if (list == null) return ActionStatus.FAILED;
		// applyImportPolicies turns the edited list into the set of structs acted on below, given
		// the current project.
		Set<Struct> set = ProjectReferenceUtils.applyImportPolicies(list,currentProject);
		// The lock check runs only while teamwork is busy; its status carries code -1 and the
		// LOCK_ERROR text that getFeedback recognizes.
		if(Application.instance.getTeamworkManager().getBusy()){
			if (isLockedByOther(set)) return new ActionStatus(-1, LOCK_ERROR_MESSAGE);
		}
		try {
			// Elements are moved before cleanupTempProject, since applyConflicts reads folder
			// paths from the loaded project's trees.
			applyConflicts(set);
			cleanupTempProject();
			
			// Builds a version map from the loaded project's version, registering each of its
			// canvas object uuids with the version the map reports for it, for the conversion
			// below.
			ResourceVersionMap unitIndex = new ResourceVersionMap(importedProject.getLoadedVersion());
			for (ModelElement item: importedProject.getCanvasObjects()){
				unitIndex.putVersion(item.getUuid(), unitIndex.getVersion(item.getUuid()));
			}
			// Convert
			ActionStatus convertStatus = new ConvertProjectAction(unitIndex, 
					currentProject.getStorage(),
					Application.instance.getTeamworkManager().getBusy(), true, true).executeNow();
			// Change events for the canvas list, the screen tree root and each template, canvas
			// and custom component let listeners rebuild views of the merged project.
			currentProject.firePropertyChange("create_element", null, currentProject.getCanvasObjects());
			currentProject.firePropertyChange("create_element", null, currentProject.getScreenTree().getRoot());
			for (TemplateAction template: currentProject.getTemplates()){
				currentProject.firePropertyChange("p_template_create", null, template);
			}
			for (AbstractCanvas canvas: currentProject.getCanvases()){
				currentProject.firePropertyChange("p_canvas_create", null, canvas);
			}
			for (CustomComponent component: currentProject.getCustomComponents()){
				currentProject.firePropertyChange("p_master_create", null, component);
			}
			Application.instance.getEditorManager().openEditor(EditorManager.EDITORS.UIEDITOR);
			EditorContext.setProjectModel(currentProject);
			EditorContext.getInstance().refresh();
			// With teamwork busy, the units registered during the import are written out as
			// blocks.
			if (Application.instance.getTeamworkManager().getBusy()) blockTeamwork(); 
			Application.instance.getEditorManager().refreshEditors();
			// The result is the conversion status; any exception after the lock check turns into
			// FAILED.
			return convertStatus;
		} catch (Exception e) {
			return ActionStatus.FAILED;
		}
	}
		
	/**
	 * Applies each struct in turn: optional new uuid, import by type, teamwork registration, then
	 * one project refresh and folder sync for the whole set.
	 */
	private void applyConflicts(Set<Struct> set) throws Exception {
		boolean teamworkActive = Application.instance.getTeamworkManager().getBusy();
		for (Struct struct: set){
			// target is the element taken into the current project for this struct.
			GraphAware item = struct.target;
			// A copy comes in beside the project's same-named part, whose uuid it may hold (the trees key items by uuid).
			if (struct.policy == Struct.Policy.copy) ((ModelElement) item).setUuid(ModelElement.generateUuid());
			if (struct.policy == Struct.Policy.copy && existsInModel(item, currentProject)){
				registerElement(item);
			}
			// Dispatch is by runtime type; a type outside these six is not imported here.
			if (item instanceof ScreenAction) importCanvas((ScreenAction) item, struct);
			else if (item instanceof TemplateAction) importTemplate((TemplateAction) item, struct);
			else if (item instanceof CustomComponent) importMaster((CustomComponent) item, struct);
			else if (item instanceof BusinessObject) importBusinessObject((BusinessObject) item, struct);
			else if (item instanceof Variable) importBusinessLogic((Variable) item);
			else if (item instanceof Scenario) importScenario((Scenario) item, struct);
			// While teamwork is active, each non-discarded teamwork item is registered as an
			// unlocked unit owned by the session user.
			if (struct.policy != Struct.Policy.discard && teamworkActive && item instanceof TeamworkItem){ //block
				TeamworkItem unit = (TeamworkItem) item;
				TeamworkUnit unitStatus = new TeamworkUnit(unit.getKey(), unit.getName(), unit.getUnitType());
				unitStatus.setOwner(UserSession.getInstance().getUser());
				unitStatus.setLocked(false);
				Application.instance.getTeamworkManager().putUnit(unitStatus);
			}
		}
		// The project's views are refreshed after all elements are added and before folders are
		// synced.
		currentProject.refresh();
		// Rebuilds each target's folder path from the loaded project's trees.
		syncCollections(set);
		Application.instance.getEditorManager().refreshEditors();
	}
	
	/**
	 * Name lookup per element type; a Folder is looked up in the screen tree only, and any other
	 * type counts as absent.
	 */
	private boolean existsInModel(GraphAware item, EVCProjectModel model){
		if (item instanceof ScreenAction) return model.existsScreenName(item.getName());
		else if (item instanceof TemplateAction) return model.existsTemplateName(item.getName());
		else if (item instanceof CustomComponent) return model.existsMasterName(item.getName());
		else if (item instanceof Variable) return model.existsVariableName(item.getName());
		else if (item instanceof BusinessObject) return model.existsBusinessObjectName(item.getName());
		else if (item instanceof Scenario) return model.existsScenarioName(item.getName());
		else if (item instanceof Folder) return model.getScreenTree().hasItemNamed(item.getName());
		return false;
	}
	
	private void registerElement(GraphAware item){
	}
			
	/**
	 * For update, the same-named screen is deleted silently through the command stack and the
	 * imported canvas takes over its uuid, so references to the old uuid now reach the new canvas.
	 */
	private void importCanvas(ScreenAction canvas, Struct struct) throws Exception {	
		boolean isMain = false;
		if (struct.policy == Struct.Policy.update){
			ScreenAction existing = currentProject.findScreenByName(canvas.getName());
			// Whether the replaced screen was the home screen is kept so the replacement can take
			// that role.
			isMain = existing == currentProject.getHomeScreen();
			DeleteCanvasOperation deleteOperation = new DeleteCanvasOperation(existing);	
			deleteOperation.setSilent(true);
			Application.instance.getCommandStack().execute(new CompoundCommand(deleteOperation));
			canvas.setUuid(existing.getUuid());
		}
		// The imported home screen also becomes home when the current project has no canvas
		// objects yet.
		if (currentProject.getCanvasObjects().isEmpty() && canvas == importedProject.getHomeScreen()){
			isMain = true;
		}
		// The project is set before references are updated, and the canvas's own files plus those
		// returned by the two ReferenceUpdater passes are attached to current storage.
		canvas.setProject(currentProject);
		List<StoredFile<?>> list = new ArrayList<>();
		list.addAll(canvas.getFiles(true));
		list.addAll(ReferenceUpdater.updateAll(ReferenceUpdater.updateAll(canvas, false)));
		saveFiles(list);
		// Except when replacing, every nested element gets a fresh uuid so it cannot clash with
		// elements already in the project.
		if (struct.policy != Struct.Policy.update)regenerateUuids(canvas);
		canvas.reset();
		// After reset, each ResettableCanvas inside is pointed at this canvas before it joins the
		// screen tree.
		releaseCanvas(canvas);
		currentProject.getScreenTree().addItem(canvas);
		changedElements.add(canvas);
		// Home is set after the canvas is in the tree and before the create events fire.
		if (isMain) currentProject.setInitialScreen(canvas);
		currentProject.firePropertyChange("p_canvas_create", null, canvas);
		currentProject.firePropertyChange("create_element", null, canvas);
	}
	
	/**
	 * Same steps as importCanvas, but the replaced template is found by case-insensitive name and
	 * may hand over the default-template role instead of home.
	 */
	private void importTemplate(TemplateAction template, Struct struct) throws Exception {
		AbstractFolder folder = null;
		boolean isRoot = false;
		if (struct.policy == Struct.Policy.update){
			TemplateAction existing = currentProject.getTemplateStore().findItem(t -> template.getName().equalsIgnoreCase(t.getName()));
			isRoot = currentProject.getDefaultTemplate().getUuid().equals(existing.getUuid());
			DeleteTemplateOperation deleteOperation = new DeleteTemplateOperation(existing);
			deleteOperation.setSilent(true);
			Application.instance.getCommandStack().execute(new CompoundCommand(deleteOperation));
			template.setUuid(existing.getUuid());
		}
		template.setProject(currentProject);
		// The default role moves to the import before its files are attached.
		if (isRoot) currentProject.setDefaultTemplate(template);
		List<StoredFile<?>> list = new ArrayList<>();
		list.addAll(template.getFiles(true));
		list.addAll(ReferenceUpdater.updateAll(ReferenceUpdater.updateAll(template, false)));
		saveFiles(list);
		if (struct.policy != Struct.Policy.update) regenerateUuids(template);
		template.reset();
		releaseCanvas(template);
		currentProject.getTemplateStore().addItem(template);
		changedElements.add(template);
	}
	
	/**
	 * Same steps as importTemplate, using a case-insensitive name match in the component tree; no
	 * default or home role is involved.
	 */
	private void importMaster(CustomComponent component, Struct struct) throws Exception {
		AbstractFolder folder = null;
		if (struct.policy == Struct.Policy.update){
			CustomComponent existing = currentProject.getComponentTree().findItem(c -> component.getName().equalsIgnoreCase(c.getName()));
			DeleteCustomComponentOperation deleteOperation = new DeleteCustomComponentOperation(existing);
			deleteOperation.setSilent(true);
			Application.instance.getCommandStack().execute(new CompoundCommand(deleteOperation));
			component.setUuid(existing.getUuid());
		}
		component.setProject(currentProject);
		List<StoredFile<?>> list = new ArrayList<>();
		list.addAll(component.getFiles(true));
		list.addAll(ReferenceUpdater.updateAll(ReferenceUpdater.updateAll(component, false)));
		saveFiles(list);
		if (struct.policy != Struct.Policy.update) regenerateUuids(component);
		component.reset();
		releaseCanvas(component);
		currentProject.getComponentTree().addItem(component);
		changedElements.add(component);
	}
	
	/**
	 * Scenarios are matched by name through getScenarioByName; only their own files are attached,
	 * with no reference update or canvas release.
	 */
	private void importScenario(Scenario scenario, Struct struct) throws FileNotFoundException, IOException { 
		if (struct.policy == Struct.Policy.update){
			Scenario existing = currentProject.getScenarioByName(scenario.getName());
			DeleteScenarioOperation deleteOperation = new DeleteScenarioOperation(existing);
			deleteOperation.setSilent(true);
			Application.instance.getCommandStack().execute(new CompoundCommand(deleteOperation));
			scenario.setUuid(existing.getUuid());
		}
		scenario.setProject(currentProject);
		List<StoredFile<?>> list = new ArrayList<>();
		list.addAll(scenario.getFiles(true));
		saveFiles(list);
		if (struct.policy != Struct.Policy.update)regenerateUuids(scenario);
		scenario.reset();
		currentProject.addScenario(scenario);
		changedElements.add(scenario);
	}
		
	/**
	 * For update, the existing object is removed from the project together with its wrapper node
	 * in the object tree, and the import takes its uuid; otherwise only the object's own uuid is
	 * renewed.
	 */
	private void importBusinessObject(BusinessObject dataMaster, Struct struct) throws FileNotFoundException, IOException {
		if (struct.policy == Struct.Policy.update){
			BusinessObject existing = currentProject.findBusinessObject(dataMaster.getName());
			currentProject.removeBusinessObject(existing);
			ModelObjectFolder folder = currentProject.getObjectTree().getWrapperNode(existing);
			folder.getParent().removeChild(folder);
			dataMaster.setUuid(existing.getUuid());
		}
		dataMaster.setProject(currentProject);
		saveFiles(dataMaster.getFiles(true));
		if (struct.policy != Struct.Policy.update)dataMaster.setUuid(ModelElement.generateUuid());
		currentProject.addBusinessObject(dataMaster);
		changedElements.add(dataMaster);
	}
	
	/**
	 * Attaches every file in the list to the current project's storage, one by one.
	 */
	private void saveFiles(List<StoredFile<?>> list) throws FileNotFoundException, IOException {
		FontStorage fileModel =  currentProject.getStorage();
		for (StoredFile<?> file: list){
			file.attachTo(fileModel);
		}
	}
	
	/**
	 * Ignores the policy: any variable with the same name, ignoring case, is replaced and its uuid
	 * reused; otherwise the variable gets a fresh uuid.
	 */
	private void importBusinessLogic(Variable variable){
		ModelVariable existing = currentProject.getVariableTree().findItem(v -> variable.getName().equalsIgnoreCase(v.getName()));
		if (existing != null){
			currentProject.getVariableTree().removeItem(existing);
			variable.setUuid(existing.getUuid());
		} else variable.setUuid(ModelElement.generateUuid());
		variable.setProject(currentProject);
		currentProject.getVariableTree().addItem(variable);
		changedElements.add(variable);
	}
	
	/**
	 * Writes the manager's prototype blocks to its blocks path, then fires p_teamwork_block so
	 * listeners update.
	 */
	private void blockTeamwork() throws IOException{
		TeamworkPersistence.writePrototypeBlocks(Application.instance.getTeamworkManager().getBlocksPath(), 
				Application.instance.getTeamworkManager());
		Application.instance.getTeamworkManager().firePropertyChange("p_teamwork_block", null, null);
	}
	
	/**
	 * Create new uuids for each element in the canvas.
	 */
	private void regenerateUuids(AbstractCanvas canvas){
		for (ModelElement element: ElementUtils.collectElements(canvas, false)){
			element.setUuid(ModelElement.generateUuid());
		}
	}
	
	
	/**
	 * Maps an element to its tree by type; any other type, a Folder included, gives null, which
	 * syncCollections skips.
	 */
	private FolderTree getCollection(GraphAware item, EVCProjectModel model){
		if (item instanceof ScreenAction) return model.getScreenTree(); 
		else if (item instanceof Scenario) return model.getScenarioRegistry();
		else if (item instanceof TemplateAction) return model.getTemplateStore();
		else if (item instanceof CustomComponent) return model.getComponentTree();
		else if (item instanceof BusinessObject) return model.getObjectTree();
		else if (item instanceof Variable) return model.getVariableTree();
		return null;
	}
	
	/**
	 * For each target, recreates in the current tree the folder chain that holds it in the loaded
	 * project, and marks that tree changed.
	 */
	private void syncCollections(Set<Struct> set){ 
		HashMap<ScreenAction, String> ids2 = new HashMap<>();
		List<ScreenAction> canvases = new ArrayList<>();
		for (Struct struct: set){			
			GraphAware item = struct.target;
			FolderTree importedGraph = getCollection(item, importedProject);
			FolderTree currentGraph = getCollection(item, currentProject); 
			// getFolderFor returns the loaded project's node for the item, and importFolder
			// rebuilds its chain up to the root.
			if (importedGraph != null) importFolder(currentGraph, importedGraph.getFolderFor((ModelElement) item));
			changedElements.add(currentGraph);
		}
	}
	

	
	/**
	 * Places each widget that keeps its canvas on the imported canvas before the canvas is added to
	 * the project.
	 */
	private void releaseCanvas(AbstractCanvas canvas){
		for (ModelElement element: ElementUtils.collectElements(canvas, false)){
			if (element instanceof ResettableCanvas) ((ResettableCanvas) element).setCanvas(canvas);
		}
	}
		
	/**
	 * Walks up to the RootFolder, mapping it to the graph root, and rebuilds the same folder path
	 * in the target graph. Containers are reused by name or created.
	 */
	private AbstractFolder importFolder(FolderTree graph, AbstractFolder folder){
		AbstractFolder parent = folder.getParent();
		// Parents are placed first by recursion. Example: Root/A/B/item resolves Root to the graph
		// root, then A, then B under A, then the item node under B.
		AbstractFolder targetParent = (parent instanceof RootFolder) ? graph.getRoot() : importFolder(graph, parent);
		AbstractFolder target = null;
		boolean isNew = false;
		// A Folder is reused if the graph already has one with that name anywhere; otherwise a new
		// Folder is created and marked new.
		if (folder instanceof Folder){
			if (graph.hasItemNamed(folder.getName())) {
				target = graph.findNodeNamed(folder.getName());
			} else {
				target = new Folder(folder.getName());
				isNew =true;
			}
		} else if (folder instanceof ModelObjectFolder){ 
			ModelElement modelItem = graph.findItem((candidate) -> ((GraphAware) candidate).getName().equals(folder.getName()));
			if (modelItem != null) {
				if (graph.hasLeafNamed(folder.getName())) target = graph.findNodeNamed(folder.getName());
				else target = new ModelObjectFolder(modelItem);
			}
		}
		// A null target or parent attaches nothing and returns null, so a child reached through
		// this call is not attached either.
		if (targetParent != null && target != null) {
			// Detaching first moves a reused node instead of putting it under two parents.
			if (target.getParent() != null) target.getParent().removeChild(target);
			targetParent.addChild(target);
			targetParent.firePropertyChange("refreshFolder", null, null);
			// Only newly created folders are registered as unlocked teamwork units, whether or not
			// teamwork is busy.
			if (isNew){			
				TeamworkItem unit = (TeamworkItem) target;
				TeamworkUnit unitStatus = new TeamworkUnit(unit.getKey(), unit.getName(), unit.getUnitType());
				unitStatus.setLocked(false);
				Application.instance.getTeamworkManager().putUnit(unitStatus);
			}
		}
		if (target != null && isNew) changedElements.add(target);
		return target;
	}
	
	@Override
	public ValidationResult createOperation(OperationParameters parameters) {
		ValidationResult result = new ValidationResult();
		ActionStatus status = parameters.get(ActionStatus.class, ParameterKeyType.RESULTS.name());
		if (status != null){
			if(status.hasFlag(ActionStatus.VERSION_ERROR)) result.addError(ParameterKeyType.RESULTS.name(), ErrorKeyType.PROJECT_VERSION_ERROR.name());
		}
		return result;
	}
	
	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.IMPORT_PROJECT;
	}

	@Override
	public List<ProjectElement> getProjects() {
		return new ArrayList<>(changedElements);
	}

	@Override
	public ActionWrapper getWrapper() {
		return createWrapper();
	}

	/**
	 * Undoable backup step that run places on the command stack before merging; it saves the
	 * project and records the backup file that undo and redo reopen.
	 */
	private class ImportTask extends EvcBaseOperation{
		private String backupPath;
		
		public ImportTask(EVCProjectModel model) {
			super(model);	
		}

		public String getLabel() {
			return null;
		}

		@Override
		public TaskStatus doExecute() throws ExecutionException {
			backupProject();
			return TaskStatus.OK;
		}
		
		/**
		 * Saves the project with a change set built from it, backs it up under its name and keeps
		 * the last backup file path; any exception is ignored, leaving backupPath unset.
		 */
		private void backupProject(){
			EVCProjectModel model = (EVCProjectModel)getTarget();
			try{
				ProjectChangeSet changeSet = ProjectChangeSet.fromModel(model);
				model.save(model.getProjectState(), changeSet, true);
				BackupManager.getInstance().backup(model, model.getName());
				backupPath = BackupManager.getInstance().getLastBackupFile();
			}catch(Exception e){}
		}

		@Override
		public TaskStatus doUndo() throws ExecutionException {
			// Undo reopens the project from the backup file recorded when the task executed, if one was made.
			if (backupPath != null) {
				OpenProjectAction openAction = new OpenProjectAction();
				openAction.setFilePath(backupPath);
				openAction.executeNow();
			}
			return TaskStatus.OK;
		}

		@Override
		public TaskStatus doRedo() throws ExecutionException {
			OpenProjectAction openAction = new OpenProjectAction();
			openAction.setFilePath(backupPath);
			openAction.executeNow();
			return null;
		}		
	}
}
