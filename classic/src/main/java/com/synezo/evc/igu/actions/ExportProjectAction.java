/*
 * Exports the user's chosen parts of a project by building a throwaway project, filling it with
 * clones and writing it to the chosen file. run() saves the scenarios editor, lets the user pick
 * models and a target path, then copies an export template folder next to the source project and
 * opens it as a temporary project. The selected models are cloned into it with their references,
 * registered by type, moved into matching cloned folders, and scenario diagrams are rewritten
 * under fresh ids. File handlers are then pointed at the temporary project before the export
 * operation runs. The exportedProject field carries the temporary project through every helper, so
 * createTempProject() must run first, and the finally block discards it on success and on failure.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.impl.ActivityScenarioImpl;
import com.synezo.evc.igu.activityscenarios.util.ModifyXMLScenarioFile;
import com.synezo.evc.gui.dialogs.ExportProjectPartsDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.projects.ExportEvcProjectOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.AnnotationsUtils;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.importexport.ImportMerger;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

public class ExportProjectAction extends Action {

	/**
	 * Bundles for the current locale; the main window bundle gives the menu text and tooltip, the
	 * exceptions bundle the error titles and messages, and the general messages bundle the success
	 * text.
	 */
	ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()); //$NON-NLS-1$
	ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$
	private ResourceBundle exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",SXDLocale.getCurrent()); //$NON-NLS-1$
	ResourceBundle generalMessagesBundle = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent()); //$NON-NLS-1$

	/**
	 * Instance field rather than a static constant, so the id is only reachable through an
	 * instance.
	 */
	public final String ACTION_ID = "com.synezo.evc.igu.actions.qd"; //$NON-NLS-1$

	private EVCProjectModel project;

	/**
	 * Temporary project being built; set inside createTempProject() and read by every later helper
	 * until discardTempProject() removes it.
	 */
	EVCProjectModel exportedProject;

	public ExportProjectAction (EVCProjectModel project){
		// The action text is the localized label followed by an ellipsis, since a dialog opens
		// before anything happens.
		this.setText(mainWindowBundle.getString("prototype")+"...");
		this.setToolTipText(mainWindowBundle.getString("exportProjectPartsToolTip")); //$NON-NLS-1$
		this.setId(ACTION_ID);
		this.project = project;
	}

	@Override
	public void run(){

		// Saves the open scenarios editor without a confirmation prompt, before any model is
		// listed or cloned.
		final ActivityScenariosDiagramEditor scenariosDiagramEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(scenariosDiagramEditor, false);

		// The dialog needs a ScenarioProjectModel, so the project given to the constructor must be
		// one or this cast fails.
		ExportProjectPartsDialog exportDialog = new ExportProjectPartsDialog(Application.getShell(), (ScenarioProjectModel)project);
		int status = exportDialog.openDialog(); // Shows modal dialog.
		// Cancelling returns here, before any temporary project or folder exists.
		if ( status != Window.OK) return;

		String xmlPath = exportDialog.getExportPath();

		List projectModelsList = exportDialog.getSelectedModels();

		//Monta el proyecto con los elementos seleccionados (a partir de un proyecto vacio).
		exportedProject = null;
		// exportedProject was reset just above, so the finally block never discards a project left
		// over from an earlier run when createTempProject() fails.
		try{
			// createTempProject() sets the field before it registers and opens the project, so a
			// failure after that point still leads to the temporary project being discarded.
			exportedProject = createTempProject();

			//1. Insertar en el proyecto de exportaci√≥n los elementos seleccionados por el usuario.
			//El mapa que devuelve esta operacion relaciona los elementos originales (pagina1, escena1, ...) con
			//los clonados (pagina1', escena1', ...).
			HashMap<GraphAware, GraphAware> modelMap = ImportMerger.cloneModelsWithReferences(projectModelsList, exportedProject);

			// General annotations are copied from the source project to the temporary one, next to
			// the cloned models.
			AnnotationsUtils.cloneGeneralAnnotations(project, exportedProject);
			// Registers each clone in the temporary project and then moves it into its cloned
			// folder; scenario files are written only after this.
			addExportedItems(modelMap);

			//Salva en disco los escenarios.
			saveScenarios(modelMap.values(), xmlPath);

			//Los ficheros de imagenes, fuentes, ... estan referenciados desde el proyecto original. Hay que actualizar
			//las referencias para que apunten al nuevo proyecto (es decir, el exportado).
			changeFileManagers(modelMap.values());

			GefUtilities.prototyperLogger.info("Exporting to: "+xmlPath); //$NON-NLS-1$

			// Runs the export operation on the temporary project; 0 means success.
			int result = exportProject(xmlPath);

			// A non-zero result is turned into an exception so it takes the same logging and
			// error-report path as any other failure.
			if (result != 0){
				GefUtilities.prototyperLogger.info("The exported project could not be saved."); //$NON-NLS-1$
				throw new Exception(exceptionsBundle.getString("savingError")); //$NON-NLS-1$
			}

			GefUtilities.prototyperLogger.info("Exported successfully!");
		}
		catch (Exception e){
			// Any failure is logged and shown to the user through the error reporter.
			GefUtilities.prototyperLogger.error(this, e);
			
			ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, exceptionsBundle.getString("exportingError"), exceptionsBundle.getString("exportingProjectErrorMessage")); //$NON-NLS-1$

			// Skips the success message; the finally block still discards the temporary project.
			return;
		}
		finally {
			// Null when createTempProject() threw before the project model was built, so there is
			// no project to remove.
			if (exportedProject != null)
			    discardTempProject();
		}


		// Reached only when the whole export succeeded.
		String message = generalMessagesBundle.getString("exportOK"); //$NON-NLS-1$
		MessageDialog2.showInformation(Application.getShell(), "", message); //$NON-NLS-1$
	}

   // ------------------------------------------------------------------------------------------

	/**
	 * Crea un proyecto temporal a partir de la plantilla de exportacion.
	 */
	private EVCProjectModel createTempProject() throws Exception{
		// Copies the export template folder to a sibling of the source project and opens it as a
		// new registered project. The path and name both get "_Temp" appended, so a project at
		// "/work/Shop" named "Shop" gives "/work/Shop_Temp" and "Shop_Temp". The project is kept
		// in exportedProject as soon as it is built.
		String prototypeName;

		EVCProjectManagerModel evcProjectManagerModel = EVCProjectManagerModel.getEvcProjectManagerModel();

		String tempProjectPath = this.project.getPath()+ "_Temp"; //$NON-NLS-1$

		String projectTemplatePath = EVCPlugin.getFile("templates" + File.separator + "project_Export").getAbsolutePath(); //$NON-NLS-1$ //$NON-NLS-2$

		// The template folder holds the starting content of every exported project; it is copied,
		// so the template itself is never changed.
		FileUtils.copyDirectoryTo(projectTemplatePath, tempProjectPath);
		prototypeName = this.project.getName() + "_Temp"; //$NON-NLS-1$

		EVCProjectModel pm = new ScenarioProjectModel(prototypeName, tempProjectPath, evcProjectManagerModel);
		// Set before registration and opening, so the field is non-null in run()'s finally block
		// if either of those throws.
		exportedProject = pm;

		// Registered with the project manager; discardTempProject() removes it again.
		evcProjectManagerModel.addItem(pm);
		pm.openProject();
		// The template is found by name, ignoring case.
		pm.setDefaultTemplate(pm.getTemplateStore().findItem(t -> "Template 1".equalsIgnoreCase(t.getName()))); //$NON-NLS-1$ -> Set one template for the model, cause after import first one is deleted 

		return pm;
	}

	/**
	 * Places each clone in the temporary project according to its type and then picks its initial
	 * screen. Screens get a new canvas folder under the root folder, templates, custom components,
	 * business objects, scenarios, global variables and cloned folders go to their own managers.
	 * HashMap iteration order is not defined, so "first" screen and "first" template mean first
	 * met during iteration, not first selected.
	 */
	private void addExportedItems(HashMap<GraphAware, GraphAware> map){
		Screen firstScreenClone = null;
		Screen initialCloneScreen = null;
		boolean firstScreen = true;

		boolean insertedDefaultTemplate = false;

		//Los nuevos elementos se insertan en el proyecto.
		for (GraphAware original : map.keySet()){
			GraphAware clon = map.get(original);

			if (clon instanceof Screen){
				Screen clonScreen = (Screen)clon;
				exportedProject.addScreen(clonScreen);
				CanvasFolder canvasFolder = new CanvasFolder(clonScreen, exportedProject.getFolderManager().getRootFolder());
				exportedProject.getFolderManager().getRootFolder().addChildToFolder(canvasFolder);

				clonScreen.setProject(exportedProject);

				if (firstScreen){
					firstScreen = false;
					firstScreenClone = clonScreen;
				}

				// The original project's initial screen is looked up again for each screen clone,
				// and the clone whose original equals it becomes the exported initial screen.
				Screen initialScreen = project.getScreenFromID(project.getInitialScreen().getUuid());

				if (initialScreen.equals(original)) {
					initialCloneScreen = clonScreen;
				}
			}
			else if (clon instanceof Template){
				Template template = (Template)clon;

				// Only on the first cloned template, the template named "Template 1" is removed
				// and the default is set by looking up that clone's uuid.
				if (!insertedDefaultTemplate){
					Template defaultTemplate = exportedProject.getTemplate("Template 1"); //$NON-NLS-1$
					exportedProject.removeTemplate(defaultTemplate);

					exportedProject.setDefaultTemplate(exportedProject.getTemplateStore().getItemByUuid(template.getUuid()));
					insertedDefaultTemplate = true;
				}

				exportedProject.addTemplate(template);
				template.setProject(exportedProject);

			}
			else if (clon instanceof CustomComponent){
				CustomComponent customComponent = (CustomComponent)clon;
				exportedProject.addCustomComponent(customComponent);
				customComponent.setProject(exportedProject);
			}
			else if (clon instanceof BusinessObject) {
				BusinessObject bo = (BusinessObject)clon;
				exportedProject.getBusiness_objects_manager().addBusinessObject(bo);
			}
			else if (clon instanceof ActivityScenarioModel) {
				ActivityScenarioModel activityScenarioModel = (ActivityScenarioModel)clon;
				((ScenarioProjectModel)exportedProject).getActivityScenarios().addScenarioOrReplace(activityScenarioModel, true);
			}
			else if (clon instanceof Variable) {
				Variable variable = (Variable)clon;
				((ScenarioProjectModel)exportedProject).getGlobalVariablesManager().addVariable(variable);
			}		
			// the folder itself is cloned
			else if (clon instanceof Folder) {
				Folder folder = (Folder)clon;
				exportedProject.getFolderManager().getRootFolder().addChildToFolder(folder);
			}
		}

		//Mantenemos la pantalla inicial en el proyecto original. Si no la hemos encontrado en el
		//modelMap, se mantiene la 1a inicializada como inicial.
		if (initialCloneScreen != null)
			exportedProject.setInitialScreen(exportedProject.findScreen(initialCloneScreen.getUuid()));
		else if (firstScreenClone != null)
			exportedProject.setInitialScreen(exportedProject.findScreen(firstScreenClone.getUuid()));

		//relink folders
		relinkFolders(map);
	}

	/**
	 * Moves each cloned screen or folder from the root folder into the clone of its original
	 * parent. A parent that is a canvas folder is matched through the clone of its canvas, a plain
	 * folder through its own clone; when the parent was not cloned, the element stays at the root.
	 * Example: folder A holding screen S, both selected, so S' is moved from the root into A'.
	 * This must run after addExportedItems(), which puts every element at the root first.
	 */
	private void relinkFolders(HashMap<GraphAware, GraphAware> map) {

		for (GraphAware original : map.keySet()){

			GraphAware clon = map.get(original);

			AbstractFolder folder = null;

			//FIND FIRST ORIGINAL CANVAS AND SEARCH FOR THE CLONE FOLDER
			if (original instanceof Screen){

				folder = ((Screen)original).getCanvasFolder().getParentFolder();

			} else if (original instanceof Folder){

				folder = ((Folder)original).getParentFolder();

			}

			AbstractFolder tempFolder = null;

			//IF THE CANVAS WAS IN A CANVASFOLDER, FIND THE CORRESPONDING CLONED FOLDER
			if (folder instanceof CanvasFolder){

				AbstractCanvas clonedCanvas = (AbstractCanvas)map.get(((CanvasFolder)folder).getAbstractCanvas());
				if (clonedCanvas != null)
					tempFolder = clonedCanvas.getCanvasFolder();

			}else if (folder instanceof Folder){

				tempFolder = (Folder) map.get(folder);

			}

			//MOVE THE CLONED ELEMENT TO THE CLONED FOLDER
			if (tempFolder != null){

				AbstractFolder folder2 = null;

				if (clon instanceof Screen){

					folder2 = ((Screen)clon).getCanvasFolder();

				} else if (clon instanceof Folder){

					folder2 = (Folder)clon;

				}

				// The clone is taken out of its current parent before it is added to the target
				// folder.
				folder2.getParentFolder().removeChildFromFolder(folder2);
				tempFolder.addChildToFolder(folder2);

			}
		}


	}

	/**
	 * Refreshes the look and feel of the temporary project, then runs the export operation with a
	 * single parameter at index 0 holding the target file path.
	 */
	private int exportProject(String nombreFichero){
		SaveProjectAction.refreshLookAndFeel(exportedProject);

		ExportEvcProjectOperation op = new ExportEvcProjectOperation(exportedProject);
		OperationParameter param = new OperationParameter();
		param.setValue((Object) nombreFichero);
		Vector pars = new Vector();
		pars.add(0, param);
		// No backup file is kept when the operation renames its output.
		op.setKeepBackupOnRename(false);
		int result = op.execute2(pars, true);

		return result;
	}

	/**
	 * Elimine el proyecto temporal y elimine los ficheros del proyecto temporal de disco.
	 */
	private void discardTempProject(){
		EVCProjectManagerModel.getEvcProjectManagerModel().removeItem(exportedProject);

		if (exportedProject.isOpened())
			exportedProject.closeProject();

		FileUtils.deepDeleteDir(exportedProject.getPath());

		ActivityScenariosDiagramEditor editorScenario = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		ActivityScenariosDiagramEditorUtil.refreshEditor(editorScenario);
	}

   // ------------------------------------------------------------------------------------------
	private void saveScenarios(Collection<GraphAware> list, String xmlPath) {
		boolean deletedPreviousScenarios = false;

		for (GraphAware graphAware : list){
			if (graphAware instanceof ActivityScenarioModel){
				if (!deletedPreviousScenarios){
				    clearScenarios();
				    deletedPreviousScenarios = true;
				}
			    saveScenario((ActivityScenarioModel)graphAware, xmlPath);
			}
		}
	}

	/**
	 * Deletes the entries of the temporary project's scenarios folder and removes every scenario
	 * registered in its model.
	 */
	private void clearScenarios() {
		//remover os cenarios jah exportados
		String projectURL= exportedProject.getPath();
		String scenariosRootPath = projectURL + File.separator + "scenarios" + File.separator; //$NON-NLS-1$

		File scenariosDir = new File(scenariosRootPath);

		File []listOldScenarionsDirs = scenariosDir.listFiles();

		//elimina os arquivos do cenario antigo
		for (int i=0;i<listOldScenarionsDirs.length;i++) {
	    	listOldScenarionsDirs[i].delete();
		}


		// The scenarios are copied into a separate list first so that removing them does not
		// change the collection being walked.
		List<ActivityScenarioModel> tempListModels = new ArrayList<ActivityScenarioModel>();

		//guardo os scenarios
		tempListModels.addAll(((ScenarioProjectModel)exportedProject).getActivityScenarios().getScenarios());

		//apagar os cenarios
		for (ActivityScenarioModel exportingActivityScenarioModel : tempListModels) {
			((ScenarioProjectModel)exportedProject).getActivityScenarios().removeScenario(exportingActivityScenarioModel);
		}

	}

	/**
	 * Writes one scenario clone to disk under a new random UUID. The domain file is named
	 * uuid+".activityscenarios" and the diagram file uuid+".activityscenarios_diagram", both in
	 * the temporary project's scenarios folder. The diagram resource is loaded, its first content
	 * is taken as the Diagram, and the domain resource is reached through the diagram's element.
	 */
	private void saveScenario(AbstractModel abstractModel,String xmlPath){

		String uuid = UUID.randomUUID().toString();
		ActivityScenarioModel activityScenarioModelClone = (ActivityScenarioModel)abstractModel;

		String projectURL= exportedProject.getPath();
		String scenariosRootPath = projectURL+ File.separator + "scenarios"; //$NON-NLS-1$
		String scenariosRootPathSeparator = projectURL+ File.separator + "scenarios" + File.separator; //$NON-NLS-1$
		String diagramID = uuid+".activityscenarios_diagram"; //$NON-NLS-1$
		String domainID = uuid+".activityscenarios"; //$NON-NLS-1$

		//load Gmf domain and diagram files
		ResourceSetImpl rs = new ResourceSetImpl();
		Resource diagramGMF = activityScenarioModelClone.loadDiagram();
		Diagram dGMF = (Diagram)diagramGMF.getContents().get(0);
		ActivityScenarioImpl domainGMF = (ActivityScenarioImpl) dGMF.getElement();
		Resource domainGMFResource = domainGMF.eResource();

		//correct the paths
		URI domainGMFResource_uri = URI.createFileURI(scenariosRootPathSeparator + domainID);
		URI diagramGMF_uri = URI.createFileURI(scenariosRootPathSeparator+diagramID);
		// Both resources get new file URIs before saving, so they are written to the temporary
		// project rather than to where they were loaded from.
		domainGMFResource.setURI(domainGMFResource_uri);
		diagramGMF.setURI(diagramGMF_uri);

		//actualizar el uuid
		activityScenarioModelClone.setUuid(uuid);

		//save the gmf domain and diagram
	try {
			domainGMFResource.save(null);
			diagramGMF.save(null);
		} catch (IOException e) {
			// A save failure is only printed, so the export continues without that scenario's
			// files.
			e.printStackTrace();
		}

		// change project paths in the XML file.
		ModifyXMLScenarioFile.modifyProjectPath(scenariosRootPath,exportedProject.getName());

		//load files to resource set
		rs.getResource(diagramGMF_uri, true);
		rs.getResource(domainGMFResource_uri, true);

	}

	/**
	 * Collects the file handlers referenced by the cloned screens, custom components and templates
	 * (from their item groups and from their event actions) and by business objects, then points
	 * each one at the temporary project's file manager. Screens, custom components and templates
	 * are treated as AbstractCanvas here, so each must be one.
	 */
	private void changeFileManagers(Collection<GraphAware> addedItems) throws Exception {
		List<EVCFileHandler> refFiles = new ArrayList<EVCFileHandler>();

		for (GraphAware graphAware : addedItems){

			//Referenced files come from the canvas items and from their events.
			if (graphAware instanceof Screen || graphAware instanceof CustomComponent || graphAware instanceof Template){
				refFiles.addAll(((AbstractCanvas)graphAware).getItemGroup().getResources(true));
				refFiles.addAll(EventsUtils.getResourcesFromEventActions(EventsUtils.getEventActionsFromCanvas((AbstractCanvas)graphAware, false)));
			} else if (graphAware instanceof BusinessObject) {
				refFiles.addAll(((BusinessObject)graphAware).getResources(true));
			}

		}


		//Actualiza las referencias de los ficheros para que apunten al nuevo proyecto.
		for (EVCFileHandler eFile: refFiles)
			eFile.changeFileManger(exportedProject.getFileManager());
	}
}
