package com.synezo.evc.gef.viewers.layout.policies.drop;

import com.synezo.evc.gef.policies.ModelPolicy;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.libraries.CssStyleWidget;
import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.libraries.BackgroundImageOperation;
import com.synezo.evc.operations.libraries.StyleColorOperation;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Drop of a library style widget: a library colour goes to the colour styles of the element it is
 * dropped on, a library image to its background (or its image, for an image widget).
 */
public class DropPolicies extends ModelPolicy {

    public DropPolicies(BaseWidget widget) {
        super(widget);
    }

    /**
     * Whether the library widget can be applied to the element: a colour or an image to a styled
     * element. A text style has no drop.
     */
    public static boolean canDrop(ModelElement target, StyledWidget widget) {
        return target instanceof AbstractStyledComponent
                && (widget instanceof ColorWidget || widget instanceof CssStyleWidget);
    }

    @Override
    public boolean isValidTarget(ModelElement pElement) {
        return canDrop(pElement, (StyledWidget) getDraggedElement());
    }

    @Override
    public Operation createHandler() {
        EvcBaseOperation operation;
        if (getDraggedElement() instanceof ColorWidget) {
            operation = new StyleColorOperation(getElement());
        } else if (getDraggedElement() instanceof CssStyleWidget) {
            operation = new BackgroundImageOperation(getElement());
        } else {
            return null;
        }
        operation.getSettings().put(ParameterKeyType.SOURCE.name(), getDraggedElement());
        return operation;
    }
}
