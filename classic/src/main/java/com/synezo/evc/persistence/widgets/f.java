package com.synezo.evc.persistence.widgets;

import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.io.IOException;

import org.jdom2.JDOMException;

/**
 * Saves a shared widget library to its folder (WidgetLibraryWriter.saveLibrary), any failure
 * given as an IOException.
 */
public class f {

	private f() {
	}

	public static void a(UserWidgetLibrary library) throws IOException {
		try {
			WidgetLibraryWriter.saveLibrary(library);
		} catch (JDOMException | MalformedSiteXml ex) {
			throw new IOException(ex);
		}
	}

}
