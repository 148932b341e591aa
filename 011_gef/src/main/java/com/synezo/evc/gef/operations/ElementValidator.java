package com.synezo.evc.gef.operations;

import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.Igu.model.ModelNode;
import com.synezo.utils.status.OperationStatus;

import java.util.List;

/**
 * Subclasses decide what passes. Each check reports its outcome as an OperationStatus rather than
 * by throwing.
 */
public abstract class ElementValidator {
	
		public abstract OperationStatus validateAll(List<Operation> elements, boolean isCut);
		
		public abstract OperationStatus validateAgainst(List<Operation> elements, List<ModelNode> elementParent);
		
		public abstract OperationStatus validateElements(List<Operation> create);
		
		public abstract OperationStatus validateElement(Operation create);
		
		public abstract OperationStatus checkElement(Operation operation);
		
		public abstract OperationStatus validateType(Class _class);
}
