/*
 * Kinds of command-stack run: first execution, redo or undo.
 */
package com.synezo.evc.igu.gef.editDomain;

public enum EditCommandType {

    EXECUTE,
    REDO,
    UNDO;
}
