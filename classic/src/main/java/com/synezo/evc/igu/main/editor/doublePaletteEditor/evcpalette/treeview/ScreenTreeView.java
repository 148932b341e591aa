/*
 * A PaletteTreeView that shows a single screen as the root of its tree. Its createContentFigure
 * builds only the root item and runs neither buildTree nor a selection. Its items get no mouse
 * listener and no tooltip, and toggleNode can only expand. showScreen goes through showCanvas, so
 * it builds the view the first time only.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.widgets.Composite;

public class ScreenTreeView extends PaletteTreeView {
	private Screen screen;

	public ScreenTreeView(Composite parent, int flags, Screen screen) {
		super(parent, flags, screen.getProject());
		this.screen = screen;
	}

	protected TreeItem2 createNode(AbstractCanvas canvas) {
		return new TreeItem2(canvas, null);
	}

	public void showScreen() {
		super.showCanvas(screen);
	}

	/**
	 * @return The screen's node, the root of the tree
	 */
	public RootTreeItem getScreenNode() {
		// Returns the existing root or builds it; building needs getCanvas to be set already, as
		// it is once showScreen has run.
		return (RootTreeItem) createContentFigure();
	}

	public IFigure createContentFigure() {
		if (this.rootNode != null) {
			return this.rootNode;
		}
		// Runs inside createContents after setCanvas, replacing the background set there with a
		// theme color.
		getCanvas().setBackground(ThemeResources.colorHexEF4747);

		TreeItem2 rootnode = createNode(screen);
		this.rootNode = new RootTreeItem(rootnode);
		this.rootNode.setRootExpanded(true);
		this.rootNode.setParent(contentFigure);
		this.modelByNode.put(rootnode, this.screen);
		return this.rootNode;
	}

	public void toggleNode(TreeItem2 topNode) {
		if (topNode == null)
			return;
		TreeNode parent2 = (TreeNode) topNode.getParent();
		if (parent2.getChildContainer().getChildren().isEmpty())
			return;

		// Unlike the base view, a node with children is always expanded and never collapsed here.
		parent2.setExpanded(true);
	}

}
