/*
 * Stand-in for the GMF runtime's GetParserOperation: asks a parser provider for the parser of a hint.
 */
package org.eclipse.gmf.runtime.common.ui.services.parser;

import org.eclipse.core.runtime.IAdaptable;

import org.eclipse.gmf.runtime.common.core.service.IOperation;

public class GetParserOperation implements IOperation {

	private final IAdaptable hint;

	public GetParserOperation(IAdaptable hint) {
		this.hint = hint;
	}

	public IAdaptable getHint() {
		return hint;
	}

	public Object execute(Object provider) {
		return ((IParserProvider) provider).getParser(hint);
	}
}
