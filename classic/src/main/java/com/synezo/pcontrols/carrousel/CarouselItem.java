/*
 * Holds one carousel entry: a label, a normal image, an optional selected image, a selection flag,
 * free-form properties and bounds. The carousel assigns the bounds during layout and shifts them
 * while scrolling. The item paints itself into the carousel's GC at those bounds and owns no
 * widget, so every visual change here is a redraw of the whole carousel. Each item registers its
 * own click listener on the carousel when created.
 */
package com.synezo.pcontrols.carrousel;

import java.util.HashMap;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class CarouselItem {

    private String label = "";
    private Image image;
    private Image selectedImage;
    private boolean selected = false;
    /**
     * getBounds returns this live object, and setLocation mutates it in place, so callers holding
     * it see scroll movement.
     */
    Rectangle bounds = new Rectangle(0, 0, 0, 0);
    private Carousel carousel;
    private HashMap<String, Object> properties = new HashMap<String, Object>();

    public CarouselItem(Carousel carousel) {
        this.carousel = carousel;
        // Every item adds a listener to the same carousel, so each mouse release is tested against
        // the bounds of each item.
        ItemClickListener clickListener = new ItemClickListener(this);
        carousel.addMouseListener(clickListener);
    }

    public Carousel getCarousel() {
        return this.carousel;
    }

    public Rectangle getBounds() {
        return this.bounds;
    }

    public Point getLocation() {
        return new Point(this.bounds.x, this.bounds.y);
    }

    public void setLocation(int x, int y) {
        this.bounds.x = x;
        this.bounds.y = y;
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    protected void paint(GC gc) {
        // Draw image
        Image currentImage;
        // The selected image replaces the normal one only when the item is selected and a selected
        // image exists. Either image is centered horizontally and drawn from the top of the
        // bounds.
        if (this.selected && this.selectedImage != null) {
            gc.drawImage(this.selectedImage, this.bounds.x + (this.bounds.width - this.selectedImage.getBounds().width) / 2, this.bounds.y);
            currentImage = this.selectedImage;
        } else {
            gc.drawImage(this.image, this.bounds.x + (this.bounds.width - this.image.getBounds().width) / 2, this.bounds.y);
            currentImage = this.image;
        }

        // Draw label
        gc.setFont(ThemeResources.openSansSemibold8);
        gc.setForeground(this.selected ? ThemeResources.colorHex484D50 : ThemeResources.colorHexCBD3D3);
        // The label sits just below whichever image was drawn and is centered using its measured
        // text extent.
        gc.drawText(this.label, this.bounds.x + (this.bounds.width - gc.textExtent(this.label).x) / 2, this.bounds.y + currentImage.getBounds().height, true);
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Image getImage() {
        return this.image;
    }

    public void setImage(Image image) {
        this.image = image;
        redraw();
    }

    public Image getSelectedImage() {
        return this.selectedImage;
    }

    public void setSelectedImage(Image selectedImage) {
        this.selectedImage = selectedImage;
        redraw();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        redraw();
    }

    protected void redraw() {
        if (!carousel.isDisposed()) {
            carousel.redraw();
        }
    }

    /**
     * Padding is always 0, so this is the normal image's width. The image must therefore be set
     * before the item is laid out.
     */
    protected int getPreferredWidth() {
        return Math.max(getPaddingWidth(), getImageWidth());
    }

    private int getPaddingWidth() {
        return 0;
    }

    private int getImageWidth() {
        return this.image.getBounds().width;
    }

    public Object getProperty(String name) {
        return this.properties.get(name);
    }

    public void setProperty(String name, Object value) {
        this.properties.put(name, value);
    }
}
