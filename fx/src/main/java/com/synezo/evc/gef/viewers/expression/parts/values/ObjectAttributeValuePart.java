/*
 * Shows an expression value that refers to a data-master attribute as a round tile. The tile
 * carries the attribute name, a localized unit text, and a tooltip joining the owner's name and
 * the attribute name with a dot, such as "Customer.email".
 */
package com.synezo.evc.gef.viewers.expression.parts.values;

import com.synezo.evc.gef.messages.Messages;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.gef.viewers.expression.visuals.LabeledTileVisual;
import com.synezo.evc.gef.viewers.expression.visuals.RoundTileVisual;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;

public class ObjectAttributeValuePart extends ExpressionContentPart<LabeledTileVisual> {

    @Override
    protected LabeledTileVisual doCreateVisual() {
        RoundTileVisual visual = new RoundTileVisual();
        visual.setValueText(getContent().getAttribute().getName());
        visual.setUnitText(Messages.getMessage("ExpressionConstants.datamasterField"));
        visual.setTooltipText(getContent().getAttribute().getDataMaster().getName() + "." + getContent().getAttribute().getName());
        return visual;
    }

    /**
     * Narrows the inherited content so the visual code can reach the attribute directly; content
     * of another type makes this cast throw ClassCastException.
     */
    @Override
    public ObjectAttributeExpressionValue getContent() {
        return (ObjectAttributeExpressionValue) super.getContent();
    }
}
