/*
 * Holds shared JavaFX colors as static constants, each built from red, green, blue and opacity
 * components between 0 and 1. The last three give role names to earlier constants by referring to
 * the same Color instances.
 */
package com.synezo.evc.gef.utils;

import javafx.scene.paint.Color;

public class ColorPalette {

    /**
     * Opaque. HANDLE_STROKE refers to this very instance, so the two are identical references.
     */
    public static final Color ACCENT_BLUE = new Color(0.0, 0.6, 1.0, 1.0);
    public static final Color PURPLE = new Color(0.596078431372549, 0.20784313725490197, 1.0, 1.0);
    /**
     * Has the same RGB as ACCENT_BLUE at 0.2 opacity. HIGHLIGHT_FILL refers to this instance, and
     * ACCENT_BLUE_SOFT holds equal components as a separate object.
     */
    public static final Color ACCENT_BLUE_FAINT = new Color(0.0, 0.6, 1.0, 0.2);
    public static final Color ACCENT_BLUE_SOFT = new Color(0.0, 0.6, 1.0, 0.2);
    /**
     * Has components equal to ACCENT_BLUE but is a separate object: Color.equals reports them
     * equal while == does not, and editing one initializer leaves the other unchanged.
     */
    public static final Color ACCENT_BLUE_ALT = new Color(0.0, 0.6, 1.0, 1.0);
    public static final Color LIGHT_GRAY = new Color(0.8431372549019608, 0.8431372549019608, 0.8431372549019608, 1.0);
    public static final Color DARK_GRAY = new Color(0.25882352941176473, 0.25882352941176473, 0.25882352941176473, 1.0);
    public static final Color SLATE_GRAY = new Color(0.6705882352941176, 0.6901960784313725, 0.7019607843137254, 1.0);
    /**
     * CONNECTION_STROKE points to this instance. It is close to DARK_GRAY but not equal to it.
     */
    public static final Color CHARCOAL = new Color(0.25098039215686274, 0.25098039215686274, 0.25098039215686274, 1.0);
    public static final Color MID_GRAY = new Color(0.6, 0.6, 0.6, 1.0);
    public static final Color STEEL_GRAY = new Color(0.3333333333333333, 0.34509803921568627, 0.35294117647058826, 1.0);
    public static final Color BLACK = new Color(0.0, 0.0, 0.0, 1.0);
    public static final Color NEAR_BLACK = new Color(0.1843137254901961, 0.19215686274509805, 0.20392156862745098, 1.0);
    /**
     * Half-opaque, so it blends with whatever is drawn beneath it.
     */
    public static final Color CYAN_TRANSLUCENT = new Color(0.5019607843137255, 1.0, 1.0, 0.5);
    public static final Color SKY_BLUE = new Color(0.0, 0.6, 0.9803921568627451, 1.0);
    public static final Color PINK_RED = new Color(1.0, 0.050980392156862744, 0.3686274509803922, 1.0);
    /**
     * PALE_GRAY, PALE_GRAY_FAINT and PALE_GRAY_HALF share RGB and differ only in opacity: 1.0, 0.1
     * and 0.5.
     */
    public static final Color PALE_GRAY = new Color(0.792156862745098, 0.8117647058823529, 0.8235294117647058, 1.0);
    public static final Color PALE_GRAY_FAINT = new Color(0.792156862745098, 0.8117647058823529, 0.8235294117647058, 0.1);
    public static final Color VERY_PALE_GRAY = new Color(0.8941176470588236, 0.9058823529411765, 0.9215686274509803, 1.0);
    public static final Color PALE_GRAY_HALF = new Color(0.792156862745098, 0.8117647058823529, 0.8235294117647058, 0.5);
    public static final Color OFF_WHITE = new Color(0.9647058823529412, 0.9686274509803922, 0.9725490196078431, 1.0);
    public static final Color WHITE = new Color(1.0, 1.0, 1.0, 1.0);
    /**
     * Has the same components as BLACK but is again a separate instance.
     */
    public static final Color PURE_BLACK = new Color(0.0, 0.0, 0.0, 1.0);
    public static final Color RED = new Color(1.0, 0.0, 0.0, 1.0);
    /**
     * Uses SLATE_GRAY's RGB at 0.7 opacity, while SLATE_GRAY_ALT below repeats SLATE_GRAY exactly.
     */
    public static final Color SLATE_GRAY_TRANSLUCENT = new Color(0.6705882352941176, 0.6901960784313725, 0.7019607843137254, 0.7);
    public static final Color SLATE_GRAY_ALT = new Color(0.6705882352941176, 0.6901960784313725, 0.7019607843137254, 1.0);
    /**
     * Has components equal to VERY_PALE_GRAY.
     */
    public static final Color VERY_PALE_GRAY_ALT = new Color(0.8941176470588236, 0.9058823529411765, 0.9215686274509803, 1.0);
    public static final Color GRAY_BLUE = new Color(0.5098039215686274, 0.5333333333333333, 0.5490196078431373, 1.0);
    /**
     * Has components equal to STEEL_GRAY.
     */
    public static final Color STEEL_GRAY_ALT = new Color(0.3333333333333333, 0.34509803921568627, 0.35294117647058826, 1.0);
    public static final Color SILVER = new Color(0.6235294117647059, 0.6235294117647059, 0.6235294117647059, 1.0);
    public static final Color SNOW_GRAY = new Color(0.9333333333333333, 0.9333333333333333, 0.9333333333333333, 1.0);
    public static final Color BRIGHT_BLUE = new Color(0.03529411764705882, 0.49411764705882355, 0.996078431372549, 1.0);
    public static final Color GRAY_MEDIUM = new Color(0.5568627450980392, 0.5568627450980392, 0.5568627450980392, 1.0);
    public static final Color DIM_GRAY = new Color(0.37254901960784315, 0.37254901960784315, 0.37254901960784315, 1.0);
    public static final Color SMOKE_WHITE = new Color(0.9137254901960784, 0.9137254901960784, 0.9176470588235294, 1.0);
    public static final Color ASH_GRAY = new Color(0.30196078431372547, 0.30196078431372547, 0.30196078431372547, 1.0);
    public static final Color AZURE = new Color(0.0, 0.47843137254901963, 1.0, 1.0);
    /**
     * Translucent at 0.8 opacity, unlike the opaque grays around it.
     */
    public static final Color TRANSLUCENT_GRAY = new Color(0.807843137254902, 0.8274509803921568, 0.8313725490196079, 0.8);
    public static final Color GRAPHITE = new Color(0.34901960784313724, 0.34901960784313724, 0.34901960784313724, 1.0);
    public static final Color NEAR_WHITE = new Color(0.9686274509803922, 0.9686274509803922, 0.9686274509803922, 1.0);
    /** Stroke of the scenario connection handles: the accent blue of selections. */
    public static final Color HANDLE_STROKE = ACCENT_BLUE;
    /** Fill of a highlighted handle or dock point: the faint accent blue. */
    public static final Color HIGHLIGHT_FILL = ACCENT_BLUE_FAINT;
    /** Stroke of a scenario connection and its arrow head. */
    public static final Color CONNECTION_STROKE = CHARCOAL;


    /**
     * Every member is static, so an instance carries no state of its own.
     */
    public ColorPalette() {}
}
