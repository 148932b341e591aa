package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.TransformablePart;
import com.synezo.evc.gef.viewers.layout.visuals.PickableGroup;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Translate;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Part of an instance of a master placed on a canvas. Its visual is a group that holds the visuals
 * of the instance's elements, which are placed by their own parts in the master's coordinates; the
 * group is moved so that the master's centre lies on the instance's position, and turned about it
 * by the instance's rotation.
 *
 * @param <V> the visual node type, a group
 */
public class ItemPart<V extends Node> extends LayoutPart<V> implements TransformablePart<V>, ViewerAware {

    @SuppressWarnings("unchecked")
    @Override
    protected V doCreateVisual() {
        return (V) new PickableGroup();
    }

    /**
     * The elements of the instance that this viewer shows.
     */
    @Override
    protected List<? extends Object> doGetContentChildren() {
        List<Object> children = new ArrayList<>();
        if (getItemModel().getDelegate() == null) {
            return children;
        }
        for (Object child : getItemModel().getDelegate().getChildren()) {
            if (!(child instanceof ActionComponent) || isVisibleForViewer((ActionComponent) child)) {
                children.add(child);
            }
        }
        return children;
    }

    /**
     * The parts of the instance's elements, in their order.
     */
    @Override
    public List<LayoutPart<? extends Node>> getChildParts() {
        List<LayoutPart<? extends Node>> parts = new ArrayList<>();
        for (IVisualPart<? extends Node> child : getChildrenUnmodifiable()) {
            if (child instanceof LayoutPart) {
                parts.add((LayoutPart<? extends Node>) child);
            }
        }
        return parts;
    }

    @Override
    public void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
        addChildVisual(((Group) getVisual()).getChildren(), child, index);
    }

    @Override
    protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
        ((Group) getVisual()).getChildren().remove(child.getVisual());
    }

    @Override
    protected void doRefreshVisual(V visual) {
        refreshItemBounds();
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        // A changed master rebuilds the instance's elements, so their parts are created again.
        if (event.getPropertyName().equals("add child") || event.getPropertyName().equals("remove child")
                || event.getPropertyName().equals("children_order_change")
                || event.getPropertyName().equals(CustomComponentItem.REBUILD_MASTER_INSTANCE)) {
            refreshContentChildren();
        }
        super.onPropertyChange(event);
    }

    public CustomComponentItem getItemModel() {
        return (CustomComponentItem) getModel();
    }

    /**
     * The master that this part shows an instance of.
     */
    public CustomComponent getCustomComponent() {
        return getItemModel().getMaster();
    }

    /**
     * Moves the master's centre onto the instance's position and turns it about that point by the
     * instance's rotation, in degrees.
     */
    @Override
    public Affine getModelTransform() {
        com.synezo.evc.model.Point center = getCustomComponent().getCenter();
        com.synezo.evc.model.Point position = getItemModel().getPosition();
        Affine affine = new Affine(new Translate(position.x - center.x, position.y - center.y));
        if (getItemModel().getRotation() != 0) {
            affine.append(new Rotate(getItemModel().getRotation(), center.x, center.y));
        }
        return affine;
    }

    /**
     * Shows the instance where its model places it.
     */
    public void refreshItemBounds() {
        applyTransform(getModelTransform());
    }

    /**
     * Lays the instance's elements out again.
     */
    public void refreshItemLayout() {
        for (IVisualPart<? extends Node> child : getChildrenUnmodifiable()) {
            child.refreshVisual();
        }
    }

    /**
     * Shows the instance moved by the given delta from its model position. With the size of the
     * container it is laid out in, its elements are laid out again.
     */
    @Override
    public void clampSize(Point delta, Size containerSize) {
        translateItem(delta, containerSize, null);
    }

    /**
     * Shows the instance moved by the given delta from its model position, or from the given
     * position when there is one. With the size of the container it is laid out in, its elements
     * are laid out again.
     */
    public void translateItem(Point delta, Size containerSize, com.synezo.evc.model.Point position) {
        Affine modelToParentTx = getModelTransform();
        if (position != null) {
            com.synezo.evc.model.Point modelPosition = getItemModel().getPosition();
            modelToParentTx.prepend(new Translate(position.x - modelPosition.x, position.y - modelPosition.y));
        }
        if (delta != null) {
            modelToParentTx.prepend(new Translate(delta.x, delta.y));
        }
        applyTransform(modelToParentTx);
        if (containerSize != null) {
            refreshItemLayout();
        }
    }

    /**
     * Shows the instance moved by the given translation while it is dragged within its container.
     */
    public void setTemporalBounds(Point translation, Size containerSize) {
        translateItem(translation, containerSize, null);
    }

    /**
     * Shows the instance moved by the given translation while it is dragged into another container,
     * whose content layer lies at the given shift from the current one.
     */
    public void setTemporalBoundsInContainer(Point translation, Size containerSize, com.synezo.evc.model.Point containerShift) {
        translateItem(new Point(translation.x + containerShift.x, translation.y + containerShift.y), containerSize, null);
    }

    /**
     * The size of the instance in pixels when laid out in the given container, or in its own
     * container when none is given.
     */
    public Size getSizePx(ComponentContainer container) {
        Size containerSize = null;
        if (container instanceof CanvasComponentModel) {
            CanvasComponentModel model = (CanvasComponentModel) container;
            containerSize = model.computeDimension(null, null).subtract(model.getCssSize());
        }
        return getItemModel().computeDimension(getLookAndFeel().getDimensionStyle(), containerSize);
    }

    /**
     * The given size of the instance in pixels: the size of a percentage based instance is measured
     * in its container.
     */
    public Size convertSize(Size size) {
        if (!getItemModel().isPercentageBased()) {
            return size;
        }
        return getSizePx(null);
    }
}
