package com.synezo.evc.igu.main.editor.rulers;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.rulers.RulerChangeListener;
import org.eclipse.gef.rulers.RulerProvider;

/**
 * Edit part of one ruler of an editor's viewer: its figure is the RulerFigure, its children the
 * guides (RulerEditPart2) its RulerProvider lists, and dragging on it creates a guide.
 */
public class RulerEditPart extends AbstractGraphicalEditPart {

	private RulerChangeListener listener = new RulerChangeListener.Stub() {
		public void notifyGuideReparented(Object guide) {
			refreshChildren();
		}

		public void notifyUnitsChanged(int newUnit) {
			((RulerFigure) getFigure()).setUnit(newUnit);
		}
	};

	public RulerEditPart(Object model) {
		setModel(model);
	}

	public void activate() {
		super.activate();
		getRulerProvider().addRulerChangeListener(listener);
		((RulerFigure) getFigure()).setZoomManager(getZoomManager());
	}

	public void deactivate() {
		getRulerProvider().removeRulerChangeListener(listener);
		((RulerFigure) getFigure()).setZoomManager(null);
		super.deactivate();
	}

	protected void createEditPolicies() {
	}

	protected IFigure createFigure() {
		return new RulerFigure(isHorizontal(), getRulerProvider().getUnit());
	}

	protected List getModelChildren() {
		return getRulerProvider().getGuides();
	}

	public DragTracker getDragTracker(Request request) {
		return new GuideCreationTracker(this);
	}

	/**
	 * @return the viewer of the editor whose ruler this is
	 */
	protected GraphicalViewer getDiagramViewer() {
		return ((RulerEditPartFactory) getViewer().getEditPartFactory()).viewer;
	}

	public boolean isHorizontal() {
		return ((RulerRootEditPart) getRoot()).isHorizontal();
	}

	public RulerProvider getRulerProvider() {
		return (RulerProvider) getDiagramViewer().getProperty(isHorizontal()
				? RulerProvider.PROPERTY_HORIZONTAL_RULER : RulerProvider.PROPERTY_VERTICAL_RULER);
	}

	public ZoomManager getZoomManager() {
		return (ZoomManager) getDiagramViewer().getProperty(ZoomManager.class.toString());
	}

	private IFigure getDiagramLayer(Object layer) {
		return ((LayerManager) getDiagramViewer().getEditPartRegistry().get(LayerManager.ID)).getLayer(layer);
	}

	/**
	 * @return the editor viewer's guide layer, where the guides' lines are drawn
	 */
	public IFigure getRulerLayer() {
		return getDiagramLayer(LayerConstants.GUIDE_LAYER);
	}

	public IFigure getRulerFigure() {
		return getRulerLayer();
	}

	public IFigure getContainerFigure() {
		return getFigure();
	}

	/**
	 * @return the editor viewer's feedback layer
	 */
	public IFigure getFeedbackLayer() {
		return getDiagramLayer(LayerConstants.FEEDBACK_LAYER);
	}

}
