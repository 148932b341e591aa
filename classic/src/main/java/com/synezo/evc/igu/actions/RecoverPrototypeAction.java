/*
 * Reopens a prototype from its backup copy. If asked, the current project is closed first. The
 * backup path for the given prototype path is then resolved and opened with a project name taken
 * from the backup's parent folder. A metric is reported, and the reopened project's file path is
 * cleared. As a metrics source, it supplies the recover-prototype name and operation type with no
 * parameters.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.ProjectBackupManager;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;

public class RecoverPrototypeAction extends Action implements MetricsSource {

    private IWorkbenchWindow window;
    private boolean closeFirst;
    private String prototypePath;

    public RecoverPrototypeAction(final IWorkbenchWindow window, final boolean closeFirst, final String prototypePath) {
        this.window = window;
        this.prototypePath = prototypePath;
        this.closeFirst = closeFirst;
    }

    @Override
    public void run() {
        if (closeFirst) {
            // The close action runs synchronously before the backup is opened, so both projects
            // are never open at once.
            CloseProjectAction cpa = new CloseProjectAction(window, false, false, false);
            cpa.run();
        }

        try {
            ProjectBackupManager backupManager = ProjectBackupManager.getInstance();
            String recoveredFilePath = backupManager.backupFilePath(prototypePath);

            // The project name is the parent directory's name after its first underscore. A folder
            // named "42_Shop" gives "Shop", and "a_b_c" gives "b_c". A folder name with no
            // underscore throws here, and the catch below ends the recovery.
            String recoveredFileName = (new File(recoveredFilePath)).getParentFile().getName().split("_", 2)[1];

            OpenProjectAction backupRestorer = new OpenProjectAction(window, recoveredFilePath);
            backupRestorer.setProjectName(recoveredFileName);

            backupRestorer.run();
            saveMetrics(null);
            // Runs after the backup is opened. It clears the file path of the project now current,
            // so that project is no longer bound to the backup file's location.
            EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().setPathFile(null);
        } catch (Exception e) {
        }
    }

    public void clearState() {

    }

    @Override
    public String getMetricName() {
        return UserAction.RECOVER_PROTOTYPE.name();
    }

    @Override
    public HashMap getMetricParams(final List<OperationParameter> params) {
        // No parameters accompany this metric, and saveMetrics is called with a null list.
        return null;
    }

    @Override
    public MetricEventType getMetricType()  {
        return MetricEventType.JP_OP;
    }

    @Override
    public void saveMetrics(final List<OperationParameter> params) {
        MetricsReporter.getInstance().sendOperationMetric(this, params);
    }
}
