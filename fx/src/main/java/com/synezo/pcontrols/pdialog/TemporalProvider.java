/*
 * Contract for an object that takes text and yields a temporal value.
 */
package com.synezo.pcontrols.pdialog;

import java.time.temporal.TemporalAccessor;

public interface TemporalProvider {

	void setText(String value);

	TemporalAccessor getTemporal();

}
