/*
 * Downloads a widget library or prototype file from a web address into the temporary directory.
 * run() works out the local file name and extension from the address, rewrites the scheme part,
 * picks a progress message by extension and runs the download task with progress.
 * createDownloadTask does the copy. The url and localPath fields are shared state: run() rewrites
 * url and sets localPath, which showUserWidgetMessage() reads later, so run() must come first.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class DownloadWidgetsLibraryAction extends LibraryAction
{
    /**
     * Rewritten by run(), but its suffix, which undo() and getMetricName() test, stays the same.
     */
    private String url;
    private String localPath;
    public static final String ID = "com.synezo.evc.igu.actions.DownloadWidgetsLibraryAction";

    public DownloadWidgetsLibraryAction(String ulr)
    {
        super(null);

        this.setID(ID);
        this.url = ulr;
    }

    public CustomWidgetLibrary getLibrary3() {
        return ((CustomWidgetLibrary) libraryItem);
    }
    /* (non-Javadoc)
     * @see com.synezo.evc.gui.main.actions.libraries.LibraryAction#undo()
     */
    @Override
    public ActionStatus undo()
    {
        super.undo();
        // The status from super.undo() is not used here; the result depends only on whether the
        // address ends with .jpl or .vp.
        if(!url.endsWith(".jpl") && !url.endsWith(".vp")) {
        	return ActionStatus.ERROR;
        }
        return ActionStatus.OK;
    }

    @Override
    public ActionStatus run()
    {
        String extension = url.substring(url.lastIndexOf(".") + 1, url.length());
        String name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".") + 1);
        localPath = FileUtils.getTempDir() + name + extension;
        url = url.substring(0, url.indexOf("//")).replace(":", "") + "://" + url.substring(url.indexOf("//") + 2, url.length());
        // The test ignores case, and any extension other than jpl gets the .vp message.
        String message = extension.equalsIgnoreCase("jpl")
                          ? Messages.getMessage("DownloadResourceAction.jpl")
                          : Messages.getMessage("DownloadResourceAction.vp");

        return executeWithProgress(createDownloadTask(url, localPath), message);
    }

    public StatusTask createDownloadTask(final String uri, final String localPath)
    {
        return () -> {
            ActionStatus status = ActionStatus.OK;

            try
            {
                try (InputStream in = new URL(uri).openStream())
                {
                    Files.copy(in, Paths.get(localPath), StandardCopyOption.REPLACE_EXISTING);
                }

                File aux = new File(localPath);
                // The downloaded copy is removed when the JVM exits. MalformedURLException is an
                // IOException, so a badly formed address also ends in ERROR.
                aux.deleteOnExit();
            }
            catch (IOException e)
            {
            	AppLoggers.prototyperLogger.info("ERROR downloading from: " + uri);
            	return ActionStatus.ERROR;
            }

            return status;
        };
    }

    public File showUserWidgetMessage()
    {
        // Needs run() to have set localPath first, and returns null when the download left no file
        // there.
        File aux = new File(localPath);
        if (aux.exists())
        {
            return aux;
        }
        else
        {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.synezo.evc.gui.main.actions.libraries.LibraryAction#getMenuLabel()
     */
    @Override
    public String getMenuLabel()
    {
    	
        return Messages.getMessage("DownloadResourceAction.name");
    }

    /* (non-Javadoc)
     * @see com.synezo.evc.gui.main.actions.libraries.LibraryAction#isAvailable()
     */
    @Override
    public boolean isAvailable()
    {
        return true;
    }

	@Override
	public MetricActionNames getMetricName() {
		// This test is case-sensitive and has no dot, and any other ending counts as a prototype
		// download.
		if(url.endsWith("jpl")) {
			return MetricActionNames.DOWNLOAD_WEB_LIBRARY;
		}
		return MetricActionNames.DOWNLOAD_WEB_PROTOTYPE;
	}
}
