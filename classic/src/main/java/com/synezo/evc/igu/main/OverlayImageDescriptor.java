package com.synezo.evc.igu.main;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;

public class OverlayImageDescriptor extends CompositeImageDescriptor {

    protected ImageData baseImage;
    private RGB overlayColor;
    
    /**
     * The size is fixed at 16x16 whatever the base image's size.
     */
    private static final Point IMAGE_SIZE = new Point(16,16);
    
    /**
     * Crea un nuevo overlayImageDescriptor
     * @param baseImageData Imagen sobre la que pondremos el color 
     * @param rgb Color a aplicar sobre la base de la imagen.
     * */
    public OverlayImageDescriptor(ImageData baseImageData, RGB rgb) {
        super();
        baseImage = baseImageData;
        overlayColor = rgb;
    }

    /**
     * Draws a 14x4 bar in the bottom 4 rows starting at x=1, leaving a 1-pixel margin on each side
     * of 16. The bar is 1-bit with a single-entry palette, so every pixel takes overlayColor.
     */
    protected void drawCompositeImage(int width, int height) {
        drawImage(baseImage, 0, 0);
        if (overlayColor != null) {
            PaletteData paletteData = new PaletteData(
                    new RGB[] {
                        overlayColor
                    });
            ImageData underLine = new ImageData(14, 4, 1, paletteData);
            drawImage(underLine, 1, height - 4);
        }
    }

    protected Point getSize() {
        return IMAGE_SIZE;
    }

}
