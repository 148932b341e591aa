/*
 * Converts an element's feature values to text and back with java.text.MessageFormat, using three
 * patterns: view for display, editor for the text shown when editing starts, and edit for parsing
 * what the user typed. An unset pattern falls back to a generated default. Each formatter is built
 * on first use and dropped when its pattern changes. Parsed arrays go through the base class's
 * per-feature conversion and validation before a set command is built.
 */
package com.synezo.evc.igu.gmf.activityscenarios.parsers;

import com.synezo.evc.igu.gmf.activityscenarios.part.Messages;
import com.synezo.evc.igu.main.EVCPlugin;

import java.text.FieldPosition;
import java.text.MessageFormat;
import java.text.ParsePosition;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.common.ui.services.parser.IParserEditStatus;
import org.eclipse.gmf.runtime.common.ui.services.parser.ParserEditStatus;
import org.eclipse.osgi.util.NLS;

public class MessageFormatParser extends AbstractParser {
	/**
	 * Default parsing pattern
	 */
	private String defaultPattern;
	
	private MessageFormat viewProcessor;
	private MessageFormat editorProcessor;
	private MessageFormat editProcessor;
	
	public MessageFormatParser(EAttribute [] features){
		super(features);
	}

	/**
	 * Builds one argument per feature, separated by spaces; three features give "{0} {1} {2}". The
	 * result is cached and never reset, which holds because the feature array is final.
	 */
	protected String getDefaultPattern() {
		if ( defaultPattern == null ) {
			StringBuffer bfr = new StringBuffer();
			for ( int i = 0 ; i < features.length; ++i){
				if ( i > 0 ) {
					bfr.append(' ');
				}
				bfr.append('{').append(i).append('}');
			}
			defaultPattern = bfr.toString();
		}
		return defaultPattern;
	}
	
	/**
	 * @return the viewPattern
	 */
	@Override
	public String getViewPattern() {
		String viewPattern = super.getViewPattern();
		if ( viewPattern != null ) {
			return viewPattern;
		}
		return getDefaultPattern();
	}

	/**
	 * @param viewPattern
	 *            the viewPattern to set
	 */
	@Override
	public void setViewPattern(String viewPattern) {
		super.setViewPattern(viewPattern);
		// Dropping the cached formatter makes the next getViewProcessor call rebuild it from the
		// new pattern; without this the old pattern would stay in use.
		this.viewProcessor = null;
	}

	protected MessageFormat createViewProcessor(String pattern){
		return new MessageFormat(pattern);
	}
	
	protected MessageFormat getViewProcessor(){
		if ( viewProcessor == null ) {
			// Built from getViewPattern, so when no pattern was set the default one is used.
			viewProcessor = createViewProcessor(getViewPattern());
		}
		return viewProcessor;
	}
	
	/**
	 * @return the editorPattern
	 */
	@Override
	public String getEditorPattern() {
		String editorPattern = super.getEditorPattern();
		if ( editorPattern != null ) {
			return editorPattern;
		}
		return getDefaultPattern();
	}

	/**
	 * @param editorPattern
	 *            the editorPattern to set
	 */
	@Override
	public void setEditorPattern(String editorPattern) {
		super.setEditorPattern(editorPattern);
		this.editorProcessor = null;
	}

	protected MessageFormat createEditorProcessor(String pattern){
		return new MessageFormat(pattern);
	}
	
	protected MessageFormat getEditorProcessor(){
		if ( editorProcessor == null ) {
			editorProcessor = createEditorProcessor(getEditorPattern());
		}
		return editorProcessor;
	}
	
	/**
	 * @return the editPattern
	 */
	@Override
	public String getEditPattern() {
		String editPattern = super.getEditPattern();
		if ( editPattern != null ) {
			return editPattern;
		}
		return getDefaultPattern();
	}

	/**
	 * @param editPattern
	 *            the editPattern to set
	 */
	@Override
	public void setEditPattern(String editPattern) {
		super.setEditPattern(editPattern);
		this.editProcessor = null;
	}

	protected MessageFormat createEditProcessor(String pattern){
		return new MessageFormat(pattern);
	}
	
	protected MessageFormat getEditProcessor(){
		if ( editProcessor == null ) {
			editProcessor = createEditProcessor(getEditPattern());
		}
		return editProcessor;
	}
	
	@Override
	public String getPrintString(IAdaptable element, int flags) {
		EObject target = element.getAdapter(EObject.class);
		// Values come from getValues, which turns a null String attribute into an empty string so
		// it prints as nothing rather than as "null".
		return getViewProcessor().format(getValues(target), new StringBuffer(), new FieldPosition(0)).toString();
	}

	@Override
	public String getEditString(IAdaptable element, int flags) {
		EObject target = element.getAdapter(EObject.class);
		return getEditorProcessor().format(getValues(target), new StringBuffer(), new FieldPosition(0)).toString();
	}

	@Override
	public IParserEditStatus isValidEditString(IAdaptable element, String editString) {
		ParsePosition position = new ParsePosition(0);
		// On failure parse returns null and records in position where matching stopped. On success
		// the parsed parts are passed to validateNewValues, which converts each to its feature's
		// type.
		Object [] values = getEditProcessor().parse(editString, position);
		if ( values == null ) {
			// The error index is the offset in the input where the text stopped matching the edit
			// pattern.
			return new ParserEditStatus(EVCPlugin.ID, IParserEditStatus.UNEDITABLE, NLS.bind(Messages.MessageFormatParser_InvalidInputError, new Integer(position.getErrorIndex())));
		}
		return validateNewValues(values);
	}

	@Override
	public ICommand getParseCommand(IAdaptable element, String newString, int flags) {
		ParsePosition position = new ParsePosition(0);
		Object [] values = getEditProcessor().parse(newString, position);
		// A failed parse gives null here, and the base overload answers null with an unexecutable
		// command.
		return getParseCommand(element, values, flags);
	}

}
