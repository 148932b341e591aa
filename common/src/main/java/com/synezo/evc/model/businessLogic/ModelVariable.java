package com.synezo.evc.model.businessLogic;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.prototyper.api.ui.data.IVariable;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * The class used to represent Variables. ModelVariable(s) differ from
 * Expression Variables. An expression variable represents an instance of a
 * model variable.
 */
public class ModelVariable extends AbstractIdentifiedComponent implements
		GraphAware, IVariable, TeamworkItem, ProjectElement, ITeamworkUnit {

	/**
	 * Constants used for the ModelChange events of Variables.
	 */
	public static final String VARIABLE_CREATE_EVENT = "p_variable_create";
	public static final String VARIABLE_DELETE_EVENT = "p_variable_delete";
	public static final String VARIABLE_RENAME_EVENT = "p_variable_rename";
	public static final String VARIABLE_INITIAL_EVENT = "p_variable_initial";

	/**
	 * The name of the variable.
	 */
	private String name;

	/**
	 * The current value of the variable.
	 */
	private Object value;

	/**
	 * The initial value of the variable.
	 */
	private Object initialValue;

	/**
	 * All expression values that represent instances of this variable.
	 */
	private List<VariableExpressionValue> expressionValues = new ArrayList<VariableExpressionValue>();

	/**
	 * Event actions registered as listeners of this variable.
	 */
	protected List<EventAction> eventListeners = new ArrayList<EventAction>();

	/**
	 * Variable cases registered as listeners of this variable.
	 */
	protected List<VariableCase> changeListeners = new ArrayList<VariableCase>();

	private EVCProjectModel model;

	/**
	 * Both values start as an empty string, and each new instance gets a fresh uuid.
	 */
	public ModelVariable(String name, EVCProjectModel model) {
		this.name = name;
		this.model = model;
		this.initialValue = "";
		this.value = "";

		uuid = generateUuid();
	}

	/**
	 * @param name
	 * @param initialValue
	 * @param model
	 */
	public ModelVariable(String name, String initialValue,
			EVCProjectModel model) {
		this.name = name;
		this.initialValue = initialValue;
		this.value = initialValue;
		this.model = model;

		uuid = generateUuid();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		// A null name throws here. Listeners are notified only when the name really changes.
		if (!name.equals(getName())) {
			this.name = name;
			notifyChange(VARIABLE_RENAME_EVENT, null, null);
		}
	}

	/**
	 * Returns the current value of the Variable.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Sets the new value for this Variable.
	 * 
	 * @param value
	 *            new value for this Variable.
	 */
	public void setValue(Object value) {
		// No change event is sent, unlike a rename.
		this.value = value;
	}

	/**
	 * Returns the initial value of the Variable.
	 */
	public Object getInitialValue() {
		return initialValue;
	}

	/**
	 * Sets the initial value of the Variable.
	 */
	public void setInitialValue(Object initialValue) {
		this.initialValue = initialValue;
	}

	/**
	 * toLowerCase with no argument uses the default locale.
	 */
	public String getLowerCaseName() {
		return name.toLowerCase();
	}

	/** The name the editors' bean comparers sort by ("nameToLowerCase"). */
	public String getNameToLowerCase() {
		return getLowerCaseName();
	}

	@Override
	public String getId() {
		return null;
	}

	/**
	 * The copy gets a new uuid and shares this project. Listeners and expression values are not
	 * carried over.
	 */
	public ModelVariable duplicate() {
		ModelVariable duplicate = new ModelVariable(name, this.model);
		duplicate.initialValue = this.initialValue;
		duplicate.value = this.value;
		return duplicate;
	}

	/**
	 * Like duplicate, but the copy belongs to the given project.
	 */
	public ModelVariable duplicateFor(EVCProjectModel modelToDup) {
		ModelVariable duplicate = new ModelVariable(name, modelToDup);
		duplicate.initialValue = this.initialValue;
		duplicate.value = this.value;
		return duplicate;
	}

	/**
	 * Adding the same value twice has no effect; the list stays free of duplicates.
	 */
	public void addExpressionValue(VariableExpressionValue valueToAdd) {
		if (!expressionValues.contains(valueToAdd))
			expressionValues.add(valueToAdd);
	}

	@Override
	public EVCProjectModel getProject() {
		return this.model;
	}

	public void setModel(EVCProjectModel model) {
		this.model = model;
	}

	public List<VariableExpressionValue> getExpressionValues() {
		return expressionValues;
	}

	public void setExpressionValues(
			List<VariableExpressionValue> expressionValues) {
		this.expressionValues = expressionValues;
	}

	public void removeExpressionValue(VariableExpressionValue valueToRemove) {
		if (expressionValues.contains(valueToRemove))
			expressionValues.remove(valueToRemove);
	}

	public void addEventListener(EventAction listener) {
		if (!eventListeners.contains(listener))
			eventListeners.add(listener);
	}

	public void addChangeListener(VariableCase listener) {
		if (!changeListeners.contains(listener))
			changeListeners.add(listener);
	}

	public void removeEventListener(EventAction listener) {
		eventListeners.remove(listener);
	}

	public void removeChangeListener(VariableCase listener) {
		changeListeners.remove(listener);
	}

	public List<EventAction> getEventListeners() {
		return eventListeners;
	}

	public List<VariableCase> getChangeListeners() {
		return changeListeners;
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.VARIABLE;
	}

	@Override
	public String getDefaultName() {
		return "Variable";
	}

	@Override
	public String getLabel() {
		return getName();
	}

	@Override
	public String getDisplayName() {
		return getName();
	}

	public String getApiId() {
		return name;
	}

	public String getApiDefaultValue() {
		// Throws ClassCastException if the initial value is not a String; null passes through.
		return (String)initialValue;
	}

	@Override
	public String getKey() {
		return getUuid();
	}

	@Override
	public TeamworkUnitType getUnitType() {
		return TeamworkUnitType.VARIABLE;
	}

	/**
	 * The visited list stops a second visit through cyclic references. This variable is returned
	 * only when the opposite side also contains it.
	 */
	@Override
	public List<TeamworkItem> mergeChildren(List<TeamworkItem> oppositeChildren,
			List<TeamworkItem> visitedItems) {
		List<TeamworkItem> list = new ArrayList<TeamworkItem>();
		if (visitedItems.contains(this))
			return list;
		visitedItems.add(this);
		if (oppositeChildren.contains(this))
			list.add(this);
		return list;
	}

	@Override
	public String getGraphId() {
		return "";
	}

	@Override
	public Object getReferenced() {
		// Each reference yields a new copy with its own uuid, not this instance.
		return this.duplicate();
	}

	/** The given action no longer listens to this variable (removeEventListener). */
	@Override
	public void b(EventAction action) {
		removeEventListener(action);
	}

	@Override
	public String getTeamworkID() {
		return getKey();
	}

	/**
	 * The classic dependant units: the visited list stops repeated visits; this unit adds only
	 * itself, when listed in includeList, and has no further dependencies.
	 */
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
}
