package com.synezo.evc.gui.main.actions.welcome;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class LicenseAgreementAction extends ParameterizedAction {

    /**
     * Set only by run, so the metric reports a decline unless run was called.
     */
    private boolean licenseAccepted;

    /**
     * Run the action to accept the license agreement
     */
    @Override
    public ActionStatus run() {
        licenseAccepted = true;
        // Stored here but written to disk in filterStatus.
        Preferences2.put(PreferenceKeyType.LICENSE_AGREEMENT_ACCEPTED, Boolean.valueOf(true));
        return ActionStatus.OK;
    }

    /**
     * Filter the status of the action to accept the license agreement
     * @param status Status to filter
     * @return Status filtered
     */
    @Override
    public ActionStatus filterStatus(ActionStatus status) {
        // A non-OK result overwrites the flag with false, so acceptance persists only when the
        // action ends OK. Save failures are ignored.
        if (!status.isOK()) {
            Preferences2.put(PreferenceKeyType.LICENSE_AGREEMENT_ACCEPTED, Boolean.valueOf(false));
        }
        try {
            Preferences2.save();
        } catch (Exception e) {}

        return status;
    }

    @Override
    public MetricActionNames getMetricName() {
        if (licenseAccepted) {
            return MetricActionNames.LICENSE_AGREEMENT_ACCEPTED;
        }
        return MetricActionNames.LICENSE_AGREEMENT_DECLINED;
    }
}
