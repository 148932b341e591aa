package com.synezo.evc.igu.activityscenarios.impl;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosLiterals;
import com.synezo.evc.igu.activityscenarios.ScenarioContext;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Context</b></em>'.
 * <!-- end-user-doc -->
 * <p/>
 * </p>
 * <ul>
 *   <li>{@link com.synezo.evc.igu.activityscenarios.impl.ScenarioContextImpl#getObject <em>Object</em>}</li>
 *   <li>{@link com.synezo.evc.igu.activityscenarios.impl.ScenarioContextImpl#getInfoType <em>Info Type</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ScenarioContextImpl extends EObjectImpl implements
		ScenarioContext {
	/**
	 * The default value of the '{@link #getObject() <em>Object</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getObject()
	 * @generated
	 * @ordered
	 */
	protected static final String OBJECT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getObject() <em>Object</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getObject()
	 * @generated
	 * @ordered
	 */
	protected String object = OBJECT_EDEFAULT;

	/**
	 * The default value of the '{@link #getInfoType() <em>Info Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getInfoType()
	 * @generated
	 * @ordered
	 */
	protected static final int INFO_TYPE_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getInfoType() <em>Info Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getInfoType()
	 * @generated
	 * @ordered
	 */
	protected int infoType = INFO_TYPE_EDEFAULT;

	protected ScenarioContextImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ActivityScenariosLiterals.SCENARIO_CONTEXT_CLASS;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String newObject) {
		String oldObject = object;
		object = newObject;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldObject, object));
	}

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int newInfoType) {
		int oldInfoType = infoType;
		infoType = newInfoType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldInfoType, infoType));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getObject();
			case 1:
				return new Integer(getInfoType());
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setObject((String)newValue);
				return;
			case 1:
				setInfoType(((Integer)newValue).intValue());
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setObject(OBJECT_EDEFAULT);
				return;
			case 1:
				setInfoType(INFO_TYPE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return OBJECT_EDEFAULT == null ? object != null : !OBJECT_EDEFAULT.equals(object);
			case 1:
				return infoType != INFO_TYPE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (object: ");
		result.append(object);
		result.append(", infoType: ");
		result.append(infoType);
		result.append(')');
		return result.toString();
	}

} //ScenarioContextImpl
