/*
 * Registers and removes OperationVisitor instances, and offers an execute call that may throw any
 * Exception.
 */
package com.synezo.util.siteorg.sitexmldef.operations.interfaces;

public interface OperationListener {
    public void addVisitor(OperationVisitor visitor);

    public void removeVisitor(OperationVisitor visitor);

    public void execute() throws Exception;

}
