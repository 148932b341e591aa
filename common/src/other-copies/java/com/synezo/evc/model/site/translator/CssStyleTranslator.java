/*
 * Converts each kind of CssStyle to and from an XML element named after its style class, for
 * example "BorderStyle" or "PaddingStyle". Saving picks a private save method by instanceof checks
 * in a fixed order. Loading picks a load method by element name and passes the owning LookNFeel to
 * each new style. Background styles write their image file names and register those files through
 * the utilities, and they load the images back through EVCImageTranslator. A pijama style nests
 * two background elements tagged odd and even, and only the even one may carry a generated image.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.lookAndFeel.BackgroundImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EvenBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.TableStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom.Element;

public class CssStyleTranslator implements IElementTranslator<CssStyle> {

    /**
     * Cached shared instance, created by getInstance on the first call and reused while it stays
     * non-null.
     */
    protected static CssStyleTranslator et = null;

    /**
     * Implements the singleton pattern.
     */
    public static CssStyleTranslator getInstance() {
        if (et == null) {
            et = new CssStyleTranslator();
        }
        return et;
    }

    @Override
    public Element getElementObject(CssStyle element, TranslatorsUtilities utils) throws MalformedSiteXml {
        Element e = null;

        // The checks run top-down and the first match wins. An EvenBackgroundStyle passed in
        // directly is therefore saved by saveBackgroundStyle, which writes no generated-image
        // reference.
        if (element instanceof BackgroundStyle) {
            e = saveBackgroundStyle((BackgroundStyle) element, utils);
        } else if (element instanceof BorderStyle) {
            e = saveBorderStyle((BorderStyle) element);
        } else if (element instanceof DimensionStyle) {
            e = saveDimensionStyle((DimensionStyle) element);
        } else if (element instanceof FontStyle) {
            e = saveFontStyle((FontStyle) element);
        } else if (element instanceof PositioningStyle) {
            e = savePositioningStyle((PositioningStyle) element);
        } else if (element instanceof TableStyle) {
            e = saveTableStyle((TableStyle) element);
        } else if (element instanceof TextStyle) {
            e = saveTextStyle((TextStyle) element);
        } else if (element instanceof TransparencyStyle) {
            e = saveTransparencyStyle((TransparencyStyle) element);
        } else if (element instanceof PijamaStyle) {
            e = savePijamaStyle((PijamaStyle) element, utils);
        } else if (element instanceof LayoutStyle) {
            e = saveLayoutStyle((LayoutStyle) element);
        } else if (element instanceof PaddingStyle) {
            e = savePaddingStyle((PaddingStyle) element);
        }

        // A style matching none of the checks yields null, so the caller gets no element for it.
        return e;
    }

    private Element saveLayoutStyle(LayoutStyle element) {
        Element e = new Element("LayoutStyle");

        // The layout type is stored as its string form, while the alignments are ints written as
        // decimal text and parsed back with parseInt.
        e.setAttribute("type", element.getLayoutTypeString());
        e.setAttribute("hAlign", Integer.toString(element.getHAlignment()));
        e.setAttribute("vAlign", Integer.toString(element.getVAlignment()));

        return e;
    }

    private Element savePaddingStyle(PaddingStyle element) {
        Element e = new Element("PaddingStyle");

        // All four paddings are always written, which matches loadPaddingStyle requiring all four
        // on load.
        e.setAttribute("top", Integer.toString(element.getTopPadding()));
        e.setAttribute("left", Integer.toString(element.getLeftPadding()));
        e.setAttribute("bottom", Integer.toString(element.getBottomPadding()));
        e.setAttribute("right", Integer.toString(element.getRightPadding()));

        return e;
    }

    private Element savePijamaStyle(PijamaStyle element, TranslatorsUtilities utils) throws MalformedSiteXml {
        Element e = new Element("PijamaStyle");

        // Both halves reuse the plain background writer and are told apart only by the "pijama"
        // attribute. On load that attribute, not the child order, decides which half a child
        // fills.
        Element oddElement = saveBackgroundStyle(element.getOddStyle(), utils);
        oddElement.setAttribute("pijama", "oddColor");
        e.addContent(oddElement);

        Element evenElement = saveBackgroundStyle(element.getEvenStyle(), utils);
        evenElement.setAttribute("pijama", "evenColor");
        // Only the even half can carry a generated image, and the reference is added to the even
        // element alone.
        if (element.getEvenStyle().getGenerateImage() != null) {
            // Add the reference of the generated image
            Element imageGeneratedElem = new Element("image-Generated");
            imageGeneratedElem.setText(element.getEvenStyle().getGenerateImage().getSystemFileName());
            evenElement.addContent(imageGeneratedElem);

            // Register the image as a used file
            utils.addUsedFile(element.getEvenStyle().getGenerateImage());
        }

        e.addContent(evenElement);

        return e;
    }

    private Element saveTransparencyStyle(TransparencyStyle element) {
        Element e = new Element("TransparencyStyle");

        e.setAttribute("value", element.getStringTransparencyValue());

        return e;
    }

    private Element saveTextStyle(TextStyle element) {
        Element e = new Element("TextStyle");

        // Every text property is written as a string, while line-height is written from a number
        // with String.valueOf.
        e.setAttribute("color", element.getColorString());
        e.setAttribute("hAlign", element.getTextHorizontalAlignString());
        e.setAttribute("vAlign", element.getTextVerticalAlignString());
        e.setAttribute("decoration", element.getTextDecorationString());
        e.setAttribute("line-height", String.valueOf(element.getLineHeight()));

        return e;
    }

    private Element saveTableStyle(TableStyle element) {
        Element e = new Element("TableStyle");

        e.setAttribute("hSpacing", element.getHorizontalBorderSpacingString());
        e.setAttribute("vSpacing", element.getVerticalBorderSpacingString());

        return e;
    }

    private Element savePositioningStyle(PositioningStyle element) {
        Element e = new Element("PositioningStyle");

        e.setAttribute("left", element.getLeftString());
        e.setAttribute("top", element.getTopString());

        return e;
    }

    private Element saveFontStyle(FontStyle element) {
        Element e = new Element("FontStyle");

        // The font family is written as child text rather than as an attribute, and loadFontStyle
        // reads it back with getChildText.
        Element familyElement = new Element("family");
        familyElement.setText(element.getFamily());
        e.addContent(familyElement);
        e.setAttribute("size", element.getSizeString());
        e.setAttribute("height", element.getHeightString());
        e.setAttribute("style", element.getStyleString());
        e.setAttribute("weight", element.getWeightString());

        return e;
    }

    private Element saveDimensionStyle(DimensionStyle element) {
        Element e = new Element("DimensionStyle");

        e.setAttribute("width", element.getWidthString());
        e.setAttribute("height", element.getHeightString());

        return e;
    }

    private Element saveBorderStyle(BorderStyle element) {
        Element e = new Element("BorderStyle");
        // The radius and the color, style and width of each side are written as strings;
        // loadBorderStyle reads back the same thirteen attribute names.
        e.setAttribute("radius", element.getCornerRadiusString());
        e.setAttribute("leftColor", element.getLeftColorString());
        e.setAttribute("topColor", element.getTopColorString());
        e.setAttribute("rightColor", element.getRightColorString());
        e.setAttribute("bottomColor", element.getBottomColorString());
        e.setAttribute("leftStyle", element.getLeftStyleString());
        e.setAttribute("topStyle", element.getTopStyleString());
        e.setAttribute("rightStyle", element.getRightStyleString());
        e.setAttribute("bottomStyle", element.getBottomStyleString());
        e.setAttribute("leftWidth", element.getLeftWidthString());
        e.setAttribute("topWidth", element.getTopWidthString());
        e.setAttribute("rightWidth", element.getRightWidthString());
        e.setAttribute("bottomWidth", element.getBottomWidthString());

        return e;
    }

    private Element saveBackgroundStyle(BackgroundStyle element, TranslatorsUtilities utils) throws MalformedSiteXml {
        Element e = new Element("BackgroundStyle");

        // Background definitions: 0 transparent, 1 color, 2 gradient
        if (element.isBackgroundType(0)) {
            e.setAttribute("type", "transparent");
        } else if (element.isBackgroundType(1)) {
            e.setAttribute("type", "color");
            e.setAttribute("value", element.getBackgroundColorString());
        } else if (element.isBackgroundType(2)) {
            e.setAttribute("type", "gradient");

            // A gradient is written as a nested "gradient" element with its two colors,
            // orientation and double flag.
            Element param = new Element("gradient");
            param.setAttribute("firstColor", element.getBackgroundGradient().getFirstColorString());
            param.setAttribute("secondColor", element.getBackgroundGradient().getSecondColorString());
            param.setAttribute("orientation", element.getBackgroundGradient().getDirectionString());
            param.setAttribute("double", element.getBackgroundGradient().isDoubleGradientString());
            e.addContent(param);
        }

        // Background image
        if (element.hasBackgroundImage()) {
            Element param = new Element("image");
            // The element text is the image's system file name, which EVCImageTranslator reads
            // back on load.
            param.setText(element.getBackgroundImage().getImage().getSystemFileName());

            param.setAttribute("repeatX", element.getBackgroundImage().getRepeatXString());
            param.setAttribute("repeatY", element.getBackgroundImage().getRepeatYString());

            e.addContent(param);

            // The image file is recorded as used.
            utils.addUsedFile(element.getBackgroundImage().getImage());
        }

        return e;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public CssStyle loadObject(Element me, Object parentObject, TranslatorsUtilities utils) {
        CssStyle cs = null;
        // The element name alone selects the loader, so an element renamed on save must be renamed
        // here too. An unknown name returns null.
        String type = me.getName();
        // The parent object must be the owning LookNFeel, and each new style is built with it.
        LookNFeel lookNFeel = (LookNFeel) parentObject;

        if (type.equals("BackgroundStyle")) {
            // A standalone BackgroundStyle element is loaded with even set to false, so it becomes
            // a plain BackgroundStyle.
            cs = loadBackgroundStyle(me, lookNFeel, false, utils);
        } else if (type.equals("BorderStyle")) {
            cs = loadBorderStyle(me, lookNFeel);
        } else if (type.equals("DimensionStyle")) {
            cs = loadDimensionStyle(me, lookNFeel);
        } else if (type.equals("FontStyle")) {
            cs = loadFontStyle(me, lookNFeel);
        } else if (type.equals("PositioningStyle")) {
            cs = loadPositioningStyle(me, lookNFeel);
        } else if (type.equals("TableStyle")) {
            cs = loadTableStyle(me, lookNFeel);
        } else if (type.equals("TextStyle")) {
            cs = loadTextStyle(me, lookNFeel);
        } else if (type.equals("TransparencyStyle")) {
            cs = loadTransparencyStyle(me, lookNFeel);
        } else if (type.equals("PijamaStyle")) {
            cs = loadPijamaStyle(me, lookNFeel, utils);
        } else if (type.equals("LayoutStyle")) {
            cs = loadLayoutStyle(me, lookNFeel);
        } else if (type.equals("PaddingStyle")) {
            cs = loadPaddingStyle(me, lookNFeel);
        }

        return cs;
    }

    @Override
    public List loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }

    @SuppressWarnings("rawtypes")
    private CssStyle loadBackgroundStyle(Element element, LookNFeel lookNFeel, boolean even,
                                         TranslatorsUtilities utils) {
        BackgroundStyle bgs = null;
        // The even flag chooses EvenBackgroundStyle, which is the only subtype that can take a
        // generated image below.
        if (!even) {
            bgs = new BackgroundStyle(lookNFeel);
        } else {
            bgs = new EvenBackgroundStyle(lookNFeel);
        }

        // The type attribute decides which background data is read.
        String type = element.getAttributeValue("type");

        // Backgrounds definition
        if (type.equals("transparent")) {
            // "transparent" sets type 0 explicitly; "color" and "gradient" only set their value,
            // through setBackgroundColorString and setBackgroundGradient.
            bgs.setBackgroundType(0);
        } else if (type.equals("color")) {
            bgs.setBackgroundColorString(element.getAttributeValue("value"));
        } else if (type.equals("gradient")) {
            // The gradient is rebuilt from the same four attributes that saveBackgroundStyle
            // writes on its "gradient" child.
            Element gradientElement = element.getChild("gradient");
            Gradient gradient = new Gradient();
            gradient.setFirstColorString(gradientElement.getAttributeValue("firstColor"));
            gradient.setSecondColorString(gradientElement.getAttributeValue("secondColor"));
            gradient.setDirectionString(gradientElement.getAttributeValue("orientation"));
            gradient.setDoubleGradientString(gradientElement.getAttributeValue("double"));

            bgs.setBackgroundGradient(gradient);
        }

        // Background images
        Element imageElement = element.getChild("image");

        // The image is optional: with no "image" child, no background image is set.
        if (imageElement != null) {
            String repeatX = imageElement.getAttributeValue("repeatX");
            String repeatY = imageElement.getAttributeValue("repeatY");

            EVCImageTranslator et = EVCImageTranslator.getInstance();
            // The image is built from the element's text with a null parent object.
            EVCImage image = et.loadObject(imageElement, null, utils);

            BackgroundImage backgroundImage = new BackgroundImage(image, true, true);

            // The repeat settings read from the attributes are applied after the BackgroundImage
            // is constructed.
            backgroundImage.setRepeatXString(repeatX);
            backgroundImage.setRepeatYString(repeatY);

            bgs.setBackgroundImage(backgroundImage);
        }

        // if the background style has a generated image
        Element imageGeneratedElement = element.getChild("image-Generated");
        // Reaching this branch requires the object to be an EvenBackgroundStyle. That holds for
        // the even half of a pijama style; an "image-Generated" child on any other background
        // element makes the cast throw ClassCastException.
        if (imageGeneratedElement != null) {
            EVCImageTranslator et = EVCImageTranslator.getInstance();
            ((EvenBackgroundStyle) bgs).setGenerateImage(et.loadObject(imageGeneratedElement, null, utils));
        }

        return bgs;
    }

    @SuppressWarnings("rawtypes")
    private CssStyle loadPijamaStyle(Element element, LookNFeel lookNFeel, TranslatorsUtilities utils) {
        PijamaStyle ps = new PijamaStyle(lookNFeel);

        // Every child must carry a "pijama" attribute; without it name is null and equals throws
        // NullPointerException. Children with other values are skipped, and a repeated tag makes
        // the later child replace the earlier one.
        for (Object o : element.getChildren()) {
            Element e = (Element) o;

            String name = e.getAttributeValue("pijama");

            if (name.equals("oddColor")) {
                ps.setOddStyle((BackgroundStyle) this.loadBackgroundStyle(e, lookNFeel, false, utils));
                continue;
            }

            if (name.equals("evenColor")) {
                // Only the even half is loaded with even set to true, which allows its generated
                // image to be restored.
                ps.setEvenStyle((EvenBackgroundStyle) this.loadBackgroundStyle(e, lookNFeel, true, utils));
            }
        }

        return ps;
    }

    private CssStyle loadTransparencyStyle(Element element, LookNFeel lookNFeel) {
        TransparencyStyle ts = new TransparencyStyle(lookNFeel);

        ts.setTransparencyValue(element.getAttributeValue("value"));

        return ts;
    }

    private CssStyle loadTextStyle(Element element, LookNFeel lookNFeel) {
        TextStyle ts = new TextStyle(lookNFeel);

        ts.setColorString(element.getAttributeValue("color"));
        ts.setTextHorizontalAlignString(element.getAttributeValue("hAlign"));
        ts.setTextVerticalAlignString(element.getAttributeValue("vAlign"));
        ts.setTextDecorationString(element.getAttributeValue("decoration"));
        // line height
        if (element.getAttributeValue("line-height") != null) {
            ts.setLineHeight(Integer.parseInt(element.getAttributeValue("line-height")));
        }

        return ts;
    }

    private CssStyle loadTableStyle(Element element, LookNFeel lookNFeel) {
        TableStyle ts = new TableStyle(lookNFeel);

        ts.setHorizontalBorderSpacingString(element.getAttributeValue("hSpacing"));
        ts.setVerticalBorderSpacingString(element.getAttributeValue("vSpacing"));

        return ts;
    }

    private CssStyle loadPositioningStyle(Element element, LookNFeel lookNFeel) {
        PositioningStyle ps = new PositioningStyle(lookNFeel);

        ps.setLeftString(element.getAttributeValue("left"));
        ps.setTopString(element.getAttributeValue("top"));

        return ps;
    }

    private CssStyle loadFontStyle(Element element, LookNFeel lookNFeel) {
        FontStyle fs = new FontStyle(lookNFeel);

        // The family comes from child text and the other font fields from attributes, matching
        // saveFontStyle.
        fs.setFamily(element.getChildText("family"));
        fs.setSizeString(element.getAttributeValue("size"));
        fs.setStyleString(element.getAttributeValue("style"));
        fs.setWeightString(element.getAttributeValue("weight"));
        fs.setHeightString(element.getAttributeValue("height"));

        return fs;
    }

    private CssStyle loadDimensionStyle(Element element, LookNFeel lookNFeel) {
        DimensionStyle ds = new DimensionStyle(lookNFeel);

        ds.setWidthString(element.getAttributeValue("width"));
        ds.setHeightString(element.getAttributeValue("height"));

        return ds;
    }

    private CssStyle loadBorderStyle(Element element, LookNFeel lookNFeel) {
        BorderStyle bs = new BorderStyle(lookNFeel);

        bs.setCornerRadiusString(element.getAttributeValue("radius"));
        bs.setLeftColorString(element.getAttributeValue("leftColor"));
        bs.setTopColorString(element.getAttributeValue("topColor"));
        bs.setRightColorString(element.getAttributeValue("rightColor"));
        bs.setBottomColorString(element.getAttributeValue("bottomColor"));
        bs.setLeftStyleString(element.getAttributeValue("leftStyle"));
        bs.setTopStyleString(element.getAttributeValue("topStyle"));
        bs.setRightStyleString(element.getAttributeValue("rightStyle"));
        bs.setBottomStyleString(element.getAttributeValue("bottomStyle"));
        bs.setLeftWidthString(element.getAttributeValue("leftWidth"));
        bs.setTopWidthString(element.getAttributeValue("topWidth"));
        bs.setRightWidthString(element.getAttributeValue("rightWidth"));
        bs.setBottomWidthString(element.getAttributeValue("bottomWidth"));

        return bs;
    }


    private CssStyle loadLayoutStyle(Element element, LookNFeel lookNFeel) {
        LayoutStyle lay = new LayoutStyle(lookNFeel);

        // The layout type is passed as the raw string, while both alignments must parse as ints or
        // NumberFormatException is thrown.
        lay.setLayoutType(element.getAttributeValue("type"));
        lay.setHAlignment(Integer.parseInt(element.getAttributeValue("hAlign")));
        lay.setVAlignment(Integer.parseInt(element.getAttributeValue("vAlign")));

        return lay;
    }

    private CssStyle loadPaddingStyle(Element element, LookNFeel lookNFeel) {

        PaddingStyle pad = new PaddingStyle(lookNFeel);

        // All four padding attributes are required; a missing or non-numeric value throws
        // NumberFormatException. For example top="5" left="0" bottom="5" right="10" sets the
        // paddings 5, 0, 5 and 10.
        pad.setTopPadding(Integer.parseInt(element.getAttributeValue("top")));
        pad.setLeftPadding(Integer.parseInt(element.getAttributeValue("left")));
        pad.setBottomPadding(Integer.parseInt(element.getAttributeValue("bottom")));
        pad.setRightPadding(Integer.parseInt(element.getAttributeValue("right")));

        return pad;

    }
}
