/*
 * GEF edit part for one guide on a ruler; its parent is a RulerEditPart and its model is a guide
 * object known to the parent's RulerProvider. It manages two figures: a GuideFigure added to the
 * parent's ruler figure, and a GuideFigure2 returned as its own figure and placed by layout
 * constraint. While active it listens to the ruler provider and, if present, the zoom manager, and
 * each change calls refreshVisuals, which reads the guide position from the provider, scales it by
 * zoom and places both figures. Its orientation is the opposite of its parent ruler's.
 */
package com.synezo.evc.igu.main.editor.rulers;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.AccessibleHandleProvider;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.rulers.RulerChangeListener;
import org.eclipse.gef.rulers.RulerProvider;
import org.eclipse.swt.graphics.Cursor;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

public class RulerEditPart2 extends AbstractGraphicalEditPart {

	private GuideFigure guideFigure;

	public static final int RULER_THICKNESS = 20;

	public static final int GUIDE_SIZE = 5;

	/**
	 * Set through setRulerCursor; while null, getRulerCursor falls back to this part's figure
	 * cursor.
	 */
	private Cursor cursor = null;

	private Transposer transposer = new Transposer();

	private ZoomListener zoomListener = new RulerZoomListener(this);

	private RulerChangeListener rulerChangeListener = new RulerChangeListenerImpl(
			this);

	/**
	 * RulerEditPart2 constructor.
	 * 
	 * @param model
	 *            The ruler model object.
	 */
	public RulerEditPart2(Object model) {
		setModel(model);
	}

