package com.synezo.evc.model.lookAndFeel;

public abstract  class AbstractStyleValue {
	/**
	 *Converts to string the value of the style
	 */
	public abstract String toString();
	
	/**
	 *Comparator of the style value (another styleValue)
	 */
	public abstract boolean isSameValueAs(AbstractStyleValue another);
	
	/**
	 * Objects of the same class are compared by value, others by identity.
	 * @param obj
	 * 		Object to compare if it is of the same type of AbstractStyleValue
	 */
	@Override
	public boolean equals(Object obj) {
		// Parsed as (obj != null && same class) ? value compare : identity. Null gives false. A
		// subclass instance compared with a base instance falls back to identity.
		return obj != null 
				&& obj.getClass().equals(this.getClass()) ? 
					isSameValueAs((AbstractStyleValue) obj) :	super.equals(obj);
	}
	
	/**
	 * Value of the style.
	 */
	protected int value;

	/**
	 * Method to get the specific value of the style as an Integer.
	 * @return 
	 * 		returns the integer value of the style
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Method to set the value of the style.
	 * @param value the value to set
	 */
	public void setValue(int value) {
		this.value = value;
	}
}
