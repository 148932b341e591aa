package com.synezo.evc.gef.viewers.layout.behavior;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the marker behaviors of a viewer, so that the viewer can refresh their markers when its
 * view is refreshed.
 */
public class BehaviorRefresher {

    private final List<MarkerBehavior> behaviors = new ArrayList<>();

    public void addBehavior(MarkerBehavior behavior) {
        if (!behaviors.contains(behavior)) {
            behaviors.add(behavior);
        }
    }

    public void removeBehavior(MarkerBehavior behavior) {
        behaviors.remove(behavior);
    }

    /**
     * Refreshes every registered behavior, in the order they were added.
     */
    public void refresh() {
        for (MarkerBehavior behavior : new ArrayList<>(behaviors)) {
            behavior.refresh();
        }
    }
}
