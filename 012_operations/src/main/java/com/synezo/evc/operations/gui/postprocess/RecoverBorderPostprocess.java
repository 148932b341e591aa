package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

/**
 * Copies a stored border back onto an item, on every execution type.
 */
public class RecoverBorderPostprocess implements Operation {

    private ModelElement item;
    private BorderStyle borderStyle;

    /**
     * The given style is only read; its four values are copied, not the object itself.
     */
    public RecoverBorderPostprocess(ModelElement item, BorderStyle borderStyle) {
        this.item = item;
        this.borderStyle = borderStyle;
    }

    @Override
    public void execute(OperationExecutionType executionType, List<EvcBaseOperation> executedOps) {
        // The item's own BorderStyle is changed in place rather than replaced.
        BorderStyle itemBorder = item.getStyle().getBorderStyle();

        itemBorder.setTop(borderStyle.getTop());
        itemBorder.setRight(borderStyle.getRight());
        itemBorder.setBottom(borderStyle.getBottom());
        itemBorder.setLeft(borderStyle.getLeft());

        // Only the border-style property is announced, not the whole style.
        item.notifyChange(CssStyle.CssStylePropertyType.P_BORDER_STYLE.getName(),null,null);
    }

    @Override
    public String getName() {
        return "RECOVER_BORDER_" + item.getUuid();
    }
}
