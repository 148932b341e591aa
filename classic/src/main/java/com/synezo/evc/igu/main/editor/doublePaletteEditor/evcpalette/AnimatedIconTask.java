/*
 * Animates a LoadingFigure's icon by swapping its image frame by frame on the SWT display timer.
 * The constructor shows frame 0, takes the loop count from the figure's image loader and shrinks
 * the figure's default size to the smallest frame. Each run() then shows the next frame, repaints
 * and schedules itself again with timerExec until the loops run out. stop() disposes the current
 * image and clears running, so the next pending run() ends the chain without rescheduling.
 * Display.getCurrent() is used throughout, so construction and scheduling must happen on the UI
 * thread.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class AnimatedIconTask implements Runnable {
	private int frameIndex;
	int loopsLeft;
	boolean running;
	final LoadingFigure owner;

	public AnimatedIconTask(LoadingFigure owner) {
		this.owner = owner;
		frameIndex = 0;
		owner.image = new Image(Display.getCurrent(),
				LoadingFigure.getFrames(owner)[frameIndex]);
		LoadingFigure.setFrameSize(owner, new Dimension(LoadingFigure.getFrames(owner)[0].width,
				LoadingFigure.getFrames(owner)[0].height));
		loopsLeft = LoadingFigure.getImageLoader(owner).repeatCount;
		running = true;
		// Shrink the default size to the smallest frame
		for (ImageData frame : LoadingFigure.getFrames(owner)) {
			if (LoadingFigure.getDefaultSize(owner).width > frame.width)
				LoadingFigure.getDefaultSize(owner).width = frame.width;
			if (LoadingFigure.getDefaultSize(owner).height > frame.height)
				LoadingFigure.getDefaultSize(owner).height = frame.height;
		}

	}

	public void stop() {
		if (owner.image != null && !owner.image.isDisposed()) {
			owner.image.dispose();
		}
		owner.image = null;
		running = false;
	}

	public void run() {
		if (running) {
			// A repeatCount of 0 means loop forever; otherwise frames advance only while loopsLeft
			// is positive.
			if (LoadingFigure.getImageLoader(owner).repeatCount == 0 || loopsLeft > 0) {
				frameIndex = (frameIndex + 1)
						% LoadingFigure.getFrames(owner).length;
				ImageData imagedata = LoadingFigure.getFrames(owner)[frameIndex];
				if (owner.image != null)
					owner.image.dispose();
				owner.image = new Image(Display.getCurrent(), imagedata);
				LoadingFigure.setFrameSize(owner, new Dimension(imagedata.width, imagedata.height));
				owner.repaint();
				// Frame delay is given in hundredths of a second; very short delays are lengthened
				int timeout = imagedata.delayTime * 10;
				// Worked values: delayTime 0 gives 0+30=30; 1 gives 10+30=40; 2 gives 20, then
				// 20+10=30; 3 or more stay at delayTime*10.
				if (timeout < 20) {
					timeout = timeout + 30;
				}
				if (timeout < 30) {
					timeout = timeout + 10;
				}

				Display.getCurrent().timerExec(timeout, this);
				// A loop counts as done once the last frame has been shown, so the animation stops
				// after that frame.
				if (frameIndex == LoadingFigure.getFrames(owner).length - 1)
					loopsLeft--;
			}
		} else if (owner.image != null && !owner.image.isDisposed()) {
			// Reached when a timer call was already pending at stop(); nothing is rescheduled
			// here.
			owner.image.dispose();
		}

	}
}
