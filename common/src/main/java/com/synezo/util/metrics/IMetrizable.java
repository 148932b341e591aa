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

    /** The elements the metric is taken on before the action: none unless the action names them. */
    default java.util.List<?> getOriginalMetrizables(){
        return new java.util.ArrayList<Object>();
    }

    /** The elements the metric is taken on after the action: none unless the action names them. */
    default java.util.List<?> getMetrizables(){
        return new java.util.ArrayList<Object>();
    }
}
