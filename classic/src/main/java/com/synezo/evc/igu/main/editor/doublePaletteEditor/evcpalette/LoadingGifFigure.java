/*
 * Draw2d figure that shows a loading GIF, read from the theme's palettes directory when it is
 * constructed. The loaded frames set the frame size, which drives the preferred size. paintFigure
 * draws the package-visible image field whenever it holds an undisposed Image. startAnimation
 * builds an ImageAnimator only for multi-frame files, and the static accessors expose the frames,
 * loader and sizes. stopAnimation drops the animator, so a later start creates a fresh one.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

public class LoadingGifFigure extends Figure
{
	private ImageLoader	loader = new ImageLoader();

	private ImageData[]	frames;
	Image		image;
	private Dimension				frameSize	= new Dimension();
	private Dimension				defaultSize	= new Dimension(100, 100);
	ImageAnimator			animator;

	public LoadingGifFigure()
	{
		try
		{
			// Any load failure is swallowed, leaving frames null and frameSize empty, so the
			// figure prefers only its insets and startAnimation does nothing.
			loadImage(EVCPlugin.getFile(ThemeResources.palettesDir + "loading.gif").getPath());
		}
		catch(Exception e)
		{}
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint)
	{
		Dimension pref;

		if (getInsets() == NO_INSETS)
		{
			pref = frameSize;
		}

		else
		{
			Insets insets = getInsets();

			pref = frameSize.getExpanded(insets.getWidth(), insets.getHeight());
		}

		return pref;
	}

	@Override
	protected void paintFigure(Graphics graphics)
	{

		if (image != null && !image.isDisposed())
		{
			Rectangle r = getClientArea();

			// The frame-size terms cancel, so the image's top-left sits defaultSize up and left
			// from the client area's bottom-right corner: client area (0,0,200,150) with the
			// 100x100 default draws at (100,50).
			int y = r.y + r.height - frameSize.height - (defaultSize.height - frameSize.height);
			int x = r.x + r.width - frameSize.width - (defaultSize.width - frameSize.width);
			graphics.drawImage(image, x, y);
		}
	}

	private void loadImage(String path)
	{
		frames = loader.load(path);

		// A single-frame file gets a zero frame size, the same as an empty one.
		if(frames.length > 1)
			frameSize = new Dimension(frames[0].width, frames[0].height);
		else
			frameSize = new Dimension();

		revalidate();

		stopAnimation();

		repaint();
	}

	public void startAnimation()
	{
		if(animator == null && frames != null && frames.length > 1)
		{
			animator = new ImageAnimator(this);
			animator.run();
		}
	}

	public void stopAnimation()
	{
		if(animator != null)
		{
			animator.stop();
			
			animator = null;
		}
	}

	// Accessors used by the animator
	static ImageData[] getFrames(LoadingGifFigure figure)
	{
		return figure.frames;
	}

	static void setFrameSize(LoadingGifFigure figure, Dimension frameSize)
	{
		figure.frameSize = frameSize;
	}

	static ImageLoader getLoader(LoadingGifFigure figure)
	{
		return figure.loader;
	}

	static Dimension getDefaultSize(LoadingGifFigure figure)
	{
		return figure.defaultSize;
	}

}
