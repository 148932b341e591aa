/*
 * Edit part for the content layer whose model is a ClonedComponentRegistry; its only child is the
 * canvas stored in that registry, when that canvas is a screen, a template or a custom component.
 * While active it is registered with GefUtilities, and it refreshes on "_pageAction" changes only
 * when its viewer belongs to the active LayoutEditor. forceRefresh disposes all registered
 * controls and rebuilds the child parts from scratch.
 */
package com.synezo.evc.igu.gef.site.editParts;

import com.synezo.evc.igu.gef.generalUtilities.ClippingBoundary;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.swtwidgets.ControlRegistry;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.runtimeinfo.ClonedComponentRegistry;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * @brief GEF part to the content layer.
 */
public class ContentEditPart extends AbstractModelEditPart {

	private AbstractCanvas canvas;

	/**
	 * While true, getModelChildren returns an empty list, so refreshChildren removes every child
	 * part.
	 */
	boolean refreshing = false;

	private static long timestamp;

	@Override
	protected IFigure createFigure() {
		return new ClippingBoundary();
	}

	@Override
	public IFigure getContentPane() {
		return getFigure();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List getModelChildren() {
		if (refreshing) {
			return Collections.EMPTY_LIST;
		}
		final List modelChildren = new ArrayList();
		// The stored model is read again on every call, so the child follows whatever the registry
		// currently holds; a null canvas or any other canvas type yields no children.
		canvas = getCurrentModel().getStoredModel();
		if (canvas != null) {
			if (canvas instanceof IScreen) {
				modelChildren.add(canvas);
			} else if (canvas instanceof Template) {
				modelChildren.add((Template) canvas);
			} else if (canvas instanceof CustomComponent) {
				modelChildren.add((CustomComponent) canvas);
			}
		}
		return modelChildren;
	}

	@Override
	protected void createEditPolicies() {
		// No edit policies for this edit part.
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {

		super.propertyChange(event);
		final IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getActiveEditor();
		if (activeEditor instanceof LayoutEditor) {
			LayoutEditor evcEditor = (LayoutEditor) activeEditor;
			// Reacts only when the active LayoutEditor uses this viewer's edit domain, so the
			// parts of other open editors ignore the event.
			if (getRoot() != null && evcEditor.getCurrentEditDomain().equals(getViewer().getEditDomain())) {
				if (event.getPropertyName().equals("_pageAction")) {
					refresh();
				}

			}

		}
	}

	private ClonedComponentRegistry getCurrentModel() {
		return (ClonedComponentRegistry) getModel();
	}

	/**
	 * Releases the cached controls.
	 */
	@SuppressWarnings("unchecked")
	private void resetWidgets() {
		ControlRegistry.getInstance().disposeAll();
	}

	/**
	 * Disposes all cached widgets and refreshes the children twice, first with
	 * an empty list, to force a refresh.
	 */
	public void forceRefresh() {
		resetWidgets();
		refreshing = true;
		// The empty pass removes the existing child parts; without it, GEF's refreshChildren would
		// keep the parts whose model objects are unchanged instead of creating new ones.
		refreshChildren();
		refreshing = false;
		refreshChildren();
	}

	@Override
	public void activate() {
		super.activate();
		GefUtilities.addListener(this);
	}

	@Override
	public void deactivate() {
		// The listener is removed before deactivation, and the canvas reference is dropped
		// afterwards.
		GefUtilities.removeListener(this);
		super.deactivate();
		// Remove the canvas reference.
		canvas = null;
	}
}
