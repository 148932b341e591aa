/*
 * Binds a model component to a business-object attribute. The default a(ObjectAttribute) overload
 * only forwards to setAttributeBinding, so both names bind in exactly the same way.
 */
package com.synezo.evc.model.actions.interfaces;

import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;

public interface AttributedComponent extends ModelNode, ActionComponent {
    ObjectAttribute getAttributeBinding();

    void setAttributeBinding(ObjectAttribute oa);

    ObjectAttributeType getAttributeType();

    void resetAttribute();

    void clearAttribute();

    /** Binds the component to the given attribute (setAttributeBinding). */
    default void a(ObjectAttribute oa) {
        setAttributeBinding(oa);
    }
}
