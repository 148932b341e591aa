package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.draw2d.geometry.Transposer;

/**
 * The root node of the palette tree. It holds the settings of the whole tree: the orientation
 * (a transposed tree grows to the right), the width of the items (scale), the space below each
 * row (spacing), the indentation of the child rows (horizontal spacing) and whether rows are
 * compressed, that is drawn without the space below them.
 */
public class RootTreeItem extends TreeNode {

	private final Transposer transposer = new Transposer();

	private int scale;

	private int spacing;

	private int itemGap = 8;

	private boolean compressed;

	private boolean collapsible = true;

	/** Set while the tree is drawn into an exported image, which shows no highlight */
	private boolean exporting;

	public RootTreeItem(TreeItem2 item) {
		super(item, 0);
	}

	public Transposer getTransposer() {
		return transposer;
	}

	/** The space below each row; none while the tree is compressed. */
	public int getMargin() {
		return compressed ? 0 : spacing;
	}

	public int getItemGap() {
		return itemGap;
	}

	/** Whether the root's item is highlighted; the connecting lines then take its colour. */
	public boolean isHighlighted() {
		return !exporting && TreeItem2.isHighlighted((TreeItem2) getItem());
	}

	public void setExporting(boolean exporting) {
		this.exporting = exporting;
		repaint();
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
		refreshTree();
	}

	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
		refreshTree();
	}

	public void setVerticalSpacing(int spacing) {
		setSpacing(spacing);
	}

	public void setHorizontalSpacing(int gap) {
		this.itemGap = gap;
		refreshTree();
	}

	/** A vertical tree lists the child rows below their parent; otherwise it is transposed. */
	public void setVertical(boolean vertical) {
		transposer.setEnabled(!vertical);
		refreshTree();
	}

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	public boolean isCompressed() {
		return compressed;
	}

	public boolean isRootExpanded() {
		return isExpanded();
	}

	public void setRootExpanded(boolean expanded) {
		setExpanded(expanded);
	}

	public boolean isCollapsible() {
		return collapsible;
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
	}

	/** The root only collapses while the tree is collapsible. */
	@Override
	public void setExpanded(boolean expanded) {
		if (expanded || collapsible) {
			super.setExpanded(expanded);
		}
	}

	/** Clears the cached row sizes and offsets of every node of the tree. */
	public void invalidateTree() {
		invalidateNodes();
	}

	private void refreshTree() {
		invalidateTree();
		revalidate();
		repaint();
	}
}
