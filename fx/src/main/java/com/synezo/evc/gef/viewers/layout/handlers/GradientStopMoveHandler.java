/*
 * Inserts a new colour stop where the user clicks on the active part's gradient axis.
 * handleClickEvent maps the click into the active handler's parent coordinates and finds the
 * gradient axis inside the part's bounds. Along that axis it computes the fractional position with
 * computeSegmentFraction and builds a stop list with an interpolated stop inserted there. It then
 * runs one BackgroundGradient for the active part plus variants for other selected styled parts
 * with a visible, enabled fill. Finally it selects the new stop's index, which findStopIndex
 * computes from the original stops.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.handlers.ClickEventHandler;
import com.synezo.evc.gef.models.DiagramModel;
import com.synezo.evc.gef.models.GradientModel;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.utils.PartGeometryUtils;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient.ColorStop;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.evc.model.lookAndFeel.gradient.RadialGradient;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.operations.gui.BackgroundGradient;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.MouseEvent;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class GradientStopMoveHandler extends AbstractHandler implements ClickEventHandler {
	private GradientModel selectionModel;

	@Override
	public void click(MouseEvent e) {

	}

	@Override
	public void handleClickEvent(MouseEvent event) {
		// A handler not attached to a part in a viewer ignores the click.
		if(getAdaptable() == null || ((IVisualPart)getAdaptable()).getViewer() == null) {
			return;
		}
		
		if (getSelectionModel() != null) {
			if (getSelectionModel().isActive() && getSelectionModel().getActiveHandler() != null) {

				Point scenePoint = new Point(event.getSceneX(), event.getSceneY());

				// The click is expressed in the coordinate space of the active handler visual's
				// parent before it is compared with the part bounds below.
				Point potential = NodeUtils.sceneToLocal(getSelectionModel().getActiveHandler().getVisual().getParent(), scenePoint);

				// The new stops are set on the object returned by copy(), not on the model's
				// gradient.
				Gradient updated = getSelectionModel().getGradient().copy();

				Bounds geometryProvider = PartGeometryUtils.getPartSize(getSelectionModel().getActiveHandler());

				com.synezo.evc.model.Point offset = geometryProvider.getOrigin();
				Size size = geometryProvider.getSize();

				// This stays 0 when the gradient is neither linear nor radial; in that case the
				// stops passed on are unchanged.
				int i = 0;

				if (getSelectionModel().getGradient() instanceof LinearGradient) {
					LinearGradient object = (LinearGradient) getSelectionModel().getGradient();

					// Relative start and end points are scaled into the part bounds; for example,
					// offset (10,20), size 100x50 and start (0,0.5) give (10,45).
					Point start = new Point(offset.x + object.getStart().x * size.width,
							offset.y + object.getStart().y * size.height);
					Point end = new Point(offset.x + object.getEnd().x * size.width,
							offset.y + object.getEnd().y * size.height);

					double position = computeSegmentFraction(start, end, potential);
					i = this.findStopIndex(object.getStops(), position);

					List<ColorStop> stops = insertStopAt(position, object);
					updated.setStops(stops);

				} else if (getSelectionModel().getGradient() instanceof RadialGradient) {
					RadialGradient object = (RadialGradient) getSelectionModel().getGradient();

					// The radius is scaled by the smaller side; for example, radius 0.5 on a
					// 100x50 part gives an axis 25 pixels long, running right from the centre.
					double min = Math.min(size.width, size.height);
					
					Point start = new Point(offset.x + object.getCenter().x * size.width,
							offset.y + object.getCenter().y * size.height);
					Point end = start.getTranslated(object.getRadius() * min, 0);
					
					double position = computeSegmentFraction(start, end, potential);
					i = this.findStopIndex(object.getStops(), position);
					

					List<ColorStop> stops = insertStopAt(position, object);
					updated.setStops(stops);
				}

				// The command targets the active handler's model; per-element variants for the
				// rest of the selection are added after it.
				BackgroundGradient command = new BackgroundGradient(getSelectionModel().getActiveHandler().getModel(),
						updated);
				
				DiagramModel model = getHost().getViewer().getAdapter(DiagramModel.class);

				List actions = new ArrayList<>();
				actions.add(command);

				if (model != null) {
					for (IContentPart selection : model.getSelectionUnmodifiable()) {

						if (!selection.equals(getSelectionModel().getActiveHandler())
								&& selection instanceof StyledVisualPart) {
							if (((LayoutPart) selection).getTargetTransform() != null) {
								ElementLookAndFeel styleSet = ((LayoutPart) selection).getTargetTransform().getStyle();
								// Selected elements with no fill, or a disabled or hidden fill,
								// get no gradient command.
								if (styleSet.getFill() == null || !styleSet.getFill().isEnabled()
										|| !styleSet.getFill().isVisible()) {
									continue;
								}

								actions.add(
										command.forElement(((LayoutPart) selection).getTargetTransform()));
							}
						}
					}
				}

				GefContext.getOperations().execute(actions);
				// Selects the inserted stop, whose index in the new list equals the index
				// findStopIndex returned.
				getSelectionModel().setStepIndex(i);
			}
		}
	}

	private int findStopIndex(List<ColorStop> stops, double position) {
		// Returns the first index from 1 whose stop lies after position; with stops at 0, 0.5 and
		// 1 and position 0.3 it returns 1. If no stop lies after position, it returns 0.
		for(int i = 1; i < stops.size(); i++) {
			if(stops.get(i).getPosition() > position) {
				return Math.max(0, i);
			}
		}
		return 0;
	}

	private double computeSegmentFraction(Point start, Point end, Point scenePoint) {
		org.eclipse.gef.geometry.planar.Point nDir = new org.eclipse.gef.geometry.planar.Point(end.x - start.x, end.y - start.y);
		// The point GeometryUtils.getLineIntersection returns for the line from start along nDir
		// and the click is measured from start.
		org.eclipse.gef.geometry.planar.Point closest = GeometryUtils.getLineIntersection(nDir, start, scenePoint);
		
		double nFullLength = GeometryUtils.getLength(nDir);
		double nLength = GeometryUtils.getLength(new org.eclipse.gef.geometry.planar.Point(closest.x - start.x, closest.y - start.y));

		// Both lengths are unsigned, so the fraction is never negative; for example, start (0,0),
		// end (200,0) and point (50,0) give 0.25. A zero-length axis makes this a division by zero
		// in double arithmetic.
		return nLength / nFullLength;
	}

	private List<ColorStop> insertStopAt(double position, Gradient object) {

		List<ColorStop> stops = new ArrayList<>();
		// The first stop is always kept, so the gradient must have at least one stop, and the new
		// stop is never placed before it.
		stops.add(object.getStops().get(0));
		boolean added = false;

		for (int i = 1; i < object.getStops().size(); i++) {
			ColorStop current = object.getStops().get(i);
			// The new stop goes just before the first stop lying after position, and added ensures
			// only one is inserted. If none lies after position, nothing is inserted.
			if (!added && current.getPosition() > position) {
				ColorStop prev = object.getStops().get(i - 1);

				// Local weight between the neighbours; for example, prev at 0.2, current at 0.6
				// and position 0.3 give 0.1 / 0.4 = 0.25.
				double nPosition = (position - prev.getPosition()) / (current.getPosition() - prev.getPosition());
				// Colors are passed prev first, then current, with the local fraction as the
				// weight.
				EVCColor interpolated = FxStyleUtils.toEVCColor(FxStyleUtils.toColor(prev.getColor()).interpolate(FxStyleUtils.toColor(current.getColor()), nPosition));
				
				ColorStop newStop = new ColorStop(interpolated, position);
				stops.add(newStop);
				added = true;
			}
			stops.add(current.copy());
		}

		return stops;
	}

	private GradientModel getSelectionModel() {
		if (selectionModel == null) {
			selectionModel = ((IVisualPart) getAdaptable()).getViewer().getAdapter(GradientModel.class);
		}
		return selectionModel;
	}
	
	
}
