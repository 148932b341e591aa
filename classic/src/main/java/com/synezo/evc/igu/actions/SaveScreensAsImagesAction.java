/*
 * Exports the screens, templates and activity scenarios the user picks in an ExportDialog as PNG
 * files in one folder. run sorts the dialog's selection into three lists. exportImages then
 * records the active editor type and its current model and hands off to a
 * SaveScreensAsImagesRunnable run synchronously on the UI thread. That runnable reaches the
 * private save loops through the static forwarders. Each loop reports stepWork units to the
 * monitor for every file it writes, so the lists, monitor and stepWork are instance state carried
 * across these steps.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ScenarioManager;
import com.synezo.evc.gui.dialogs.ExportDialog;
import com.synezo.evc.igu.gef.businessLogic.editPartFactories.BusinessEditPartFactory;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionCreationTool;
import com.synezo.evc.igu.gef.editPartFactories.CanvasModel;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.VpProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SaveScreensAsImagesAction extends Action {
	
	ResourceBundle mainWindowBundle;
	ResourceBundle operationsBundle;
	ResourceBundle errorMessagesBundle;
	ResourceBundle generalMessagesBundle;

	public final String actionId = "com.synezo.evc.igu.actions.ge";

	protected EVCProjectModel project;

	/**
	 * createViewer parents its composite on this shell, so it must be set before that method is
	 * called; SWT rejects a null parent.
	 */
	protected Shell shell;

	/**
	 * Units reported to the monitor after each saved image; with 4 selected items and stepWork 25,
	 * the loops report 100 in total.
	 */
	int stepWork;
 
	/**
	 * Read by all three save loops without a null check, so it must be assigned before any of them
	 * runs.
	 */
	IProgressMonitor monitor;
	
	/**
	 * Rebuilt on each run from the dialog selection, so earlier selections never carry over.
	 */
	List<Screen> screens;
	List<Template> templates;
	List<ActivityScenarioModel> scenarios; 
	
	protected EditorType editorType;

	/**
	 * Holds the current scenario or canvas of the active editor when export started; it is left
	 * unchanged when the active editor is neither kind.
	 */
	protected AbstractModel model;

	protected Hashtable<String, Pair<Integer, Integer>> positions = new Hashtable<String, Pair<Integer, Integer>>();

	
	public SaveScreensAsImagesAction(EVCProjectModel project) {
		super();
		mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow",SXDLocale.getCurrent());
		operationsBundle = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
		errorMessagesBundle = ResourceBundle.getBundle("locale.ErrorMessages",SXDLocale.getCurrent());
		generalMessagesBundle = ResourceBundle.getBundle("locale.GeneralMessages",SXDLocale.getCurrent());
		this.project = project;
		ImageDescriptor newImageDescriptor = AbstractUIPlugin
				.imageDescriptorFromPlugin(EVCPlugin.ID,
						"icons" + File.separator + "Actions images" + File.separator +"camera.png");
		setImageDescriptor(newImageDescriptor);
		configure();
	}

	protected void configure() {

		setText(Messages2.getMessage("SaveScreensAsImagesAction.title")); //$NON-NLS-1$
		setToolTipText(Messages2.getMessage("SaveScreensAsImagesAction.description")); //$NON-NLS-1$

		// Id
		setId(actionId);
	}

	public void run() {
		
		ExportDialog dialg = new ExportDialog(Display.getDefault().getActiveShell(),project);
		int result = dialg.openDialog();
		if (result !=0) return;
		
		String fileName = dialg.getExportPath();
		
		List helpList = dialg.getSelectedModels();
		
		screens = new ArrayList<Screen>();
		templates = new ArrayList<Template>();
		scenarios = new ArrayList<ActivityScenarioModel>();
		
		// Selected items of any other type are ignored.
		for (Object object : helpList) {
			if (object instanceof Screen){
				Screen scrn = (Screen)object;
				screens.add(scrn);
			}
			else if (object instanceof Template){
				templates.add((Template)object);
			}
			else if (object instanceof ActivityScenarioModel){
				scenarios.add((ActivityScenarioModel)object);
			}
		}
		exportImages(fileName);
	}

	private void saveScenarioImages(List<ActivityScenarioModel> scenarios, String fileName) throws PartInitException{
		IWorkbenchPage page =	PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		ScenarioManager manager = ((VpProjectModel)project).getScenarioManager();
		// The scenarios editor is activated once before the loop, and each scenario is then loaded
		// into that same editor before its copy is taken.
		EditorManager.activateEditor(EditorType.SCENARIOS);
		ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS);
		for (ActivityScenarioModel model : scenarios) {
			ActivityScenariosDiagramEditorUtil.changeDiagram(manager.openScenarioByName(model.getName()), false);

			
			// A scenario without a uuid gets a new one before its image is taken.
			if (model.uuid==null){
				model.setUuid(ActivityScenarioModel.getNewUUID());
			}
			
			//Save
			Path pth = new Path(fileName+File.separator+"scenario_"+model.getName()+".png");
			new CopyToImageAction(page,pth,editor).run();
			editor.setFocus();
			monitor.worked(stepWork);
		}
	}
	
	private void saveTemplateImages(CanvasModel canvasModel, Collection<Template> templateManager, ScrollingGraphicalViewer tempViewer, String fileName) {
		for (Template template: templateManager){
			// The shared canvas model is pointed at each template in turn so the viewer renders it
			// before it is saved.
			canvasModel.setCanvas(template);
			ImageSaveUtil.save(tempViewer, template, fileName+File.separator+"template_"+template.getName()+".png", 5, false, false);
			monitor.worked(stepWork);
		}
	}
	
	private void saveScreenImages(CanvasModel canvasModel, List<Screen> screens, ScrollingGraphicalViewer tempViewer, String fileName) throws IOException {
		for ( Screen scrn: screens){
			
			canvasModel.setCanvas(scrn);
			// Screen files carry no prefix, so /out with screen Home gives /out/Home.png, while
			// templates get template_ and scenarios scenario_.
			ImageSaveUtil.save(tempViewer, scrn, fileName+File.separator+scrn.getName()+".png", 5, false, false);
			monitor.worked(stepWork);
		}
		
		
	}
	
	private ScrollingGraphicalViewer createViewer() {
		// Builds a white composite on the shell holding a horizontally scrolling canvas 35 pixels
		// high, indented by 15.
		Composite composite = new Composite(shell, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		composite.setBackground(GefResources.WHITE);

		ScrolledComposite scroll = new ScrolledComposite(composite,
				SWT.H_SCROLL);
		scroll.setExpandHorizontal(false);
		scroll.getHorizontalBar().setIncrement(20);
		scroll.setBackground(GefResources.WHITE);
		GridData scrollLData = new GridData(SWT.FILL, SWT.FILL, true, false);
		scrollLData.heightHint = 35;
		scrollLData.horizontalIndent = 15;
		scroll.setLayoutData(scrollLData);

		Canvas canvas = new Canvas(scroll, SWT.NONE);
		canvas.setBackground(GefResources.WHITE);

		// The viewer is bound to whichever editor is active and uses the business edit part
		// factory, with an ExpressionCreationTool as default tool and no key handler.
		EditorViewer viewer = new EditorViewer((IEditorPart)EditorManager.getActiveEditor());
		viewer.createControl(canvas);

		viewer.setRootEditPart(new ScalableRootEditPart());
		viewer.setEditPartFactory(new BusinessEditPartFactory());

		ExpressionCreationTool toolProva = new ExpressionCreationTool();
		viewer.getEditDomain().setDefaultTool(toolProva);
		viewer.getEditDomain().loadDefaultTool();
		viewer.setKeyHandler(null);

		return viewer;
	}

	protected void exportImages(final String dirName) {
		positions.clear();
		// Determine the editor type
		if (EditorManager.getActiveEditor() != null)
			editorType = EditorManager.getActiveEditor().getEditorType();

		// The model comes from the scenario manager for a scenario editor and from the current
		// canvas for a layout editor. The export then runs via syncExec, which blocks until the
		// runnable finishes on the UI thread; with no active editor, editorType keeps the previous
		// export's value.
		if (EditorManager.getActiveEditor() instanceof ActivityScenariosDiagramEditor) {
			model = ((VpProjectModel) project).getScenarioManager().getCurrentScenario();
		} else if (EditorManager.getActiveEditor() instanceof LayoutEditor)
			model = EditorManager.getCurrentCanvas();
		
		// Do the exporting work
		Display.getDefault().syncExec(new SaveScreensAsImagesRunnable(this, dirName));
	}

	/**
	 * These static forwarders give package classes such as SaveImagesRunnable access to the
	 * private save methods.
	 */
	static void saveScreenImagesFor(SaveScreensAsImagesAction action, CanvasModel model, List list, ScrollingGraphicalViewer viewer, String fileName) throws IOException{
		// The raw list is passed on unchecked; an element that is not a Screen fails with
		// ClassCastException inside the loop.
		action.saveScreenImages(model, list, viewer, fileName);
	}
	
	static void saveTemplateImagesFor(SaveScreensAsImagesAction action, CanvasModel model, Collection list, ScrollingGraphicalViewer viewer, String fileName){
		// Likewise each element here must be a Template.
		action.saveTemplateImages(model, list, viewer, fileName);
	}
	
	static void saveScenarioImagesFor(SaveScreensAsImagesAction action, List list, String fileName) throws PartInitException{
		// Each element must be an ActivityScenarioModel; the declared PartInitException is passed
		// on to the caller.
		action.saveScenarioImages(list, fileName);
	}
}
