/*
 * Renders every screen, template and activity scenario of the owning SaveScreensAsImagesAction
 * into images under a destination path, reporting progress to a monitor. It builds a 500 by 500
 * shell holding a scrolling GEF viewer and switches the user-interface editor to a simulation
 * tool. It also hides labels, enables page-load events and clears FLAG_D. Rendering of each item
 * is left to static helpers on the owner class. Owner and runnable share the item lists, project,
 * shell and a progress counter. The finally block closes the shell, ends the task and reopens the
 * editor type and model the owner recorded.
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
import com.synezo.senderror.client.ErrorReporter;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.RootEditPart;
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

/**
 * The runnable that, normally within a progress monitor, generates all the screen, template and
 * scenario images.
 */
public class SaveImagesRunnable implements IRunnableWithProgress {

    /** The destination path. */
    String destPath;

    /** Flag to indicate that the operation was cancelled. */
    boolean cancelled;

    /**
     * Shared state: screens, templates, scenarios, project, model, editorType and the error bundle
     * are read from it; shell and stepWork are written to it.
     */
    final SaveScreensAsImagesAction owner;

    /**
     * Constructor for runnable that may be used with progress monitor.
     * 
     * @param destPath
     *            The destination path where images should be exported to.
     */
    public SaveImagesRunnable(SaveScreensAsImagesAction owner, String destPath) {
        this.owner = owner;
        cancelled = false;
        this.destPath = destPath;
    }

    /**
     * {@inheritDoc}
     */
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

        // Reads the total amount of work the runnable has to do.
        int totalWork = owner.screens.size() + owner.templates.size() + owner.scenarios.size() + 4;
        // Total work is one unit per screen, template and scenario, plus four; for example 3
        // screens, 1 template and no scenarios give 8. The counter is reset so counting starts at
        // zero whatever the owner held.
        owner.stepWork = 0;
        monitor.beginTask(Messages2.getMessage("SaveScreensAsImagesAction.progress"), totalWork);
        monitor.worked(owner.stepWork);

        // Creating the shell on the default display means this runnable must run on the SWT UI
        // thread, or widget creation fails.
        owner.shell = new Shell(Display.getDefault());
        GridLayout layout = new GridLayout();
        owner.shell.setLayout(layout);

        owner.shell.setSize(500, 500);

        // Adds a canvas
        Composite canvas = new Composite(owner.shell, SWT.BORDER);
        FillLayout canvasLayout = new FillLayout();
        canvas.setLayout(canvasLayout);

        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        canvas.setLayoutData(gridData);

        final ScrollingGraphicalViewer diagramViewer = new ScrollingGraphicalViewer();

        diagramViewer.setEditPartFactory(new ProjectEditPartFactory());
        diagramViewer.createControl(canvas);
        ((FigureCanvas) diagramViewer.getControl()).setHorizontalScrollBarVisibility(FigureCanvas.ALWAYS);
        ((FigureCanvas) diagramViewer.getControl()).setVerticalScrollBarVisibility(FigureCanvas.ALWAYS);
        // The root edit part is built with this runnable as its argument.
        RootEditPart rootPart = new BackgroundLayerRootEditPart2(this);
        diagramViewer.setRootEditPart(rootPart);

        // Activating the user-interface editor makes its edit domain available below; finally
        // reactivates the owner's editorType if it is set.
        EditorManager.activateEditor(EditorType.USER_INTERFACE);

        final CanvasModel canvasModel = new CanvasModel();
        owner.stepWork++;
        monitor.worked(owner.stepWork);

        final EditDomain editDomain = EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain();

        // Kept so the editor's own tool can be put back once the images are written.
        final Tool oldTool = editDomain.getActiveTool();

        editDomain.setActiveTool(new SimulationTool(null));

