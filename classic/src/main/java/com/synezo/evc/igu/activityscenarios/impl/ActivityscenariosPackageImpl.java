/*
 * Builds and holds the Ecore metadata for the activity scenarios model: one EClass per model type,
 * with its structural features, supertypes and one operation. Setup runs in a fixed order through
 * init. createPackageContents makes the classes and their features by id,
 * initializePackageContents fills in names, types, bounds, opposites and flags, and freeze marks
 * the result as final. The typed accessors read the cached EClass fields or pick a feature by its
 * position in a class's feature list, so they only return useful values after
 * createPackageContents has run. The classifier ids used here are the ones the factory switches
 * on.
 */
package com.synezo.evc.igu.activityscenarios.impl;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosFactory;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage;
import com.synezo.evc.igu.activityscenarios.ScenarioAction2;
import com.synezo.evc.igu.activityscenarios.ScenarioContext;
import com.synezo.evc.igu.activityscenarios.ScenarioDecision2;
import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.activityscenarios.ScenarioNote2;
import com.synezo.evc.igu.activityscenarios.ScenarioPage;
import com.synezo.evc.igu.activityscenarios.ScenarioTransition;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * An implementation of the model <b>Package</b>.
 */
public class ActivityscenariosPackageImpl extends EPackageImpl implements ActivityScenariosPackage {
    /**
     * Each EClass field stays null until createPackageContents assigns it.
     */
    private EClass activityScenarioEClass = null;

    private EClass scenarioNodeEClass = null;

    private EClass scenarioTransitionEClass = null;

    private EClass scenarioActionEClass = null;

    private EClass scenarioPageEClass = null;

    private EClass scenarioDecisionEClass = null;

    private EClass scenarioNoteEClass = null;

    private EClass scenarioContextEClass = null;

    /**
     * Creates an instance of the model <b>Package</b> for its namespace URI.
     * <p>
     * Note: the correct way to create the package is via the static factory
     * method {@link #init init()}, which also performs initialization of the
     * package, or returns the registered package, if one already exists.
     * 
     * @see #init()
     */
    private ActivityscenariosPackageImpl() {
        // Binds this package to its namespace URI and to the factory instance exposed through the
        // factory interface.
        super("com.synezo.evc.model.activityscenarios", ActivityScenariosFactory.INSTANCE);
    }

    /**
     * Because this flag is static, init builds the package at most once per class loader.
     * isCreated and isInitialized guard the two setup steps of each instance.
     */
    private static boolean isInited = false;

    private boolean isCreated = false;

    private boolean isInitialized = false;

    public static ActivityScenariosPackage init() {
        // After the first run, init answers from the global registry by namespace URI instead of
        // building the package again.
        if (isInited) {
            return (ActivityScenariosPackage) EPackage.Registry.INSTANCE.getEPackage("com.synezo.evc.model.activityscenarios");
        }

        // Obtain or create package
        ActivityscenariosPackageImpl theActivityscenariosPackage = (ActivityscenariosPackageImpl) (EPackage.Registry.INSTANCE
                .getEPackage("com.synezo.evc.model.activityscenarios") instanceof ActivityscenariosPackageImpl
                        ? EPackage.Registry.INSTANCE.getEPackage("com.synezo.evc.model.activityscenarios")
                        : new ActivityscenariosPackageImpl());

        // The flag is set before the contents are built, so a call to init made during creation
        // takes the early return instead of starting a second build.
        isInited = true;

        // Create package meta-data objects
        theActivityscenariosPackage.createPackageContents();

        // Initialize created meta-data
        theActivityscenariosPackage.initializePackageContents();

        // Mark meta-data to indicate it can't be changed
        theActivityscenariosPackage.freeze();

        return theActivityscenariosPackage;
    }

    @Override
    public EClass getActivityScenario() {
        return activityScenarioEClass;
    }

