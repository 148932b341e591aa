package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.util.beans.PropertyChangeEvent;

import org.eclipse.gef.geometry.planar.Point;

public class ChildItemPart extends ClusterPart {

    /**
     * The delta is ignored. The grandparent, which must be a TableItemPart, resizes the rows.
     */
    @Override
    public void clampSize(Point resizeDelta, Size oldSize) {
        ((TableItemPart) getParent().getParent()).resizeRows(this, oldSize);
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent evt) {
        // Dimension changes go only to a GroupLabelPart parent and are dropped otherwise.
        if (evt.getPropertyName().equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName())) {
            if(getParent() instanceof GroupLabelPart)
                ((GroupLabelPart) getParent()).onPropertyChange(evt);
        } else {
            super.onPropertyChange(evt);
        }
    }
}
