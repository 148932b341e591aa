package com.synezo.evc.igu.gmf.activityscenarios.sheet;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.ui.provider.PropertySource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.properties.sections.AdvancedPropertySection;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySourceProvider;

/**
 * Property section that maps selected diagram parts to their semantic elements and acts as its own
 * property source provider.
 */
public class ActivityScenariosPropertySection extends AdvancedPropertySection
	implements IPropertySourceProvider
	{
		/**
		 * Get the property source for the given object
		 * @param object the object for whom the property source is being obtained
		 * @return the IPropertySource for the appropriate object.
		 */
		public IPropertySource getPropertySource(Object object) {
			// the GMF framework might pass an IPropertySource
			if (object instanceof IPropertySource)
			{
				// An object that already is a property source is used as it stands, with no EMF
				// adaptation.
				return (IPropertySource)object;
			}

			// EMF item providers are tried before the generic IAdaptable route; null comes back
			// when none of the three routes gives a source.
			AdapterFactory af = getAdapterFactory(object);
			if (af != null)
			{
				IItemPropertySource ips = (IItemPropertySource)af.adapt(object, IItemPropertySource.class);
				if ( ips != null )
					return new PropertySource(object, ips);
			}

			if (object instanceof IAdaptable)
			{
				return ((IAdaptable) object).getAdapter(IPropertySource.class);
			}

			return null;
		}

		/**
		 * This returns the property sheet provider to be used by this
		 * section. This class implements a very simple case whereby it
		 * returns itself. The method can be overriden to allow an object to
		 * contribute its own property sheet provider.
		 * @return the IPropertyProvider to be used by this section
		 */
		protected IPropertySourceProvider getPropertySourceProvider()
		{
			return this;
		}

	    /**
	     * Maps a selected edit part, view or view adaptable to the semantic element of its view.
	     *
	     * @see org.eclipse.gmf.runtime.diagram.ui.properties.sections.AdvancedPropertySection#transformSelection(java.lang.Object)
	     */
	    protected Object transformSelection(Object selected) {

	        if (selected instanceof EditPart) {
	            Object model = ((EditPart) selected).getModel();
	            // An edit part whose model is not a View yields null, and setInput drops it from
	            // the selection.
	            return (model instanceof View) ? ((View) model).getElement() : null;
	        } else if (selected instanceof View) {
	            return ((View) selected).getElement();
	        }
	        else if (selected instanceof IAdaptable) {
	            View view = ((IAdaptable) selected).getAdapter(View.class);
	            if (view != null) {
	                return view.getElement();
	            }
	        }
	        // Anything that cannot be mapped to a view passes through unchanged.
	        return selected;
	    }


	    /**
	     * @see org.eclipse.gmf.runtime.diagram.ui.properties.sections.AdvancedPropertySection#setInput(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	     */
	    @Override
	    public void setInput(IWorkbenchPart part, ISelection selection) {

	        // Empty or non-structured selections reach the superclass untouched.
	        if (selection.isEmpty() || !(selection instanceof StructuredSelection))
	        {
	            super.setInput(part, selection);
	        }
	        else
	        {
	            StructuredSelection ss = (StructuredSelection)selection;

	            List<Object> transformed = new ArrayList<Object>(ss.size());
	            for (Object next : ss)
	            {
	                Object transformedNext = transformSelection(next);
	                // Null results are dropped, so the new selection may be smaller than the
	                // original, or empty.
	                if (transformedNext != null)
	                {
	                    transformed.add(transformedNext);
	                }
	            }

	            super.setInput(part, new StructuredSelection(transformed));
	        }
	    }


		/**
		 * Get the adapter factory for the given object.  The default implementation
		 * invokes the getEditingDomain method.  If that is not an
		 * AdapterFactoryEditingDomain, a check is performed to see if
		 * TransactionUtil.getEditingDomain vends a valid editing domain for the
		 * given object.
		 *
		 * @param object
		 *            the object whose adapter factory is being returned
		 * @return the adapter factory for the given object
		 */
		protected AdapterFactory getAdapterFactory(Object object) {

			// The section's own editing domain wins; the object's transactional domain is asked
			// only when the section's domain is not adapter-factory based.
			if ( getEditingDomain() instanceof AdapterFactoryEditingDomain )
			{
				return ((AdapterFactoryEditingDomain) getEditingDomain()).getAdapterFactory();
			}
			else
			{
				TransactionalEditingDomain ted = TransactionUtil.getEditingDomain(object);
				if (ted != null)
				{
					return ((AdapterFactoryEditingDomain) ted).getAdapterFactory();
				}
			}

			// Null here makes getPropertySource fall back to IAdaptable.
			return null;
		}

	}
