package com.synezo.evc.clipboard;

import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.reporter.ErrorHandler;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.utils.ClipboardFormats;
import com.synezo.utils.logs.AppLoggers;
import com.sun.javafx.tk.PermissionHelper;
import com.sun.javafx.tk.TKClipboard;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Set;

import javafx.scene.input.DataFormat;
import javafx.util.Pair;

import javax.imageio.ImageIO;

/**
 * Application clipboard backed by a toolkit clipboard. Use the static method
 * getInstance() to get the shared clipboard instance.
 */
public class AppClipboard {

    /**
     * Reference to the system instance.
     */
    private static AppClipboard systemInstance;

    /**
     * Reference to the local instance.
     */
    private static AppClipboard localInstance;

    /**
     * Reference to the native Clipboard.
     */
    private TKClipboard toolkitClipboard;

    /**
     * The main payload.
     */
    private ClipboardPayload content;

    /**
     * Time stamp of the last payload set in this clipboard.
     */
    private long contentStamp;

    /**
     * Number of pending suspend operations.
     */
    private int suspendCount;

    /**
     * Creates an application clipboard over the given toolkit clipboard.
     */
    public AppClipboard(TKClipboard tkClipboard) {
        // Kept separately so native content can be read directly, bypassing the overridden
        // getContent of this class.
        toolkitClipboard = tkClipboard;
    }

    public void resetSuspendCount() {
        suspendCount = 0;
    }

    /**
     * The current suspension counter.
     */
    public int getSuspendCount() {
        return suspendCount;
    }

    /**
     * On each call, a suspended operation is added.
     */
    public void suspend() {
        suspendCount++;
    }

    /**
     * On each call, a suspended operation is removed.
     */
    public void resume() {
        // The count has no lower bound; only resetSuspendCount, and through it setContent, bring
        // it back to zero.
        suspendCount--;
    }

    public void setAppContent(ClipboardPayload payload) {
        // The same stamp goes into the stored payload and into the native map, so getContent can
        // later tell whether the native clipboard still holds this instance's payload.
        this.contentStamp = System.currentTimeMillis();
        this.content = payload;
        setContent(ClipboardConverter.buildClipboardMap(this.content, this.contentStamp));
    }

    /**
     * Returns the content of the preferred format stored in the clipboard.
     *
     * @return the content of the preferred format or null if there is no
     * content in the clipboard.
     */
    public Object getPayload() {
        // When no preferred format is found, getContent receives null and returns null.
        DataFormat format = ClipboardConverter
                .pickPreferredFormat(getContentTypes());
        return getContent(format);
    }

    /**
     * Returns the content of the given format.
     *
     * @return the content of the given format or null if there is no content
     * for this format in the clipboard.
     */
    public Object getContent(DataFormat format) {
        try {
            if (format == null) {
                return null;
            }

            // A matching stamp returns the in-memory payload as is; any other stamp rebuilds a
            // payload from the serialized clipboard file.
            if (format.equals(ClipboardFormats.STAMP)) { // Return the payload instance
                // If no stamp is present, unboxing throws and the catch below turns it into null.
                if (contentStamp == ((Long) toolkitClipboard.getContent(format))) {
                    return content;
                } else {
                    return CopyPasteUtils.deserializeClipboard();
                }
            } else if (format.equals(DataFormat.IMAGE)) {
                // Images are read through the AWT system clipboard, whichever toolkit clipboard
                // backs this instance; with no image, toFxImage throws and the result is null.
                Image joImage = getSystemClipboardImage();
                javafx.scene.image.Image foImage = toFxImage(joImage);
                return ClipboardConverter.createContentFromFormat(format, foImage,
                        CopyPasteUtils.TransferType.COPYPASTE);
            } else {
                Object tkContent = toolkitClipboard.getContent(format);
                return ClipboardConverter.createContentFromFormat(format, tkContent,
                        CopyPasteUtils.TransferType.COPYPASTE);
            }
        } catch (Exception e) {
            // Every failure is printed and reported to the caller as null, the same as having no
            // content.
            e.printStackTrace();
            return null;
        }
    }

    private Image getSystemClipboardImage() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        java.awt.datatransfer.Clipboard clipboard = toolkit
                .getSystemClipboard();
        // A null requestor is accepted by getContents.
        Transferable content = clipboard.getContents(null);

