/*
 * Stand-in for the GMF runtime's view factories' base: creates a view of the subclass's kind over the
 * semantic element, gives it the type hint and the styles that createStyles lists, puts it in its container
 * and lets decorateView finish it.
 */
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.notation.View;

public abstract class AbstractViewFactory {

	private PreferencesHint preferencesHint = PreferencesHint.USE_DEFAULTS;

	protected abstract View createViewObject();

	public View createView(IAdaptable semanticAdapter, View containerView, String semanticHint, int index,
			boolean persisted, PreferencesHint preferencesHint) {
		if (preferencesHint != null) {
			this.preferencesHint = preferencesHint;
		}
		View view = createViewObject();
		EObject element = semanticAdapter == null ? null : semanticAdapter.getAdapter(EObject.class);
		if (element != null) {
			view.setElement(element);
		}
		if (semanticHint != null) {
			view.setType(semanticHint);
		}
		view.getStyles().addAll(createStyles(view));
		insertView(containerView, view, index);
		decorateView(containerView, view, semanticAdapter, semanticHint, index, persisted);
		return view;
	}

	protected void insertView(View containerView, View view, int index) {
		if (containerView != null) {
			if (index < 0 || index > containerView.getPersistedChildren().size()) {
				containerView.insertChild(view);
			} else {
				containerView.insertChildAt(view, index);
			}
		}
	}

	protected List createStyles(View view) {
		return new ArrayList();
	}

	protected void decorateView(View containerView, View view, IAdaptable semanticAdapter, String semanticHint,
			int index, boolean persisted) {
	}

	protected PreferencesHint getPreferencesHint() {
		return preferencesHint;
	}

	protected ViewService getViewService() {
		return ViewService.getInstance();
	}
}
