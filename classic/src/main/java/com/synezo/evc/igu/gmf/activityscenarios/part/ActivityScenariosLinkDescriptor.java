package com.synezo.evc.igu.gmf.activityscenarios.part;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/**
 * @generated
 */
public class ActivityScenariosLinkDescriptor extends ActivityScenariosNodeDescriptor {

    /**
     * @generated
     */
    private EObject mySource;

    /**
     * @generated
     */
    private EObject myDestination;

    /**
     * @generated
     */
    private IAdaptable mySemanticAdapter;

    /**
     * @generated
     */
    private ActivityScenariosLinkDescriptor( EObject source, EObject destination, EObject modelElement, int visualID ) {
        super(modelElement, visualID);
        mySource = source;
        myDestination = destination;
    }

    /**
     * @generated
     */
    public ActivityScenariosLinkDescriptor( EObject source, EObject destination, final IElementType type, int visualID ) {
        this(source, destination, (EObject) null, visualID);
        mySemanticAdapter = new IAdaptable() {
            public Object getAdapter( Class adapter ) {
                return IElementType.class.equals(adapter) ? type : null;
            }
        };
    }

    /**
     * @generated
     */
    public ActivityScenariosLinkDescriptor( EObject source, EObject destination, EObject modelElement, final IElementType type, int visualID ) {
        this(source, destination, modelElement, visualID);

        mySemanticAdapter = new EObjectAdapter(modelElement) {
            public Object getAdapter( Class adapter ) {
                return IElementType.class.equals(adapter) ? type : super.getAdapter(adapter);
            }
        };

    }

    /**
     * @generated
     */
    public EObject getSource() {
        return mySource;
    }

    /**
     * @generated
     */
    public EObject getDestination() {
        return myDestination;
    }

    /**
     * @generated
     */
    public IAdaptable getSemanticAdapter() {
        return mySemanticAdapter;
    }
}
