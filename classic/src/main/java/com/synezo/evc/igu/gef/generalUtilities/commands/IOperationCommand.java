package com.synezo.evc.igu.gef.generalUtilities.commands;

import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

/**
 * A command that runs operations: gives the operation it runs (the first one for a compound
 * command).
 */
public interface IOperationCommand {

    Operation getOperation();
}
