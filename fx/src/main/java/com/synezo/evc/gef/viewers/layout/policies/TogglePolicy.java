package com.synezo.evc.gef.viewers.layout.policies;

import com.synezo.evc.gef.policies.AbstractPolicy;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.widgets.modify.BooleanToggleModify;

import java.util.Collections;
import java.util.List;

/**
 * Toggles the boolean value of a clicked check box or radio button part.
 */
public class TogglePolicy extends AbstractPolicy {

    public static final String ROLE = "toggle_policy";

    @Override
    public Operation createHandler() {
        return new BooleanToggleModify(getAdaptable().getModel());
    }

    /**
     * The operations a click on the part runs: one toggle of its model's value.
     */
    public List<Operation> getOperations() {
        return Collections.singletonList(createHandler());
    }
}
