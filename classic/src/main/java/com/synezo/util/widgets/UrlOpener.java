/*
 * Opens a path or URI with the system's default handler. Outside Mac it uses java.awt.Desktop when
 * supported; otherwise it runs the macOS open tool or Windows' url.dll handler. Errors are logged.
 */
package com.synezo.util.widgets;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import java.awt.Desktop;
import java.io.File;

public class UrlOpener {
	
	public static void openUri(String uri) {
        try {
            // Desktop.browse needs a URI, so the string is treated as a file path and converted.
            if (!GefUtilities.macPlatform && Desktop.isDesktopSupported()){
                Desktop.getDesktop().browse((new File(uri)).toURI());
                return;
            }
            
            if(GefUtilities.macPlatform) {
    			Runtime.getRuntime().exec(new String[]{"/usr/bin/open", uri});
    		} else {
    			Runtime.getRuntime().exec(new String[]{"rundll32", "url.dll,FileProtocolHandler", uri});
    		}
        } catch (Exception ex) {
            GefUtilities.prototyperLogger.error("Exception occurred while invoking Browser!", ex );
        }
    }
}
