package com.synezo.pcontrols.psashform;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;

/**
 * The sash form the controls build on: an SWT SashForm that lays its children out side by side or
 * one above the other, split by sashes the user drags.
 */
public class SashFormBase extends SashForm {

	public SashFormBase(Composite parent, int style) {
		super(parent, style);
	}
}
