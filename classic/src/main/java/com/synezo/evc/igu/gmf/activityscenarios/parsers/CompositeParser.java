package com.synezo.evc.igu.gmf.activityscenarios.parsers;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.common.ui.services.parser.IParser;
import org.eclipse.gmf.runtime.common.ui.services.parser.IParserEditStatus;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;

/**
 * To be used as basis for a parser that combines two delegated parsers, one for
 * reading, one for writing
 * 
 * 
 */
public class CompositeParser implements IParser {
	/**
	 * The reader drives display and change detection. The writer drives validation, parsing and
	 * content assist. Neither is checked for null, so a null delegate fails only on first use.
	 */
	private final IParser reader;
	private final IParser writer;
	
	public CompositeParser(IParser reader, IParser writer){
		this.reader = reader;
		this.writer = writer;
	}
	
	/**
	 * Delegates to reader
	 */
	@Override
	public boolean isAffectingEvent(Object event, int parserOptions) {
		return reader.isAffectingEvent(event, parserOptions);
	}

	/**
	 * Delegates to reader
	 */
	@Override
	public String getPrintString(IAdaptable element, int flags) {
		return reader.getPrintString(element, flags);
	}

	/**
	 * Delegates to reader
	 */
	@Override
	public String getEditString(IAdaptable element, int flags) {
		return reader.getEditString(element, flags);
	}

	/**
	 * Delegates to writer
	 */
	@Override
	public IParserEditStatus isValidEditString(IAdaptable element, String editString) {
		return writer.isValidEditString(element, editString);
	}

	/**
	 * Delegates to writer
	 */
	@Override
	public ICommand getParseCommand(IAdaptable element, String newString, int flags) {
		return writer.getParseCommand(element, newString, flags);
	}

	/**
	 * Delegates to writer
	 */
	@Override
	public IContentAssistProcessor getCompletionProcessor(IAdaptable element) {
		return writer.getCompletionProcessor(element);
	}

}
