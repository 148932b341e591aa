package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.viewers.layout.visuals.ClusterVisual;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.util.beans.PropertyChangeEvent;

import javafx.geometry.Insets;
import javafx.scene.layout.GridPane;

import org.eclipse.gef.geometry.planar.Point;

public class GridItemPart extends ClusterPart {

    /**
     * The delta is ignored. The parent grid reorders this child, so the parent must be a TablePart.
     */
    @Override
    public void clampSize(Point resizeDelta, Size oldSize) {
        ((TablePart) getParent()).reorderChild(this, oldSize);
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent evt) {
        // Dimension changes go only to a TablePart parent and are dropped otherwise.
        if (evt.getPropertyName().equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName())) {
            if(getParent() instanceof TablePart)
                ((TablePart) getParent()).onPropertyChange(evt);
        } else {
            super.onPropertyChange(evt);
        }
    }

    @Override
    protected void doRefreshVisual(ClusterVisual visual) {
        super.doRefreshVisual(visual);
        // The margin is reset to zero on every refresh.
        GridPane.setMargin(visual, new Insets(0, 0, 0, 0));
    }
}
