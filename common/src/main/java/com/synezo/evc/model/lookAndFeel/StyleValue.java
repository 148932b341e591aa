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

	/**
	 * Whether the value is still the one a new value of its kind starts with (nothing picked yet,
	 * as a colour dialog's default color). Added for the library operations (012), which give such
	 * a new library color a default name.
	 */
	public boolean isEmpty() {
		try {
			return isSameValueAs(getClass().getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			return false;
		}
	}

	/** The id of the library resource (a colour style) the value was taken from, or null. */
	private Object resourceId;

	public Object getResourceId() {
		return resourceId;
	}

	public void setResourceId(Object resourceId) {
		this.resourceId = resourceId;
	}
}
