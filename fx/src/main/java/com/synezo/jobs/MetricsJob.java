package com.synezo.jobs;

import com.synezo.metrics.MetricsReporter;
import com.synezo.reporter.ErrorHandler;
import com.synezo.utils.logs.AppLoggers;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Singleton background job that sends the metrics file every two hours while the reporter is
 * enabled.
 */
public class MetricsJob extends BaseJob
{
    /**
     * Minutes between two metrics runs.
     */
	private static final long POSTPONE_MINUTES = 120L;

    protected int failureCount;

    /**
     * Current state of the metrics job.
     */
    private MetricsState state;

    /**
     * Indicates whether metrics are being sent or not.
     */
    private boolean executing;

    private static MetricsJob instance;

    /**
     * Represents the states of the metrics job.
     */
    private enum MetricsState
    {
        /**
         * Indicates the the job needs immediate execution.
         */
        NEEDS_EXECUTION,

        /**
         * Indicates that the metrics are being sent normally.
         */
        NORMAL,

        /**
         * Indicates that the metrics are being sent.
         */
        EXECUTING;
    }

    private MetricsJob(String name)
    {
        super(name);

        // Set up internal variables.
        state = MetricsState.NORMAL;
    }

    public static MetricsJob getInstance()
    {
    	if (instance == null) instance = new MetricsJob("");

        return instance;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor)
    {
        try
        {
    		// A cancelled monitor returns at once. The outer finally then sees the cancellation
    		// and does not reschedule.
    		if (monitor.isCanceled()) return Status.CANCEL_STATUS;

    		state = MetricsState.NORMAL;

        	try
            {

        		// The executing flag keeps a second run from sending while a send is still in
        		// progress. The inner finally clears it even if sending throws.
        		if (MetricsReporter.getInstance().isEnabled() && !isExecuting())
        		{
		            setExecuting(true);

		            sendMetrics();
        		}
            }
            catch(Exception ex)
            {
            	AppLoggers.prototyperLogger.error("Exception", ex);
            }
        	finally
        	{
	            setExecuting(false);
        	}
        }
        finally
        {
            // 7,200,000 ms is two hours. The next run is scheduled whatever the outcome, including
            // after a failed send.
            if (!monitor.isCanceled()) schedule(7200000L);
        }

    	return Status.OK_STATUS;
    }

    private void sendMetrics()
    {
    	if(!MetricsReporter.getInstance().sendMetricsFile(false))
    	{
    		if (MetricsReporter.getInstance().getResponse() != null) AppLoggers.prototyperLogger.info("Response: " + MetricsReporter.getInstance().getResponse());

    		if (MetricsReporter.getInstance().getLastError() != null) AppLoggers.prototyperLogger.error("Exception", MetricsReporter.getInstance().getLastError());

    		Throwable e = new RuntimeException("Could not send metrics");
    		ErrorHandler.report(e, ErrorHandler.ErrorHandlingType.ONLY_SEND_REPORT);

    		// Run does not read this state, and it resets the state to NORMAL at its start.
    		state = MetricsState.NEEDS_EXECUTION;

            AppLoggers.prototyperLogger.info("Metrics POSTPONED");
    	}
    }

    /**
     * Returns the metrics state.
     */
    public MetricsState getMetricsState()
    {
        return state;
    }

    /**
     * Sets whether the metrics are being sent or not.
     */
    public void setExecuting(boolean executing)
    {
        this.executing = executing;
    }

    /**
     * Returns whether the metrics are being sent or not.
     */
    public boolean isExecuting()
    {
        return executing;
    }
}
