/*
 * Converts the model's look-and-feel style objects to JDOM XML elements and back, with one element
 * name per style kind. toElement picks a writer by the style's runtime type, and
 * fromElementWithContext picks a parser by element name; most writers and parsers form matching
 * pairs over the same attribute names. The per-thread instance's styleProperties list ties the two
 * directions together. Each parse replaces the list with the keys it found, and a later write,
 * when the list is non-null, emits only the attributes whose key is listed. Library references
 * travel as child elements carrying ref, library, libraryID and override attributes, and parsing
 * registers each ref with the project.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.FontFile;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.lookAndFeel.BackgroundImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle.FillRule;
import com.synezo.evc.model.lookAndFeel.BlendingStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle.LockAspectType;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle.PinType;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.evc.model.lookAndFeel.StrokeStyle;
import com.synezo.evc.model.lookAndFeel.TableStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.ModifiableBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.effects.JPEffect;
import com.synezo.evc.model.lookAndFeel.effects.ShadowEffect;
import com.synezo.evc.model.lookAndFeel.effects.DropShadowEffect;
import com.synezo.evc.model.lookAndFeel.effects.ValueEffect;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.font.FontType;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient.ColorStop;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.evc.model.lookAndFeel.gradient.RadialGradient;
import com.synezo.evc.model.lookAndFeel.shadow.BoxShadow;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.jdom2.Element;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

/**
 * Implements ComponentRefTranslator for CssStyle. The shown code creates instances only through
 * the ThreadLocal below. The one mutable field, styleProperties, is both the filter used when
 * writing and the record of what the last parse found, so its value at any moment depends on the
 * previous call made on the same thread.
 */
public class CssStyleTranslator implements ComponentRefTranslator<CssStyle> {

    ////////////////
    // Attributes //
    ////////////////

    private List<StyleProperty> styleProperties = null;

    ///////////////
    // Singleton //
    ///////////////

    public static CssStyleTranslator getInstance() {

        // Each thread gets its own translator, created on that thread's first call. The instance
        // lives as long as the thread, so a styleProperties list left by one call is still in
        // place for the next call on that thread.
        return threadLocalInstance.get();
    }

    /**
     * Creates one translator per thread through initialValue. Every parse mutates styleProperties,
     * so a single instance shared across threads would let one thread's parse change which
     * attributes another thread's write emits.
     */
    private static ThreadLocal<CssStyleTranslator> threadLocalInstance =
            new ThreadLocal<CssStyleTranslator>() {
                @Override
                protected CssStyleTranslator initialValue() {
                    return new CssStyleTranslator();
                }
            };

    ///////////////////////
    // Getters & Setters //
    ///////////////////////

    public void setStyleProperties(List<StyleProperty> styleProperties) {
        // Stores the caller's list itself, so later changes to that list also change filtering.
        // Passing null turns filtering off, and addAttribute then writes every attribute. The next
        // fromElementWithContext call replaces whatever is set here.
        this.styleProperties = styleProperties;
    }

    /**
     * Returns the live list. Right after a parse it holds the StyleProperty keys found in that one
     * element, with per-side keys merged into combined ones where the parser found all sides
     * equal.
     */
    public List<StyleProperty> getStyleProperties() {
        return styleProperties;
    }

    ///////////////
    // toElement //
    ///////////////

    @Override
    public Element toElement(CssStyle order, List<Exception> exceptions, ProjectState project) throws SiteXmlSchemaException {
        // Dispatch is by instanceof in a fixed order, so a style that matches several listed types
        // goes to the first matching branch; a ModifiableBackgroundStyle, for instance, is written
        // by backgroundToElement. A style of none of these types yields null. Only the background,
        // font and pijama writers use the project, and only fontToElement receives the exceptions
        // list. No branch writes a ShadowStyle: parsing one produces an EffectStyle, which is
        // written back as an EffectStyle.
        Element result = null;

        if (order instanceof BackgroundStyle) {
            result = backgroundToElement((BackgroundStyle) order, project);
        } else if (order instanceof BorderStyle) {
            result = borderToElement((BorderStyle) order);
        } else if (order instanceof SVGBackgroundStyle) {
            result = svgBackgroundToElement((SVGBackgroundStyle) order);
        } else if (order instanceof DimensionStyle) {
            result = dimensionToElement((DimensionStyle) order);
        } else if (order instanceof FontStyle) {
            result = fontToElement((FontStyle) order, exceptions, project);
        } else if (order instanceof PositioningStyle) {
            result = positioningToElement((PositioningStyle) order);
        } else if (order instanceof TableStyle) {
            result = tableToElement((TableStyle) order);
        } else if (order instanceof TextStyle) {
            result = textToElement((TextStyle) order);
        } else if (order instanceof TransparencyStyle) {
            result = transparencyToElement((TransparencyStyle) order);
        } else if (order instanceof PijamaStyle) {
            result = pijamaToElement((PijamaStyle) order, project);
        } else if (order instanceof LayoutStyle) {
            result = layoutToElement((LayoutStyle) order);
        } else if (order instanceof PaddingStyle) {
            result = paddingToElement((PaddingStyle) order);
        } else if (order instanceof RotationStyle) {
            result = rotationToElement((RotationStyle) order);
        } else if (order instanceof SpacingStyle) {
            result = spacingToElement((SpacingStyle) order);
        } else if (order instanceof MarginStyle) {
            result = marginToElement((MarginStyle) order);
        } else if (order instanceof StrokeStyle) {
            result = strokeToElement((StrokeStyle) order);
        } else if (order instanceof BlendingStyle) {
            result = blendingToElement((BlendingStyle) order);
        } else if (order instanceof EffectStyle) {
            result = effectToElement((EffectStyle) order);
    }

    return result;
    }

    /**
     * The filter that every writer goes through. The attribute is written when no key is given,
     * when filtering is off (null list), or when the list holds the key. Example: with the list
     * [COLOR], a TEXT_ALIGN attribute is skipped, a COLOR attribute is written, and a call with a
     * null key is written regardless. Writing an attribute name again replaces the earlier value,
     * as JDOM's setAttribute does.
     */
    private void addAttribute(Element element, StyleProperty styleProperty, String attrName, String value) {
        if (styleProperty == null || styleProperties == null || styleProperties.contains(styleProperty)) {
            element.setAttribute(attrName, value);
        }
    }

    /**
     * Writes a Property either as a child element or as an attribute, under the same filter as
     * addAttribute. A referenced or overridden property becomes an element named attrName, with
     * reference attributes and the value as its text; this is the shape that
     * getAttributeOrChildText and applyReference read back. Otherwise the value's string becomes
     * an attribute. The property must not be null, since both branches read its value.
     */
    private void addStyleProperty(Element element, StyleProperty styleProperty, String attrName, Property property) {
        if (styleProperty == null || styleProperties == null || styleProperties.contains(styleProperty)) {
            if (isReferenced(property)) {
                Element child = new Element(attrName);
                addReferenceAttributes(child, property);
                child.setText(property.getValue().toString());
                element.addContent(child);
            } else {
                // The key check inside addAttribute repeats the one already passed above with the
                // same list and key, so it always succeeds.
                addAttribute(element, styleProperty, attrName, property.getValue().toString());
            }
        }
    }

    /**
     * A style that keeps a plain value (no library reference) writes it as an attribute.
     */
    private void addStyleProperty(Element element, StyleProperty styleProperty, String attrName, Object value) {
        // String.valueOf writes a null value as the text "null".
        addAttribute(element, styleProperty, attrName, String.valueOf(value));
    }

    private boolean isReferenced(Property p) {
        // True for a non-null property that is either a library reference or an override; false
        // for null, so properties that may be absent can be passed in directly.
        boolean res = false;

        if (p != null && (p.isReference() || p.isOverride())) {
            res = true;
        }

        return res;
    }

    /**
     * The library name and id come from the linked widget's group, category and library when a
     * widget is set, otherwise from the names stored on the property. Each is XML-escaped here and
     * unescaped by applyReference on read. The override attribute is written only when override is
     * set, so its value is always "true"; when it is absent, applyReference leaves the override
     * flag unchanged. The property must be non-null.
     */
    private void addReferenceAttributes(Element element, Property p) {
        if (p.isReference()) {
            element.setAttribute("ref", p.getReference());

            String libName = null;
            String libId = null;
            if (p.getLibraryWidget() != null) {
                libName = ((Widget)p.getLibraryWidget()).getGroup().getCategory().
                        getLibrary().getName();
                libId = ((Widget)p.getLibraryWidget()).getGroup().getCategory().
                        getLibrary().getId();
            } else {
                if (p.getLibraryName() != null) {
                    libName = p.getLibraryName();
                }
                if (p.getLibraryId() != null) {
                    libId = p.getLibraryId();
                }
            }

            if (libName != null) {
                element.setAttribute("library", XMLUtils.escapeXml(libName));
            }
            if (libId != null) {
                element.setAttribute("libraryID", XMLUtils.escapeXml(libId));
            }
        }
        if (p.isOverride()) {
            element.setAttribute("override", Boolean.toString(p.isOverride()));
        }
    }

    /**
     * Unlike addAttribute, a null key is not a pass here. With a non-null list the child is
     * appended only when the list holds the given key; with a null list it is always appended.
     */
    private void addChild(Element parent, Element child, StyleProperty styleProperty) {
        if (styleProperties == null || styleProperties.contains(styleProperty)) {
            parent.addContent(child);
        }
    }

    private Element svgBackgroundToElement(SVGBackgroundStyle svgBgStyle) {
        // isSVG and hasColor use a null key, so they are written whenever the element is. Only
        // bgColor is filtered by SVG_BACKGROUND, and it becomes a child element when the colour is
        // a reference. parseSvgBackgroundStyle records SVG_BACKGROUND on every read, so writing
        // with the list that parse left keeps bgColor.
        Element element = new Element("SVGBackgroundStyle");

        addAttribute(element, null, "isSVG", Boolean.toString(svgBgStyle.isSvg()));
        addStyleProperty(element, StyleProperty.SVG_BACKGROUND, "bgColor", svgBgStyle.getColorProperty());
        addAttribute(element, null, "hasColor", Boolean.toString(svgBgStyle.hasColor()));

        return element;
    }

    private Element layoutToElement(LayoutStyle layoutStyle) {
        // Every attribute uses a null key and so ignores styleProperties. parseLayoutStyle
        // requires hAlign and vAlign to be integers and treats the spacing and padding attributes
        // as optional.
        Element element = new Element("LayoutStyle");

        addAttribute(element, null, "type", layoutStyle.getLayoutTypeString());
        addAttribute(element, null, "hAlign", Integer.toString(layoutStyle.getHAlignment()));
        addAttribute(element, null, "vAlign", Integer.toString(layoutStyle.getVAlignment()));
        addAttribute(element, null, "majorSpacing", Integer.toString(layoutStyle.getMajorSpacing()));
        addAttribute(element, null, "minorSpacing", Integer.toString(layoutStyle.getMinorSpacing()));
        addAttribute(element, null, "topPadding", Integer.toString(layoutStyle.getTopPadding()));
        addAttribute(element, null, "bottomPadding", Integer.toString(layoutStyle.getBottomPadding()));
        addAttribute(element, null, "leftPadding", Integer.toString(layoutStyle.getLeftPadding()));
        addAttribute(element, null, "rightPadding", Integer.toString(layoutStyle.getRightPadding()));

        return element;
    }

    private Element paddingToElement(PaddingStyle padding) {
        Element element = new Element("PaddingStyle");

        // When the combined PADDING key is listed, as parsePaddingStyle leaves it after reading
        // four equal sides, every side is checked against that key, so all four sides are written.
        // Otherwise each side checks its own key. Example: the list [PADDING_TOP, PADDING_LEFT]
        // writes only top and left. With a null list paddingEnabled is false, but addAttribute
        // writes every side anyway.
        boolean paddingEnabled = styleProperties != null && styleProperties.contains(StyleProperty.PADDING);

        addAttribute(element, paddingEnabled ? StyleProperty.PADDING : StyleProperty.PADDING_TOP,
                "top", Integer.toString(padding.getTop()));
        addAttribute(element, paddingEnabled ? StyleProperty.PADDING : StyleProperty.PADDING_LEFT,
                "left", Integer.toString(padding.getLeft()));
        addAttribute(element, paddingEnabled ? StyleProperty.PADDING : StyleProperty.PADDING_BOTTOM,
                "bottom", Integer.toString(padding.getBottom()));
        addAttribute(element, paddingEnabled ? StyleProperty.PADDING : StyleProperty.PADDING_RIGHT,
                "right", Integer.toString(padding.getRight()));

        return element;
    }

