package com.synezo.evc.igu.activityscenarios;

/** 
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Scenario Decision</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 * <li>{@link ScenarioDecision#getIncomingTransition <em>Incoming Transition</em>}</li>
 * </ul>
 *
 * @see com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage#getScenarioDecision()
 * @generated
 */
public interface ScenarioDecision extends ScenarioNode {

	/**
	 * Returns the value of the '<em><b>Incoming Transition</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Incoming Transition</em>' reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Incoming Transition</em>' reference.
	 * @model
	 * @generated
	 */
	public ScenarioTransition getIncomingTransition();

} // ScenarioDecision
