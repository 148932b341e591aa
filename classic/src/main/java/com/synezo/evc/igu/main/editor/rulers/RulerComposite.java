package com.synezo.evc.igu.main.editor.rulers;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.rulers.RulerProvider;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Hosts an editor's graphical viewer with a ruler on its top (NORTH) and left (WEST) side. The
 * rulers follow the viewer's "horizontal ruler" and "vertical ruler" providers and are shown while
 * its "ruler$visibility" property is true.
 */
public class RulerComposite extends Composite {

	private ScrollingGraphicalViewer diagramViewer;
	private FigureCanvas editor;
	private GraphicalViewer top;
	private GraphicalViewer left;
	private EditDomain rulerEditDomain = new EditDomain();
	private boolean rulersVisible;

	private PropertyChangeListener propertyListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			String property = evt.getPropertyName();
			if (RulerProvider.PROPERTY_HORIZONTAL_RULER.equals(property))
				setRuler((RulerProvider) evt.getNewValue(), PositionConstants.NORTH);
			else if (RulerProvider.PROPERTY_VERTICAL_RULER.equals(property))
				setRuler((RulerProvider) evt.getNewValue(), PositionConstants.WEST);
			else if (RulerProvider.PROPERTY_RULER_VISIBILITY.equals(property))
				setRulerVisibility(Boolean.TRUE.equals(evt.getNewValue()));
		}
	};

	private PropertyChangeListener scrollListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			syncScroll();
		}
	};

	public RulerComposite(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				doLayout();
			}
		});
	}

	/**
	 * Takes the viewer whose control was created in this composite, and the rulers its properties
	 * name.
	 */
	public void setViewer(ScrollingGraphicalViewer viewer) {
		if (diagramViewer != null)
			diagramViewer.removePropertyChangeListener(propertyListener);
		diagramViewer = viewer;
		editor = (FigureCanvas) viewer.getControl();
		viewer.addPropertyChangeListener(propertyListener);
		editor.getViewport().getHorizontalRangeModel().addPropertyChangeListener(scrollListener);
		editor.getViewport().getVerticalRangeModel().addPropertyChangeListener(scrollListener);
		setRuler((RulerProvider) viewer.getProperty(RulerProvider.PROPERTY_HORIZONTAL_RULER),
				PositionConstants.NORTH);
		setRuler((RulerProvider) viewer.getProperty(RulerProvider.PROPERTY_VERTICAL_RULER),
				PositionConstants.WEST);
		setRulerVisibility(Boolean.TRUE.equals(
				viewer.getProperty(RulerProvider.PROPERTY_RULER_VISIBILITY)));
	}

	/**
	 * @param orientation PositionConstants.NORTH for the top ruler, WEST for the left one
	 * @return the viewer of that ruler, null while it has none
	 */
	public GraphicalViewer getRuler(int orientation) {
		return orientation == PositionConstants.NORTH ? top : left;
	}

	private void setRuler(RulerProvider provider, int orientation) {
		GraphicalViewer ruler = getRuler(orientation);
		if (ruler != null) {
			ruler.getControl().dispose();
			ruler = null;
		}
		if (provider != null) {
			RulerViewer viewer = new RulerViewer();
			viewer.setRootEditPart(new RulerRootEditPart(orientation == PositionConstants.NORTH));
			viewer.setEditPartFactory(new RulerEditPartFactory(diagramViewer));
			viewer.createControl(this);
			((FigureCanvas) viewer.getControl()).setScrollBarVisibility(FigureCanvas.NEVER);
			viewer.setEditDomain(rulerEditDomain);
			viewer.setContents(provider.getRuler());
			ruler = viewer;
		}
		if (orientation == PositionConstants.NORTH)
			top = ruler;
		else
			left = ruler;
		doLayout();
	}

	/**
	 * Scrolls the rulers with the editor's canvas.
	 */
	private void syncScroll() {
		if (top != null && !top.getControl().isDisposed())
			((FigureCanvas) top.getControl()).scrollToX(editor.getViewport().getHorizontalRangeModel().getValue());
		if (left != null && !left.getControl().isDisposed())
			((FigureCanvas) left.getControl()).scrollToY(editor.getViewport().getVerticalRangeModel().getValue());
	}

	private void setRulerVisibility(boolean visible) {
		rulersVisible = visible;
		doLayout();
	}

	/**
	 * Lays the rulers, RulerEditPart2.RULER_THICKNESS wide, along the top and left edges and the
	 * editor's canvas in the rest; without visible rulers the canvas takes the whole area.
	 */
	private void doLayout() {
		if (editor == null || editor.isDisposed())
			return;
		Rectangle area = getClientArea();
		int thickness = RulerEditPart2.RULER_THICKNESS;
		int leftWidth = rulersVisible && left != null ? thickness : 0;
		int topHeight = rulersVisible && top != null ? thickness : 0;
		if (top != null) {
			top.getControl().setVisible(topHeight > 0);
			top.getControl().setBounds(area.x + leftWidth, area.y, area.width - leftWidth, topHeight);
		}
		if (left != null) {
			left.getControl().setVisible(leftWidth > 0);
			left.getControl().setBounds(area.x, area.y + topHeight, leftWidth, area.height - topHeight);
		}
		editor.setBounds(area.x + leftWidth, area.y + topHeight, area.width - leftWidth,
				area.height - topHeight);
		syncScroll();
	}

	public void dispose() {
		if (diagramViewer != null)
			diagramViewer.removePropertyChangeListener(propertyListener);
		super.dispose();
	}

}
