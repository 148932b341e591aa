package com.synezo.evc.igu.gmf.activityscenarios.parsers;

import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.ActivityScenariosSetValueCommand;
import com.synezo.evc.igu.gmf.activityscenarios.part.Messages;
import com.synezo.evc.igu.main.EVCPlugin;

import java.util.Arrays;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.common.core.command.UnexecutableCommand;
import org.eclipse.gmf.runtime.common.ui.services.parser.IParser;
import org.eclipse.gmf.runtime.common.ui.services.parser.IParserEditStatus;
import org.eclipse.gmf.runtime.common.ui.services.parser.ParserEditStatus;
import org.eclipse.gmf.runtime.emf.commands.core.command.CompositeTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.SetRequest;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.osgi.util.NLS;

/**
 * Base class for parsers that deal with one or many features
 * 
 */
public abstract class AbstractParser implements IParser {

	/**
	 * The EMF features handled by this parser
	 */
	protected final EAttribute [] features;

	/**
	 * The pattern currently used when printing the values
	 */
	private String viewPattern;
	
	/**
	 * The patter currently used when preparing for edit
	 */
	private String editorPattern;
	
	/**
	 * The pattern currently used when parsing values
	 */
	private String editPattern;
	
	/**
	 * A null array or any null entry is rejected here, so the loops below never see a null
	 * feature. An empty array is accepted. The array is kept as given, not copied.
	 */
	public AbstractParser(EAttribute [] features){
		if ( features == null || Arrays.asList(features).contains(null) ){
			throw new IllegalArgumentException();
		}
		this.features = features;
	}
	
	/**
	 * @return the viewPattern
	 */
	public String getViewPattern() {
		return viewPattern;
	}

	/**
	 * @param viewPattern the viewPattern to set
	 */
	public void setViewPattern(String viewPattern) {
		this.viewPattern = viewPattern;
	}

	/**
	 * @return the editorPattern
	 */
	public String getEditorPattern() {
		return editorPattern;
	}

	/**
	 * @param editorPattern the editorPattern to set
	 */
	public void setEditorPattern(String editorPattern) {
		this.editorPattern = editorPattern;
	}

	/**
	 * @return the editPattern
	 */
	public String getEditPattern() {
		return editPattern;
	}

	/**
	 * @param editPattern the editPattern to set
	 */
	public void setEditPattern(String editPattern) {
		this.editPattern = editPattern;
	}

	/**
	 * Verifies whether the given event affects the values printed by this parser
	 * .
	 * The default implementation is based on the features handled by this
	 * parser, see {@link #isAffectingFeature(Object)}
	 * 
	 * @param event
	 *            a model change event.
	 * @param parserOptions
	 *            the parser options.
	 * @return true if the event can affect the values printed by this parser,
	 *         false otherwise.
	 */
	@Override
	public boolean isAffectingEvent(Object event, int parserOptions) {
		// Only EMF Notifications are checked. Any other kind of event is reported as not affecting
		// the printed text.
		if (event instanceof Notification) {
			return isAffectingFeature(((Notification) event).getFeature());
		}
		return false;
	}
	
