package com.synezo.evc.model.lookAndFeel;

/**
 * A style value that can be written as text (a color, a gradient) and copied. A subclass copies
 * itself in either copy or copyValue; each of the two answers with the other.
 */
public abstract class StyleValue extends AbstractStyleValue implements Copyable {

	/**
	 * The value as the text it is written with in styles and files.
	 */
	public abstract String getText();

	@Override
	public Copyable copy() {
		return copyValue();
	}

	public Copyable copyValue() {
		return copy();
	}
}
