/*
 * Static helpers open, swap and refresh the activity-scenarios diagram editor, and create, load
 * and save diagram and model resources. The open path builds an editor input with a localized
 * label and opens it on a workbench page kept in a static field. It then fires P_OPEN_SCENARIO on
 * the project with the current scenario. changeDiagram and updateCurrentDiagramFromResource reuse
 * that stored page, and before swapping inputs they save a dirty scenarios editor without
 * prompting. findView and LazyElement2ViewMap resolve model elements to notation views, using the
 * diagram view when no match is found.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosFactory;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pfiledialog.PFileDialog;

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
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.BasicExtendedMetaData;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IPrimaryEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramGraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramWorkbenchPart;
import org.eclipse.gmf.runtime.diagram.ui.render.editparts.RenderedDiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.services.editpart.EditPartService;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.emf.core.util.EMFCoreUtil;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IReusableEditor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

// Clase general con funciones globales para la vista.
public class ActivityScenariosDiagramEditorUtil {

    // Editor Input para los documentos.
    private static ScenariosEditorInput scenariosEditor;
    
    // El Workbench page en donde agregaremos los documentos.
    static IWorkbenchPage page;
    
    // Dominio donde se encuentran nuestros modelos.
    private static TransactionalEditingDomain editingDomain;
    
    /**
     * Property name that openDiagram and changeDiagram pass to firePropertyChange on the project
     * model, with null as old value and the opened scenario as new value.
     */
    public static final String P_OPEN_SCENARIO = "_open_scenario";

    /**
     * Obtiene las opciones de guardado de un Activity Scenario.
     */
    public static Map getSaveOptions() {
        // A new map is built on every call, so a caller that adds or changes options does not
        // affect later saves.
        HashMap saveOptions = new HashMap();
        saveOptions.put(XMLResource.OPTION_ENCODING, "UTF-8");
        // With the memory-buffer variant, EMF serializes into memory first and writes the file
        // only when the bytes differ from what is already stored.
        saveOptions.put(Resource.OPTION_SAVE_ONLY_IF_CHANGED, Resource.OPTION_SAVE_ONLY_IF_CHANGED_MEMORY_BUFFER);
        
        // Only on Mac, extended metadata is added so the notation package is written under a fixed
        // namespace string; every other package keeps its default namespace.
        if (GefUtilities.macPlatform) { //Mac Fix
        	saveOptions.put(XMLResource.OPTION_EXTENDED_META_DATA, new BasicExtendedMetaData() {
        		@Override
        		public String getNamespace(EPackage ePackage) {
        			return (NotationPackage.eINSTANCE == ePackage) ? "http://www.eclipse.org/gmf/runtime/1.0.1/notation" : super.getNamespace(ePackage);
        		}
        	});
        }
        
        return saveOptions; 
    }

    /**
     * Abre el dibujo o lo agrega al workbench page.
     */
    public static boolean openDiagram(Resource diagram, EVCProjectModel project, boolean p_activateFlag, IWorkbenchPage p_page) throws PartInitException {
    	// Stored statically because changeDiagram and updateCurrentDiagramFromResource call
    	// reuseEditor on this same page, so one of the openDiagram overloads must run before them.
    	page = p_page;
    	
    	String resourceName;
    	
    	// The editor label is the localized "activityScenarios" text plus a trailing space;
    	// changeDiagram and updateCurrentDiagramFromResource build the same prefix.
    	resourceName = ResourceBundle.getBundle(
    			"locale.MainWindow", SXDLocale.getCurrent()).getString("activityScenarios");
    	resourceName += " ";
    	
    	// This null check and the ones below only write to the log; the method goes on afterwards.
    	if (diagram == null) {
    		GefUtilities.prototyperLogger.error("Opening null scenario diagram"); 
    	}
    	scenariosEditor = new ScenariosEditorInput(diagram.getURI(), resourceName, project);
    	if (page == null) {
    		GefUtilities.prototyperLogger.error("Null workbench page"); 
    	}
    	// The third argument decides whether the opened editor also becomes the active part.
    	page.openEditor(scenariosEditor, "com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorID", p_activateFlag);
   	
        if (project == null) {
    		GefUtilities.prototyperLogger.error("Null project"); 
        }
        // The cast requires the project to be a ScenarioProjectModel; any other EVCProjectModel
        // raises ClassCastException here.
        ActivityScenariosManager manager = ((ScenarioProjectModel)project).getActivityScenarios();
        if (manager == null) {
    		GefUtilities.prototyperLogger.error("Null manager"); 
        }        
        project.firePropertyChange(
        		ActivityScenariosDiagramEditorUtil.P_OPEN_SCENARIO,
        		null,
        		manager.getCurrentScenario());
        
        // The result is always true; failures arrive instead as PartInitException from openEditor.
        return true; 
    }
    
    /**
     * Abre el dibujo en la página activa del workbench.
     */
    public static boolean openDiagram(Resource diagram, EVCProjectModel project, boolean activateFlag) throws PartInitException{
    	return openDiagram(diagram, project, activateFlag, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
    }
    
    /**
     * Re-usa el editor de escenarios abierto para mostrar el diagrama.
     */
    public static void changeDiagram(Resource diagram, boolean force) throws PartInitException{
    	
    	// A null resource makes the whole call a no-op.
    	if (diagram == null){
    		return;
    	}
    	else{
    		//No abrir el diagrama si ya está abierto.
    		if (force || (!EditorManager.isEditorTypeAvailable(EditorType.SCENARIOS)  
		            || !(((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS)).getDiagram().getName().replace("%20", " ").
		            		equals(((Diagram)diagram.getContents().get(0)).getName())))){
		    	// Reached when force is set, when no scenarios editor exists, or when the open
		    	// diagram's name with "%20" turned into spaces differs from the name of the first
		    	// content of the new resource. For example, "My%20Flow" already open and "My Flow"
		    	// requested are equal, so nothing is reloaded.
		    	String resourceName;
		    	
		    	resourceName = ResourceBundle.getBundle(
		    			"locale.MainWindow", SXDLocale.getCurrent()).getString("activityScenarios");
		    	resourceName += " ";
		    	
		    	// Guardar si era editado anteriormente.
		    	if (EditorManager.isEditorTypeAvailable(EditorType.SCENARIOS)){
		    		// saveEditor with false saves without asking, so unsaved edits reach the
		    		// resource before the editor input is replaced.
		    		if (EditorManager.getEditor(EditorType.SCENARIOS).isDirty()) {
		    			ActivityScenariosDiagramEditor ed = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		    			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(ed, false);
		    		}
		    	}	    	
		    	
		        // The scenarios editor must implement IReusableEditor; its input is replaced in
		        // place rather than a new editor being opened.
		        page.reuseEditor((IReusableEditor)EditorManager.getEditor(EditorType.SCENARIOS), 
		        		new URIEditorInput(diagram.getURI(), resourceName));
				ActivityScenariosDiagramEditor ed = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
				// Rulers are forced visible here, while updateCurrentDiagramFromResource reads the
				// preference instead.
				ed.getMainViewer().setProperty("ruler$visibility", new Boolean(true));
				// Selecting the diagram edit part replaces any element selection left over from
				// the previous diagram.
				ed.getMainViewer().select(ed.getDiagramEditPart());
				ActivityScenariosManager manager = ed.getEVCProjectModel().getActivityScenarios();
				// The scenario name comes from the diagram name with the
				// ".activityscenarios_diagram" suffix dropped and "%20" turned into spaces, e.g.
				// "Checkout%20Flow.activityscenarios_diagram" becomes "Checkout Flow".
				ActivityScenarioModel scenario = manager.getScenarioByName(
						((Diagram)diagram.getContents().get(0)).getName().replace(".activityscenarios_diagram","").replace("%20", " "));
				// The manager's current scenario is set before the event, so listeners that read
				// the manager see the new value; the value may be null when no scenario has that
				// name.
				manager.setCurrentScenario(scenario);
				ed.getEVCProjectModel().firePropertyChange(ActivityScenariosDiagramEditorUtil.P_OPEN_SCENARIO,
		        		null,
		        		scenario);
				
				// The select notification carries no values and is sent only when a scenario with
				// that name was found.
				if (scenario != null)
					scenario.firePropertyChange("p_select_graph_aware", null, null);
				
				// Refresh del outline
				ScenariosOutlinePalette palette = (ScenariosOutlinePalette) ed.getEditorComposite().getPaletteManager()
						.getPalette("ScenariosOutlinePalette");
				// The outline is refreshed last, after the editor input and the current scenario
				// have both changed.
				palette.refreshOutline();
    		}
    	}
    }
    
    /**
     * Re-usa el editor de escenarios abierto, recargando el diagrama desde su recurso.
     */
    public static void updateCurrentDiagramFromResource() throws PartInitException{
    	
    	// The open diagram's name is the lookup key for its resource in the manager, so a
    	// scenarios editor must already be open.
    	String diaName = ((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS)).getDiagram().getName();
    	Resource diagram = ((ScenarioProjectModel)EditorManager.getEditor(EditorType.SCENARIOS).getEVCProjectModel())
    			.getActivityScenarios().getDiagramResourceByName(diaName);
    	
    	String resourceName;
    	
    	resourceName = ResourceBundle.getBundle(
    			"locale.MainWindow", SXDLocale.getCurrent()).getString("activityScenarios");
    	resourceName += " ";
    	
    	// Guardar si era editado anteriormente.
    	if(EditorManager.isEditorTypeAvailable(EditorType.SCENARIOS)){
    		// Saving first writes pending edits to disk before the input is rebuilt from the
    		// resource.
    		if (EditorManager.getEditor(EditorType.SCENARIOS).isDirty()) {
    			ActivityScenariosDiagramEditor ed = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
    			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(ed, false);
    		}
    	}	    	
    	
    	// La página activa actualmente.
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
        
    	// The scenarios editor is made active before the update command runs; the part remembered
    	// above is activated again afterwards.
    	EditorManager.activateEditor(EditorType.SCENARIOS);

        page.reuseEditor((IReusableEditor)EditorManager.getEditor(EditorType.SCENARIOS), 
        		new URIEditorInput(diagram.getURI(), resourceName));

        //Actualiza el diagrama
    	ActivityScenariosDiagramUpdateCommand updateDiagram = new ActivityScenariosDiagramUpdateCommand(); 
    	// The command is run with an empty event that carries no parameters.
    	ExecutionEvent event = new ExecutionEvent();
    	try {
			updateDiagram.execute(event);
		} catch (ExecutionException e) {
			// A failed update is only printed; the ruler and outline steps below still run.
			e.printStackTrace();
		}
		
		// Volver a activar la parte que estaba activa.
    	PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(part);
    	
		ActivityScenariosDiagramEditor ed = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		// Ruler visibility follows the plugin's "GridRuler.showRulers" preference, which defaults
		// to true when unset.
		boolean showRulers = Platform.getPreferencesService().getBoolean(
		EVCPlugin.ID,"GridRuler.showRulers", true, null);
		ed.getMainViewer().setProperty("ruler$visibility", showRulers);
		

		// Refresh del outline
		ScenariosOutlinePalette palette = (ScenariosOutlinePalette) ed.getEditorComposite().getPaletteManager()
				.getPalette("ScenariosOutlinePalette");
		palette.refreshOutline();
    }
    
    /**
     * Refresca el diagrama desde el editor actual, aprovechando los cambios realizados.
     */
    public static void updateCurrentDiagram() throws PartInitException {
        // Unlike updateCurrentDiagramFromResource, nothing is saved and the editor input is kept;
        // only the update command runs on the current diagram.
        EditorManager.activateEditor(EditorType.SCENARIOS);
		
    	ActivityScenariosDiagramUpdateCommand updateDiagram = new ActivityScenariosDiagramUpdateCommand(); 
    	ExecutionEvent event = new ExecutionEvent();
    	try {
			updateDiagram.execute(event);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		ActivityScenariosDiagramEditor ed = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		ed.getMainViewer().setProperty("ruler$visibility", new Boolean(true));
    }
    
     
    /**
     * Obtiene un nombre de archivo único.
     */
    public static String getUniqueFileName(IPath containerPath, String fileName, String extension) {
        // A null container becomes an empty relative path, so the existence checks below resolve
        // against the process working directory.
        if (containerPath == null)
            containerPath = new Path(""); //$NON-NLS-1$

        // A null or blank name falls back to "default".
        if (fileName == null || fileName.trim().length() == 0)
            fileName = "default"; //$NON-NLS-1$

        IPath newFilePath = containerPath.append(fileName);

        // The extension is added only when it is not already there, so ("a.txt", "txt") stays
        // "a.txt" rather than "a.txt.txt".
        if (extension != null && !extension.equals(newFilePath.getFileExtension())) {
            newFilePath = newFilePath.addFileExtension(extension);
        }

        String ext = newFilePath.getFileExtension();
        fileName = newFilePath.removeFileExtension().lastSegment();
        // The counter is incremented before its first use, so the first alternative is suffix 2:
        // with "diagram.x" taken, the candidates are "diagram2.x", then "diagram3.x".
        int i = 1;

        while (newFilePath.toFile().exists()) {
            i++;
            newFilePath = containerPath.append(fileName + i);

            if (ext != null)
                newFilePath = newFilePath.addFileExtension(ext);
        }

        // Only the file name is returned, not the container path.
        return newFilePath.lastSegment();
    }
 
    /**
     * Abre el modelo.
     */
    public static Resource openModel(Shell shell, String dialogTitle, TransactionalEditingDomain editingDomain) {
        Resource resource = null;

        PFileDialog dialog = new PFileDialog(shell, SWT.OPEN, shell.getLocation());
        if (dialogTitle != null) {
            dialog.setText(dialogTitle);
        }

        // The return value of open is not used; the selected name is read from the dialog
        // afterwards.
        dialog.open();

        String path = dialog.getFileName();

        // A null or empty name is treated as a cancelled dialog, and the method returns null.
        if (path != null && path.length() != 0) {
            if (dialog.getFilterPath() != null) {
                // The name is joined to the dialog's directory to form the full path.
                path = dialog.getFilterPath() + File.separator + path;
            }
            org.eclipse.emf.common.util.URI uri = org.eclipse.emf.common.util.URI.createFileURI(path);

            try {
                // The resource is loaded on demand; if loading fails with a WrappedException, the
                // error is logged and shown, and the result stays null.
                resource = editingDomain.getResourceSet().getResource(uri, true);
            } catch (WrappedException we) {
                EVCPlugin.getInstance().logError("Unable to load resource: " + uri, we); //$NON-NLS-1$
                MessageDialog2.showError(shell, Messages.ActivityScenariosDiagramEditorUtil_OpenModelResourceErrorDialogTitle, NLS.bind(Messages.ActivityScenariosDiagramEditorUtil_OpenModelResourceErrorDialogMessage, path));
            }
        }

        return resource;
    }
    
    /**
     * Abre un wizard.
     */
    public static void runWizard(Shell shell, Wizard wizard, String setting) {
        // Each setting key has its own section in the plugin's dialog settings, created on first
        // use so the wizard can keep values between runs.
        IDialogSettings pluginDialogSettings = EVCPlugin.getInstance().getDialogSettings();
        IDialogSettings wizardDialogSettings = pluginDialogSettings.getSection(setting);
        if (wizardDialogSettings == null) {
            wizardDialogSettings = pluginDialogSettings.addNewSection(setting);
        }
        wizard.setDialogSettings(wizardDialogSettings);
        WizardDialog dialog = new WizardDialog(shell, wizard);
        // create must come before the resize because the dialog shell does not exist until then.
        dialog.create();
        // Width is at least 500 and height is fixed at 500; a preferred width of 420 gives
        // 500x500, and 640 gives 640x500.
        dialog.getShell().setSize(Math.max(500, dialog.getShell().getSize().x), 500);
        dialog.open();
    }
    
    /**
     * Crea el dibujo.
     */
    public static Resource createDiagram(final String diagramName, URI diagramURI, URI modelURI, IProgressMonitor progressMonitor) {
    	// A new editing domain local to this call is used, not the static one that
    	// openCustomDiagram sets.
    	TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE.createEditingDomain();
        final Resource diagramResource = editingDomain.getResourceSet().createResource(diagramURI);
        final Resource modelResource = editingDomain.getResourceSet().createResource(modelURI);
        AbstractTransactionalCommand command = new AbstractTransactionalCommand(editingDomain, Messages.ActivityScenariosDiagramEditorUtil_CreateDiagramCommandLabel, Collections.EMPTY_LIST) {
            protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info) throws ExecutionException {
                ActivityScenario model = createInitialModel();
                model.setName(diagramName);
                attachModelToResource(model, modelResource);
                // If ViewService returns null, the diagram resource stays empty but is still saved
                // along with the model.
                Diagram diagram = ViewService.createDiagram(model, "ActivityScenarios", EVCPlugin.DIAGRAM_PREFERENCES_HINT);
                if (diagram != null) {
                    diagramResource.getContents().add(diagram);
                    diagram.setName(diagramName);
                    diagram.setElement(model);
                    model.setName(diagramName); 
                }
                try {
                    // Save errors are only logged, and the command still returns an OK result.
                    modelResource.save(ActivityScenariosDiagramEditorUtil.getSaveOptions());
                    diagramResource.save(ActivityScenariosDiagramEditorUtil.getSaveOptions());
                } catch (IOException e) {
                	EVCPlugin.getInstance().logError("Unable to store model and diagram resources", e); //$NON-NLS-1$
                }
                return CommandResult.newOKCommandResult();
            }
        };
        try {
            // The operation history runs the command inside the domain's write transaction; the
            // diagram resource is returned even when execution fails.
            OperationHistoryFactory.getOperationHistory().execute(command, null, null);
        } catch (ExecutionException e) {
        	EVCPlugin.getInstance().logError("Unable to create model and diagram", e); //$NON-NLS-1$
        }
        
        return diagramResource;
    }
    
    /**
     * Crea el modelo inicial.
     */
    private static ActivityScenario createInitialModel() {
        return ActivityScenariosFactory.INSTANCE.createActivityScenario();
    }

    /**
     * Attach the activity scenario model to the given EMF resource
     */
    private static void attachModelToResource(ActivityScenario model, Resource resource) {
        resource.getContents().add(model);
    }
    
    /**
     * Seleccionar elementos en el diagrama.
     */
    public static void selectElementsInDiagram(IDiagramWorkbenchPart diagramPart, List editParts) {
        // Everything is deselected first, so the selection afterwards holds exactly the given edit
        // parts.
        diagramPart.getDiagramGraphicalViewer().deselectAll();
        EditPart firstPrimary = null;
        for (Iterator it = editParts.iterator(); it.hasNext();) {
            EditPart nextPart = (EditPart) it.next();
            diagramPart.getDiagramGraphicalViewer().appendSelection(nextPart);
            if (firstPrimary == null && nextPart instanceof IPrimaryEditPart) {
                firstPrimary = nextPart;
            }
        }
        // The view scrolls to the first primary edit part, or else to the first part in the list;
        // an empty list only clears the selection.
        if (!editParts.isEmpty()) {
            diagramPart.getDiagramGraphicalViewer().reveal(firstPrimary != null ? firstPrimary : (EditPart) editParts.get(0));
        }
    }

    /**
     * Encuentra elementos en el diagrama por ID.
     */
    private static int findElementsInDiagramByID(DiagramEditPart diagramPart, EObject element, List result) {
        // Returns how many edit parts were appended to result, so a caller can tell whether
        // anything was found.
        IDiagramGraphicalViewer viewer = (IDiagramGraphicalViewer) diagramPart.getViewer();
        int preSize = result.size();
        if (element instanceof View) {
            // A notation View is looked up directly in the edit part registry, which gives at most
            // one part.
            EditPart part = (EditPart) viewer.getEditPartRegistry().get(element);
            if (part != null) {
                result.add(part);
                return 1;
            }
        }
        // Other elements are matched by proxy ID, and only the topmost matches are kept: a part is
        // skipped when one of its ancestors also matched.
        List associated = viewer.findEditPartsForElement(EMFCoreUtil.getProxyID(element), IGraphicalEditPart.class);
        for (int j = 0; j < associated.size(); j++) {
            EditPart nextPart = (EditPart) associated.get(j);
            EditPart parent = nextPart.getParent();
            while (parent != null && !associated.contains(parent)) {
                parent = parent.getParent();
            }
            if (parent == null) {
                result.add(nextPart);
            }
        }
        // When nothing matched, the search repeats for the element's container, so a nested
        // element resolves to its closest ancestor that has edit parts; it returns 0 at a root
        // with no container.
        if (preSize == result.size()) {
            if (!associated.isEmpty()) {
                result.add((associated.iterator()).next());
            } else if (element.eContainer() != null) {
                return findElementsInDiagramByID(diagramPart, element.eContainer(), result);
            }
        }
        return result.size() - preSize;
    }

    /**
     * Builds the element-to-view map on the first getElement2ViewMap call and returns the cached
     * map on later calls.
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
                    // Elements that are themselves Views in the scope's diagram map to themselves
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
         * Walks depth-first through children, then source edges, then target edges, and stops as
         * soon as every element has an entry. With elements {A, B}, a scope whose element is A
         * gives {A}; a child showing B fills the map, and the walk returns at once.
         */
        static Map buildElement2ViewMap(View scope, Map cache, Set elements) {
            if (elements.size() == cache.size()) {
                return cache;
            }
            // An element already in the cache is never overwritten, so the first view reached for
            // an element is the one kept.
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
        /**
         * Scratch list that findView fills through findElementsInDiagramByID and clears after
         * reading its first entry.
         */
        public final List editPartTmpHolder = new ArrayList();

    }

    /**
     * Encuentra la Vista en el Diagrama.
     */
    public static View findView(DiagramEditPart editor, EObject element, LazyElement2ViewMap viewMap) {
        // The map lookup is used only when the element sits in an XMLResource and has no XML ID
        // there; otherwise the edit-part search by ID runs.
        boolean resourceIsXml = false;
        if (element.eResource() instanceof XMLResource) {
            resourceIsXml = ((XMLResource) element.eResource()).getID(element) == null;
        }
        View view = null;
        if (resourceIsXml && !viewMap.getElement2ViewMap().isEmpty()) {
            view = (View) viewMap.getElement2ViewMap().get(element);
        } else if (findElementsInDiagramByID(editor, element, viewMap.editPartTmpHolder) > 0) {
            EditPart part = (EditPart) viewMap.editPartTmpHolder.get(0);
            viewMap.editPartTmpHolder.clear();
            view = part.getModel() instanceof View ? (View) part.getModel() : null;
        }
        // When no view is found, including an element missing from the map, the whole diagram view
        // is returned.
        return view == null ? editor.getDiagramView() : view;
    }
    
    /**
     * Libera el dominio de edición.
     */
    public static void disposeEditingDomain() {
        // The field is reset to null afterwards, so calling this again does nothing.
        if (editingDomain != null) {
            editingDomain.dispose();
        }
        
        ActivityScenariosDiagramEditorUtil.editingDomain = null;
    }
    
    /**
     * Abre un diagrama personalizado.
     */
    public static Resource openCustomDiagram(EVCProjectModel evcProject, String activityScenarioName, boolean flag) {
    	// Each call stores a new editing domain in the static field, which disposeEditingDomain
    	// releases.
    	editingDomain = GMFEditingDomainFactory.INSTANCE.createEditingDomain();
    	// The path is <project path>/scenarios/<name>.activityscenarios_diagram; for example,
    	// "Checkout" becomes scenarios/Checkout.activityscenarios_diagram under the project.
    	String PathToOpen = evcProject.getPath() +
    			File.separator + 
    			"scenarios" +
    			File.separator +
    			activityScenarioName +
				".activityscenarios_diagram";
                
        // File.toURI percent-encodes characters such as spaces, so a name with spaces appears with
        // "%20" in the resource URI.
        URI URIorigin = URI.createURI(new File(PathToOpen).toURI().toString());

        // The resource is loaded immediately; a load failure here is not caught.
        Resource diagram = editingDomain.getResourceSet().getResource(URIorigin, true);
        
        // Si el editor de escenarios existe, mostrar en él el diagrama cargado
        if (flag) {
		  	try{	  
	        	// With force false, a diagram with the same name is not reloaded; a
	        	// PartInitException from the swap is ignored.
	        	if(EditorManager.getEditor(EditorType.SCENARIOS) != null){
	    	  		changeDiagram(diagram, false);
	        	}
			}catch(PartInitException e1){
			}
  		}
  	
    	return diagram;
    }
    
    /**
     * Abre un diagrama personalizado.
     */  
    public static Resource openCustomDiagram(EVCProjectModel evcProject, String activityScenarioName) {
    	// By default, the loaded diagram is also shown in an open scenarios editor.
    	return openCustomDiagram(evcProject, activityScenarioName, true);
    }

	public static void refreshEditor(ActivityScenariosDiagramEditor editor) {

		// The lookup name is the part before the first dot, so
		// "Checkout.activityscenarios_diagram" becomes "Checkout".
		String resourceName = editor.getDiagram().getName().split("\\.")[0];
		ActivityScenariosManager manager = editor.getEVCProjectModel().getActivityScenarios();
		Resource resource = manager.getDiagramResourceByName(resourceName);
		
		if (resource == null)
			return;
		
		try {
			// force is true, so the diagram is reloaded even though its name matches the open one.
			changeDiagram(resource, true);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Crea un view con el dibujo.
     */	
	public static ScenariosDiagramViewer createAuxiliarScenariosViewer() {

		// A zero-size shell hosts a viewer that is never shown, so a diagram can be rendered off
		// screen.
		Shell sh = new Shell(Display.getDefault());
		GridLayout gridLayout = new GridLayout();
		sh.setLayout(gridLayout);
		sh.setSize(0, 0);

		Composite composite = new Composite(sh, SWT.BORDER);

		FillLayout fillLayout = new FillLayout();
		composite.setLayout(fillLayout);

		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		ScenariosDiagramViewer vpDiagramViewer = new ScenariosDiagramViewer((ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS));
		// The viewer is set up for rendering only: screenshot mode, no context menu, scroll bars
		// always visible, its own edit domain, a rendered root edit part in pixel units, and
		// updates turned off.
		vpDiagramViewer.setScreenShotMode(true);
		vpDiagramViewer.setContextMenu(null);
		vpDiagramViewer.createControl(composite);
		((FigureCanvas) vpDiagramViewer.getControl()).setHorizontalScrollBarVisibility(FigureCanvas.ALWAYS);
		((FigureCanvas) vpDiagramViewer.getControl()).setVerticalScrollBarVisibility(FigureCanvas.ALWAYS);
		vpDiagramViewer.setEditDomain(new DefaultEditDomain(null));
		vpDiagramViewer.setEditPartFactory(EditPartService.getInstance());
		vpDiagramViewer.setRootEditPart(new RenderedDiagramRootEditPart(MeasurementUnit.PIXEL_LITERAL));
		vpDiagramViewer.enableUpdates(false);

		// Guardar si era editado anteriormente.
		if (EditorManager.isEditorTypeAvailable(EditorType.SCENARIOS)) {
			if (EditorManager.getEditor(EditorType.SCENARIOS).isDirty()) {
				ActivityScenariosDiagramEditor ed = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(ed, false);
			}
		}

		return vpDiagramViewer;
	}
}
