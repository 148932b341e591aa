/*
 * Navigation into a scenario that keeps itself listed among that scenario's navigation events.
 * setScenario, attach and detach add or remove that registration, the same way link navigations
 * track their screen. copy reuses the same scenario, and accepts admits only Scenario elements.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.event.action.IScenarioNavigation;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.siteXmlDef.model.ModelElement;

public class ScenarioNavigation extends NavigationEvent implements IScenarioNavigation {

	private Scenario scenario;
	
	public ScenarioNavigation(Scenario scenario, NavigationEventType navigationType){
		super(navigationType);
		this.setScenario(scenario);
		this.navigationType = navigationType;
	}
	
	@Override
	public boolean isSameAs(EventAction eventAction){
		if(! (eventAction instanceof ScenarioNavigation)){
			return false;
		}
		// Matches on scenario equality only, ignoring navigation type.
		return java.util.Objects.equals(((ScenarioNavigation)eventAction).getScenario(), this.scenario);
	}

	@Override
	public EventAction copy() {
		return new ScenarioNavigation(this.scenario, this.navigationType);
	}

	@Override
	public boolean accepts(ModelElement modelComponent) {
		return (modelComponent instanceof Scenario);
	}
	
	@Override
	public void attach(){
		// Re-adds itself to the scenario after the base attach, reversing detach.
		super.attach();
		if (this.scenario != null) this.scenario.addNavigationEvent(this);
	}
	
	/** Sets the scenario the navigation goes to (setScenario). */
	public void a(Scenario scenario) {
		setScenario(scenario);
	}

	@Override
	public void detach(){
		super.detach();
		if (this.scenario != null) this.scenario.removeNavigationEvent(this);
	}

	@Override
	public EventActionType getActionType() {
	
		return EventActionType.NAVIGATE_SCENARIO;
	}

	public Scenario getScenario() {
		return scenario;
	}

	/**
	 * Moves the registration from the old scenario to the new one; null clears it without
	 * registering anywhere.
	 */
	public void setScenario(Scenario scenario) {
		if (this.scenario != null) this.scenario.removeNavigationEvent(this);
		this.scenario = scenario;
		if (this.scenario != null) this.scenario.addNavigationEvent(this);
	}

	public Scenario getNavigatedScenario() {
		return this.scenario;
	}

	/**
	 * The Scenario itself is returned as the API scenario, by way of getNavigatedScenario.
	 */
	public IScenario getApiScenario() {
		return this.getNavigatedScenario();
	}

	/** The scenario navigated to (getScenario). */
	public Scenario a() {
		return getScenario();
	}
}
