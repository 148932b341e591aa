/*
 * Draw2d figure that loads a GIF from the plugin's icon folder when it is built and paints its
 * current image near the bottom-right of its client area. An animation task shares the figure's
 * frames, frame size, loader and default size through the static accessors, and is started and
 * stopped through startAnimation and stopAnimation.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

public class LoadingFigure extends Figure {

    /**
     * Size reported as the preferred size; it stays 0x0 unless the loaded file has more than one
     * frame.
     */
    private Dimension      frameSize    = new Dimension();

    private ImageData[]    frames;

    private ImageLoader    imageLoader  = new ImageLoader();

    private Dimension      defaultSize  = new Dimension(100, 100);

    Image                  image;

    AnimatedIconTask       animation;

    public LoadingFigure() {
        String imagePath;
        try {
            imagePath =
                    EVCPlugin.getDefault().getFile("icons/EvcPalette icons/loading.gif").getPath();
            loadImage(imagePath);
        } catch (Exception e) {
        }

    }

    /**
     * Adds the border insets to the frame size when there are any, so a figure with no loaded
     * image still takes only its insets.
     */
    public Dimension getPreferredSize(int wHint, int hHint) {
        if (getInsets() == NO_INSETS) {
            return frameSize;
        }
        Insets insets = getInsets();
        return frameSize.getExpanded(insets.getWidth(), insets.getHeight());
    }

    protected void paintFigure(Graphics graphics) {
        if (image == null || image.isDisposed()) {
            return;
        }
        // The two frameSize terms cancel out, so the image's top-left corner sits defaultSize
        // (100x100) in from the bottom-right corner; for a client area at x=0 with width 300, x
        // becomes 200.
        Rectangle r = getClientArea();

        int y = r.y + r.height - frameSize.height
                - (defaultSize.height - frameSize.height);
        int x = r.x + r.width - frameSize.width
                - (defaultSize.width - frameSize.width);
        graphics.drawImage(image, x, y);
    }

    /**
     * Any failure here, such as a missing file, propagates to the constructor, which ignores it
     * and leaves the figure blank.
     */
    private void loadImage(String fileName) {
        frames = imageLoader.load(fileName);
        if (frames.length > 1) {
            frameSize = new Dimension(frames[0].width, frames[0].height);
        } else {
            frameSize = new Dimension();
        }
        revalidate();
        // Any running animation is stopped so it does not keep using the frames that were just
        // replaced.
        stopAnimation();
        repaint();
    }

    public void startAnimation() {
        // Only a multi-frame image is animated, and only one task is created until stopAnimation
        // clears it.
        if (animation == null && frames.length > 1) {
            animation = new AnimatedIconTask(this);
            animation.run();
        }
    }

    public void stopAnimation() {
        if (animation != null) {
            animation.stop();
            animation = null;
        }

    }

    // Accessors used by the animation task
    static ImageData[] getFrames(LoadingFigure figure) {
        return figure.frames;
    }

    static void setFrameSize(LoadingFigure figure, Dimension size) {
        figure.frameSize = size;
    }

    static ImageLoader getImageLoader(LoadingFigure figure) {
        return figure.imageLoader;
    }

    static Dimension getDefaultSize(LoadingFigure figure) {
        return figure.defaultSize;
    }

}
