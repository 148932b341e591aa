package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailListener;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.ImageData;

/**
 * The item of a palette tree node: the name of its canvas, at least as wide as the tree's scale.
 * The selected item is highlighted. With a tooltip, hovering the item shows the canvas thumbnail,
 * which the item receives as a thumbnail listener of its canvas.
 */
public class TreeItem2 extends Label implements ThumbnailListener {

	private AbstractCanvas canvas;

	private boolean selected;

	private ImageData thumbnail;

	public TreeItem2(AbstractCanvas canvas, TreeTooltip popup) {
		super(canvas != null ? canvas.getName() : ""); //$NON-NLS-1$
		this.canvas = canvas;
		setOpaque(true);
		setForegroundColor(ThemeResources.colorHexFFFFFF);
		setBackgroundColor(ThemeResources.colorHex393E41);
		setBorder(new CompoundBorder(new HighlightLineBorder(this, ThemeResources.colorHex5F6568, 1),
				new MarginBorder(4)));
		if (popup != null) {
			addMouseMotionListener(new NodeHoverListener(this, popup));
		}
	}

	/** Whether the item is highlighted, as the selected item is. */
	public static boolean isHighlighted(TreeItem2 node) {
		return node != null && node.selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		setBackgroundColor(selected ? ThemeResources.colorHex21C0C0 : ThemeResources.colorHex393E41);
		repaint();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setCanvas(AbstractCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public AbstractCanvas getCanvas() {
		return canvas;
	}

	/** The last thumbnail of the canvas; null until one was generated. */
	public ImageData getThumbnail() {
		return thumbnail;
	}

	@Override
	public void notifyThumbnailGenerated(ImageData imageData) {
		this.thumbnail = imageData;
	}

	@Override
	public void notifyThumbnailGenerationStart() {
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension size = super.getPreferredSize(wHint, hHint).getCopy();
		IFigure parent = getParent();
		if (parent instanceof TreeNode && ((TreeNode) parent).getOwnerView() != null) {
			size.width = Math.max(size.width, ((TreeNode) parent).getOwnerView().getScale());
		}
		return size;
	}

	@Override
	public String toString() {
		return getText();
	}
}
