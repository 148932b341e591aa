/*
 * Exports a project's chosen screens, templates and activity scenarios as PNG images. run shows an
 * ExportDialog, pauses autosave, stores the export path as a preference, and sorts the selected
 * models into three lists held by the DocumentationPrintAction superclass. It then runs
 * SaveScreensAsImagesTask on the UI thread and records metrics. saveScreens, saveScenarios and
 * saveSitemap report progress and hand each UI step to a helper task through Display.syncExec. The
 * static accessors at the end let those package-level tasks read and write the action's inherited
 * fields: viewers, shells, the editing domain, message texts and flags.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.actions.documentation.DocumentationPrintAction;
import com.synezo.evc.gui.dialogs.ExportDialog;
import com.synezo.evc.igu.gef.editPartFactories.CanvasModel;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosDiagramViewer;
import com.synezo.evc.igu.main.AutosaveJob;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.metrics.UserAction;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action to export all the prototype to PNG images.
 */
public class PrototypeImagesAction extends DocumentationPrintAction {

	/** The action's identifier. */
	public final String ID = "com.synezo.evc.igu.actions.ld";
	
	public PrototypeImagesAction(EVCProjectModel project) {
		super(project);
		initActionText();
	}

	/**
	 * Gets and sets the action, tooltip and ID texts and images if applies.
	 */
	@Override
	protected void initActionText() {
		setText(Messages2.getMessage("SaveScreensAsImagesAction.title"));
		setToolTipText(Messages2.getMessage("SaveScreensAsImagesAction.description"));
		// Same string as the ID field.
		setId("com.synezo.evc.igu.actions.ld");
		setActionDefinitionId("com.synezo.evc.igu.actions.SaveScreensAsImagesAction.command");
	}

	@Override
	public void run() {
		//Export dialog to choose the elements to export to images and the location.
		ExportDialog dialog = new ExportDialog(Application.getMainShell(),project);
		// Any result other than 0 returns before autosave is paused or any preference is written.
		if(dialog.openDialog()!=0)return;
		
		//We mark the autosave as paused while the user works with this.
		AutosaveJob.getInstance().setPaused(true);
		
		//We store the path to the last selection made.
        String lastImagesFilePath = dialog.getExportPath();
        // Remembers the chosen path under the "exportImagesFilePath" preference key.
        EVCPlugin.getDefault().getPreferenceStore().setValue("exportImagesFilePath", lastImagesFilePath);

        //Stores the options to generate or not mobile cases.
    	includeMobileCase = dialog.isIncludeDocumentation();
    	
    	//We store all selected elements to export.
        List models = dialog.getSelectedModels();
        	
    	//Stores if the navigation map is going to be included.
    	includeNavigationMap=dialog.isPartsSelected();

    	//We built the list of elements to export to images.
    	screens=new ArrayList<AbstractModel>();
    	// The lists are rebuilt on each run, so models from an earlier export do not carry over.
    	templates=new ArrayList<AbstractModel>();
    	scenarios=new ArrayList<AbstractModel>();
    	Iterator i=models.iterator();
        // Each selected model goes into at most one list, chosen by its runtime type; models of
        // any other type are dropped.
        while(i.hasNext()){
        	AbstractModel m=(AbstractModel)i.next();
        	if(m instanceof ScreenAction){
        		screens.add((ScreenAction)m);
        	}else if(m instanceof Template){
        		templates.add((Template)m);
        	}else if(m instanceof ActivityScenarioModel){
        		scenarios.add((ActivityScenarioModel)m);
        	}
        }

        //We perform the main action, exporting images.
    	 exportScreenImages(lastImagesFilePath);
    	 //Save metrics information.
    	 saveMetrics(null);
	}
	
    /**
     * Performs the action to export images of screens (screens, templates and scenarios).
     * @param outputFile
     */
    protected void exportScreenImages(String outputFile){
    	SaveScreensAsImagesTask operation=new SaveScreensAsImagesTask(this,outputFile);
    	// syncExec blocks the caller until the task has finished on the UI thread, so saveMetrics
    	// in run only starts after the export completes.
    	Display.getDefault().syncExec(operation);
    }
    
