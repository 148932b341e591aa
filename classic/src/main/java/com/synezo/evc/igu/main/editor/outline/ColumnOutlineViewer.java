package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.gef.generalUtilities.viewer.GraphicalLookHandler;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcolumn.ActiveImageColumn;
import com.synezo.pcontrols.ptree.PTitledTree;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.swtdesigner.ResourceManager;

import java.util.List;

import org.eclipse.gef.TreeEditPart;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.TransferDragSourceListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Outline viewer with an eye column and a lock column for the widgets.
 */
public class ColumnOutlineViewer extends AbstractOutlineViewer {

    /** key for the eye column. */
    public static final String EYE_COLUMN_KEY = "_key_eye_column";
    /** key for the lock column. */
    public static final String LOCK_COLUMN_KEY = "_key_lock_column";

    /**
     * The icon variant is chosen once, from the theme current when the class loads: "disabled" for
     * the white theme and "white" otherwise.
     */
    private static final Image EYE_ICON = ResourceManager.getImage(EVCPlugin.getImageDescriptor(
            ThemeResources.palettesDir
            + "eye_icon_" + (ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE) ? "disabled" : "white") + ".png" ));

    private static final Image EYE_BACKGROUND_IMAGE = ResourceManager.getImage(EVCPlugin.getImageDescriptor(
            ThemeResources.palettesDir
            + "emptybox_dark.png" ));

    private static final Image LOCK_ICON = ResourceManager.getImage(EVCPlugin.getImageDescriptor(
            ThemeResources.palettesDir
            + "lock_icon_" + (ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE) ? "disabled" : "white") + ".png" ));

    private static final Image LOCK_BACKGROUND_IMAGE = ResourceManager.getImage(EVCPlugin.getImageDescriptor(
            ThemeResources.palettesDir
            + "emptybox_dark.png" ));

    private GraphicalLookHandler viewer;

    /**
     * Creates a new ColumnOutlineViewer.
     */
    public ColumnOutlineViewer() {
        super();
        addDragSourceListener((TransferDragSourceListener) new MutableDragSourceListener(this));
        setSelectionManager(FilteredSelectionManager.create());
    }// end constructor

    public void setViewer(GraphicalLookHandler viewer) {
        this.viewer = viewer;
    }//end setViewer

    public GraphicalLookHandler getViewer() {
        return viewer;
    }//end getViewer

    @Override
    public Control createPControl(PComposite parent) {
        // SWT.MULTI lets several rows be selected; the navigation subclass narrows this in
        // setSelection.
        PTitledTree tree = new PTitledTree(parent, SWT.MULTI, parent.getTheme().getVariant());
        tree.setAutoLayout(false);

        // The image columns are created first, and the 200-pixel name column is added after them.
        this.createPColumns(tree);

        tree.addColumn("", 200, true, 0); //$NON-NLS-1$

        // pTree must be assigned before setControl, because setControl hooks the control and
        // hookControl reads getPTree().
        this.pTree = tree;

        this.setControl(tree.getTree());

        tree.setRowHeight(30);

        tree.getTree().addKeyListener(new SuppressKeyListener(this));
        return tree;
    }//end createPControl

    @Override
    protected void hookControl() {

        // hookControl can be reached before any control exists, so it returns early in that case.
        if (getControl() == null) {
            return;
        }

        this.getTree().addListener(new OutlineTreeListener(this));
        super.hookControl();

        // The old handler is removed before a new one is added, so hooking again does not leave
        // two handlers. The field then holds the new handler.
        this.getPTree().getTree().removeSelectionListener(this.selectionListener);
        this.getPTree().getTree().addSelectionListener(this.selectionListener = new SelectionHandler(this));
    }//end hookControl

    void updateSelectionFromTree() {
        TreeItem[] treeItems = this.getPTree().getTree().getSelection();

        boolean isTreeSelected = this.getTree().isSelected();

        Object[] elementsArr = new Object[treeItems.length + (isTreeSelected ? 1 : 0)];

        if (isTreeSelected) {
            elementsArr[0] = this.getTree().getHeaderComposite().getData();
        }//end if

        for (int i = 0; i < treeItems.length; i++) {
            elementsArr[i + (isTreeSelected ? 1 : 0)] = treeItems[i].getData();
        }//end for

        this.suppressSelectionSync = true;
        this.setSelection(new StructuredSelection(elementsArr));
        this.suppressSelectionSync = false;
    }//end updateSelectionFromTree

    /**
     * Set the columns of this tree.
     *
     * @param pTree tree to add the columns
     */
    @Override
    protected void createPColumns(PTree pTree) {
        this.addEyeColumn(pTree);
        this.addLockColumn(pTree);
    }//end createPColumns

    /**
     * Add the eye column to the tree controller.
     *
     * @param pTree tree to add the column
     */
    protected void addEyeColumn(PTree pTree) {
        // The eye column is 23 pixels wide and the lock column is 20.
        ActiveImageColumn eyeColumn = new ActiveImageColumn(pTree, EYE_COLUMN_KEY, EYE_BACKGROUND_IMAGE, EYE_ICON);
        ((TreeColumn) eyeColumn.getHeader()).setWidth(23);
        pTree.addColumn(eyeColumn);
    }//end addEyeColumn

    /**
     * Add lock column to the tree controller.
     *
     * @param pTree tree to add the column
     */
    protected void addLockColumn(PTree pTree) {
        ActiveImageColumn lockColumn = new ActiveImageColumn(pTree, LOCK_COLUMN_KEY, LOCK_BACKGROUND_IMAGE, LOCK_ICON);
        ((TreeColumn) lockColumn.getHeader()).setWidth(20);
        pTree.addColumn(lockColumn);
    }//end addLockColumn

    @Override
    public void setSelection(ISelection selection) {

        // Nested group parents are excluded only for this comparison. activateSelection runs only
        // when the filtered selection differs from the current one.
        StructuredSelection newSelection = new StructuredSelection(EditPartGroupUtils.excludeNestedGroupParents(((IStructuredSelection)selection).toList()));

        if (!this.getSelection().equals(newSelection)) {
            SelectionUtils.activateSelection();
        }//end if

        super.setSelection(selection);
    }//end setSelection

    /**
     * Will return false whenever selection shouldn't be fired.
     *
     * @return false whenever you don't want to fire a selection change.
     */
    protected boolean shouldFireSelection(){
        // Firing depends on whether the canvas viewer has selection enabled.
        // NavigationOutlineViewer overrides this to always fire.
        return EditorManager.getCanvasViewer().isSelectionLocked();
    }//end shouldFireSelection

    @Override
    protected void fireSelectionChanged() {
        if(shouldFireSelection()){
            super.fireSelectionChanged();
        }
    }//end fireSelectionChanged---------------------------------------

    @Override
    protected void handleDispose(DisposeEvent e) {
        // The key handler is cleared before the superclass disposes the viewer.
        this.setKeyHandler(null);
        super.handleDispose(e);
    }//end handleDispose

    /**
     * Synchronizes the selection of elements to tree view.
     *
     * @param givesFocus boolean to give focus
     */
    @Override
    public void syncSelection(boolean givesFocus) {
        // Syncing is skipped while it is suppressed, and once the control is gone or disposed.
        if (this.suppressSelectionSync || this.getControl() == null || this.getControl().isDisposed()) {
            return;
        }//end if

        List selection = this.getSelectedEditParts();
        boolean hasFigure = false;

        // Every selected part is cast to TreeEditPart. If any of them is a CanvasOutlinePart, the
        // titled tree itself is marked selected instead of its items.
        for (int i = 0; i < selection.size(); i++) {
            if (((TreeEditPart) selection.get(i)) instanceof CanvasOutlinePart) {
                hasFigure = true;
                break;
            }//end if
        }//end for

        if (hasFigure) {
            this.getTree().setSelected(true);
        } else {
            super.syncSelection(givesFocus);
        }//end else
    }//end syncSelection

    private PTitledTree getTree() {
        return (PTitledTree) this.getPTree();
    }//end getTree

    @Override
    public void setContextMenu(MenuManager menuManager) {
        super.setContextMenu(menuManager);

        if ((this.getPTree() == null) || this.getPTree().isDisposed()) {
            return;
        }//end if

        // The control's menu is cleared first. A single menu is then created and set on both the
        // header bar and the control.
        this.getControl().setMenu(null);

        Menu theMenu = menuManager.createContextMenu(this.getPTree());

        this.getTree().getHeaderComposite().setMenu(theMenu);
        this.getControl().setMenu(theMenu);
    }//end setContextMenu
}//end class ColumnOutlineViewer
