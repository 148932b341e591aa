/*
 * Text cell editor using the table text color and font with a fill-horizontal, centered GridData,
 * and it selects all text whenever it gains focus.
 */
package com.synezo.pcontrols.ptable;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * The Class FocusAwareTextCellEditor.
 */
public class FocusAwareTextCellEditor extends TextCellEditor {

	/** The text. */
	Text text;
	
	/**  The foreground. */
	Color foreground;
	
	/**  The setting focus. */
	boolean settingFocus;

	/**
	 * Instantiates a new focus aware text cell editor.
	 *
	 * @param parent the parent
	 */
	public FocusAwareTextCellEditor(Composite parent) {
		super(parent);
	}

	@Override
	protected Control createControl(Composite parent) {
		text = (Text) super.createControl(parent);
		text.setForeground(ThemeResources.TABLE_TEXT_COLOR);
		text.setFont(ThemeResources.openSansRegular8Alt);
		GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, true);
		text.setLayoutData(layoutData);
		return text;
	}
	
	@Override
	protected void doSetFocus() {
		// The flag is up only while the parent focus call runs, so a focus-lost arriving during
		// that call can be told apart from a real one.
		settingFocus = true;
		super.doSetFocus();
		settingFocus = false;
		if (text != null && !text.isDisposed()) {
			text.selectAll();
		}
	}
	
	@Override
	protected void focusLost() {
		// On Mac platforms a focus loss raised by the editor's own focus call is ignored, so the
		// edit is not applied and closed at once; elsewhere every focus loss goes through.
		if (!GefUtilities.macPlatform || !settingFocus) {
			super.focusLost();
		}
	}

}
