package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

/**
 * Drag feedback of the folder tree: while an item of the tree is dragged, the shell that holds
 * the tree shows the move cursor; the mouse release puts the shell's cursor back. The palette
 * builds a new one for the shell it is moved to.
 */
public class FolderTreeDragListener implements Listener {

    private final Shell shell;
    private Tree tree;
    private boolean dragging;
    private Cursor previousCursor;

    public FolderTreeDragListener(Shell shell) {
        this.shell = shell;
    }

    /**
     * Starts following the drags of the given tree.
     */
    public void attach(Tree tree) {
        detach();
        this.tree = tree;
        tree.addListener(SWT.DragDetect, this);
        tree.addListener(SWT.MouseUp, this);
    }

    /**
     * Stops following the tree, ending any drag feedback.
     */
    public void detach() {
        if (tree != null && !tree.isDisposed()) {
            tree.removeListener(SWT.DragDetect, this);
            tree.removeListener(SWT.MouseUp, this);
        }
        endDrag();
        tree = null;
    }

    public void handleEvent(Event event) {
        if (event.type == SWT.DragDetect && tree.getItem(new Point(event.x, event.y)) != null) {
            if (!dragging && shell != null && !shell.isDisposed()) {
                dragging = true;
                previousCursor = shell.getCursor();
                shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_SIZEALL));
            }
        } else if (event.type == SWT.MouseUp) {
            endDrag();
        }
    }

    private void endDrag() {
        if (dragging && shell != null && !shell.isDisposed()) {
            shell.setCursor(previousCursor);
        }
        dragging = false;
        previousCursor = null;
    }
}
