package com.synezo.evc.vp.model;

import com.synezo.evc.model.widgets.MyLibrary;
import com.synezo.evc.model.widgets.SharedLibrariesManager;
import com.synezo.evc.model.widgets.WidgetLibrariesManager;

/**
 * A project that keeps the user's own widget library and the shared widget libraries.
 */
public interface b {

	/** The manager of the user's own widget library. */
	WidgetLibrariesManager<MyLibrary> e();

	/** The manager of the shared widget libraries. */
	SharedLibrariesManager f();
}
