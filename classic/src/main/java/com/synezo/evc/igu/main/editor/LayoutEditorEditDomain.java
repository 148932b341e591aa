package com.synezo.evc.igu.main.editor;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.ui.IEditorPart;

/**
 * Dominio de edición del editor de layout.
 */
public class LayoutEditorEditDomain extends DefaultEditDomain {
    public LayoutEditorEditDomain(IEditorPart editorPart) {
        super(editorPart);
    }

    /**
     * Sobre-escribe el procesamiento de las teclas,
     * de tal manera que se ignoren los códigos de tecla 46 y 16777262.
     */
    @Override
    public void keyDown(KeyEvent keyEvent, EditPartViewer viewer) {
        // Key codes 46 and 16777262 never reach the default key handling; every other key is
        // passed on unchanged.
        if (keyEvent.keyCode != 46 && keyEvent.keyCode != 16777262) {
            super.keyDown(keyEvent, viewer);
        }
    }
}