        if (content != null && content.isDataFlavorSupported(DataFlavor.imageFlavor)) {
            try {
                return (Image) content.getTransferData(DataFlavor.imageFlavor);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    private javafx.scene.image.Image toFxImage(Image image) throws Exception {
        RenderedImage renderedImage = null;

        // A RenderedImage is encoded as is; any other image is first drawn into an ARGB buffer,
        // which needs a known positive width and height.
        if (image instanceof RenderedImage) {
            renderedImage = (RenderedImage) image;
        } else {
            BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            Graphics g = buffered.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
            renderedImage = buffered;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The pixels reach JavaFX as PNG bytes, which keeps the alpha channel.
        ImageIO.write(renderedImage, "png", out);
        out.flush();
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        return new javafx.scene.image.Image(in);
    }

    /**
     * Keeps the rich text content already present in the native clipboard. If
     * setting the content fails and it contains an image, the clipboard items
     * are logged, the error is reported and the content is set again without
     * the image.
     */
    public boolean setContent(Map<DataFormat, Object> contentMap) {

        try {
            // Any new content clears the suspend count.
            resetSuspendCount();
            // Rich text already on the native clipboard is carried into the new content;
            // lookupMimeType returns null when that format is not registered, and then nothing is
            // carried.
            DataFormat richtextfx = DataFormat.lookupMimeType("application/richtextfx-styled-document<par-style;styled-segment<string, text-style>>");
            if (richtextfx != null) {
                Object rawValue = toolkitClipboard.getContent(richtextfx);
                if (rawValue != null){
                    // This adds to the caller's map.
                    contentMap.put(richtextfx, rawValue);
                }
            }
            return putContent(contentMap);
        } catch (Exception e) {
            // The fallback applies only when the map holds an image: the items are logged, the
            // error is reported and the content is set again without the image.
            if (contentMap.containsKey(DataFormat.IMAGE)) {
                try{
                    AppLoggers.prototyperLogger.info("JP clipboard objects");
                    for (CanvasComponentModel el : content.items){
                        AppLoggers.prototyperLogger.info(el);
                        if (el instanceof ImageComponent) {
                            AppLoggers.prototyperLogger.info("Image: " + (((ImageComponent)el).getImageFile() != null ? ((ImageComponent)el).getImageFile().getName() : "null"));
                        }
                    }
                    ErrorHandler.report(e, ErrorHandler.ErrorHandlingType.ONLY_SEND_REPORT);

                    contentMap.remove(DataFormat.IMAGE);

                    return putContent(contentMap);
                }catch(Error err){
                    return false;
                }
            } else {
                
                e.printStackTrace();
                return false;
            }
        }
    }


    /**
     * Fetch the system clipboard if permitted. Otherwise return a local one.
     */
    public static AppClipboard getInstance() {
        try {
            // A denied permission throws SecurityException and the local instance is used instead.
            PermissionHelper.checkClipboardPermission();
            return getSystemInstance();
        } catch (SecurityException e) {
            return getLocalInstance();
        }
    }

    /**
     * Fetch the system clipboard.
     */
    private synchronized static AppClipboard getSystemInstance() {
        // The class lock makes sure each instance is created only once.
        if (systemInstance == null) {
            systemInstance = new AppClipboard(com.sun.javafx.tk.Toolkit.getToolkit().getSystemClipboard());
        }
        return systemInstance;
    }

    /**
     * Fetch the local clipboard.
     */
    private synchronized static AppClipboard getLocalInstance() {
        if (localInstance == null) {
            localInstance = new AppClipboard(com.sun.javafx.tk.Toolkit.getToolkit().createLocalClipboard());
        }
        return localInstance;
    }

    /**
     * The data formats the toolkit clipboard currently holds.
     */
    public Set<DataFormat> getContentTypes() {
        return toolkitClipboard.getContentTypes();
    }

    /**
     * Puts every entry of the map on the toolkit clipboard, replacing its content.
     */
    @SuppressWarnings("unchecked")
    private boolean putContent(Map<DataFormat, Object> contentMap) {
        Pair<DataFormat, Object>[] data = new Pair[contentMap.size()];
        int index = 0;
        for (Map.Entry<DataFormat, Object> entry : contentMap.entrySet()) {
            data[index++] = new Pair<>(entry.getKey(), entry.getValue());
        }
        return toolkitClipboard.putContent(data);
    }

    public void resetContentStamp() {
        // With the stamp at zero, a STAMP read matches only a native stamp of zero, so getContent
        // rebuilds the payload from the file.
        contentStamp = 0; 
    }
}
