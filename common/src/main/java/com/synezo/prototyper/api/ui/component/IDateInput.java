/*
 * Exposes only the date formatter string of a date input.
 */
package com.synezo.prototyper.api.ui.component;

public interface IDateInput {
	String getApiDateFormatter();
}
