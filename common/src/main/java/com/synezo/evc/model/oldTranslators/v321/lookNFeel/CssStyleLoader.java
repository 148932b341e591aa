/*
 * Reads the style-class elements of a 3.2.1 look-and-feel into CssStyle objects. loadObject picks
 * a builder from the element's name attribute. Each builder walks the param children, matches each
 * param's name, and copies its value attribute onto a fresh style bound to the owning LookNFeel.
 * Params are applied in file order, so a repeated name keeps its last value. The pijama builder
 * reuses the background builder for its odd and even rows, and image paths go through
 * EVCImageLoader.
 */
package com.synezo.evc.model.oldTranslators.v321.lookNFeel;

import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient.ColorStop;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.lookAndFeel.BackgroundImage;
import com.synezo.evc.model.lookAndFeel.BackgroundImage.BackgroundImageType;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EvenBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.TableStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.oldTranslators.v321.components.EVCImageLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class CssStyleLoader {

    /**
     * parentObject must be the LookNFeel that will own the style, since it is cast without a
     * check. A name matching none of the nine kinds returns null, and callers that cast the result
     * then receive null.
     */
    public static CssStyle loadObject(Element me, Object parentObject, TranslatorsUtilities utils) {
        CssStyle cs = null;
        String type = me.getAttributeValue("name");
        List<Element> params = me.getChildren("param");
        LookNFeel lookNFeel = (LookNFeel) parentObject;
        // Names are compared exactly, so case matters.
        if (type.equals("BackgroundStyle")) {
            cs = loadBackgroundStyle(params, lookNFeel, false, utils);
        } else if (type.equals("BorderStyle")) {
            cs = loadBorderStyle(params, lookNFeel);
        } else if (type.equals("DimensionStyle")) {
            cs = loadDimensionStyle(params, lookNFeel);
        } else if (type.equals("FontStyle")) {
            cs = loadFontStyle(params, lookNFeel);
        } else if (type.equals("PositioningStyle")) {
            cs = loadPositioningStyle(params, lookNFeel);
        } else if (type.equals("TableStyle")) {
            cs = loadTableStyle(params, lookNFeel);
        } else if (type.equals("TextStyle")) {
            cs = loadTextStyle(params, lookNFeel);
        } else if (type.equals("TransparencyStyle")) {
            cs = loadTransparencyStyle(params, lookNFeel);
        } else if (type.equals("PijamaStyle")) {
            // PijamaStyle gets the whole element rather than its params, because its rows are
            // nested child elements, each holding its own params.
            cs = loadPijamaStyle(me, lookNFeel, utils);
        }


        return cs;
    }

    /**
     * The even flag selects EvenBackgroundStyle over BackgroundStyle, and loadPijamaStyle relies
     * on this for its cast. Params that are not about the background are ignored.
     */
    private static CssStyle loadBackgroundStyle(List<Element> params, LookNFeel lookNFeel, boolean even, TranslatorsUtilities utils) {
        String name;

        BackgroundStyle bgs = null;

        if (!even) {
            bgs = new BackgroundStyle(lookNFeel);
        } else {
            bgs = new EvenBackgroundStyle(lookNFeel);
        }

        for (Element p : params) {
            name = p.getAttributeValue("name");
            if (name.equals("background-color")) {
                // The colour is kept as the text found in the value attribute.
                bgs.setBackgroundColorString(p.getAttributeValue("value"));
            } else if (name.equals("background-image")) {
                // An empty value means no image, and the repeat params are then ignored.
                if (!p.getAttributeValue("value").equals("")) {
                    EVCImage image;
                    image = EVCImageLoader.loadObject(p.getAttributeValue("value"), null, utils);

                    // The image repeats on both axes unless a repeat param says otherwise.
                    boolean repeatX = true;
                    boolean repeatY = true;

                    // All params are scanned again, so the repeat params are found whatever their
                    // position relative to the image param.
                    for (Element elemRepeat : params) {
                        String elementRepeatName = elemRepeat.getAttributeValue("name");
                        if (elementRepeatName.equals("background-repeatX")) {
                            repeatX = Boolean.parseBoolean(elemRepeat.getAttributeValue("value"));
                        } else if (elementRepeatName.equals("background-repeatY")) {
                            repeatY = Boolean.parseBoolean(elemRepeat.getAttributeValue("value"));
                        }
                    }
                    // The image holds the repeat as one type, as the newer old-project
                    // translator builds it, and the file where the older image is.
                    BackgroundImageType type;
                    // Example: background-repeatX true and background-repeatY false give REPEAT_X.
                    // Both false give NO_REPEAT, and both missing give REPEAT.
                    if (repeatX && repeatY) {
                        type = BackgroundImageType.REPEAT;
                    } else if (repeatX) {
                        type = BackgroundImageType.REPEAT_X;
                    } else if (repeatY) {
                        type = BackgroundImageType.REPEAT_Y;
                    } else {
                        type = BackgroundImageType.NO_REPEAT;
                    }
                    // Only the loaded image's path is carried over, as a File wrapped in an
                    // ImageFile.
                    BackgroundImage backgroundImage = new BackgroundImage(new ImageFile(new File(image.getPath())), type);

                    bgs.setBackgroundImage(backgroundImage);
                }

            } else if (name.equals("background-gradient")) {
                // Read as the newer old-project translator reads a gradient: a double gradient
                // mirrors the colours (first, second, first), any alignment other than horizontal
                // runs top to bottom.
                LinearGradient gradient = new LinearGradient();
                // Example: double-gradient true with colours A and B gives stops A at 0, B at 0.5
                // and A at 1. Any other value gives A at 0 and B at 1.
                EVCColor first = EVCColor.fromRgbaString(p.getAttributeValue("first-gradient-color"));
                EVCColor second = EVCColor.fromRgbaString(p.getAttributeValue("second-gradient-color"));
                List<ColorStop> stops = new ArrayList<ColorStop>();
                if (Boolean.parseBoolean(p.getAttributeValue("double-gradient"))) {
                    stops.add(new ColorStop(first, 0.0));
                    stops.add(new ColorStop(second, 0.5));
                    stops.add(new ColorStop(first, 1.0));
                } else {
                    stops.add(new ColorStop(first, 0.0));
                    stops.add(new ColorStop(second, 1.0));
                }
                // A missing gradient-align also counts as not horizontal, so the gradient runs
                // from (0.5, 0) to (0.5, 1). A horizontal one keeps the LinearGradient's own start
                // and end.
                if (!"horizontal".equals(p.getAttributeValue("gradient-align"))) {
                    gradient.setStart(new Point(0.5, 0));
                    gradient.setEnd(new Point(0.5, 1));
                }
                gradient.setStops(stops);

                bgs.setBackgroundGradient(gradient);
            } else if (name.equals("background-transparent")) {
                // Only a true value changes the background type, to 0. False or a missing value
                // leaves the type the style already had.
                boolean trans = Boolean.valueOf(p.getAttributeValue("value"));
                if (trans) {
                    bgs.setBackgroundType(0);
                }
            }
        }

        return bgs;
    }

    /**
     * Each child is a row whose pijama attribute picks its slot: oddColor fills the odd background
     * and evenColor the even one. Children with any other pijama value are skipped, and a repeated
     * slot keeps the last child read.
     */
    private static CssStyle loadPijamaStyle(Element element, LookNFeel lookNFeel, TranslatorsUtilities utils) {
        PijamaStyle ps = new PijamaStyle(lookNFeel);

        for (Object o : element.getChildren()) {
            Element e = (Element) o;

            String name = e.getAttributeValue("pijama");

            if (name.equals("oddColor")) {
                ps.setOddBackground((BackgroundStyle) loadBackgroundStyle(e.getChildren("param"), lookNFeel, false, utils));
            } else if (name.equals("evenColor")) {
                ps.setEvenBackground((EvenBackgroundStyle) loadBackgroundStyle(e.getChildren("param"), lookNFeel, true, utils));
            }
        }
        return ps;
    }

    /**
     * The opacity is passed on as the text of the param named value.
     */
    private static CssStyle loadTransparencyStyle(List<Element> params, LookNFeel lookNFeel) {
        String name;
        TransparencyStyle ts = new TransparencyStyle(lookNFeel);
        for (Element p : params) {
            name = p.getAttributeValue("name");
            if (name.equals("value")) {
                ts.setOpacity(p.getAttributeValue("value"));
            }
        }
        return ts;
    }

    /**
     * Colour, alignment and decoration are copied as text, unchecked; other params are ignored.
     */
    private static CssStyle loadTextStyle(List<Element> params, LookNFeel lookNFeel) {
        String name;
        TextStyle ts = new TextStyle(lookNFeel);
        for (Element p : params) {
            name = p.getAttributeValue("name");
            if (name.equals("color")) {
                ts.setColor(p.getAttributeValue("value"));
            } else if (name.equals("text-horizontal-align")) {
                ts.setTextAlign(p.getAttributeValue("value"));
            } else if (name.equals("text-vertical-align")) {
                ts.setVerticalAlign(p.getAttributeValue("value"));
            } else if (name.equals("text-decoration")) {
                ts.setDecoration(p.getAttributeValue("value"));
            }
        }
        return ts;
    }

    /**
     * Spacing values are kept as their text; other params are ignored.
     */
    private static CssStyle loadTableStyle(List<Element> params, LookNFeel lookNFeel) {
        String name;
        TableStyle ts = new TableStyle(lookNFeel);
        for (Element p : params) {
            name = p.getAttributeValue("name");
            if (name.equals("horizontal-border-spacing")) {
                ts.setHSpacing(p.getAttributeValue("value"));
            } else if (name.equals("vertical-border-spacing")) {
                ts.setVSpacing(p.getAttributeValue("value"));
            }
        }
        return ts;
    }

    /**
     * Only the left and top params are read.
     */
    private static CssStyle loadPositioningStyle(List<Element> params, LookNFeel lookNFeel) {
        String name;
        PositioningStyle ps = new PositioningStyle(lookNFeel);
        for (Element p : params) {
            name = p.getAttributeValue("name");
            if (name.equals("left")) {
                ps.setLeft(p.getAttributeValue("value"));
            } else if (name.equals("top")) {
                ps.setTop(p.getAttributeValue("value"));
            }
        }
        return ps;
    }

    private static CssStyle loadFontStyle(List<Element> params, LookNFeel lookNFeel) {
        String name;
        FontStyle fs = new FontStyle(lookNFeel);
        // The face's style names the weight and the slant together ("Bold Italic"); the file
        // stores them apart, so the face is built once all params are read.
        String family = FontFace.createDefault().getFamily();
        String slant = "";
        String weight = "";
        for (Element p : params) {
            name = p.getAttributeValue("name");
            if (name.equals("font-family")) {
                family = XMLUtils.unescapeXml(p.getAttributeValue("value"));
            } else if (name.equals("font-size")) {
                fs.parseFontSize(p.getAttributeValue("value"));
            } else if (name.equals("font-style")) {
                slant = p.getAttributeValue("value");
            } else if (name.equals("font-weight")) {
                weight = p.getAttributeValue("value");
            } else if (name.equals("font-px-height")) {
                // The pixel height follows from the size; the face keeps no height of its own.
            }
        }
        // Weight and slant are matched without regard to case, so BOLD counts, but a numeric
        // weight such as 700 does not. Example: bold with oblique gives Bold Italic, italic alone
        // gives Italic after the trim, bold alone gives Bold, and neither gives Regular.
        String faceStyle = ("bold".equalsIgnoreCase(weight) ? "Bold" : "")
                + ("italic".equalsIgnoreCase(slant) || "oblique".equalsIgnoreCase(slant) ? " Italic" : "");
        // The face is set even when no font param was present, so every FontStyle built here
        // carries at least a Regular face in the default family.
        fs.setFontFace(new FontFace(family, faceStyle.trim().isEmpty() ? "Regular" : faceStyle.trim()));
        return fs;
    }

    /**
     * Height and width are kept as the text found; other params are ignored.
     */
    private static CssStyle loadDimensionStyle(List<Element> params, LookNFeel lookNFeel) {
        String name;
        DimensionStyle ds = new DimensionStyle(lookNFeel);
        for (Element p : params) {
            name = p.getAttributeValue("name");
            if (name.equals("height")) {
                ds.setHeight(p.getAttributeValue("value"));
            } else if (name.equals("width")) {
                ds.setWidth(p.getAttributeValue("value"));
            }
        }
        return ds;
    }

    private static CssStyle loadBorderStyle(List<Element> params, LookNFeel lookNFeel) {
        String name;
        BorderStyle bs = new BorderStyle(lookNFeel);
        for (Element p : params) {
            name = p.getAttributeValue("name");
            // One radius sets all four corners alike; for example, 4 gives 4.0 on each corner. A
            // value that does not parse as a double throws NumberFormatException.
            if (name.equals("border-corner-radius")) {
                double radius = Double.parseDouble(p.getAttributeValue("value"));
                bs.setTopLeftRadius(radius);
                bs.setTopRightRadius(radius);
                bs.setBottomRightRadius(radius);
                bs.setBottomLeftRadius(radius);
            } else if (name.equals("border-bottom-color")) {
                bs.setBottomColor(p.getAttributeValue("value"));
            } else if (name.equals("border-bottom-style")) {
                bs.setBottomStyle(p.getAttributeValue("value"));
            } else if (name.equals("border-bottom-width")) {
                bs.setBottomWidth(p.getAttributeValue("value"));
            } else if (name.equals("border-left-color")) {
                bs.setLeftColor(p.getAttributeValue("value"));
            } else if (name.equals("border-left-style")) {
                bs.setLeftStyle(p.getAttributeValue("value"));
            } else if (name.equals("border-left-width")) {
                bs.setLeftWidth(p.getAttributeValue("value"));
            } else if (name.equals("border-right-color")) {
                bs.setRightColor(p.getAttributeValue("value"));
            } else if (name.equals("border-right-style")) {
                bs.setRightStyle(p.getAttributeValue("value"));
            } else if (name.equals("border-right-width")) {
                bs.setRightWidth(p.getAttributeValue("value"));
            } else if (name.equals("border-top-color")) {
                bs.setTopColor(p.getAttributeValue("value"));
            } else if (name.equals("border-top-style")) {
                bs.setTopStyle(p.getAttributeValue("value"));
            } else if (name.equals("border-top-width")) {
                bs.setTopWidth(p.getAttributeValue("value"));
            }
        }
        return bs;
    }
}
