package com.synezo.evc.gef.viewers.layout.policies;

import com.synezo.evc.gef.policies.AbstractPolicy;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.model.actions.InputDateType;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.widgets.modify.DateModifyOperation;
import com.synezo.evc.operations.widgets.modify.DateTimeFullModifyOperation;
import com.synezo.evc.operations.widgets.modify.TimeModifyOperation;

/**
 * Supplies the operation that edits the value of a clicked date, time or date and time input; the
 * host asks the user for the new value.
 */
public class EditDatePolicy extends AbstractPolicy {

    public static final String ROLE = "edit_date_policy";

    @Override
    public Operation createHandler() {
        InputDate input = (InputDate) getAdaptable().getModel();
        if (InputDateType.TIME.equals(input.getDateType())) {
            return new TimeModifyOperation(input);
        } else if (InputDateType.DATETIME.equals(input.getDateType())) {
            return new DateTimeFullModifyOperation(input);
        }
        return new DateModifyOperation(input);
    }
}
