/*
 * Unregisters this computer's license. `run` asks for confirmation first; declining records
 * `STATUS_CANCELLED` and stops. Accepting runs an `UnregisterLicenseRunnable` inside an
 * `UnregisterLicenseDialog`, and both are given this action. Metrics are reported only when that
 * run returns normally. A `FacadeException` whose nested cause mentions `SerialNumberException`
 * shows an error and restarts `run`, and any other non-wrapped exception goes to `ErrorReporter`.
 * The status and activation key are private, but other classes in the package can set or read them
 * through the static helpers at the end.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.ShellDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;

import dev.error.FacadeException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.action.Action;

/**
 * Action that unregisters the license of this computer.
 */
public class DeactivateLicenseAction
        extends Action
        implements MetricsSource
{

    private String serialNumber;
    
    /** Finished. */    
    public static final int STATUS_DONE = 1;
    /** Failed and can be retried. */
    public static final int STATUS_RETRY = 2;
    /** Finished with warnings. */
    public static final int STATUS_WARNING = 3;
    /** Failed. */
    public static final int STATUS_FAILED = 4;
    /** The user canceled the operation. */
    public static final int STATUS_CANCELLED = 5;
    /** Operation status. */
    private int status = STATUS_FAILED;
    /** Status message. */
    protected String statusMessage;
    /**
     * Written only through `writeActivationKey` and read through `getActivationKey` or
     * `readActivationKey`.
     */
    private String activationKey;

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void run()
    {
        // This confirmation is always shown first, including on each restart after an invalid key,
        // so every retry gives the user a way to cancel.
        if (!MessageDialog2.showConfirm(Application.getMainShell(),
                "Unregister license",
                "You are about to unregister this copy of Mockup Studio. This will allow you to register another copy in a different computer. When the process finishes you won't be able to use this software in this computer without registering it again."))
        {
            // Cancelling here never opens the dialog or reports metrics.
            DeactivateLicenseAction.writeStatus(this,
                    STATUS_CANCELLED);
            return;
        }
        
        final ShellDialog dialog = 
            new UnregisterLicenseDialog(this, Application.getMainShell());
        
        try
        {
            // The runnable receives this action, so the package-level writers below can record
            // status and activation key during the run.
            dialog.run(true, true, new UnregisterLicenseRunnable(this));

            // Reached only if `dialog.run` returns without throwing; metrics are sent with no
            // parameters.
            saveMetrics(null);
        }
        catch (InvocationTargetException e)
        {
            if (e.getCause() instanceof FacadeException)
            {
                FacadeException facadeException
                        = (FacadeException) e.getCause();
                // Matches by the text of the nested cause's `toString` rather than by its type.
                if (facadeException.getCause().toString()
                        .contains("SerialNumberException"))
                {
                    MessageDialog2.showError(Application.getMainShell(), "Invalid Mockup Studio key",
                            "Your Mockup Studio key is invalid, please try another Mockup Studio key");

                    // Start over so the user can try again or cancel.
                    this.run();
                }
            }
        }
        catch (Exception e)
        {
            // Every exception other than `InvocationTargetException` is reported as fatal.
            ErrorReporter.reportFatalError(e);
        }
        
    }

    public int getStatus()
    {
        return status;
    }

    public String getStatusMessage()
    {
        return statusMessage;
    }

    public String getActivationKey()
    {
        return this.activationKey;
    }

    /**
     * The metric name is the enum constant's name, so renaming `DEACTIVATE_LICENSE` changes the
     * reported metric.
     */
    public String getMetricName()
    {
        return UserAction.DEACTIVATE_LICENSE.name();
    }

    public HashMap getMetricParams(List<OperationParameter> params)
    {
        return null;
    }

    public MetricEventType getMetricType()
    {
        return MetricEventType.JP_OP;
    }

    /**
     * Sends this action as the metric source, so the reporter obtains name, type and parameters
     * from the three methods above.
     */
    public void saveMetrics(List<OperationParameter> params)
    {
        MetricsReporter.getInstance().sendOperationMetric(this, params);
    }
    
    /**
     * These static helpers give other classes in the package access to private state without
     * public setters.
     */
    static void writeActivationKey(DeactivateLicenseAction dla, String activationKey) {
		dla.activationKey = activationKey;
	}
    
    static void writeStatus(DeactivateLicenseAction dla, int status) {
		dla.status = status;		
	}
    
    static String readActivationKey(DeactivateLicenseAction dla) {
		return dla.activationKey;
	}
}
