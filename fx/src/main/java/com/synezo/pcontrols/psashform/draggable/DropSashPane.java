/*
 * Base for a vertical split pane: subclasses decide what is being dropped and how to insert it,
 * while DraggableSashSkin supplies the drop zones.
 */
package com.synezo.pcontrols.psashform.draggable;

import com.synezo.pcontrols.psashform.SashItem;
import com.synezo.pcontrols.psashform.SashPane;
import com.synezo.pcontrols.psashform.SashSkinBase;

import java.util.List;

import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Skin;
import javafx.scene.control.SplitPane;

public abstract class DropSashPane extends SashPane {
    public static final String ID = "PDropSashPane";

    public DropSashPane() {
        getStyleClass().add("PXSashPane");
        setOrientation(Orientation.VERTICAL);
        setSnapToPixel(false);
    }

    protected Skin<?> createDefaultSkin() {
        return new DraggableSashSkin(this);
    }

    protected abstract SashItem getDropTarget();

    protected abstract void dropAt(int index, SashItem dropTarget);

    public abstract List<Node> getSashNodes();

    private int indexOfDivider(SplitPane.Divider divider) {
        return getDividers().indexOf(divider);
    }

    /**
     * Maps a drop zone to an insertion index. A divider gives its position plus one (third divider
     * gives 3), the top strip 0 and the bottom strip -1; any other node, or a divider no longer
     * listed, gives 0.
     */
    public int getDropIndex(Node target) {
        int index = 0;
        if (target instanceof SashSkinBase.DividerNode) {
            SplitPane.Divider divider = ((SashSkinBase.DividerNode) target).getDivider();
            index = indexOfDivider(divider) + 1;
        } else if (target instanceof DraggableSashSkin.EdgeDivider) {
            index = ((DraggableSashSkin.EdgeDivider) target).isTopEdge() ? 0 : -1;
        }
        return index;
    }

}
