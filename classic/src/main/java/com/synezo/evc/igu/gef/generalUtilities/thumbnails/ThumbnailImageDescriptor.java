/*
 * JFace composite descriptor that paints a fixed 100x100 thumbnail by rendering the canvas
 * synchronously while drawing. For a screen, three layers are stacked from the top-left corner: a
 * background screenshot, then the template render, then the screen render. The larger of screen
 * and template fills the box, and the smaller keeps its size relative to it. Any other canvas gets
 * a single render, drawn unscaled.
 */
package com.synezo.evc.igu.gef.generalUtilities.thumbnails;

import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * Describes the thumbnail image of a canvas. For screens, the template render is drawn under the screen render.
 */
public class ThumbnailImageDescriptor extends CompositeImageDescriptor {
    private AbstractCanvas canvas;

    /**
     * Constructor.
     *
     * @param canvas The screen model of layout model.
     */
    public ThumbnailImageDescriptor(AbstractCanvas canvas) {
        super();
        this.canvas = canvas;
    }

    /**
     * @see org.eclipse.jface.resource.CompositeImageDescriptor#drawCompositeImage(int, int)
     */
    @Override
    protected void drawCompositeImage(int width, int height) {
        if (canvas instanceof Screen) {
            Screen screen = (Screen) canvas;

            ImageData background = ImageSaveUtil.getBackgroundScreenShot((Screen) canvas, width, height);
            drawImage(background, 0, 0);

            //Scale the screen and the template render to fit the thumbnail size
            int templateWidth = width;
            int templateHeight = height;
            int screenWidth = width;
            int screenHeight = height;

            //Adjust aspect ratio
            EVCDimension screenSize = new EVCDimension(screen.getSize());
            EVCDimension templateSize = screen.getTemplate().getSize();

            // Only the smaller side is shrunk, by the ratio of the two sizes. For example, width
            // 100 with a screen 800 wide and a template 400 wide gives templateWidth 50, and
            // screenWidth stays 100. Equal sizes take the else branch with ratio 1, so both keep
            // the full width.
            if (screenSize.width > templateSize.width) {
                templateWidth = (int) (width * ((float) templateSize.width / screenSize.width));
            } else {
                screenWidth = (int) (width * ((float) screenSize.width / templateSize.width));
            }

            if (screenSize.height > templateSize.height) {
                templateHeight = (int) (height * ((float) templateSize.height / screenSize.height));
            } else {
                screenHeight = (int) (height * ((float) screenSize.height / templateSize.height));
            }

            // A layer whose scaled size truncates to zero or less is skipped rather than drawn.
            if (templateWidth > 0 && templateHeight > 0) {
                // The layer is rendered from getTemplate2, while getTemplate above only supplies
                // the size used for scaling.
                ThumbnailRenderer templateRenderer = new ThumbnailRenderer((screen).getTemplate2(), true);
                templateRenderer.start();
                drawImage(templateRenderer.applyColorKeyAlpha().scaledTo(templateWidth, templateHeight), 0, 0);
                templateRenderer.stop();
            }

            if (screenWidth > 0 && screenHeight > 0) {
                ThumbnailRenderer screenRenderer = new ThumbnailRenderer(screen, true);
                screenRenderer.start();
                drawImage(screenRenderer.applyColorKeyAlpha().scaledTo(screenWidth, screenHeight), 0, 0);
                screenRenderer.stop();
            }
        } else {
            // Non-screen canvases have no template, so one render is drawn at its own size.
            ThumbnailRenderer renderer = new ThumbnailRenderer(canvas, true);
            renderer.start();
            drawImage(renderer.applyColorKeyAlpha(), 0, 0);
            renderer.stop();
        }
    }

    /**
     * @see org.eclipse.jface.resource.CompositeImageDescriptor#getSize()
     */
    @Override
    protected Point getSize() {
        // CompositeImageDescriptor passes this size to drawCompositeImage as its width and height,
        // so every layer above is fitted to 100x100.
        return new Point(100, 100);
    }

}