    private Element marginToElement(MarginStyle margin) {
        Element element = new Element("MarginStyle");

        // Makes the same combined-or-per-side choice as paddingToElement, using ITEM_MARGIN and
        // the ITEM_MARGIN_* side keys that parseMarginStyle records.
        boolean marginEnabled = styleProperties != null && styleProperties.contains(StyleProperty.ITEM_MARGIN);

        addAttribute(element, marginEnabled ? StyleProperty.ITEM_MARGIN : StyleProperty.ITEM_MARGIN_TOP,
                "top", Integer.toString(margin.getTop()));
        addAttribute(element, marginEnabled ? StyleProperty.ITEM_MARGIN : StyleProperty.ITEM_MARGIN_LEFT,
                "left", Integer.toString(margin.getLeft()));
        addAttribute(element, marginEnabled ? StyleProperty.ITEM_MARGIN : StyleProperty.ITEM_MARGIN_BOTTOM,
                "bottom", Integer.toString(margin.getBottom()));
        addAttribute(element, marginEnabled ? StyleProperty.ITEM_MARGIN : StyleProperty.ITEM_MARGIN_RIGHT,
                "right", Integer.toString(margin.getRight()));

        return element;
    }

    private Element blendingToElement(BlendingStyle blending) {
        Element element = new Element("BlendingStyle");

        // The mode's property name is the text that BlendingMode.getFromString resolves on read.
        addAttribute(element, StyleProperty.BLENDING_MODE, "blend", blending.getMode().getPropertyName());

        return element;
    }

    private Element effectToElement(EffectStyle effectStyle) {
        // Each effect becomes a child named by its type's enum name, the name that
        // parseEffectStyle looks up through JPEffects.getInstance. Value effects carry amount,
        // shadow effects carry a nested Shadow element, and any other effect is written as an
        // empty element. None of these attributes is filtered, because all use a null key.
        final Element element = new Element("EffectStyle");

        for (JPEffect e : effectStyle.getEffects()) {
            final Element value = new Element(e.getType().name());
            if (e instanceof ValueEffect) {
                // Written as the double's decimal text, e.g. 0.5 becomes "0.5", which
                // parseEffectStyle reads back with Double.parseDouble.
                value.setAttribute("amount", "" + ((ValueEffect) e).getValue());
            } else if (e instanceof ShadowEffect) {
                final Element s = new Element("Shadow");
                BoxShadow sh = ((ShadowEffect) e).getShadow();

                addAttribute(s, null, "blur", Integer.toString(sh.getBlur()));
                addAttribute(s, null, "distance", Integer.toString(sh.getDistance()));
                addAttribute(s, null, "angle", Double.toString(sh.getAngleValue()));
                addStyleProperty(s, null, "color", sh.getColorProperty());
                // "dist" holds the spread while "distance" holds the offset. parseEffectStyle
                // reads them back under the same names, and treats dist as optional.
                addAttribute(s, null, "dist", Integer.toString(sh.getSpread()));

                value.addContent(s);
            }
            element.addContent(value);
        }

        return element;
    }

    private Element strokeToElement(StrokeStyle stroke) {
        Element element = new Element("StrokeStyle");

        // Enum names are written so that parseStrokeStyle can match them exactly against the enum
        // constants' names.
        addAttribute(element, StyleProperty.STROKE_JOIN_PROPERTY, "join", stroke.getJoinProperty().name());
        addAttribute(element, StyleProperty.STROKE_CAP_PROPERTY, "cap", stroke.getCapProperty().name());

        return element;
    }

    private Element rotationToElement(RotationStyle rotation) {
        Element element = new Element("RotationStyle");

        // Unfiltered. parseRotationStyle reads the angle back as text.
        addAttribute(element, null, "angle", String.valueOf(rotation.getAngle()));

        return element;
    }

    private Element spacingToElement(SpacingStyle spacing) {
        Element element = new Element("SpacingStyle");

        // Each direction is filtered by its own key. parseSpacingStyle records SPACING_HORIZONTAL
        // and SPACING_VERTICAL only for the directions it finds.
        addStyleProperty(element, StyleProperty.SPACING_HORIZONTAL, "horizontal", spacing.getHorizontal());
        addStyleProperty(element, StyleProperty.SPACING_VERTICAL, "vertical", spacing.getVertical());

        return element;
    }

    private Element pijamaToElement(PijamaStyle pijamaStyle, ProjectState project)
            throws SiteXmlSchemaException {
        // Writes two BackgroundStyle children, which are told apart on read only by their pijama
        // attribute. Each child's fill attributes are filtered by BACKGROUND_ODD or
        // BACKGROUND_EVEN, and the child itself is dropped when that key is missing from a
        // non-null list. parsePijamaStyle records these keys in place of BACKGROUND_COLOR.
        Element element = new Element("PijamaStyle");

        // Odd colour
        Element colorOddElement = new Element("BackgroundStyle");
        // addBackgroundFill fills and returns the element it was given, so the reassignment keeps
        // the same object.
        colorOddElement = addBackgroundFill(
                colorOddElement, pijamaStyle.getOddBackground(), StyleProperty.BACKGROUND_ODD);
        // Set directly rather than through addAttribute, so the tag is present whenever the child
        // itself is added.
        colorOddElement.setAttribute("pijama", "oddColor");
        addChild(element, colorOddElement, StyleProperty.BACKGROUND_ODD);

        // Even colour
        Element colorEvenElement = new Element("BackgroundStyle");
        colorEvenElement = addBackgroundFill(colorEvenElement,
                pijamaStyle.getEvenBackground(), StyleProperty.BACKGROUND_EVEN);
        colorEvenElement.setAttribute("pijama", "evenColor");
        addChild(element, colorEvenElement, StyleProperty.BACKGROUND_EVEN);

        return element;
    }

    private Element transparencyToElement(TransparencyStyle transparencyStyle) {
        Element element = new Element("TransparencyStyle");

        // Filtered by OPACITY, which parseTransparencyStyle records only when a value is present.
        addStyleProperty(element, StyleProperty.OPACITY, "value", transparencyStyle.getTransparency());

        return element;
    }

    public Element textToElement(TextStyle textStyle) {
        // Each text property is filtered by its own key, matching the keys parseTextStyle records
        // when it finds each attribute. The colour goes through the Property overload, so it
        // becomes a child element when it is a library reference.
        Element element = new Element("TextStyle");

        // Font Properties
        if (textStyle.getOwner() != null) {
            // Font reference attributes (the look's text font holder) sit directly on the
            // TextStyle element, not on a child; with no look they are left out.
            addReferenceAttributes(element, textStyle.getOwner().getTextFontHolder());
        }

        // Color
        addStyleProperty(element, StyleProperty.COLOR, "color", textStyle.getColor());

        // Alignment
        addAttribute(element, StyleProperty.TEXT_ALIGN, "hAlign", textStyle.getTextAlign());
        // hAlign and vAlign are written as the style holds them, and parseTextStyle passes them
        // back to the setters unchanged.
        addAttribute(element, StyleProperty.VERTICAL_ALIGN, "vAlign", textStyle.getVerticalAlign());

        // Decoration
        addAttribute(element, StyleProperty.TEXT_DECORATION, "decoration", textStyle.getDecoration());

        // Line Height
        addAttribute(element, StyleProperty.LINE_HEIGHT,
                "line-height", Integer.toString(textStyle.getLineHeight()));

        // Letter Spacing
        addAttribute(element, StyleProperty.LETTER_SPACING,
                "letter-spacing", Double.toString(textStyle.getLetterSpacing()));

        // Text transform
        addAttribute(element, StyleProperty.TEXT_TRANSFORM,
                "text-transform", textStyle.getTextTransform().name().toLowerCase());

        return element;
    }

    private Element tableToElement(TableStyle tableStyle) {
        // Both spacings are strings written unfiltered. parseTableStyle sets them from whatever
        // getAttributeOrChildText finds, which is null when absent.
        Element element = new Element("TableStyle");

        addAttribute(element, null, "hSpacing", tableStyle.getHSpacing());
        addAttribute(element, null, "vSpacing", tableStyle.getVSpacing());

        return element;
    }

    private Element positioningToElement(PositioningStyle positionStyle) {
        // All attributes are unfiltered. Pins are written by property name, which parsePinType
        // matches against BEGINNING, END and CENTER. On read, a missing or invalid top or left
        // falls back to "0.0".
        Element element = new Element("PositioningStyle");

        addAttribute(element, null, "left", String.valueOf(positionStyle.getLeft()));
        addAttribute(element, null, "top", String.valueOf(positionStyle.getTop()));

        addAttribute(element, null, "pinLeft", positionStyle.getHorizontalPin().getPropertyName());
        addAttribute(element, null, "pinTop", positionStyle.getVerticalPin().getPropertyName());

        addAttribute(element, null, "lockTop", Boolean.toString(positionStyle.isLockTop()));
        addAttribute(element, null, "lockLeft", Boolean.toString(positionStyle.isLockLeft()));

        return element;
    }

    /**
     * Writes a fontface child with family and style. For a ProjectFontFace it also adds the
     * project version, the font type name as source, and a nested font-file element that
     * EvcImageTranslator builds from the face's action; parseFontStyle takes the presence of
     * font-file as the sign of a project font. Both fontface and font-file are filtered by
     * FONT_FAMILY. The size attribute is filtered by FONT_SIZE, written with Float.toString (e.g.
     * 12f as "12.0") and read back through FontStyle.parseFontSize.
     */
    public Element fontToElement(FontStyle fontStyle, List<Exception> exceptions, ProjectState project)
                                                            throws SiteXmlSchemaException {
        Element element = new Element("FontStyle");

        // Font Properties
        if (fontStyle.getOwner() != null) {
            // With an owner, the reference attributes of the look's text font holder go on
            // FontStyle itself; without one they are left out.
            addReferenceAttributes(element, fontStyle.getOwner().getTextFontHolder());
        }

        Element fontfaceElement = new Element("fontface");
        fontfaceElement.setAttribute("family", fontStyle.getFontFace().getFamily());
        fontfaceElement.setAttribute("style", fontStyle.getFontFace().getStyle4());

        if (fontStyle.getFontFace() instanceof ProjectFontFace) {
            fontfaceElement.setAttribute("version", ((ProjectFontFace) fontStyle.getFontFace()).
                    getProject().toString());
            fontfaceElement.setAttribute("source", (((ProjectFontFace) fontStyle.getFontFace()).
                    getType().getName()));

            final Element fontAction = EvcImageTranslator.getInstance().toNamedElement(
                    ((ProjectFontFace) fontStyle.getFontFace()).getAction(), "font-file", exceptions, project);
            addChild(fontfaceElement, fontAction, StyleProperty.FONT_FAMILY);
        }

        addChild(element, fontfaceElement, StyleProperty.FONT_FAMILY);

        // Font size
        addAttribute(element, StyleProperty.FONT_SIZE, "size",
                Float.toString(fontStyle.getFontSize()));

        return element;
    }

    /**
     * All attributes are unfiltered. lockAspect is written only when it is not NONE, and autofit
     * only when it is true. On read, an absent autofit parses as false and an absent lockAspect
     * leaves the style's own default.
     */
    private Element dimensionToElement(DimensionStyle dimensionStyle) {
        Element element = new Element("DimensionStyle");

        addAttribute(element, null, "width", String.valueOf(dimensionStyle.getWidth()));
        addAttribute(element, null, "height", String.valueOf(dimensionStyle.getHeight()));

        addAttribute(element, null, "widthType", dimensionStyle.getWidthType().toString());
        addAttribute(element, null, "heightType", dimensionStyle.getHeightType().toString());

        addAttribute(element, null, "lockWidth", Boolean.toString(dimensionStyle.isLockWidth()));
        addAttribute(element, null, "lockHeight", Boolean.toString(dimensionStyle.isLockHeight()));

        if (dimensionStyle.getLockAspect() != LockAspectType.NONE) {
            addAttribute(element, null, "lockAspect", dimensionStyle.getLockAspect().toString());
        }

        boolean autofit = dimensionStyle.isAutofit();
        if (autofit) {
            addAttribute(element, null, "autofit", Boolean.toString(autofit));
        }


        return element;
    }

