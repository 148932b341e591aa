/*
 * A container that stacks its children and draws them scaled by scaleFactor. Children are laid out
 * in unscaled units because the client area is divided by the factor, while the preferred size is
 * the children's size multiplied by it, with insets left unscaled. Painting, translateToParent and
 * translateFromParent apply the same factor, so hit testing matches what is drawn. The factor
 * starts at 0 and has to be set through applyScale or setScale before use.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.ScaledGraphics;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Translatable;

public class ScaledFigure extends Figure implements ScalableFigure {

	private float scaleFactor;

	public ScaledFigure() {
		super();
		this.setLayoutManager(new StackLayout());
	}

	public Rectangle getClientArea(Rectangle rect) {
		super.getClientArea(rect);
		// At factor 2, a 200x100 client area becomes 100x50 for the children.
		rect.width = (int) (rect.width / scaleFactor);
		rect.height = (int) (rect.height / scaleFactor);
		return rect;
	}

	public Dimension getPreferredSize(int hint, int hHint) {
		Dimension preferredSize = super.getPreferredSize(hint, hHint);
		int width = getInsets().getWidth();
		int height = getInsets().getHeight();

		// Insets stay unscaled: with 10 pixels of horizontal insets and a preferred width of 110,
		// the result is 100*2+10=210.
		return preferredSize.getExpanded(-width, -height)
				.scale(scaleFactor).expand(width, height);
	}

	public Dimension getMinimumSize(int hint, int hHint) {
		// This is derived from the preferred size, so it returns the same value as
		// getPreferredSize.
		Dimension preferredSize = super.getPreferredSize(hint, hHint);
		int width = getInsets().getWidth();
		int height = getInsets().getHeight();
		return preferredSize.getExpanded(-width, -height).scale(scaleFactor)
				.expand(width, height);
	}

	protected void paintClientArea(Graphics graphics) {
		if (getChildren().isEmpty())
			return;

		// An extra clip to the area inside the insets is added only when a non-opaque border is
		// present.
		boolean optimizeClip = getBorder() == null || getBorder().isOpaque();

		ScaledGraphics g = new ScaledGraphics(graphics);

		if (!optimizeClip)
			g.clipRect(getBounds().getCropped(getInsets()));

		// Moving to the client origin before scaling makes child coordinates, which are local
		// here, start at the inner corner in unscaled units.
		g.translate(getBounds().x + getInsets().left, getBounds().y
				+ getInsets().top);
		g.scale(this.scaleFactor);
		g.pushState();
		paintChildren(g);
		g.popState();
		g.dispose();
		// Restores the caller's graphics state after the scaled painting.
		graphics.restoreState();
	}

	public void applyScale(float newScale) {
		this.scaleFactor = newScale;
		revalidate();
		repaint();
	}

	/**
	 * @see IFigure#translateToParent(Translatable)
	 */
	public void translateToParent(Translatable t) {
		// Scaling comes before the parent offset here and after it in translateFromParent, so the
		// two are inverses; at factor 2, the child point (10,5) becomes (20,10) before the offset.
		t.performScale(this.scaleFactor);
		super.translateToParent(t);
	}

	/**
	 * @see IFigure#translateFromParent(Translatable)
	 */
	public void translateFromParent(Translatable t) {
		super.translateFromParent(t);
		t.performScale(1 / this.scaleFactor);
	}

	/**
	 * Children are positioned relative to this figure, which the translate methods depend on.
	 */
	protected boolean useLocalCoordinates() {
		return true;
	}

	public double getScale() {
		return scaleFactor;
	}
	
	public void setScale(double scale){
		// The double is narrowed to float, and applyScale then revalidates and repaints.
		scaleFactor=(float) scale;
		applyScale(scaleFactor);
	}
}
