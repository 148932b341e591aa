/*
 * Changes an input widget's value, editability, data field and colors as one undoable step, and
 * depending on its subtype either its date format and date type or its placeholder and text type.
 * doExecute lets the base class run, snapshots the current settings, then calls doRedo.
 * removeValue reads each pending value from the settings, and applyValue writes it to the widget.
 * doUndo writes the snapshot back and queues refresh bindings as redo entries, while doRedo queues
 * the same ones as undo entries. createResult adds a DATE_FORMAT error when the widget's current
 * value does not fit the new format.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.model.actions.InputDateType;
import com.synezo.evc.model.actions.InputTextType;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.DateUtils;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/*
 * Modifies an input widget with event command.
 * 
 */

public class ModifyInputWidget extends MultiValueModifyOperation {

	/**
	 * Each pair holds a value captured in doExecute and the pending value read by removeValue and
	 * written by applyValue.
	 */
	private ObjectAttribute originalBinding;
	private ObjectAttribute dataField;

	private Object originalValue;
	private Object value;

	private boolean originalEditable;
	private boolean editable;

	private String originalText;
	private String placeholder;

	private String originalFormatValue;
	private String dateFormat;

	/**
	 * originalColor is the placeholder color snapshot, originalStyleColor below is the background
	 * snapshot and originalTextColor the foreground snapshot.
	 */
	private Property<EVCColor> originalColor;
	private Property<EVCColor> placeholderColor;

	/**
	 * textType and dateType stay null until a STYLE key is read, and the extra data field binding
	 * in doUndo and doRedo is queued only when one of them is non-null.
	 */
	private InputTextType originalTextType;
	private InputTextType textType;

	private InputDateType originalDateType;
	private InputDateType dateType;

	private Property<EVCColor> originalStyleColor;
	private Property<EVCColor> backgroundColor;

	private Property<EVCColor> originalTextColor;
	private Property<EVCColor> color;

	public ModifyInputWidget(ModelElement model) {
		super(model);
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		super.doExecute();

		// Only the first matching branch runs, so a target that is both a InputDate and a
		// InputText is snapshotted as a date only. doUndo checks the types in the same order, so
		// restore matches capture.
		if (getTarget() instanceof InputDate) {
			originalFormatValue = ((InputDate) getTarget()).getFormat();
			originalDateType = ((InputDate) getTarget()).getDateType();

		} else if (getTarget() instanceof InputText) {
			originalText = ((InputText) getTarget()).getPlaceholder();
			originalColor = ((InputText) getTarget()).placeholderColorProperty().copy();
			originalTextType = ((InputText) getTarget()).getTextType();
		}

		if (getTarget() instanceof AbstractInput) {
			originalStyleColor = getTarget().backgroundProperty()
					.copy();
			originalTextColor = getTarget().foregroundProperty()
					.copy();
		}

		// Value, editability and data field are captured for every target, whatever its subtype.
		originalValue = getTarget().getValueObject();
		originalEditable = getTarget().isEditable();
		originalBinding = getTarget().getAttributeBinding();

		return doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		// Common values are restored first, then the subtype values, using the same type order as
		// doExecute.
		getTarget().setValue(originalValue);
		getTarget().setEditable(originalEditable);

		if (getTarget() instanceof InputDate) {
			((InputDate) getTarget()).setDateFormat(originalFormatValue);
			((InputDate) getTarget()).setDateType(originalDateType);

		} else if (getTarget() instanceof InputText) {
			((InputText) getTarget()).setPlaceholder(originalText);
			((InputText) getTarget()).placeholderColorProperty().assign(originalColor);
			((InputText) getTarget()).placeholderColorProperty().assign(originalColor);
			((InputText) getTarget()).setTextType(originalTextType);
		}

		if (getTarget() instanceof AbstractInput) {
			getTarget().backgroundProperty().assign(originalStyleColor);
			getTarget().foregroundProperty().assign(originalTextColor);

		}

		// The binding is restored before the refresh entries are queued, so the extra binding
		// below uses the original data field's name.
		getTarget().setAttributeBinding(originalBinding);

		addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
		addRedoEntry(new Binding(getTarget(), "refresh_text"));
		addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

		// && binds tighter than ||, so each type pair is tested on its own. The extra binding is
		// queued only when a new text or date type was set and differs from the original, and
		// only when the target has a data field.
		if ((textType != null && textType != originalTextType ||
				dateType != null && dateType != originalDateType)
				&& getTarget().getAttributeBinding() != null) {
			addRedoEntry(new Binding(getTarget(),
					getTarget().getAttributeBinding()
					.getName(), null, null));
		}

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		super.doRedo();
		addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
		addUndoEntry(new Binding(getTarget(), "refresh_text"));
		addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

		// Evaluated after super.doRedo, so getAttributeBinding gives the data field as it stands
		// after this redo, including a newly applied DATA_FIELD.
		if ((textType != null && textType != originalTextType ||
				dateType != null && dateType != originalDateType)
				&& getTarget().getAttributeBinding() != null) {
			addUndoEntry(new Binding(getTarget(),
					getTarget().getAttributeBinding()
					.getName(), null, null));
		}

		return TaskStatus.OK;
	}

