package com.synezo.evc.model.businessLogic;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.prototyper.api.ui.data.IVariable;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;

import java.util.ArrayList;
import java.util.List;

/**
 *  Data Bean of a variable. The variable have a value that can be changed in preview(play) time.
 * 
 *  The value is the value of the variable in preview (play) time. 
 *  The defautValue is the value of the variable for each instance of the preview
 *
 * @see GlobalVariablesManager
 */
public class Variable extends ModelVariable implements GraphAware, IVariable, ITeamworkUnit {

    /**
     * Property names fired by GlobalVariablesManager and by rename.
     */
    public static final String P_VARIABLE_CREATE = "p_variable_create";
    public static final String P_VARIABLE_DELETE = "p_variable_delete";
    public static final String P_VARIABLE_RENAME = "p_variable_rename";
    public static final String P_VARIABLE_INITIAL = "p_variable_initial";
    public static final String P_VARIABLE_FOCUS_LOCATION = "p_variable_focus";
    public static final String P_VARIABLE_SELECTED = "p_variable_selected";

    private String name;
    private Object value;
    private Object defaultValue;
    private List<VariableExpressionValue> expressionItems = new ArrayList<VariableExpressionValue>();
    protected List<EventAction> targetEventActions = new ArrayList<EventAction>();
    private EVCProjectModel project;

    /**
     * Variable constructor.
     *
     * @param name the variable name
     * @param project the project associated with the variable
     */
    public Variable(String name, EVCProjectModel project) {
        super(name, project);
        // Each new variable gets a fresh UUID, so two variables with the same name still have
        // distinct ids.
        this.uuid = getNewUUID();
        this.name = name;
        this.project = project;
        this.defaultValue = "";
        this.value = "";
        this.uuid = getNewUUID();
    }

    /**
     * Variable constructor.
     *
     * @param name the variable name.
     * @param value the variable value.
     * @param project T he project associated with the variable.
     */
    public Variable(String name, String value, EVCProjectModel project) {
        super(name, value, project);
        this.uuid = getNewUUID();
        this.name = name;
        this.defaultValue = value;
        this.value = value;
        this.project = project;
        this.uuid = getNewUUID();
    }

    /**
     * Return the variable name
     *
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Set the variable Name
     *
     * @param name the name
     */
    public void setName(String name) {
        // The manager keys variables by name, so the entry is moved from the old key to the new
        // one. It is done without create or delete events, and only a rename event fires. The
        // project must be set and must have a manager, and the new name must not be null.
        if (!name.equals(getName())) {
            this.project.getGlobalVariablesManager().removeVariable(this, false);
            this.name = name;
            this.project.getGlobalVariablesManager().addVariable(this, false);
            firePropertyChange(P_VARIABLE_RENAME, null, null);
        }
    }

    /**
     * return the value of the variable in preview (play) time.
     *
     * @return the value
     */
    public Object getValue() {
        return value;
    }

    /**
     *  Set the value of the variable in preview (play) time.
     *
     * @param value the variable value
     */
    public void setValue(final Object value) {
        this.value = value;
    }

