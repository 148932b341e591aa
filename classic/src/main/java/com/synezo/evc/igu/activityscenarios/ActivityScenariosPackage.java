/*
 * Interface for the EMF package that describes the scenario metamodel. It holds the namespace name
 * and URIs, the singleton built by the implementation's init, integer ids and counts for classes
 * and features, and accessors for each class and feature. The literal constants are read from
 * PACKAGE_INSTANCE, so this package is initialized before any of them.
 */
package com.synezo.evc.igu.activityscenarios;

import com.synezo.evc.igu.activityscenarios.impl.ActivityscenariosPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface ActivityScenariosPackage extends EPackage {
    String NS_NAME = "activityscenarios";
    /**
     * The namespace URI and the model namespace URI hold the same string.
     */
    String NS_URI = "com.synezo.evc.model.activityscenarios";
    String MODEL_NS_URI = "com.synezo.evc.model.activityscenarios";
    /**
     * Created when this interface is first loaded, by the implementation's init.
     */
    ActivityScenariosPackage PACKAGE_INSTANCE = ActivityscenariosPackageImpl.init();
    /**
     * Several of these ids share a value: the transition name and description ids are both 5.
     * A switch over these constants cannot list both of such a pair.
     */
    int ACTIVITY_SCENARIO_CLASS_ID = 0;
    int SCENARIO_NODE_CLASS_ID = 1;
    /**
     * Within ActivityScenario, the nodes id and the name id are both 1. Value 1 is also used by
     * the scenario node class, the node's scenario reference and the transition source.
     */
    int ACTIVITY_SCENARIO_NODES_ID = 1;
    int SCENARIO_NODE_NAME_ID = 4;
    int SCENARIO_TRANSITION_CLASS_ID = 2;
    int SCENARIO_TRANSITIONS_ID = 3;
    int ACTIVITY_SCENARIO_NAME_ID = 1;
    int SCENARIO_NODE_ACTION_ID_ID = 0;
    int SCENARIO_NODE_ACTIVITY_ID = 1;
    int SCENARIO_NODE_OUTGOING_ID = 2;
    int SCENARIO_NODE_INCOMING_ID = 3;
    /**
     * The node uuid id shares the value 5 with the transition name and description ids.
     */
    int SCENARIO_NODE_UUID_ID = 5;
    int SCENARIO_TRANSITION_NAME_ID = 5;
    int SCENARIO_TRANSITION_DESCRIPTION_ID = 5;
    int SCENARIO_TRANSITION_CONTEXT_ID = 2;
    int SCENARIO_TRANSITION_ACTIVITY_ID = 0;
    int SCENARIO_TRANSITION_SOURCE_ID = 1;
    int SCENARIO_TRANSITION_TARGET_ID = 2;
    int SCENARIO_ACTION_CLASS_ID = 3;
    int SCENARIO_PAGE_CLASS_ID = 4;
    int SCENARIO_NOTE_CLASS_ID = 5;
    int SCENARIO_DECISION_CLASS_ID = 6;
    /**
     * Three, matching the three ActivityScenario feature accessors declared below: nodes, name and
     * transitions.
     */
    int ACTIVITY_SCENARIO_FEATURE_COUNT = 3;
    int ACTIVITY_SCENARIO_OPERATION_COUNT = 0;
    int SCENARIO_NODE_OPERATION_COUNT = 1;
    int SCENARIO_NODE_FEATURE_COUNT = 2;
    int SCENARIO_TRANSITION_FEATURE_COUNT = 3;
    int SCENARIO_TRANSITION_OPERATION_COUNT = 4;
    int SCENARIO_ACTION_FEATURE_COUNT = 5;
    int SCENARIO_ACTION_OPERATION_COUNT = 4;
    int SCENARIO_PAGE_FEATURE_COUNT = 9;
    int SCENARIO_PAGE_OPERATION_COUNT = 0;
    int SCENARIO_NOTE_FEATURE_COUNT = 1;
    int SCENARIO_NOTE_OPERATION_COUNT = 2;
    int SCENARIO_DECISION_FEATURE_COUNT = 3;
    int SCENARIO_DECISION_OPERATION_COUNT = 4;
    int SCENARIO_CONTEXT_FEATURE_COUNT = 5;
    int SCENARIO_CONTEXT_OPERATION_COUNT = 5;
    int SCENARIO_CONTEXT_OBJECT_ID = 0;
    int SCENARIO_CONTEXT_INFO_TYPE_ID = 1;
    /**
     * The FEATURE constants number node and transition features apart from the ID constants. For
     * example, the node name is 4 as an id but 2 as a feature.
     */
    int SCENARIO_NODE_NAME_FEATURE = 2;
    int SCENARIO_NODE_ACTION_ID_FEATURE = 3;
    int SCENARIO_NODE_UUID_FEATURE = 4;
    int SCENARIO_NODE_ACTIVITY_SCENARIO_FEATURE = 5;
    int SCENARIO_NODE_OUTGOING_FEATURE = 6;
    int SCENARIO_NODE_INCOMING_FEATURE = 0;
    int SCENARIO_TRANSITION_NAME_FEATURE = 1;
    int SCENARIO_TRANSITION_DESCRIPTION_FEATURE = 2;

    /**
     * Each accessor returns the metamodel object that the matching constant in the literals
     * interface holds.
     */
    EClass getActivityScenario();

    EReference getActivityScenario_ScenarioNodes();

    EAttribute getActivityScenario_Name();

    EReference getActivityScenario_ScenarioTransitions();

    EClass getScenarioNode();

    EAttribute getScenarioNode_Name();

    EAttribute getScenarioNode_ActionId();

    EAttribute getScenarioNode_Uuid();

    EReference getScenarioNode_ActivityScenario();

    EReference getScenarioNode_OutgoingTransitions();

    EReference getScenarioNode_IncomingTransitions();

    EClass getScenarioTransition();

    EAttribute getScenarioTransition_Name();

    EAttribute getScenarioTransition_Description();

    EReference getScenarioTransition_Context();

    EReference getScenarioTransition_ActivityScenario();

    EReference getScenarioTransition_SourceNode();

    EReference getScenarioTransition_TargetNode();

    EClass getScenarioAction();

    EClass getScenarioPage();

    EClass getScenarioNote();

    EClass getScenarioDecision();

    EClass getScenarioContext();

    EAttribute getScenarioContext_Object();

    EAttribute getScenarioContext_InfoType();

    /**
     * Returns the factory that creates this package's model objects.
     */
    ActivityScenariosFactory getActivityscenariosFactory();
}
