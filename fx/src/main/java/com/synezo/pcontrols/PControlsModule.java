/*
 * Guice module with no bindings; the injector creates classes just in time.
 */
package com.synezo.pcontrols;

import com.google.inject.AbstractModule;

public class PControlsModule extends AbstractModule {

	@Override
	protected void configure() {
	}

}