    /**
     * Corner radii are written only when the style has a radius. Each corner is filtered by
     * BORDER_RADIUS when that key is listed, or by its own corner key otherwise. The names map top
     * to top-left, right to top-right, bottom to bottom-right and left to bottom-left, the same
     * mapping parseBorderStyle uses.
     */
    private Element borderToElement(BorderStyle borderStyle) {
        Element element = new Element("BorderStyle");

        // Border Radius
        if (borderStyle.hasRadius()) {
            boolean radiusEnabled = styleProperties != null && styleProperties.contains(StyleProperty.BORDER_RADIUS);

            addAttribute(element, radiusEnabled ? StyleProperty.BORDER_RADIUS : StyleProperty.BORDER_TOP_LEFT_RADIUS,
                    "topRadius", Double.toString(borderStyle.getTopLeftRadius()));
            addAttribute(element, radiusEnabled ? StyleProperty.BORDER_RADIUS : StyleProperty.BORDER_TOP_RIGHT_RADIUS,
                    "rightRadius", Double.toString(borderStyle.getTopRightRadius()));
            addAttribute(element, radiusEnabled ? StyleProperty.BORDER_RADIUS : StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS,
                    "bottomRadius", Double.toString(borderStyle.getBottomRightRadius()));
            addAttribute(element, radiusEnabled ? StyleProperty.BORDER_RADIUS : StyleProperty.BORDER_BOTTOM_LEFT_RADIUS,
                    "leftRadius", Double.toString(borderStyle.getBottomLeftRadius()));
        }

        // A uniform border writes the shared names color, style, width and disabledBorder.
        // parseBorderStyle takes its uniform branch whenever any of color, style or width is
        // present, and its per-side branch otherwise.
        if (borderStyle.isUniform()) {
            addStyleProperty(element, StyleProperty.BORDER_COLOR, "color", borderStyle.getColor());
            addStyleProperty(element, StyleProperty.BORDER_STYLE, "style", borderStyle.getTopStyle());
            addStyleProperty(element, StyleProperty.BORDER_WIDTH, "width", borderStyle.getTopWidth());
            // The top side's disabled flag stands for the whole uniform border.
            addAttribute(element, StyleProperty.BORDER_DISABLED, "disabledBorder", Boolean.toString(borderStyle.isTopDisabled()));
        } else {
            // Per-side writing: each group (colour, style, width, disabled) checks its combined
            // key first. When that key is not listed, each side checks its own key, mirroring the
            // merging that parseBorderStyle does.
            boolean colorEnabled = styleProperties != null && styleProperties.contains(StyleProperty.BORDER_COLOR);
            addStyleProperty(element, colorEnabled ? StyleProperty.BORDER_COLOR : StyleProperty.BORDER_LEFT_COLOR,
                    "leftColor", borderStyle.getLeftColorProperty());
            addStyleProperty(element, colorEnabled ? StyleProperty.BORDER_COLOR : StyleProperty.BORDER_TOP_COLOR,
                    "topColor", borderStyle.getColor());
            addStyleProperty(element, colorEnabled ? StyleProperty.BORDER_COLOR : StyleProperty.BORDER_RIGHT_COLOR,
                    "rightColor", borderStyle.getRightColorProperty());
            addStyleProperty(element, colorEnabled ? StyleProperty.BORDER_COLOR : StyleProperty.BORDER_BOTTOM_COLOR,
                    "bottomColor", borderStyle.getBottomColorProperty());

            boolean styleEnabled = styleProperties != null && styleProperties.contains(StyleProperty.BORDER_STYLE);
            addStyleProperty(element, styleEnabled ? StyleProperty.BORDER_STYLE : StyleProperty.BORDER_LEFT_STYLE,
                    "leftStyle", borderStyle.getLeftStyle());
            addStyleProperty(element, styleEnabled ? StyleProperty.BORDER_STYLE : StyleProperty.BORDER_TOP_STYLE,
                    "topStyle", borderStyle.getTopStyle());
            addStyleProperty(element, styleEnabled ? StyleProperty.BORDER_STYLE : StyleProperty.BORDER_RIGHT_STYLE,
                    "rightStyle", borderStyle.getRightStyle());
            addStyleProperty(element, styleEnabled ? StyleProperty.BORDER_STYLE : StyleProperty.BORDER_BOTTOM_STYLE,
                    "bottomStyle", borderStyle.getBottomStyle());

            boolean widthEnabled = styleProperties != null && styleProperties.contains(StyleProperty.BORDER_WIDTH);
            addStyleProperty(element, widthEnabled ? StyleProperty.BORDER_WIDTH : StyleProperty.BORDER_LEFT_WIDTH,
                    "leftWidth", borderStyle.getLeftWidth());
            addStyleProperty(element, widthEnabled ? StyleProperty.BORDER_WIDTH : StyleProperty.BORDER_TOP_WIDTH,
                    "topWidth", borderStyle.getTopWidth());
            addStyleProperty(element, widthEnabled ? StyleProperty.BORDER_WIDTH : StyleProperty.BORDER_RIGHT_WIDTH,
                    "rightWidth", borderStyle.getRightWidth());
            addStyleProperty(element, widthEnabled ? StyleProperty.BORDER_WIDTH : StyleProperty.BORDER_BOTTOM_WIDTH,
                    "bottomWidth", borderStyle.getBottomWidth());

            boolean disabledEnabled = styleProperties != null && styleProperties.contains(StyleProperty.BORDER_DISABLED);
            addAttribute(element, disabledEnabled ? StyleProperty.BORDER_DISABLED : StyleProperty.BORDER_TOP_DISABLED,
                    "topDisabled", Boolean.toString(borderStyle.isTopDisabled()));
            addAttribute(element, disabledEnabled ? StyleProperty.BORDER_DISABLED : StyleProperty.BORDER_RIGHT_DISABLED,
                    "rightDisabled", Boolean.toString(borderStyle.isRightDisabled()));
            addAttribute(element, disabledEnabled ? StyleProperty.BORDER_DISABLED : StyleProperty.BORDER_BOTTOM_DISABLED,
                    "bottomDisabled", Boolean.toString(borderStyle.isBottomDisabled()));
            addAttribute(element, disabledEnabled ? StyleProperty.BORDER_DISABLED : StyleProperty.BORDER_LEFT_DISABLED,
                    "leftDisabled", Boolean.toString(borderStyle.isLeftDisabled()));
        }
        return element;
    }

    /**
     * Writes the fill through addBackgroundFill and then, when an image is set, an image child
     * whose value text is the file name. Writing also registers the image file with the project,
     * attaching a duplicate to the project's file tree when the image is stored elsewhere, so the
     * method has effects beyond the returned element. Any exception from that step reaches the
     * caller unchanged through rethrow.
     */
    private Element backgroundToElement(BackgroundStyle bgStyle, ProjectState project)
                                                        throws SiteXmlSchemaException {
        Element element = new Element("BackgroundStyle");

        // Background color
        addBackgroundFill(element, bgStyle, StyleProperty.BACKGROUND_COLOR);

        // Background image
        if (bgStyle.getBackgroundImage() != null) {
            Element image = new Element("image");

            if (bgStyle.getBackgroundImage().getImage() != null) {
                Element value = new Element("value");

                try {
                    value.setText(bgStyle.getBackgroundImage().getImage().getFileName());
                    // Reference attributes go on the value element, where parseBackgroundStyle
                    // applies them to the image reference property.
                    addReferenceAttributes(value, bgStyle.getBackgroundImage().getImageReference());

                    // original-name tells parseBackgroundStyle to load the file through
                    // EvcImageTranslator2; without it, no file is loaded on read.
                    value.setAttribute("original-name", bgStyle.getBackgroundImage().getImage().getName());
                    if (bgStyle.getBackgroundImage().getImage() instanceof SvgImageFile) {
                        value.setAttribute("type", "svg");
                    }
                    image.addContent(value);
                    // Alpha is written only when an image file is present. On read, a missing
                    // alpha gives 0.
                    image.setAttribute("alpha", Integer.toString(bgStyle.getBackgroundImage().getValue()));

                    // Images stored elsewhere are copied into the project's default storage
                    if (project.getModel() != null && !bgStyle.getBackgroundImage().getImage().getStorage().equals(
                            project.getFileTree())) {
                        // Only the duplicate, attached into the project's default storage, is
                        // added to the project. If attaching fails, the IOException is passed on
                        // so no XML names an image missing from the project.
                        ImageFile dest = bgStyle.getBackgroundImage().getImage().duplicate();
                        try {
                            dest.attachFromPathWithFlag(
                                    bgStyle.getBackgroundImage().getImage().getStorage().getRootDir() + File.separator +
                                            bgStyle.getBackgroundImage().getImage().getSubfolder() + File.separator,
                                    project.getFileTree(), true);
                            project.addFile(dest);
                        } catch (IOException e) {
                            // The outer catch below also catches this and rethrows the same
                            // object, so the IOException leaves the method exactly as it was
                            // thrown.
                            throw rethrow(e);
                        }
                    } else {
                        // An image already in the project's file tree, or any image when the
                        // project has no model, is added as it is.
                        project.addFile(bgStyle.getBackgroundImage().getImage());
                    }
                } catch (Exception e) {
                    throw rethrow(e);
                }
            } else {
                // With no file, an empty value element is still written. parseBackgroundStyle
                // therefore still sees an image, records BACKGROUND_IMAGE and builds a
                // BackgroundImage with no file.
                Element emptyValue = new Element("value");
                emptyValue.setText("");
                image.addContent(emptyValue);
            }

            // Background image type
            addAttribute(image, StyleProperty.BACKGROUND_SIZE, "bgImType", bgStyle.getBackgroundImage().getType2().toString());

            // Alignment
            addAttribute(image, StyleProperty.BACKGROUND_POSITION_X, "bgImHAlign", bgStyle.getBackgroundImage().getHorizontalAlignment().toString());
            // The horizontal and vertical alignments are filtered separately by
            // BACKGROUND_POSITION_X and BACKGROUND_POSITION_Y, matching the keys
            // parseBackgroundStyle records when each is present.
            addAttribute(image, StyleProperty.BACKGROUND_POSITION_Y, "bgImVAlign", bgStyle.getBackgroundImage().getVerticalAlignment().toString());

            element.addContent(image);
            // disabledImage goes on the BackgroundStyle element, not on image, and is written only
            // when an image is set. On read, its absence means false when an image is present and
            // true when none is.
            addAttribute(element, StyleProperty.BACKGROUND_IMAGE, "disabledImage", Boolean.toString(bgStyle.isImageDisabled()));
        }

        return element;
    }

    /**
     * Writes the fill kind as type, plus that kind's data, choosing the first of transparent,
     * solid colour and gradient that the style reports. Every attribute and the gradient child are
     * filtered by bgProperty, so one key governs the whole fill. The element passed in is
     * returned, so callers can reassign it.
     */
    private Element addBackgroundFill(Element element, BackgroundStyle bgStyle, StyleProperty bgProperty) {
        Element value;

        // The fill is read as the style holds it (a color, a gradient, none when transparent).

        if (bgStyle.isBackgroundType(0)) {
            // Fill type 0 is transparent and carries no value. parseBackgroundStyle turns it back
            // into fill type 0, or, for older projects, into a fixed colour with the colour
            // disabled.
            addAttribute(element, bgProperty, "type", "transparent");
        } else if (bgStyle.isColorFill()) {
            addAttribute(element, bgProperty, "type", "color");
            // A referenced colour becomes a child value element, which is the child
            // parseBackgroundStyle passes to applyReference.
            addStyleProperty(element, bgProperty, "value", bgStyle.getValueProperty());
        }
        else if (bgStyle.isGradient()) {
            if (bgStyle.getFill() instanceof LinearGradient) {
                addAttribute(element, bgProperty, "type", "linear-gradient");

                // The gradient data sits in a child named after the type: the stops first, then
                // the start and end points as plain decimal text.
                value = new Element("linear-gradient");
                LinearGradient gradient = (LinearGradient) bgStyle.getFill();

                // Store Color Stops
                addGradientStops(gradient, value);

                // Store Control Points
                value.setAttribute("startX", gradient.getStart().x + "");
                value.setAttribute("startY", gradient.getStart().y + "");
                value.setAttribute("endX", gradient.getEnd().x + "");
                value.setAttribute("endY", gradient.getEnd().y + "");

                // For a gradient, the reference attributes go on the gradient child, because
                // parseBackgroundStyle applies references from that child rather than from value.
                addReferenceAttributes(value, bgStyle.getValueProperty());

                addChild(element, value, bgProperty);
            } else if (bgStyle.getFill() instanceof RadialGradient) {
                addAttribute(element, bgProperty, "type", "radial-gradient");

                value = new Element("radial-gradient");
                RadialGradient gradient = (RadialGradient) bgStyle.getFill();

                // Store Color Stops
                addGradientStops(gradient, value);

                // Store Control Points
                value.setAttribute("x", gradient.getCenter().x + "");
                value.setAttribute("y", gradient.getCenter().y + "");
                // The centre and radius are read back with Double.parseDouble, so they must stay
                // plain decimal text.
                value.setAttribute("radius", gradient.getRadius() + "");

                addReferenceAttributes(value, bgStyle.getValueProperty());

                addChild(element, value, bgProperty);
            }

            // Opacity
            addAttribute(element, bgProperty, "alpha", Integer.toString(bgStyle.getFill().getValue()));
        }

        // The fill rule is written only when it differs from NON_ZERO. On read, any value other
        // than the EVEN_ODD name becomes NON_ZERO, and an absent one leaves the default.
        if (bgStyle.getFillRule() != FillRule.NON_ZERO) {
            addAttribute(element, bgProperty, "fillrule", bgStyle.getFillRule().name());
        }

        // Written for every fill kind, including transparent. parseBackgroundStyle reads it
        // whenever a type is present, and both are governed by the same key.
        addAttribute(element, bgProperty, "disabledColor", Boolean.toString(bgStyle.isColorDisabled()));

        return element;
    }

