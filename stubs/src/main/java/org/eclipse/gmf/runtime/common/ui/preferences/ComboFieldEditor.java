/*
 * Stand-in for the GMF runtime's ComboFieldEditor: a field editor with a combo box whose text (or selected
 * index) is kept as the preference value.
 */
package org.eclipse.gmf.runtime.common.ui.preferences;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class ComboFieldEditor extends FieldEditor {

	public static final int STRING_VALUE = 0;

	public static final int INT_VALUE = 1;

	private final int valueKind;

	private final int width;

	private final boolean autoResize;

	private final int style;

	private Combo combo;

	public ComboFieldEditor(String name, String labelText, Composite parent, int valueKind, boolean autoResize,
			int width, int style, boolean readOnly) {
		this.valueKind = valueKind;
		this.autoResize = autoResize;
		this.width = width;
		this.style = style | (readOnly ? SWT.READ_ONLY : 0);
		init(name, labelText);
		createControl(parent);
	}

	public Combo getComboControl() {
		return combo;
	}

	public String getStringValue() {
		return combo == null ? null : combo.getText();
	}

	@Override
	protected void adjustForNumColumns(int numColumns) {
		((GridData) combo.getLayoutData()).horizontalSpan = numColumns - 1;
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		getLabelControl(parent);
		combo = new Combo(parent, SWT.DROP_DOWN | style);
		GridData data = new GridData(autoResize ? GridData.FILL_HORIZONTAL : GridData.BEGINNING);
		if (width > 0) {
			data.widthHint = width;
		}
		data.horizontalSpan = numColumns - 1;
		combo.setLayoutData(data);
	}

	@Override
	protected void doLoad() {
		show(valueKind == INT_VALUE ? String.valueOf(getPreferenceStore().getInt(getPreferenceName()))
				: getPreferenceStore().getString(getPreferenceName()));
	}

	@Override
	protected void doLoadDefault() {
		show(valueKind == INT_VALUE ? String.valueOf(getPreferenceStore().getDefaultInt(getPreferenceName()))
				: getPreferenceStore().getDefaultString(getPreferenceName()));
	}

	private void show(String value) {
		if (valueKind == INT_VALUE) {
			try {
				int index = Integer.parseInt(value);
				if (index >= 0 && index < combo.getItemCount()) {
					combo.select(index);
				}
			} catch (NumberFormatException e) {
				combo.setText(value);
			}
		} else {
			combo.setText(value);
		}
	}

	@Override
	protected void doStore() {
		if (valueKind == INT_VALUE) {
			getPreferenceStore().setValue(getPreferenceName(), combo.getSelectionIndex());
		} else {
			getPreferenceStore().setValue(getPreferenceName(), combo.getText());
		}
	}

	@Override
	public int getNumberOfControls() {
		return 2;
	}
}
