package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

/**
 * Cycles the frames of an animated image. Must run on the SWT UI thread, because it reschedules
 * itself through Display.getCurrent().
 */
public class ImageAnimator implements Runnable {
    /** the index of the frame that is currently being displayed **/
    private int frameIndex;            

    /** decremented each time the last frame is shown **/
    int loopCount;
    
    /** whether the animation is running **/
    boolean running;
    
    /** stores associated ImageLoader */
    ImageLoader loader;
    
    /** the animated Image **/
    Image currentImage;         
    
    /**
     * Must be non-empty; the modulo in run divides by frames.length.
     */
    ImageData[] frames;

    final TrialExpiredDialog owner;

    public ImageAnimator(TrialExpiredDialog owner, ImageLoader loader, Image image, ImageData[] frames) {

    	this.owner = owner;
        this.frameIndex = 0;
        this.currentImage = image;
        this.frames = frames;
        this.loader = loader;
        this.loopCount = 0;
        this.running = true;
    }

    /**
     * Start the animation
     */
    public void start() {
        running = true;
    }

    /**
     * Stop the animation
     */
    public void stop() {
        // After stop, getImage returns null and the next scheduled run only cleans up.
        if(currentImage!=null && !currentImage.isDisposed()){
            currentImage.dispose(); 
        }
        currentImage = null;
        running = false;
    }

    /**
     * Get the current image of this ImageAnimator
     * 
     * @return the current image of this ImageAnimator
     */
    public Image getImage() {
        return currentImage;
    }

    /**
     * Shows the next frame and schedules the following one while running
     */
    public void run() {

        if(running){
            // ImageLoader uses 0 to mean repeat forever. Any other count shows no frame and never
            // reschedules.
            if (loader.repeatCount == 0) {
                // The first run shows frame 1, not 0. With 3 frames the order is 1, 2, 0, 1, ...
                frameIndex = (frameIndex + 1) % frames.length;
                ImageData imageData = frames[frameIndex];
                // The previous frame is disposed, so an Image from getImage is only valid until
                // the next frame.
                if(currentImage!=null){
                    currentImage.dispose();
                }
                currentImage = new Image(Display.getDefault(),
                        imageData);
                if(!TrialExpiredDialog.getAnimationCanvas(owner).isDisposed()){
                	owner.cancelled = true;
                	TrialExpiredDialog.getAnimationCanvas(owner).redraw();
                }else {                 	
                    // It still reschedules below; the next run sees running false and ends the
                    // loop.
                    stop();
                }             
                // GIF delays are in hundredths of a second, so delayTime 5 gives 50 ms. Zero
                // reschedules at once.
                int delay = imageData.delayTime * 10;
                Display.getCurrent().timerExec(delay, this);   
                                   
                // E.g. with 4 frames, loopCount drops by one each time index 3 is shown.
                if (frameIndex == frames.length - 1) {
                    loopCount--;
                }
            }
        } else {
            // When stopped, a pending tick disposes the leftover image and does not reschedule.
            if(currentImage!=null && !currentImage.isDisposed()){
                currentImage.dispose();
            }	        	            
        }
    }

    public Image getCurrentImage() {
        return currentImage;
    }
}
