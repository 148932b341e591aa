/*
 * PasswordField with nothing added but the public ID constant.
 */
package com.synezo.pcontrols.ptext.ptextpassword;

import javafx.scene.control.PasswordField;

public class PXTextPassword extends PasswordField {

	public static final String ID = "PTextPassword";

	public PXTextPassword() {
		super();
	}

}
