package com.synezo.evc.persistence.widgets;

import com.synezo.evc.model.widgets.MyLibrary;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.io.IOException;

import org.jdom2.JDOMException;

/**
 * Reads a widget library from its widgets.xml (WidgetLibraryLoader.loadUserLibrary) and saves the
 * user's own library (WidgetLibraryWriter.saveLibrary), any failure given as an IOException.
 */
public class e {

	private e() {
	}

	/** The library read from the folder that holds the widgets.xml at the path and its files. */
	public static UserWidgetLibrary a(String widgetsXmlPath, String folder) throws IOException {
		try {
			return WidgetLibraryLoader.loadUserLibrary(folder, null);
		} catch (JDOMException | MalformedSiteXml ex) {
			throw new IOException(ex);
		}
	}

	public static void a(MyLibrary library) throws IOException {
		try {
			WidgetLibraryWriter.saveLibrary(library);
		} catch (JDOMException | MalformedSiteXml ex) {
			throw new IOException(ex);
		}
	}

}
