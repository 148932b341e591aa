package com.synezo.evc.igu.activityscenarios;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;

/**
 * Defines literals for the meta objects of the activity scenarios package:
 * each class and each feature of each class.
 * @see com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage
 */
public interface ActivityScenariosLiterals {

    /**
     * The meta object literal for the '<em>Activity Scenario</em>' class.
     */
    EClass ACTIVITY_SCENARIO_CLASS = ActivityScenariosPackage.PACKAGE_INSTANCE.getActivityScenario();

    /**
     * The meta object literal for the '<em><b>Scenario Nodes</b></em>' reference feature.
     */
    EReference ACTIVITY_SCENARIO_NODES = ActivityScenariosPackage.PACKAGE_INSTANCE.getActivityScenario_ScenarioNodes();

    /**
     * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
     */
    EAttribute ACTIVITY_SCENARIO_NAME = ActivityScenariosPackage.PACKAGE_INSTANCE.getActivityScenario_Name();

    /**
     * The meta object literal for the '<em><b>Scenario Transitions</b></em>' reference feature.
     */
    EReference ACTIVITY_SCENARIO_TRANSITIONS = ActivityScenariosPackage.PACKAGE_INSTANCE.getActivityScenario_ScenarioTransitions();

    /**
     * The meta object literal for the '<em>Scenario Node</em>' class.
     */
    EClass SCENARIO_NODE_CLASS = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioNode();

    /**
     * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
     */
    EAttribute SCENARIO_NODE_NAME = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioNode_Name();

    /**
     * The meta object literal for the '<em><b>Activity Scenario</b></em>' reference feature.
     */
    EReference SCENARIO_NODE_ACTIVITY_SCENARIO = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioNode_ActivityScenario();

    /**
     * The meta object literal for the '<em><b>Outgoing Transitions</b></em>' reference feature.
     */
    EReference SCENARIO_NODE_OUTGOING = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioNode_OutgoingTransitions();

    /**
     * The meta object literal for the '<em><b>Incoming Transitions</b></em>' reference feature.
     */
    EReference SCENARIO_NODE_INCOMING = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioNode_IncomingTransitions();

    /**
     * The meta object literal for the '<em><b>Action Id</b></em>' attribute feature.
     */
    EAttribute SCENARIO_NODE_ACTION_ID = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioNode_ActionId();

    /**
     * The meta object literal for the '<em>Scenario Transition</em>' class.
     */
    EClass SCENARIO_TRANSITION_CLASS = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioTransition();

    /**
     * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
     */
    EAttribute SCENARIO_TRANSITION_NAME = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioTransition_Name();

    /**
     * The meta object literal for the '<em><b>Description</b></em>' attribute feature.
     */
    EAttribute SCENARIO_TRANSITION_DESCRIPTION = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioTransition_Description();

    /**
     * The meta object literal for the '<em><b>Context</b></em>' reference feature.
     */
    EReference SCENARIO_TRANSITION_CONTEXT = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioTransition_Context();

    /**
     * The meta object literal for the '<em><b>Activity Scenario</b></em>' reference feature.
     */
    EReference SCENARIO_TRANSITION_ACTIVITY_SCENARIO = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioTransition_ActivityScenario();

    /**
     * The meta object literal for the '<em><b>Source Node</b></em>' reference feature.
     */
    EReference SCENARIO_TRANSITION_SOURCE = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioTransition_SourceNode();

    /**
     * The meta object literal for the '<em><b>Target Node</b></em>' reference feature.
     */
    EReference SCENARIO_TRANSITION_TARGET = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioTransition_TargetNode();

    /**
     * The meta object literal for the '<em>Scenario Action</em>' class.
     */
    EClass SCENARIO_ACTION_CLASS = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioAction();

    /**
     * The meta object literal for the '<em>Scenario Page</em>' class.
     */
    EClass SCENARIO_PAGE_CLASS = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioPage();

    /**
     * The meta object literal for the '<em>Scenario Note</em>' class.
     */
    EClass SCENARIO_NOTE_CLASS = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioNote();

    /**
     * The meta object literal for the '<em>Scenario Decision</em>' class.
     */
    EClass SCENARIO_DECISION_CLASS = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioDecision();

    /**
     * The meta object literal for the '<em>Scenario Context</em>' class.
     */
    EClass SCENARIO_CONTEXT_CLASS = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioContext();

    /**
     * The meta object literal for the '<em><b>Object</b></em>' attribute feature.
     */
    EAttribute SCENARIO_CONTEXT_OBJECT = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioContext_Object();

    /**
     * The meta object literal for the '<em><b>Info Type</b></em>' attribute feature.
     */
    EAttribute SCENARIO_CONTEXT_INFO_TYPE = ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioContext_InfoType();

}
