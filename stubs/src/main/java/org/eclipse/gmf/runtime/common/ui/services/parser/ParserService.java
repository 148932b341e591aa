/*
 * Stand-in for the GMF runtime's ParserService: the parser of a hint, from the first parser provider declared
 * under org.eclipse.gmf.runtime.common.ui.services.parserProviders that provides it.
 */
package org.eclipse.gmf.runtime.common.ui.services.parser;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

import org.eclipse.gmf.runtime.common.core.service.AbstractProvider;

public class ParserService {

	public static final String EXTENSION_POINT = "org.eclipse.gmf.runtime.common.ui.services.parserProviders";

	private static ParserService instance;

	private final List<Object> providers = AbstractProvider.createProviders(EXTENSION_POINT);

	public static synchronized ParserService getInstance() {
		if (instance == null) {
			instance = new ParserService();
		}
		return instance;
	}

	public IParser getParser(IAdaptable hint) {
		GetParserOperation operation = new GetParserOperation(hint);
		for (Object provider : providers) {
			if (((AbstractProvider) provider).provides(operation)) {
				IParser parser = (IParser) operation.execute(provider);
				if (parser != null) {
					return parser;
				}
			}
		}
		return null;
	}
}
