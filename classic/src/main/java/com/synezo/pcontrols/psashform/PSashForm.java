package com.synezo.pcontrols.psashform;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;

/**
 * A sash form whose width, when its layout asks for none, can be fixed ahead of its panes'.
 */
public class PSashForm extends SashFormBase {

	/** The width reported when no width hint is given, or SWT.DEFAULT for the panes' own */
	private int preferredWidth = SWT.DEFAULT;

	public PSashForm(PComposite parent, int style) {
		super(parent, style);
	}

	public void setPreferredWidth(int width) {
		preferredWidth = width;
	}

	/**
	 * Sets the relative sizes of the panes, in the order they were created.
	 */
	public void setPaneWeights(int[] weights) {
		setWeights(weights);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		if (wHint == SWT.DEFAULT && preferredWidth != SWT.DEFAULT) {
			wHint = preferredWidth;
		}
		return super.computeSize(wHint, hHint, changed);
	}
}
