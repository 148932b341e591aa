/*
 * Eclipse adapter factory that offers AbstractModel as its only adapter type and answers that
 * request by returning the adaptable object itself, cast to AbstractModel.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.core.runtime.IAdapterFactory;

public class AbstractModelAdapterFactory implements IAdapterFactory {

	private static Class[] adapterTypes = new Class[] { AbstractModel.class };

	public Class[] getAdapterList() {
		return adapterTypes;
	}

	@SuppressWarnings("unchecked")
	public Object getAdapter(Object adaptableObject, Class adapterType) {

		// Para los elementos que devuelven un modelo
		if (AbstractModel.class.equals(adapterType)) {
			return (AbstractModel)adaptableObject;
		}

		// Any other adapter type yields null.
		return null;
	}

}
