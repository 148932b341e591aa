/*
 * Base of the date and time input styles, each of which supplies a default format string.
 */
package com.synezo.evc.model.businessObjects.style;

public abstract class AbstractInputDateTime extends Style {

	public abstract String getDefaultDateTimeFormat();

}
