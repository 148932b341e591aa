/*
 * Plays an animated image on the owner's spinner canvas by showing one frame per tick and
 * rescheduling itself on the display timer. Each new frame replaces and disposes the previous
 * Image. A repeat count of zero loops forever; otherwise the count drops after each pass through
 * the last frame. After stop(), the next tick disposes any image and does not reschedule.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

public class ImageAnimator implements Runnable
{

    public ImageAnimator(BusyProgressDialog o, ImageLoader loader, Image image, ImageData frames[])
    {
        owner = o;
        index = 0;
        this.image = image;
        this.frames = frames;
        this.loader = loader;
        remainingRepeats = loader.repeatCount;
        running = true;
    }

    public void stop()
    {
        if(image != null && !image.isDisposed())
            image.dispose();
        image = null;
        running = false;
    }

    public void run()
    {
        if(running)
        {
            if(loader.repeatCount == 0 || remainingRepeats > 0)
            {
                index = (index + 1) % frames.length;
                ImageData frameData = frames[index];
                if(image != null)
                    image.dispose();
                image = new Image(owner.getShell().getDisplay(), frameData);
                owner.spinnerCanvas.setBackgroundImage(image);
                owner.spinnerCanvas.redraw();
                // Frame delay is in hundredths of a second, so times ten gives milliseconds,
                // raised to at least 30: delay 0 gives 30, delay 1 gives 40, delay 2 gives 30 via
                // the second step.
                int i = frameData.delayTime * 10;
                if(i < 20)
                    i += 30;
                if(i < 30)
                    i += 10;
                Display.getCurrent().timerExec(i, this);
                if(index == frames.length - 1)
                    remainingRepeats--;
            }
        } else
        if(image != null && !image.isDisposed())
            image.dispose();
    }

    private int index;
    Image image;
    ImageLoader loader;
    int remainingRepeats;
    ImageData frames[];
    boolean running;
    final BusyProgressDialog owner;


}
