/*
 * Mirrors the viewer's ElementListModel as feedback. Each element added to the observable list
 * gets a rotated-bounds feedback on its content part, and each removed element loses it.
 * unwrapItem first maps every element to the one that is used to look up its part. The feedback
 * parts come from getFeedbackPartFactory, which builds one visual per target and reads its
 * geometry lazily in scene coordinates. The list listener is attached on activation and detached
 * on deactivation.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.synezo.evc.gef.models.ElementListModel;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.RotatedBoundsVisual;
import com.synezo.evc.model.actions.AbstractActionHolder;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class ListFeedbackBehavior extends AbstractBehavior {

	/**
	 * A change can hold several sub-changes, so next() is looped. Within each sub-change, removals
	 * are handled before additions.
	 */
	private ListChangeListener<ModelElement> changeListener = change -> {
		while (change.next()) {
			change.getRemoved().forEach((ModelElement it) -> {
				it = unwrapItem(it);
				IVisualPart<? extends Node> part = (IVisualPart<? extends Node>) getAdaptable().getViewer()
						.getContentPartMap().get(it);
				if (part != null && hasFeedback(part)) {
					removeFeedback(part);
				}
			});
			change.getAddedSubList().forEach((ModelElement it) -> {
				it = unwrapItem(it);
				IVisualPart<? extends Node> part = (IVisualPart<? extends Node>) getAdaptable().getViewer()
						.getContentPartMap().get(it);
				// An added element with no part, or with a part not yet under a root, gets no
				// feedback. hasFeedback keeps a part from being decorated twice.
				if (part != null && part.getRoot() != null && !hasFeedback(part)) {
					addFeedback(part);
				}
			});

		}
	};

	@Inject
	private Injector injector;

	protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer) {
		// Each target's provider converts the part's local geometry to scene coordinates on every
		// get(), so the feedback follows the visual when it moves.
		return (vaList, bgGraphicList) -> {
			List<IFeedbackPart<? extends Node>> hits = new ArrayList<>();
			for (IVisualPart<? extends Node> hit : vaList) {
				RotatedBoundsVisual part = injector.getInstance(RotatedBoundsVisual.class);
				Provider<? extends IGeometry> geometry =
						hit.getAdapter(AdapterKey.get(new ListGeometryTypeToken(), "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
				Provider<IGeometry> sceneGeometry =
						() -> NodeUtils.localToScene(hit.getVisual(), geometry.get());
				part.setGeometryProvider(sceneGeometry);
				hits.add(part);

			}

			return hits;
		};
	}

	/**
	 * A TabPanel maps to its box and an AbstractActionHolder to its delegate, so the content part
	 * map is queried with those elements. Any other element is returned unchanged.
	 */
	private ModelElement unwrapItem(ModelElement item) {
		if (item instanceof TabPanel) {
			item = ((TabPanel) item).getDynamicPanel();
		} else if (item instanceof AbstractActionHolder) {
			item = ((AbstractActionHolder) item).getDelegate();
		}
		return item;
	}

	@Override
	protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer, String role) {

		return super.getFeedbackPartFactory(viewer, role);
	}
	
	@Override
	protected void doDeactivate() {
		ElementListModel list = getListAdapter();
		if (list != null) {
			list.getObservableElements().removeListener(changeListener);
		}
	}

	@Override
	protected void doActivate() {
		ElementListModel list = getListAdapter();
		if (list != null) {
			list.getObservableElements().addListener(changeListener);
		}
	}

	protected ElementListModel getListAdapter() {
		return getHost().getViewer().getAdapter(ElementListModel.class);
	}
}
