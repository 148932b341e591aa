package com.synezo.evc.model.events;

import com.synezo.evc.model.businessLogic.ModelVariable;

/**
 * Modelo de casistica que se basa en el cambio de valor de una variable.
 */
public class VariableCase extends EventCase {

    private ModelVariable variable;

    /**
     * Crea un nuevo caso para una variable específica.
     *
     * @param variable La variable que representa este caso
     */
    public VariableCase(ModelVariable variable) {
        // Always generates a new id.
        this(variable, true);
    }

    /**
     * Crea un nuevo caso para una variable específica.
     *
     * @param variable La variable que representa este caso
     * @param generateId Generará un nuevo id para este caso, false mantendrá el id
     */
    public VariableCase(ModelVariable variable, boolean generateId) {
        super(generateId);
        setVariable(variable);
    }

    /**
     * Obtiene la variable objetivo de este caso
     *
     * @return La variable para este caso
     */
    public ModelVariable getVariable() {
        return variable;
    }

    /**
     * Establece la variable objetivo para este caso
     *
     * @param variable La variable para este caso
     */
    public void setVariable(ModelVariable variable) {
        // The old variable stops being listened to whenever a value is set.
        if (this.variable != null) {
            this.variable.removeChangeListener(this);
        }
        this.variable = variable;
        if (variable != null) {
            // Listens for changes on the new variable.
            this.variable.addChangeListener(this);
        }
    }

    @Override
    public EventCase copy() {
        // false keeps the id. The copy listens to the same variable as the original.
        EventCase copy = new VariableCase(getVariable(), false);
        copy.setName(getName());
        copy.setCondition(getCondition());
        copy.setExpression(getExpression());
        for (EventBlock block : getBlocks()) {
            copy.addBlock(block.copy());
        }
        return copy;
    }
    
    @Override
    public EventCaseType getCaseType() {
        return EventCaseType.VARIABLE;
    }

    @Override
    public Object copyAsObject() {
        return copy();
    }

    @Override
    public BlockItem copyAsCase() {
        return copy();
    }

    /** The variable whose change the case follows (getVariable). */
    public ModelVariable a() {
        return getVariable();
    }

    /** Sets the variable whose change the case follows (setVariable). */
    public void a(ModelVariable variable) {
        setVariable(variable);
    }
}