    /**
     * Returns the number of sections to print.
     * @return number of the sections.
     */
    @Override
    protected int countSections(){
    	// Example: 3 screens, 1 template and 2 scenarios with the navigation map selected give
    	// 3+1+2+1 = 7 sections.
    	int sections=screens.size()+templates.size()+scenarios.size();
    	if(includeNavigationMap)sections++;
    	return sections;
    }
    
    /**
     * Save the sitemap into a image.
     * @param monitor
     * @param outputFile
     */
	public void saveSitemap(SubProgressMonitor monitor, String outputFile){

		// The sitemap counts as one unit of work, and cancellation is checked only after the image
		// has been saved.
		monitor.beginTask(Messages2.getMessage("PrintDocumentAction.6"), 1);

		Display.getDefault().syncExec(new SaveSitemapTask(this,outputFile));

		monitor.worked(1);
		
    	if(monitor.isCanceled()){
			throw new OperationCanceledException();
		}
    	
		monitor.done();
	}
	
	/**
	 * Saves the given screens as PNG images.
	 * @param monitor
	 * @param screens
	 * @param outputFolder
	 * @param prefix
	 */
	public void saveScreens(IProgressMonitor monitor,List<AbstractModel> screens,String outputFolder, String prefix){
		// Total work equals the size of the given list; ApplyOperationTask runs once on the UI
		// thread before any screen is exported.
		monitor.beginTask(Messages2.getMessage("PrintDocumentAction.3"), screens.size());
		Display.getDefault().syncExec(new ApplyOperationTask(this));
		Iterator i = screens.iterator();
		while (i.hasNext()) {
			AbstractModel model = (AbstractModel) i.next();
			monitor.subTask(Messages2.getMessage("PrintDocumentAction.3_1")+" "+model.getName());
			Display.getDefault().syncExec(new CanvasPngExportTask(this,model,outputFolder,prefix));
			// Cancellation is checked after each export finishes, so the current image is written
			// and the exception is thrown before worked(1) counts it.
			if(monitor.isCanceled()){
				throw new OperationCanceledException();
			}

			monitor.worked(1);
		}
		// The check after the loop also catches a cancellation when the list is empty.
		if(monitor.isCanceled()){
			throw new OperationCanceledException();
		}
		monitor.done();

	}
 
	/**
	 * Saves all the scenarios as images.
	 * @param monitor
	 * @param outputFolder
	 */
	public void saveScenarios(IProgressMonitor monitor,String outputFolder){
		// Uses the scenarios field, not a parameter, and sizes the task by it; OwnerRunnable runs
		// once on the UI thread before the loop.
		monitor.beginTask(Messages2.getMessage("PrintDocumentAction.4"), scenarios.size());
		
		Display.getDefault().syncExec(new OwnerRunnable(this));

		Iterator i = scenarios.iterator();
		while (i.hasNext()) {
			AbstractModel model = (AbstractModel) i.next();
			monitor.subTask(Messages2.getMessage("PrintDocumentAction.4_1")+" "+model.getName());
			// The monitor is passed to the task as well; this method checks cancellation only
			// once, after every scenario has been attempted.
			Display.getDefault().syncExec(new ScenarioImageTask(this,model,monitor,outputFolder));
			monitor.worked(1);
		}
		if(monitor.isCanceled()){
			throw new OperationCanceledException();
		}

		monitor.done();

	}

	@Override
	public String getMetricName() {
		// The metric is reported under the SAVE_AS_IMAGES enum constant's name.
		return UserAction.SAVE_AS_IMAGES.name();
	}

	// Accessors used by the helper tasks of this action.

	static List<AbstractModel> getScreens(PrototypeImagesAction action) {
		// Returns the live lists built in run, not copies.
		return action.screens;
	}

	static List<AbstractModel> getTemplates(PrototypeImagesAction action) {
		return action.templates;
	}

	static List<AbstractModel> getDiagrams(PrototypeImagesAction action) {
		return action.scenarios;
	}

	static boolean isExtraExportSelected(PrototypeImagesAction action) {
		return action.includeNavigationMap;
	}

	static EVCProjectModel getProjectModel(PrototypeImagesAction action) {
		return action.project;
	}