	@Override
	public AbstractInput getTarget() {
		// The target must be an AbstractInput even when it is a text or color input. Otherwise this
		// cast throws ClassCastException.
		return (AbstractInput) target;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	protected void applyValue(String key) {
		// Keys are ParameterKeyType names, and unknown keys are ignored. DATE_FORMAT needs a
		// InputDate target, and PLACEHOLDER and PLACEHOLDER_COLOR need a InputText target;
		// otherwise the casts below throw.
		if (key.equals(ParameterKeyType.STYLE.name())) {

			// On a date input, STYLE writes format, value and date type together, using what
			// removeValue prepared: the type's default format and an emptied value. On a text
			// input only the text type changes, and other subtypes ignore STYLE.
			if (getTarget() instanceof InputDate) {
				((InputDate) getTarget()).setDateFormat(dateFormat);
				((InputDate) getTarget()).setValue(value);
				((InputDate) getTarget()).setDateType(dateType);

			} else if (getTarget() instanceof InputText) {
				((InputText) getTarget()).setTextType(textType);

			}

		} else if (key.equals(ParameterKeyType.DATE_FORMAT.name())) {
			((InputDate) getTarget()).setDateFormat(dateFormat);

		} else if (key.equals(ParameterKeyType.VALUE.name())) {
			getTarget().setValue(value);

		} else if (key.equals(ParameterKeyType.EDITABLE.name())) {
			getTarget().setEditable(editable);

		} else if (key.equals(ParameterKeyType.DATA_FIELD.name())) {
			getTarget().setAttributeBinding(dataField);

		} else if (key.equals(ParameterKeyType.PLACEHOLDER.name())) {
			((InputText) getTarget()).setPlaceholder(placeholder);

		} else if (key.equals(ParameterKeyType.PLACEHOLDER_COLOR.name())) {
			((InputText) getTarget()).setPlaceholderColor(placeholderColor.getValue());
			((InputText) getTarget()).placeholderColorProperty().assign(
					placeholderColor, getTarget());

		} else if (key.equals(ParameterKeyType.BACKGROUND_COLOR.name())) {
			// Both the plain color and the full property are set, as for PLACEHOLDER_COLOR and
			// COLOR; a null backgroundColor makes getValue throw NullPointerException.
			getTarget().setBackgroundColor(backgroundColor.getValue());
			getTarget().backgroundProperty().assign(backgroundColor,
					getTarget());

		} else if (key.equals(ParameterKeyType.COLOR.name())) {
			getTarget().setForegroundColor(color.getValue());
			getTarget().foregroundProperty().assign(color, getTarget());

		}
	}

	@Override
	protected void removeValue(String key) {
		if (key.equals(ParameterKeyType.STYLE.name())) {

			if (getTarget() instanceof InputDate) {
				// Choosing a date type resets the format to that type's default and clears the
				// selected value, so a value in the old format is not kept; a null type makes
				// getDefaultFormat throw NullPointerException.
				InputDateType type = getSettings().getTyped(
						InputDateType.class, ParameterKeyType.STYLE.name());
				dateFormat = type.getDefaultFormat();
				//Cleaning selected date!
				value = "";
				dateType = type;
			} else if (getTarget() instanceof InputText) {
				textType = getSettings().getTyped(InputTextType.class,
						ParameterKeyType.STYLE.name());
			}

		} else if (key.equals(ParameterKeyType.DATE_FORMAT.name())) {
			dateFormat = getSettings().getTyped(String.class,
					ParameterKeyType.DATE_FORMAT.name());
		} else if (key.equals(ParameterKeyType.VALUE.name())) {
			value = getSettings().getTyped(String.class,
					ParameterKeyType.VALUE.name());
		} else if (key.equals(ParameterKeyType.EDITABLE.name())) {
			// Unboxing a null Boolean into editable throws NullPointerException.
			editable = getSettings().getTyped(Boolean.class,
					ParameterKeyType.EDITABLE.name());
		} else if (key.equals(ParameterKeyType.DATA_FIELD.name())) {
			dataField = getSettings().getTyped(ObjectAttribute.class,
					ParameterKeyType.DATA_FIELD.name());
		} else if (key.equals(ParameterKeyType.PLACEHOLDER.name())) {
			placeholder = getSettings().getTyped(String.class,
					ParameterKeyType.PLACEHOLDER.name());
		} else if (key.equals(ParameterKeyType.PLACEHOLDER_COLOR.name())) {
			// The settings give raw Property objects, which are stored unchecked into the
			// Property<EVCColor> fields.
			placeholderColor = getSettings().getTyped(Property.class,
					ParameterKeyType.PLACEHOLDER_COLOR.name());
		} else if (key.equals(ParameterKeyType.BACKGROUND_COLOR.name())) {
			backgroundColor = getSettings().getTyped(Property.class,
					ParameterKeyType.BACKGROUND_COLOR.name());
		} else if (key.equals(ParameterKeyType.COLOR.name())) {
			color = getSettings().getTyped(Property.class,
					ParameterKeyType.COLOR.name());
		}
	}

	@Override
	public PropertyBag createResult(SharedPropertyBag settings) {
		// Errors are added to the base result under the parameter's key, with INVALID_FIELD as the
		// value.
		PropertyBag result = super.createResult(settings);

		String format = settings.getTyped(String.class,
				ParameterKeyType.DATE_FORMAT.name());

		// The check runs only when the settings carry a DATE_FORMAT and the target is a date
		// input; it tests the target's current value, as a string, against that format and the
		// target's date type. A null value object makes toString throw NullPointerException.
		if (format != null && getTarget() instanceof InputDate
				&& !DateUtils.isValidDate(format, getTarget().getValueObject().toString(), ((InputDate) getTarget()).getDateType())) {

			result.put(ParameterKeyType.DATE_FORMAT.name(),
					ErrorKeyType.INVALID_FIELD.name());
		}

		return result;
	}
}
