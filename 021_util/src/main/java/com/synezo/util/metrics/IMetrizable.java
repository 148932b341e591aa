package com.synezo.util.metrics;

import java.util.HashMap;

public interface IMetrizable {
    MetricActionNames getMetricName();

    MetricTypes getMetricType();

    default boolean isMetricPersistent(){
        return true;
    }

    /**
     * Returns null, not an empty map, when the implementor adds no parameters.
     */
    default HashMap<String, Object> getMetricParams(){
        return null;
    }

    default boolean isSendMetricOnCancel(){return false;}
}
