/*
 * Scans every canvas of the current project, each time the shell is activated or restored, for
 * images whose source file is newer than the date recorded on the image, re-imports them and tells
 * the affected looks to reload. refreshImages first collects (look, image) pairs from image
 * contents, background styles in style actions and constant images set by value actions, then
 * handles each pair. Remote-project images are copied, or for SVG transcoded, from their remote
 * path; local SVG images are re-rendered from the .svg beside them. SVG images whose transcoding
 * failed are remembered across refreshes, and an SWT.Show listener is registered as well.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantImage;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.form.ImageContentEditPart;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailManager;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

/**
 * Refreshes the images of the current project when their source files have changed.
 *
 **/
public class ShellImageRefresher {

    /**
     * Svg images which last conversion was unsuccessful
     */
    private List<SVGImage> staleSvgImages;

    /**
     * Create a refresher object and initialize attributes
     * @param shell shell
     */
    public ShellImageRefresher(Shell shell) {
        super();
        // The stale list lives as long as this object, which is what keeps the warning for a
        // failing SVG from repeating on every activation.
        this.staleSvgImages = new ArrayList<>();
        this.registerListeners(shell);
    }

    /**
     * This method adds a ShellListener and a Show listener to the shell
     * @param shell shell
     */
    private void registerListeners(Shell shell){

        // ShellActivationListener2 calls back through refreshFromShell; SWT delivers shell events
        // on the UI thread, so copies and transcodes run there during the event.
        shell.addShellListener(new ShellActivationListener2(this));
        shell.addListener(SWT.Show , new RefreshEventListener(this));
    }


