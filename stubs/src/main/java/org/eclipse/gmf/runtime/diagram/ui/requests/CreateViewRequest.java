/*
 * Stand-in for the GMF runtime's CreateViewRequest: a GEF create request for views, each described by a
 * ViewDescriptor (semantic adapter, view kind, hint); the created views are set back on the descriptors, which
 * then adapt to them.
 */
package org.eclipse.gmf.runtime.diagram.ui.requests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.CreateRequest;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.notation.Node;

public class CreateViewRequest extends CreateRequest {

	/** What a view to create stands for, and the view once created. */
	public static class ViewDescriptor implements IAdaptable {

		private final IAdaptable elementAdapter;

		private final Class viewKind;

		private final String semanticHint;

		private final PreferencesHint preferencesHint;

		private IAdaptable createdView;

		public ViewDescriptor(IAdaptable elementAdapter, Class viewKind, String semanticHint, PreferencesHint preferencesHint) {
			this.elementAdapter = elementAdapter;
			this.viewKind = viewKind;
			this.semanticHint = semanticHint;
			this.preferencesHint = preferencesHint;
		}

		public ViewDescriptor(IAdaptable elementAdapter, PreferencesHint preferencesHint) {
			this(elementAdapter, Node.class, null, preferencesHint);
		}

		public IAdaptable getElementAdapter() {
			return elementAdapter;
		}

		public String getSemanticHint() {
			return semanticHint;
		}

		public PreferencesHint getPreferencesHint() {
			return preferencesHint;
		}

		public void setView(IAdaptable createdView) {
			this.createdView = createdView;
		}

		/** The created view (or what it adapts to), once there is one. */
		public <T> T getAdapter(Class<T> adapter) {
			return createdView == null ? null : createdView.getAdapter(adapter);
		}
	}

	private final List viewDescriptors;

	public CreateViewRequest(List viewDescriptors) {
		this.viewDescriptors = viewDescriptors;
		setType(RequestConstants.REQ_CREATE);
	}

	public CreateViewRequest(ViewDescriptor viewDescriptor) {
		this(new ArrayList(Collections.singletonList(viewDescriptor)));
	}

	public List getViewDescriptors() {
		return viewDescriptors;
	}

	@Override
	public Object getNewObject() {
		return viewDescriptors;
	}
}