    /**
     * Stores the Gradient's ColorStop list in an XML Element.
     * This method assumes the gradient param is not null.
     */
    private void addGradientStops(Gradient gradient, Element element) {
        // Stops are written in list order as stop elements with color and position.
        // readGradientStops reads them back in document order, so the order is kept.
        List<Element> stopsList = new ArrayList<Element>();

        for (ColorStop cs : gradient.getStops()) {
            Element stop = new Element("stop");
            stop.setAttribute("color", cs.getColor().toString());
            stop.setAttribute("position", cs.getPosition() + "");
            stopsList.add(stop);
        }

        element.addContent(stopsList);
    }

    private List<ColorStop> readGradientStops(Element element) {
        // Builds stops from the stop children in document order and skips children with any other
        // name. Example: children stop, foo, stop give two ColorStops. Each stop needs both color
        // and position attributes.
        List<ColorStop> stopsList = new ArrayList<ColorStop>();

        for (Object o : element.getChildren()) {
            Element stop = (Element) o;

            if (stop.getName().equals("stop")) {
                ColorStop cs = new ColorStop(EVCColor.fromRgbaString(
                        stop.getAttributeValue("color")),
                        Double.parseDouble(stop.getAttributeValue("position")));
                stopsList.add(cs);
            }
        }

        return stopsList;
    }

    /////////////////
    // fromElement //
    /////////////////

    @Override
    public CssStyle fromElement(Element element, Object controlling,
                                ProjectState project) throws SiteXmlSchemaException {
        // Parses without a component context, so any references found are registered with the
        // project under a null component model.
        return fromElementWithContext(element, controlling, null, project);
    }

    @Override
    public CssStyle fromElementWithContext(Element element, Object controlling, Object context, ProjectState project) {
        // A fresh list replaces the previous one on every call. After parsing, it holds only this
        // element's keys, and a later toElement on this thread filters by them unless
        // setStyleProperties is called first.
        styleProperties = new ArrayList<StyleProperty>();
        CssStyle style = null;
        String name = element.getName();
        // controlling must be an ElementLookAndFeel or null; anything else makes the cast throw
        // ClassCastException.
        ElementLookAndFeel elementLookAndFeel = (ElementLookAndFeel)controlling;
        // Only a CanvasComponentModel context is used; any other context is treated as none.
        CanvasComponentModel compModel = context instanceof CanvasComponentModel ?
                                                (CanvasComponentModel) context : null;

        // Unknown element names return null. Top-level backgrounds are parsed as non-modifiable.
        // The stroke and blending parsers take no component or project. A ShadowStyle element
        // becomes an EffectStyle, or null when no shadow is enabled.
        if (name.equals("BackgroundStyle")) {
            style = parseBackgroundStyle(element, elementLookAndFeel, false, compModel, project);
        } else if (name.equals("SVGBackgroundStyle")) {
            style = parseSvgBackgroundStyle(element, elementLookAndFeel, compModel, project);
        } else if (name.equals("BorderStyle")) {
            style = parseBorderStyle(element, elementLookAndFeel, compModel, project);
        } else if (name.equals("DimensionStyle")) {
            style = parseDimensionStyle(element, elementLookAndFeel, compModel, project);
        } else if (name.equals("FontStyle")) {
            style = parseFontStyle(element, elementLookAndFeel, compModel, project);
        } else if (name.equals("PositioningStyle")) {
            style = parsePositioningStyle(element, elementLookAndFeel, compModel, project);
        } else if (name.equals("TableStyle")) {
            style = parseTableStyle(element, elementLookAndFeel, compModel, project);
        } else if (name.equals("TextStyle")) {
            style = parseTextStyle(element, elementLookAndFeel, compModel, project);
        } else if (name.equals("TransparencyStyle")) {
            style = parseTransparencyStyle(element, elementLookAndFeel, compModel, project);
        } else if (name.equals("PijamaStyle")) {
            style = parsePijamaStyle(element, elementLookAndFeel, project);
        } else if (name.equals("LayoutStyle")) {
            style = parseLayoutStyle(element, elementLookAndFeel, compModel, project);
        } else if (name.equals("PaddingStyle")) {
            style = parsePaddingStyle(element, elementLookAndFeel, compModel, project);
        } else if (name.equals("RotationStyle")) {
            style = parseRotationStyle(element, elementLookAndFeel, compModel, project);
        } else if (name.equals("ShadowStyle")) {
            style = parseShadowStyle(element, elementLookAndFeel, compModel, project);
        } else if (name.equals("SpacingStyle")) {
            style = parseSpacingStyle(element, elementLookAndFeel, compModel, project);
        } else if (name.equals("MarginStyle")) {
            style = parseMarginStyle(element, elementLookAndFeel, compModel, project);
        } else if (name.equals("StrokeStyle")) {
            style = parseStrokeStyle(element, elementLookAndFeel);
        } else if (name.equals("BlendingStyle")) {
            style = parseBlendingStyle(element, elementLookAndFeel);
        } else if (name.equals("EffectStyle")) {
            style = parseEffectStyle(element, elementLookAndFeel, compModel, project);
        }

        return style;
    }

    /**
     * Applies the same element's reference attributes to each property in turn, so each property
     * with a ref is registered with the project separately.
     */
    private void applyReferences(List<Property> properties, Element element, CanvasComponentModel compModel, ProjectState project) {
        for (Property property : properties) {
            applyReference(property, element, compModel, project);
        }
    }

    private void applyReference(Property property, Element element, CanvasComponentModel compModel, ProjectState project) {
        // A null element is a no-op, so callers can pass getChild results directly: an absent
        // child means the value was a plain attribute with no reference. A ref records the
        // reference and, when given, the unescaped library name and id, then registers the
        // property with the project under the component model. override is read independently of
        // ref.
        if ((element != null)) {
            if (element.getAttributeValue("ref") != null) {
                property.setReference(element.getAttributeValue("ref"));
                if (element.getAttributeValue("library") != null) {
                    property.setLibraryName(XMLUtils.unescapeXml(element.getAttributeValue("library")));
                }

                if (element.getAttributeValue("libraryID") != null) {
                    property.setLibraryId(XMLUtils.unescapeXml(element.getAttributeValue("libraryID")));
                }
                project.putStyle(property, compModel);
            }
            if (element.getAttributeValue("override") != null) {
                property.setOverride(Boolean.parseBoolean(element.getAttributeValue("override")));
            }
        }
    }

    private CssStyle parseMarginStyle(Element fromElement,
                ElementLookAndFeel elementLookAndFeel, CanvasComponentModel comp,
                            ProjectState project) {
        // Each side that is present is parsed as an int and recorded under its own key; missing
        // sides keep the style's defaults. When all four sides are present and equal, the four
        // keys are replaced by ITEM_MARGIN. Example: top=left=bottom=right=4 leaves [ITEM_MARGIN],
        // while top=4 with the others 0 keeps all four side keys. A side that is not an integer
        // throws NumberFormatException.
        MarginStyle result = new MarginStyle(elementLookAndFeel);

        if (getAttributeOrChildText(fromElement, "top") != null) {
            result.setTop(Integer.parseInt(getAttributeOrChildText(fromElement, "top")));
            styleProperties.add(StyleProperty.ITEM_MARGIN_TOP);
        }
        if (getAttributeOrChildText(fromElement, "left") != null) {
            result.setLeft(Integer.parseInt(getAttributeOrChildText(fromElement, "left")));
            styleProperties.add(StyleProperty.ITEM_MARGIN_LEFT);
        }
        if (getAttributeOrChildText(fromElement, "bottom") != null) {
            result.setBottom(Integer.parseInt(getAttributeOrChildText(fromElement, "bottom")));
            styleProperties.add(StyleProperty.ITEM_MARGIN_BOTTOM);
        }
        if (getAttributeOrChildText(fromElement, "right") != null) {
            result.setRight(Integer.parseInt(getAttributeOrChildText(fromElement, "right")));
            styleProperties.add(StyleProperty.ITEM_MARGIN_RIGHT);
        }

        if (styleProperties.contains(StyleProperty.ITEM_MARGIN_TOP) &&
                styleProperties.contains(StyleProperty.ITEM_MARGIN_BOTTOM) &&
                styleProperties.contains(StyleProperty.ITEM_MARGIN_LEFT) &&
                styleProperties.contains(StyleProperty.ITEM_MARGIN_RIGHT) &&
                    result.getLeft() == result.getTop() &&
                        result.getLeft() == result.getRight() &&
                            result.getLeft() == result.getBottom()) {
            styleProperties.remove(StyleProperty.ITEM_MARGIN_TOP);
            styleProperties.remove(StyleProperty.ITEM_MARGIN_BOTTOM);
            styleProperties.remove(StyleProperty.ITEM_MARGIN_LEFT);
            styleProperties.remove(StyleProperty.ITEM_MARGIN_RIGHT);

            styleProperties.add(StyleProperty.ITEM_MARGIN);
        }

        return result;
    }

