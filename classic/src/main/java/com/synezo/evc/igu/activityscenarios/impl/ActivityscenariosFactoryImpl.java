/*
 * Creates the model objects of the activity scenarios package. init returns the factory already
 * registered for the package namespace URI in the global EMF registry, and builds a new one only
 * when none is registered or the lookup throws. create maps an EClass's classifier id to the
 * matching typed creation method, and each typed method returns a new instance of its
 * implementation class.
 */
package com.synezo.evc.igu.activityscenarios.impl;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosFactory;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage;
import com.synezo.evc.igu.activityscenarios.ScenarioAction2;
import com.synezo.evc.igu.activityscenarios.ScenarioContext;
import com.synezo.evc.igu.activityscenarios.ScenarioDecision2;
import com.synezo.evc.igu.activityscenarios.ScenarioNote2;
import com.synezo.evc.igu.activityscenarios.ScenarioPage;
import com.synezo.evc.igu.activityscenarios.ScenarioTransition;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class ActivityscenariosFactoryImpl extends EFactoryImpl implements ActivityScenariosFactory {
    /**
     * Creates the default factory implementation.
     */
    public static ActivityScenariosFactory init() {
        try {
            // The lookup uses the namespace URI. Any exception, including a ClassCastException
            // when the registered factory is of another type, is logged, and the code then falls
            // through to a fresh instance.
            ActivityScenariosFactory theActivityscenariosFactory = (ActivityScenariosFactory) EPackage.Registry.INSTANCE
                    .getEFactory("com.synezo.evc.model.activityscenarios");
            if (theActivityscenariosFactory != null) {
                return theActivityscenariosFactory;
            }
        } catch (Exception exception) {
            EcorePlugin.INSTANCE.log(exception);
        }
        return new ActivityscenariosFactoryImpl();
    }

    /**
     * Creates an instance of the factory.
     */
    public ActivityscenariosFactoryImpl() {
        super();
    }

    @Override
    public EObject create(EClass eClass) {
        // These classifier ids match those the package passes to createEClass: 0 scenario, 2
        // transition, 3 action, 4 page, 5 decision, 6 context and 9 note. Id 1 is the abstract
        // ScenarioNode class, so it falls to the exception along with any other id.
        switch (eClass.getClassifierID()) {
            case 0:
                return createActivityScenario();
            case 2:
                return createScenarioTransition();
            case 3:
                return createScenarioAction();
            case 4:
                return createScenarioPage();
            case 5:
                return createScenarioDecision();
            case 6:
                return createScenarioContext();
            case 9:
                return createScenarioNote();
            default:
                throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
    }

    @Override
    public ActivityScenario createActivityScenario() {
        return new ActivityScenarioImpl();
    }

    @Override
    public ScenarioTransition createScenarioTransition() {
        return new ScenarioTransitionImpl();
    }

    @Override
    public ScenarioAction2 createScenarioAction() {
        return new ScenarioActionImpl();
    }

    @Override
    public ScenarioPage createScenarioPage() {
        return new ScenarioPageImpl();
    }

    @Override
    public ScenarioDecision2 createScenarioDecision() {
        return new ScenarioDecisionImpl();
    }

    @Override
    public ScenarioNote2 createScenarioNote() {
        return new ScenarioNoteImpl();
    }

    @Override
    public ScenarioContext createScenarioContext() {
        return new ScenarioContextImpl();
    }

    @Override
    public ActivityScenariosPackage getActivityscenariosPackage() {
        // getEPackage returns the package this factory is attached to, cast here to the typed
        // interface.
        return (ActivityScenariosPackage) getEPackage();
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static ActivityScenariosPackage getPackage() {
        // Returns the static package instance, not the package this factory is attached to.
        return ActivityScenariosPackage.PACKAGE_INSTANCE;
    }

} // ActivityscenariosFactoryImpl
