package com.synezo.util.siteorg.sitexmldef.operations.interfaces;

import com.synezo.metrics.MetricEventType;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.HashMap;
import java.util.List;

/**
 * The interface implemented by the operations that report metrics data.
 */
public interface MetricsSource {

    /**
     * Get the name of the operation that will be reported.
     *
     * @return The name of the operation
     */
    String getMetricName();

    /**
     * Save metrics.
     *
     * @param parameters the parameters
     */
    void saveMetrics(List<OperationParameter> parameters);

    /**
     * Get the map of parameters of the operation that will be reported.
     *
     * @param parameters the parameters
     * @return the metric params
     */
    HashMap getMetricParams(List<OperationParameter> parameters);

    /**
     * Get the metric type reported.
     *
     * @return the metric type
     */
    MetricEventType getMetricType();
}
