/*
 * Guava TypeToken that captures the type Provider of any IGeometry subtype and keeps the
 * DiagramModel passed at construction.
 */
package com.synezo.evc.gef.models;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;

import org.eclipse.gef.geometry.planar.IGeometry;

@SuppressWarnings("serial")
class ProviderTypeToken extends TypeToken<Provider<? extends IGeometry>> {
	final DiagramModel diagramModel;

	ProviderTypeToken(final DiagramModel diagramModel) {
		this.diagramModel = diagramModel;
	}
}
