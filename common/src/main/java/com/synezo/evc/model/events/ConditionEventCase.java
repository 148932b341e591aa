package com.synezo.evc.model.events;

import com.synezo.evc.model.businessLogic.LogicRule;

/**
 * An event case whose value is a condition rule: the rule selected for it.
 */
public class ConditionEventCase extends EventCase {
    private LogicRule selectedValue;

    public ConditionEventCase() {
        super(true);
    }

    public LogicRule getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(LogicRule selectedValue) {
        this.selectedValue = selectedValue;
    }
}
