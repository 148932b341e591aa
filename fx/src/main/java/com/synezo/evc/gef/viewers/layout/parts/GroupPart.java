package com.synezo.evc.gef.viewers.layout.parts;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.CustomComponentInstance;
import com.synezo.evc.model.actions.GroupContainer;

import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.transform.Translate;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Part of a group element of a master shown inside an instance of the master. Its content is the
 * element's stand-in in the instance ({@link CustomComponentInstance}); its group holds the visuals
 * of the master element's children, and it is placed at the offset of the master element from the
 * instance.
 *
 * @param <V> the visual type
 */
public abstract class GroupPart<V extends Node> extends LayoutPart<V> {

    /**
     * The group that holds the visuals of the children.
     */
    protected Group group;

    /**
     * The master element this part shows.
     */
    public abstract GroupContainer getMasterModel();

    /**
     * Where the master element is shown, relative to its instance.
     */
    protected abstract com.synezo.evc.model.Point computeOffset(Size parentSz);

    /**
     * The stand-in of the master element in the instance; read from the content property, so
     * that overrides of getModel and getContent may call it.
     */
    public CustomComponentInstance getParentModel() {
        return (CustomComponentInstance) contentProperty().get();
    }

    /**
     * The children of the master element.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected List<? extends Object> doGetContentChildren() {
        return getMasterModel().getChildren();
    }

    @Override
    public void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
        addChildVisual(group.getChildren(), child, index);
    }

    @Override
    protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
        group.getChildren().remove(child.getVisual());
    }

    /**
     * Places the visual at the offset of the master element, in the instance of the given size.
     */
    @Override
    protected void doRefreshVisual(V visual) {
        Size parentSz = getParentModel().getCustomComponent().getSize();
        com.synezo.evc.model.Point offset = computeOffset(parentSz);
        updateTransform(new Point(offset.x, offset.y), parentSz);
    }

    /**
     * Moves the visual to the given offset.
     */
    public void updateTransform(Point offset, Size parentSz) {
        getVisual().getTransforms().setAll(new Translate(offset.x, offset.y));
    }

    /**
     * The master element keeps its size: the requested size is left as it is.
     */
    @Override
    public void clampSize(Point mousePointer, Size ret) {
    }
}
