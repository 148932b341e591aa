/*
 * Shows a colour chip next to the pointer for the eyedrop tool. Listeners on the viewer's
 * StyleModel and ToolStateModel drive one PointerFeedbackPart anchored to the root part.
 * initFeedback creates the chip when it is first needed, the fill colour sets its colour, the
 * anchor point moves it, and clearFeedback removes it. The feedbackShown flag records whether the
 * chip is attached, so each showing creates it once and removes it once.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.synezo.evc.gef.models.StyleModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.feedback.ColorChip;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.AnchorageFeedbackPart;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javafx.beans.value.ChangeListener;
import javafx.scene.paint.Color;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class PointerFeedbackBehavior extends AbstractBehavior {

	@Inject
	private Injector injector;
	protected boolean feedbackShown;

	private PointerFeedbackPart feedbackPart;
	private ChangeListener<Color> fillColorListener;
	private ChangeListener<Point> anchorPointListener;
	/**
	 * Switching to the eyedrop tool shows the chip and seeds it with the current fill colour, if
	 * there is one. Switching to any other tool removes it.
	 */
	private ChangeListener<ToolType> modeListener = (obs, old, newMode) -> {

		if (newMode.equals(ToolType.EYEDROP_TOOL)) {
			if (!feedbackShown) {
				initFeedback();
				feedbackShown = true;
			}
			if (getHost() != null && getHost().getViewer() != null) {
				StyleModel styleModel = getHost().getViewer().getAdapter(StyleModel.class);
				if (styleModel.getFillColor() != null)
					feedbackPart.setColor(styleModel.getFillColor());
			}

		} else {
			clearFeedback();
		}
	};

	@Override
	protected void doActivate() {

		StyleModel styleModel = getHost().getViewer().getAdapter(StyleModel.class);
		// A fill colour change shows the chip whatever the current tool is.
		fillColorListener = (obs, old, color) -> {

			if (!feedbackShown) {
				initFeedback();
				feedbackShown = true;
			}

			feedbackPart.setColor(color);
		};
		styleModel.fillColorProperty().addListener(fillColorListener);
		anchorPointListener = (obs, old, point) -> {

			// Before the first showing there is no part to move, so earlier anchor points are
			// ignored.
			if (feedbackPart != null)
				feedbackPart.setPosition(point);
		};
		styleModel.anchorPointProperty().addListener(anchorPointListener);
		// This adapter and the StyleModel above are dereferenced directly, so both must be present
		// on the host viewer.
		ToolStateModel cursorModel = getHost().getViewer().getAdapter(ToolStateModel.class);
		cursorModel.requestedToolProperty().addListener(modeListener);
		super.doActivate();
	}

	@Override
	protected void doDeactivate() {

		// Removes the listener instances stored by the most recent doActivate.
		StyleModel styleModel = getHost().getViewer().getAdapter(StyleModel.class);
		styleModel.fillColorProperty().removeListener(fillColorListener);
		styleModel.anchorPointProperty().removeListener(anchorPointListener);
		ToolStateModel cursorModel = getHost().getViewer().getAdapter(ToolStateModel.class);
		cursorModel.requestedToolProperty().removeListener(modeListener);
		super.doDeactivate();
	}

	public static class PointerFeedbackPart extends AnchorageFeedbackPart<ColorChip> {

		private Point position = new Point();

		@Override
		protected ColorChip doCreateVisual() {
			ColorChip chip = new ColorChip();
			chip.setColor(Color.TRANSPARENT);
			return chip;
		}

		@Override
		protected void doRefreshVisual(ColorChip visual) {
			// The chip sits 17 to the right of the anchor point and 10 above it: a point at (100,
			// 50) puts it at (117, 40).
			visual.setTranslateX(position.x + 17);
			visual.setTranslateY(position.y - 10);

		}

		public void setColor(Color color) {

			getVisual().setColor(color);
			refreshVisual();
		}

		public void setPosition(Point position) {

			this.position = position;
			refreshVisual();
		}
	}

	/**
	 * Each call gets a new part from the injector. It stores the part under the identity set of
	 * the root part, which is the key that the removeFeedback call in clearFeedback later uses.
	 */
	protected void initFeedback() {

		feedbackPart = injector.getInstance(PointerFeedbackPart.class);
		List parts = Arrays.asList(new IVisualPart[] { getHost().getRoot() });
		Set anchorages = FxStyleUtils.toIdentitySet(parts);
		List feedback = Arrays.asList(new IFeedbackPart[] { feedbackPart });

		getFeedbackPerTargetSet().put(anchorages, feedback);

		if (!feedback.isEmpty()) {
			addAnchoreds(parts, feedback);
		}
	}


	@Override
	public void clearFeedback() {

		// The flag is reset before removal, and a call while nothing is shown does nothing.
		if (feedbackShown) {
			feedbackShown = false;
			removeFeedback(Arrays.asList(getHost().getRoot()));
		}
	}
}
