package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.activityscenarios.operations.DeleteActivityScenarioOperation;
import com.synezo.evc.igu.activityscenarios.util.ModifyXMLScenarioFile;
import com.synezo.evc.igu.dialogs.ImportDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.TemplateDesigner.operations.DeleteTemplateOperation;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectsManager;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.files.ProjectFileManager;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.operations.actions.DeletePageActionOperation;
import com.synezo.evc.operations.customComponents.DeleteCustomComponentOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.teamwork.TeamworkBlockAction;
import com.synezo.teamwork.model.UnitReference;
import com.synezo.util.datamanage.AnnotationsUtils;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.importexport.ImportMerger;
import com.synezo.util.importexport.Struct;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Action command called from the ImportProjectAction.
 * Imports Canvas and their components from one project to the current one. 
 * 
 * @see {@link EVCProjectModel}
 *
 */
public class ImportProjectCommand extends Command{

	private EVCProjectModel importedProject; 
	private static final String backupPrefix = "Backup_";
	ImportProjectAction context;

	String backupPath;


	public ImportProjectCommand(ImportProjectAction importProjectAction) {
		context = importProjectAction;
	}

	@Override
	public void execute() {


		ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		IWorkbenchWindow wb = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Saves the scenarios editor without prompting, so the scenario files on disk are current
		// before the backup copies the project directory.
		wb.getActivePage().saveEditor(editor, false);
		String warning = context.generalMessagesBundle.getString("importWarning");
		MessageDialog2.showInformation(Application.getShell(), context.mainWindowBundle.getString("importProjectParts"), warning);
		ImportDialog dlg = new ImportDialog(Application.getShell(), context.getProject());
		// Stored in a field because canUndo reads it. Only 0 means the import was confirmed.
		dialogResult = dlg.openDialog();		

		// any result other than 0 means the import was not confirmed
		if (dialogResult != 0) {

			dlg.discardImportedProject();

			return;
		}

		// The backup is made before anything is merged, and undo restores the whole project from
		// it.
		backupProject();

		importedProject = dlg.getImportedProject();

		GefUtilities.prototyperLogger.info("Importing from: " + importedProject.getPathFile());

		List<Struct> dialogStructs = dlg.getAllStructs();		

		// Gives each struct its policy (copy, update or discard) against the current project. The
		// returned set replaces the one from the dialog.
		Set<Struct> structs = ImportMerger.resolveConflicts(dialogStructs, context.getProject());

		try {
			importStructs(structs);
			// The imported project is dropped only after its structs have been imported, since
			// they came from it.
			dlg.discardImportedProject();
			((ScenarioProjectModel)context.getProject()).getActivityScenarios().getFirstScenarioResource();
			ActivityScenariosDiagramEditorUtil.updateCurrentDiagramFromResource();

			if(((ScenarioProjectModel)context.getProject()).getTeamworkManager().isEnabled()) {
				for(Struct s: structs) {
					GraphAware ami = s.target;
					// Discarded structs were not imported, so they get no teamwork reference.
					// References are added unselected.
					if(s.policy != Struct.Policy.discard && ami instanceof ITeamworkUnit) {
						ITeamworkUnit tUnit = (ITeamworkUnit)ami;
						UnitReference unitReference = new UnitReference(tUnit.getTeamworkID(), tUnit.getName(), tUnit.getUnitType());
						unitReference.setSelected(false);
						((ScenarioProjectModel)context.getProject()).getTeamworkManager().addEntry(unitReference);
					}
				}

				if(context.getNewFolders() != null) {
					for(Iterator<Folder> it = context.getNewFolders().iterator(); it.hasNext();) {
						ITeamworkUnit tUnit = (ITeamworkUnit)it.next();
						UnitReference unitReference = new UnitReference(tUnit.getTeamworkID(), tUnit.getName(), tUnit.getUnitType());
						unitReference.setSelected(false);
						((ScenarioProjectModel)context.getProject()).getTeamworkManager().addEntry(unitReference);
					}
				}
				try {
					context.saveTeamwork(((ScenarioProjectModel)context.getProject()).getTeamworkManager());
				} catch (IOException e) {
					throw e;
				}
			}
			GefUtilities.prototyperLogger.info("Imported successfully!");

			context.saveMetrics(null);

		} catch (Exception e) {
			// Any failure during the import is logged and shown to the user. The backup taken
			// earlier is kept.
			GefUtilities.prototyperLogger.error(this, e);
			ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, context.exceptionsBundle.getString("importingError"), context.exceptionsBundle.getString("importingProjectErrorMessage"));
		}
	}

	/**
	 * Returns true if the element is alredy in the new project
	 * @param ami element to check
	 * @param newProject project to check
	 * @return true if it exists in the project, false otherwise
	 */
	private boolean existsInProject(final GraphAware ami, final EVCProjectModel newProject) {
		// Matches by type and name only; contents are not compared.
		if(ami instanceof Screen) {
			if (newProject.existsScreen(ami.getName())) { //  Canvas exist in new project
				return true;
			}
		} else if (ami instanceof Template) {
			if (newProject.existsTemplate(ami.getName())) { //  Template exist in new project
				return true;
			}
		}  else if(ami instanceof CustomComponent) {
			if(newProject.existsCustomComponent(ami.getName())) {
				return true;
			}
		} else if(ami instanceof Variable) {
			if(newProject.getVariablesManager().existsVariable(ami.getName())) {
				return true;
			}
		} else if(ami instanceof BusinessObject) {
			if((newProject.getBusiness_objects_manager().getBusinessObject(ami.getName())) != null) {
				return true;
			}
		} else if(ami instanceof ActivityScenarioModel) {
			if (((ScenarioProjectModel)newProject).getActivityScenarios().hasScenario(ami.getName()))  { //Scenario exists in new project
				return true;
			}

		} else if(ami instanceof Folder && newProject.getFolderManager().existsFolder(ami.getName())){
			return true;
		}

		return false;
	}


	private void afterCopy(GraphAware ami) {

	}

	private void importStructs(Set<Struct> structs) throws FileNotFoundException, IOException {

		EVCProjectModel newProject = context.getProject();

		for (Struct struct: structs) {
			GraphAware ami = struct.target;


			if (struct.policy == Struct.Policy.copy && existsInProject(ami, newProject)) {
				afterCopy(ami);
			}

			if(ami instanceof Screen) {
				importScreen((Screen)ami, newProject, struct);
			} 
			else if(ami instanceof Template) {
				importTemplate((Template)ami, newProject, struct);

			}
			else if(ami instanceof CustomComponent) {
				importCustomComponent((CustomComponent)ami, newProject, struct);

			}
			else if(ami instanceof BusinessObject){
				importBusinessObject((BusinessObject)ami, newProject, struct);

			} 
			else if(ami instanceof ActivityScenarioModel) {
				importActivityScenario((ActivityScenarioModel)ami, newProject, struct);

			} 
			else if(ami instanceof Variable) {
				// Variables ignore the struct policy.
				importGlobalVariable((Variable)ami, newProject);
			}
		}

		copyCommentsAndRequirements(importedProject, newProject);
		newProject.getCommentIndex().rebuild();
		// Must run after the element loop. ensureFolder looks up screens by name in newProject, so
		// a screen not yet added gets no CanvasFolder.
		refreshFolders(structs, newProject);

	}

	private void refreshFolders(Set<Struct> structs, EVCProjectModel newProject) {
		// The list is replaced before any folder is created. ensureFolder adds every newly made
		// Folder to it, and execute later reads it to add teamwork references.
		context.setNewFolders(new ArrayList<Folder>());

		for (Struct struct: structs) {
			GraphAware ami = struct.target;
			if(ami instanceof Screen) {	
				Screen screen = (Screen)ami;
				AbstractFolder currentFolder = screen.getCanvasFolder();
				ensureFolder(currentFolder, newProject);
			}
		}
		newProject.getFolderManager().getRootFolder().firePropertyChange("refreshFolder", null, null);
	}

	/**
	 * Rebuilds the imported folder chain in the target project, parents first, and returns the
	 * target-side folder. Precondition: oldFolder is not itself a RootFolder; the recursion stops
	 * at the first ancestor that is one. Returns null for a CanvasFolder whose screen is not in
	 * newProject, and then nothing is attached for it.
	 */
	private AbstractFolder ensureFolder(AbstractFolder oldFolder, EVCProjectModel newProject) {

		AbstractFolder oldParent = oldFolder.getParentFolder();

		AbstractFolder newParent = null;
		if(oldParent instanceof RootFolder) {
			newParent = newProject.getFolderManager().getRootFolder();
		} else {
			newParent = ensureFolder(oldParent, newProject);
		}

		AbstractFolder newFolder = null;

		// Folders are matched by name, so an existing folder is reused rather than duplicated.
		if (oldFolder instanceof Folder) {
			if (newProject.getFolderManager().existsFolder(oldFolder.getName())) {
				newFolder = newProject.getFolderManager().getFolder(oldFolder.getName());
			} else {
				newFolder = new Folder(oldFolder.getName());
				context.getNewFolders().add((Folder)newFolder);
			}
		} else if (oldFolder instanceof CanvasFolder) {
			Screen s = newProject
					.getScreen(((CanvasFolder) oldFolder).getAbstractCanvas().getName());
			if (s != null) {
				if (newProject.getFolderManager().existsFolder(s.getCanvasFolder().getName())) {
					newFolder = newProject.getFolderManager().getFolder(oldFolder.getName());
				} else {
					newFolder = new CanvasFolder(s);
				}
			}
		}

		if(newParent != null && newFolder != null) {
			// The folder is detached from its current parent first, so it is never listed under
			// two parents.
			if(newFolder.getParentFolder() != null) {
				newFolder.getParentFolder().removeChildFromFolder(newFolder);
			}
			newParent.addChildToFolder(newFolder);
		}
		return newFolder;
	}



	/**
	 * Copies the comments and requirements
	 * @param oldProject
	 * @param newProject
	 */
	private void copyCommentsAndRequirements(EVCProjectModel oldProject, EVCProjectModel newProject) {
		//COMMENTS
		if(oldProject.getComments_manager().getComments().size() > 0) {
			if(confirmComments()) {
				for(Comment c: oldProject.getComments_manager().getComments()) {
					// Only project-level root comments, those with no component, are copied here.
					// Comments on a canvas come across with that canvas in copyAnnotations.
					if(c instanceof RootComment && c.getComponent() == null) {
						RootComment newRootComment = new RootComment((RootComment)c);
						CommentsManagerModel commentsManager = newProject.getComments_manager();
						// Codes come from the target manager, root first and then each reply, so
						// none clash with comments already there.
						newRootComment.setCode(commentsManager.getNewCode());
						List<Comment> childs = context.flattenReplies(newRootComment);
						for(Comment child : childs) {
							CommentsManagerModel commManagerModel = newProject.getComments_manager();
							child.setCode(commManagerModel.getNewCode());
						}
						// The root is added before its replies.
						newProject.getComments_manager().addComment(newRootComment);
						for(Comment child : context.flattenReplies(newRootComment)) {
							newProject.getComments_manager().addComment(child);
						}
					}
				}
				context.getProject().firePropertyChange("createComment", null, null);
			}
		}

		//REQUIREMENTS

		if(oldProject.getRequirements_manager().getAllRequirements().size() > 0) {
			if(confirmRequirements()) {
				Set<String> keys = oldProject.getRequirements_manager().getAllRequirements().keySet();
				for(String key : keys) {
					RequirementModel req = oldProject.getRequirements_manager().getAllRequirements().get(key);
					// Only requirements whose current version is not attached to an element are
					// copied here. Attached ones travel with their canvas.
					if(req.getCurrent().getElement() == null) {
						RequirementModel newReq = req.clone();
						// The target manager hands out integer codes, which are stored as strings.
						newReq.setCode(Integer.toString(newProject.getRequirements_manager().getNewCode()));
						newProject.getRequirements_manager().addRequirement(newReq);
					}  
				}
				context.getProject().firePropertyChange("create_element", null, null);
			}
		}
	}

	/**
	 * Import global variable to the new model. Removes the variable if they exist.
	 * @param variable variable to replace
	 * @param newProject new project to replace on
	 */
	private void importGlobalVariable(Variable variable, EVCProjectModel newProject) {
		if(newProject.getGlobalVariablesManager().getVariable(variable.getName()) != null) {
			newProject.getGlobalVariablesManager().removeVariable(newProject.getGlobalVariablesManager().getVariable(variable.getName()));
		}
		
		newProject.getGlobalVariablesManager().addVariable(variable);		
		variable.setProject(newProject);
		// Gets a fresh UUID so it does not share one with the variable in the source project.
		variable.setUuid(AbstractModel.getNewUUID());
	}	

	/**
	 * Imports an activity scenario model into a new project. If the key exist on the new project updates it.
	 * @param ams Scenario to copy
	 * @param newProject project to copy to
	 * @param struct Struct structure containinc the policy to apply
	 */
	@SuppressWarnings("restriction")
	private void importActivityScenario(ActivityScenarioModel ams, EVCProjectModel newProject, Struct struct) {

		if (struct.policy == Struct.Policy.update) {
			ActivityScenarioModel asmToDelete = ((ScenarioProjectModel) newProject).getActivityScenarios()
					.getScenarioByName(ams.getName());
			DeleteActivityScenarioOperation deleteOperation = new DeleteActivityScenarioOperation(asmToDelete);
			deleteOperation.setAvoidExceptions(true);
			// The first parameter is set to true to skip the confirmation message. This relies on
			// that parameter being first in the list.
			List<OperationParameter> parameters = deleteOperation.getParametersToShow();
			parameters.get(0).setValue(true); // Skip confirmation
																								// message
			Command command2 = new FilledOperationCommand(deleteOperation, parameters);
			Application.commandStack.execute(command2);
		}

		ActivityScenariosManager asManager = ((ScenarioProjectModel)context.getProject()).getActivityScenarios();		
		String pathOfNewProject = context.getProject().getPath() + File.separator + "scenarios";
		Resource diagramResource = ams.loadDiagram();
		String namePath = diagramResource.getURI().toFileString();
		String path = namePath.subSequence(0, namePath.length() - 8).toString();
		URI.createFileURI(namePath);
		URI.createFileURI(path);

		Resource modelResource = ams.loadDiagram();
		Diagram resource = (Diagram) diagramResource.getContents().get(0);
		Resource model = resource.getElement().eResource();

		// A fresh UUID gives the scenario new file names in the target scenarios folder, so the
		// files of an existing scenario are not overwritten. With UUID u the files are
		// u.activityscenarios and u.activityscenarios_diagram.
		ams.setUuid(UUID.randomUUID().toString());

		String diagramFile = ams.getUuid() + ".activityscenarios_diagram";
		String modelFile = ams.getUuid() + ".activityscenarios";
		URI modelURI = URI.createFileURI(pathOfNewProject + File.separator + modelFile);
		URI diagramURI = URI.createFileURI(pathOfNewProject + File.separator + diagramFile);

		model.setURI(modelURI);
		// modelResource was loaded by loadDiagram, so it is the diagram resource and gets the
		// diagram URI. The semantic model resource is reached through the diagram's root element.
		modelResource.setURI(diagramURI);

		try {
			model.save(null);
			modelResource.save(null);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		asManager.addScenario2(ams);
		ams.setContainer(asManager);
		asManager.firePropertyChange("add_scenario", null, ams);


		// Runs after the scenario is added, so the scenario XML in the target folder carries the
		// target project's name and path.
		ModifyXMLScenarioFile.modifyProjectPath(pathOfNewProject, context.getProject().getName());
	}





	/**
	 * Imports an screen into a new project. If the key exist on the new project updates it.
	 * @param screen Screen to import
	 * @param newProject project to import to import to
	 * @param struct Struct structure containing the policy to apply
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	private void importScreen(Screen screen, EVCProjectModel newProject, Struct struct) throws FileNotFoundException, IOException  {
		boolean initial = false;
		boolean isUpdate = false;
		if (struct.policy == Struct.Policy.update) {
			// Precondition for update: a screen with the same name exists in newProject. The
			// replacement keeps its initial-page status.
			Screen s = newProject.getScreen(screen.getName());
			if (s.isInitialPage()) {
				initial = true;
			}
			// The deletion goes through the application command stack, so it is recorded there as
			// its own command.
			DeletePageActionOperation deletePageOP = new DeletePageActionOperation(s, true, true);
			Command command = new FilledOperationCommand(deletePageOP, deletePageOP.getParametersToShow());
			Application.commandStack.execute(command);
			isUpdate = true;
		}

		// An imported initial page becomes initial only if the target has none.
		if (newProject.getInitialScreen() == null && screen.isInitialPage()) { //no hay initialscreen y yo quiero
			initial = true;
		}


		newProject.addScreen(screen);
		screen.setProject(newProject);
		screen.restoreId();

		if (initial) {
			newProject.setInitialScreen(newProject.findScreen(screen.getUuid()));
			EditorManager.openCanvas(screen);
		}

		List<EVCFileHandler<?>> listFiles = new ArrayList<EVCFileHandler<?>>();
		listFiles.addAll(screen.getItemGroup().getResources(true));
		List<EVCFileHandler<?>> resources = EventsUtils.getResourcesFromEventActions(EventsUtils.getEventActionsFromCanvas(screen, false));
		listFiles.addAll(resources);		
		
		// Rebinds images and event-action resources to this project's file manager, so they
		// resolve against the target's files.
		changeFileManagers(listFiles);

		copyAnnotations(screen, newProject, isUpdate);  
		regenerateUuids(screen);
	}



	/**
	 * Copy Comments and Requirements to the new project
	 * @param canvas canvas with the annotations
	 * @param newProject project to copy the annotations
	 * @param existsElement indicates if it's an updated element or a new element
	 */
	private void copyAnnotations(AbstractCanvas canvas, EVCProjectModel newProject, boolean existsElement) {
		if(AnnotationsUtils.hasComments(canvas)) {
			if(confirmComments()) {
				AnnotationsUtils.addAssociatedCommentsToProject(canvas, newProject, existsElement);
				newProject.firePropertyChange("createComment", null, null);			
			}
		}

		if(AnnotationsUtils.hasRequirements(canvas)) {
			if(confirmRequirements()) {
				AnnotationsUtils.addAssociatedRequirementsToProject(canvas, newProject, existsElement);
				newProject.firePropertyChange("create_requirement", null, null);
			}
		}
	}

	/**
	 * Returns true if the teamwork allow to import comments and have them as own.
	 * @return true if can import comments
	 */
	private boolean confirmComments() {
		boolean confirm = true;
		// Asks only when teamwork is on and the comments manager is not allowed. Any result other
		// than OK refuses. The answer is not kept, so the prompt can come back for each canvas
		// with comments.
		if(((ScenarioProjectModel) context.getProject()).getTeamworkManager().isEnabled() && 
				!((ScenarioProjectModel) context.getProject()).getTeamworkManager().isTeamworkUnit(context.getProject().getComments_manager())) {
			TeamworkBlockAction addAction = new TeamworkBlockAction(context.getProject(), context.getProject().getComments_manager());
			addAction.setImportOnly(true);
			addAction.run();

			if(addAction.getResult() != MessageDialog.OK) {
				confirm = false;
			}
		}
		return confirm;
	}
	
	/**
	 * Returns true if the teamwork allow to import requirements and have them as own.
	 * @return true if can import requirements
	 */
	private boolean confirmRequirements() {
		boolean confirm = true;
		if(((ScenarioProjectModel) context.getProject()).getTeamworkManager().isEnabled() && 
				!((ScenarioProjectModel) context.getProject()).getTeamworkManager().isTeamworkUnit(context.getProject().getRequirements_manager())) {
			TeamworkBlockAction addAction = new TeamworkBlockAction(context.getProject(), context.getProject().getRequirements_manager());
			addAction.setImportOnly(true);
			addAction.run();

			if(addAction.getResult() != MessageDialog.OK) {
				confirm = false;
			}
		}
		return confirm;
	}

	/**
	 * Imports an template into a new project. If the key exist on the new project updates it.
	 * @param template Template to import
	 * @param newProject project to import to import to
	 * @param struct Struct structure containing the policy to apply
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	private void importTemplate(Template template, EVCProjectModel newProject, Struct struct) throws FileNotFoundException, IOException {
		Template t = null;
		boolean initial = false;
		boolean isUpdate = false;
		if (struct.policy == Struct.Policy.update) {
			t = newProject.getTemplate(template.getName());
			// The default template is compared with the template being replaced, reached in the
			// template store by its uuid, so the replacement inherits default status.
			if ((newProject.getDefaultTemplate()).equals(newProject.getTemplateStore().getItemByUuid(t.getUuid()))) {
				initial = true;
			}
			DeleteTemplateOperation deleteTemplateOP = new DeleteTemplateOperation(t, true);
			Command theCommand = new FilledOperationCommand(deleteTemplateOP, deleteTemplateOP.getParametersToShow());
			Application.commandStack.execute(theCommand);
			isUpdate = true;
		}

		newProject.addTemplate(template);
		template.setProject(newProject);
		template.restoreId();
		
		if (initial) { //La template que voy a re-importar era el initial
			newProject.setDefaultTemplate(newProject.getTemplateStore().getItemByUuid(template.getUuid()));
			// The template is opened only when the project has no initial screen.
			if (newProject.getInitialScreen() == null) {
				EditorManager.openCanvas(template);
			}
		}

		List<EVCFileHandler<?>> listFiles = new ArrayList<EVCFileHandler<?>>();
		listFiles.addAll(template.getItemGroup().getResources(true));
		List<EVCFileHandler<?>> resources = EventsUtils.getResourcesFromEventActions(EventsUtils.getEventActionsFromCanvas(template, false));
		listFiles.addAll(resources);		
		
		changeFileManagers(listFiles);
		
		copyAnnotations(template, newProject, isUpdate);
		regenerateUuids(template);
	}
	

	/**
	 * Imports an customComponent into a new project. If the key exist on the new project updates it.
	 * @param cc Custom component to import
	 * @param newProject project to import to import to
	 * @param struct Struct structure containing the policy to apply
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	private void importCustomComponent(CustomComponent cc, EVCProjectModel newProject, Struct struct) throws FileNotFoundException, IOException {
		CustomComponent ccold =null;
		boolean isUpdate = false;
		if (struct.policy == Struct.Policy.update) {
			ccold = newProject.getCustomComponent(cc.getName());
			DeleteCustomComponentOperation deleteOP = new DeleteCustomComponentOperation(ccold, true);
			Command comand = new FilledOperationCommand(deleteOP, deleteOP.getParametersToShow());
			Application.commandStack.execute(comand);
			isUpdate = true;
		}

		newProject.addCustomComponent(cc);
		cc.setProject(newProject);
		cc.restoreId();
		
		List<EVCFileHandler<?>> listFiles = new ArrayList<EVCFileHandler<?>>();
		listFiles.addAll(cc.getItemGroup().getResources(true));
		List<EVCFileHandler<?>> resources = EventsUtils.getResourcesFromEventActions(EventsUtils.getEventActionsFromCanvas(cc, false));
		listFiles.addAll(resources);		
		
		changeFileManagers(listFiles);
		
		copyAnnotations(cc, newProject, isUpdate);
		regenerateUuids(cc);
	}
	


	/**
	 * Imports an businessObject into a new project. If the key exist on the new project updates it.
	 * @param bo businessObject to import
	 * @param newProject project to import to import to
	 * @param struct Struct structure containing the policy to apply
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	private void importBusinessObject(BusinessObject bo, EVCProjectModel newProject, Struct struct) throws FileNotFoundException, IOException {
		// importStructs passes context.getProject() as newProject, so this is the same manager.
		BusinessObjectsManager boManager = context.getProject().getBusiness_objects_manager();

		if (struct.policy == Struct.Policy.update) {
			BusinessObject boold = boManager.getBusinessObject(bo.getName());
			boManager.removeBusinessObject(boold);
		}

		boManager.addBusinessObject(bo);
		bo.setProject(boManager.getProject());

		// Business objects get no annotation copy and no UUID regeneration.
		List<EVCFileHandler<?>> listFiles = bo.getResources(true);

		changeFileManagers(listFiles);

	}
	
	/**
	 * Changes the files managers of each {@link EVCFileHandler} inside the list to the new one.
	 * @param listFiles files to change 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private void changeFileManagers(List<EVCFileHandler<?>> listFiles) throws FileNotFoundException, IOException {		
		// For an empty list nothing changes.
		ProjectFileManager currentProjectFileManager = context.getProject().getFileManager();
		Iterator<EVCFileHandler<?>> iter = listFiles.iterator();
		while (iter.hasNext()) {
			EVCFileHandler<?> currentFile = iter.next();
			currentFile.changeFileManger(currentProjectFileManager);
		}
	}

	int dialogResult;

	/**
	 * Returns true if the import dialog was confirmed.
	 * @return true if the import was performed
	 */
	@Override
	public boolean canUndo() {
		// 0 is also the field's default value, so this returns true before execute has run.
		if(dialogResult == 0) {
			return true;
		}
		return false;
	}

	@Override
	public void undo() {
		// Restores the whole project from the backup, not just the imported elements.
		restoreBackup();
	}

	/**
	 * Creates a backup of the receiving project before importing.
	 */
	private void backupProject() {

		String pathToBackup = context.getProject().getPath();
		int newBackupVersion = 0;
		String pathProjects = ((EVCProjectManagerModel) context.getProject().getPm()).getWorkspace();
		String bpf = pathProjects + File.separator + "BACKUPS_" + "import" + File.separator;
		File bpDir = new File(bpf);
		if (!bpDir.exists()) bpDir.mkdir();
		String[] files = bpDir.list();
		for (int i = 0; i < files.length; i++) {
			String b = files[i];
			// Every entry in the backup folder must be named "Backup_" followed by an integer; any
			// other name makes parseInt throw, and that throw is outside the try. The new number
			// is the highest found plus one: Backup_1 and Backup_3 give Backup_4, and an empty
			// folder gives Backup_1.
			int nueva = Integer.parseInt(b.substring(backupPrefix.length()));
			if (nueva > newBackupVersion) newBackupVersion = nueva;
		}
		newBackupVersion++;
		backupPath = bpf + File.separator + backupPrefix + String.valueOf(newBackupVersion);

		try {
			FileUtils.copyDirectoryTo(pathToBackup, backupPath);
			// The project is pointed at the backup directory and saved there, so the backup also
			// holds in-memory changes not yet on disk. The scenario XML is rewritten with the same
			// path.
			setProjectPath(backupPath);

			TranslatorsUtilities utilities = new TranslatorsUtilities();
			utilities.setProject(context.getProject());
			utilities.setFileManager(context.getProject().getFileManager());
			context.getProject().save(utilities);
		}
		catch (Exception e) {
			// no pasa nada porque es el backup!
		}

		// Runs whether or not the copy or save failed, so the project always ends up back on its
		// own path.
		setProjectPath(pathToBackup);
	}

	/**
	 * Sets the new project path and modifies the scenarios path.
	 * @param path new path.
	 */
	private void setProjectPath(String path) {

		context.getProject().setPath(path);
		// The scenario XML stores the project path, so it is rewritten whenever the path changes.
		ModifyXMLScenarioFile.modifyProjectPath(path + File.separator + "scenarios", context.getProject().getName());
	}

	/**
	 * Restores from the backup to the current project
	 */
	private void restoreBackup() {

		try {
			new OpenProjectAction(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), backupPath, true).run();
			// The restore replaces the current project, so context is repointed at the reloaded
			// one.
			context.setProject(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, context.exceptionsBundle.getString("importingError"), context.exceptionsBundle.getString("importingProjectErrorMessage"));
		}
	}


	/**
	 * Regenerates each graphical look uuid to avoid conflicts.
	 * @param canvas canvas to change the uuid
	 */
	private void regenerateUuids(AbstractCanvas canvas) {
		// Every graphical look gets a new UUID, so imported components do not share ids with those
		// already in the target.
		List<GraphicalLook> components = Utils.getGraphicalLookList(canvas, false);
		for(GraphicalLook gl : components) {
			gl.setUuid(AbstractModel.getNewUUID());
		}
	}



}
