package com.synezo.util.datamanage;

import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import org.eclipse.core.commands.ExecutionException;

/**
 * Static helpers of the operations over data components (components bound to a data master
 * field).
 */
public final class DataComponentUtils {

    private DataComponentUtils() {
    }

    /**
     * Binds the target to the data master field the source is bound to; elements that hold no
     * field binding are left as they are. Declares the ExecutionException its callers handle.
     */
    public static void copyBindings(ModelElement source, ModelElement target) throws ExecutionException {
        if (source instanceof AttributedComponent && target instanceof AttributedComponent) {
            ((AttributedComponent) target).setAttributeBinding(((AttributedComponent) source).getAttributeBinding());
        }
    }
}
