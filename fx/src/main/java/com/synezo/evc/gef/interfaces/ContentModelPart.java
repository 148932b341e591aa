/*
 * Gives parts a typed content accessor; implementers must be IContentParts holding a ModelElement,
 * otherwise the casts throw.
 */
package com.synezo.evc.gef.interfaces;

import com.synezo.siteXmlDef.model.ModelElement;

import org.eclipse.gef.mvc.fx.parts.IContentPart;

public interface ContentModelPart extends ViewerAdaptable, ViewerAware {

	@SuppressWarnings("unchecked")
	default public ModelElement getContentModel(){
		return (ModelElement) ((IContentPart<?>) this).getContent();
	}
}
