/*
 * Base for post-process actions that run as collectState, applyState and restoreState and record
 * refresh bindings through addApplied and addReverted. Nothing here clears the two maps, so
 * bindings build up across phases.
 */
package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.operations.Binding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class PostProcessAction {
    private HashMap<Binding.Key, Binding> applied;
    private HashMap<Binding.Key, Binding> reverted;

    public PostProcessAction() {
        applied=new LinkedHashMap<>();
        reverted=new LinkedHashMap<>();
    }

    public abstract void collectState();
    public abstract void applyState();
    public abstract void restoreState();

    public void addApplied(Binding binding) {
        // Keyed by name and target, so a repeat replaces the earlier binding but keeps its first
        // position in the insertion-ordered list.
        applied.put(new Binding.Key(binding.name, binding.target), binding);
    }
    public void addReverted(Binding binding) {
        reverted.put(new Binding.Key(binding.name, binding.target), binding);
    }
    public List<Binding> getApplied() {
        return new ArrayList<>(applied.values());
    }
    public List<Binding> getReverted() {
        return new ArrayList<>(reverted.values());
    }
}
