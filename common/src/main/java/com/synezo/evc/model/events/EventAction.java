package com.synezo.evc.model.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.IAction;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

/**
 * An {@link EventElement} is a part of an {@link Event}.
 * Every action could have {@link AbstractExpressionItem}.
 */
public abstract class EventAction extends EventElement implements IAction {
	/**
	 * Every instance, including clones, gets a fresh random UUID. setUuid is the only way to keep
	 * an identity across copies.
	 */
	private String uuid = getNewUUID();

	/**
	 * Generates a new UUID on every call.
	 * @return (String) New UUID generated
	 */
	public static String getNewUUID() {
		UUID u1 = new UUID(4242, 0);

		/* Generate a random UUID */
		u1 = UUID.randomUUID();
		// A random version 4 UUID in canonical 36-character form.
		return u1.toString();
	}

	/**
	 * Retrieves the UUID of the event action.
	 * @return (String)
	 */
	public String getUuid(){
		return uuid;
	}

	/**
	 * Sets the UUID for the event action.
	 * @param uuid (String)
	 */
	public void setUuid(String uuid){
		this.uuid = uuid;
	}

	@Override
	public void removeReferences() {
		// Detaches this action from its item's list of target actions; items of other types are
		// left alone. restoreReferences mirrors this.
		if (this.getItem() != null) {
			if (getItem() instanceof ModelVariable)
				((ModelVariable) this.getItem()).removeEventListener(this);
			else if ((Object) getItem() instanceof BusinessObject)
				((BusinessObject) (Object) this.getItem()).removeListener(this);
			else if (this.getItem() instanceof GraphicalLook){
				((GraphicalLook) this.getItem()).removeTargetEventAction(this);
			}
		}
	}

	@Override
	public void restoreReferences() {
		if (this.getItem() != null) {
			if (getItem() instanceof ModelVariable)
				((ModelVariable) this.getItem()).addEventListener(this);
			else if ((Object) getItem() instanceof BusinessObject)
				((BusinessObject) (Object) this.getItem()).addListener(this);
			else if (this.getItem() instanceof GraphicalLook){
				((GraphicalLook) this.getItem()).addTargetEventAction(this);
			}
		}
	}

	public Event getEvent(){
		// Climbs through nested cases, each sitting in a block of an outer case, until a top-level
		// case is reached. Returns null if any link is detached.
		EventCase parentCase = null;
		if (this.getParentCaseBlock() != null){
			parentCase = this.getParentCaseBlock().getParentCase();
		}
		// isNestedCase guarantees a parent block here, so the step up cannot dereference a null
		// block.
		while(parentCase!=null && parentCase.isNestedCase()){
			parentCase = parentCase.getParentCaseBlock().getParentCase();
		}
		return (parentCase!=null)? parentCase.getParentEvent():null;
	}

	/**
	 * Method for getting the expressions in the event action.
	 * The diferent action types may override this method to
	 * add their own expessions to the list that is returned.
	 * @return List<AbstractExpressionItem>
	 */
	public List<AbstractExpressionItem> getExpressions(){
		List<AbstractExpressionItem> exps = new Vector<AbstractExpressionItem>(); // Actions that override this method have their own implementation
		return exps;
	}

	/**
	 * The elements this action acts on; none unless the action names its own targets.
	 */
	public List<ModelElement> getTargets(){
		return new Vector<ModelElement>();
	}

	/**
	 * Retrieves the position of the current
	 * eventAction into its parent {@link EventCaseBlock}
	 * @return (int) Position inside {@link EventCaseBlock}
	 */
	public int getPositionIntoBlock() {
		// Throws NullPointerException when the action is not in a block.
		return this.getParentCaseBlock().getActionPosition(this);
	}

	/**
	 * Gets the item that is affected by this action
	 * @return (AbstractModel) The item affected by the action
	 */
	public AbstractModel getItem() {
		// The newer actions name their elements through getTargets and have no single item.
		return null;
	}

	/**
	 * Sets an item to be affected by this action
	 * @param item (AbstractModel)
	 */
	public void setItem(AbstractModel item) {
		// The newer actions take their elements through setTargets; they keep no single item.
	}

	/**
	 * Compare two actions, to see if both are the same action to do
	 * to the same item
	 * @param act {@link EventAction} to compare to this
	 * @return (boolean) True if both are the same action; false in other case
	 */
	public boolean equals(EventAction act) {
		return isSameAs(act);
	}

