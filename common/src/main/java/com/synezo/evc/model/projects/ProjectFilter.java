/*
 * Holds the scope of a partial generation: insertion-ordered maps of canvases and element ids,
 * each mapped to a Boolean, lists of variables, data masters and items, and four inclusion flags
 * that all start true. Callers fill the collections through the getters, which return them live,
 * or through setElementIds, and copyFrom merges another filter into this one.
 */
package com.synezo.evc.model.projects;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.prototyper.api.ui.canvas.ICanvas;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a partial (incremental) generation covers: the canvases and the element ids to generate
 * again, the variables, data masters and items whose data goes with them, and whether comments,
 * requirements and the primary/secondary targets are included.
 */
public class ProjectFilter {

    /**
     * LinkedHashMap keeps insertion order, so getCanvases lists canvases in the order they were
     * first put.
     */
    private final Map<ICanvas, Boolean> canvasMap = new LinkedHashMap<>();
    private final Map<String, Boolean> elementMap = new LinkedHashMap<>();
    private final List<ModelVariable> variables = new ArrayList<>();
    private final List<BusinessObject> dataMasters = new ArrayList<>();
    private final List<IItem> items = new ArrayList<>();
    private boolean comments = true;
    private boolean requirements = true;
    private boolean primaryTarget = true;
    private boolean secondaryTarget = true;

    public Map<ICanvas, Boolean> getCanvasMap() {
        return canvasMap;
    }

    /**
     * A new list on each call, so adding to or removing from it leaves the filter unchanged.
     */
    public List<ICanvas> getCanvases() {
        return new ArrayList<>(canvasMap.keySet());
    }

    public Map<String, Boolean> getElementMap() {
        return elementMap;
    }

    /** The elements given by id replace the filter's elements. */
    public void setElementIds(List<String> ids) {
        // Clearing first makes this a replacement rather than a merge; an empty list leaves no
        // elements, and a repeated id ends up as a single key.
        elementMap.clear();
        for (String id : ids) {
            elementMap.put(id, Boolean.TRUE);
        }
    }

    public List<ModelVariable> getVariables() {
        return variables;
    }

    public List<BusinessObject> getDataMasters() {
        return dataMasters;
    }

    public List<IItem> getItems() {
        return items;
    }

    public boolean includesComments() {
        return comments;
    }

    public boolean includesRequirements() {
        return requirements;
    }

    public boolean isPrimaryTarget() {
        return primaryTarget;
    }

    public boolean isSecondaryTarget() {
        return secondaryTarget;
    }

    /**
     * Merges rather than replaces: map entries from other overwrite equal keys, lists are appended
     * without removing duplicates (variables [a] plus other's [a] gives [a, a]), and the four
     * flags take other's values.
     */
    public void copyFrom(ProjectFilter other) {
        canvasMap.putAll(other.canvasMap);
        elementMap.putAll(other.elementMap);
        variables.addAll(other.variables);
        dataMasters.addAll(other.dataMasters);
        items.addAll(other.items);
        comments = other.comments;
        requirements = other.requirements;
        primaryTarget = other.primaryTarget;
        secondaryTarget = other.secondaryTarget;
    }
}
