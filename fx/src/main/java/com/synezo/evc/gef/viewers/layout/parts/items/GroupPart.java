package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.visuals.PickableGroup;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Part of a group of elements. Its visual is a group that holds the visuals of the members, which
 * are placed by their own parts; the group itself has no size of its own.
 */
public class GroupPart extends LayoutPart<PickableGroup> implements ViewerAware {

    @Override
    protected PickableGroup doCreateVisual() {
        return new PickableGroup();
    }

    /**
     * The members of the group that this viewer shows.
     */
    @Override
    protected List<? extends Object> doGetContentChildren() {
        List<Object> children = new ArrayList<>();
        for (Object child : getGroup().getChildren()) {
            if (!(child instanceof ActionComponent) || isVisibleForViewer((ActionComponent) child)) {
                children.add(child);
            }
        }
        return children;
    }

    @Override
    public void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
        if (!getVisual().getChildren().contains(child.getVisual())) {
            getVisual().getChildren().add(Math.min(index, getVisual().getChildren().size()), child.getVisual());
        }
    }

    @Override
    protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
        getVisual().getChildren().remove(child.getVisual());
    }

    @Override
    protected void doRefreshVisual(PickableGroup visual) {
    }

    /**
     * A group takes the size of its members: the requested size is left as it is.
     */
    @Override
    public void clampSize(Point mousePointer, Size ret) {
    }

    public GroupContainer getGroup() {
        return (GroupContainer) getModel();
    }

    public boolean isEmpty() {
        return getGroup().getChildren().isEmpty();
    }

    /**
     * The parts of the members, in the order of the group.
     */
    public List<LayoutPart<?>> getMemberParts() {
        List<LayoutPart<?>> members = new ArrayList<>();
        for (IVisualPart<? extends Node> child : getChildrenUnmodifiable()) {
            if (child instanceof LayoutPart) {
                members.add((LayoutPart<?>) child);
            }
        }
        return members;
    }

    /**
     * The part of the first member.
     */
    public LayoutPart<?> getMainPart() {
        List<LayoutPart<?>> members = getMemberParts();
        return members.isEmpty() ? null : members.get(0);
    }

    /**
     * Whether selection handles are shown around the group.
     */
    public boolean allowsHandles() {
        return true;
    }

    /**
     * Whether feedback is shown around the group as a whole.
     */
    public boolean flattenChildren() {
        return true;
    }

    /**
     * Lays the members out again after the group changed.
     */
    public void refreshGroup() {
        refreshVisual();
        for (LayoutPart<?> member : getMemberParts()) {
            member.refreshVisual();
        }
    }

    /**
     * Refreshes the group and its members when the master it shows changed.
     */
    public void refreshGhost() {
        refreshContentChildren();
        refreshGroup();
    }
}
