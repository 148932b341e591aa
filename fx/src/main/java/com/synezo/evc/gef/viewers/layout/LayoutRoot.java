package com.synezo.evc.gef.viewers.layout;

import javafx.scene.Group;
import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.parts.LayeredRootPart;

/**
 * Root part of a layout viewer. Its visual stacks three layers: the content layer holds the
 * visuals of the content parts, the feedback layer those of the feedback parts over them and the
 * handle layer those of the handle parts on top.
 */
public class LayoutRoot extends LayeredRootPart {

    protected Group contentLayer;
    protected Group feedbackLayer;
    protected Group handleLayer;
    private Group visualGroup;

    @Override
    protected Group doCreateVisual() {
        visualGroup = createGroup(false);
        // A layer that already stands elsewhere (a subclass may keep it in the canvas) stays there.
        for (Group layer : new Group[] { getContentLayer(), getFeedbackLayer(), getHandleLayer() }) {
            if (layer.getParent() == null) {
                visualGroup.getChildren().add(layer);
            }
        }
        return visualGroup;
    }

    /**
     * A layer group that is picked only where it has children.
     */
    protected Group createGroup(boolean mouseTransparent) {
        Group group = new Group();
        group.setPickOnBounds(false);
        group.setMouseTransparent(mouseTransparent);
        return group;
    }

    protected Group createContentLayer() {
        return createGroup(false);
    }

    /**
     * Feedback is only shown: it takes no mouse events.
     */
    protected Group createFeedbackLayer() {
        return createGroup(true);
    }

    protected Group createHandleLayer() {
        return createGroup(false);
    }

    @Override
    public Group getContentLayer() {
        if (contentLayer == null) {
            contentLayer = createContentLayer();
        }
        return contentLayer;
    }

    @Override
    public Group getFeedbackLayer() {
        if (feedbackLayer == null) {
            feedbackLayer = createFeedbackLayer();
        }
        return feedbackLayer;
    }

    @Override
    public Group getHandleLayer() {
        if (handleLayer == null) {
            handleLayer = createHandleLayer();
        }
        return handleLayer;
    }

    /**
     * The group that holds the layers.
     */
    public Group getVisualGroup() {
        return visualGroup;
    }

    /**
     * Puts a child's visual into the layer of its kind, at the index among the children of that
     * kind.
     */
    @Override
    protected void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
        Group layer = getLayer(child);
        int position = Math.min(countBefore(child, index), layer.getChildren().size());
        layer.getChildren().add(position, child.getVisual());
    }

    @Override
    protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
        getLayer(child).getChildren().remove(child.getVisual());
    }

    private Group getLayer(IVisualPart<? extends Node> child) {
        if (child instanceof IFeedbackPart) {
            return getFeedbackLayer();
        }
        if (child instanceof IHandlePart) {
            return getHandleLayer();
        }
        return getContentLayer();
    }

    /**
     * The number of children of the same kind as the child that come before the given index.
     */
    private int countBefore(IVisualPart<? extends Node> child, int index) {
        int count = 0;
        for (int i = 0; i < index && i < getChildrenUnmodifiable().size(); i++) {
            IVisualPart<? extends Node> other = getChildrenUnmodifiable().get(i);
            if (sameKind(child, other)) {
                count++;
            }
        }
        return count;
    }

    private boolean sameKind(IVisualPart<? extends Node> a, IVisualPart<? extends Node> b) {
        return (a instanceof IContentPart) == (b instanceof IContentPart)
                && (a instanceof IFeedbackPart) == (b instanceof IFeedbackPart)
                && (a instanceof IHandlePart) == (b instanceof IHandlePart);
    }
}
