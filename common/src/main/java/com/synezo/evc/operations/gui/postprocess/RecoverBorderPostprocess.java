/*
 * Copies the four corner radii of a stored border style back onto an item's border and fires a
 * border-style change, on every execution type.
 */
package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public class RecoverBorderPostprocess implements Operation {

    private ModelElement item;
    private BorderStyle borderStyle;

    /**
     * The border style is kept by reference, so changes made to it before execute runs show up in
     * what gets restored.
     */
    public RecoverBorderPostprocess(ModelElement item, BorderStyle borderStyle) {
        this.item = item;
        this.borderStyle = borderStyle;
    }

    @Override
    public void execute(OperationExecutionType executionType, List<EvcBaseOperation> executedOps) {
        // The item must be an AbstractStyledComponent. Only the corner radii are written; the
        // item's other border properties stay as they are.
        BorderStyle itemBorder = ((AbstractStyledComponent) item).getStyle().getBorderStyle();

        itemBorder.setTopLeftRadius(borderStyle.getTopLeftRadius());
        itemBorder.setTopRightRadius(borderStyle.getTopRightRadius());
        itemBorder.setBottomRightRadius(borderStyle.getBottomRightRadius());
        itemBorder.setBottomLeftRadius(borderStyle.getBottomLeftRadius());

        // The change event carries only the property name, with no old or new value.
        item.notifyChange(CssStyle.CssStylePropertyType.P_BORDER_STYLE.getName(),null,null);
    }

    @Override
    public String getName() {
        return "RECOVER_BORDER_" + item.getUuid();
    }
}