    /**
     * This method iterates through all the GraphicalLooks of the project in search of ImageContent
     * (which references imported images), background styles and image set-value actions
     * (which reference images too) to refresh them.
     * @throws ParseException may be thrown while refreshing
     * @throws IOException may be thrown in FileUtils
     */
    private void refreshImages() throws IOException, ParseException {
        List controls;
        EVCProjectModel model;

        model = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();

        // With no open editor or no current project there is nothing to refresh, and the method
        // returns before touching any file.
        if (EditorManager.getEditorModel() == null || model == null) {
            return;
        }

        // Each pair ties the look to reload to the image it uses; one look may add several pairs,
        // and one image object may be listed under several looks.
        List<Pair> list = new ArrayList<Pair>();
        List<AbstractCanvas> updateCanvasList = new ArrayList<AbstractCanvas>();

        Iterator i = model.getCanvasObjects().iterator();
        while (i.hasNext()) {
            AbstractCanvas canvas = (AbstractCanvas) i.next();
            controls = canvas.getGraphicalLookList(false);

            Iterator j = controls.iterator();
            while (j.hasNext()) {
                GraphicalLook tempControl = (GraphicalLook) j.next();


                //Images imported into some place in the canvas.
                if (tempControl instanceof ImageContent && ((ImageContent) tempControl).getEVCImage() != null) {
                    list.add(new Pair(tempControl, ((ImageContent) tempControl).getEVCImage()));
                }

                //Images in background styles.
                if (tempControl.getEventFirer() != null) {
                    Vector eventStyles = tempControl.getEventFirer().getEventActions();
                    for (Iterator iterator = eventStyles.iterator(); iterator.hasNext();) {
                        Object element = iterator.next();
                        if (element instanceof StyleElementActionEvent) {
                            List elements = ((StyleElementActionEvent) element).getEventStyles();
                            for (Iterator iterator2 = elements.iterator(); iterator2.hasNext();) {
                                CssStyle style = (CssStyle) iterator2.next();
                                if (style instanceof BackgroundStyle
                                        && ((BackgroundStyle) style).getBackgroundImage() != null
                                        && ((BackgroundStyle) style).getBackgroundImage().getImage() != null) {
                                    list.add(new Pair(tempControl, ((BackgroundStyle) style).getBackgroundImage().getImage()));
                                }
                            }
                        }else if (element instanceof SetValueElementActionEvent && ((SetValueElementActionEvent) element).getItem() instanceof ImageContent){
                            SetValueElementActionEvent imageAction = (SetValueElementActionEvent) element;
                            if (imageAction.getValue() instanceof ExpressionConstantImage){
                                EVCImage image = ((ExpressionConstantImage) imageAction.getValue()).getEVCImage();
                                list.add(new Pair(tempControl, image));
                            }
                        }
                    }
                }
            }
        }

        //Checks if there are new images by comparing their last modification date and the last imported
        for (Pair pair : list) {
            EVCImage image = (EVCImage) pair.second;

            // A non-local image is a cached copy of a remote project's file: the source is
            // getRemotePath and the copy goes to getPath.
            if (image.isLocalFile() == false) { //Images in the cache of remote projects.
                File f = new File(image.getRemotePath());
                if (f.exists()) {
                    Long lastModified = f.lastModified();
                    Long lastDate = image.getLastDate();

                    // Only a strictly newer source triggers work; equal dates, as after an earlier
                    // refresh, do nothing.
                    if (lastModified > lastDate) { //new file
                        GraphicalLook gl = (GraphicalLook) pair.first;

                        if (image instanceof SVGImage){
                            // The remote SVG is rendered at the size recorded on the image, with
                            // the look's SVG background style; a null path means the transcode
                            // failed.
                            String path = FigureStyleUtil.transcodeSvgToPngPath(((SVGImage)image).getRemoteSVGPath(), image.getWidth(), image.getHeight(), ((GraphicalLook) pair.first).getLookNFeel().getSVGBackgroundStyle(), ((SVGImage) image).isPreserveAspectRatio());
                            if (path != null) { //there is no errors transcoding Image
                                // The rendered PNG replaces the local image, its temporary file is
                                // removed, and the SVG itself is copied so the local cache holds
                                // both.
                                FileUtils.copyFileTo(path, image.getPath());
                                FileUtils.deepDelete(path);
                                FileUtils.copyFileTo(((SVGImage)image).getRemoteSVGPath(), ((SVGImage)image).getSVGPath());
                                // Recording the date stops the same file from being processed
                                // again; it happens only on success.
                                image.setLastDate(lastModified);
                                if (this.staleSvgImages.contains(image)){//remove from stale if necessary
                                    this.staleSvgImages.remove(image);
                                }
                            } else {//there are errors while transcoding
                                // On failure lastDate stays unchanged, so each later activation
                                // retries the transcode, while membership in the stale list stops
                                // the dialog, the deletion of the rendered image and the SVG copy
                                // from repeating.
                                if (!this.staleSvgImages.contains(image)){//only displays the message when the image is not already stale
                                    this.staleSvgImages.add((SVGImage)image);
                                    new MessageDialog2(Display.getDefault().getActiveShell(), Messages2.getMessage("SVGImage.errorTitle"), DialogType.WARNING, Messages2.getMessage("SVGImage.errorMessage"), new String[]{"Ok"}, 0, 0).openDialog();
                                    FileUtils.deepDelete(image.getPath());
                                    FileUtils.copyFileTo(((SVGImage)image).getRemoteSVGPath(), ((SVGImage)image).getSVGPath());
                                    gl.firePropertyChange(ImageContentEditPart.RELOAD_IMAGE_PROPERTY, null, null);
                                }
                            }
                        } else {//in case of a simple image
                            FileUtils.copyFileTo(image.getRemotePath(), image.getPath());
                            image.setLastDate(lastModified);
                        }
                        // Each canvas is queued once however many of its looks changed, giving one
                        // thumbnail request per canvas.
                        if (!updateCanvasList.contains(gl.getCanvasObject())) {
                            updateCanvasList.add(gl.getCanvasObject());
                        }
                        gl.firePropertyChange(ImageContentEditPart.RELOAD_IMAGE_PROPERTY, null, null);
                    }
                } else {
                    // When the remote source is missing nothing is copied, but the look is still
                    // told to reload from its local image.
                    GraphicalLook gl = (GraphicalLook) pair.first;
                    gl.firePropertyChange(ImageContentEditPart.RELOAD_IMAGE_PROPERTY, null, null);
                }
            } else {
                File f = new File(image.getPath());
                // For example, a path ending in logo.png gives logo.svg; cutting four characters
                // assumes an extension of that length.
                if (image instanceof SVGImage){
                    // the SVG source sits beside the rendered image, with its extension replaced
                    f = new File(image.getPath().substring(0, image.getPath().length() - 4) + ".svg");
                }
                if (f.exists()) {
                    Long lastModified = f.lastModified();
                    Long lastDate = image.getLastDate();

                    if (lastModified > lastDate) { //new file
                        GraphicalLook gl = (GraphicalLook) pair.first;

                        if (image instanceof SVGImage){
                            // The look's current size from its dimension style, truncated to int,
                            // is the starting point for the clipping-mask case.
                            int calculatedWidth = (int) gl.getLookNFeel().getDimensionStyle().getWidth();
                            int calculatedHeight = (int) gl.getLookNFeel().getDimensionStyle().getHeight();

                            // With clipping masks the SVG is rendered with -1 for both sizes and
                            // the look keeps its width while its height becomes width ×
                            // imageHeight / imageWidth. A 200x100 image in a 300x120 look gives
                            // deltaHeight = 0.5 × 300 − 120 = 30, so the look becomes 300x150.
                            if (((SVGImage)image).hasClippingMasks()){
                                String path = FigureStyleUtil.transcodeSvgToPngPath(image.getPath().substring(0, image.getPath().length() - 4) + ".svg", -1, -1, ((GraphicalLook) pair.first).getLookNFeel().getSVGBackgroundStyle(), ((SVGImage) image).isPreserveAspectRatio());
                                if (path != null) {
                                    FileUtils.copyFileTo(path, image.getPath());
                                    FileUtils.deepDelete(path);
                                }
                                int deltaHeight = (int) (((float) image.getHeight()/image.getWidth())*calculatedWidth - calculatedHeight);
                                EVCDimension dimension = new EVCDimension(calculatedWidth, calculatedHeight+ deltaHeight);
                                gl.setSize(dimension);
                            } else {
                                // Without clipping masks the SVG is rendered at the size stored on
                                // the image, and the look keeps its size.
                                String path = FigureStyleUtil.transcodeSvgToPngPath(image.getPath().substring(0, image.getPath().length() - 4) + ".svg", image.getWidth(), image.getHeight(), ((GraphicalLook) pair.first).getLookNFeel().getSVGBackgroundStyle(), ((SVGImage) image).isPreserveAspectRatio());
                                if (path != null) {
                                    FileUtils.copyFileTo(path, image.getPath());
                                    FileUtils.deepDelete(path);
                                }
                            }
                        }
                        // The date is recorded even when transcoding returned null, so a local SVG
                        // that failed keeps its old image and is not retried until the .svg
                        // changes again; local changes queue no thumbnail request.
                        image.setLastDate(lastModified);
                        gl.firePropertyChange(ImageContentEditPart.RELOAD_IMAGE_PROPERTY, null, null);
                    }
                }
            }
        }
        // Thumbnails are requested only after all pairs are handled, once for each canvas in the
        // list.
        for (AbstractCanvas canvas : updateCanvasList) {
            // update the thumbnails
            ThumbnailManager.getInstance().requestThumbnail(canvas);
        }
        list.clear();
        updateCanvasList.clear();
    }


    /**
     * Accessor used by the shell listeners to trigger {@link ShellImageRefresher#refreshImages()}
     * @param shellImageRefresher shell image refresher
     * @throws IOException may be thrown in {@link ShellImageRefresher#refreshImages()}
     * @throws ParseException may be thrown in {@link ShellImageRefresher#refreshImages()}
     */
    static void refreshFromShell(ShellImageRefresher shellImageRefresher) throws IOException, ParseException {
        // This static package-level entry point lets the shell listeners reach the private
        // refresh; its exceptions go to the caller, which catches them.
        shellImageRefresher.refreshImages();
    }

}
