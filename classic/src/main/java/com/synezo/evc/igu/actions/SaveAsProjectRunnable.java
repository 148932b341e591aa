package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.projects.ExportEvcProjectOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.VpProjectModel;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class SaveAsProjectRunnable implements IRunnableWithProgress
{
	final SaveAsProjectAction action;

    private final ExportEvcProjectOperation operation;

    private final EVCProjectModel model;

    private final Vector vector;

    /**
     * Creates the runnable
     *
     * @param operation saverOperation
     * @param model     evcProject
     * @param vector    operation params
     */
    SaveAsProjectRunnable(SaveAsProjectAction action, final ExportEvcProjectOperation operation, final EVCProjectModel model, final Vector vector)
    {
        this.action=action;
    	
    	this.operation = operation;
        this.model = model;
        this.vector = vector;
    }

    /**
     * Saves the project. If the first attempt returns -3 it is retried once
     * and the outcome is reported.
     */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        // Errors stay hidden during the first attempt, so a -3 on that attempt does not show the
        // user an error.
        operation.setShowErrors(false);

        // The task has 9 units. The worked calls report 3 + 2 + 2 = 7 of them, and done() closes
        // the rest.
        monitor.beginTask(
        		SaveAsProjectAction.getGeneralMessagesBundle(this.action).getString("msgSaving"),
            9
        );

        monitor.worked(3);
        SaveProjectAction.refreshLookAndFeel(model);
        monitor.worked(2);
        
        ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).doSave(monitor);
        ((VpProjectModel) model).getScenarioManager().initScenariosDirectory();

        monitor.worked(2);
        
        // The result is written to the owning action, not returned, so the action sees it after
        // the runnable ends.
        action.result = operation.doOperation(vector);
        // Error display is turned back on before any retry, so a second failure is shown.
        operation.setShowErrors(true);

        
        // Only -3 leads to a retry. Any other code is kept as the final result.
        if (action.result == -3) {
            GefResources.LOGGER.info("START auxiliar save as: " + model.getPathFile());
            // The second attempt overwrites the first result code.
            action.result = operation.doOperation(vector);
            GefResources.LOGGER.info("Result auxiliar save as: " + action.result);
            GefResources.LOGGER.info("END auxiliar save as: " + model.getPathFile());

            // Both outcomes are sent with ONLY_SEND_REPORT. The exception message tells whether
            // the retry failed or succeeded.
            if (action.result == -3) {
                ErrorReporter.reportError(new RuntimeException("auxiliar save as fails"), ErrorReportMode.ONLY_SEND_REPORT);
            } else{
                ErrorReporter.reportError(new RuntimeException("auxiliar save as success"), ErrorReportMode.ONLY_SEND_REPORT);
            } 
        }

        monitor.done();
    }
}
