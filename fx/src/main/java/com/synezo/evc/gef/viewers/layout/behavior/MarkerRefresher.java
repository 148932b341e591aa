/*
 * Refreshes registered MarkerBehaviors when any of the marker-related properties change.
 * createListenerMap ties each property key to a listener, and all three listeners do the same
 * thing, calling refreshBehaviors. refreshBehaviors refreshes active behaviors and drops inactive
 * ones from the set, so a behavior must be added again through addBehavior after reactivation.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javafx.beans.value.ChangeListener;

public class MarkerRefresher extends PropertyListenerBehavior
{
    /**
     * A set, so adding the same behavior twice keeps one entry; iteration order is unspecified.
     */
    private HashSet<MarkerBehavior> behaviors = new HashSet<>();

    @Override
    protected HashMap<String, ChangeListener<?>> createListenerMap()
    {

        HashMap<String, ChangeListener<?>> map = new HashMap<>();
        // The three listeners are identical in effect; the comment and preview keys just get their
        // own instances.
        ChangeListener<Object> markerListener = (observable, oldValue, newValue) -> {
            refreshBehaviors();
        };

        ChangeListener<Object> commentListener = (observable, oldValue, newValue) -> {
            refreshBehaviors();
        };

        ChangeListener<Object> previewListener = (observable, oldValue, newValue) -> {
            refreshBehaviors();
        };

        map.put("lock_marker", markerListener);
        map.put("hidden_marker", markerListener);
        map.put("pin_marker", markerListener);
        map.put("requirement_marker", markerListener);
        map.put("event_marker", markerListener);
        map.put("comment_marker", commentListener);
        map.put("override_marker", markerListener);
        map.put("missing_fonts_marker", markerListener);
        map.put("preview_mode", previewListener);

        return map;
    }

    public void addBehavior(MarkerBehavior markerBehavior)
    {
        this.behaviors.add(markerBehavior);
    }

    public void removeBehavior(MarkerBehavior markerBehavior)
    {
        behaviors.remove(markerBehavior);
    }

    public void refreshBehaviors()
    {
        // Inactive behaviors are collected and removed after the loop, so the set is not modified
        // while being iterated.
        List<MarkerBehavior> markerBehaviors = new ArrayList<>();

        for(MarkerBehavior behavior : behaviors)
        {
            if(!behavior.isActive())
            {
                markerBehaviors.add(behavior);
            }
            else
            {
                // Only active behaviors are refreshed; an inactive one is dropped without a
                // refresh.
                behavior.refresh();
            }
        }
        behaviors.removeAll(markerBehaviors);
    }
}
