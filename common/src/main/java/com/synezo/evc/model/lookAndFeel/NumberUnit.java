package com.synezo.evc.model.lookAndFeel;

/**
 * This class represents the definition of a number unit.
 */
public abstract class NumberUnit extends AbstractStyleValue implements Copyable{

	/* Returns the value as display text */
	public abstract String getText();
}
