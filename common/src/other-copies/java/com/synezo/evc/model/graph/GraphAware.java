/*
 * Contract for named elements that belong to a project and report their last date as a string.
 */
package com.synezo.evc.model.graph;

import com.synezo.evc.model.projects.EVCProjectModel;

public interface GraphAware {
    String getName();

    void setName(String name);

    EVCProjectModel getProject();

    String getLastDate();

}
