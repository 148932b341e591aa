package com.synezo.evc.igu.gmf.activityscenarios.sheet;

import com.synezo.evc.igu.gmf.activityscenarios.navigator.ActivityScenariosNavigatorGroup;
import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Image;

/**
 * Labels come from the plugin's item provider adapter factory with no decorator; selections, edit
 * parts and views are first reduced to their semantic element.
 */
public class ActivityScenariosSheetLabelProvider
	extends DecoratingLabelProvider
	{

		/**
		 * Constructor for ActivityScenariosSheetLabelProvider.
		 */
		public ActivityScenariosSheetLabelProvider()
		{
			super(new AdapterFactoryLabelProvider(EVCPlugin.getInstance().getItemProvidersAdapterFactory()),
					null);
		}


	    /* (non-Javadoc)
	     * @see org.eclipse.jface.viewers.BaseLabelProvider#getText(java.lang.Object)
	     */
	    @Override
	    public String getText(Object element)
	    {
	        Object unwrapped = unwrap(element);
	        // Navigator groups are labelled with their own group name instead of an item provider
	        // text.
	        if (unwrapped instanceof ActivityScenariosNavigatorGroup)
	        {
	            return ((ActivityScenariosNavigatorGroup) unwrapped).getGroupName();
	        }
	        return super.getText(unwrapped);
	    }

	    /* (non-Javadoc)
	     * @see org.eclipse.jface.viewers.BaseLabelProvider#getImage(java.lang.Object)
	     */
	    @Override
	    public Image getImage(Object element)
	    {
	        return super.getImage(unwrap(element));
	    }


	    /**
	     * Unwraps an IStructuredSelection.First to get the element inside it. Elements passed should be
	     * either semantic or a view.
	     *
	     * @param object the object to unwrap.
	     * @return the semantic element if object is a semantic extendable element, else the view or the
	     * passed object.
	     */
	    private Object unwrap(Object object) {

	        if (object instanceof IStructuredSelection) {
	            // Only the first element of a structured selection is labelled; an empty selection
	            // gives null here.
	            return unwrap(((IStructuredSelection) object).getFirstElement());
	        }
	        else if (object instanceof EditPart) {
	            return unwrapEditPart((EditPart) object);
	        }
	        else if (object instanceof IAdaptable) {
	            View view = ((IAdaptable) object).getAdapter(View.class);
	            if (view != null) {
	                return unwrapView(view);
	            }
	        }
	            // Objects that are not selections, edit parts or adaptable to a View are labelled
	            // directly.
	            return object;
	    }
	    /**
	     *
	     * Unwraps an editpart.
	     *
	     * @param editPart the edit part
	     * @return the semantic element if it exists, else the model of the provided edit part
	     */
	    private Object unwrapEditPart(final EditPart editPart) {
	        if (editPart.getModel() instanceof View) {
	            return unwrapView(((View) editPart.getModel()));
	        }
	        return editPart.getModel();

	    }


	    private Object unwrapView(final View view) {
	        // A view with no semantic element is labelled as the view itself.
	        return view.getElement() == null ? view : view.getElement();
	    }
}
