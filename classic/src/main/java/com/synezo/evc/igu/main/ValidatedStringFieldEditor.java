package com.synezo.evc.igu.main;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * String field editor that checks its text through the isValueAcceptable hook and reports changes
 * to listeners through IS_VALID and VALUE events.
 */
public class ValidatedStringFieldEditor extends FieldEditor {
	
	/**
	 * Validation strategy constant (value 0) indicating that
	 * the editor should perform validation after every
	 * key stroke.
	 */
	public static final int VALIDATE_ON_KEY_RELEASE = 0;

	/**
	 * Validation strategy constant (value 1) indicating that
	 * the error message is cleared on every key press.
	 */
	public static final int VALIDATE_ON_KEY_PRESS = 1;
	
	/**
	 * Text limit constant (value -1) indicating unlimited
	 * text limit and width.
	 */
	public static int NO_WIDTH_HINT = -1;

	/**
	 * Cached valid state.
	 */
	private boolean valid;

	/**
	 * Old text value.
	 */
	protected String oldValue;

	/**
	 * The text field, or <code>null</code> if none.
	 */
	Text textControl;

	/**
	 * The width in chars to use for the text field
	 */
	private int widthInChars = NO_WIDTH_HINT;

	/**
	 * The text limit, or <code>NO_WIDTH_HINT</code> for no limit.
	 */
	private int textLimit = NO_WIDTH_HINT;

	/**
	 * The error message, or <code>null</code> if none.
	 */
	private String errorMessage;

	/**
	 * Indicates whether the empty string is legal;
	 * <code>true</code> by default.
	 */
	private boolean emptyStringAllowed = true;

	/**
	 * The validation strategy; <code>VALIDATE_ON_KEY_RELEASE</code>
	 * by default.
	 */
	private int validateStrategy = VALIDATE_ON_KEY_RELEASE;
	
	/* (non-Javadoc)
	 * Method declared on FieldEditor.
	 */
	protected void adjustForNumColumns(int numColumns) {
		// Assumes doFillIntoGrid has already run, because it sets a GridData on the text control.
		GridData gd = (GridData) textControl.getLayoutData();
		// The label takes one column and the text spans the rest; e.g. 3 columns gives a span of
		// 2.
		gd.horizontalSpan = numColumns - 1;
		// We only grab excess space if we have to
		gd.grabExcessHorizontalSpace = gd.horizontalSpan == 1;
	}

	/**
	 * Creates a string field editor with the given text width that
	 * validates after every key stroke.
	 *
	 * @param name the name of the preference this field editor works on
	 * @param labelText the label text of the field editor
	 * @param widthInChars the width of the text input field in characters,
	 *		or <code>NO_WIDTH_HINT</code> for no hint
	 * @param parent the parent of the field editor's control
	 */
	public ValidatedStringFieldEditor(String name, String labelText,
		int widthInChars, Composite parent) {
		this(name, labelText, widthInChars, VALIDATE_ON_KEY_RELEASE, parent);
	}

	/**
	 * Use the <code>ValidatedStringFieldEditor(String, String, int, Composite)</code>
	 * constructor if you need to set the width of the text field.
	 *
	 * @param name the name of the preference this field editor works on
	 * @param labelText the label text of the field editor
	 * @param parent the parent of the field editor's control
	 */
	public ValidatedStringFieldEditor(String name, String labelText,
		Composite parent) {
		this(name, labelText, NO_WIDTH_HINT, parent);
	}

	/**
	 * Creates a string field editor with the given text width and
	 * validation strategy.
	 *
	 * @param name the name of the preference this field editor works on
	 * @param labelText the label text of the field editor
	 * @param widthInChars the width of the text input field in characters,
	 *		or <code>NO_WIDTH_HINT</code> for no hint
	 * @param validateStrategy either <code>VALIDATE_ON_KEY_RELEASE</code>
	 *    or <code>VALIDATE_ON_KEY_PRESS</code>
	 * @param parent the parent of the field editor's control
	 */
	public ValidatedStringFieldEditor(String name, String labelText,
		int widthInChars, int validateStrategy, Composite parent) {
		// Must run before createControl, which calls doFillIntoGrid and so relies on widthInChars
		// and the strategy set below.
		init(name, labelText);
		this.widthInChars = widthInChars;
		setValidateStrategy(validateStrategy);
		// Starts invalid until the first notifyValueChanged recomputes it.
		valid = false;
		errorMessage = JFaceResources
			.getString("StringFieldEditor.errorMessage");//$NON-NLS-1$
		// The label and text control are built here, so the listeners chosen by the strategy are
		// fixed from now on; a later setValidateStrategy does not rewire them.
		createControl(parent);
	}

	/**
	 * For subclasses that call init and createControl themselves.
	 */
	protected ValidatedStringFieldEditor() {
	}

