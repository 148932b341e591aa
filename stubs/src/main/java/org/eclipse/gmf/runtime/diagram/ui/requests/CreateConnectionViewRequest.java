/*
 * Stand-in for the GMF runtime's CreateConnectionViewRequest: a GEF connection creation request for an edge
 * view, described by a ConnectionViewDescriptor.
 */
package org.eclipse.gmf.runtime.diagram.ui.requests;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.CreateConnectionRequest;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.notation.Edge;

public class CreateConnectionViewRequest extends CreateConnectionRequest {

	/** What an edge view to create stands for. */
	public static class ConnectionViewDescriptor extends CreateViewRequest.ViewDescriptor {

		public ConnectionViewDescriptor(IAdaptable elementAdapter, String semanticHint, PreferencesHint preferencesHint) {
			super(elementAdapter, Edge.class, semanticHint, preferencesHint);
		}

		public ConnectionViewDescriptor(IAdaptable elementAdapter, String semanticHint, int index, boolean persisted,
				PreferencesHint preferencesHint) {
			// The index and persisted arguments are dropped here, while the GMF descriptor keeps
			// them to decide where the view goes and whether it is stored.
			this(elementAdapter, semanticHint, preferencesHint);
		}
	}

	private final ConnectionViewDescriptor connectionViewDescriptor;

	public CreateConnectionViewRequest(ConnectionViewDescriptor connectionViewDescriptor) {
		this.connectionViewDescriptor = connectionViewDescriptor;
		setType(RequestConstants.REQ_CONNECTION_START);
	}

	public ConnectionViewDescriptor getConnectionViewDescriptor() {
		return connectionViewDescriptor;
	}

	@Override
	public Object getNewObject() {
		return connectionViewDescriptor;
	}
}
