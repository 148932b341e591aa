/*
 * Requests a zip of font files from the Usernote server for a list of fonts and reports the
 * outcome as a Pair holding either an ErrorInfo or the downloaded File. A shared instance is
 * reached through getInstance, and resetInstance swaps in a new one bound to a given client.
 * downloadFonts gathers each font's file URLs into FontBean entries, marshals them and POSTs them
 * to the fonts URL. Status 200 yields the response as a File, while empty input, any other status
 * or any exception yields an error.
 */
package com.synezo.usernote.fonts;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.GoogleFont;
import com.synezo.server.web.action.util.beans.FontBean;
import com.synezo.server.web.action.util.beans.FontBeanList;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.UsernoteBase;
import com.synezo.usernote.UsernoteError;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.usernoteclient.UsernoteURLS;
import com.synezo.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * FontsDownloader client.
 *
 *
 */
public class FontDownloader extends UsernoteBase {

    /** Singleton instance. **/
    private static FontDownloader instance;

    /**
     * Empty and private constructor.
     */
    private FontDownloader() {
    }

    /**
     * Constructor.
     *
     * @param client
     *            the client.
     */
    private FontDownloader(final UsernoteClient client) {
        super(client);
    }

    /**
     * @return singleton instance
     */
    public static FontDownloader getInstance() {
        // Lazily created with the no-argument constructor, so no client is passed here.
        if (instance == null) {
            instance = new FontDownloader();
        }
        return instance;
    }

    /**
     * Reset instance with a new client.
     *
     * @param client
     *            new
     */
    public static void resetInstance(UsernoteClient client) {
        if (instance != null) {
            // The old instance gets the new client too and is then replaced, so later getInstance
            // calls return a fresh object.
            instance.setClient(client);
        }

        instance = new FontDownloader(client);
    }

    /**
     * Downloads the requested fonts.
     *
     * @param fonts
     *            list of fonts to download.
     * @return the error, or the downloaded file
     */
    public Pair<ErrorInfo, File> downloadFonts(List<GoogleFont> fonts) {
        try {

            List<String> families = new ArrayList<String>();

            FontBeanList downloadListBean = new FontBeanList();
            // Only the map's values are used as URLs and a font with no files is skipped, e.g.
            // font A with two files and font B with none give one bean for A with two URLs.
            for (GoogleFont font : fonts) {
                String family = font.getFamily();
                List<String> urls = new ArrayList<String>();
                for (Map.Entry<String, String> entry : font.getFiles().entrySet()) {
                    urls.add(entry.getValue());
                }
                if (!urls.isEmpty()) {
                    downloadListBean.add(new FontBean(family, urls));
                }
            }

            // Covers an empty input list as well as a list whose fonts all lack files.
            if (downloadListBean.isEmpty()) {
                ErrorInfo errorInfo = this.createEmptyFontError();
                return new Pair<ErrorInfo, File>(errorInfo, null);
            }

            String jsonList = marshal(downloadListBean);

            final Integer GET_FONTS_OK = 200;

            String url = UsernoteURLS.GETFONTS_URL.getCompleteURL();
            UsernoteResult request = this.getClient().sendPostRequest(url, jsonList, null);
            // Status is compared by value through Integer.equals, so any other status, including
            // other 2xx codes, counts as a failure.
            if (Integer.valueOf(request.getStatus()).equals(GET_FONTS_OK)) {
                File zipFile = (File) request.getResponse();
                return new Pair<ErrorInfo, File>(null, zipFile);
            } else {
                ErrorInfo errorInfo = this.defaultError();
                return new Pair<ErrorInfo, File>(errorInfo, null);
            }
        } catch (Exception e) {
            // Any exception, such as a null list or a response that is not a File, maps to the
            // same connection error, so callers get a Pair rather than an exception.
            ErrorInfo errorInfo = this.defaultError();
            return new Pair<ErrorInfo, File>(errorInfo, null);
        }
    }

    private ErrorInfo createEmptyFontError() {
        return new ErrorInfo(UsernoteError.ERROR_FONT_EMPTY_DOWNLOAD.getErrorCode().intValue(), Messages2
                .getMessage(UsernoteError.ERROR_FONT_EMPTY_DOWNLOAD.getErrorString()));
    }

    @Override
    protected ErrorInfo defaultError() {
        // Shared by the non-200 path and the exception path.
        return new ErrorInfo(UsernoteError.ERROR_FONT_USERNOTE_CONNECTION.getErrorCode().intValue(),
                Messages2.getMessage(UsernoteError.ERROR_FONT_USERNOTE_CONNECTION.getErrorString()));
    }

}
