/*
 * Gives a CheckBox one type style class: setType strips every CheckType class before adding the
 * chosen one, and the constructor starts each box as TICK.
 */
package com.synezo.pcontrols.pcheckbox;

import javafx.scene.control.CheckBox;

/**
 * Checkbox representing the different types of check boxes
 */
public class TypedCheckBox extends CheckBox {

	/**
	 * FXMl tag
	 */
	public static final String ID = "PCheckBox";

	/**
	 * CheckBox types
	 */
	public enum CheckType {
		TICK("tick-check"), SLIDE("sliding-check");

		private String styleClass;

		CheckType(String styleClass) {
			this.styleClass = styleClass;
		}

		public String getStyleClass() {
			return this.styleClass;
		}
	}

	public TypedCheckBox() {
		setDefaultType();
	}

	public void setDefaultType() {
		setType(CheckType.TICK);
	}

	/**
	 * Removing all type classes first means a TICK box switched to SLIDE ends with sliding-check
	 * only, not both classes.
	 */
	public void setType(CheckType type) {
		for (CheckType t : CheckType.values()) {
			getStyleClass().remove(t.getStyleClass());
		}

		getStyleClass().add(type.getStyleClass());
	}
}
