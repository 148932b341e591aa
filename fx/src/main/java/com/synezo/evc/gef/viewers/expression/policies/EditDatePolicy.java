/*
 * Policy bound to an expression content part that wraps the part's content in a
 * ChangeDateOperation and returns it without executing it.
 */
package com.synezo.evc.gef.viewers.expression.policies;

import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.expressions.builder.ChangeDateOperation;

import javafx.scene.Parent;

import org.eclipse.gef.common.adapt.IAdaptable;

public class EditDatePolicy extends IAdaptable.Bound.Impl<ExpressionContentPart<? extends Parent>> {

    public static String POLICY_ID = "edit_date_policy";

    public Operation createEditDateCommand() {
        return new ChangeDateOperation(getAdaptable().getContent());
    }
}
