/*
 * Opens a page in a browser by starting an external process, with the command chosen from the
 * platform flag and the "browser" preference. openUrl turns a path into a file URI on platforms
 * other than Mac and passes it to openWithBrowser. On Mac, openWithBrowser builds an argument
 * array for the open tool; elsewhere it builds one command-line string. Launch failures are
 * logged, not thrown.
 */
package com.synezo.util.widgets;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;

import java.io.File;

public class BrowserLauncher {
	private static final String SAFARI_PATH = "/Applications/Safari.app";
	
	public static void openUrl(String htmlFileUrl) {
		String uri;
		if(GefUtilities.macPlatform) {
			// On Mac the URL is passed on unchanged
			uri = htmlFileUrl;
		} else {
			// File.toURI makes an absolute file URI and encodes spaces as %20, so on Windows C:\my
			// docs\a.html becomes file:/C:/my%20docs/a.html.
			uri = new File(htmlFileUrl).toURI().toString();
		}
		openWithBrowser(uri);
	}
	
	public static void openWithBrowser(String fileUri) {
		Runtime runtime = Runtime.getRuntime();
		try {
			if(GefUtilities.macPlatform) {
				runtime.exec(buildBrowserArgs(fileUri));
			} else {
				String browser = buildBrowserCommandLine(fileUri);
				// Turns %20 back into spaces, so the launched program gets the plain path inside
				// its quotes.
				if(browser.contains("%20")){ browser = browser.replaceAll("%20", " "); }
				runtime.exec(browser);
			}
        } catch (Exception ex) {
            GefUtilities.prototyperLogger.error("Exception occurred while invoking Browser!", ex );
        }
	}

    private static String buildBrowserCommandLine(String fileUri) {
        String browser = "";
        String browserPath = EVCPlugin.getDefault().getPreferenceStore()
                .getString("browser");

        if (!browserPath.equals("")) {
            if(browserPath.endsWith("chrome.exe")) {
                browser = "\"" + browserPath + "\"" + " " + "--allow-file-access-from-files";
                browser += " " + "\"" + fileUri + "\"";
            } else {
                browser = "\"" + browserPath + "\"" + " " + "\"" + fileUri + "\"";
            }
        } else {
            // With no browser preference, Windows' start command opens the URI with the default
            // handler. The empty quoted argument takes start's window-title slot, so the quoted
            // URI is not read as a title.
            browser = "cmd /c start \"\" " + "\"" + fileUri + "\"";
        }
        
        return browser;
    }

	private static String[] buildBrowserArgs(String fileUri) {
		String browserPath = null;
		String[] browser = null;
    	browserPath = EVCPlugin.getDefault().getPreferenceStore().getString("browser");
    	if(!browserPath.equals("")) {
    		if(browserPath.endsWith("Chrome.app")) {
    			browser = new String[]{"open", "-a", browserPath, fileUri, "--args", "--allow-file-access-from-files"};
    		} else {
    			browser = new String[]{"open", "-a", browserPath, fileUri};
    		}
    	} else {
    		// With no preference, Safari is used if its bundle exists at the fixed path; otherwise
    		// open chooses the default application.
    		if(isSafariInstalled()) {
    			browser = new String[]{"open", "-a", SAFARI_PATH, fileUri};
    		} else {
    			browser = new String[]{"open", fileUri};
    		}
    	}
		return browser;
	}
	
	private static boolean isSafariInstalled() {
		File safariDir = new File(SAFARI_PATH);
		return safariDir.exists();
	}
}
