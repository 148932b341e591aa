/*
 * A tree-branch figure that holds layout settings (horizontal and vertical gaps, whether its
 * Transposer is enabled) and display state (highlight, decoration, icon and overlay icon).
 * Changing a gap or the transposition marks the whole tree invalid and asks for revalidation;
 * validate then lays out the branch from the root node before running the inherited validation.
 * Painting draws only the children that are not NavigationTreeFigure instances, and when decorated
 * the decorator paints over the figure. The icon setters dispose the image they replace, so the
 * figure owns each image handed to it.
 */
package com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.swt.graphics.Image;

/**
 * 
 * It shows a branch of the tree (figures with their children).
 *
 */
public class NavigationTreeFigure2 extends AbstractTreeFigure{
	private int horizontalGap = 10;
	private int verticalGap = 10;
	private Transposer transposer = new Transposer();
	private boolean highlighted;
	private boolean decorated = false; 
	private Image icon;
	private Image overlayIcon;
	
	public NavigationTreeFigure2(IFigure navigationFigure){
		super(navigationFigure, null);
	}
	
	public NavigationTreeFigure2(IFigure navigationFigure, int depth){
		super(navigationFigure, null, depth);
	}
	
	public int getHorizontalGap() {
		return horizontalGap;
	}

	public int getVerticalGap() {
		return verticalGap;
	}

	@Override
	public NavigationTreeFigure2 self() {
		return this;
	}

	public Transposer getTransposer(){
		return transposer;
	}
	
	public boolean isTransposeDisabled(){
		return !transposer.isEnabled();
	}
	
	public boolean isDecorated() {
		return decorated;
	}

	public void setDecorated(boolean decorated) {
		this.decorated = decorated;
	}

	/**
	 * The flag is stored inverted as the transposer's enabled state; invalidating the tree and
	 * then revalidating lets the next validate lay the branch out again with the new orientation.
	 */
	public void setTransposeDisabled(boolean transposeDisabled){
		transposer.setEnabled(!transposeDisabled);
		invalidateTree();
		revalidate();
	}
	
	public void setHorizontalGap(int horizontalGap) {
		this.horizontalGap = horizontalGap;
		invalidateTree();
		revalidate();
	}

	public void setVerticalGap(int verticalGap) {
		this.verticalGap = verticalGap;
		invalidateTree();
		revalidate();
	}

	public void validate(){
		// Returning early keeps an already valid figure from being laid out again on every
		// validation pass.
		if (isValid()) return;
		layoutBranch(getRootNode(), 0);
		super.validate();
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean selected) {
		this.highlighted = selected;
	}
	
	
	@Override
	protected void paintChildren(Graphics graphics){
		// Rectangle.SINGLETON is a shared scratch rectangle that getClip fills in, so no new
		// rectangle is allocated for each child.
		Rectangle cliparea = Rectangle.SINGLETON;
		for(int i=0; i<getChildren().size(); i++){
			IFigure child = (IFigure)getChildren().get(i);
			// Children that are NavigationTreeFigure instances are not painted here; any other
			// child is skipped when it is hidden or lies outside the current clip.
			if (!(child instanceof NavigationTreeFigure)){
				if (!child.isVisible() || !child.intersects(graphics.getClip(cliparea)))
					continue;
				// The clip is narrowed to the child's bounds so it cannot draw outside them, and
				// restoreState brings back the earlier clip before the next child is painted.
				graphics.clipRect(child.getBounds());
				child.paint(graphics);
				graphics.restoreState();
			}				
		}	
	}
	
	@Override
	protected void paintFigure(Graphics graphics){
		super.paintFigure(graphics);
		if (decorated){
			getDecorator().paintDecoration(graphics);
		}
	}
	
	
	public Image getIcon() {
		return icon;
	}
	/**
	 * The replaced image is disposed unless it is already disposed, so a caller must not keep
	 * using an icon after replacing it.
	 */
	public void setIcon(Image icon) {
		if ((this.icon != null) && (!this.icon.isDisposed()))
			this.icon.dispose();
		this.icon = icon;
	}
	public Image getOverlayIcon() {
		return overlayIcon;
	}
	public void setOverlayIcon(Image overlayIcon) {
		if ((this.overlayIcon != null) && (!this.overlayIcon.isDisposed()))
			this.overlayIcon.dispose();
		this.overlayIcon = overlayIcon;
	}	
}
