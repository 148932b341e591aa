package com.synezo.evc.igu.dialogs.documentation;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

/**
 * 
 * Shows a loading animation for the preview panel.
 * 
 */

public class AnimatedPreviewRunnable implements Runnable {
	
    /**
     * Contructor of the loading animation runnable.
     * 
     * @param owner the panel that shows the animation.
     * @param imageLoader the image loader.
     * @param currentImage the current image loaded.
     * @param frames image frames.
     */
    public AnimatedPreviewRunnable(DocumentationContentsPanel owner, ImageLoader imageLoader, Image currentImage,
            ImageData[] frames) {
    	// The animation starts in the running state with frame 0 as the current index.
    	this.owner = owner;
    	this.frameIndex = 0;
        this.currentImage = currentImage;
        this.frames = frames;
        this.imageLoader = imageLoader;
        this.repeatLeft = 0;
        this.running = true;

    }

    /**
     * Resume the animation.
     */
    public void resume() {
        this.running = true;
    }

    /**
     * Disposes the current image.
     */
    public void dispose() {
        // Disposing also stops the animation. A later resume and run start again, because run
        // creates a fresh image.
        if (currentImage != null && !currentImage.isDisposed()) {
            currentImage.dispose();
        }
        currentImage = null;
        running = false;
    }

    /**
     * Gets the current image to show.
     * 
     * @return The image to show in the canvas.
     */
    public Image getCurrentImage() {
        return currentImage;
    }

    @Override
    public void run() {

        // Each call shows one frame and schedules the next. Once running is false, the next tick
        // disposes the image and schedules nothing.
        if (running) {

            // Frames advance only when the loader's repeatCount is 0; with any other value nothing
            // is drawn or scheduled.
            if (imageLoader.repeatCount == 0) {
                // Wraps after the last frame. With 8 frames the index goes 6, 7, 0, so the first
                // call shows frame 1.
                frameIndex = (frameIndex + 1) % frames.length;

                ImageData data = frames[frameIndex];

                if (currentImage != null)
                    currentImage.dispose();

                currentImage = new Image(Display.getDefault(), data);

                // If the preview is gone, dispose clears running, so the tick scheduled below ends
                // the chain.
                if (!DocumentationContentsPanel.getPreviewPanel(owner).isDisposed()) {

    	            DocumentationContentsPanel.getPreviewPanel(owner).redraw();
    	            DocumentationContentsPanel.getPreviewPanel(owner).update();
    	            DocumentationContentsPanel.getPreviewPanel(owner).layout();
                }
                else {
                	this.dispose();
                }

                // Delay of the next frame in milliseconds, with a minimum and an extra margin.
                int delayTIme = data.delayTime * 10;
                if (delayTIme < 20)
                    delayTIme += 30;
                if (delayTIme < 30)
                    delayTIme += 10;

                // Display.getCurrent is null off the display thread, so run must be called on it.
                Display.getCurrent().timerExec(delayTIme + 50, this);

                // repeatLeft drops by one each time the last frame is shown.
                if (frameIndex == frames.length - 1)
                    repeatLeft--;
            }

        }
        else {
            if (currentImage != null && !currentImage.isDisposed())
                currentImage.dispose();
        }
    }

    /**
     * True while the animation is running.
     */
    boolean running;
    
    
    /** Current image frame. **/
    Image currentImage;
    
    
    /** List of the image frames. **/
    ImageData[] frames;

    
    /** Image loader to iterate through frames. **/
    ImageLoader imageLoader;

    
    /** Reference to the owner. **/
	final DocumentationContentsPanel owner;
	
    
    /** Currently viewed frame. **/
    private int frameIndex;

    
    /** Number of repetitions left to play the animation. **/
    int repeatLeft;
}
