package dev.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * Stand-in for the licensing library's dialog base: a Swing dialog with a result code (0 until a
 * button sets one) that is placed over its owner.
 */
public class BaseDialog extends JDialog {

	private int result;

	public BaseDialog(Frame owner) {
		super(owner);
	}

	public BaseDialog(Dialog owner) {
		super(owner);
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/** Centres the dialog over its owner, or on the screen when it has none. */
	public void positionDialog() {
		Window owner = getOwner();
		setLocationRelativeTo(owner != null && owner.isShowing() ? owner : null);
	}

	/** Sets the dialog's result code. */
	public void setReturnCode(int returnCode) {
		setResult(returnCode);
	}
}
