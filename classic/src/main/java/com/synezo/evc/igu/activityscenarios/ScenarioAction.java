package com.synezo.evc.igu.activityscenarios;

/** 
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Scenario Action</b></em>'.
 * <!-- end-user-doc -->
 *
 * 
 * @see com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage#getScenarioAction()
 * @generated
 */
public interface ScenarioAction extends ScenarioNode {

} // ScenarioAction
