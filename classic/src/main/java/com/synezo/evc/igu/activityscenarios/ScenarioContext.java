/*
 * Context of a transition, made of an object string and an integer info type.
 */
package com.synezo.evc.igu.activityscenarios;

import org.eclipse.emf.ecore.EObject;

public interface ScenarioContext extends EObject {
	String getObject();

	void setObject(String value);

	int getInfoType();

	void setInfoType(int value);

} // ScenarioContext
