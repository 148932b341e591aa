/*
 * Pairs an ImageFile with a name and an x, y spot, all fixed at construction; the coordinates are
 * kept in a Size whose width and height fields carry x and y.
 */
package com.synezo.evc.gui.utils.image;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ImageFile;

public class ImagePlacement
{
    private ImageFile model;
    private String name;

    // x, y position of the image
    private Size position;

    public ImagePlacement(ImageFile model, String name, double x, double y)
    {
        this.model = model;
        this.name = name;
        this.position = new Size(x,y);
    }

    public ImageFile getModel()
    {
        return model;
    }

    public String getName()
    {
        return name;
    }

    public Size getPosition()
    {
        return position;
    }

    /**
     * x comes from the Size's width field, where the constructor stored it.
     */
    public double getX(){
        return position.width;
    }

    public double getY(){
        return position.height;
    }
}
