/*
 * Builds the operation that applies the viewer's currently held expression item to the part under
 * the drop, and decides which parts accept it. The target is unwrapped from placeholder and
 * add-argument wrappers to the model item it stands for. The root expression is taken from the
 * first row under the root part.
 */
package com.synezo.evc.gef.viewers.expression.policies;

import com.synezo.evc.gef.viewers.expression.ExpressionViewer;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionRowPart;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionRootPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.ArgumentsPart;
import com.synezo.evc.gef.viewers.expression.parts.models.PlaceholderItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.functions.FEmpty;
import com.synezo.evc.model.businessLogic.functions.IExpressionOperands;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.expressions.builder.ApplyExpressionValue;

import javafx.scene.Node;
import javafx.scene.Parent;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class ExpressionDropPolicy extends IAdaptable.Bound.Impl<ExpressionContentPart<? extends Parent>> {

    public Operation createCommand() {
        // The dropped item is whatever the viewer's selected expression holder currently holds,
        // not this part's content.
        AbstractExpressionItem droppedItem = ((ExpressionViewer) getAdaptable().getViewer())
                .getSelectedExpressionHolder().itemProperty().get();
        // the drop puts the held item where the target sits: the operation that reads TARGET and ROOT
        ApplyExpressionValue cmd = new ApplyExpressionValue(droppedItem);
        // The target is the model item the hovered part stands for, not the wrapper it shows.
        cmd.getSettings().put(
                ParameterKeyType.TARGET.name(), unwrapItem(getAdaptable().getContent()));
        // Requires the root part to be an ExpressionRootPart whose first child is an
        // ExpressionRowPart; otherwise the cast or get(0) throws.
        cmd.getSettings().put(
                ParameterKeyType.ROOT.name(), ((ExpressionRowPart)((ExpressionRootPart)getAdaptable().getRoot()).getChildrenUnmodifiable().get(0)).getContent());
        return cmd;
    }

    /**
     * A placeholder yields its wrapped item, an add-argument slot yields its parent function, and
     * any other content is returned unchanged.
     */
    private AbstractExpressionItem unwrapItem(AbstractExpressionItem content) {
        if (content instanceof PlaceholderItem)
            content = ((PlaceholderItem) content).getItem();
        else if (content instanceof ArgumentsPart.AddArgumentItem)
            content = ((ArgumentsPart.AddArgumentItem) content).getParent();
        return content;
    }

    /**
     * Lets callers test a dragged part directly by passing its content to isTargetAllowed.
     */
    public boolean isPartAllowed(IVisualPart part, IVisualPart hover) {
        return isTargetAllowed(((ExpressionContentPart)part).getContent(), hover);
    }

    public boolean isTargetAllowed(AbstractExpressionItem source, IVisualPart<? extends Node> targetPart) {
        AbstractExpressionItem target = ((ExpressionContentPart)targetPart).getContent();

        // Checks run in order and the first match wins: empty values and placeholders accept any
        // source, a value accepts only a value, and everything else is refused.
        if (target instanceof EmptyValue || target instanceof PlaceholderItem)
            return true;
        else if (target instanceof AbstractValue && source instanceof AbstractValue)
            return true;
        else if (target instanceof ArgumentsPart.AddArgumentItem) {
            ArgumentsPart.AddArgumentItem addArgument = (ArgumentsPart.AddArgumentItem) target;
            // The cast to Object lets the instanceof compile as in ExpressionValuePart. An
            // add-argument slot accepts only operand expressions, and only when its parent
            // function is FEmpty.
            if ((Object) addArgument.getParent() instanceof FEmpty && source instanceof IExpressionOperands) {
                return true;
            }
        }
        return false;
    }
}
