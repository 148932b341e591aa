package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

/**
 * The display options of a tree view: node font size, spacing between rows, checkboxes.
 */
public class TreeViewOptions {

	private final TreeViewPanel treeView;

	private int fontSize;

	private int spacing;

	TreeViewOptions(TreeViewPanel treeView) {
		this.treeView = treeView;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		treeView.setNodeFontHeight(fontSize);
	}

	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
		treeView.setSpacing(spacing);
	}

	public void setShowCheckboxes(boolean show) {
		treeView.setCheckboxesVisible(show);
	}
}
