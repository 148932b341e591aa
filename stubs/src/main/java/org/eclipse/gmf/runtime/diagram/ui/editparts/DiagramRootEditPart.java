/*
 * Stand-in for the GMF runtime's DiagramRootEditPart: a GEF 3 scalable freeform root with a zoom manager and the
 * preferences hint (set by the editor) its diagram's new views take their appearance from.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;

import org.eclipse.gmf.runtime.diagram.ui.internal.editparts.ZoomableEditPart;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;

public class DiagramRootEditPart extends ScalableFreeformRootEditPart implements ZoomableEditPart {

	private final MeasurementUnit measurementUnit;

	private PreferencesHint preferencesHint = PreferencesHint.USE_DEFAULTS;

	public DiagramRootEditPart() {
		this(MeasurementUnit.PIXEL_LITERAL);
	}

	public DiagramRootEditPart(MeasurementUnit measurementUnit) {
		this.measurementUnit = measurementUnit;
	}

	public MeasurementUnit getMeasurementUnit() {
		return measurementUnit;
	}

	public PreferencesHint getPreferencesHint() {
		return preferencesHint;
	}

	public void setPreferencesHint(PreferencesHint preferencesHint) {
		this.preferencesHint = preferencesHint;
	}

	public void zoomIn() {
		getZoomManager().zoomIn();
	}

	public void zoomOut() {
		getZoomManager().zoomOut();
	}

	public void zoomIn(Point center) {
		zoomTo(getZoomManager().getNextZoomLevel(), center);
	}

	public void zoomOut(Point center) {
		zoomTo(getZoomManager().getPreviousZoomLevel(), center);
	}

	/**
	 * The center argument is ignored in this stub, so the zoom does not keep that point in place
	 * as GMF's root edit part does.
	 */
	public void zoomTo(double zoom, Point center) {
		getZoomManager().setZoom(zoom);
	}

	public void zoomTo(Rectangle rect) {
		Rectangle visible = getZoomManager().getViewport().getClientArea();
		double zoom = Math.min(visible.width / (double) Math.max(1, rect.width), visible.height / (double) Math.max(1, rect.height));
		getZoomManager().setZoom(getZoomManager().getZoom() * zoom);
		getZoomManager().setViewLocation(rect.getLocation().scale(zoom));
	}
}
