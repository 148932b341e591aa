/*
 * Highlights the selected GroupContainer. A listener on the selected item of the viewer's
 * ElementSelectionModel clears feedback on every change and adds region feedback to the new item's
 * content part. The feedback part comes from getFeedbackPartFactory, which builds one
 * GeometryRegionFeedbackVisual per target with its geometry read in scene coordinates.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.GeometryRegionFeedbackVisual;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class SelectedFeedbackBehavior extends AbstractBehavior {

	/**
	 * Only a GroupContainer with a content part in this viewer gets feedback. Any other selection, or
	 * null, just clears it.
	 */
	private ChangeListener<ModelElement> layoutListener = (obs, old, newSelection) -> {
		clearFeedback();
		if(newSelection != null && newSelection instanceof GroupContainer
				&& getAdaptable().getViewer().getContentPartMap().get(newSelection) != null)
			addFeedback((IVisualPart<? extends Node>) 
				getAdaptable().getViewer().getContentPartMap().get(newSelection));
	};

	@Inject
	private Injector injector;

	protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer) {
		// Each target's geometry is fetched through the provider adapter under
		// "GRAPHICAL_ITEM_GEOMETRY_PROVIDER" and converted to scene coordinates on each get(), so
		// the region tracks the visual.
		return (vaList, bgGraphicList) -> {
			List<IFeedbackPart<? extends Node>> hits = new ArrayList<>();
			for (IVisualPart<? extends Node> hit : vaList) {
				GeometryRegionFeedbackVisual part = injector.getInstance(GeometryRegionFeedbackVisual.class);
				Provider<? extends IGeometry> geometry =
						hit.getAdapter(AdapterKey.get(new SceneGeometryTypeToken(), "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
				Provider<IGeometry> sceneGeometry =
						() -> NodeUtils.localToScene(hit.getVisual(), geometry.get());
				part.setGeometryProvider(sceneGeometry);
				hits.add(part);

			}

			return hits;
		};
	}

	@Override
	protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer, String role) {

		return super.getFeedbackPartFactory(viewer, role);
	}
	
	@Override
	protected void doActivate() {

		ElementSelectionModel adapter = getContentAdapter();
		adapter.selectedItemProperty().addListener(layoutListener);
		// Calling the listener once by hand shows feedback for an item that was selected before
		// activation, which no change event would report.
		layoutListener.changed(adapter.selectedItemProperty(), null, adapter.getSelectedItem());
	}

	@Override
	protected void doDeactivate() {

		getContentAdapter().selectedItemProperty().removeListener(layoutListener);
	}

	protected ElementSelectionModel getContentAdapter() {

		return getHost().getRoot().getViewer()
				.getAdapter(ElementSelectionModel.class);
	}
}
