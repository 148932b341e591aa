package com.synezo.evc.igu.gmf.activityscenarios.part;

import org.eclipse.emf.ecore.EObject;

/**
 * @generated
 */
public class ActivityScenariosNodeDescriptor {

    /**
     * @generated
     */
    private EObject myModelElement;

    /**
     * @generated
     */
    private int myVisualID;

    /**
     * @generated
     */
    private String myType;

    /**
     * @generated
     */
    public ActivityScenariosNodeDescriptor( EObject modelElement, int visualID ) {
        myModelElement = modelElement;
        myVisualID = visualID;
    }

    /**
     * @generated
     */
    public EObject getModelElement() {
        return myModelElement;
    }

    /**
     * @generated
     */
    public int getVisualID() {
        return myVisualID;
    }

    /**
     * @generated
     */
    public String getType() {
        if (myType == null) {
            myType = ActivityScenariosVisualIDRegistry.getType(getVisualID());
        }
        return myType;
    }
}
