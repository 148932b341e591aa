/*
 * Paints a ruler's marks and numbers in its unit at the current zoom, and lays out the guide
 * markers placed on it. The layout reads each child's Integer constraint as a pixel offset from
 * the start of the client area, centres the child on that offset and stretches it across the
 * ruler's thickness. The edit part sets the zoom manager, which the figure joins through its zoom
 * listener. Unit and zoom-manager changes call refresh, which revalidates and repaints.
 */
package com.synezo.evc.igu.main.editor.rulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.rulers.RulerProvider;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

/**
 * Draws a ruler's marks and numbers in its unit at the viewer's zoom, and places the guide markers
 * (its children) at the positions given as their Integer constraints.
 */
public class RulerFigure extends Figure {

	/**
	 * Null until a manager is set; getPixelsPerUnit then counts zoom as 1.
	 */
	public ZoomManager zoomManager;

	private boolean horizontal;
	private int unit;
	private RulerZoomListener2 zoomListener = new RulerZoomListener2(this);

	public RulerFigure(boolean isHorizontal, int measurementUnit) {
		horizontal = isHorizontal;
		unit = measurementUnit;
		setOpaque(true);
		setBackgroundColor(ColorConstants.white);
		setForegroundColor(ColorConstants.darkGray);
		setLayoutManager(new AbstractLayout() {
			// AbstractLayout keeps no constraints of its own, so this map stores them. Entries are
			// set in setConstraint and dropped in remove.
			private Map<IFigure, Object> constraints = new HashMap<IFigure, Object>();

			public void setConstraint(IFigure child, Object constraint) {
				constraints.put(child, constraint);
				super.setConstraint(child, constraint);
			}

			public Object getConstraint(IFigure child) {
				return constraints.get(child);
			}

			public void remove(IFigure child) {
				constraints.remove(child);
				super.remove(child);
			}

			// The preferred size is the figure's own and never depends on the children.
			protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint) {
				return container.getPreferredSize(wHint, hHint);
			}

			public void layout(IFigure container) {
				Rectangle area = container.getClientArea();
				for (Iterator it = container.getChildren().iterator(); it.hasNext();) {
					IFigure child = (IFigure) it.next();
					Object constraint = getConstraint(child);
					// A child without an Integer constraint sits at offset 0.
					int position = constraint instanceof Integer ? ((Integer) constraint).intValue() : 0;
					Dimension size = child.getPreferredSize();
					// Example, horizontal: position 100 and preferred width 11 give x = area.x +
					// 100 - 5, so the marker covers offsets 95 to 105, centred on 100.
					if (horizontal)
						child.setBounds(new Rectangle(area.x + position - size.width / 2, area.y,
								size.width, area.height));
					else
						child.setBounds(new Rectangle(area.x, area.y + position - size.height / 2,
								area.width, size.height));
				}
			}
		});
	}

	public Dimension getPreferredSize(int wHint, int hHint) {
		// At least 10000 pixels along the ruler, more if the hint asks for it; a default hint of
		// -1 gives 10000.
		int length = horizontal ? Math.max(wHint, 10000) : Math.max(hHint, 10000);
		return horizontal ? new Dimension(length, RulerEditPart2.RULER_THICKNESS)
				: new Dimension(RulerEditPart2.RULER_THICKNESS, length);
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int newUnit) {
		if (unit != newUnit) {
			unit = newUnit;
			refresh();
		}
	}

	/**
	 * The listener moves from the old manager to the new one, so only the current manager notifies
	 * this figure.
	 */
	public void setZoomManager(ZoomManager manager) {
		if (zoomManager != null)
			zoomManager.removeZoomListener(zoomListener);
		zoomManager = manager;
		if (zoomManager != null)
			zoomManager.addZoomListener(zoomListener);
		refresh();
	}

	public void refresh() {
		revalidate();
		repaint();
	}

	/**
	 * Pixels per unit at the current zoom: 1 for pixels, the screen dpi for inches, the dpi divided
	 * by 2.54 for centimetres.
	 */
	protected double getPixelsPerUnit() {
		double dpu;
		if (unit == RulerProvider.UNIT_INCHES)
			dpu = horizontal ? GefUtilities.dpi.x : GefUtilities.dpi.y;
		else if (unit == RulerProvider.UNIT_CENTIMETERS)
			dpu = (horizontal ? GefUtilities.dpi.x : GefUtilities.dpi.y) / 2.54d;
		else
			dpu = 1;
		// Example: 96 dpi in centimetres at zoom 1.5 gives 96 / 2.54 ≈ 37.8, times 1.5 ≈ 56.7
		// pixels per centimetre.
		return dpu * (zoomManager != null ? zoomManager.getZoom() : 1);
	}

	/**
	 * Draws a mark each step, a longer one with its value every fifth step; the step is the
	 * smallest of 1, 2, 5, 10, 20, 50 ... units that keeps marks at least 5 pixels apart.
	 */
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		Rectangle area = getClientArea();
		double dpu = getPixelsPerUnit();
		double step = 1;
		// The factors repeat ×2, ×2.5, ×2, giving steps of 1, 2, 5, 10, 20, 50, 100 and so on.
		// Example: pixels at zoom 1 (dpu 1) stop at step 5, the first with 5 × 1 ≥ 5.
		for (int i = 0; step * dpu < 5; i++)
			step = i % 3 == 1 ? step * 2.5 : step * 2;
		int thickness = horizontal ? area.height : area.width;
		int length = horizontal ? area.width : area.height;
		graphics.setForegroundColor(getForegroundColor());
		// The condition uses <=, so a mark that falls exactly at the far end is still drawn.
		for (int i = 0; i * step * dpu <= length; i++) {
			int at = (int) Math.round(i * step * dpu);
			// Every fifth mark reaches half the thickness; the others reach a quarter.
			int mark = i % 5 == 0 ? thickness / 2 : thickness / 4;
			if (horizontal)
				graphics.drawLine(area.x + at, area.bottom() - mark, area.x + at, area.bottom());
			else
				graphics.drawLine(area.right() - mark, area.y + at, area.right(), area.y + at);
			// Numbers appear at every tenth mark, never at zero, and show the value in units. With
			// step 5 the labels are 50, 100 and so on.
			if (i % 10 == 0 && i > 0) {
				String text = String.valueOf(Math.round(i * step));
				if (horizontal)
					graphics.drawText(text, area.x + at + 2, area.y);
				else
					graphics.drawText(text, area.x, area.y + at + 2);
			}
		}
		// The baseline sits one pixel inside the bottom or right edge, because the bottom and
		// right corner points of a rectangle lie just outside it.
		graphics.drawLine(horizontal ? area.getBottomLeft().translate(0, -1) : area.getTopRight().translate(-1, 0),
				horizontal ? area.getBottomRight().translate(0, -1) : area.getBottomRight().translate(-1, 0));
	}

}
