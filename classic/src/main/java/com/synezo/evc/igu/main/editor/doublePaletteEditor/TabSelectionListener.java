/*
 * Reacts to a tab selection by looking up the canvas that the tab bar's item-to-canvas lookup
 * holds for the chosen tab, then opening it through EditorManager. While it opens, the active
 * shell shows the wait cursor. The canvas opens only when the canvas viewer already has contents.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.ptabfolder.PTabItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

class TabSelectionListener implements SelectionListener {
    final TabFolderComposite tabBar;

    TabSelectionListener(TabFolderComposite paletteChangeHandler) {
        tabBar = paletteChangeHandler;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent arg0) {
    }

    @Override
    public void widgetSelected(SelectionEvent evt) {

        PTabItem tabItem = (PTabItem) (evt.item);
        AbstractCanvas absCanvas = (AbstractCanvas) TabFolderComposite.itemToCanvasOf(tabBar).get(tabItem);

        Cursor cursor = null;
        // Wait cursor.
        if (Display.getDefault().getActiveShell() != null) {
            // The shell's current cursor is saved before the wait cursor is set. A saved null
            // restores the default cursor, because setCursor(null) does that in SWT.
            cursor = Display.getDefault().getActiveShell().getCursor();
            Display.getDefault().getActiveShell()
                    .setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
        }
        // With no contents in the canvas viewer, the selection changes only the tab and no canvas
        // is opened.
        if (EditorManager.getCanvasViewer().getContents() != null) {
			EditorManager.openCanvas(absCanvas);
		}

        // Restore cursor.
        if (Display.getDefault().getActiveShell() != null) {
            Display.getDefault().getActiveShell().setCursor(cursor);
        }
    }
}
