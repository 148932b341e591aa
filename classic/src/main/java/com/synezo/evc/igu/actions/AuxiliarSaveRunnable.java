/*
 * Saves an open project inside a progress dialog. It saves the layout editor first, then the
 * scenarios editor and the scenario files unless the edition disables scenarios, then the rulers.
 * Last, it runs the export operation with the target file name as its single parameter. The export
 * result is written to the host action's result field. A result of -3 triggers one retry, and the
 * outcome of that retry is reported.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.rulers.manager.RulersManager;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.projects.ExportEvcProjectOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class AuxiliarSaveRunnable implements IRunnableWithProgress {
    ExportEvcProjectOperation exportOperation;
    EVCProjectModel model;
    String fileName;
    final SaveProjectAction host;

    public AuxiliarSaveRunnable(final SaveProjectAction host, final EVCProjectModel model,
        final ExportEvcProjectOperation operation, final String fileName) {
        this.host = host;
        this.model = model;
        exportOperation = operation;
        this.fileName = fileName;
    }


    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        // The export takes a Vector of parameters, and the file name sits at index 0.
        OperationParameter opp = new OperationParameter();
        opp.setValue(fileName);
        Vector parameter = new Vector();
        parameter.add(0, opp);
        // Errors stay hidden during the first export attempt and are turned back on before any
        // retry, so only a retry can show them.
        exportOperation.setShowErrors(false);

        // The total of 9 units is reached by the worked calls of 3, 2, 2 and 2.
        monitor.beginTask(SaveProjectAction.getGeneralBundle(host).getString("msgSaving"), 9);
        monitor.worked(3);
        // The look and feel is refreshed only when the host reports that an export is required.
        if (SaveProjectAction.isExportRequired(host)) {
            SaveProjectAction.refreshLookAndFeel(model);
        }
        monitor.worked(2);

        ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).doSave(monitor);
        boolean exportScenario = !Application.edition.isScenariosDisabled();
        // saveScenarios wraps JDOM and IO failures in an InvocationTargetException, which leaves
        // run before the rulers or the export are saved.
        if (exportScenario) {
            ((ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS)).doSave(null);
            SaveProjectRunnable.saveScenarios(model);
        }
        RulersManager.getInstance().saveRulers(model);
        monitor.worked(2);

        host.result = exportOperation.execute2(parameter, true);
        exportOperation.setShowErrors(true);
        // -3 means the save failed: retry it once
        if (host.result == -3) {
            GefUtilities.prototyperLogger.info("START auxiliar save: " + model.getPathFile());
            host.result = exportOperation.execute2(parameter, true);
            GefUtilities.prototyperLogger.info("Result auxiliar save: " + host.result);
            GefUtilities.prototyperLogger.info("END auxiliar save: " + model.getPathFile());
            // Either outcome of the retry is sent as an error report, told apart only by the
            // exception message.
            if (host.result == -3) {
                ErrorReporter.reportError(new RuntimeException("auxiliar save fails"),
                    ErrorReportMode.ONLY_SEND_REPORT);
            } else {
                ErrorReporter.reportError(new RuntimeException("auxiliar save success"),
                    ErrorReportMode.ONLY_SEND_REPORT);
            }
        }

        monitor.worked(2);
    }
}
