/*
 * Decides whether a dragged expression part may be dropped on a hovered one, and builds the move
 * operation for an accepted drop. isDropAllowed rejects empty values, needs a value target that
 * differs from the source, and walks the hovered part's parents so a part cannot land inside
 * itself. setTarget must come before createConnectCommand, since the command stores whatever
 * target the field holds then.
 */
package com.synezo.evc.gef.viewers.expression.policies;

import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.gef.viewers.expression.parts.FunctionExpressionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.ArgumentsPart;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.expressions.builder.ExpressionMoveOperation;

import javafx.scene.Parent;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class ExpressionConnectPolicy extends IAdaptable.Bound.Impl<ExpressionContentPart<? extends Parent>> {

    /**
     * Stays null until setTarget is called; a null target is put into the settings as is.
     */
    private AbstractExpressionItem target;

    public Operation createConnectCommand() {
        AbstractExpressionItem source = getAdaptable().getContent();
        // An add-argument slot stands for the function that owns it, so the move acts on that
        // function.
        if (source instanceof ArgumentsPart.AddArgumentItem) {
            source = ((ArgumentsPart.AddArgumentItem)source).getParent();
        }
        // an item already in the expression trades places with the target: the operation that reads TARGET alone
        ExpressionMoveOperation cmd = new ExpressionMoveOperation(source);
        cmd.getSettings().put(
                ParameterKeyType.TARGET.name(), target);
        return cmd;
    }

    public void setTarget(AbstractExpressionItem target) {
        this.target = target;
    }

    /**
     * A function expression part is swapped for its parent before the checks. Both parts must be
     * ExpressionContentPart, or the casts below throw ClassCastException.
     */
    public boolean isDropAllowed(IVisualPart source, IVisualPart hover_target) {
        if (source instanceof FunctionExpressionPart)
            source = ((FunctionExpressionPart) source).getParent();

        AbstractExpressionItem src_item = ((ExpressionContentPart)source).getContent();
        AbstractExpressionItem trg_item = ((ExpressionContentPart)hover_target).getContent();

        if (src_item instanceof EmptyValue)
            return false;
        else if (src_item instanceof AbstractExpressionItem && trg_item instanceof AbstractValue && !src_item.equals(trg_item)) {
            // For example, dragging part A onto its child B climbs from B to A, finds A, and
            // refuses the drop.
            if (isAcyclicPath(hover_target, source))
                return true;
        }
        return false;
    }

    // True when source is not the hovered part nor one of its ancestors
    private boolean isAcyclicPath(IVisualPart hover_parent, IVisualPart source) {
        if (hover_parent == null || source.equals(hover_parent))
            return false;
        // Climbs one parent per call and returns true only after passing the root without meeting
        // the source.
        if (hover_parent.getParent() != null)
            return isAcyclicPath(hover_parent.getParent(), source);
        return true;
    }
}