    /**
     *  Return the default value of the variable.
     *
     * @return the default value
     */
    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     *  Set the default value of the variable
     *
     * @param defaultValue the value
     */
    public void setDefaultValue(final Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Return the variable name in lower case 
     * @return the lower case name
     */
    public String getNameToLowerCase() {
        return name.toLowerCase();
    }

    public String getId() {
        return null;
    }

    /**
     * Return a copy of the variable with the same project and a new id.
     *
     * @return the variable copy
     */
    public Variable getClone() {
        // The clone gets a new UUID from the constructor. Expression items and target event
        // actions are not carried over.
        Variable clone = new Variable(this.name, project);
        clone.defaultValue = this.defaultValue;
        clone.value = this.value;
        return clone;
    }

    /**
     * Return a clone of the variable, associated with the given project.
     *
     *
     * @param project the project associated with the variable
     * @return the variable copy
     */
    public Variable getClone(EVCProjectModel project) {
        Variable clone = new Variable(this.name, project);
        clone.defaultValue = this.defaultValue;
        clone.value = this.value;
        return clone;
    }

    /**
     * Add a varoable Expression value.
     *
     *
     * @param variableExpressionValue the VariableExpressionValue to add
     */
    public void addExpressionItem(VariableExpressionValue variableExpressionValue) {
        // Duplicates, as judged by equals, are ignored.
        if (!expressionItems.contains(variableExpressionValue)) {
            expressionItems.add(variableExpressionValue);
        }
    }

    /**
     * Get the project.
     *
     *
     * @return the project
     */
    public EVCProjectModel getProject() {
        return this.project;
    }

    /**
     * Set the project.
     *
     *
     * @param project the project to set
     */
    public void setProject(EVCProjectModel project) {
        this.project = project;
    }

    /**
     * Return a list of the expression items.
     *
     * @return the expression items
     */
    public List<VariableExpressionValue> getListExpressionItems() {
        return expressionItems;
    }

    /**
     * Set the variable expression value list.
     *
     *
     * @param expressionEvents a list of Expressions values to set
     */
    public void setExpressionItems(List<VariableExpressionValue> expressionEvents) {
        // The given list is stored as is, not copied, so later changes to it show up here.
        this.expressionItems = expressionEvents;
    }

    /**
     * Remove an expression item.
     *
     *
     * @param vev the expression VariableExpressionValue to remove
     */
    public void removeExpressionItem(VariableExpressionValue vev) {
        if (this.expressionItems.contains(vev)) {
            this.expressionItems.remove(vev);
        }
    }

    public void addTargetEventAction(EventAction eventAction) {
        targetEventActions.add(eventAction);
    }

    public void removeTargetEventAction(EventAction eventAction) {
        targetEventActions.remove(eventAction);
    }

    public List<EventAction> getTargetEventActions() {
        return targetEventActions;
    }

    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.VARIABLE;
    }

    public String getBaseId() {
        return "Variable";
    }

    public String getUserId() {
        return getName();
    }

    public String getApiId() {
        return this.name;
    }

    /**
     * The default value must be a String here, otherwise the cast throws ClassCastException.
     */
    public String getApiDefaultValue() {
        return (String) this.defaultValue;
    }

    public String getTeamworkID() {
        return getUuid();
    }

    @Override
    public TeamworkUnitType getUnitType() {
        return TeamworkUnitType.VARIABLE;
    }

    @Override
    public List<ITeamworkUnit> getDependantUnits(List<ITeamworkUnit> includeList, List<ITeamworkUnit> visitedList) {
        List<ITeamworkUnit> listDependencies = new ArrayList<ITeamworkUnit>();
        if (visitedList.contains(this)) {
            return listDependencies;
        }

        visitedList.add(this);

        if (includeList.contains(this)) {
            listDependencies.add(this);
        }
        return listDependencies;
    }

	@Override
	public String getLastDate() {
		return "";
	}

	@Override
	public String getGraphId() {
		return "";
	}

    /* ModelVariable's accessors over this variable's own state. */

    @Override
    public Object getInitialValue() {
        return getDefaultValue();
    }

    @Override
    public void setInitialValue(Object initialValue) {
        setDefaultValue(initialValue);
    }

    @Override
    public String getLowerCaseName() {
        return getNameToLowerCase();
    }

    @Override
    public void addExpressionValue(VariableExpressionValue valueToAdd) {
        addExpressionItem(valueToAdd);
    }

    @Override
    public List<VariableExpressionValue> getExpressionValues() {
        return getListExpressionItems();
    }

    @Override
    public void removeExpressionValue(VariableExpressionValue valueToRemove) {
        removeExpressionItem(valueToRemove);
    }

    @Override
    public void addEventListener(EventAction listener) {
        addTargetEventAction(listener);
    }

    @Override
    public void removeEventListener(EventAction listener) {
        removeTargetEventAction(listener);
    }

    @Override
    public List<EventAction> getEventListeners() {
        return getTargetEventActions();
    }
}
