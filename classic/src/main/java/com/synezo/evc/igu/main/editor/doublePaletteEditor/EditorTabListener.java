package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

/**
 * Listener of the tabs of an {@link EditorTabComposite}: selecting a tab opens its canvas, and
 * closing a tab drops it from the composite's tab and canvas maps before the folder disposes it.
 */
class EditorTabListener extends CTabFolder2Adapter implements SelectionListener {
    final EditorTabComposite owner;

    EditorTabListener(EditorTabComposite owner) {
        this.owner = owner;
    }

    @Override
    public void close(CTabFolderEvent event) {
        Object canvas = EditorTabComposite.getTabToCanvas(owner).remove(event.item);
        if (canvas != null) {
            EditorTabComposite.getCanvasToTab(owner).remove(canvas);
        }
    }

    @Override
    public void widgetSelected(SelectionEvent evt) {
        AbstractCanvas canvas = (AbstractCanvas) EditorTabComposite.getTabToCanvas(owner).get((CTabItem) evt.item);
        if (canvas == null) {
            return;
        }
        // Wait cursor while the canvas opens.
        Cursor cursor = null;
        if (Display.getDefault().getActiveShell() != null) {
            cursor = Display.getDefault().getActiveShell().getCursor();
            Display.getDefault().getActiveShell().setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
        }
        EditorManager.openCanvas(canvas);
        if (Display.getDefault().getActiveShell() != null) {
            Display.getDefault().getActiveShell().setCursor(cursor);
        }
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent evt) {
    }
}
