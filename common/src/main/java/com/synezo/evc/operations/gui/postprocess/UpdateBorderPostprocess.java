/*
 * Clamps each corner radius of an item's border to half of the item's smaller side, then fires a
 * border-style change, on every execution type.
 */
package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public class UpdateBorderPostprocess implements Operation {

    private ModelElement item;

    /**
     * The item must be an AbstractStyledComponent, since execute reads both its border style and
     * its size.
     */
    public UpdateBorderPostprocess(ModelElement item) {
        this.item = item;
    }
    
    @Override
    public void execute(OperationExecutionType executionType, List<EvcBaseOperation> executedOps) {
        BorderStyle itemBorder = ((AbstractStyledComponent) this.item).getStyle().getBorderStyle();
        Size itemSize = ((AbstractStyledComponent) this.item).getSize();

        // Each corner takes the smaller of its own radius and half the smaller side. For example,
        // a 100 by 40 item caps radii at 20, so a radius of 30 becomes 20 and a radius of 10 stays
        // 10.
        double maxCornerRadius = Math.min(Math.min(itemSize.width / 2.0, itemSize.height / 2.0) , itemBorder.getTopLeftRadius());
        itemBorder.setTopLeftRadius(maxCornerRadius);

        maxCornerRadius = Math.min(Math.min(itemSize.width / 2.0, itemSize.height / 2.0) , itemBorder.getTopRightRadius());
        itemBorder.setTopRightRadius(maxCornerRadius);

        maxCornerRadius = Math.min(Math.min(itemSize.width / 2.0, itemSize.height / 2.0) , itemBorder.getBottomRightRadius());
        itemBorder.setBottomRightRadius(maxCornerRadius);

        maxCornerRadius = Math.min(Math.min(itemSize.width / 2.0, itemSize.height / 2.0) , itemBorder.getBottomLeftRadius());
        itemBorder.setBottomLeftRadius(maxCornerRadius);

        // The event fires even when no radius changed.
        this.item.notifyChange(CssStyle.CssStylePropertyType.P_BORDER_STYLE.getName(), null, null);
    }

    @Override
    public String getName() {
        return "UPDATE_BORDER_" + this.item.getUuid();
    }
}
