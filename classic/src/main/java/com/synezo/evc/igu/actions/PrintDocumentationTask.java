/*
 * Runs the documentation export under a progress monitor. It builds an off-screen shell holding a
 * graphical viewer, switches the user interface editor to a simulation tool and sets the global
 * rendering flags, then writes screen, template and scenario images into a printFolder directory
 * in the system temp directory and converts the source document into the destination. Shared state
 * lives on the owning ReportAction: the shell, the progress counter, the output file and
 * directory, and the selections. The finally block restores the tool and flags, deletes the output
 * folder, closes the shell and reopens whichever model was active. Every caught error sets failed,
 * which callers read through isFailed after run returns.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.evc.igu.gef.editPartFactories.CanvasModel;
import com.synezo.evc.igu.gef.editPartFactories.ProjectEditPartFactory;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulationTool;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.VpProjectModel;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.Tool;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;

public class PrintDocumentationTask implements IRunnableWithProgress
{
    /**
     * Set when any of the catch blocks handles an error; it stays false after a clean run.
     */
    boolean failed;
    String sourcePath;
    String destPath;
    final ReportAction owner;

    /**
     * Public Constructor
     * @param owner
     * @param sourcePath
     * @param destPath
     */
    public PrintDocumentationTask(ReportAction owner, String sourcePath, String destPath)
    {
        this.owner = owner;
        failed = false;
        this.sourcePath = sourcePath;
        this.destPath = destPath;
    }

    /**
     * Run this task using a progress dialog as output.
     */
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
    {
        // One step for each selected screen, template and scenario, plus four fixed steps; for
        // example, 3 screens, 2 templates and no scenarios give 9 steps.
        int totalSteps = this.owner.screens.size() + this.owner.templates.size() + this.owner.activityScenarios.size() + 4;
        this.owner.progressStep = 0;
        monitor.beginTask(Messages2.getMessage("PrintDocumentationAction.0"), totalSteps);
        monitor.worked(this.owner.progressStep);
        // Stored on the owner so its image-saving methods and the error dialogs below can use it;
        // it is closed in finally.
        this.owner.shell = new Shell(Display.getDefault());
        GridLayout layout = new GridLayout();
        owner.shell.setLayout(layout);
        this.owner.shell.setSize(500, 500);
        
        Composite composite = new Composite(owner.shell, SWT.BORDER);
        composite.setLayout(new FillLayout());
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        // Viewer for exporting screens
        ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
        viewer.setEditPartFactory(new ProjectEditPartFactory());
        viewer.createControl(composite);
        ((FigureCanvas)viewer.getControl()).setHorizontalScrollBarVisibility(FigureCanvas.ALWAYS);
        ((FigureCanvas)viewer.getControl()).setVerticalScrollBarVisibility(FigureCanvas.ALWAYS);
        viewer.setRootEditPart (new BackgroundLayerRootEditPart(this));
        
		// The user interface editor is activated first because its edit domain, fetched next, is
		// the one whose tool is swapped for the export.
		EditorManager.activateEditor(EditorType.USER_INTERFACE);        
        CanvasModel canvasModel = new CanvasModel();
        this.owner.progressStep++;
        monitor.worked(this.owner.progressStep);
        EditDomain editDomain = EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain();
        // Remembered so that both the normal path and finally can put it back.
        Tool oldTool = editDomain.getActiveTool();
        // Switch to simulation mode, remembering the previous state
        editDomain.setActiveTool(new SimulationTool(null));
        // Simulation-style rendering for the export: labels are hidden, page load events fire and
        // FLAG_D is cleared, with its previous value kept in wasFlagD.
        GefResources.setLabelShown(false);
        EditorManager.firePageLoadEvents = true;
        boolean wasFlagD = GefResources.FLAG_D;
		GefResources.FLAG_D = false;

        try
        {
            // The project must have at least one screen. An exception here still runs the
            // cleanup in finally.
            canvasModel.setCanvas((AbstractCanvas) owner.project.getScreens().get(0));
            // Initialize
            viewer.setContents(canvasModel);
            // Forces layout and an immediate repaint of the off-screen shell before any images are
            // saved from the viewer.
            viewer.getControl().redraw();
            this.owner.shell.layout();
            this.owner.shell.redraw();
            this.owner.shell.update();
            this.owner.setViewer(this.owner.createHiddenViewer());

            // The temp file only serves to locate the system temp directory, under which
            // printFolder is placed; it is deleted once that path is known.
            File tempFile = File.createTempFile("images", null);
            String abstractBOPath = tempFile.getParentFile().getAbsolutePath();
            this.owner.outputFile = new File(abstractBOPath + File.separator + "printFolder");
            //Delete recursively
            if (this.owner.outputFile.exists())
            {
                FileUtils.deepDeleteDirExceptRoot(this.owner.outputFile.getPath());
            }
            else
            {
                this.owner.outputFile.mkdir();
            }
            this.owner.outputDirectory = this.owner.outputFile.getAbsolutePath();

            tempFile.delete();

            this.owner.progressStep++;
            monitor.worked(this.owner.progressStep);
            
            this.owner.saveScreenImages(canvasModel, this.owner.screens, viewer);
            this.owner.saveTemplateImages(canvasModel, (Collection) this.owner.templates, viewer);
            
            // When either export option is set, an empty selection means the whole project: for
            // example, with first true and no screens selected, every project screen is saved.
            if (this.owner.exportOptions.first || this.owner.exportOptions.second)
            {
                if (this.owner.screens.size() == 0)
                {
                    this.owner.saveProjectScreenImages(canvasModel, viewer);
                }
                if (this.owner.templates.size() == 0)
                {
                    this.owner.saveProjectTemplateImages(canvasModel, viewer);
                }
            }
            // Scenarios are printed only when at least one was selected.
            if (this.owner.activityScenarios.size() > 0)
                this.owner.printScenarios(this.owner.activityScenarios);
            // Restore old state
            editDomain.setActiveTool(oldTool);
            GefResources.setLabelShown(true);
            EditorManager.firePageLoadEvents = false;
			GefResources.FLAG_D = wasFlagD;
            
            // Runs last, after all images have been written to outputDirectory.
            this.owner.convertDocument(this.sourcePath, this.destPath);
        }
        catch (OutOfMemoryError error)
        {
            // Out of memory is logged and reported to the user with a message built from two
            // bundle entries.
            GefResources.LOGGER.error(this, error);
            
            String message = this.owner.errorBundle.getString("javaHeapSpaceError") + "\n" + this.owner.errorBundle.getString("selectFewComponents");
            MessageDialog2.showError(this.owner.shell, this.owner.errorBundle.getString("outOfMemory"), message);
            
            failed = true;
        }
        catch (IOException e)
        {
            // An IOException, such as one thrown by createTempFile, is shown as an invalid
            // destination that names destPath.
            String message = MessageFormat.format(this.owner.errorBundle.getString("destinationNotValid"), destPath);
            MessageDialog2.showError(this.owner.shell, this.owner.errorBundle.getString("writeAccessDenied"), message);
            
            failed = true;
        }
        catch(RuntimeException e) 
        {
			// Caught ahead of Exception so unchecked errors are sent as a report without
			// interrupting the user and shown as a template error.
			ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
            
            String message = this.owner.errorBundle.getString("badXMLTemplate");
            MessageDialog2.showError(this.owner.shell, "Error", message);

            failed = true;
		}
        catch (Exception e)
        {            
            // Any remaining checked exception is logged and reported as fatal.
            GefResources.LOGGER.error(this, e);
            
            ErrorReporter.reportFatalError(e);
            
            failed = true;
        }
        finally
        {
            // Runs on every path, including an exception thrown before the restore in the try
            // body.
            editDomain.setActiveTool(oldTool);
            GefResources.setLabelShown(true);
            EditorManager.firePageLoadEvents = false;
            GefResources.FLAG_D = wasFlagD;
            // The null check covers the case where outputFile was never assigned; otherwise the
            // whole print folder is removed.
            if (this.owner.outputFile != null)
                FileUtils.deepDeleteDir(this.owner.outputFile.getAbsolutePath());
            this.owner.shell.close();
            monitor.done();
            // Reactivates the editor the user was in before the export.
            if (this.owner.editorType != null)
            {
                EditorManager.activateEditor(this.owner.editorType);
            }
            
            // A scenario is reopened by name through the scenario manager and its diagram shown,
            // with a PartInitException ignored; a canvas is reopened directly in the editor.
            if(this.owner.activeModel instanceof ActivityScenarioModel){
            	Resource resource = ((VpProjectModel)this.owner.project).getScenarioManager().openScenarioByName(owner.activeModel.getName());
                try
				{
					ActivityScenariosDiagramEditorUtil.changeDiagram(resource, true);
				}
				catch (PartInitException ex)
				{
				}
            }else if (this.owner.activeModel instanceof AbstractCanvas)
            {
                EditorManager.openCanvas((AbstractCanvas) this.owner.activeModel);
            }
        }
    }

    /**
     * Returns true if the export failed.
     * @return true if the export failed.
     */
    public boolean isFailed()
    {
        // Meaningful only after run has returned.
        return failed;
    }
}
