package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.util.beans.PropertyEvent;

import org.eclipse.gef.geometry.planar.Point;

public class ChildItemPart extends ClusterPart {

    /**
     * The delta is ignored. The grandparent, which must be a RowContainerPart, resizes the rows.
     */
    @Override
    public void updateLayout(Point resizeDelta, Size oldSize) {
        ((RowContainerPart) getParent().getParent()).resizeRows(this, oldSize);
    }

    @Override
    public void onPropertyChange(PropertyEvent evt) {
        // Dimension changes go only to a RowPart parent and are dropped otherwise.
        if (evt.getPropertyName().equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName())) {
            if(getParent() instanceof RowPart)
                ((RowPart) getParent()).onPropertyChange(evt);
        } else {
            super.onPropertyChange(evt);
        }
    }
}