	/**
	 * Checks whether the text input field contains a valid value or not.
	 *
	 * @return <code>true</code> if the field value is valid,
	 *   and <code>false</code> if invalid
	 */
	protected boolean computeValidState() {
		// Starts from whether empty text is allowed, and any non-blank text overrides it to true,
		// so text of only spaces counts as empty.
		boolean notEmpty = emptyStringAllowed;
		
		if (textControl == null)
			notEmpty = false;
		if(textControl.getText().trim().length() > 0)
			notEmpty = true;

		// The subclass hook is consulted only when the emptiness rule passes; the page error
		// message is shown or cleared as a side effect.
		boolean isValid = notEmpty && isValueAcceptable();

		if (isValid)
			clearErrorMessage();
		else
			showErrorMessage(errorMessage);

		return isValid;
	}
	
	/**
	 * Hook for subclasses to check the value; any value is accepted by default.
	 */
	protected boolean isValueAcceptable(){
		return true;
	}

	/* (non-Javadoc)
	 * Method declared on FieldEditor.
	 */
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		// The label is created first so it takes the first grid column.
		getLabelControl(parent);

		textControl = createTextControl(parent);
		GridData gd = new GridData();
		gd.horizontalSpan = numColumns - 1;
		// The width hint is widthInChars times the width of "X" in the control's font; e.g. 20
		// chars at 7 pixels gives 140 pixels.
		if (widthInChars != NO_WIDTH_HINT) {
			GC gc = new GC(textControl);
			try {
				Point extent = gc.textExtent("X"); //$NON-NLS-1$
				gd.widthHint = widthInChars * extent.x;
			} finally {
				// The GC holds a native resource and must be disposed even if measuring fails.
				gc.dispose();
			}
		} else {
			// Without a width hint the field fills and grabs any spare width instead.
			gd.horizontalAlignment = GridData.FILL;
			gd.grabExcessHorizontalSpace = true;
		}
		textControl.setLayoutData(gd);
	}

	/* (non-Javadoc)
	 * Method declared on FieldEditor.
	 */
	protected void doLoad() {
		if (textControl != null) {
			String value = getPreferenceStore().getString(getPreferenceName());
			textControl.setText(value);
			// Remembered so the first edit reports VALUE with the loaded text as the old value.
			oldValue = value;
		}
	}

	/* (non-Javadoc)
	 * Method declared on FieldEditor.
	 */
	protected void doLoadDefault() {
		if (textControl != null) {
			String value = getPreferenceStore().getDefaultString(
				getPreferenceName());
			textControl.setText(value);
		}
		// oldValue is left as it was, so VALUE fires against the text shown before the default was
		// loaded.
		notifyValueChanged();
	}

	/* (non-Javadoc)
	 * Method declared on FieldEditor.
	 */
	protected void doStore() {
		// Stores the raw text without trimming.
		getPreferenceStore().setValue(getPreferenceName(),
			textControl.getText());
	}
	
	/**
	 * Returns the error message that will be displayed
	 * when and if an error occurs.
	 *
	 * @return the error message, or <code>null</code> if
	 *    no error message has been set
	 */
	public String getValidationMessage() {
		return errorMessage;
	}

	/**
	 * Returns the number of basic elements per row
	 *
	 * @return the number of basic elements per row
	 */
	public int getNumberOfControls() {
		return 2;
	}

	/**
	 * Returns the field editor's value.
	 *
	 * @return the current value
	 */
	public String getCurrentText() {
		String str;

		// Before the control exists, falls back to the stored preference value.
		if (textControl != null)
			str = textControl.getText();
		else
			str = getPreferenceStore().getString(getPreferenceName());

		return str;
	}
	
	/**
	 * Returns the text control.
	 *
	 * @return the text control, or <code>null</code> if no text field is created yet
	 */
	protected Text getTextWidget() {
		return textControl;
	}

	/**
	 * Returns the text control for this field editor, creating it
	 * in the given parent if it does not exist yet.
	 *
	 * @param parent the parent
	 * @return the text control
	 */
	public Text createTextControl(Composite parent) {
		if (textControl == null) {
			// Created once; later calls only check that the same parent is passed.
			textControl = new Text(parent, getTextStyle());
			textControl.setFont(parent.getFont());

			// The key-release strategy revalidates on every keystroke, while the key-press
			// strategy only clears the error message while typing; each adds its own focus
			// listener.
			switch (validateStrategy) {
			case VALIDATE_ON_KEY_RELEASE:
				textControl.addKeyListener(new TextKeyReleaseListener(this));
				textControl.addFocusListener(new FocusLostListener(this));
				break;

			case VALIDATE_ON_KEY_PRESS:
				textControl.addKeyListener(new ClearErrorKeyListener(this));
				textControl.addFocusListener(new FocusHandler(this));
				break;

			default:
				Assert.isTrue(false, "Unknown validate strategy"); //$NON-NLS-1$
			}

			textControl.addDisposeListener(new ClearOnDisposeListener(this));

			// Zero and negative values, including NO_WIDTH_HINT, leave the text unlimited.
			if (textLimit > 0) {// Only set limits above 0
				textControl.setTextLimit(textLimit);
			}
		} else {
			checkParent(textControl, parent);
		}
		return textControl;		
	}
	
	/**
	 * Returns whether an empty string is a valid value.
	 *
	 * @return <code>true</code> if the empty string is a valid value,
	 *   and <code>false</code> if the empty string is invalid
	 */
	public boolean isEmptyStringAllowed() {
		return emptyStringAllowed;
	}

	/**
	 * Returns whether this field editor contains a valid value
	 *
	 * @return <code>true</code> if a valid value, and
	 *   <code>false</code> if invalid
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * Refreshes this field editor's valid state after a value change
	 */
	protected void refreshValidState() {
		valid = computeValidState();
	}

	/**
	 * Sets whether the empty string is a valid value or not.
	 *
	 * @param b <code>true</code> if the empty string is allowed,
	 *   and <code>false</code> if it is considered invalid
	 */
	public void setEmptyStringAllowed(boolean b) {
		emptyStringAllowed = b;
	}

	/**
	 * Sets the error message that will be displayed when and if
	 * an error occurs.
	 *
	 * @param newMessage the error message
	 */
	public void setValidationMessage(String newMessage) {
		errorMessage = newMessage;
	}

	/* (non-Javadoc)
	 * Method declared on FieldEditor
	 */
	public void setFocus() {
		if (textControl != null) {
			textControl.setFocus();
		}
	}

	/**
	 * Sets the text of the text field and notifies a change if it differs.
	 */
	public void setText(String value) {
		if (textControl != null) {
			if (value == null)
				value = "";

			// Captured before setText so notifyValueChanged reports the replaced text as the old
			// value; a null value was turned into "" above.
			oldValue = textControl.getText();
			if (!oldValue.equals(value)) {
				textControl.setText(value);
				notifyValueChanged();
			}
		}
	}

	/**
	 * Sets the maximum number of characters of the text field.
	 */
	public void setTextLimit(int limit) {
		// Kept so a control created later gets the same limit.
		this.textLimit = limit;
		if (textControl != null) {
			textControl.setTextLimit(limit);
		}
	}
	
	/**
	 * Sets this field editor's validation strategy.
	 * The flag value must be one of:
	 *<ul>
	 * <li><code>VALIDATE_ON_KEY_RELEASE</code>: perform on the fly checking
	 *    (default)</li>
	 * <li><code>VALIDATE_ON_KEY_PRESS</code>: clear the error message on key press</li>
	 *</ul>
	 *
	 * @param value either <code>VALIDATE_ON_KEY_RELEASE</code> or
	 *    <code>VALIDATE_ON_KEY_PRESS</code>
	 */
	public void setValidateStrategy(int value) {
		// Only the two strategy constants are accepted.
		Assert.isTrue(value == VALIDATE_ON_KEY_PRESS
			|| value == VALIDATE_ON_KEY_RELEASE);
		validateStrategy = value;
	}

	/**
	 * Shows the error message set via <code>setValidationMessage</code>.
	 */
	public void displayValidationMessage() {
		showErrorMessage(errorMessage);
	}

	/**
	 * Informs this field editor's listener, if it has one, about a change
	 * to one of this field editor's properties.
	 */
	protected void notifyValueChanged() {
		// Any change means the field no longer shows the default value.
		setPresentsDefaultValue(false);
		// refresh the valid state before firing the property change events
		boolean oldState = valid;
		refreshValidState();
		if (valid != oldState)
			fireStateChanged(IS_VALID, oldState, valid);
		// VALUE fires only when the text differs from oldValue, which then moves forward, so key
		// releases that do not edit stay silent.
		String newValue = textControl.getText();
		if (!newValue.equals(oldValue)) {
			fireValueChanged(VALUE, oldValue, newValue);
			oldValue = newValue;
		}
	}

	/* (non-Javadoc)
	 * Method declared on FieldEditor.
	 */
	public void setEnabled(boolean enabled, Composite parent) {
		super.setEnabled(enabled, parent);
		// Creates the text control if needed, so enabling works before the field is filled into a
		// grid.
		Text text = createTextControl(parent);
		text.setEnabled(enabled);
	}

	/**
	 * Returns this field editor's text control's style bits:
	 * <code>SWT.SINGLE | SWT.BORDER</code>.
	 * <p>
	 * Subclasses should override.
	 * </p>
	 * @return the text style bits
	 */
	protected int getTextStyle() {
		// Subclasses override this to add style bits, such as password masking.
		return SWT.SINGLE | SWT.BORDER;
	}
	
	/**
	 * Gives classes in this package access to the protected clearErrorMessage.
	 */
	static void clearError(ValidatedStringFieldEditor editor) {
		editor.clearErrorMessage();
	}
}
