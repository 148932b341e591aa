package com.synezo.evc.igu.main;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A field editor for a string preference, edited in a single text field whose style subclasses
 * choose. The value is committed on every key release and when the field loses focus.
 */
public class StringFieldEditor2 extends FieldEditor {

	/**
	 * Width passed when the text field takes the remaining width of its row
	 */
	public static final int WIDTH_UNSET = -1;

	/**
	 * The text field, null until the editor is filled into its parent and after it is disposed
	 */
	protected Text textField;

	/**
	 * Value of the field when it was last loaded or committed
	 */
	protected String oldValue;

	/**
	 * Width of the text field in characters, or WIDTH_UNSET
	 */
	private int widthInChars;

	/**
	 * Creates the editor and fills it into the parent
	 * @param name Name of the preference
	 * @param labelText Text of the label
	 * @param width Width of the text field in characters, or WIDTH_UNSET
	 * @param parent Parent of the label and the text field
	 */
	public StringFieldEditor2(String name, String labelText, int width, Composite parent) {
		this.widthInChars = width;
		init(name, labelText);
		createControl(parent);
	}

	/**
	 * @return SWT style of the text field
	 */
	protected int getTextStyle() {
		return SWT.SINGLE | SWT.BORDER;
	}

	/**
	 * Returns the text field, creating it in the parent on the first call
	 * @param parent Parent of the text field
	 * @return The text field
	 */
	public Text getTextControl(Composite parent) {
		if (textField == null) {
			textField = new Text(parent, getTextStyle());
			textField.setFont(parent.getFont());
			textField.addKeyListener(new KeyReleaseRefresher(this));
			textField.addFocusListener(new FocusValidationListener(this));
			textField.addDisposeListener(event -> textField = null);
		} else {
			checkParent(textField, parent);
		}
		return textField;
	}

	@Override
	protected void adjustForNumColumns(int numColumns) {
		((GridData) textField.getLayoutData()).horizontalSpan = numColumns - 1;
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		getLabelControl(parent);
		Text text = getTextControl(parent);
		GridData gd = new GridData();
		gd.horizontalSpan = numColumns - 1;
		if (widthInChars != WIDTH_UNSET) {
			GC gc = new GC(text);
			try {
				gd.widthHint = widthInChars * (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth());
			} finally {
				gc.dispose();
			}
		} else {
			gd.horizontalAlignment = GridData.FILL;
			gd.grabExcessHorizontalSpace = true;
		}
		text.setLayoutData(gd);
	}

	@Override
	protected void doLoad() {
		if (textField != null) {
			String value = getPreferenceStore().getString(getPreferenceName());
			textField.setText(value);
			oldValue = value;
		}
	}

	@Override
	protected void doLoadDefault() {
		if (textField != null) {
			textField.setText(getPreferenceStore().getDefaultString(getPreferenceName()));
		}
		valueChanged();
	}

	@Override
	protected void doStore() {
		getPreferenceStore().setValue(getPreferenceName(), textField.getText());
	}

	@Override
	public int getNumberOfControls() {
		return 2;
	}

	/**
	 * Commits the text of the field, telling the listeners when it differs from the last value
	 */
	protected void valueChanged() {
		if (textField == null) {
			return;
		}
		String newValue = textField.getText();
		if (!newValue.equals(oldValue)) {
			fireValueChanged(VALUE, oldValue, newValue);
			oldValue = newValue;
		}
	}

	/**
	 * Checks the field again; the text field's listeners of this package call it
	 */
	@Override
	protected void refreshValidState() {
		super.refreshValidState();
	}

	/**
	 * Clears the error message that the editor shows on its page
	 * @param editor Field editor
	 */
	static void clearErrorMessageOf(StringFieldEditor2 editor) {
		editor.clearErrorMessage();
	}
}
