/*
 * Checks an expression tree and reports, in a new PropertyBag, what needs fixing next. It takes
 * the expression and condition flag from the EXPRESSION and IS_CONDITION settings, or from the
 * ROOT holder when no expression is given. If an incomplete item is found, the bag holds that
 * item, the types its slot accepts under TEXT, and its result type under TYPE. Otherwise, for a
 * condition, the bag may hold the root and an error key under NAME. An empty bag means there is
 * nothing to report.
 */
package com.synezo.evc.operations.expressions.builder;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.ExpressionItemHolder;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;

import java.util.ArrayList;
import java.util.List;

public class ExpressionTypeResolver {

    public PropertyBag checkExpression(SharedPropertyBag args) {

        PropertyBag settings = new PropertyBag();
        AbstractExpressionItem rootexpression = args.getTyped(AbstractExpressionItem.class, ParameterKeyType.EXPRESSION.name());
        Boolean isCondition = args.getTyped(Boolean.class, ParameterKeyType.IS_CONDITION.name());
        if (rootexpression == null) {
            rootexpression = args.getTyped(ExpressionItemHolder.class, ParameterKeyType.ROOT.name()).getExpressionItem();
            isCondition = args.getTyped(ExpressionItemHolder.class, ParameterKeyType.ROOT.name()).isCondition();
        }
        // Any incomplete item found here is reported before, and instead of, the condition checks.
        final AbstractExpressionItem filledExpression = rootexpression.findIncompleteItem(false);
        if (filledExpression != null) {
            List<Class> classes = new ArrayList<>();
            // The parent's needed type for this argument position wins. Failing that, all accepted
            // types are offered minus the item's own result type, and only the first occurrence of
            // that type is removed.
            final Class<?> returnType = filledExpression.getParent().getNeededType(filledExpression.getParent().getParameterIndex(filledExpression));

            if (returnType != null) {
                classes.add(returnType);
            } else {
                classes.addAll(filledExpression.getParent().getAcceptedTypes(filledExpression.getParent().getParameterIndex(filledExpression)));
                final int indexof = classes.indexOf(filledExpression.getResultType());
                if (indexof != -1) {
                    classes.remove(indexof);
                }
            }
            
            // Integer and Float count as one numeric choice: whichever comes first is kept and the
            // other is dropped. For example, [Integer, String, Float] becomes [Integer, String].
            List<Class<?>> cls = new ArrayList<>();
            for (Class<?> c : classes) {
                if ((c.equals(Integer.class) && cls.contains(Float.class))
                    || (c.equals(Float.class) && cls.contains(Integer.class))) {
                    continue;
                }
                cls.add(c);
            }
            
            settings.put(ParameterKeyType.EXPRESSION.name(), filledExpression);
            settings.put(ParameterKeyType.TEXT.name(), cls);
            settings.put(ParameterKeyType.TYPE.name(), filledExpression.getResultType());
        } else {
            // For a condition, an empty root is reported as EXPRESSION_EMPTY.
            if (isCondition && rootexpression instanceof EmptyValue) {
                settings.put(ParameterKeyType.EXPRESSION.name(), rootexpression);
                settings.put(ParameterKeyType.NAME.name(), ErrorKeyType.EXPRESSION_EMPTY.name());
            } else if (isCondition && rootexpression.getResultType() != null) {
                if ((isCondition && !rootexpression.getResultType().equals(Boolean.class))
                        && (!isCondition || !rootexpression.getResultType().equals(String.class) || !(rootexpression instanceof ExpressionConstantText))) {
                    settings.put(ParameterKeyType.EXPRESSION.name(), rootexpression);
                    settings.put(ParameterKeyType.NAME.name(), ErrorKeyType.EXPRESSION_NEEDS_RETURN_BOOLEAN.name());
                }
            }
        }
        return settings;
    }

}
