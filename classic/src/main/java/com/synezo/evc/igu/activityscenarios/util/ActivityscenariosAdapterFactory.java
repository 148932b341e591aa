package com.synezo.evc.igu.activityscenarios.util;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage;
import com.synezo.evc.igu.activityscenarios.ScenarioAction;
import com.synezo.evc.igu.activityscenarios.ScenarioContext;
import com.synezo.evc.igu.activityscenarios.ScenarioDecision;
import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.activityscenarios.ScenarioNote2;
import com.synezo.evc.igu.activityscenarios.ScenarioPage;
import com.synezo.evc.igu.activityscenarios.ScenarioTransition;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> The <b>Adapter Factory</b> for the model. It provides
 * an adapter <code>createXXX</code> method for each class of the model. <!--
 * end-user-doc -->
 * 
 * @see com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage
 * @generated
 */
public class ActivityscenariosAdapterFactory extends AdapterFactoryImpl {
	/**
	 * The cached model package. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected static ActivityScenariosPackage modelPackage;

	/**
	 * Creates an instance of the adapter factory. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public ActivityscenariosAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = ActivityScenariosPackage.PACKAGE_INSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object.
	 * <!-- begin-user-doc --> This implementation returns <code>true</code> if
	 * the object is either the model's package or is an instance object of the
	 * model. <!-- end-user-doc -->
	 * 
	 * @return whether this factory is applicable for the type of the object.
	 * @generated
	 */
	@Override
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			return ((EObject)object).eClass().getEPackage() == modelPackage;
		}
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected ActivityscenariosSwitch<Adapter> modelSwitch = new ActivityscenariosSwitch<Adapter>() {
		@Override
		public Adapter caseActivityScenario(ActivityScenario object) {
			return createActivityScenarioAdapter();
		}
		@Override
		public Adapter caseScenarioNode(ScenarioNode object) {
			return createScenarioNodeAdapter();
		}
		@Override
		public Adapter caseScenarioTransition(ScenarioTransition object) {
			return createScenarioTransitionAdapter();
		}
		@Override
		public Adapter caseScenarioAction(ScenarioAction object) {
			return createScenarioActionAdapter();
		}
		@Override
		public Adapter caseScenarioPage(ScenarioPage object) {
			return createScenarioPageAdapter();
		}
		@Override
		public Adapter caseScenarioDecision(ScenarioDecision object) {
			return createScenarioDecisionAdapter();
		}
		@Override
		public Adapter caseScenarioNote(ScenarioNote2 object) {
			return createScenarioNoteAdapter();
		}
		@Override
		public Adapter caseScenarioContext(ScenarioContext object) {
			return createScenarioContextAdapter();
		}
		@Override
		public Adapter defaultCase(EObject object) {
			return createEObjectAdapter();
		}
	};

	/**
	 * Creates an adapter for the <code>target</code>. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @param target
	 *            the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 * @generated
	 */
	@Override
	public Adapter createAdapter(Notifier target) {
		return modelSwitch.doSwitch((EObject)target);
	}


	/**
	 * Creates a new adapter for an object of class '{@link com.synezo.evc.igu.activityscenarios.ActivityScenario <em>Activity Scenario</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.synezo.evc.igu.activityscenarios.ActivityScenario
	 * @generated
	 */
	public Adapter createActivityScenarioAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.synezo.evc.igu.activityscenarios.ScenarioNode <em>Scenario Node</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.synezo.evc.igu.activityscenarios.ScenarioNode
	 * @generated
	 */
	public Adapter createScenarioNodeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.synezo.evc.igu.activityscenarios.ScenarioTransition <em>Scenario Transition</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.synezo.evc.igu.activityscenarios.ScenarioTransition
	 * @generated
	 */
	public Adapter createScenarioTransitionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.synezo.evc.igu.activityscenarios.ScenarioAction <em>Scenario Action</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.synezo.evc.igu.activityscenarios.ScenarioAction
	 * @generated
	 */
	public Adapter createScenarioActionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.synezo.evc.igu.activityscenarios.ScenarioPage <em>Scenario Page</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.synezo.evc.igu.activityscenarios.ScenarioPage
	 * @generated
	 */
	public Adapter createScenarioPageAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.synezo.evc.igu.activityscenarios.ScenarioDecision <em>Scenario Decision</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.synezo.evc.igu.activityscenarios.ScenarioDecision
	 * @generated
	 */
	public Adapter createScenarioDecisionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.synezo.evc.igu.activityscenarios.ScenarioNote2 <em>Scenario Note</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.synezo.evc.igu.activityscenarios.ScenarioNote2
	 * @generated
	 */
	public Adapter createScenarioNoteAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.synezo.evc.igu.activityscenarios.ScenarioContext <em>Scenario Context</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.synezo.evc.igu.activityscenarios.ScenarioContext
	 * @generated
	 */
	public Adapter createScenarioContextAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for the default case.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @generated
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}

} //ActivityscenariosAdapterFactory
