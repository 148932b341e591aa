package com.synezo.evc.model.businessLogic.values;

import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;

public class VariableExpressionValue extends AbstractValue {

    /** Referred variable object */
    private ModelVariable variable;
    
    /**
     * Placeholder made by remove() and kept so restore() can swap this expression back in. It
     * stays null until remove() has run.
     */
    private EmptyValue empty;

    /**
     * Constructor
     *
     * @param parent
     * @param variable
     */
    public VariableExpressionValue(AbstractFunction parent, ModelVariable variable) {
        this.variable = variable;
        valueType = null;
        this.node = parent;
    }

    /**
     * @return the variable
     */
    public ModelVariable getVariable() {
        return variable;
    }

    @Override
    public Object evaluate(BusinessObjectInstance boi) {
        // The instance argument is ignored. The result is whatever the variable holds at call
        // time.
        return variable.getValue();
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public AbstractValue getClone() {
        // The clone shares the same parent and variable but is not added to the variable's
        // expression list. Only addExpressionReferences or addVariableReference do that.
        return new VariableExpressionValue(getParent(), variable);
    }

    /**
     * Detaches the expression from the space where it is being used
     */
    public void removeVariableReference() {
        variable.removeExpressionValue(this);
    }

    /**
     * Attaches the expression to the space where it is being used
     */
    public void addVariableReference() {
        variable.getExpressionValues().add(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.synezo.evc.model.businessLogic.AbstractValue#addExpressionReferences()
     */
    @Override
    public void addExpressionReferences() {
        variable.addExpressionValue(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.synezo.evc.model.businessLogic.AbstractValue#removeExpressionReferences
     * ()
     */
    @Override
    public void removeExpressionReferences() {
        variable.removeExpressionValue(this);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.synezo.evc.model.businessLogic.AbstractValue#remove
     * ()	
     */
    @Override
    public void remove() {
	// Order matters: the variable drops this expression first, then a new EmptyValue takes its
	// place in the parent function. With no parent, it takes its place in the case block condition
	// when the origin type is "_condition", otherwise in the action value.
	removeExpressionReferences();
	empty = new EmptyValue(getParent());
	if (getParent() != null) {
		getParent().replaceParameters (this, empty);
	} else {
		if (getEventName().equals(CONDITION_EVENT)) {
			getSource().setCondition(empty);
		} else {
			getBinding().setExpression(empty);
		}
	}
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.synezo.evc.model.businessLogic.AbstractValue#restore
     * ()	
     */
    @Override
    public void restore() {
	addExpressionReferences();
	// Undoes remove() step for step. The parent, case block or action gets this expression back in
	// place of the stored placeholder.
	if (getParent() != null) {
		getParent().replaceParameters (empty, this);
	} else {
		if (getEventName().equals(CONDITION_EVENT)) {
			getSource().setCondition(this);
		} else {
			getBinding().setExpression(this);
		}
	}
    }
    
    @Override
	public ValueType getValueType() {
		return ValueType.VARIABLE_EXPRESSION_VALUE;
	}
    
	@Override
	public String getDescription() {
		return variable.getUserId();
	}

    /**
     * @param variable the variable to set
     */
    public void setVariable (ModelVariable variable) {
        this.variable = variable;
    }

    /** The variable under the name the newer callers use. */
    public ModelVariable getModelVariable() {
        return variable;
    }

    /** The variable the value reads (getVariable). */
    public ModelVariable a() {
        return getVariable();
    }
}
