/*
 * Describes an item that has a name, belongs to a project model and has a graph id. The string
 * constants are shared keys, and the default method e only delegates to setName, so implementors
 * supply just the accessors.
 */
package com.synezo.evc.model.graph;

import com.synezo.evc.model.projects.EVCProjectModel;

public interface GraphAware {

    public String SELECT_PROPERTY = "p_select_graph_aware";
    public String APPEND_PROPERTY = "p_append_graph_aware";

    public String SELECT_EVENT_PROPERTY = "p_select_event_graph_aware";
    public String FOCUS_PROPERTY = "p_focus_graph_aware";

    public String DELETE_PROPERTY = "p_delete_graph_aware";

    public String getName();
    public void setName(String name);
    public EVCProjectModel getProject();
    public String getGraphId();

    /** Renames the item (setName). */
    public default void e(String name) {
        setName(name);
    }
}