	public void activate() {
		super.activate();
		// Listeners added here are removed in deactivate; the zoom listener is only used when the
		// parent has a zoom manager.
		getRulerProvider().addRulerChangeListener(rulerChangeListener);
		if (getZoomManager() != null)
			getZoomManager().addZoomListener(zoomListener);
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE,
				new RulerSelectionPolicy());
		installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new RulerDragPolicy());
	}

	protected IFigure createFigure() {
		guideFigure = createGuideFigure();
		// The guide figure is placed in the parent's ruler figure, not in this part's figure, with
		// a Boolean constraint for orientation; deactivate takes it out again.
		getRulerFigure().add(getGuideFigure());
		getRulerFigure().setConstraint(getGuideFigure(),
				new Boolean(isHorizontal()));

		GuideFigure2 fig = new GuideFigure2(isHorizontal());
		fig.addMouseMotionListener(new RulerMouseListener(this));
		return fig;
	}

	protected double getUnitScale(int unit) {
		// Starting at -1 makes the block below always run. Pixels give 1; any other unit uses the
		// height of a Dimension made from GefUtilities.dpi (the default Transposer leaves it
		// unchanged), divided by 2.54 for centimeters, so a height of 96 gives about 37.8.
		double scale = -1;
		if (scale <= 0) {
			if (unit == RulerProvider.UNIT_PIXELS)
				scale = 1;
			else {
				scale = transposer.t(
						new Dimension(GefUtilities.dpi)).height;
				if (unit == RulerProvider.UNIT_CENTIMETERS)
					scale = scale / 2.54d;
			}
		}
		return scale;
	}

	protected GuideFigure createGuideFigure() {
		return new GuideFigure();
	}

	public void deactivate() {
		if (getZoomManager() != null)
			getZoomManager().removeZoomListener(zoomListener);
		getRulerProvider().removeRulerChangeListener(rulerChangeListener);
		// The guide figure belongs to the ruler figure, so it must be removed there explicitly;
		// the null check skips it when already detached.
		if (getGuideFigure().getParent() != null)
			getGuideFigure().getParent().remove(getGuideFigure());
		super.deactivate();
	}

	private AccessibleEditPart accessibleEditPart;

	protected AccessibleEditPart getAccessibleEditPart() {
		// Created once on first request and reused.
		if (accessibleEditPart == null)
			accessibleEditPart = new RulerAccessibleEditPart(this, this);
		return accessibleEditPart;
	}

	/**
	 * @see org.eclipse.gef.EditPart#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == AccessibleHandleProvider.class) {
			return new AccessibleRulerHandle(this);
		}
		return super.getAdapter(adapter);
	}

	public Cursor getRulerCursor() {
		if (cursor == null) {
			IFigure control = getFigure();
			// The figure's cursor is returned, not stored, so a later setRulerCursor still takes
			// over.
			return control.getCursor();
		}
		return cursor;
	}

	public DragTracker getDragTracker(Request req) {
		return new RulerDragTracker(this, this);
	}

	/**
	 * Returns the parent {@link IFigure} whose layout is managed by
	 * RulerEditPart.
	 */
	public IFigure getRulerFigure() {
		// Cast assumes the parent is a RulerEditPart; any other parent raises ClassCastException,
		// as in the parent accessors below.
		return ((RulerEditPart) getParent()).getRulerFigure();
	}

	public IFigure getContainerFigure() {
		return ((RulerEditPart) getParent()).getContainerFigure();
	}

	public IFigure getGuideFigure() {
		return guideFigure;
	}

	public RulerEditPart getRootEditPart() {
		return (RulerEditPart) getParent();
	}

	public RulerProvider getRulerProvider() {
		return getRootEditPart().getRulerProvider();
	}

	public int getGuideLocation() {
		// Provider position multiplied by zoom and rounded: position 100 at zoom 1.5 gives 150;
		// without a zoom manager it is returned unchanged.
		double position = getRulerProvider().getGuidePosition(getModel());
		if (getZoomManager() != null)
			position = Math.round(position * getZoomManager().getZoom());

		return (int) position;
	}

	public ZoomManager getZoomManager() {
		return getRootEditPart().getZoomManager();
	}

	protected void onRulerChanged() {
		refreshVisuals();
	}

	protected void onModelChanged(Object newModel) {
		// nothing
	}

	protected void onZoomChanged() {
		refreshVisuals();
	}

	public boolean isHorizontal() {
		// Inverted: a guide on a horizontal ruler reports false, matching the vertical-line
		// handling in RulersPersistence.
		return !getRootEditPart().isHorizontal();
	}

	protected void refreshVisuals() {
		// update guide location.
		placeGuide(getGuideLocation());
	}

	public void removeNotify() {
		GraphicalEditPart newSelection = null;
		// If this guide is selected or focused and the parent is still active, selection passes to
		// the sibling guide nearest by provider position, or to the parent ruler if none remains;
		// it is chosen before super.removeNotify and applied after.
		if (getParent().isActive()) {
			int position = getRulerProvider().getGuidePosition(getModel());
			if (getSelected() != EditPart.SELECTED_NONE || hasFocus()) {
				// this will keep track of the number of pixels it takes to
				// move from
				// each guide
				int minimum = -1, count;
				RulerEditPart2 part;
				List siblings = getParent().getChildren();
				// look at the position for each sibling besides this current
				// one.
				for (int i = 0; i < siblings.size(); i++) {
					// Assumes every child of the parent is a RulerEditPart2.
					part = (RulerEditPart2) siblings.get(i);
					if (part != this) {
						count = Math.abs(position
								- getRulerProvider().getGuidePosition(part.getModel()));
						// -1 marks no sibling seen yet; strict < keeps the first on ties. With
						// this guide at 30 and siblings at 10 and 40, distances 20 and 10 select
						// the guide at 40.
						if (minimum == -1 || count < minimum) {
							minimum = count;
							newSelection = part;
						}
					}
				}
				// if no new guide to move to, then move to ruler edit part
				if (newSelection == null)
					newSelection = (GraphicalEditPart) getParent();
			}
		}

		super.removeNotify();

		// select closest sibling
		if (newSelection != null)
			getViewer().select(newSelection);
	}

	public void setRulerCursor(Cursor cursor) {
		this.cursor = cursor;
	}

	public void placeGuide(int pos) {
		// This part's figure gets constraint pos + 1 while the guide figure goes to pos: for pos
		// 150 the constraint is 151 and the guide's y (x when not horizontal) is 150, its other
		// coordinate kept.
		pos = pos + 1;
		getRootEditPart().
			setLayoutConstraint(this, getFigure(), new Integer(pos));
		Point location = guideFigure.getBounds().getLocation();
		pos = pos - 1;
		if (isHorizontal())
			location.y = pos;
		else
			location.x = pos;
		guideFigure.setLocation(location);
		guideFigure.revalidate();
	}
}
