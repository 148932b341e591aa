/*
 * Reads the project file path from the PATH parameter, resolves it to an absolute file and hands
 * its parent folder to BrowserUtils to open. The origin set by the caller only feeds the metric
 * parameters.
 */
package com.synezo.evc.gui.main.actions.project;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.usernote.actions.OriginAware;
import com.synezo.util.BrowserUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.util.HashMap;

/**
 * Shows a local project in the system's file explorer (the Finder on macOS): opens the folder that
 * holds the project file given as the PATH parameter.
 */
public class ClipMaskAction extends ParameterizedAction implements OriginAware {

    private ActionOriginEnum origin;

    @Override
    public ActionStatus run() {
        String path = params.get(String.class, ParameterKeyType.PATH.name());
        // The path is made absolute before taking the parent. A bare name such as demo.vp has no
        // parent of its own, while its absolute form yields the working folder.
        BrowserUtils.open(new File(path).getAbsoluteFile().getParent());
        return ActionStatus.OK;
    }

    @Override
    public ActionOriginEnum getOrigin() {
        return origin;
    }

    @Override
    public void setOrigin(ActionOriginEnum origin) {
        this.origin = origin;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.SHOW_IN_SYSTEM_EXPLORER;
    }

    @Override
    public HashMap<String, Object> getMetricParams() {
        HashMap<String, Object> metricParams = new HashMap<>();
        // Without an origin the map stays empty and no "where" entry is reported.
        if (origin != null) {
            metricParams.put("where", MetricsReporter.getInstance().originToString(origin));
        }
        return metricParams;
    }
}