	static ResourceBundle getBundle(PrototypeImagesAction action) {
		return action.errorMessagesBundle;
	}

	static String getErrorMessage(PrototypeImagesAction action) {
		// Error and warning texts share one field, so setErrorMessage also changes what
		// getWarningMessage returns.
		return action.emptyText;
	}

	static void setErrorMessage(PrototypeImagesAction action, String message) {
		action.emptyText = message;
	}

	static void setErrorTitle(PrototypeImagesAction action, String title) {
		// The error title and the warning title likewise share one field.
		action.emptyTextAlt = title;
	}

	static String getWarningMessage(PrototypeImagesAction action) {
		return action.emptyText;
	}

	static String getWarningTitle(PrototypeImagesAction action) {
		return action.emptyTextAlt;
	}

	static void setAborted(PrototypeImagesAction action, Boolean aborted) {
		// setAborted and isClosing use the same flag; passing a null Boolean makes isClosing throw
		// on unboxing.
		action.falseBoxed = aborted;
	}

	static boolean isClosing(PrototypeImagesAction action) {
		return action.falseBoxed;
	}

	static void setSavedShowGuides(PrototypeImagesAction action, boolean showGuides) {
		action.savedPcFlag = showGuides;
	}

	static boolean getPreviousShowGuides(PrototypeImagesAction action) {
		return action.savedPcFlag;
	}

	static void setEditPartFactory(PrototypeImagesAction action, CanvasModel factory) {
		action.canvasEditPartFactory = factory;
	}

	static CanvasModel getCanvasContents(PrototypeImagesAction action) {
		return action.canvasEditPartFactory;
	}

	static void setEditingDomain(PrototypeImagesAction action, TransactionalEditingDomain editingDomain) {
		action.editingDomain = editingDomain;
	}

	static TransactionalEditingDomain getScenarioContainer(PrototypeImagesAction action) {
		return action.editingDomain;
	}

	static NavigationViewer getOperation(PrototypeImagesAction action) {
		// Creates a new viewer on every call; applyOperation stores a viewer, and getViewer and
		// getExportViewer return that stored one.
		return action.createCanvasViewer();
	}

	static void applyOperation(PrototypeImagesAction action, NavigationViewer viewer) {
		action.canvasViewer = viewer;
	}

	static ScenariosDiagramViewer getPages(PrototypeImagesAction action) {
		// Creates a new scenarios viewer on every call; refresh stores it for
		// getSecondExportViewer and getScenarioViewer.
		return action.createScenariosViewer();
	}

	static void refresh(PrototypeImagesAction action, ScenariosDiagramViewer viewer) {
		action.scenariosViewer = viewer;
	}

	static NavigationViewer getViewer(PrototypeImagesAction action) {
		return action.canvasViewer;
	}

	static NavigationViewer getExportViewer(PrototypeImagesAction action) {
		return action.canvasViewer;
	}

	static ScenariosDiagramViewer getSecondExportViewer(PrototypeImagesAction action) {
		return action.scenariosViewer;
	}

	static ScenariosDiagramViewer getScenarioViewer(PrototypeImagesAction action) {
		return action.scenariosViewer;
	}

	static Shell getContainer(PrototypeImagesAction action) {
		// getContainer and getExportShell return the same canvas shell.
		return action.canvasShell;
	}

	static Shell getExportShell(PrototypeImagesAction action) {
		return action.canvasShell;
	}

	static Shell getSecondExportShell(PrototypeImagesAction action) {
		return action.scenariosShell;
	}

	static void loadCanvas(PrototypeImagesAction action, AbstractCanvas canvas) {
		action.refreshCanvas(canvas);
	}

	static void configureViewer(PrototypeImagesAction action, NavigationViewer viewer, AbstractCanvas canvas) {
		action.runOnPageLoadEvents(viewer, canvas);
	}

	static boolean getImageSaveSettings(PrototypeImagesAction action) {
		return action.includeMobileCase;
	}

	static void saveSitemap(PrototypeImagesAction action, EVCProjectModel project, String folder, String name) {
		// Delegates to renderInitialScreenImage with the given project, folder and name.
		action.renderInitialScreenImage(project, folder, name);
	}
}
