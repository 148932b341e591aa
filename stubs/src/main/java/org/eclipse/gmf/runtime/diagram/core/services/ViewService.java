/*
 * Stand-in for the GMF runtime's ViewService: creates views through the view providers declared under the
 * extension point org.eclipse.gmf.runtime.diagram.core.viewProviders; the first that gives a view wins.
 */
package org.eclipse.gmf.runtime.diagram.core.services;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;

import org.eclipse.gmf.runtime.common.core.service.AbstractProvider;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.providers.AbstractViewProvider;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

public class ViewService {

	public static final String EXTENSION_POINT = "org.eclipse.gmf.runtime.diagram.core.viewProviders";

	private static ViewService instance;

	private final List<Object> providers = AbstractProvider.createProviders(EXTENSION_POINT);

	public static synchronized ViewService getInstance() {
		if (instance == null) {
			instance = new ViewService();
		}
		return instance;
	}

	public static Diagram createDiagram(EObject context, String kind, PreferencesHint preferencesHint) {
		IAdaptable adapter = context == null ? null : new EObjectAdapter(context);
		// Providers are tried in the order createProviders lists them, with no sorting by
		// priority. The GMF service orders its providers by their declared priority and asks the
		// highest first.
		for (Object provider : getInstance().providers) {
			Diagram diagram = ((AbstractViewProvider) provider).createDiagram(adapter, kind, preferencesHint);
			if (diagram != null) {
				return diagram;
			}
		}
		return null;
	}

	public Node createNode(IAdaptable semanticAdapter, View containerView, String semanticHint, int index,
			boolean persisted, PreferencesHint preferencesHint) {
		for (Object provider : providers) {
			Node node = ((AbstractViewProvider) provider).createNode(semanticAdapter, containerView, semanticHint,
					index, persisted, preferencesHint);
			if (node != null) {
				return node;
			}
		}
		return null;
	}

	public Edge createEdge(IAdaptable semanticAdapter, View containerView, String semanticHint, int index,
			boolean persisted, PreferencesHint preferencesHint) {
		for (Object provider : providers) {
			Edge edge = ((AbstractViewProvider) provider).createEdge(semanticAdapter, containerView, semanticHint,
					index, persisted, preferencesHint);
			if (edge != null) {
				return edge;
			}
		}
		return null;
	}
}
