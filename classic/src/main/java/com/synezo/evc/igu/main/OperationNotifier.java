package com.synezo.evc.igu.main;

import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

/**
 * Tells the model's listeners about the property changes an operation has made, as the command
 * stack does for the commands it runs.
 */
class OperationNotifier {

	private OperationNotifier() {
	}

	static void notifyOperation(Operation operation) {
		for (PropertyChangeRecord record : operation.getRedoProperties()) {
			if (record != null && record.getFirer() != null) {
				record.getFirer().firePropertyChange(record.getName(), record.getValue(), record.getOldValue());
			}
		}
	}
}
