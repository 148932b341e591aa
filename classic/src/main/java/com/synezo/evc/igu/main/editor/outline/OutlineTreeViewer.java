/*
 * GEF tree viewer for the outline that rewires drag and drop, builds a multi-select SWT tree and
 * adds whole-tree expand and collapse. Public add-listener calls are replaced by the outline's own
 * edit-part drag and drop listeners. The constructor, however, registers the comment and
 * requirement drop listeners straight through the superclass. A custom drag source exists only
 * while some drag listener is registered. Selection events fire only when every selected part is a
 * tree edit part.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.FigureLocatingViewer;
import com.synezo.evc.igu.main.RequirementDropTargetListener;
import com.synezo.evc.igu.main.CommentDropTargetListener;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderDragSourceListener;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Handle;
import org.eclipse.gef.TreeEditPart;
import org.eclipse.gef.dnd.TransferDropTargetListener;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jface.util.TransferDragSourceListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The Class OutlineTreeViewer.
 */
public class OutlineTreeViewer extends TreeViewer implements FigureLocatingViewer {

    /**
     * Creates a new outline tree viewer.
     */
    public OutlineTreeViewer() {
        super();

        // Because addDragSourceListener is overridden below, this call registers an
        // EditPartDragSourceListener; the FolderDragSourceListener built here is only the
        // argument, which the override does not register.
        addDragSourceListener((TransferDragSourceListener) new FolderDragSourceListener(this));

        // Calling super directly skips the overriding addDropTargetListener, so these two
        // listeners are registered as given rather than replaced.
        super.addDropTargetListener(new CommentDropTargetListener(this));
        super.addDropTargetListener(new RequirementDropTargetListener(this));

    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.ui.parts.AbstractEditPartViewer#addDragSourceListener(org.eclipse.gef.dnd.TransferDragSourceListener)
     */
    @Override
    public void addDragSourceListener(org.eclipse.gef.dnd.TransferDragSourceListener listener) {
        // The listener passed in is ignored, and each call adds a fresh EditPartDragSourceListener
        // bound to this viewer.
        super.addDragSourceListener((org.eclipse.gef.dnd.TransferDragSourceListener) new EditPartDragSourceListener(this));
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.ui.parts.AbstractEditPartViewer#addDropTargetListener(org.eclipse.gef.dnd.TransferDropTargetListener)
     */
    @Override
    public void addDropTargetListener(TransferDropTargetListener listener) {
        // Likewise, the passed listener is dropped and a new EditPartDropTargetListener is added
        // in its place.
        super.addDropTargetListener(new EditPartDropTargetListener(this));
    }

    /* (non-Javadoc)
     * @see com.synezo.evc.igu.gef.generalUtilities.navigationTool.FigureLocatingViewer#getFigureAt(org.eclipse.draw2d.geometry.Point)
     */
    public IFigure getFigureAt(Point location) {
        // Tree nodes have no draw2d figures, so a lookup by point never finds one.
        return null;
    }

    /**
     * A tree viewer has no handles.
     */
    public Handle findHandleAt(Point location) {
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.ui.parts.AbstractEditPartViewer#refreshDragSourceAdapter()
     */
    protected void refreshDragSourceAdapter() {
        // Before createControl has run there is no tree to attach a drag source to, so nothing is
        // done.
        if (getControl() == null) {
            return;
        }
        // Removing the drag source when no listener remains stops drags from starting on the tree.
        if (getDelegatingDragAdapter().isEmpty()) {
            setDragSource(null);
        } else {
            // creacio d'aquest metode permet activar i desactivar
            // transferencia de dades.
            if (getDragSource() == null) {
                // The drag source is built once and reused; later calls only update its transfer
                // types to match the current listeners.
                setDragSource(new TreeDragSource(this, getControl(), DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK));
            }
            getDragSource().setTransfer(getDelegatingDragAdapter().getTransfers());
        }
    }

    /**
     * Sets the items expanded.
     * 
     * @param expandem
     *            indica si s'expandeixen o es contreuen.
     */
    public void setAllExpanded(boolean expandem) {
        // Only top-level items are read here, and the recursive helper sets each one's descendants
        // before the item itself.
        TreeItem[] items = ((Tree) getControl()).getItems();
        for (TreeItem item : items) {
            setItemExpandedRecursive(item, expandem);
            item.setExpanded(expandem);
        }
    }

    /**
     * Genera la expansio o contraccio recursiva dels items.
     * 
     * @param item
     *            element a expandir.
     * @param expandem
     *            indica si s'expandeixen o es contreuen.
     */
    private void setItemExpandedRecursive(TreeItem item, boolean expandem) {
        // The walk is depth-first. For A > B > C, C is set first, then B, then A back in
        // setAllExpanded.
        for (TreeItem item2 : item.getItems()) {
            setItemExpandedRecursive(item2, expandem);
            item2.setExpanded(expandem);
        }
    }

    /**
     * Fire selection changed.
     *
     *      Fa la crida al listener per el canvi de seleccio de les entitats
     */
    @Override
    protected void fireSelectionChanged() {
        List lSelection = getSelectedEditParts();
        for (int i = 0; i < lSelection.size(); i++) {
            // One non-tree part in the selection suppresses the whole notification, while an empty
            // selection still notifies listeners.
            if (!(lSelection.get(i) instanceof TreeEditPart)) {
                return;
            }
        }

        super.fireSelectionChanged();
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.EditPartViewer#createControl(org.eclipse.swt.widgets.Composite)
     */
    public Control createControl(Composite comp) {
        int SWTbits = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL;
        // Full-row selection is added only on the platforms the GefResources flags name.
        if (GefResources.isWindows7OrVista || GefResources.isMacPlatform) {
            SWTbits |= SWT.FULL_SELECTION;
        }
        Tree tree = new Tree(comp, SWTbits);
        setControl(tree);
        return tree;
    }

}
