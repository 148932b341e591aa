/*
 * Holds the image-export options. These are a list of (size label, extension) formats, a trim
 * flag, a background flag and a background color. The defaults are a single "1x" PNG format, trim
 * on, background off and a white color. copyFrom copies references, so the formats list and the
 * color object are shared with the source rather than duplicated.
 */
package com.synezo.evc.model.settings.images;

import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ExportImagesSettings {
    public enum ImageExportExtension{PNG, JPG, TIF, SVG};

    /**
     * Each pair's first value is a size label such as "1x", and its second value is the file type.
     */
    private List<Pair<String, ImageExportExtension>> formats; // size, extension
    protected boolean trim;
    protected boolean background;
    private EVCColor backgroundColor;
    
    /**
    * Export images settings
    */
    public ExportImagesSettings(){
        formats = new ArrayList<>();
        formats.add(new Pair<String, ImageExportExtension>("1x", ImageExportExtension.PNG));
        trim = true;
        background = false;
        backgroundColor = new EVCColor(255, 255, 255);
    }

    /**
     * @return the formats
     */
    public List<Pair<String, ImageExportExtension>> getFormats() {
        return formats;
    }

    /**
     * @param formats the formats to set
     */
    public void setFormats(List<Pair<String, ImageExportExtension>> formats) {
        this.formats = formats;
    }

    /**
     * Returns a new one-entry list on each call and does not change this object's formats field.
     */
    public List<Pair<String, ImageExportExtension>> defaultFormats() {
        List<Pair<String, ImageExportExtension>> formats = new ArrayList<>();
        formats.add(new Pair<>("1x", ImageExportExtension.PNG));
        return formats;
    }

    /**
     * @return the trim
     */
    public boolean isTrim() {
        return trim;
    }

    /**
     * @param trim the trim to set
     */
    public void setTrim(boolean trim) {
        this.trim = trim;
    }

    /**
     * @return the background
     */
    public boolean hasBackground() {
        return background;
    }

    /**
     * @param background the background to set
     */
    public void setBackground(boolean background) {
        this.background = background;
    }

    /**
     * @return the backgroundColor
     */
    public EVCColor getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @param backgroundColor the backgroundColor to set
     */
    public void setBackgroundColor(EVCColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * After this call both objects hold the same formats list and EVCColor instance, so changing
     * one's list in place also changes the other's.
     */
    public void copyFrom(ExportImagesSettings settings) {
        this.setFormats(settings.getFormats());
        this.setTrim(settings.isTrim());
        this.setBackground(settings.hasBackground());
        this.setBackgroundColor(settings.getBackgroundColor());
    }
}
