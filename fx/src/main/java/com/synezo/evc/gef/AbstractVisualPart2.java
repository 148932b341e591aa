package com.synezo.evc.gef;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.SetMultimap;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;

import org.eclipse.gef.mvc.fx.parts.AbstractContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Base of the parts that show a model element: the element given as content is the part's model
 * node, the part listens to its property changes while it is active and refreshes its visual on
 * each of them. A part has no content children or anchorages unless it says otherwise.
 */
public abstract class AbstractVisualPart2<V extends Node> extends AbstractContentPart<V> implements PropertyChangeListener {

    private ModelElement modelNode;

    private final List<IVisualPart<? extends Node>> visualParts = new ArrayList<>();

    @Override
    public void setContent(Object content) {
        modelNode = content instanceof ModelElement ? (ModelElement) content : null;
        super.setContent(content);
    }

    public ModelElement getModelNode() {
        return modelNode;
    }

    public ModelElement getTransform() {
        return modelNode;
    }

    @Override
    public void handleChange(PropertyChangeEvent event) {
        onPropertyChange(event);
    }

    public void onPropertyChange(PropertyChangeEvent event) {
        refreshVisual();
    }

    @Override
    protected void doActivate() {
        super.doActivate();
        if (modelNode != null) {
            modelNode.addListener(this);
        }
    }

    @Override
    protected void doDeactivate() {
        if (modelNode != null) {
            modelNode.removeListener(this);
        }
        super.doDeactivate();
    }

    @Override
    protected List<? extends Object> doGetContentChildren() {
        return Collections.emptyList();
    }

    @Override
    protected SetMultimap<? extends Object, String> doGetContentAnchorages() {
        return HashMultimap.create();
    }

    /**
     * The child parts of this part in their order; a part that adds its children itself keeps them
     * here.
     */
    public List<IVisualPart<? extends Node>> getVisualParts() {
        return visualParts;
    }

    /**
     * The parent node that the visual of the given child part is put in: this part's visual, when
     * it can hold children.
     */
    public Parent getPartParent(IVisualPart<? extends Node> part) {
        return getVisual() instanceof Parent ? (Parent) getVisual() : null;
    }

    @Override
    public void addChild(IVisualPart<? extends Node> child, int index) {
        super.addChild(child, index);
        visualParts.add(index, child);
    }

    @Override
    public void removeChild(IVisualPart<? extends Node> child) {
        super.removeChild(child);
        visualParts.remove(child);
    }

    @Override
    public void removeChildren(List<? extends IVisualPart<? extends Node>> toRemove) {
        super.removeChildren(toRemove);
        visualParts.removeAll(toRemove);
    }

    @Override
    public void reorderChild(IVisualPart<? extends Node> child, int index) {
        super.reorderChild(child, index);
        visualParts.remove(child);
        visualParts.add(Math.min(index, visualParts.size()), child);
    }
}