	/**
	 * Verifies whether changes in the given feature affect the values printed
	 * by this parser
	 * 
	 * @param feature
	 *            an EStructuralFeature
	 * @return true if a change in the given feature can affect the values
	 *         printed by this parser, false otherwise.
	 */
	protected boolean isAffectingFeature(Object feature) {
		for (int i = 0; i < features.length; i++) {
			// Features are matched by identity, so the event must carry the very same EAttribute
			// instance held in features.
			if ( features[i] == feature) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Parsers do not support content assist by default
	 */
	@Override
	public IContentAssistProcessor getCompletionProcessor(IAdaptable element) {
		return null;
	}
	
	/**
	 * Resolves the current feature values for the given activity scenario
	 * 
	 * @param target
	 * @return an array containing the current values of each feature for the given scenario
	 */
	protected Object [] getValues(EObject target){
		Object [] values = new Object[features.length];
		for (int i = 0; i < features.length; i++) {
			values[i] = getValue(target, features[i]);
		}
		return values;
	}
	
	/**
	 * Resolves the current value of the given feature for the given activity scenario
	 * 
	 * @param target
	 * @param feature
	 * @return the current value of the given feature for the given scenario.
	 */
	protected Object getValue( EObject target, EAttribute feature) {
		Object value = target.eGet(feature);
		Class 	instanceClass = feature.getEAttributeType().getInstanceClass();
		// An unset String attribute is read as "", so MessageFormat prints empty text instead of
		// the word "null". Other types may still yield null.
		if ( String.class.equals(instanceClass) && value == null ) {
			value = "";
		}
		return value;
	}
	
	/**
	 * Computes the ICommand for a new set of values provided in the given order for the features handled by this parser
	 * 
	 * @param element
	 * @param value
	 *            the new set of values provided in the order for the features handled by this
	 *            parser.
	 * @param parserOptions
	 * @return a command to update the values to the given ones.
	 */
	protected ICommand getParseCommand(final IAdaptable element, final Object [] value, int parserOptions) {
		// check a valid value/string
		if (value == null || validateNewValues(value).getCode() != IParserEditStatus.EDITABLE) {
			// Validation runs first. It rejects a value count that differs from features.length,
			// which keeps features[i] in the loop below within bounds.
			return UnexecutableCommand.INSTANCE;
		}
		// get the EObject
		EObject target = element.getAdapter(EObject.class);
		// get the transactional editing domain
		TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(target);
		// A target that belongs to no transactional editing domain cannot be modified, so no
		// command is built.
		if (editingDomain == null) {
			return UnexecutableCommand.INSTANCE;
		}
		// return the composite of all commands combining them
		CompositeTransactionalCommand compositeCommand = new CompositeTransactionalCommand(editingDomain, "Set Values");
		for (int i = 0; i < value.length; i++) {
			// get the command required to set the value in the specified feature
			ICommand modificationCommand = getModificationCommand(target, features[i], value[i]);
			// There is one set command per feature, in feature order. Each value is converted
			// again in getModificationCommand.
			compositeCommand.compose(modificationCommand);
		}
		return compositeCommand;
	}

	/**
	 * Computes the modification ICommand for the given feature and new value of an activity scenario
	 * 
	 * @param target
	 * @param feature
	 * @param value
	 * @return an ICommand to update the value of the mapped feature(s) to the
	 *         given value.
	 */
	protected ICommand getModificationCommand(EObject target,
			EAttribute feature, Object value) {
		value = getValidNewValue(feature, value);
		// A value that fails conversion becomes an unexecutable child instead of a SetRequest
		// carrying the wrong type.
		if ( value instanceof InvalidValue ) {
			return UnexecutableCommand.INSTANCE;
		}
		// create the action to setup the value
		SetRequest request = new SetRequest(target, feature, value);
		return new ActivityScenariosSetValueCommand(request);
	}
	
	/**
	 * Checks that the values returned from the given parsing are acceptable for this
	 * parser
	 * 
	 * @param value an array of values provided in the order the fetaures are
	 *            handled by this parser
	 * @return the resulting edit status
	 */
	protected IParserEditStatus validateNewValues(Object[] value) {
		if (value.length != features.length) {
			// A count mismatch gives the shared uneditable status with no message, unlike a
			// per-value conversion failure.
			return ParserEditStatus.UNEDITABLE_STATUS;
		}
		for (int i = 0; i < value.length; i++) {
			// Checking stops at the first value that does not convert, and only that value's
			// message is reported.
			Object feature_value = getValidNewValue(features[i], value[i]);
			if (feature_value instanceof InvalidValue) {
				return new ParserEditStatus(EVCPlugin.ID,
						IParserEditStatus.UNEDITABLE, feature_value.toString());
			}
		}
		return ParserEditStatus.EDITABLE_STATUS;
	}
	
	/**
	 * Attempts to resolve an appropriate value to assign the given object as a new value of the given feature
	 * 
	 * @param feature
	 * @param value the provided value
	 * @return either the current value converted in accordance to the feature's expected type, or an invalid value if the conversion was not possible.
	 */
	protected Object getValidNewValue(EAttribute feature, Object value) {
		EClassifier featureTypeClassifier = feature.getEType();
		// Only data types are converted. Any other type, and data types not listed below (for
		// example String), pass through unchanged. A null value for a primitive feature fails
		// every instanceof test and becomes an InvalidValue, while an empty string becomes null.
		if (featureTypeClassifier instanceof EDataType ) {
			Class featureClass = featureTypeClassifier.getInstanceClass();
			// convert value to correct type
			if (boolean.class.equals(featureClass)) {
				if (value instanceof Boolean) {
					// nothing to do
				} else if (value instanceof String) {
					// A string never fails here: only "true", in any case, gives true. Anything
					// else, including "", gives false rather than null.
					value = Boolean.valueOf((String) value);
				} else {
					value = new InvalidValue(this,
							NLS.bind(
									Messages.AbstractParser_UnexpectedValueTypeMessage, featureClass.getName()));
				}
			} else if (char.class.equals(featureClass)) {
				if (value instanceof Character) {
					// nothing to do
				} else if (value instanceof String) {
					String literal = (String)value;
					// An empty string means no value (null). Otherwise only the first character is
					// kept, so "xy" becomes 'x'.
					if ( literal.length() == 0 ) {
						value = null;
					} else {
						value = new Character(literal.charAt(0));
					}
				} else {
					value = new InvalidValue(this,
							NLS.bind(
									Messages.AbstractParser_UnexpectedValueTypeMessage, featureClass.getName()));						
				}							
			} else if (byte.class.equals(featureClass)) {
				if (value instanceof Byte) {
					// nothing to do
				} else if (value instanceof Number) {
					// Narrowing keeps only the low bits without a range check, so an Integer 300
					// becomes (byte) 44.
					value = new Byte(((Number) value).byteValue());
				} else if (value instanceof String) {
					String literal = (String)value;
					if ( literal.length() == 0 ) {
						value = null;
					} else {
						try {
							// Byte.valueOf accepts only -128..127 and does not trim, so "200" or "
							// 5" yields an InvalidValue.
							value = Byte.valueOf(literal);
						} catch( NumberFormatException e ) {
							value = new InvalidValue(this,
									NLS.bind(
											Messages.AbstractParser_WrongStringConversionMessage, featureClass.getName()));				
						}
					}
				} else {
					value = new InvalidValue(this,
							NLS.bind(
									Messages.AbstractParser_UnexpectedValueTypeMessage, featureClass.getName()));						
				}

			} else if (short.class.equals(featureClass)) {
				if (value instanceof Short) {
					// nothing to do
				} else if (value instanceof Number) {
					value = new Short(((Number) value).shortValue());
				} else if (value instanceof String) {
					String literal = (String)value;
					if ( literal.length() == 0 ) {
						value = null;
					} else {
						try {
							value = Short.valueOf(literal);
						} catch( NumberFormatException e ) {
							value = new InvalidValue(this,
									NLS.bind(
											Messages.AbstractParser_WrongStringConversionMessage, featureClass.getName()));				
						}
					}
				} else {
					value = new InvalidValue(this,
							NLS.bind(
									Messages.AbstractParser_UnexpectedValueTypeMessage, featureClass.getName()));						
				}							
			} else if (int.class.equals(featureClass)) {
				if (value instanceof Integer) {
					// nothing to do
				} else if (value instanceof Number) {
					// Narrowing from a wider Number drops the fraction and may wrap, so a Double
					// 3.7 becomes 3.
					value = new Integer(((Number) value).intValue());
				} else if (value instanceof String) {
					String literal = (String)value;
					if ( literal.length() == 0 ) {
						value = null;
					} else {
						try {
							value = Integer.valueOf(literal);
						} catch( NumberFormatException e ) {
							value = new InvalidValue(this,
									NLS.bind(
											Messages.AbstractParser_WrongStringConversionMessage, featureClass.getName()));				
						}
					}
				} else {
					value = new InvalidValue(this,
							NLS.bind(Messages.AbstractParser_UnexpectedValueTypeMessage,
									featureClass.getName()));						
				}							
			} else if (long.class.equals(featureClass)) {
				if (value instanceof Long) {
					// nothing to do
				} else if (value instanceof Number) {
					value = new Long(((Number) value).longValue());
				} else if (value instanceof String) {
					String literal = (String)value;
					if ( literal.length() == 0 ) {
						value = null;
					} else {
						try {
							value = Long.valueOf(literal);
						} catch( NumberFormatException e ) {
							value = new InvalidValue(this,
									NLS.bind(
											Messages.AbstractParser_WrongStringConversionMessage, featureClass.getName()));				
						}
					}
				} else {
					value = new InvalidValue(this,
							NLS.bind(
									Messages.AbstractParser_UnexpectedValueTypeMessage, featureClass.getName()));						
				}							
			} else if (float.class.equals(featureClass)) {
				if (value instanceof Float) {
					// nothing to do
				} else if (value instanceof Number) {
					value = new Float(((Number) value).floatValue());
				} else if (value instanceof String) {
					String literal = (String)value;
					if ( literal.length() == 0 ) {
						value = null;
					} else {
						try {
							value = Float.valueOf(literal);
						} catch( NumberFormatException e ) {
							value = new InvalidValue(this,
									NLS.bind(
											Messages.AbstractParser_WrongStringConversionMessage, featureClass.getName()));				
						}
					}
				} else {
					value = new InvalidValue(this,
							NLS.bind(
									Messages.AbstractParser_UnexpectedValueTypeMessage, featureClass.getName()));						
				}							
			} else if (double.class.equals(featureClass)) {
				if (value instanceof Double) {
					// nothing to do
				} else if (value instanceof Number) {
					value = new Double(((Number) value).doubleValue());
				} else if (value instanceof String) {
					String literal = (String)value;
					if ( literal.length() == 0 ) {
						value = null;
					} else {
						try {
							value = Double.valueOf(literal);
						} catch( NumberFormatException e ) {
							value = new InvalidValue(this,
									NLS.bind(
											Messages.AbstractParser_WrongStringConversionMessage, featureClass.getName()));				
						}
					}
				} else {
					value = new InvalidValue(this,
							NLS.bind(
									Messages.AbstractParser_UnexpectedValueTypeMessage, featureClass.getName()));						
				}							
			} else if (featureTypeClassifier instanceof EEnum) {
				// An enum is matched by its literal string, not by its name. A non-String input,
				// including null, is invalid, and the message names String as the expected type.
				if (value instanceof String) {
					EEnumLiteral literal = ((EEnum) featureTypeClassifier)
							.getEEnumLiteralByLiteral((String) value);
					if (literal == null) {
						value = new InvalidValue(this,
								NLS.bind(
										Messages.AbstractParser_UnknownLiteralMessage,
										value));
					} else {
						value = literal.getInstance();
					}
				} else {
					value = new InvalidValue(this,
							NLS
									.bind(
											Messages.AbstractParser_UnexpectedValueTypeMessage,
											String.class.getName()));
				}
			}
		}
		return value;
	}

	/**
	 * A value that could not be converted to its feature's type, with the
	 * message that says why.
	 */
	protected static class InvalidValue {

		/**
		 * Parser that rejected the value
		 */
		private final AbstractParser parser;

		/**
		 * Why the value was rejected
		 */
		private final String description;

		public InvalidValue(final AbstractParser parser, final String description) {
			this.parser = parser;
			this.description = description;
		}

		@Override
		public String toString() {
			return description;
		}
	}
}
