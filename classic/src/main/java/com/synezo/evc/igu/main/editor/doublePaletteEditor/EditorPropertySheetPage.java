/*
 * A PropertySheetPage tied to one editor, which is kept in a final field set at construction.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * Property sheet page that contributes nothing to the menu, tool bar
 * or status line.
 */
class EditorPropertySheetPage extends PropertySheetPage {
    final AbstractEVCGefEditor editor;

    EditorPropertySheetPage(final AbstractEVCGefEditor editor) {
        super();
        this.editor = editor;
    }

    /**
     * The body is empty and super is not called, so the base page's own menu, tool bar and status
     * line actions are not added either.
     */
    public void makeContributions(IMenuManager menuManager,
                                  IToolBarManager toolBarManager,
                                  IStatusLineManager statusLineManager) {
    }
}
