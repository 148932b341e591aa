package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.INavigationViewer;
import com.synezo.evc.igu.main.CommentDropTargetListener;
import com.synezo.evc.igu.main.RequirementDropTargetListener;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.TreePaletteViewer;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Handle;
import org.eclipse.gef.TreeEditPart;
import org.eclipse.gef.dnd.TransferDragSourceListener;
import org.eclipse.gef.dnd.TransferDropTargetListener;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Tree viewer for the outline.
 *
 */
public abstract class AbstractOutlineViewer extends TreePaletteViewer implements INavigationViewer{

    /**
     * Creates a new AbstractOutlineViewer.
     */
    public AbstractOutlineViewer() {
        // The constructor calls super directly so that these two listeners are kept; going through
        // this class's override would register an OutlineDropListener instead.
        super.addDropTargetListener(new CommentDropTargetListener(this));
        super.addDropTargetListener(new RequirementDropTargetListener(this));
    }//end constructor

    // the given listener is ignored; the outline always adds its own
    @Override
    public void addDragSourceListener(TransferDragSourceListener listener) {
        // Each call registers a new ModelDragSourceListener, so calling this twice adds two of
        // them.
        super.addDragSourceListener(new ModelDragSourceListener(this));
    }//end method

    // the given listener is ignored; the outline always adds its own
    @Override
    public void addDropTargetListener(TransferDropTargetListener listener) {
        // Each call registers a new OutlineDropListener, so calling this twice adds two of them.
        super.addDropTargetListener(new OutlineDropListener(this));
    }//end addDropTargetListener

    @Override
    public IFigure findFigure(Point p) {
        // no figure for abstract viewer outline
        return null;
    }//end findFigure

    @Override
    public Handle findHandleAt(Point p) {
        // no handle for abstract viewer outline
        return null;
    }//end findHandleAt

    @Override
    protected void refreshDragSourceAdapter() {
    	// Before the control exists there is nothing to attach a drag source to.
    	if(getControl() == null)
    		return;
        // With no listeners the drag source is removed. Otherwise it is created only once and
        // afterwards only its transfer list is updated.
        if (getDelegatingDragAdapter().isEmpty()) {
            setDragSource(null);
        }//end if - no drag listener
        else {
            if (getDragSource() == null) {
                // The drag source accepts move, copy and link operations.
                setDragSource(new OutlineDragSource(this, getControl(), DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK));
            }//end if
            getDragSource().setTransfer(getDelegatingDragAdapter().getTransfers());
        }//end else
    }//end refreshDragSourceAdapter

    @Override
    protected void refreshDropTargetAdapter() {
    	if(getControl() == null)
    		return;
        // This follows the same rule as the drag side: the drop target is removed when there are
        // no listeners, and created only once otherwise.
        if (getDelegatingDropAdapter().isEmpty()) {
            setDropTarget(null);
        }//end if - no drop listener
        else {
            if (getDropTarget() == null) {
                setDropTarget(new OutlineDropTarget(this, getControl(), DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK));
            }//end if
            getDropTarget().setTransfer(getDelegatingDropAdapter().getTransfers());
        }//end else
    }//end refreshDropTargetAdapter

    /**
     * Sets the expanded status of all the items of the tree.
     *
     * @param expanded true to expand the items, false to collapse them
     */
    public void setAllItemsExpanded(boolean expanded) {
        Tree tree = (Tree) getControl();
        TreeItem[] items = tree.getItems();

        // The whole subtree of each root item is set first, depth first, and then the root item
        // itself.
        for (TreeItem item : items) {
            setItemExpandedRecursive(item, expanded);
            item.setExpanded(expanded);
        }//end for
    }//end setAllItemsExpanded

    /**
     * Set recursively the expanded status for the children of an item.
     *
     * @param item the parent item
     * @param expanded true to expand, false to collapse
     */
    private void setItemExpandedRecursive(TreeItem item, boolean expanded) {
        TreeItem[] items = item.getItems();

        for (TreeItem item2 : items) {
            setItemExpandedRecursive(item2, expanded);
            item2.setExpanded(expanded);
        }//end for
    }//end setItemExpandedRecursive

	@Override
	protected void fireSelectionChanged() {
		// If any selected part is not a TreeEditPart, no selection change is fired at all. An
		// empty selection is still fired.
		List selectedEditParts = getSelectedEditParts();
		for (int i = 0; i < selectedEditParts.size(); i++) {
			if (!(selectedEditParts.get(i) instanceof TreeEditPart)) {
				return;
			}
		}
		super.fireSelectionChanged();
	}

}//end class AbstractOutlineViewer
