package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.rulers.manager.RulersManager;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.operations.projects.ExportEvcProjectOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.jdom2.JDOMException;

/**
 * Runnable that saves the given project.
 */
class SaveProjectRunnable implements IRunnableWithProgress {
    /**
     * The model of the project that this operation modifies.
     */
    private final EVCProjectModel model;

    /**
     * The export operation to run.
     */
    private final ExportEvcProjectOperation exportOperation;

    /**
     * The parameters of the operation.
     */
    private final Vector parameters;

    /**
     * The <code>SaveAsProjectAction</code> that receives the result of the save.
     */
    final SaveAsProjectAction owner;


    /**
     * Creates an instance of this class.
     * 
     * @param owner
     *            the owner that receives the result.
     * @param operation
     *            the export operation that this runnable will run.
     * @param model
     *            the project model to save.
     * @param vector
     *            the parameters of the operation.
     */
    SaveProjectRunnable(final SaveAsProjectAction owner, final ExportEvcProjectOperation operation,
        final EVCProjectModel model, final Vector vector) {
        this.owner = owner;
        this.exportOperation = operation;
        this.model = model;
        this.parameters = vector;
    }

    /**
     * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
     * @throws InterruptedException
     *             not used.
     * @throws InvocationTargetException
     *             not used.
     */
    public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        // Errors are hidden for the first export attempt so that a failure can be retried without
        // a message; they are shown again right after it.
        exportOperation.setShowErrors(false);

        // The task is declared with 9 units of work; monitor.done() at the end closes it whatever
        // amounts were reported before.
        monitor.beginTask(SaveAsProjectAction.getGeneralMessagesBundle(owner).getString("msgSaving"), 9);
        monitor.worked(3);

        SaveProjectAction.refreshLookAndFeel(model);
        monitor.worked(2);

        ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).doSave(monitor);
        // With scenarios enabled, the model is cast to ScenarioProjectModel, so in that case it
        // must be one or the save throws ClassCastException.
        boolean exportScenario = !Application.edition.isScenariosDisabled();
        if (exportScenario) {
            ((ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS)).doSave(null);
            saveScenarios(model);
        }
        // Rulers and both editors are saved before exportOperation runs below.
        RulersManager.getInstance().saveRulers(model);
        monitor.worked(2);

        // The result is handed to the caller through owner.result. Errors are shown again from
        // here on, so a failing retry reports its own errors.
        owner.result = exportOperation.execute2(parameters, true);
        exportOperation.setShowErrors(true);
        // -3 means the save failed: retry it once
        if (owner.result == -3) {
            // The retry uses the same parameters. On the Mac platform, with scenarios enabled, the
            // activity scenarios are exported again after it.
            GefUtilities.prototyperLogger.info("START auxiliar save as: " + model.getPathFile());
            owner.result = exportOperation.execute2(parameters, true);
            if (GefUtilities.macPlatform && exportScenario) {
                saveScenarios(model);
            }
            GefUtilities.prototyperLogger.info("Result auxiliar save as: " + owner.result);
            GefUtilities.prototyperLogger.info("END auxiliar save as: " + model.getPathFile());
            // Both outcomes of the retry are sent as error reports, only with different messages;
            // owner.result keeps the retry's result.
            if (owner.result == -3) {
                ErrorReporter.reportError(new RuntimeException("auxiliar save as fails"),
                    ErrorReportMode.ONLY_SEND_REPORT);
            } else {
                ErrorReporter.reportError(new RuntimeException("auxiliar save as success"),
                    ErrorReportMode.ONLY_SEND_REPORT);
            }
        }
        monitor.done();
    }

    /**
     * Writes the activity scenarios of the project to its scenarios folder, with the project and its
     * file manager as the translators' context.
     */
    static void saveScenarios(final EVCProjectModel model) throws InvocationTargetException {
        TranslatorsUtilities utilities = new TranslatorsUtilities();
        utilities.setProject(model);
        utilities.setFileManager(model.getFileManager());
        try {
            ((ScenarioProjectModel) model).getActivityScenarios().saveScenarios(utilities, false);
        } catch (JDOMException | IOException e) {
            throw new InvocationTargetException(e);
        }
    }
}