        // Labels are hidden and page-load events are fired while rendering; the previous FLAG_D is
        // saved in oldFlag before the flag is cleared.
        GefResources.setLabelShown(false);
        EditorManager.firePageLoadEvents = true;
        boolean oldFlag = GefResources.FLAG_D;
        GefResources.FLAG_D = false;

        // The first screen is loaded before layout so the viewer has contents to paint. This
        // precondition needs at least one screen: on an empty list, get(0) throws outside the try,
        // so finally does not run.
        canvasModel.setCanvas((AbstractCanvas) owner.project.getScreens().get(0));
        diagramViewer.setContents(canvasModel);
        diagramViewer.getControl().redraw();

        // Layout, redraw and update force the shell to paint now, before any image is captured.
        owner.shell.layout();
        owner.shell.redraw();
        owner.shell.update();

        try {
            // Generates the image for each screen
            owner.stepWork++;
            monitor.worked(owner.stepWork);
            // One canvas model and viewer are reused for all screens and templates instead of
            // building a viewer per item.
            SaveScreensAsImagesAction.saveScreenImagesFor(owner, canvasModel, owner.screens, diagramViewer, destPath);
            // Generates the image for each template
            SaveScreensAsImagesAction.saveTemplateImagesFor(owner, canvasModel, (Collection) owner.templates, diagramViewer, destPath);
            // Generates the image for each activity scenario
            if (owner.scenarios.size() > 0) {
                // Scenarios get no viewer or canvas model; the helper is skipped entirely when the
                // list is empty.
                SaveScreensAsImagesAction.saveScenarioImagesFor(owner, owner.scenarios, destPath);
            }

            // restores the previous tool and flags
            editDomain.setActiveTool(oldTool);
            GefResources.setLabelShown(true);
            EditorManager.firePageLoadEvents = false;
            GefResources.FLAG_D = oldFlag;
        } catch (java.lang.OutOfMemoryError e) {
            // Running out of memory is logged and shown as an error asking the user to select
            // fewer components, not reported as fatal.
            GefResources.LOGGER.error(this, e);
            String message = owner.errorMessagesBundle.getString("javaHeapSpaceError") + "\n"
                    + owner.errorMessagesBundle.getString("selectFewComponents");
            MessageDialog2.showError(owner.shell, owner.errorMessagesBundle.getString("outOfMemory"),
                    message);
        } catch (java.io.IOException e) {
            // An IOException is treated as an unwritable destination, and the path is inserted
            // into the message.
            String message = MessageFormat.format(owner.errorMessagesBundle
                    .getString("destinationNotValid"), destPath);
            MessageDialog2.showError(owner.shell, owner.errorMessagesBundle
                    .getString("writeAccessDenied"), message);
        } catch (Exception e) {
            // Any other exception is logged and sent to the error reporter as fatal.
            GefResources.LOGGER.error(this, e);
            ErrorReporter.reportFatalError(e);
        } finally {
            // Runs after success and after every caught error, so the shell is closed and the task
            // marked done in all those cases.
            owner.shell.close();
            monitor.done();

            if (owner.editorType != null) {
                EditorManager.activateEditor(owner.editorType);
            }

            // For a scenario model, the scenario is reopened by name and shown in the diagram
            // editor; a PartInitException there leaves the editor as it is.
            if (owner.model instanceof ActivityScenarioModel) {
                Resource resource = ((VpProjectModel) owner.project).getScenarioManager()
                        .openScenarioByName(
                                owner.model.getName());
                try {
                    ActivityScenariosDiagramEditorUtil.changeDiagram(resource, true);
                } catch (PartInitException e) {
                    // nothing to do
                }
            } else if (owner.model instanceof AbstractCanvas) {
                // For a canvas model, that canvas is reopened instead; any other model type is not
                // reopened.
                EditorManager.openCanvas((AbstractCanvas) owner.model);
            }
        }
    }

    /**
     * Tells whether the operation was cancelled.
     */
    public boolean isCancelled() {

        return cancelled;
    }
}
