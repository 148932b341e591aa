package com.synezo.evc.gef.operations;

import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.List;

/**
 * Subclasses decide what passes. Each check reports its outcome as an TaskStatus rather than
 * by throwing.
 */
public abstract class ElementValidator {
	
		public abstract TaskStatus validateAll(List<Operation> elements, boolean isCut);
		
		public abstract TaskStatus validateAgainst(List<Operation> elements, List<ModelElement> elementParent);
		
		public abstract TaskStatus validateElements(List<Operation> create);
		
		public abstract TaskStatus validateElement(Operation create);
		
		public abstract TaskStatus checkElement(Operation operation);
		
		public abstract TaskStatus validateType(Class _class);
}
