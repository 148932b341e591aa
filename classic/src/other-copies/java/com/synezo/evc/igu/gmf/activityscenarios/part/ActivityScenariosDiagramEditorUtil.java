/*
 * Static helpers for the activity scenarios diagram editor. They open the editor on a scenario
 * diagram resource and swap the diagram shown in the one reused editor instance. When swapping,
 * they save unsaved edits first, then bring the ruler, selection, the current scenario and the
 * outline palette in line with the new diagram. They also create new model and diagram resources,
 * run file and wizard dialogs, and map model elements to views or edit parts. The static page
 * field is written only by openDiagram, so changeDiagram and updateCurrentDiagramFromResource
 * depend on openDiagram having run earlier.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosFactory;
import com.synezo.evc.igu.activityscenarios.ScenarioManager;
import com.synezo.evc.igu.dialogs.MessageDialogs;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.VpProjectModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import locale.SXDLocale;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.BasicExtendedMetaData;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.rulers.RulerProvider;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IPrimaryEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramGraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramWorkbenchPart;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.emf.core.util.EMFCoreUtil;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IReusableEditor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ActivityScenariosDiagramEditorUtil {

	/**
	 * Workbench page captured by openDiagram; later reuseEditor calls go through it rather than
	 * the currently active page.
	 */
	static IWorkbenchPage page;
	/**
	 * Last input created by openDiagram; later diagram switches pass a plain URIEditorInput
	 * instead of this type.
	 */
	private static ScenariosEditorInput scenariosEditor;

	/**
	 * A fresh map is built on each call. Save-only-if-changed with the memory buffer compares the
	 * serialized bytes with the file and skips the write when they are equal. When
	 * GefResources.editorSuppressed is set, the notation package is written under a fixed
	 * namespace URI; other packages keep their default namespace.
	 */
	public static Map getSaveOptions() {
		Map map = new HashMap();
		map.put(XMLResource.OPTION_ENCODING, "UTF-8");
		map.put(Resource.OPTION_SAVE_ONLY_IF_CHANGED, Resource.OPTION_SAVE_ONLY_IF_CHANGED_MEMORY_BUFFER);
		if (GefResources.editorSuppressed) {
			map.put(XMLResource.OPTION_EXTENDED_META_DATA, new BasicExtendedMetaData() {
				@Override
				public String getNamespace(EPackage ePackage) {
					return (NotationPackage.eINSTANCE == ePackage) ? "http://www.eclipse.org/gmf/runtime/1.0.1/notation" : super.getNamespace(ePackage);
				}
			});
		}
		return map;
	}

	public static boolean openDiagram(Resource diagram, EVCProjectModel projectModel, boolean setActive, IWorkbenchPage workbenchPage) throws PartInitException {

		// Stored for later editor reuse, so the page passed on the first open is the one every
		// later switch uses.
		page = workbenchPage;
		ResourceBundle res = ResourceBundle.getBundle(
				"locale.MainWindow", SXDLocale.getCurrent());
		// The title is the localized activityScenarios text plus a trailing space; the same title
		// is rebuilt wherever the editor input is replaced.
		String title = res.getString("activityScenarios") + " ";
		scenariosEditor = new ScenariosEditorInput(diagram.getURI(), title,
				projectModel);
		page
				.openEditor(
						scenariosEditor,
						"com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorID",
						setActive);
		// Returns true on every normal completion; failure to open surfaces only as
		// PartInitException.
		return true;
	}

	public static boolean openDiagram(Resource resource,
			EVCProjectModel model, boolean setActive) throws PartInitException {
		// Uses the active page of the active workbench window, which must exist when this is
		// called.
		return openDiagram(resource, model, setActive, PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage());
	}

	// to change the opened diagram in the same editor
	public static void changeDiagram(Resource resource, boolean openAnyway)
			throws PartInitException {
		if (resource == null)
			return;
		// Without openAnyway, switching is skipped when the active editor already shows a diagram
		// of the same name. Names compare with %20 turned into spaces, so
		// "A%20B.activityscenarios_diagram" matches "A B.activityscenarios_diagram". The first
		// root of the resource must be a Diagram.
		if (!openAnyway && EditorManager.isEditorActive(EditorType.SCENARIOS)) {
			ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager
					.getEditor(EditorType.SCENARIOS);
			String openName = editor.getDiagram().getName()
					.replace("%20", " ");
			String name = ((Diagram) resource.getContents().get(0)).getName()
					.replace("%20", " ");
			if (openName.equals(name))
				return;
		}

		ResourceBundle res = ResourceBundle.getBundle(
				"locale.MainWindow", SXDLocale.getCurrent());
		String title = res.getString("activityScenarios") + " ";
		// Unsaved edits are saved without a prompt before the input is replaced, so changes to the
		// previous diagram are written out first.
		if (EditorManager.isEditorActive(EditorType.SCENARIOS)
				&& EditorManager.getEditor(EditorType.SCENARIOS).isDirty()) {
			ActivityScenariosDiagramEditor actualEditor = (ActivityScenariosDiagramEditor) EditorManager
					.getEditor(EditorType.SCENARIOS);
			PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().saveEditor(actualEditor, false);
		}
		page.reuseEditor((IReusableEditor) EditorManager
				.getEditor(EditorType.SCENARIOS), new URIEditorInput(resource
				.getURI(), title));

		// The editor is fetched again after reuseEditor so the steps below work on the state after
		// the input change.
		ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager
				.getEditor(EditorType.SCENARIOS);
		// Rulers are always shown here, unlike updateCurrentDiagramFromResource, which reads a
		// preference.
		editor.getMainViewer().setProperty(RulerProvider.PROPERTY_RULER_VISIBILITY,
				new Boolean(true));
		DiagramEditPart ch = editor.getDiagramEditPart();
		editor.getMainViewer().select(ch);
		ScenarioManager manager = editor.getEVCProjectModel()
				.getScenarioManager();
		// The scenario name is the diagram name with the extension removed and %20 decoded:
		// "Order%20Flow.activityscenarios_diagram" gives "Order Flow". If no scenario matches, the
		// lookup result is still set as current and sent in the event.
		ActivityScenarioModel scenario = manager
				.findScenarioByName(((Diagram) resource.getContents().get(0))
						.getName().replace(".activityscenarios_diagram", "").replace("%20", " "));
		manager.setCurrentScenario(scenario);
		// Listeners on the project model get the new scenario as the selected_element value, with
		// null as the old value.
		editor.getEVCProjectModel().firePropertyChange("selected_element",null,scenario);
		
		// The outline palette is looked up by its id and refreshed so it lists the newly shown
		// diagram.
		ScenariosOutlinePalette palette = (ScenariosOutlinePalette) editor
				.getScenariosCompo()
				.getPaletteManager()
				.getPalette(
						"com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosOutlinePalette");
		palette.refreshOutline();
	}

	public static void updateCurrentDiagramFromResource() throws PartInitException {
		String name = ((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS)).getDiagram().getName();
		// strip the ".activityscenarios_diagram" extension (26 characters)
		name = name.substring(0, name.length() - 26).replace("%20", " ");
		// The project model is cast to VpProjectModel, so this path needs a project of that type.
		VpProjectModel projectModel = (VpProjectModel)EditorManager.getEditor(EditorType.SCENARIOS).getEVCProjectModel();
				
		ScenarioManager manager = projectModel.getScenarioManager(); 
		// The diagram is reloaded through the scenario manager by its decoded name; if nothing is
		// found, the editor is left unchanged.
		Resource resource = manager.openScenarioByName(name);
		if (resource == null)
			return;
		
		ResourceBundle res = ResourceBundle.getBundle(
				"locale.MainWindow", SXDLocale.getCurrent());
		String title = res.getString("activityScenarios") + " ";
		if (EditorManager.isEditorActive(EditorType.SCENARIOS)
				&& EditorManager.getEditor(EditorType.SCENARIOS).isDirty()) {
			ActivityScenariosDiagramEditor actualEditor = (ActivityScenariosDiagramEditor) EditorManager
					.getEditor(EditorType.SCENARIOS);
			PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().saveEditor(actualEditor, false);
		}
		
		// The part that had focus is remembered so focus can be handed back after the editor has
		// been activated and updated.
		IWorkbenchPart part = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()
				.getActivePart();
		EditorManager.activateEditor(EditorType.SCENARIOS);
		
		page.reuseEditor((IReusableEditor) EditorManager
				.getEditor(EditorType.SCENARIOS), new URIEditorInput(resource
				.getURI(), title));
		
		// The update command runs with an empty ExecutionEvent; failures are only printed, and the
		// steps after it still run.
		ActivityScenariosDiagramUpdateCommand command = new ActivityScenariosDiagramUpdateCommand();
		ExecutionEvent event = new ExecutionEvent();
		try {
			command.execute(event);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow().getActivePage().activate(part);
		ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager
		.getEditor(EditorType.SCENARIOS);
		// Ruler visibility follows the GridRuler.showRulers preference of the plugin and defaults
		// to true when it is unset.
		boolean showRuler = Platform.getPreferencesService().getBoolean(EVCPlugin.ID,
		"GridRuler.showRulers",
		true, null);
		editor.getMainViewer().setProperty(RulerProvider.PROPERTY_RULER_VISIBILITY,
				showRuler);ScenariosOutlinePalette palette = (ScenariosOutlinePalette) editor
				.getScenariosCompo()
				.getPaletteManager()
				.getPalette(
						"com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosOutlinePalette");
		palette.refreshOutline();
	}
	
	
	/**
	 * Activates the scenarios editor and runs the update command on its current diagram, without
	 * reloading the resource or restoring the earlier focus; rulers are then forced on.
	 */
	public static void updateCurrentDiagram() throws PartInitException {
		EditorManager.activateEditor(EditorType.SCENARIOS);
		ActivityScenariosDiagramUpdateCommand command = new ActivityScenariosDiagramUpdateCommand();
		ExecutionEvent event = new ExecutionEvent();
		try {
			command.execute(event);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		((ActivityScenariosDiagramEditor) EditorManager
				.getEditor(EditorType.SCENARIOS)).getMainViewer().setProperty(RulerProvider.PROPERTY_RULER_VISIBILITY,
						new Boolean(true));
	}

	/**
	 * Method generates unique file name for diagram
	 */
	public static String getUniqueFileName(IPath containerFullPath, String fileName, String extension) {
		// A null container becomes an empty relative path, so only the bare name is checked and
		// returned.
		if (containerFullPath == null) {
			containerFullPath = new Path("");
		}
		
		if (fileName == null || fileName.trim().length() == 0){
			fileName = "default";
		}
		
		IPath tmpPath = containerFullPath.append(fileName);
		// The extension is added only if the name does not already end with it: "diag.d" with
		// extension "d" stays "diag.d".
		if (extension != null && !extension.equals(tmpPath.getFileExtension())) {
			tmpPath = tmpPath.addFileExtension(extension);
		}
		// The extension is read back from the path so that a name carrying its own extension keeps
		// it when the extension argument is null.
		extension = tmpPath.getFileExtension();
		String name = tmpPath.removeFileExtension().lastSegment();
		int index = 1;
		// The existence check goes through toFile, so the path is resolved on the file system. The
		// counter is pre-incremented, so the first retry is suffix 2: "diag.d" taken gives
		// "diag2.d", then "diag3.d".
		while (tmpPath.toFile().exists()) {
			tmpPath = containerFullPath.append(name + ++index);
			if (extension != null) {
				tmpPath = tmpPath.addFileExtension(extension);
			}
		}
		return tmpPath.lastSegment();
	}

	/**
	 * Method initializes and shows file browser dialog and loads the chosen file
	 */
	public static Resource openModel(Shell shell, String dialogTitle, TransactionalEditingDomain editingDomain) {
		FileDialog fileDialog = new FileDialog(shell, SWT.OPEN);
		if (dialogTitle != null) {
			fileDialog.setText(dialogTitle);
		}

		// The return value of open is not used; a cancelled dialog leaves the file name empty, and
		// the method then returns null.
		fileDialog.open();
		String fileName = fileDialog.getFileName();
		if (fileName == null || fileName.length() == 0) {
			return null;
		}

		if (fileDialog.getFilterPath() != null) {
			// The chosen directory is joined with the platform separator to form an absolute file
			// path.
			fileName = fileDialog.getFilterPath() + File.separator + fileName;
		}

		URI sourceFileURI = URI.createFileURI(fileName);

		Resource resource = null;
		// Loading failures surface as WrappedException; they are logged and shown to the user, and
		// the method returns null.
		try {
			resource = editingDomain.getResourceSet().getResource(
					sourceFileURI, true);
		} catch (WrappedException e) {
			EVCPlugin.getInstance().logError("Unable to load resource: " + sourceFileURI, e);
			MessageDialogs.showError(shell, Messages.ActivityScenariosDiagramEditorUtil_OpenModelResourceErrorDialogTitle,
					NLS.bind(Messages.ActivityScenariosDiagramEditorUtil_OpenModelResourceErrorDialogMessage,
							fileName));
		}
		return resource;
	}

	/**
	 * Runs the wizard, displaying its dialog.
	 */
	public static void runWizard(Shell shell, Wizard wizard, String settingsKey) {
		IDialogSettings pluginDialogSettings = EVCPlugin.getInstance().getDialogSettings();
		// Each settingsKey gets its own section of the plugin dialog settings, created on first
		// use, so a wizard keeps its values between runs.
		IDialogSettings wizardDialogSettings = pluginDialogSettings.getSection(settingsKey);
		if (wizardDialogSettings == null) {
			wizardDialogSettings = pluginDialogSettings.addNewSection(settingsKey);
		}
		wizard.setDialogSettings(wizardDialogSettings);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.create();
		// create must come before getShell. The width is at least 500 pixels and the height is
		// fixed at 500.
		dialog.getShell().setSize(Math.max(500, dialog.getShell().getSize().x), 500);
		dialog.open();
	}

	public static Resource createDiagram(URI diagramURI, URI modelURI, IProgressMonitor progressMonitor) {
		// Each call uses a new editing domain, so the returned resource is not shared with any
		// editor domain.
		TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE.createEditingDomain();
		final Resource diagramResource = editingDomain.getResourceSet().createResource(diagramURI);
		final Resource modelResource = editingDomain.getResourceSet().createResource(modelURI);
		final String diagramName= diagramURI.lastSegment();
		AbstractTransactionalCommand command = new AbstractTransactionalCommand(editingDomain, Messages.ActivityScenariosDiagramEditorUtil_CreateDiagramCommandLabel, Collections.EMPTY_LIST) {
			protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
				ActivityScenario model = createInitialModel();
				attachModelToResource(model, modelResource);
				// The new ActivityScenario is added to the model resource first, because the
				// diagram is created for that element. The diagram takes the last URI segment as
				// its name.
				Diagram diagram = ViewService.createDiagram(model, "ActivityScenarios", EVCPlugin.DIAGRAM_PREFERENCES_HINT);
				if (diagram != null) {
					diagramResource.getContents().add(diagram);
					diagram.setName(diagramName);
					diagram.setElement(model);
				}
				// Both resources are saved even when no diagram was created; a save failure is
				// only logged, and the command still reports OK.
				try {
					modelResource.save(ActivityScenariosDiagramEditorUtil.getSaveOptions());
					diagramResource.save(ActivityScenariosDiagramEditorUtil.getSaveOptions());
				} catch (IOException e) {
					EVCPlugin.getInstance().logError("Unable to store model and diagram resources", e);
				}
				return CommandResult.newOKCommandResult();
			}
		};
		try {
			OperationHistoryFactory.getOperationHistory().execute(command, null, null);
		} catch (ExecutionException e) {
			EVCPlugin.getInstance().logError("Unable to create model and diagram", e); 
		}
		// The diagram resource is returned even when execution failed, in which case it may be
		// empty.
		return diagramResource;
	}

	private static ActivityScenario createInitialModel() {
		return ActivityScenariosFactory.INSTANCE.createActivityScenario();
	}

	private static void attachModelToResource(ActivityScenario model, Resource resource) {
		resource.getContents().add(model);
	}

	/**
	 * Builds an element-to-view map on the first call to getElement2ViewMap and then returns the
	 * cached map. editPartTmpHolder is a scratch list that findView fills and clears.
	 */
	public static class LazyElement2ViewMap {

		public LazyElement2ViewMap(View view, Set elements) {
			myScope = view;
			myElements = elements;
		}

		public final Map getElement2ViewMap() {
			if (element2ViewMap == null) {
				element2ViewMap = new HashMap();
				for (Iterator it = myElements.iterator(); it.hasNext();) {
					Object nextElement = it.next();
					// Elements that are themselves views in the scope's diagram map to themselves
					// before the tree walk starts.
					if (nextElement instanceof View && ((View) nextElement).getDiagram() == myScope.getDiagram()) {
						element2ViewMap.put(nextElement, nextElement);

					}
				}
				element2ViewMap = buildElement2ViewMap(myScope, element2ViewMap, myElements);
			}
			return element2ViewMap;
		}

		/**
		 * Walks depth-first over the scope, its children, its source edges and then its target
		 * edges, and stops once the cache holds as many entries as there are elements. Only the
		 * first view found for an element is kept. Example: with elements {a, b}, where a is a
		 * view, the cache starts as {a: a}; finding a node for b brings the size to 2, and the
		 * walk ends.
		 */
		static Map buildElement2ViewMap(View scope, Map cache, Set elements) {
			if (elements.size() == cache.size()) {
				return cache;
			}
			if (scope.isSetElement() && !cache.containsKey(scope.getElement()) && elements.contains(scope.getElement())) {
				cache.put(scope.getElement(), scope);
				if (elements.size() == cache.size()) {
					return cache;
				}
			}
			for (Iterator it = scope.getChildren().iterator(); it.hasNext();) {
				buildElement2ViewMap((View) it.next(), cache, elements);
				if (elements.size() == cache.size()) {
					return cache;
				}

			}
			for (Iterator it = scope.getSourceEdges().iterator(); it.hasNext();) {
				buildElement2ViewMap((View) it.next(), cache, elements);
				if (elements.size() == cache.size()) {
					return cache;
				}
			}
			for (Iterator it = scope.getTargetEdges().iterator(); it.hasNext();) {
				buildElement2ViewMap((View) it.next(), cache, elements);
				if (elements.size() == cache.size()) {
					return cache;
				}
			}
			return cache;
		}

		private Map element2ViewMap;

		private final View myScope;

		private final Set myElements;
		public final List editPartTmpHolder = new ArrayList();

	}

	/**
	 * The previous selection is cleared and every given part is appended. The view scrolls to the
	 * first primary edit part, or to the first part in the list; an empty list only clears the
	 * selection.
	 */
	public static void selectElementsInDiagram(IDiagramWorkbenchPart part, List editParts) {

		part.getDiagramGraphicalViewer().deselectAll();
		EditPart firstPrimaryEP = null;
		for (Iterator it = editParts.iterator(); it.hasNext();) {
			EditPart nextPart = (EditPart) it.next();
			part.getDiagramGraphicalViewer().appendSelection(nextPart);
			if (firstPrimaryEP == null && nextPart instanceof IPrimaryEditPart) {
				firstPrimaryEP = nextPart;
			}
		}

		if (!editParts.isEmpty()) {
			part.getDiagramGraphicalViewer().reveal(
					(EditPart) (firstPrimaryEP != null ? firstPrimaryEP : editParts.get(0)));
		}
	}

	/**
	 * Appends matching edit parts to editParts and returns how many were added. A View with a
	 * registered part is found directly and counts as 1. Otherwise only the topmost parts among
	 * those sharing the element's proxy id are added: if a node and its nested label both match,
	 * only the node is added. When nothing is added, the first match is taken, or the search moves
	 * up to the element's container.
	 */
	private static int findElementsInDiagramByID(DiagramEditPart diagramPart, EObject element, List editParts) {
		IDiagramGraphicalViewer viewer = (IDiagramGraphicalViewer) diagramPart.getViewer();
		int initialNumber = editParts.size();

		if (element instanceof View) {
			EditPart editPart = (EditPart) viewer.getEditPartRegistry().get(element);
			if (editPart != null) {
				editParts.add(editPart);
				return 1;
			}
		}

		List associatedParts = viewer.findEditPartsForElement(EMFCoreUtil.getProxyID(element),
				IGraphicalEditPart.class);

		for (Iterator it = associatedParts.iterator(); it.hasNext();) {
			EditPart next = (EditPart) it.next();
			EditPart parent = next.getParent();
			while (parent != null) {
				if (associatedParts.contains(parent)) {
					break;
				}
				parent = parent.getParent();
			}

			if (parent == null) {
				editParts.add(next);
			}
		}

		if (initialNumber == editParts.size()) {
			if (!associatedParts.isEmpty()) {
				editParts.add(associatedParts.iterator().next());
			}else if(element.eContainer() != null){
				return findElementsInDiagramByID(diagramPart, element.eContainer(),editParts);
			}
		}

		return editParts.size() - initialNumber;
	}

	/**
	 * An element whose XML resource gives it no ID is looked up in the lazy map, provided that map
	 * is not empty. Otherwise the edit-part search is used, and the scratch list is cleared after
	 * the first hit is taken. The diagram view is returned when no view is found.
	 */
	public static View findView(DiagramEditPart diagramPart, EObject element, LazyElement2ViewMap elements2ViewsMap) {
		boolean isIdentity = false;
		if (element.eResource() instanceof XMLResource) {
			isIdentity = ((XMLResource) element.eResource()).getID(element) == null;
		}
		View view = null;
		if (isIdentity && !elements2ViewsMap.getElement2ViewMap().isEmpty()) {
			view = (View) elements2ViewsMap.getElement2ViewMap().get(element);
		} else if (findElementsInDiagramByID(diagramPart, element, elements2ViewsMap.editPartTmpHolder) > 0) {
			EditPart editPart = (EditPart) elements2ViewsMap.editPartTmpHolder.get(0);
			elements2ViewsMap.editPartTmpHolder.clear();
			view = editPart.getModel() instanceof View ? (View) editPart.getModel() : null;
		}
		return view != null ? view : diagramPart.getDiagramView();
	}
	
	public static Resource openCustomDiagram(EVCProjectModel projectModel, String fileId) {
		TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE.createEditingDomain();
		// Builds a file URI of the form <project
		// path>/scenarios/<fileId>.activityscenarios_diagram and loads it in a new editing domain.
		URI finalUri = URI.createURI((new File(projectModel.getPath() + 
						File.separator + "scenarios" + 
						File.separator +  
						fileId + ".activityscenarios_diagram")).toURI()
						.toString());
		Resource res = editingDomain.getResourceSet().getResource(finalUri, true);
		try {
			// The displayed diagram is switched only when a scenarios editor exists; a
			// PartInitException is ignored, and the loaded resource is returned either way.
			if (EditorManager.getEditor(EditorType.SCENARIOS) != null)
				ActivityScenariosDiagramEditorUtil.changeDiagram(res, false);
		} catch (PartInitException e) {
			
		}
		return res;
	}
	
	public static void refreshEditor(ActivityScenariosDiagramEditor editor){
		// The scenario name is the text before the first dot, with %20 not decoded:
		// "Order%20Flow.activityscenarios_diagram" gives "Order%20Flow".
		String fileName = ((ActivityScenariosDiagramEditor)editor).getDiagram()
				.getName().split("\\.") [0];
		Resource res = editor
				.getEVCProjectModel()
				.getScenarioManager().openScenarioByName(fileName);
		if (res == null)
			return;
		try {
			// openAnyway is true so that the same-name check is skipped and the editor reloads the
			// diagram it already shows.
			ActivityScenariosDiagramEditorUtil.changeDiagram(res, true);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

}
