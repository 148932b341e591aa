package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * Steps through the frames of the animated image of a {@link LoadingGifFigure},
 * rescheduling itself on the display timer until stopped or out of repetitions.
 */
public class ImageAnimator
	implements Runnable
{ 
	/**
	 * Frame 0 is shown by the constructor, so run starts at frame 1. repeatsLeft counts completed
	 * passes through the frames.
	 */
	private int frameIndex;
	int repeatsLeft;
	boolean running;
	final LoadingGifFigure model;
	/**
	 * Constructor
	 * @param figure the figure to animate
	 */
	public ImageAnimator(LoadingGifFigure figure) {
		this.model = figure;
		frameIndex = 0;
		
		// Que carregue només una imatge.
		figure.image = new Image(Display.getCurrent(), LoadingGifFigure.getFrames(model)[frameIndex]);
		LoadingGifFigure.setFrameSize(figure, new Dimension(LoadingGifFigure.getFrames(model)[0].width, LoadingGifFigure.getFrames(model)[0].height));	
		repeatsLeft = LoadingGifFigure.getLoader(model).repeatCount;	
		running = true;
		
		//Set the default figure size
		for (ImageData data : LoadingGifFigure.getFrames(model)) {
			// Shrinks the default size to the smallest width and the smallest height found in any
			// frame.
			if (LoadingGifFigure.getDefaultSize(figure).width > data.width) LoadingGifFigure.getDefaultSize(figure).width = data.width;
			if (LoadingGifFigure.getDefaultSize(figure).height > data.height) LoadingGifFigure.getDefaultSize(figure).height = data.height;
		}
	}
	
	/**
	 * Stops the animator
	 */
	public void stop() {
		if (model.image != null && !model.image.isDisposed())
			model.image.dispose();
		model.image = null;
		running = false;
	}
	
	/**
	 * Based on the current state, get the next image to display.
	 */
	@Override
	public void run() {
		if (!running){
			if (model.image != null && !model.image.isDisposed())
				model.image.dispose();
			return;
		}
		
		
		// A repeat count of 0 animates forever. Otherwise the animation stops once repeatsLeft
		// reaches 0, because no further timer is scheduled.
		if (LoadingGifFigure.getLoader(model).repeatCount == 0 || repeatsLeft > 0) {			
			//Animates the GIF
			frameIndex = ++frameIndex % LoadingGifFigure.getFrames(model).length;
			// The previous frame's image is disposed before it is replaced, so only one frame
			// image exists at a time.
			ImageData data = LoadingGifFigure.getFrames(model)[frameIndex];
			if (model.image != null)
				model.image.dispose();
			model.image = new Image(Display.getCurrent(), data);
			LoadingGifFigure.setFrameSize(model, new Dimension(data.width, data.height));
			model.repaint();
			
			// delayTime is in hundredths of a second. The delay is raised to at least 30 ms: 0
			// gives 30, 2 gives 20 then 30, and 1 gives 10 then 40.
			int delay = data.delayTime * 10;
			if (delay < 20)
				delay += 30;
			if (delay < 30)
				delay += 10;
			
			// Rescheduled before the repetition count is checked. After stop(), the next run only
			// disposes and returns, which ends the chain.
			Display.getCurrent().timerExec(delay, this);

			//Check the number of repetitions
			if (this.frameIndex == LoadingGifFigure.getFrames(model).length - 1)
				repeatsLeft--;
				
		}
	}
	
}