	/**
	 * verifies that a model is compatible to receive a specific
	 * EventAction.
	 * @param model {@link AbstractModel}
	 * @return (boolean)
	 */
	public boolean compatibleType(AbstractModel model) {
		return false;
	}

	/**
	 * Returns the {@link EventActionType} according to the
	 * type of the current event.
	 * @return {@link EventActionType}
	 */
	public EventActionType getType() {
		return getActionType();
	}

	/*
	 * The newer form of an action (the actions that stand in an EventBlock). An action overrides
	 * either the older member or the newer one of each pair below (getType/getActionType,
	 * equals/isSameAs, getClone/copy); each of the pair answers through the other.
	 */
	private EventExecutionType executionType = EventExecutionType.SERIAL;
	private long delay = 0;

	public EventActionType getActionType() {
		return getType();
	}

	public EventActionType getEventActionType() {
		return getActionType();
	}

	/**
	 * Compares two actions: the same action done to the same elements.
	 */
	public boolean isSameAs(EventAction other) {
		return equals(other);
	}

	@Override
	public EventAction copy() {
		return (EventAction) getClone();
	}

	@Override
	public EventElement getClone() {
		return copy();
	}

	/**
	 * Whether the element can be a target of this action.
	 */
	public boolean accepts(ModelElement element) {
		return false;
	}

	public boolean acceptsTarget(ModelElement element) {
		return accepts(element);
	}

	public void setTargets(List<ModelElement> targets) {
		// Only the targeted actions keep targets.
	}

	/** The action's targets (getTargets). */
	public List<ModelElement> h() {
		return getTargets();
	}

	/** Sets the action's targets (setTargets). */
	public void a(List<ModelElement> targets) {
		setTargets(targets);
	}

	/**
	 * Puts a detached action back into the block it was detached from.
	 */
	public void attach() {
		reinsert();
	}

	/**
	 * Takes the action out of its block for good.
	 */
	public void dispose() {
		if (getParentCaseBlock() != null) {
			destroy();
		} else {
			super.remove();
		}
	}

	public EventTypeCases getEventTypeCases() {
		if (getBlock() == null || getBlock().getEventCase() == null) return null;
		return getBlock().getEventCase().getEventTypeCases();
	}

	public EventTypeCases getParentEvent() {
		return getEventTypeCases();
	}

	public EventExecutionType getExecutionType() {
		return executionType;
	}

	public void setExecutionType(EventExecutionType executionType) {
		this.executionType = executionType;
	}

	/**
	 * The time the action waits before it runs, in milliseconds.
	 */
	public Long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public EventExecutionType getApiActionExecutionType() {
		return getExecutionType();
	}

	public Long getApiExecutionDelay() {
		return getDelay();
	}

	/**
	 * The single target of an older action; none by default.
	 */
	public ITarget getApiTarget() {
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T extends ITarget> List<T> getApiTargets() {
		List<T> targets = new ArrayList<T>();
		if (getApiTarget() != null) targets.add((T) getApiTarget());
		return targets;
	}

	/**
	 * Applies the styles the action holds to its targets; an action that holds none does nothing.
	 */
	public void activateStyles() {
	}

	public void deactivateStyles() {
	}

	/**
	 * The event (the cases of one event type) that holds this action.
	 */
	public EventTypeCases getCase() {
		return getEventTypeCases();
	}

	/** The elements the action works on: its targets. */
	public List<ModelElement> getItems() {
		return getTargets();
	}

	public void delete() {
		dispose();
	}

	/*
	 * The filter of an action and its options, which a rebuilt or replacing action takes over from
	 * the action it replaces; they are kept as given.
	 */
	private Object filter;
	private Object filterOptions;

	public Object getFilter() {
		return filter;
	}

	public void setFilter(Object filter) {
		this.filter = filter;
	}

	public Object getFilterOptions() {
		return filterOptions;
	}

	public void setFilterOptions(Object filterOptions) {
		this.filterOptions = filterOptions;
	}

	/**
	 * Hooks an action runs after the operation that created its case is undone or redone (the
	 * case's removal and restore already move the action's references); nothing to do here.
	 */
	public void onUndo() {
	}

	public void onRedo() {
	}

	/** The elements this action acts on (getTargets), in the element type the caller reads. */
	@SuppressWarnings("unchecked")
	public <T extends ModelElement> List<T> g() {
		return (List<T>) (List<?>) getTargets();
	}

	/** The kind of this action (getActionType). */
	public EventActionType i() {
		return getActionType();
	}
}
