package com.synezo.evc.runtimeinfo;

/**
 * Changes the editing state to the editor of a kind.
 */
public class c {

    /**
     * Activates the registered editor of the given kind (EditorManager.activateEditor).
     */
    public static void b(d type) {
        EditorManager.activateEditor(EditorType.valueOf(type.name()));
    }
}