    private CssStyle parseBlendingStyle(Element fromElement,
                        ElementLookAndFeel elementLookAndFeel) {
        // Only the blend mode is read, and no key is recorded for it.
        BlendingStyle result = new BlendingStyle(elementLookAndFeel);

        if (fromElement.getAttributeValue("blend") != null) {
            result.setMode(BlendingStyle.BlendingMode.getFromString(fromElement.getAttributeValue("blend")));
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    private CssStyle parseEffectStyle(Element fromElement,
            ElementLookAndFeel elementLookAndFeel, CanvasComponentModel comp, ProjectState project) {
        // EFFECTS is recorded even when the element has no children. Each child is mapped by name
        // to a new effect through JPEffects.getInstance, and names it does not know are skipped.
        EffectStyle result = new EffectStyle(elementLookAndFeel);
        styleProperties.add(StyleProperty.EFFECTS);

        for (Element el : fromElement.getChildren()) {
            JPEffect e = JPEffect.JPEffects.getInstance(el.getName());
            if (e != null) {
                if (e instanceof ValueEffect && el.getAttribute("amount") != null) {
                    ((ValueEffect) e).setValue(Double.parseDouble(el.getAttributeValue("amount")));
                } else if (e instanceof ShadowEffect) {
                    BoxShadow shadow = new BoxShadow();
                    // The visible flag is set only for inner-shadow effects.
                    shadow.setVisible(e.getType() == JPEffect.JPEffects.INNER_SHADOW);

                    final Element s = el.getChild("Shadow");
                    if (s != null) {
                        // Once a Shadow child exists, distance, angle and blur are required; dist
                        // is optional.
                        shadow.setDistance(Integer.parseInt(s.getAttributeValue("distance")));
                        shadow.setAngle(Double.parseDouble(s.getAttributeValue("angle")));
                        if (s.getAttributeValue("global") != null &&
                                Boolean.parseBoolean(s.getAttributeValue("global")) &&
                                project.getModel().getGlobalLight().getLightAngle() != null) {
                            shadow.setAngle(project.getModel().getGlobalLight().
                                            getLightAngle().getValue());
                        }
                        shadow.setBlur(Integer.parseInt(s.getAttributeValue("blur")));
                        if (s.getAttributeValue("dist") != null) {
                            shadow.setSpread(Integer.parseInt(s.getAttributeValue("dist")));
                        }
                        // The colour comes from the attribute or, for a referenced colour, from
                        // the child's text. The reference attributes are read from that same
                        // child.
                        shadow.setColor(EVCColor.fromRgbaString(getAttributeOrChildText(s, "color")));
                        applyReference((shadow.getColorProperty()), (s).getChild("color"), comp, project);

                        ((ShadowEffect) e).setShadow(shadow);
                    }
                }
                // The effect is kept even without a Shadow child or an amount attribute, with
                // whatever values the new effect already has.
                result.getEffects().add(e);
            }
        }

        return result;
    }

    private CssStyle parseStrokeStyle(Element fromElement, ElementLookAndFeel elementLookAndFeel) {
        // The look and feel is not used. cap and join are matched exactly against the enum
        // constant names, so an unknown or differently cased value leaves the default. No key is
        // recorded.
        StrokeStyle result = new StrokeStyle();

        if (fromElement.getAttributeValue("cap") != null) {
            String cap = fromElement.getAttributeValue("cap");
            for (StrokeStyle.CAP_PROPERTIES capp : StrokeStyle.CAP_PROPERTIES.values()) {
                if (cap.equals(capp.name())) {
                    result.setCapProperty(capp);
                }
            }
        }

        if (fromElement.getAttributeValue("join") != null) {
            String join = fromElement.getAttributeValue("join");
            for (StrokeStyle.JOIN_PROPERTIES jp : StrokeStyle.JOIN_PROPERTIES.values()) {
                if (join.equals(jp.name())) {
                    result.setJoinProperty(jp);
                }
            }
        }

        return result;
    }

    private CssStyle parseSvgBackgroundStyle (Element fromElement, ElementLookAndFeel elementLookAndFeel, CanvasComponentModel comp, ProjectState project) {
        SVGBackgroundStyle result = new SVGBackgroundStyle(elementLookAndFeel);

        // An absent isSVG or hasColor parses as false.
        result.setSvg(Boolean.parseBoolean(getAttributeOrChildText(fromElement, "isSVG")));

        result.setColor(EVCColor.fromRgbaString(getAttributeOrChildText(fromElement, "bgColor")));
        applyReference(result.getColorProperty(), fromElement.getChild("bgColor"), comp, project);
        result.setHasColor(Boolean.parseBoolean(getAttributeOrChildText(fromElement, "hasColor")));

        // SVG_BACKGROUND is recorded on every read, whatever was present.
        styleProperties.add(StyleProperty.SVG_BACKGROUND);

        return result;
    }

    @Override
    public List fromElementList(Element fromElement, Object controlling, ProjectState project) {
        return null;
    }

    private CssStyle parseBackgroundStyle(Element fromElement, ElementLookAndFeel elementLookAndFeel, boolean modifiable, CanvasComponentModel comp, ProjectState project) {
        // modifiable picks ModifiableBackgroundStyle, which parsePijamaStyle uses for the even
        // colour. The fill is read from type, the image from image/value, and fillrule last. Each
        // fill kind found records BACKGROUND_COLOR.
        BackgroundStyle result = null;

        if (!modifiable) {
            result = new BackgroundStyle(elementLookAndFeel);
        } else {
            result = new ModifiableBackgroundStyle(elementLookAndFeel);
        }

        // Color
        String bgColor = getAttributeOrChildText(fromElement, "type");

        if (bgColor != null) {
            if (bgColor.equals("transparent")) {
                // For projects older than LAST_LEGACY_VERSION, when a look and feel is present,
                // transparent is kept as a fixed colour string with the colour disabled; otherwise
                // it becomes fill type 0.
                if ( (elementLookAndFeel != null) && project.getSettings().compareTo(EVCProjectModel.LAST_LEGACY_VERSION) < 0) {
                    result.setBackgroundColorString("255r255g255b0a");
                    result.setDisabledColor(true);
                } else {
                    result.setFillType(0);
                }
                // A reference on a transparent fill would sit on a type child. When type is an
                // attribute, getChild returns null and nothing is applied.
                applyReference(result.getValueProperty(), fromElement.getChild("type"), comp, project);
                styleProperties.add(StyleProperty.BACKGROUND_COLOR);
            } else if (bgColor.equals("color")) {
                result.setBackgroundColorString(getAttributeOrChildText(fromElement, "value"));
                applyReference(result.getValueProperty(), fromElement.getChild("value"), comp, project);
                styleProperties.add(StyleProperty.BACKGROUND_COLOR);
            } else if (bgColor.equals("linear-gradient")) {
                Element lelement = fromElement.getChild("linear-gradient");
                LinearGradient gradient = new LinearGradient();

                gradient.setStops(readGradientStops(lelement));

                // All four control points must be present, or Double.parseDouble throws.
                double x1 = Double.parseDouble(lelement.getAttributeValue("startX"));
                double y1 = Double.parseDouble(lelement.getAttributeValue("startY"));
                double x2 = Double.parseDouble(lelement.getAttributeValue("endX"));
                double y2 = Double.parseDouble(lelement.getAttributeValue("endY"));

                gradient.setStart(new Point(x1, y1));
                gradient.setEnd(new Point(x2, y2));

                // Alpha is read from the BackgroundStyle element, not from the gradient child,
                // matching where addBackgroundFill writes it. Absent means 0.
                Integer alpha = 0;
                if (fromElement.getAttributeValue("alpha") != null) {
                    alpha = Integer.parseInt(fromElement.getAttributeValue("alpha"));
                }
                gradient.setValue(alpha);

                result.setBackgroundGradient(gradient);

                applyReference(result.getValueProperty(), lelement, comp, project);

                styleProperties.add(StyleProperty.BACKGROUND_COLOR);
            } else if (bgColor.equals("radial-gradient")) {
                Element lelement = fromElement.getChild("radial-gradient");
                RadialGradient gradient = new RadialGradient();

                double x = Double.parseDouble(lelement.getAttributeValue("x"));
                double y = Double.parseDouble(lelement.getAttributeValue("y"));

                gradient.setStops(readGradientStops(lelement));
                gradient.setRadius(Double.parseDouble(lelement.getAttributeValue("radius")));
                gradient.setCenter(new Point(x, y));

                Integer alpha = 0;
                if (fromElement.getAttributeValue("alpha") != null) {
                    alpha = Integer.parseInt(fromElement.getAttributeValue("alpha"));
                }
                gradient.setValue(alpha);

                result.setBackgroundGradient(gradient);

                applyReference(result.getValueProperty(), lelement, comp, project);

                styleProperties.add(StyleProperty.BACKGROUND_COLOR);
            }

            // disabledColor is read only when a type was found; otherwise the style keeps its
            // default.
            if (getAttributeOrChildText(fromElement, "disabledColor") != null) {
                result.setDisabledColor(Boolean.parseBoolean(getAttributeOrChildText(fromElement, "disabledColor")));
            }
        }

        // Image
        Element imageElement = fromElement.getChild("image");
        Element valueElement = null;

        if (imageElement != null) {
            valueElement = imageElement.getChild("value");
        }

        if (valueElement != null) {
            ImageFile loadedFile = null;
            // The file is loaded only when original-name is present. The empty value written for a
            // style with no file yields a null file here.
            if (valueElement.getAttribute("original-name") != null) {
                    loadedFile = EvcImageTranslator2.getInstance().
                            fromElement(valueElement, null, project);
            }
            // BACKGROUND_IMAGE is recorded whenever a value element exists, even when there is no
            // file.
            styleProperties.add(StyleProperty.BACKGROUND_IMAGE);
            String deflateValue = valueElement.getAttributeValue("original-name");

            Integer alpha = 0;
            if (imageElement.getAttributeValue("alpha") != null) {
                alpha = Integer.parseInt(imageElement.getAttributeValue("alpha"));
            }

            BackgroundImage bi;
            // Without bgImType the image defaults to NO_REPEAT and BACKGROUND_SIZE is not
            // recorded.
            if (imageElement.getAttributeValue("bgImType") != null) {
                bi = new BackgroundImage(loadedFile,
                        BackgroundImage.BackgroundImageType.getType(
                                imageElement.getAttributeValue("bgImType")));
                styleProperties.add(StyleProperty.BACKGROUND_SIZE);
            } else {
                bi = new BackgroundImage(loadedFile, BackgroundImage.BackgroundImageType.NO_REPEAT);
            }

            // original-name renames the loaded image. It is non-null only when the load branch
            // above ran.
            if (deflateValue != null) {
                bi.getImage().setName(deflateValue);
            }
            if (imageElement.getAttributeValue("bgImHAlign") != null) {
                bi.setHorizontalAlignment(
                        BackgroundImage.BackgroundImageAlignment.getAlignment(
                                imageElement.getAttributeValue("bgImHAlign")));
                styleProperties.add(StyleProperty.BACKGROUND_POSITION_X);
            }
            if (imageElement.getAttributeValue("bgImVAlign") != null) {
                bi.setVerticalAlignment(
                        BackgroundImage.BackgroundImageAlignment.getAlignment(
                                imageElement.getAttributeValue("bgImVAlign")));
                styleProperties.add(StyleProperty.BACKGROUND_POSITION_Y);
            }

            bi.setValue(alpha);

            result.setBackgroundImage(bi);
            // References are applied to the image reference property from the value element, which
            // is where backgroundToElement writes them.
            applyReference(result.getBackgroundImage().getImageReference(), valueElement, comp, project);

            if (getAttributeOrChildText(fromElement, "disabledImage") != null) {
                result.setDisabledImage(
                        Boolean.parseBoolean(getAttributeOrChildText(fromElement, "disabledImage")));
            } else {
                result.setDisabledImage(false);
            }
        } else {
            // No image means the image is marked disabled.
            result.setDisabledImage(true);
        }

        String fillRule = getAttributeOrChildText(fromElement, "fillrule");
        if (fillRule != null) {
            // Example: fillrule=EVEN_ODD gives EVEN_ODD; NON_ZERO or any other text gives
            // NON_ZERO.
            result.setFillRule(fillRule.equals(FillRule.EVEN_ODD.name()) ?
                    FillRule.EVEN_ODD : FillRule.NON_ZERO);
        }

        return result;
    }

    private CssStyle parsePijamaStyle(Element fromElement, ElementLookAndFeel elementLookAndFeel, ProjectState project) {
        // Each child is parsed as a BackgroundStyle and told apart by its pijama attribute;
        // children with any other pijama value are ignored. The odd colour is parsed as a plain
        // style and the even colour as a modifiable one. No component model is passed for either.
        PijamaStyle result = new PijamaStyle(elementLookAndFeel);

        for (Object o : fromElement.getChildren()) {
            Element element = (Element) o;

            String pijama = element.getAttributeValue("pijama");

            if (pijama.equals("oddColor")) {
                BackgroundStyle oddBg = (BackgroundStyle) parseBackgroundStyle(element,
                                elementLookAndFeel, false, null, project);
                result.setOddBackground(oddBg);

                // parseBackgroundStyle records BACKGROUND_COLOR for the fill. It is swapped for
                // the odd key so that the list names which stripe was found.
                styleProperties.remove(StyleProperty.BACKGROUND_COLOR);
                styleProperties.add(StyleProperty.BACKGROUND_ODD);
            } else if (pijama.equals("evenColor")) {
                ModifiableBackgroundStyle evenBg = (ModifiableBackgroundStyle)
                                parseBackgroundStyle(element, elementLookAndFeel, true, null, project);
                result.setEvenBackground(evenBg);

                styleProperties.remove(StyleProperty.BACKGROUND_COLOR);
                styleProperties.add(StyleProperty.BACKGROUND_EVEN);
            }
        }

        return result;
    }

    private CssStyle parseTransparencyStyle(Element fromElement, ElementLookAndFeel elementLookAndFeel, CanvasComponentModel comp, ProjectState project) {
        // The opacity text is passed to the style unparsed.
        TransparencyStyle result = new TransparencyStyle(elementLookAndFeel);

        if (getAttributeOrChildText(fromElement, "value") != null) {
            result.setOpacity(getAttributeOrChildText(fromElement, "value"));
            styleProperties.add(StyleProperty.OPACITY);
        }

        return result;
    }

    private String getAttributeOrChildText(Element fromElement, String attr) {
        // The attribute wins over a child of the same name; with neither, the result is null.
        // Example: <TextStyle color="x"/> and <TextStyle><color ref="r">x</color></TextStyle> both
        // give "x". The second form is the shape addStyleProperty writes for a referenced value.
        if (fromElement.getAttributeValue(attr) != null) {
            return fromElement.getAttributeValue(attr);
        } else {
            return fromElement.getChildText(attr);
        }
    }

    public CssStyle parseTextStyle(Element fromElement, ElementLookAndFeel elementLookAndFeel, CanvasComponentModel comp, ProjectState project) {
        // Reference attributes for the look's text font are read from the TextStyle element
        // itself, where textToElement puts them, and only when a look is given. Every other
        // property sets a value and records its key only when present.
        TextStyle result = new TextStyle(elementLookAndFeel);

        if (elementLookAndFeel != null) {
            applyReference(elementLookAndFeel.getTextFontHolder(), fromElement, comp, project);
        }

        // Color
        if (getAttributeOrChildText(fromElement, "color") != null) {
            result.setColor(getAttributeOrChildText(fromElement, "color"));
            applyReference(result.getColor(), fromElement.getChild("color"), comp, project);

            styleProperties.add(StyleProperty.COLOR);
        }

        // Alignment
        if (getAttributeOrChildText(fromElement, "hAlign") != null) {
            result.setTextAlign(getAttributeOrChildText(fromElement, "hAlign"));
            styleProperties.add(StyleProperty.TEXT_ALIGN);
        }
        if (getAttributeOrChildText(fromElement, "vAlign") != null) {
            result.setVerticalAlign(getAttributeOrChildText(fromElement, "vAlign"));
            styleProperties.add(StyleProperty.VERTICAL_ALIGN);
        }

        // Decoration
        if (getAttributeOrChildText(fromElement, "decoration") != null) {
            result.setDecoration(getAttributeOrChildText(fromElement, "decoration"));
            styleProperties.add(StyleProperty.TEXT_DECORATION);
        }

        // Line Height
        if (getAttributeOrChildText(fromElement, "line-height") != null) {
            // line-height must be an integer and letter-spacing a decimal number, or parsing
            // throws NumberFormatException.
            result.setLineHeight(Integer.parseInt(getAttributeOrChildText(fromElement, "line-height")));
            styleProperties.add(StyleProperty.LINE_HEIGHT);
        }

        // Letter Spacing
        if (getAttributeOrChildText(fromElement, "letter-spacing") != null) {
                result.setLetterSpacing(Double.parseDouble(getAttributeOrChildText(fromElement, "letter-spacing")));
                styleProperties.add(StyleProperty.LETTER_SPACING);
        }

        // Text Transform
        if (getAttributeOrChildText(fromElement, "text-transform") != null) {
            // The text is uppercased before valueOf, so the lowercase name that textToElement
            // writes finds its constant again. A name matching no constant throws
            // IllegalArgumentException.
            result.setTextTransform(
                    TextStyle.TextTransform.valueOf(
                            getAttributeOrChildText(fromElement, "text-transform").toUpperCase()));
            styleProperties.add(StyleProperty.TEXT_TRANSFORM);
        }

        return result;
    }

    private CssStyle parseTableStyle(Element fromElement, ElementLookAndFeel elementLookAndFeel, CanvasComponentModel comp, ProjectState project) {
        // Both spacings are set from whatever is found, null when absent. No keys are recorded.
        TableStyle result = new TableStyle(elementLookAndFeel);

        result.setHSpacing(getAttributeOrChildText(fromElement, "hSpacing"));
        result.setVSpacing(getAttributeOrChildText(fromElement, "vSpacing"));

        return result;
    }

    private CssStyle parsePositioningStyle(Element fromElement, ElementLookAndFeel elementLookAndFeel, CanvasComponentModel comp, ProjectState project) {
        // top and left fall back to "0.0" when absent or rejected by isInvalidNumber. Example:
        // "12" is kept, "abc" becomes "0.0", and "1e400", which parses to infinity, also becomes
        // "0.0". The lock flags are set only when present.
        PositioningStyle result = new PositioningStyle(elementLookAndFeel);

        String top = getAttributeOrChildText(fromElement, "top");
        String left = getAttributeOrChildText(fromElement, "left");

        result.setTop((top != null) ? (isInvalidNumber(top) ? "0.0" : top) : "0.0");
        result.setLeft((left != null) ? (isInvalidNumber(left) ? "0.0" : left) : "0.0");

        result.setPinTop(parsePinType("pinTop", fromElement));

        result.setPinLeft(parsePinType("pinLeft", fromElement));

        if (getAttributeOrChildText(fromElement, "lockTop") != null) {
            result.setLockTop(Boolean.parseBoolean(getAttributeOrChildText(fromElement, "lockTop")));
        }

        if (getAttributeOrChildText(fromElement, "lockLeft") != null) {
            result.setLockLeft(Boolean.parseBoolean(getAttributeOrChildText(fromElement, "lockLeft")));
        }

        return result;
    }

    private boolean isInvalidNumber(String value) {
        // A value is rejected when NumberUtils does not see a number, or when it parses to
        // Double.MAX_VALUE or more, which includes positive infinity. Example: "5.5" passes; "abc"
        // and "1e400" are rejected.
        try {
            if (!NumberUtils.isNumber(value)) {
                return true;
            }

            Double val = Double.parseDouble(value);
            if (val >= Double.MAX_VALUE) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private PositioningStyle.PinType parsePinType(String attrName, Element element) {
        // Matches the value against the property names of BEGINNING, END and CENTER. An absent or
        // unmatched value gives NONE.
        PositioningStyle.PinType result = PositioningStyle.PinType.NONE;
        String value =  getAttributeOrChildText(element, attrName);

        if (value != null) {
            if (value.equals(PinType.BEGINNING.getPropertyName())) {
                result = PinType.BEGINNING;
            } else if (value.equals(PinType.END.getPropertyName())) {
                result = PinType.END;
            } else if (value.equals(PinType.CENTER.getPropertyName())) {
                result = PinType.CENTER;
            }
        }

        return result;
    }

    public CssStyle parseFontStyle(Element fromElement, ElementLookAndFeel elementLookAndFeel, CanvasComponentModel comp, ProjectState project) {
        // Two layouts are read. With a fontface child, a font-file inside it yields a project font
        // face registered in the project's file tree; otherwise, or when that file does not load,
        // a plain FontFace is registered with FontRegistry. Without fontface, a layout with
        // family, style and evc-file children is tried, falling back to a project entry lookup and
        // then to a plain face. FONT_FAMILY is recorded only when a face was built.
        FontStyle result = new FontStyle(elementLookAndFeel);
        FontFace ff = null;

        if (fromElement.getChild("fontface") != null) {
            Element fontfaceElement = fromElement.getChild("fontface");

            String fontFamily = fontfaceElement.getAttributeValue("family");
            String fontStyle = fontfaceElement.getAttributeValue("style");

            if (fontfaceElement.getChild("font-file") != null) {
                // version and source are read only for a project font, and are handed to
                // ProjectVersion and FontType.fromString as fontToElement wrote them.
                ProjectVersion version = new ProjectVersion(fontfaceElement.getAttributeValue("version"));
                FontType type = FontType.fromString(fontfaceElement.getAttributeValue("source"));
                FontFile projectFont = EvcImageTranslator.getInstance().fromElement(
                        fontfaceElement.getChild("font-file"), null, project);
                if (projectFont != null) {
                    ff = new ProjectFontFace(fontFamily, fontStyle, type, version, projectFont);
                    project.getFileTree().putFont(projectFont, fontFamily, fontStyle, type, version);
                }
            }
            if (ff == null) {
                ff = new FontFace(fontFamily, fontStyle);
                FontRegistry.add(result, ff);
            }

            // Older format: family, style and file given as child elements.
        } else if (fromElement.getChildText("family") != null) {
            String fontFamily = fromElement.getChildText("family");
            String fontStyle = null;

            if (fromElement.getChild("style") != null) {
                // An empty style name becomes "Regular". With no style child, the style stays
                // null.
                fontStyle = fromElement.getChild("style").getAttributeValue("name");

                if (fontStyle.isEmpty()) {
                    fontStyle = "Regular";
                }
            }

            if (fromElement.getChildText("evc-file") != null) {
                FontFile evcFont = null;
                try {
                    // ".ttf" is appended to the evc-file text, and the result is resolved against
                    // the project's file tree. A failure leaves evcFont null, and the plain
                    // FontFace below is used.
                    evcFont = new FontFile(fromElement.getChild("evc-file").getText() + ".ttf",
                        project.getFileTree());
                }
                catch (Exception noImage) {
                    // Keep null
                }

                if (evcFont != null) {
                    // Faces built this way are marked SYSTEM, given version 0.0.0 and enabled, and
                    // the same values are registered in the file tree.
                    ff = new ProjectFontFace(fontFamily, fontStyle,
                        FontType.SYSTEM, new ProjectVersion(0, 0, 0), evcFont);
                    project.getFileTree().putFont(evcFont, fontFamily, fontStyle,
                        FontType.SYSTEM, new ProjectVersion(0, 0, 0));
                    ((ProjectFontFace) ff).setEnabled(true);
                }
            } else {
                // Without evc-file, the project is asked for a path by family and style. No path,
                // or a file that cannot be created, leads to the plain FontFace.
                String path = project.getEntry(fontFamily, fontStyle);
                if (path != null) {
                    FontFile projectFont = null;
                    try {
                        projectFont = new FontFile(path, project.getFileTree());
                    } catch (Exception e) { }
                    if (projectFont != null) {
                        ff = new ProjectFontFace(fontFamily, fontStyle,
                            FontType.SYSTEM, new ProjectVersion(0, 0, 0), projectFont);
                        ((ProjectFontFace) ff).setVisible(true);
                        project.getFileTree().putFont(projectFont, fontFamily, fontStyle,
                            FontType.SYSTEM, new ProjectVersion(0, 0, 0));
                    }
                }
            }
            if (ff == null) {
                ff = new FontFace(fontFamily, fontStyle);
                FontRegistry.add(result, ff);
            }
        }

        // Exceptions from setting the face or parsing the size pass to the caller unchanged
        // through rethrow.
        try {
            if (ff != null) {
                result.setFontFace(ff);
                styleProperties.add(StyleProperty.FONT_FAMILY);
            }
        } catch (Exception e) {
            throw rethrow(e);
        }

        try {
            // Parse Size
            if (fromElement.getAttributeValue("size") != null) {
                // Only the size attribute is read, never a size child.
                result.parseFontSize(fromElement.getAttributeValue("size"));
                styleProperties.add(StyleProperty.FONT_SIZE);
            }

        } catch (Exception e) {
            throw rethrow(e);
        }

        return result;
    }

    private CssStyle parseDimensionStyle(Element fromElement, ElementLookAndFeel elementLookAndFeel, CanvasComponentModel comp, ProjectState project) {
        // Width and height types default to PIXELS. Width and height fall back to "1.0" when
        // absent or rejected by isInvalidNumber. Absent lock flags keep their defaults, and an
        // absent autofit parses as false.
        DimensionStyle result = new DimensionStyle(elementLookAndFeel);

        result.setWidthType(
                (getAttributeOrChildText(fromElement, "widthType") == null) ?
                    DimensionStyle.DimensionType.PIXELS :
                    DimensionStyle.DimensionType.getDimensionType(getAttributeOrChildText(fromElement, "widthType")));

        result.setHeightType(
                (getAttributeOrChildText(fromElement, "heightType") == null) ?
                    DimensionStyle.DimensionType.PIXELS :
                    DimensionStyle.DimensionType.getDimensionType(getAttributeOrChildText(fromElement, "heightType")));

        String wd = getAttributeOrChildText(fromElement, "width");
        String ht = getAttributeOrChildText(fromElement, "height");

        result.setWidth((wd != null) ? (isInvalidNumber(wd) ? "1.0" : wd) : "1.0");
        result.setHeight((ht != null) ? (isInvalidNumber(ht) ? "1.0" : ht) : "1.0");

        if (getAttributeOrChildText(fromElement, "lockWidth") != null) {
            result.setLockWidth(Boolean.parseBoolean(getAttributeOrChildText(fromElement, "lockWidth")));
        }

        if (getAttributeOrChildText(fromElement, "lockHeight") != null) {
            result.setLockHeight(Boolean.parseBoolean(getAttributeOrChildText(fromElement, "lockHeight")));
        }

        if (getAttributeOrChildText(fromElement, "lockAspect") != null) {
            result.setLockAspect(LockAspectType.getLockAspectType(getAttributeOrChildText(fromElement, "lockAspect")));
        }

        result.setAutofit(Boolean.parseBoolean(getAttributeOrChildText(fromElement, "autofit")));

        // For projects at or below version 9.5.1, autofit clears both locks. Example: version
        // 9.5.0 with autofit and lockWidth true gives lockWidth and lockHeight false; at 9.6.0 the
        // locks stay as read.
        if (result.isAutofit() &&
                project.getSettings().compareTo(new ProjectVersion(9, 5, 1)) <= 0) {
            result.setLockHeight(false);
            result.setLockWidth(false);
        }
        return result;
    }

    private boolean isDisabledBorder(Element fromElement) {
        // Either attribute counts, but only with the exact text "true": "TRUE" or an absent
        // attribute gives false.
        final boolean disabledBorder = fromElement.getAttributeValue("disabledBorder") != null && fromElement.getAttributeValue(
                "disabledBorder").equals("true");

        final boolean disabled = fromElement.getAttributeValue("disabled") != null && fromElement.getAttributeValue("disabled").equals(
                "true");

        return disabledBorder || disabled;
    }

    private CssStyle parseBorderStyle(Element fromElement, ElementLookAndFeel elementLookAndFeel, CanvasComponentModel comp, ProjectState project) {
        // A single radius sets all four corners and records BORDER_RADIUS. Otherwise each corner
        // that is present is read under its own name and key, and the four keys merge into
        // BORDER_RADIUS when all four are present and equal. The side properties then take the
        // uniform branch when any of color, style or width is present, and the per-side branch
        // otherwise.
        BorderStyle result = new BorderStyle(elementLookAndFeel);

        // Radius
        if (getAttributeOrChildText(fromElement, "radius") != null) {
            Double radius = Double.valueOf(getAttributeOrChildText(fromElement, "radius"));
            result.setTopLeftRadius(radius);
            result.setTopRightRadius(radius);
            result.setBottomRightRadius(radius);
            result.setBottomLeftRadius(radius);

            styleProperties.add(StyleProperty.BORDER_RADIUS);
        } else {
            if (getAttributeOrChildText(fromElement, "topRadius") != null) {
                result.setTopLeftRadius(Double.valueOf(getAttributeOrChildText(fromElement, "topRadius")));

                styleProperties.add(StyleProperty.BORDER_TOP_LEFT_RADIUS);
            }
            if (getAttributeOrChildText(fromElement, "rightRadius") != null) {
                result.setTopRightRadius(Double.valueOf(getAttributeOrChildText(fromElement, "rightRadius")));

                styleProperties.add(StyleProperty.BORDER_TOP_RIGHT_RADIUS);
            }
            if (getAttributeOrChildText(fromElement, "bottomRadius") != null) {
                result.setBottomRightRadius(Double.valueOf(getAttributeOrChildText(fromElement, "bottomRadius")));

                styleProperties.add(StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS);
            }
            if (getAttributeOrChildText(fromElement, "leftRadius") != null) {
                result.setBottomLeftRadius(Double.valueOf(getAttributeOrChildText(fromElement, "leftRadius")));

                styleProperties.add(StyleProperty.BORDER_BOTTOM_LEFT_RADIUS);
            }

            if (styleProperties.contains(StyleProperty.BORDER_TOP_LEFT_RADIUS) &&
                    styleProperties.contains(StyleProperty.BORDER_TOP_RIGHT_RADIUS) &&
                    styleProperties.contains(StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS) &&
                    styleProperties.contains(StyleProperty.BORDER_BOTTOM_LEFT_RADIUS) &&
                    result.getBottomLeftRadius() == result.getTopLeftRadius() &&
                        result.getBottomLeftRadius() == result.getTopRightRadius() &&
                            result.getBottomLeftRadius() == result.getBottomRightRadius()) {
                styleProperties.remove(StyleProperty.BORDER_TOP_LEFT_RADIUS);
                styleProperties.remove(StyleProperty.BORDER_TOP_RIGHT_RADIUS);
                styleProperties.remove(StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS);
                styleProperties.remove(StyleProperty.BORDER_BOTTOM_LEFT_RADIUS);

                styleProperties.add(StyleProperty.BORDER_RADIUS);
            }

        }

        // Per-side branch: each group of four is read side by side and then merged into its
        // combined key when all four sides are present and equal. A style of "none" marks that
        // side disabled and records its disabled key instead of a style key.
        if ((getAttributeOrChildText(fromElement, "color") == null)
                && (getAttributeOrChildText(fromElement, "style") == null)
                && (getAttributeOrChildText(fromElement, "width") == null)) {

            if (getAttributeOrChildText(fromElement, "leftColor") != null) {
                result.setLeftColor(getAttributeOrChildText(fromElement, "leftColor"));
                applyReference(result.getLeftColorProperty(), fromElement.getChild("leftColor"), comp, project);
                styleProperties.add(StyleProperty.BORDER_LEFT_COLOR);
            }
            if (getAttributeOrChildText(fromElement, "topColor") != null) {
                result.setTopColor(getAttributeOrChildText(fromElement, "topColor"));
                // The top colour's reference goes on the main colour property, which is what
                // borderToElement writes as topColor.
                applyReference(result.getColor(), fromElement.getChild("topColor"), comp, project);
                styleProperties.add(StyleProperty.BORDER_TOP_COLOR);
            }
            if (getAttributeOrChildText(fromElement, "rightColor") != null) {
                result.setRightColor(getAttributeOrChildText(fromElement, "rightColor"));
                applyReference(result.getRightColorProperty(), fromElement.getChild("rightColor"), comp, project);
                styleProperties.add(StyleProperty.BORDER_RIGHT_COLOR);
            }
            if (getAttributeOrChildText(fromElement, "bottomColor") != null) {
                result.setBottomColor(getAttributeOrChildText(fromElement, "bottomColor"));
                applyReference(result.getBottomColorProperty(), fromElement.getChild("bottomColor"), comp, project);
                styleProperties.add(StyleProperty.BORDER_BOTTOM_COLOR);
            }

            if (styleProperties.contains(StyleProperty.BORDER_LEFT_COLOR) &&
                    styleProperties.contains(StyleProperty.BORDER_BOTTOM_COLOR) &&
                    styleProperties.contains(StyleProperty.BORDER_RIGHT_COLOR) &&
                    styleProperties.contains(StyleProperty.BORDER_TOP_COLOR) &&
                    result.getLeftColor().equals(result.getTopColorValue()) &&
                        result.getLeftColor().equals(result.getRightColor()) &&
                            result.getLeftColor().equals(result.getBottomColorValue())) {
                styleProperties.remove(StyleProperty.BORDER_LEFT_COLOR);
                styleProperties.remove(StyleProperty.BORDER_BOTTOM_COLOR);
                styleProperties.remove(StyleProperty.BORDER_RIGHT_COLOR);
                styleProperties.remove(StyleProperty.BORDER_TOP_COLOR);

                styleProperties.add(StyleProperty.BORDER_COLOR);
            }

            if (getAttributeOrChildText(fromElement, "leftStyle") != null) {
                if (getAttributeOrChildText(fromElement, "leftStyle").equals("none")) {
                    result.setLeftDisabled(true);

                    styleProperties.add(StyleProperty.BORDER_LEFT_DISABLED);
                } else {

                    result.setLeftStyle(getAttributeOrChildText(fromElement, "leftStyle"));

                    styleProperties.add(StyleProperty.BORDER_LEFT_STYLE);
                }
            }
            if (getAttributeOrChildText(fromElement, "topStyle") != null) {
                if (getAttributeOrChildText(fromElement, "topStyle").equals("none")) {
                    result.setTopDisabled(true);

                    styleProperties.add(StyleProperty.BORDER_TOP_DISABLED);
                } else {
                    result.setTopStyle(getAttributeOrChildText(fromElement, "topStyle"));

                    styleProperties.add(StyleProperty.BORDER_TOP_STYLE);
                }
            }
            if (getAttributeOrChildText(fromElement, "rightStyle") != null) {
                if (getAttributeOrChildText(fromElement, "rightStyle").equals("none")) {
                    result.setRightDisabled(true);

                    styleProperties.add(StyleProperty.BORDER_RIGHT_DISABLED);
                } else {
                    result.setRightStyle(getAttributeOrChildText(fromElement, "rightStyle"));

                    styleProperties.add(StyleProperty.BORDER_RIGHT_STYLE);
                }
            }
            if (getAttributeOrChildText(fromElement, "bottomStyle") != null) {
                if (getAttributeOrChildText(fromElement, "bottomStyle").equals("none")) {
                    result.setBottomDisabled(true);

                    styleProperties.add(StyleProperty.BORDER_BOTTOM_DISABLED);
                } else {
                    result.setBottomStyle(getAttributeOrChildText(fromElement, "bottomStyle"));

                    styleProperties.add(StyleProperty.BORDER_BOTTOM_STYLE);
                }
            }

            if (styleProperties.contains(StyleProperty.BORDER_LEFT_STYLE) &&
                    styleProperties.contains(StyleProperty.BORDER_BOTTOM_STYLE) &&
                    styleProperties.contains(StyleProperty.BORDER_RIGHT_STYLE) &&
                    styleProperties.contains(StyleProperty.BORDER_TOP_STYLE) &&
                    result.getLeftStyle().equals(result.getTopStyle()) &&
                        result.getLeftStyle().equals(result.getRightStyle()) &&
                            result.getLeftStyle().equals(result.getBottomStyle())) {
                styleProperties.remove(StyleProperty.BORDER_LEFT_STYLE);
                styleProperties.remove(StyleProperty.BORDER_BOTTOM_STYLE);
                styleProperties.remove(StyleProperty.BORDER_RIGHT_STYLE);
                styleProperties.remove(StyleProperty.BORDER_TOP_STYLE);

                styleProperties.add(StyleProperty.BORDER_STYLE);
            }

            // The topDisabled, rightDisabled, bottomDisabled and leftDisabled attributes set each
            // side's flag. Each side's key is added only if a "none" style above has not already
            // added it, so each key appears once.
            if (fromElement.getAttributeValue("topDisabled") != null) {
                result.setTopDisabled(fromElement.getAttributeValue("topDisabled"));
                if (!styleProperties.contains(StyleProperty.BORDER_TOP_DISABLED)) {
                    styleProperties.add(StyleProperty.BORDER_TOP_DISABLED);
                }
            }

            if (fromElement.getAttributeValue("rightDisabled") != null) {
                result.setRightDisabled(Boolean.parseBoolean(fromElement.getAttributeValue("rightDisabled")));
                if (!styleProperties.contains(StyleProperty.BORDER_RIGHT_DISABLED)) {
                    styleProperties.add(StyleProperty.BORDER_RIGHT_DISABLED);
                }
            }

            if (fromElement.getAttributeValue("bottomDisabled") != null) {
                result.setBottomDisabled(Boolean.parseBoolean(fromElement.getAttributeValue("bottomDisabled")));
                if (!styleProperties.contains(StyleProperty.BORDER_BOTTOM_DISABLED)) {
                    styleProperties.add(StyleProperty.BORDER_BOTTOM_DISABLED);
                }
            }

            if (fromElement.getAttributeValue("leftDisabled") != null) {
                result.setLeftDisabled(Boolean.parseBoolean(fromElement.getAttributeValue("leftDisabled")));
                if (!styleProperties.contains(StyleProperty.BORDER_LEFT_DISABLED)) {
                    styleProperties.add(StyleProperty.BORDER_LEFT_DISABLED);
                }
            }

            // && binds tighter than ||, so this reads as (all four disabled keys present and all
            // four sides disabled) || isDisabledBorder. Example: disabledBorder="true" on its own
            // is enough: there are no side keys to remove, BORDER_DISABLED is added and the whole
            // border is disabled.
            if (styleProperties.contains(StyleProperty.BORDER_LEFT_DISABLED) &&
                    styleProperties.contains(StyleProperty.BORDER_BOTTOM_DISABLED) &&
                    styleProperties.contains(StyleProperty.BORDER_RIGHT_DISABLED) &&
                    styleProperties.contains(StyleProperty.BORDER_TOP_DISABLED) &&
                    result.isLeftDisabled() &&
                        result.isTopDisabled() &&
                            result.isRightDisabled() &&
                                result.isBottomDisabled() ||
                                    isDisabledBorder(fromElement)) {
                styleProperties.remove(StyleProperty.BORDER_LEFT_DISABLED);
                styleProperties.remove(StyleProperty.BORDER_BOTTOM_DISABLED);
                styleProperties.remove(StyleProperty.BORDER_RIGHT_DISABLED);
                styleProperties.remove(StyleProperty.BORDER_TOP_DISABLED);

                styleProperties.add(StyleProperty.BORDER_DISABLED);
                result.setDisabled(true);
            }

            if (getAttributeOrChildText(fromElement, "leftWidth") != null) {
                result.setLeftWidth(getAttributeOrChildText(fromElement, "leftWidth"));

                styleProperties.add(StyleProperty.BORDER_LEFT_WIDTH);
            }

            if (getAttributeOrChildText(fromElement, "topWidth") != null) {
                result.setTopWidth(getAttributeOrChildText(fromElement, "topWidth"));

                styleProperties.add(StyleProperty.BORDER_TOP_WIDTH);
            }

            if (getAttributeOrChildText(fromElement, "rightWidth") != null) {
                result.setRightWidth(getAttributeOrChildText(fromElement, "rightWidth"));

                styleProperties.add(StyleProperty.BORDER_RIGHT_WIDTH);
            }

            if (getAttributeOrChildText(fromElement, "bottomWidth") != null) {
                result.setBottomWidth(getAttributeOrChildText(fromElement, "bottomWidth"));

                styleProperties.add(StyleProperty.BORDER_BOTTOM_WIDTH);
            }

            if (styleProperties.contains(StyleProperty.BORDER_LEFT_WIDTH) &&
                    styleProperties.contains(StyleProperty.BORDER_BOTTOM_WIDTH) &&
                    styleProperties.contains(StyleProperty.BORDER_RIGHT_WIDTH) &&
                    styleProperties.contains(StyleProperty.BORDER_TOP_WIDTH) &&
                    result.getLeftWidth() == result.getTopWidth() &&
                        result.getLeftWidth() == result.getRightWidth() &&
                            result.getLeftWidth() == result.getBottomWidth()) {
                styleProperties.remove(StyleProperty.BORDER_LEFT_WIDTH);
                styleProperties.remove(StyleProperty.BORDER_BOTTOM_WIDTH);
                styleProperties.remove(StyleProperty.BORDER_RIGHT_WIDTH);
                styleProperties.remove(StyleProperty.BORDER_TOP_WIDTH);

                styleProperties.add(StyleProperty.BORDER_WIDTH);
            }

            // Marks the style per-side so that borderToElement writes the per-side names again.
            result.setUniform(false);
        } else {

            // Uniform branch: colour, style and width each record the combined key. A style of
            // "none" records BORDER_DISABLED instead of BORDER_STYLE.
            if (getAttributeOrChildText(fromElement, "color") != null) {
                result.setColor(getAttributeOrChildText(fromElement, "color"));
                applyReference(result.getColor(), fromElement.getChild("color"), comp, project);
                styleProperties.add(StyleProperty.BORDER_COLOR);
            }

            if (getAttributeOrChildText(fromElement, "style") != null) {
                if (getAttributeOrChildText(fromElement, "style").equals("none")) {
                    result.setDisabled(true);

                    styleProperties.add(StyleProperty.BORDER_DISABLED);
                } else {
                    result.setStyle(getAttributeOrChildText(fromElement, "style"));

                    styleProperties.add(StyleProperty.BORDER_STYLE);
                }
            }

            if (getAttributeOrChildText(fromElement, "width") != null) {
                result.setWidth(getAttributeOrChildText(fromElement, "width"));
                styleProperties.add(StyleProperty.BORDER_WIDTH);
            }


            // Marks the style uniform so that borderToElement writes the shared names again.
            result.setUniform(true);
            // Equivalent to result.isTopDisabled() || isDisabledBorder(fromElement), and it
            // overwrites any earlier setDisabled call in this branch.
            result.setDisabled((!result.isTopDisabled() && !isDisabledBorder(fromElement)) ? false : true);
        }

        return result;
    }

    private CssStyle parseLayoutStyle(Element fromElement, ElementLookAndFeel elementLookAndFeel, CanvasComponentModel comp, ProjectState project) {
        // type, hAlign and vAlign are read unconditionally, so hAlign and vAlign must be integers.
        // The spacing and padding values are set only when present and non-empty. No keys are
        // recorded.
        LayoutStyle result = new LayoutStyle(elementLookAndFeel);

        result.setLayoutType(getAttributeOrChildText(fromElement, "type"));
        result.setHAlignment(Integer.parseInt(getAttributeOrChildText(fromElement, "hAlign")));
        result.setVAlignment(Integer.parseInt(getAttributeOrChildText(fromElement, "vAlign")));

        String spacing = getAttributeOrChildText(fromElement, "majorSpacing");
        // An empty string is skipped like an absent one, since Integer.parseInt would reject it.
        if (spacing != null && !spacing.isEmpty()) {
            result.setMajorSpacing(Integer.parseInt(spacing));
        }

        spacing = getAttributeOrChildText(fromElement, "minorSpacing");
        if (spacing != null && !spacing.isEmpty()) {
            result.setMinorSpacing(Integer.parseInt(spacing));
        }

        String padding = getAttributeOrChildText(fromElement, "topPadding");
        if (padding != null && !padding.isEmpty()) {
            result.setTopPadding(Integer.parseInt(padding));
        }

        padding = getAttributeOrChildText(fromElement, "bottomPadding");
        if (padding != null && !padding.isEmpty()) {
            result.setBottomPadding(Integer.parseInt(padding));
        }

        padding = getAttributeOrChildText(fromElement, "leftPadding");
        if (padding != null && !padding.isEmpty()) {
            result.setLeftPadding(Integer.parseInt(padding));
        }

        padding = getAttributeOrChildText(fromElement, "rightPadding");
        if (padding != null && !padding.isEmpty()) {
            result.setRightPadding(Integer.parseInt(padding));
        }

        return result;
    }

    private CssStyle parsePaddingStyle(Element fromElement, ElementLookAndFeel elementLookAndFeel, CanvasComponentModel comp, ProjectState project) {
        // Reads and merges the same way as parseMarginStyle, using the PADDING_* keys and PADDING.
        // Example: top, left, bottom and right all 2 leaves [PADDING]; a missing side keeps the
        // per-side keys for the others.
        PaddingStyle result = new PaddingStyle(elementLookAndFeel);

        if (getAttributeOrChildText(fromElement, "top") != null) {
            result.setTop(Integer.valueOf(Integer.parseInt(getAttributeOrChildText(fromElement, "top"))));
            styleProperties.add(StyleProperty.PADDING_TOP);
        }
        if (getAttributeOrChildText(fromElement, "left") != null) {
            result.setLeft(Integer.valueOf(Integer.parseInt(getAttributeOrChildText(fromElement, "left"))));
            styleProperties.add(StyleProperty.PADDING_LEFT);
        }
        if (getAttributeOrChildText(fromElement, "bottom") != null) {
            result.setBottom(Integer.valueOf(Integer.parseInt(getAttributeOrChildText(fromElement, "bottom"))));
            styleProperties.add(StyleProperty.PADDING_BOTTOM);
        }
        if (getAttributeOrChildText(fromElement, "right") != null) {
            result.setRight(Integer.valueOf(Integer.parseInt(getAttributeOrChildText(fromElement, "right"))));
            styleProperties.add(StyleProperty.PADDING_RIGHT);
        }

        if (styleProperties.contains(StyleProperty.PADDING_TOP) &&
                styleProperties.contains(StyleProperty.PADDING_BOTTOM) &&
                styleProperties.contains(StyleProperty.PADDING_LEFT) &&
                styleProperties.contains(StyleProperty.PADDING_RIGHT) &&
                    result.getLeft() == result.getTop() &&
                        result.getLeft() == result.getRight() &&
                            result.getLeft() == result.getBottom()) {
            styleProperties.remove(StyleProperty.PADDING_TOP);
            styleProperties.remove(StyleProperty.PADDING_BOTTOM);
            styleProperties.remove(StyleProperty.PADDING_LEFT);
            styleProperties.remove(StyleProperty.PADDING_RIGHT);

            styleProperties.add(StyleProperty.PADDING);
        }
        return result;
    }

    private CssStyle parseRotationStyle(Element fromElement, ElementLookAndFeel elementLookAndFeel, CanvasComponentModel comp, ProjectState project) {
        // The angle text is passed on unparsed. No key is recorded.
        RotationStyle result = new RotationStyle(elementLookAndFeel);

        if (getAttributeOrChildText(fromElement, "angle") != null) {
            result.setAngle(getAttributeOrChildText(fromElement, "angle"));
        }

        return result;
    }

    private CssStyle parseShadowStyle(Element fromElement, ElementLookAndFeel elementLookAndFeel, CanvasComponentModel comp, ProjectState project) {
        // Turns a ShadowStyle element into an EffectStyle holding one DropShadowEffect. An enabled
        // Box child is used first; an enabled Text child is used only when Box is absent or not
        // enabled. Box requires distance, angle, blur and dist; Text has no dist, so its spread
        // keeps the default. With neither enabled, the result is null.
        Element box = fromElement.getChild("Box");
        Element text = fromElement.getChild("Text");
        BoxShadow shadow = null;

        if (box != null && Boolean.parseBoolean(box.getAttributeValue("enable"))) {
            shadow = new BoxShadow();

            shadow.setDistance(Integer.parseInt(box.getAttributeValue("distance")));
            shadow.setAngle(Double.parseDouble(box.getAttributeValue("angle")));
            // When global is set and the project model has a light angle, that angle replaces the
            // one just parsed.
            if (box.getAttributeValue("global") != null &&
                    Boolean.parseBoolean(box.getAttributeValue("global")) &&
                    project.getModel().getGlobalLight().getLightAngle() != null) {
                shadow.setAngle(project.getModel().getGlobalLight().getLightAngle().getValue());
            }
            shadow.setBlur(Integer.parseInt(box.getAttributeValue("blur")));
            shadow.setColor(EVCColor.fromRgbaString(getAttributeOrChildText(box, "color")));
            applyReference(shadow.getColorProperty(), box.getChild("color"), comp, project);
            shadow.setSpread(Integer.parseInt(box.getAttributeValue("dist")));

            // The list is non-null here because fromElementWithContext has just created it.
            // EFFECTS is added unless BOX_SHADOW is already listed.
            if (styleProperties != null && !styleProperties.contains(StyleProperty.BOX_SHADOW)) {
                styleProperties.add(StyleProperty.EFFECTS);
            }
        } else if (text != null && Boolean.parseBoolean(text.getAttributeValue("enable"))) {
            shadow = new BoxShadow();

            shadow.setDistance(Integer.parseInt(text.getAttributeValue("distance")));
            shadow.setAngle(Double.parseDouble(text.getAttributeValue("angle")));
            if (text.getAttributeValue("global") != null &&
                    Boolean.parseBoolean(text.getAttributeValue("global")) &&
                    project.getModel().getGlobalLight().getLightAngle() != null) {
                shadow.setAngle(project.getModel().getGlobalLight().getLightAngle().getValue());
            }
            shadow.setBlur(Integer.parseInt(text.getAttributeValue("blur")));
            shadow.setColor(EVCColor.fromRgbaString(getAttributeOrChildText(text, "color")));
            applyReference(shadow.getColorProperty(), text.getChild("color"), comp, project);

            // The same rule, keyed on TEXT_SHADOW for the text shadow.
            if (styleProperties != null && !styleProperties.contains(StyleProperty.TEXT_SHADOW)) {
                styleProperties.add(StyleProperty.EFFECTS);
            }
        }

        if (shadow != null) {
            EffectStyle effects = new EffectStyle(elementLookAndFeel);
            DropShadowEffect effect = new DropShadowEffect();
            effect.setShadow(shadow);
            effects.getEffects().add(effect);

            return effects;
        } else {
            return null;
        }
    }

    private CssStyle parseSpacingStyle(Element fromElement, ElementLookAndFeel elementLookAndFeel, CanvasComponentModel comp, ProjectState project) {
        // Each direction's text is stored unparsed and recorded under its own key only when
        // present.
        SpacingStyle result = new SpacingStyle(elementLookAndFeel);

        if (getAttributeOrChildText(fromElement, "horizontal") != null) {
            result.setHorizontal(getAttributeOrChildText(fromElement, "horizontal"));
            styleProperties.add(StyleProperty.SPACING_HORIZONTAL);
        }
        if (getAttributeOrChildText(fromElement, "vertical") != null) {
            result.setVertical(getAttributeOrChildText(fromElement, "vertical"));
            styleProperties.add(StyleProperty.SPACING_VERTICAL);
        }

        return result;
    }

    /**
     * Throws the given exception unchanged, also when it is a checked one.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original object, checked or not, is thrown as
        // it is. The declared RuntimeException return lets callers write throw rethrow(e), which
        // ends the branch under Java's flow rules; the method itself never returns.
        throw (T) thrown;
    }

    /* The classic project file (TranslatorsUtilities) names its styles with the same elements and
       attributes: the classic LookNFeelTranslator writes and reads them through toElement and
       fromElementWithContext, with a project state made from the utilities. */

    public Element getElementObject(CssStyle style, TranslatorsUtilities utils) throws MalformedSiteXml {
        try {
            // Writes with an exceptions list of its own, which is dropped after the call, and with
            // the project state taken from the utilities.
            return toElement(style, new ArrayList<Exception>(), stateOf(utils));
        } catch (SiteXmlSchemaException e) {
            // Only the message is carried over into MalformedSiteXml.
            throw new MalformedSiteXml(e.getMessage());
        }
    }

    /** The style read from its element; the look and feel it belongs to is the parent object. */
    public CssStyle loadObject(Element element, Object lookNFeel, TranslatorsUtilities utils) {
        // No context is passed, so references are registered without a component model. Like any
        // parse, this call replaces styleProperties.
        return fromElementWithContext(element, lookNFeel, null, stateOf(utils));
    }

    /** The project state of the classic utilities (its project, version and files). */
    public static ProjectState stateOf(TranslatorsUtilities utils) {
        return utils.getProjectState();
    }
}
