package com.synezo.pcontrols.ptable;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * ActivatingCellEditor class representation.
 * An activating cell editor is an overlaid cell editor that is active on input
 * without requiring explicit activation.
 * 
 */
public abstract class ActivatingCellEditor extends CellEditor {

	/** Integer that indicates a key or character. */
	public static final int ACTIVATE_ON_KEY = 1;

	/** Integer that indicates traverse case. */
	public static final int ACTIVATE_ON_TRAVERSE = 2;

	/** Integer that indicates a mouse click. */
	public static final int ACTIVATE_ON_MOUSE_CLICK = 4;

	/** Integer that indicates a mouse double click. */
	public static final int ACTIVATE_ON_DOUBLE_CLICK = 8;

	/** The cell editor activation. */
	private int activationFlags = 0;

	/**
	 * Constructs a new instance of ActivatingCellEditor.
	 * 
	 * @param parent the parent Composite.
	 * @param style the table style.
	 */
	ActivatingCellEditor(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Constructs a new instance of ActivatingCellEditor.
	 */
	ActivatingCellEditor() {
		// Do nothing
	}

	@Override
	public void activate(ColumnViewerEditorActivationEvent activationEvent) {
		super.activate(activationEvent);

		if (activationFlags != 0) {
			boolean openEditor = false;

			if ((activationEvent.eventType == 2 || activationEvent.eventType == 3)
					&& (activationFlags & ActivatingCellEditor.ACTIVATE_ON_KEY) > 0)
				openEditor = true;
			else if (activationEvent.eventType == 1 && (activationFlags & ActivatingCellEditor.ACTIVATE_ON_TRAVERSE) > 0)
				openEditor = true;
			else if (activationEvent.eventType == 4 && (activationFlags & ActivatingCellEditor.ACTIVATE_ON_MOUSE_CLICK) > 0)
				openEditor = true;
			else if (activationEvent.eventType == 5 && (activationFlags & ActivatingCellEditor.ACTIVATE_ON_DOUBLE_CLICK) > 0)
				openEditor = true;

			if (openEditor) {
				getControl().getDisplay().asyncExec(new ComboOpener(this));
			}
		}
	}

	/**
	 * Sets the activation flags - see the ACTIVATE_ON_* constants.
	 * 
	 * @param activationFlags the activation flags
	 */
	public void setActivationFlags(int activationFlags) {
		this.activationFlags = activationFlags;
	}

}
