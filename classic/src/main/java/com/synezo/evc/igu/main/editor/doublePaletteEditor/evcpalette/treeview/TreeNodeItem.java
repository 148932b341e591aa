package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ToolbarLayout;

/**
 * A node of the tree view: its node figure, with the items of its child nodes indented below it
 * in the contents pane, shown while the item is expanded.
 */
public class TreeNodeItem extends Figure {

	private static final int INDENT = 16;

	private final IFigure node;

	private final IFigure contentsPane;

	private final int style;

	public TreeNodeItem(IFigure node, int style) {
		this.node = node;
		this.style = style;
		setLayoutManager(new ToolbarLayout());
		contentsPane = new Figure();
		contentsPane.setLayoutManager(new ToolbarLayout());
		contentsPane.setBorder(new MarginBorder(0, INDENT, 0, 0));
		contentsPane.setVisible(false);
		add(node);
		add(contentsPane);
	}

	public IFigure getNode() {
		return node;
	}

	public IFigure getContentsPane() {
		return contentsPane;
	}

	public int getStyle() {
		return style;
	}

	public boolean isExpanded() {
		return contentsPane.isVisible();
	}

	public void setExpanded(boolean expanded) {
		contentsPane.setVisible(expanded);
		revalidate();
	}

	public void expand() {
		setExpanded(true);
	}

	public void collapse() {
		setExpanded(false);
	}

	/**
	 * 2 moves this item into the contents of the item above it; 1 moves it out of its parent item,
	 * just below that item.
	 */
	public void indent(int direction) {
		IFigure pane = getParent();
		if (pane == null) {
			return;
		}
		List<?> siblings = pane.getChildren();
		int index = siblings.indexOf(this);
		if (direction == 2) {
			if (index > 0 && siblings.get(index - 1) instanceof TreeNodeItem) {
				TreeNodeItem previous = (TreeNodeItem) siblings.get(index - 1);
				pane.remove(this);
				previous.getContentsPane().add(this);
				previous.expand();
			}
		} else if (pane.getParent() instanceof TreeNodeItem) {
			TreeNodeItem parentItem = (TreeNodeItem) pane.getParent();
			IFigure outerPane = parentItem.getParent();
			if (outerPane != null && !(parentItem instanceof RootNodeFigure)) {
				pane.remove(this);
				outerPane.add(this, outerPane.getChildren().indexOf(parentItem) + 1);
			}
		}
	}

	/**
	 * 1 moves this item one place up among its siblings, 2 one place down.
	 */
	public void move(int direction) {
		IFigure pane = getParent();
		if (pane == null) {
			return;
		}
		int index = pane.getChildren().indexOf(this);
		int target = direction == 1 ? index - 1 : index + 1;
		if (target < 0 || target >= pane.getChildren().size()) {
			return;
		}
		pane.remove(this);
		pane.add(this, target);
	}
}
