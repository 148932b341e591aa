package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.viewers.layout.parts.ScrollableContainerPart;
import com.synezo.evc.gef.viewers.layout.visuals.ClusterVisual;
import com.synezo.evc.model.actions.TableCell;
import com.synezo.evc.model.actions.interfaces.ActionComponent;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.Region;

/**
 * Part of a cell of a table that holds components: a container whose children are the cell's
 * components, standing in the grid of its table's part.
 */
public class FramePart extends ScrollableContainerPart<ClusterVisual> implements ItemHost, ViewerAware {

    /**
     * The region the cell's background is painted on, when another than the visual's own is set.
     */
    private Region region;

    @Override
    protected ClusterVisual doCreateVisual() {
        return new ClusterVisual(getViewer());
    }

    @Override
    public TableCell getModel() {
        return (TableCell) super.getModel();
    }

    @Override
    protected List<? extends Object> doGetContentChildren() {
        List<Object> children = new ArrayList<>();
        for (ActionComponent child : getModel().getChildren2()) {
            if (isVisibleForViewer(child)) {
                children.add(child);
            }
        }
        return children;
    }

    @Override
    public void setRegion(Region region) {
        this.region = region;
    }

    @Override
    public Region getBackgroundRegion() {
        return region != null ? region : super.getBackgroundRegion();
    }
}
