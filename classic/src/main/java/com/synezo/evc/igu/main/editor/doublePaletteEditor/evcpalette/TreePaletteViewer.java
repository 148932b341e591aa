/*
 * A GEF edit part viewer that draws into the SWT Tree of a themed PTree rather than the control
 * from createControl, which returns null. hookControl routes the tree's native focus, mouse and
 * key events to one PaletteEventForwarder and attaches a TreeSelectionSyncListener. syncSelection
 * pushes the viewer's selected parts back into the tree after every selection change. The theme is
 * read from the PTree, so getTheme and fireSelectionChanged need createPControl to have run first.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ThemedControlFactory;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.pcontrols.theme.Theme;
import com.synezo.pcontrols.theme.ThemeProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.TreeEditPart;
import org.eclipse.gef.dnd.TransferDragSourceListener;
import org.eclipse.gef.editparts.RootTreeEditPart;
import org.eclipse.gef.ui.parts.AbstractEditPartViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class TreePaletteViewer extends AbstractEditPartViewer implements
		ThemedControlFactory, ThemeProvider {

	/**
	 * One object handles focus, mouse, mouse-move, key and mouse-track events, all registered in
	 * hookControl.
	 */
	private PaletteEventForwarder inputListener = new PaletteEventForwarder(
			this);
	/**
	 * While true, syncSelection returns at once and leaves the tree's selection untouched.
	 */
	protected boolean suppressSelectionSync = false;
	protected SelectionListener selectionListener;
	protected PTree pTree;

	/**
	 * Default constructor - creates a TreePaletteViewer with a tree root edit
	 * part and its drag and drop listeners.
	 */
	public TreePaletteViewer() {
		setRootEditPart(new RootTreeEditPart());
		addDragSourceListener((TransferDragSourceListener) new PaletteDragSourceListener(this));
		addDropTargetListener(new TreeDropTargetListener(this));
	}

	/**
	 * Not supported by this viewer; use {@link #createPControl(PComposite)}.
	 * 
	 * @return <code>null</code>
	 * @deprecated
	 */
	@Override
	@Deprecated
	public Control createControl(Composite parent) {
		return null;
	}

	@Override
	public Control createPControl(PComposite parent) {
		// SWT.MULTI allows several rows to be selected, matching multi-part viewer selections. The
		// local variable shadows the field until it is assigned below.
		PTree pTree = new PTree(parent, SWT.MULTI, parent.getTheme()
				.getVariant());
		pTree.setAutoLayout(false);
		createPColumns(pTree);
		pTree.addColumn("", 200, true, 0);

		// GEF's setControl hooks the new control, running hookControl, before the pTree field is
		// assigned on the next line. hookControl therefore must not rely on getPTree.
		setControl(pTree.getTree());
		this.pTree = pTree;
		pTree.setRowHeight(30);

		return pTree;
	}

	protected void createPColumns(PTree pTree) {
		// Subclasses may add their own columns here
	}

	/**
	 * Returns the first edit part under the given location, walking up the
	 * parents, that satisfies the condition and is not excluded.
	 * 
	 * @see org.eclipse.gef.EditPartViewer#findObjectAtExcluding(Point,
	 *      Collection, EditPartViewer.Conditional)
	 */
	@Override
	public EditPart findObjectAtExcluding(Point location,
			Collection exclusionSet, EditPartViewer.Conditional conditional) {
		if (getControl() == null)
			return null;
		Tree tree = (Tree) getControl();
		EditPart result = null;
		Rectangle screenBounds = tree.getClientArea();

		// The right and bottom edges are exclusive. With a client area at x 0 and width 100, x 100
		// is already outside and returns null.
		if (location.x < screenBounds.x || location.y < screenBounds.y
				|| location.x >= screenBounds.x + screenBounds.width
				|| location.y >= screenBounds.y + screenBounds.height)
			return null;

		TreeItem item = tree.getItem(new org.eclipse.swt.graphics.Point(
				location.x, location.y));
		// With no row under the point, the search starts from the object stored as the Tree's own
		// data.
		if (item != null)
			result = (EditPart) item.getData();
		else
			result = (EditPart) tree.getData();
		// Climbs the parent chain until a part passes the conditional (a null conditional accepts
		// any part) and is not excluded. If an item's part is excluded but its parent is not, the
		// parent is returned; if no ancestor qualifies, the result is null.
		while (result != null) {
			if ((conditional == null || conditional.evaluate(result))
					&& !exclusionSet.contains(result))
				break;
			result = result.getParent();
		}
		return result;
	}

	public PTree getPTree() {
		return pTree;
	}

	@Override
	public Theme getTheme() {
		return getPTree().getTheme();
	}

	@Override
	protected void fireSelectionChanged() {
		super.fireSelectionChanged();
		// Listeners are notified first, then the tree is made to show the new selection. The
		// Mac-only refresh is skipped once the PTree is disposed.
		syncSelection(true);
		if (!getPTree().isDisposed() && GefUtilities.macPlatform) {
			getPTree().markForRefresh();
		}
	}

	/**
	 * @see org.eclipse.gef.EditPartViewer#setSelection(ISelection)
	 */
	@Override
	public void setSelection(ISelection newSelection) {
		// Only the selection manager is updated here. The tree follows through
		// fireSelectionChanged and syncSelection.
		getSelectionManager().setSelection(newSelection);
	}

	/**
	 * Hooks the control to listen for native event notification and triggers
	 * equivalent EditPartViewer events.
	 * 
	 * @see org.eclipse.gef.ui.parts.AbstractEditPartViewer#hookControl()
	 */
	@Override
	protected void hookControl() {
		if (getControl() == null)
			return;
		Tree tree = (Tree) getControl();
		tree.addFocusListener(inputListener);
		tree.addMouseListener(inputListener);
		tree.addMouseMoveListener(inputListener);
		tree.addKeyListener(inputListener);
		tree.addMouseTrackListener(inputListener);

		selectionListener = new TreeSelectionSyncListener(this, tree);

		tree.addSelectionListener(selectionListener);
		((TreeEditPart) getRootEditPart()).setWidget(tree);
		// The root part gets the tree widget before super.hookControl, so the root is bound to the
		// tree by the time the superclass hooks the control.
		super.hookControl();
	}

	/**
	 * @see org.eclipse.gef.EditPartViewer#reveal(org.eclipse.gef.EditPart)
	 */
	@Override
	public void reveal(EditPart part) {
		// Only parts whose widget is a TreeItem are scrolled to. Other parts, including a root
		// bound to the Tree itself, are ignored.
		if (!(part instanceof TreeEditPart))
			return;
		TreeEditPart treePart = (TreeEditPart) part;
		PTree pTree = getPTree();
		Widget widget = treePart.getWidget();
		if (widget instanceof TreeItem) {
			pTree.scrollToItem((TreeItem) widget);
		}
	}

	/**
	 * When updateCorrectly is true, each item is shown, selected, the tree updated and the last
	 * item scrolled to; when false, the items are only selected. For example, three selected parts
	 * where one is bound to the Tree itself give two items, and the view scrolls to the second.
	 */
	public void syncSelection(boolean updateCorrectly) {
		if (suppressSelectionSync || getControl() == null
				|| getControl().isDisposed())
			return;

		List editParts = getSelectedEditParts();
		Tree tree = (Tree) getControl();
		List selection = new ArrayList();
		for (int i = 0; i < editParts.size(); i++) {
			TreeEditPart part = (TreeEditPart) editParts.get(i);
			// Only parts backed by a tree item can be selected in the tree
			if (part.getWidget() instanceof TreeItem) {
				selection.add(part);
			}
		}

		// Built from the filtered list, so every array slot holds a TreeItem and none is left
		// null.
		TreeItem[] items = new TreeItem[selection.size()];
		for (int i = 0; i < selection.size(); i++) {
			items[i] = (TreeItem) ((TreeEditPart) selection.get(i)).getWidget();
		}
		if (updateCorrectly) {
			for (TreeItem item : items) {
				tree.showItem(item);
			}
		}
		getPTree().setSelectedItems(items);
		if (updateCorrectly) {
			getPTree().update();
			if (items.length > 0) {
				getPTree().scrollToItem(items[items.length - 1]);
			}
		}
	}

	/**
	 * Unhooks the control from native event notification.
	 * 
	 * @see org.eclipse.gef.ui.parts.AbstractEditPartViewer#unhookControl()
	 */
	@Override
	protected void unhookControl() {
		if (getControl() == null)
			return;
		// The reverse of hookControl: the superclass unhooks first, then the root part is detached
		// from the tree.
		super.unhookControl();
		((TreeEditPart) getRootEditPart()).setWidget(null);
	}

}
