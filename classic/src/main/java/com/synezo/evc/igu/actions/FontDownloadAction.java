/*
 * run downloads and extracts on the calling thread and hands only UI work to the display thread
 * through asyncExec. A NoteDialogRunnable runs on either failure path, and a FontZipLoader runs
 * once every entry has been written. The MetricsSource methods report the action under the Google
 * Fonts user action.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.GoogleFont;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.fonts.FontDownloader;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

/**
 * Downloads the chosen web fonts as one zip, writes its font files into the plug-in's fonts folder
 * and then loads them on the UI thread; a download error is shown to the user instead.
 */
public class FontDownloadAction extends Action implements MetricsSource {

    /** Fonts to download. */
    private final List<GoogleFont> fonts;

    public FontDownloadAction(List<GoogleFont> fonts) {
        this.fonts = fonts;
    }

    @Override
    public void run() {
        // The pair's first element is an error or null; its second is the downloaded zip.
        Pair<ErrorInfo, File> pair = FontDownloader.getInstance().downloadFonts(fonts);
        // When there is an error there is no archive to read, so the whole pair goes to the note
        // dialog.
        if (pair.first != null) {
            Display.getDefault().asyncExec(new NoteDialogRunnable(this, pair));
            return;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(pair.second);
            // Entries are written under the folder named fonts in the plug-in root.
            File fontsFolder = new File(EVCPlugin.getRootPath() + File.separator + "fonts");
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // Directory entries are skipped; their folders come from the file entries' parents
                // below.
                if (!entry.isDirectory()) {
                    File target = new File(fontsFolder, entry.getName());
                    // Canonical paths resolve ".." and links, so an entry named "../x.ttf"
                    // resolves outside the folder and aborts the whole extraction. The appended
                    // separator keeps a sibling such as "fonts2/a.ttf" from passing the prefix
                    // test.
                    if (!target.getCanonicalPath().startsWith(fontsFolder.getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid entry in font archive: " + entry.getName());
                    }
                    // A nested entry such as "family/Regular.ttf" needs fonts/family created
                    // first.
                    target.getParentFile().mkdirs();
                    InputStream in = zipFile.getInputStream(entry);
                    OutputStream out = new FileOutputStream(target);
                    try {
                        // The entry is copied in 8 KB chunks until read returns -1 at its end.
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                }
            }
            // The zip is left open here and passed to FontZipLoader; only the error path closes
            // it.
            Display.getDefault().asyncExec(new FontZipLoader(this, zipFile));
        } catch (IOException e) {
            // Files already written before the failure stay in the fonts folder.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                    // already reporting the original error
                }
            }
            // Any I/O error, a rejected entry included, reaches the user as an ErrorInfo holding
            // the exception message, with no file.
            Display.getDefault().asyncExec(new NoteDialogRunnable(this,
                new Pair<ErrorInfo, File>(new ErrorInfo(-1, e.getMessage()), null)));
        }
    }

    @Override
    public String getMetricName() {
        return UserAction.GOOGLE_FONTS.name();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public HashMap getMetricParams(List<OperationParameter> parameters) {
        // The action gives no metric parameters.
        return null;
    }

    @Override
    public MetricEventType getMetricType() {
        return MetricEventType.JP_OP;
    }

    @Override
    public void saveMetrics(List<OperationParameter> parameters) {
        // Sends this action and its operation parameters through the shared reporter.
        MetricsReporter.getInstance().sendOperationMetric(this, parameters);
    }
}
