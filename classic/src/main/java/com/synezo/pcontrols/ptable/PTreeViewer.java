package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptree.PTree;

import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 *
 * This class implements the viewer part of the PTree component.
 *
 */
public class PTreeViewer extends TreeViewer {
	/**
	 * The PTree that owns the wrapped SWT tree. It gets a layout refresh after every change the
	 * viewer makes.
	 */
	private PTree tree;

	/**
	 * Constructor for the viewer part of the PTree component.
	 * @param tree the instance of the PTree this viewer has to attach to.
	 */
	public PTreeViewer(PTree tree) {
		// Auto layout is turned off. Instead, the remove, removeAll and refresh overrides below
		// call refreshLayout after the structural change.
		super(tree.getTree());
		this.tree = tree;
		this.tree.setAutoLayout(false);
	}

	/**
	 * Constructor for the viewer part of the PTree component.
	 * @param parent the parent of the PTree
	 * @param style the style of the viewer tree
	 */
	public PTreeViewer(PComposite parent, int style) {
		// This viewer creates and owns the PTree.
		this(new PTree(parent,style));
	}

	/**
	* Creates the column viewer editor for this viewer.
	* The column viewer editor determines which actions
	* trigger cell editor activation, and the content
	* of the cell editor.
	*/
	@Override
	protected ColumnViewerEditor createViewerEditor() {
		// With horizontal tabbing, Tab moves the active cell editor to the next column of the same
		// row.
		ColumnViewerEditor viewerEditor = new TreeColumnViewerEditor(this,new ColumnViewerEditorActivationStrategy(
			this), ColumnViewerEditor.TABBING_HORIZONTAL);
		return viewerEditor;
	}

	/**
	* Creates a new ViewerRow under the supplied row, or at the root if it is null.
	* @param parentElementOrTreePath The parent row, or null for the root.
	* @param style The style of the new item
	* @param index The index, or a negative value to append
	* @return The new row.
	*/
	private ViewerRow findOrCreateRow(final ViewerRow parentElementOrTreePath, final int style, final int index) {
		// Always adds a new item through the PTree with empty text. The label provider fills it in
		// later, during the item update.
		ViewerRow itemRow;
		if (parentElementOrTreePath == null) {
			// A negative index appends the item after the last sibling.
			if (index >=0) {
				itemRow = getViewerRowFromItem(tree.addRootItem(style, "",index)); //$NON-NLS-1$
			} else {
				itemRow = getViewerRowFromItem(tree.addRootItem(style, "")); //$NON-NLS-1$
			}
		} else {
			if (index >= 0) {
				itemRow = getViewerRowFromItem(tree.addChildItem((TreeItem) parentElementOrTreePath.getItem(), style, "",index)); //$NON-NLS-1$
			} else {
				itemRow = getViewerRowFromItem(tree.addChildItem((TreeItem) parentElementOrTreePath.getItem(), style, "")); //$NON-NLS-1$
			}
		}
		return itemRow;
	}

	@Override
	protected Item newItem(final Widget parent, final int flags, final int ix) {
		TreeItem item;

		// Any parent that is not a TreeItem, such as the tree itself, gets a root item.
		if (parent instanceof TreeItem) {
			ViewerRow parentRow = getViewerRowFromItem(parent);

			ViewerRow itemRow = findOrCreateRow(parentRow, flags, ix);
			item = (TreeItem) itemRow.getItem();
		} else {
			ViewerRow itemRow = findOrCreateRow(null, flags, ix);
			item = (TreeItem) itemRow.getItem();
		}

		return item;
	}

	public PTree getPTree() {
		return tree;
	}

	@Override
	protected void removeAll(final Control widget) {
		// The layout refresh must come after super, so it sees the items that are left.
		super.removeAll(widget);
		tree.updateLayout();
	}

	@Override
	public void remove(final Object parentElement, final int index) {
		super.remove(parentElement, index);
		tree.updateLayout();
	}

	@Override
	public void remove(final Object[] elements) {
		super.remove(elements);
		tree.updateLayout();
	}

	@Override
	protected void doUpdateItem(Item item, Object element) {
		super.doUpdateItem(item, element);
		// The background is passed to PTree even when it is null, so each update replaces the
		// color from the previous one.
		if (getLabelProvider() instanceof IColorProvider) {
			if (((IColorProvider)getLabelProvider()).getBackground(element) != null) {
				tree.setItemBackground((TreeItem) item,((IColorProvider)getLabelProvider()).getBackground(element));
			} else {
				tree.setItemBackground((TreeItem) item,(Color)null);
			}
		}
	}

	@Override
	protected void internalRefresh(Object element, final boolean updateLabels) {
		super.internalRefresh(element, updateLabels);
		tree.updateLayout();
	}
}
