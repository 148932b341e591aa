package com.synezo.evc.model.businessLogic;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * A condition rule of a screen (its "logic"), which a condition event case holds as its selected
 * value. Written from its callers in the parts (the event brush copy and the selected-value
 * operation of 012): a named element with an identifier and the condition it stands for.
 */
public class LogicRule extends ModelElement {
    private String id = generateUuid();
    private String name;
    private AbstractExpressionItem condition;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AbstractExpressionItem getCondition() {
        return condition;
    }

    public void setCondition(AbstractExpressionItem condition) {
        this.condition = condition;
    }
}
