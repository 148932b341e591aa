package com.synezo.evc.gef.viewers.layout.parts;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.CustomComponentInstance;

import java.util.Collections;
import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Translate;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Part of an element of a master shown inside an instance of the master. Its content is the
 * element's stand-in in the instance ({@link CustomComponentInstance}), styled like the element;
 * the part of the master element itself is its only child, whose visual stands in the content
 * group. The part is placed at the offset of the master element from the instance.
 *
 * @param <V> the visual type
 */
public abstract class GroupedPart<V extends Pane> extends StyledVisualPart<V> {

    /**
     * The group that holds the visual of the master element.
     */
    protected Group contentGroup;

    /**
     * The stand-in of the master element in the instance; read from the content property, so
     * that overrides of getModel and getContent may call it.
     */
    public CustomComponentInstance getInstanceModel() {
        return (CustomComponentInstance) contentProperty().get();
    }

    /**
     * The master element.
     */
    @Override
    protected List<? extends Object> doGetContentChildren() {
        return Collections.singletonList(getInstanceModel().getTarget());
    }

    @Override
    public void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
        addChildVisual(contentGroup.getChildren(), child, index);
    }

    @Override
    protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
        contentGroup.getChildren().remove(child.getVisual());
    }

    /**
     * Where the master element is shown, relative to its instance: its position less the
     * instance's. For example, an element at (120, 80) in an instance at (100, 50) gives (20, 30).
     */
    protected com.synezo.evc.model.Point computeLocalOffset(Size layoutPreferredSize) {
        com.synezo.evc.model.Point position = getModel().getPosition();
        com.synezo.evc.model.Point instancePosition = getInstanceModel().getCustomComponent().getPosition();
        return new com.synezo.evc.model.Point(position.x - instancePosition.x, position.y - instancePosition.y);
    }

    /**
     * The part stands at the offset of the master element.
     */
    @Override
    public Affine getModelTransform() {
        com.synezo.evc.model.Point offset = computeLocalOffset(getPreferredBounds());
        return new Affine(new Translate(offset.x, offset.y));
    }
}