    @Override
    public EReference getActivityScenario_ScenarioNodes() {
        // Indices follow the order in which createPackageContents adds features to the class:
        // scenarioNodes at 0, name at 1 and scenarioTransitions at 2. Calling this before that
        // method has run fails on the null class field.
        return (EReference) activityScenarioEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getActivityScenario_Name() {
        return (EAttribute) activityScenarioEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EReference getActivityScenario_ScenarioTransitions() {
        return (EReference) activityScenarioEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EClass getScenarioNode() {
        return scenarioNodeEClass;
    }

    @Override
    public EAttribute getScenarioNode_Name() {
        return (EAttribute) scenarioNodeEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getScenarioNode_ActionId() {
        // The index is the creation position, not the accessor order. actionId is the fifth
        // feature created for ScenarioNode, so it sits at 4, even though its accessor comes before
        // those for the references at 1 to 3.
        return (EAttribute) scenarioNodeEClass.getEStructuralFeatures().get(4);
    }

    @Override
    public EAttribute getScenarioNode_Uuid() {
        return (EAttribute) scenarioNodeEClass.getEStructuralFeatures().get(5);
    }

    @Override
    public EReference getScenarioNode_ActivityScenario() {
        return (EReference) scenarioNodeEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EReference getScenarioNode_OutgoingTransitions() {
        return (EReference) scenarioNodeEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EReference getScenarioNode_IncomingTransitions() {
        return (EReference) scenarioNodeEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EClass getScenarioTransition() {
        return scenarioTransitionEClass;
    }

    @Override
    public EAttribute getScenarioTransition_Name() {
        return (EAttribute) scenarioTransitionEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getScenarioTransition_Description() {
        return (EAttribute) scenarioTransitionEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EReference getScenarioTransition_Context() {
        // ScenarioTransition features follow their creation calls: name 0, description 1, context
        // 2, activityScenario 3, sourceNode 4 and targetNode 5.
        return (EReference) scenarioTransitionEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EReference getScenarioTransition_ActivityScenario() {
        return (EReference) scenarioTransitionEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EReference getScenarioTransition_SourceNode() {
        return (EReference) scenarioTransitionEClass.getEStructuralFeatures().get(4);
    }

    @Override
    public EReference getScenarioTransition_TargetNode() {
        return (EReference) scenarioTransitionEClass.getEStructuralFeatures().get(5);
    }

    /**
     * The action, page, note and decision classes add no features of their own. They get
     * ScenarioNode's features through the supertype link set in initializePackageContents.
     */
    @Override
    public EClass getScenarioAction() {
        return scenarioActionEClass;
    }

    @Override
    public EClass getScenarioPage() {
        return scenarioPageEClass;
    }

    @Override
    public EClass getScenarioNote() {
        return scenarioNoteEClass;
    }

    @Override
    public EClass getScenarioDecision() {
        return scenarioDecisionEClass;
    }

    @Override
    public EClass getScenarioContext() {
        return scenarioContextEClass;
    }

    @Override
    public EAttribute getScenarioContext_Object() {
        // ScenarioContext has two attributes: object at 0 and infoType at 1.
        return (EAttribute) scenarioContextEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getScenarioContext_InfoType() {
        return (EAttribute) scenarioContextEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public ActivityScenariosFactory getActivityscenariosFactory() {
        // Returns the factory passed to the constructor, seen through the typed interface.
        return (ActivityScenariosFactory) getEFactoryInstance();
    }

    public void createPackageContents() {
        // This guard makes the method idempotent, so repeated calls leave the existing classes in
        // place.
        if (isCreated) {
            return;
        }
        isCreated = true;

        // Create classes and their features
        activityScenarioEClass = createEClass(0);
        // Each createEReference or createEAttribute call appends a feature to the class. The ids
        // here run from 0 in creation order, so they equal the list positions the accessors read.
        createEReference(activityScenarioEClass, 0);
        createEAttribute(activityScenarioEClass, 1);
        createEReference(activityScenarioEClass, 2);

        // ScenarioNode gets name at 0, three references at 1 to 3, and then actionId and uuid at 4
        // and 5.
        scenarioNodeEClass = createEClass(1);
        createEAttribute(scenarioNodeEClass, 0);
        createEReference(scenarioNodeEClass, 1);
        createEReference(scenarioNodeEClass, 2);
        createEReference(scenarioNodeEClass, 3);
        createEAttribute(scenarioNodeEClass, 4);
        createEAttribute(scenarioNodeEClass, 5);

        scenarioTransitionEClass = createEClass(2);
        createEAttribute(scenarioTransitionEClass, 0);
        createEAttribute(scenarioTransitionEClass, 1);
        createEReference(scenarioTransitionEClass, 2);
        createEReference(scenarioTransitionEClass, 3);
        createEReference(scenarioTransitionEClass, 4);
        createEReference(scenarioTransitionEClass, 5);

        scenarioActionEClass = createEClass(3);

        scenarioPageEClass = createEClass(4);

        // Classes are created with explicit classifier ids. The note class therefore keeps id 9
        // even though it is created before the decision class with id 5, and the factory's create
        // switch relies on these ids.
        scenarioNoteEClass = createEClass(9);

        scenarioDecisionEClass = createEClass(5);

        // ScenarioContext is not a ScenarioNode subtype and gets its own two attributes.
        scenarioContextEClass = createEClass(6);
        createEAttribute(scenarioContextEClass, 0);
        createEAttribute(scenarioContextEClass, 1);
    }

    public void initializePackageContents() {
        // Same idempotence guard as in createPackageContents. This method must run after that one,
        // because every accessor it calls reads classes and features that method made.
        if (isInitialized) {
            return;
        }
        isInitialized = true;

        // Initialize package
        setName("activityscenarios");
        // Prefix and namespace URI are the same string, the one that init and the factory use for
        // registry lookups.
        setNsPrefix("com.synezo.evc.model.activityscenarios");
        setNsURI("com.synezo.evc.model.activityscenarios");

        // Add supertypes to classes
        scenarioActionEClass.getESuperTypes().add(this.getScenarioNode());
        // Action, page, decision and note all take ScenarioNode as supertype, so each inherits its
        // name, its ids and its transition references. Context has no supertype.
        scenarioPageEClass.getESuperTypes().add(this.getScenarioNode());
        scenarioDecisionEClass.getESuperTypes().add(this.getScenarioNode());
        scenarioNoteEClass.getESuperTypes().add(this.getScenarioNode());

        // Initialize classes and features; add operations and parameters
        initEClass(activityScenarioEClass, ActivityScenario.class, "ActivityScenario", !IS_ABSTRACT, !IS_INTERFACE,
                IS_GENERATED_INSTANCE_CLASS);
        // The containment list of nodes is composite and takes the node's activityScenario
        // reference as its opposite. Bounds 0 and -1 allow any number of nodes.
        initEReference(getActivityScenario_ScenarioNodes(), this.getScenarioNode(), this.getScenarioNode_ActivityScenario(),
                "scenarioNodes", null, 0, -1, ActivityScenario.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
                !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getActivityScenario_Name(), ecorePackage.getEString(), "name", null, 0, 1, ActivityScenario.class, !IS_TRANSIENT,
                !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // Transitions have the same shape: a composite list whose opposite is each transition's
        // activityScenario reference.
        initEReference(getActivityScenario_ScenarioTransitions(), this.getScenarioTransition(),
                this.getScenarioTransition_ActivityScenario(), "scenarioTransitions", null, 0, -1, ActivityScenario.class, !IS_TRANSIENT,
                !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        // ScenarioNode is abstract, which is why the factory has no case for classifier id 1.
        initEClass(scenarioNodeEClass, ScenarioNode.class, "ScenarioNode", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getScenarioNode_Name(), ecorePackage.getEString(), "name", null, 0, 1, ScenarioNode.class, !IS_TRANSIENT,
                !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // Bounds 1 and 1 make the container reference required for every node.
        initEReference(getScenarioNode_ActivityScenario(), this.getActivityScenario(), this.getActivityScenario_ScenarioNodes(),
                "activityScenario", null, 1, 1, ScenarioNode.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE,
                !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // The outgoing and incoming lists are not composite. A transition is owned by the scenario
        // and only referenced by its two nodes, with sourceNode and targetNode as the opposite
        // ends.
        initEReference(getScenarioNode_OutgoingTransitions(), this.getScenarioTransition(), this.getScenarioTransition_SourceNode(),
                "outgoingTransitions", null, 0, -1, ScenarioNode.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE,
                IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEReference(getScenarioNode_IncomingTransitions(), this.getScenarioTransition(), this.getScenarioTransition_TargetNode(),
                "incomingTransitions", null, 0, -1, ScenarioNode.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE,
                IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getScenarioNode_ActionId(), ecorePackage.getEString(), "actionId", null, 0, 1, ScenarioNode.class, !IS_TRANSIENT,
                !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getScenarioNode_Uuid(), ecorePackage.getEString(), "uuid", null, 0, 1, ScenarioNode.class, !IS_TRANSIENT,
                !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(scenarioTransitionEClass, ScenarioTransition.class, "ScenarioTransition", !IS_ABSTRACT, !IS_INTERFACE,
                IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getScenarioTransition_Name(), ecorePackage.getEString(), "name", null, 0, 1, ScenarioTransition.class,
                !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // The default value "" here is the metadata default for a transition's description, unlike
        // the null defaults of the other string attributes.
        initEAttribute(getScenarioTransition_Description(), ecorePackage.getEString(), "description", "", 0, 1, ScenarioTransition.class,
                !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // Context is a one-way optional reference with no opposite, so a ScenarioContext holds no
        // link back to the transitions that point at it.
        initEReference(getScenarioTransition_Context(), this.getScenarioContext(), null, "context", null, 0, 1, ScenarioTransition.class,
                !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
                IS_ORDERED);
        initEReference(getScenarioTransition_ActivityScenario(), this.getActivityScenario(),
                this.getActivityScenario_ScenarioTransitions(), "activityScenario", null, 1, 1, ScenarioTransition.class, !IS_TRANSIENT,
                !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // Source and target are each required with bounds 1 and 1. Each is declared as the
        // opposite of the node's outgoing or incoming list, so the two ends form one bidirectional
        // link.
        initEReference(getScenarioTransition_SourceNode(), this.getScenarioNode(), this.getScenarioNode_OutgoingTransitions(),
                "sourceNode", null, 1, 1, ScenarioTransition.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE,
                IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEReference(getScenarioTransition_TargetNode(), this.getScenarioNode(), this.getScenarioNode_IncomingTransitions(),
                "targetNode", null, 1, 1, ScenarioTransition.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE,
                IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(scenarioActionEClass, ScenarioAction2.class, "ScenarioAction", !IS_ABSTRACT, !IS_INTERFACE,
                IS_GENERATED_INSTANCE_CLASS);

        initEClass(scenarioPageEClass, ScenarioPage.class, "ScenarioPage", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

        initEClass(scenarioNoteEClass, ScenarioNote2.class, "ScenarioNote", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

        initEClass(scenarioDecisionEClass, ScenarioDecision2.class, "ScenarioDecision", !IS_ABSTRACT, !IS_INTERFACE,
                IS_GENERATED_INSTANCE_CLASS);

        // Declares the operation getIncomingTransition on the decision class with a required,
        // single ScenarioTransition result; only the signature is declared here.
        addEOperation(scenarioDecisionEClass, this.getScenarioTransition(), "getIncomingTransition", 1, 1, IS_UNIQUE,
                IS_ORDERED);

        initEClass(scenarioContextEClass, ScenarioContext.class, "ScenarioContext", !IS_ABSTRACT, !IS_INTERFACE,
                IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getScenarioContext_Object(), ecorePackage.getEString(), "object", null, 0, 1, ScenarioContext.class, !IS_TRANSIENT,
                !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // infoType is the only int-typed attribute in the model; every other attribute is a
        // string.
        initEAttribute(getScenarioContext_InfoType(), ecorePackage.getEInt(), "infoType", null, 0, 1, ScenarioContext.class, !IS_TRANSIENT,
                !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        // Create resource
        createResource("com.synezo.evc.model.activityscenarios");
    }

} // ActivityscenariosPackageImpl
