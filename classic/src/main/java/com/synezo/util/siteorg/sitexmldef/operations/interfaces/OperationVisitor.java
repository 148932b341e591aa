/*
 * Declares one callback that takes an Undoable and may throw any Exception.
 */
package com.synezo.util.siteorg.sitexmldef.operations.interfaces;

public interface OperationVisitor {

    public void visit(Undoable undoable) throws Exception;
}
