/*
 * Holds the dialog and error report used when a local or cloud project fails to open. Implementers
 * give the project name, id and cloud flag, and the default methods build the warning dialog and
 * send the report from those values. The cloud flag picks between the cloud and the local message
 * texts. It also decides whether the id is reported.
 */
package com.synezo.evc.gui.main.actions.project;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.utils.DialogResult;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.reporter.ErrorHandler;
import com.synezo.util.metrics.MetricTypes;

import java.util.Arrays;
import java.util.LinkedHashMap;

import javafx.util.Pair;

/**
 * Class to handle an error on opening a defective project (local or cloud)
 */
public interface OpenProjectErrorHandler {

    String getProjectName();

    Long getProjectId();

    boolean isCloud();

    /**
     * Returns the dialog without showing it. Both branches offer the same three results: OK for
     * recovery, OTHER to contact support, and CANCEL to close. Only the body text and the recovery
     * label differ between cloud and local.
     */
    default IconMessageDialog createErrorDialog() {

        IconMessageDialog warningDialog = new IconMessageDialog();
        if (isCloud()) {
            warningDialog
                    .setContent(MessageDialogType.WARNING, Messages.getMessage("OpenProject.openError.title"),
                            Messages.getMessage("OpenProject.openErrorCloud"),
                            Arrays
                                    .asList(new Pair<>(DialogResult.OK,
                                            Messages.getMessage("OpenProject.openError.recoverCloud")),
                                            new Pair<>(DialogResult.OTHER,
                                                    Messages.getMessage("OpenProject.openError.contact")),
                                            new Pair<>(DialogResult.CANCEL,
                                                    Messages.getMessage("GenericButton.CLOSE"))), 0);

        } else {

            warningDialog
                    .setContent(MessageDialogType.WARNING, Messages.getMessage("OpenProject.openError.title"),
                            Messages.getMessage("OpenProject.openErrorLocal"),
                            Arrays
                                    .asList(new Pair<>(DialogResult.OK,
                                            Messages.getMessage("OpenProject.openError.recoverLocal")),
                                            new Pair<>(DialogResult.OTHER,
                                                    Messages.getMessage("OpenProject.openError.contact")),
                                            new Pair<>(DialogResult.CANCEL,
                                                    Messages.getMessage("GenericButton.CLOSE"))), 0);
        }

        return warningDialog;
    }

    default void reportOpenError() {

        // A LinkedHashMap keeps the keys in insertion order: cloud first, then project, then
        // project_id.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("cloud", this.isCloud());
        // A null name is left out of the report rather than sent as a null value.
        if (this.getProjectName() != null) {
            params.put("project", this.getProjectName());
        }

        // The id is sent only for cloud projects, and only when it is not null.
        if (this.isCloud() && this.getProjectId() != null) {
            params.put("project_id", this.getProjectId());
        }

        // The same map goes to both the error report and the metrics event.
        ErrorHandler.sendOpenErrorReport(params);
        MetricsReporter.getInstance().logEventWithData(MetricTypes.OPEN_ERROR, params);
    }
}
