/*
 * Rebuilds look-and-feel style objects from legacy XML elements and keeps a side list of the style
 * properties each element set. fromElement picks a builder by the element's tag name and passes it
 * the owning ElementLookAndFeel. Each builder fills its style from attributes and child elements,
 * and some read them differently depending on the version the project was saved with. Every
 * fromElement call starts a fresh property list that the builders append to and sometimes
 * collapse, for instance four equal sides into one shorthand property; callers read it through
 * getStyleProperties after the call. Each thread gets its own instance and so its own list, and
 * writing back to XML or translating lists returns null.
 */
package com.synezo.evc.model.oldTranslators;

import com.synezo.evc.model.actions.FontFile;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.BackgroundImage;
import com.synezo.evc.model.lookAndFeel.BackgroundImage.BackgroundImageAlignment;
import com.synezo.evc.model.lookAndFeel.BackgroundImage.BackgroundImageType;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle.DimensionType;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.ModifiableBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle.PinType;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.evc.model.lookAndFeel.StrokeStyle;
import com.synezo.evc.model.lookAndFeel.StrokeStyle.CAP_PROPERTIES;
import com.synezo.evc.model.lookAndFeel.StrokeStyle.JOIN_PROPERTIES;
import com.synezo.evc.model.lookAndFeel.TableStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.lookAndFeel.effects.JPEffect;
import com.synezo.evc.model.lookAndFeel.effects.JPEffect.JPEffects;
import com.synezo.evc.model.lookAndFeel.effects.DropShadowEffect;
import com.synezo.evc.model.lookAndFeel.effects.ValueEffect;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.font.FontType;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient.ColorStop;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.evc.model.lookAndFeel.shadow.BoxShadow;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.FontRegistry;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.evc.model.site.translator.EvcImageTranslator2;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.prototyper.api.ui.StyleProperty;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The translator keeps state: the results of one call live in styleProperties until the next
 * fromElement on the same instance, so read them before translating another element.
 */
public class CssStyleTranslator implements ComponentRefTranslator<CssStyle> {

    /**
     * One translator per thread, created lazily on the first get. fromElement replaces and then
     * changes the instance's property list, so one instance shared by several threads would mix
     * their lists.
     */
    private static ThreadLocal<CssStyleTranslator> threadInstance = new ThreadLocal<CssStyleTranslator>(){
        @Override
        protected CssStyleTranslator initialValue() {
            return new CssStyleTranslator();
        }
    };

    /**
     * Returns the calling thread's instance, so repeated calls on one thread return the same
     * object, and any later fromElement call on this thread replaces the list that was read
     * earlier.
     */
    public static CssStyleTranslator getInstance() {
        return threadInstance.get();
    }

    /**
     * Properties recorded by the last fromElement call; null until the first call or a setter
     * call. The builders append to it and expect fromElement to have just created it, because
     * their collapse checks look at everything it holds.
     */
    private List<StyleProperty> styleProperties = null;

    /**
     * A list set here is discarded by the next fromElement, which always assigns a new ArrayList
     * before building.
     */
    public void setStyleProperties(List<StyleProperty> styleProperties) {
        this.styleProperties = styleProperties;
    }

    /**
     * Returns the field itself rather than a copy. fromElement assigns a new list instead of
     * clearing the old one, so a list obtained earlier keeps its contents after later calls.
     */
    public List<StyleProperty> getStyleProperties() {
        return styleProperties;
    }

    /**
     * Dispatches on the exact, case-sensitive tag name. An unknown name falls through and returns
     * null, and so does a ShadowStyle element with no enabled shadow. context must be an
     * ElementLookAndFeel or null, otherwise the cast throws ClassCastException. Example: a
     * FontStyle element with family and size goes to createFontStyle and leaves FONT_FAMILY and
     * FONT_SIZE in styleProperties.
     */
    @Override
    public CssStyle fromElement(Element e, Object context, ProjectState project) {
        // The list is reset before dispatch so each builder sees only what this element
        // contributes; the collapse checks in the margin, padding and border builders depend on
        // that.
        styleProperties = new ArrayList<StyleProperty>();
        CssStyle style = null;
        String styleClass = e.getName();
        ElementLookAndFeel parent = (ElementLookAndFeel) context;
        if (styleClass.equals("BackgroundStyle")) {
            style = createBackgroundStyle(e, parent, false, project);
        } else if (styleClass.equals("SVGBackgroundStyle")) {
            style = createSvgBackgroundStyle(e, parent);
        } else if (styleClass.equals("BorderStyle")) {
            style = createBorderStyle(e, parent);
        } else if (styleClass.equals("DimensionStyle")) {
            style = createDimensionStyle(e, parent, project);
        } else if (styleClass.equals("FontStyle")) {
            style = createFontStyle(e, parent, project);
        } else if (styleClass.equals("PositioningStyle")) {
            style = createPositioningStyle(e, parent);
        } else if (styleClass.equals("TableStyle")) {
            style = createTableStyle(e, parent);
        } else if (styleClass.equals("TextStyle")) {
            style = createTextStyle(e, parent);
        } else if (styleClass.equals("TransparencyStyle")) {
            style = createTransparencyStyle(e, parent);
        } else if (styleClass.equals("PijamaStyle")) {
            style = createPijamaStyle(e, parent, project);
        } else if (styleClass.equals("LayoutStyle")) {
            style = createLayoutStyle(e, parent);
        } else if (styleClass.equals("PaddingStyle")) {
            style = createPaddingStyle(e, parent);
        } else if (styleClass.equals("RotationStyle")) {
            style = createRotationStyle(e, parent);
        } else if (styleClass.equals("ShadowStyle")) {
            style = createShadowStyle(e, parent, project);
        } else if (styleClass.equals("SpacingStyle")) {
            style = createSpacingStyle(e, parent);
        } else if (styleClass.equals("MarginStyle")) {
            style = createMarginStyle(e, parent);
        } else if (styleClass.equals("StrokeStyle")) {
            style = createStrokeStyle(e, parent);
        } else if (styleClass.equals("EffectStyle")) {
            style = createEffectStyle(e, parent);
        }
        return style;
    }

    /**
     * Each side that is present is parsed as an int, and non-numeric text throws
     * NumberFormatException; it is then recorded as its own side property. Example: top=4, left=4,
     * bottom=4, right=4 leaves only ITEM_MARGIN; with right=6 the four side properties remain;
     * with only top given, just ITEM_MARGIN_TOP is recorded.
     */
    private CssStyle createMarginStyle(Element e, ElementLookAndFeel parent) {
        MarginStyle style = new MarginStyle(parent);
        if (e.getAttributeValue("top") != null) {
            style.setTop(Integer.parseInt(e.getAttributeValue("top")));
            styleProperties.add(StyleProperty.ITEM_MARGIN_TOP);
        }
        if (e.getAttributeValue("left") != null) {
            style.setLeft(Integer.parseInt(e.getAttributeValue("left")));
            styleProperties.add(StyleProperty.ITEM_MARGIN_LEFT);
        }
        if (e.getAttributeValue("bottom") != null) {
            style.setBottom(Integer.parseInt(e.getAttributeValue("bottom")));
            styleProperties.add(StyleProperty.ITEM_MARGIN_BOTTOM);
        }
        if (e.getAttributeValue("right") != null) {
            style.setRight(Integer.parseInt(e.getAttributeValue("right")));
            styleProperties.add(StyleProperty.ITEM_MARGIN_RIGHT);
        }
        //if all margin values are the same, replace the four margin properties with a single margin property
        if (styleProperties.contains(StyleProperty.ITEM_MARGIN_TOP) &&
                styleProperties.contains(StyleProperty.ITEM_MARGIN_BOTTOM) &&
                styleProperties.contains(StyleProperty.ITEM_MARGIN_LEFT) &&
                styleProperties.contains(StyleProperty.ITEM_MARGIN_RIGHT) &&
                style.getLeft() == style.getTop() &&
                style.getLeft() == style.getRight() &&
                style.getLeft() == style.getBottom()) {
            // List.remove drops the first matching entry. The list was new for this element, so
            // each side property appears here once.
            styleProperties.remove(StyleProperty.ITEM_MARGIN_TOP);
            styleProperties.remove(StyleProperty.ITEM_MARGIN_BOTTOM);
            styleProperties.remove(StyleProperty.ITEM_MARGIN_LEFT);
            styleProperties.remove(StyleProperty.ITEM_MARGIN_RIGHT);
            styleProperties.add(StyleProperty.ITEM_MARGIN);
        }
        return style;
    }

    /**
     * Builds an effect list from the child tags. Each child's name is looked up with
     * JPEffects.getInstance, and children it returns null for are skipped. Only ValueEffect
     * instances take the optional amount attribute, parsed as a double. The effects keep the order
     * of the children, and no style property is recorded.
     */
    private CssStyle createEffectStyle(Element e, ElementLookAndFeel parent) {
        EffectStyle style = new EffectStyle(parent);
        for (Element eEffect : e.getChildren()) {
            JPEffect effect = JPEffects.getInstance(eEffect.getName());
            if (effect != null) {
                if (effect instanceof ValueEffect && eEffect.getAttribute("amount") != null) {
                    ((ValueEffect) effect).setValue(Double.parseDouble(eEffect.getAttributeValue("amount")));
                }
                style.getEffects().add(effect);
            }
        }
        return style;
    }

    /**
     * Cap and join values must match an enum constant's name exactly, including case; an unmatched
     * or missing value leaves the StrokeStyle's own default. The parent is not passed on, and no
     * style property is recorded.
     */
    private CssStyle createStrokeStyle(Element e, ElementLookAndFeel parent) {
        StrokeStyle style = new StrokeStyle();
        if (e.getAttributeValue("cap") != null) {
            String cap = e.getAttributeValue("cap");
            for (CAP_PROPERTIES c : CAP_PROPERTIES.values()) {
                if (cap.equals(c.name())) {
                    style.setCapProperty(c);
                }

            }
        }
        if (e.getAttributeValue("join") != null) {
            String join = e.getAttributeValue("join");
            for (JOIN_PROPERTIES j : JOIN_PROPERTIES.values()) {
                if (join.equals(j.name())) {
                    style.setJoinProperty(j);
                }

            }
        }
        return style;
    }

    /**
     * Boolean.parseBoolean treats a missing isSVG or hasColor as false. SVG_BACKGROUND is recorded
     * whether or not any attribute was present.
     */
    private CssStyle createSvgBackgroundStyle(Element e, ElementLookAndFeel parent) {
        SVGBackgroundStyle style = new SVGBackgroundStyle(parent);
        style.setSvg(Boolean.parseBoolean(e.getAttributeValue("isSVG")));
        style.setColor(EVCColor.fromRgbaString(e.getAttributeValue("bgColor")));
        style.setHasColor(Boolean.parseBoolean(e.getAttributeValue("hasColor")));
        styleProperties.add(StyleProperty.SVG_BACKGROUND);
        return style;
    }

    /**
     * List translation is not done by this class; the method always returns null.
     */
    @Override
    public List fromElementList(Element e, Object context, ProjectState project) {
        return null;
    }

    /**
     * hover selects the ModifiableBackgroundStyle subclass, which createPijamaStyle needs for even
     * rows. Three type values are understood: transparent, color and gradient. Each of them
     * records BACKGROUND_COLOR, and any other or missing type sets no color at all. The image
     * child is handled afterwards, independently of the type.
     */
    private CssStyle createBackgroundStyle(Element e, ElementLookAndFeel parent, boolean hover, ProjectState project) {
        BackgroundStyle style = null;
        if (!hover) {
            style = new BackgroundStyle(parent);
        } else {
            style = new ModifiableBackgroundStyle(parent);
        }
        String type = e.getAttributeValue("type");
        if (type != null) {
            if (type.equals("transparent")) {
                // For a style with a parent in a project saved before LAST_LEGACY_VERSION,
                // transparency is stored as a fixed color string and the color is marked disabled.
                // Otherwise only the alpha of the existing background color is set to 0, which
                // keeps its other channels.
                if (parent != null && project.getSettings().compareTo(EVCProjectModel.LAST_LEGACY_VERSION) < 0) {
                    style.setBackgroundColorString("255r255g255b0a");
                    style.setDisabledColor(true);
                } else {
                    style.getBackgroundColor().setAlpha(0);
                }
                styleProperties.add(StyleProperty.BACKGROUND_COLOR);
            } else if (type.equals("color")) {
                style.setBackgroundColorString(e.getAttributeValue("value"));
                styleProperties.add(StyleProperty.BACKGROUND_COLOR);
            } else if (type.equals("gradient")) {
                // This type requires the gradient child, and the orientation check below requires
                // its orientation attribute.
                Element gradient = e.getChild("gradient");
                boolean dualGradient = Boolean.valueOf(gradient.getAttributeValue("double"));
                LinearGradient g = new LinearGradient();

                List<ColorStop> stops = new ArrayList<ColorStop>();

                // A dual gradient mirrors the first color at both ends: first at 0.0, second at
                // 0.5, first again at 1.0. Otherwise it is a plain two-stop ramp, first at 0.0 to
                // second at 1.0.
                if (dualGradient) {
                    stops.add(new Gradient.ColorStop(EVCColor.fromRgbaString(gradient.getAttributeValue("firstColor")), 0.0));
                    stops.add(new Gradient.ColorStop(EVCColor.fromRgbaString(gradient.getAttributeValue("secondColor")), 0.5));
                    stops.add(new Gradient.ColorStop(EVCColor.fromRgbaString(gradient.getAttributeValue("firstColor")), 1.0));
                } else {
                    stops.add(new Gradient.ColorStop(EVCColor.fromRgbaString(gradient.getAttributeValue("firstColor")), 0.0));
                    stops.add(new Gradient.ColorStop(EVCColor.fromRgbaString(gradient.getAttributeValue("secondColor")), 1.0));
                }

                String orientation = gradient.getAttributeValue("orientation");
                // Any orientation other than horizontal gets a vertical line from (0.5, 0) to
                // (0.5, 1). Horizontal keeps LinearGradient's default start and end.
                if (!orientation.equals("horizontal")) {
                    g.setStart(new Point(0.5, 0));
                    g.setEnd(new Point(0.5, 1));
                }
                g.setStops(stops);
                style.setBackgroundGradient(g);
                styleProperties.add(StyleProperty.BACKGROUND_COLOR);
            }
            // Read only when a type attribute exists; a disabledColor on an element with no type
            // is ignored.
            if (e.getAttributeValue("disabledColor") != null) {
                style.setDisabledColor(Boolean.parseBoolean(e.getAttributeValue("disabledColor")));
            }

        }
        Element image = e.getChild("image");
        if (image != null) {
            ImageFile img = null;
            // The image file is loaded when the image carries an original-name or the project
            // predates 8.2.0. In a newer project without that attribute, img stays null and no
            // BACKGROUND_IMAGE is recorded, but a BackgroundImage is still built around it below.
            if (image.getAttribute("original-name") != null || project.getSettings().compareTo(new ProjectVersion(8, 2, 0)) < 0) {
                img = EvcImageTranslator2.getInstance().fromElement(image, null, project);
                styleProperties.add(StyleProperty.BACKGROUND_IMAGE);
            }
            BackgroundImage bgi = null;
            // Projects before 8.2.0 stored tiling as two booleans, missing ones counting as false.
            // Both true gives REPEAT, only repeatX gives REPEAT_X, only repeatY gives REPEAT_Y,
            // and neither gives NO_REPEAT. Alignment is fixed at BEGINNING on both axes, and the
            // size and both position properties are always recorded.
            if (project.getSettings().compareTo(new ProjectVersion(8, 2, 0)) < 0) {
                boolean repeatX = Boolean.valueOf(image.getAttributeValue("repeatX"));
                boolean repeatY = Boolean.valueOf(image.getAttributeValue("repeatY"));
                BackgroundImageType type2;
                if (repeatX && repeatY) {
                    type2 = BackgroundImageType.REPEAT;
                } else if (repeatX) {
                    type2 = BackgroundImageType.REPEAT_X;
                } else if (repeatY) {
                    type2 = BackgroundImageType.REPEAT_Y;
                } else {
                    type2 = BackgroundImageType.NO_REPEAT;
                }
                bgi = new BackgroundImage(img, type2);
                styleProperties.add(StyleProperty.BACKGROUND_SIZE);

                bgi.setHorizontalAlignment(BackgroundImageAlignment.BEGINNING);
                bgi.setVerticalAlignment(BackgroundImageAlignment.BEGINNING);
                styleProperties.add(StyleProperty.BACKGROUND_POSITION_X);
                styleProperties.add(StyleProperty.BACKGROUND_POSITION_Y);
            } else {
                String imageName = image.getAttributeValue("original-name");
                // Alpha stays 0 when the attribute is missing.
                Integer alpha = 0;
                if (image.getAttributeValue("alpha") != null) {
                    alpha = Integer.parseInt(image.getAttributeValue("alpha"));
                }
                // Without bgImType the image defaults to NO_REPEAT, and BACKGROUND_SIZE is not
                // recorded.
                if (image.getAttributeValue("bgImType") != null) {
                    BackgroundImageType type2 = BackgroundImage.BackgroundImageType.getType(image.getAttributeValue("bgImType"));
                    bgi = new BackgroundImage(img, type2);
                    styleProperties.add(StyleProperty.BACKGROUND_SIZE);
                } else {
                    bgi = new BackgroundImage(img, BackgroundImageType.NO_REPEAT);
                }
                // imageName is non-null only when original-name exists, which is also the
                // condition that made img load above.
                if (imageName != null) {
                    bgi.getImage().setName(imageName);
                }
                // Each alignment is set and recorded only when its attribute is given; otherwise
                // BackgroundImage keeps its own default.
                if (image.getAttributeValue("bgImHAlign") != null) {
                    BackgroundImageAlignment align = BackgroundImageAlignment.getAlignment(image.getAttributeValue("bgImHAlign"));
                    bgi.setHorizontalAlignment(align);
                    styleProperties.add(StyleProperty.BACKGROUND_POSITION_X);
                }
                if (image.getAttributeValue("bgImVAlign") != null) {
                    BackgroundImageAlignment alignVert = BackgroundImageAlignment.getAlignment(image.getAttributeValue("bgImVAlign"));
                    bgi.setVerticalAlignment(alignVert);
                    styleProperties.add(StyleProperty.BACKGROUND_POSITION_Y);
                }
                bgi.setAlpha(alpha);
            }

            style.setBackgroundImage(bgi);
            // When an image exists, disabledImage defaults to false. With no image child at all it
            // is set to true.
            if (e.getAttributeValue("disabledImage") != null) {
                style.setDisabledImage(Boolean.parseBoolean(e.getAttributeValue("disabledImage")));
            } else {
                style.setDisabledImage(false);
            }
        } else {
            style.setDisabledImage(true);
        }

        return style;
    }

    /**
     * Each child is a background element and must carry a pijama attribute. oddColor builds a
     * plain BackgroundStyle. evenColor passes hover=true, and the cast to
     * ModifiableBackgroundStyle relies on that. Children with any other pijama value are ignored.
     */
    private CssStyle createPijamaStyle(Element e, ElementLookAndFeel parent, ProjectState project) {
        PijamaStyle style = new PijamaStyle(parent);
        for (Object o : e.getChildren()) {
            Element element = (Element) o;
            String pijama = element.getAttributeValue("pijama");
            if (pijama.equals("oddColor")) {
                style.setOddBackground(((BackgroundStyle) createBackgroundStyle(element, parent, false, project)));
                // The nested call recorded BACKGROUND_COLOR when the child had a type; one
                // occurrence is removed and the odd or even property is added. If the child had no
                // type, remove finds nothing. Other properties from the nested call, such as
                // BACKGROUND_IMAGE, stay in the list.
                styleProperties.remove(StyleProperty.BACKGROUND_COLOR);
                styleProperties.add(StyleProperty.BACKGROUND_ODD);
            } else if (pijama.equals("evenColor")) {
                style.setEvenBackground((ModifiableBackgroundStyle) createBackgroundStyle(element, parent, true, project));
                styleProperties.remove(StyleProperty.BACKGROUND_COLOR);
                styleProperties.add(StyleProperty.BACKGROUND_EVEN);
            }
        }
        return style;
    }

    private CssStyle createTransparencyStyle(Element e, ElementLookAndFeel parent) {
        TransparencyStyle style = new TransparencyStyle(parent);
        // The opacity is handed over as the raw string, and OPACITY is recorded only when value
        // exists.
        if (e.getAttributeValue("value") != null) {
            style.setOpacity(e.getAttributeValue("value"));
            styleProperties.add(StyleProperty.OPACITY);
        }
        return style;
    }

    /**
     * Each attribute is independent: a present one sets the style and records its property, and an
     * absent one leaves the default. Only line-height is parsed, as an int; the others are passed
     * as strings.
     */
    private CssStyle createTextStyle(Element e, ElementLookAndFeel parent) {
        TextStyle style = new TextStyle(parent);
        if (e.getAttributeValue("color") != null) {
            style.setColor(e.getAttributeValue("color"));
            styleProperties.add(StyleProperty.COLOR);
        }
        if (e.getAttributeValue("hAlign") != null) {
            style.setTextAlign(e.getAttributeValue("hAlign"));
            styleProperties.add(StyleProperty.TEXT_ALIGN);
        }
        if (e.getAttributeValue("vAlign") != null) {
            style.setVerticalAlign(e.getAttributeValue("vAlign"));
            styleProperties.add(StyleProperty.VERTICAL_ALIGN);
        }
        if (e.getAttributeValue("decoration") != null) {
            style.setDecoration(e.getAttributeValue("decoration"));
            styleProperties.add(StyleProperty.TEXT_DECORATION);
        }
        if (e.getAttributeValue("line-height") != null) {
            style.setLineHeight(Integer.parseInt(e.getAttributeValue("line-height")));
            styleProperties.add(StyleProperty.LINE_HEIGHT);
        }
        return style;
    }

    /**
     * Both spacings are passed as raw strings, null when missing, and no style property is
     * recorded.
     */
    private CssStyle createTableStyle(Element e, ElementLookAndFeel parent) {
        TableStyle style = new TableStyle(parent);
        style.setHSpacing(e.getAttributeValue("hSpacing"));
        style.setVSpacing(e.getAttributeValue("vSpacing"));
        return style;
    }

    /**
     * left and top are passed as strings, null when absent. Pin types default to NONE through
     * parsePinType, and each lock changes only when its attribute exists. Nothing is added to
     * styleProperties.
     */
    private CssStyle createPositioningStyle(Element e, ElementLookAndFeel parent) {
        PositioningStyle style = new PositioningStyle(parent);
        style.setLeft(e.getAttributeValue("left"));
        style.setTop(e.getAttributeValue("top"));
        style.setPinLeft(parsePinType("pinLeft", e));
        style.setPinTop(parsePinType("pinTop", e));
        if (e.getAttributeValue("lockTop") != null) {
            style.setLockTop(Boolean.parseBoolean(e.getAttributeValue("lockTop")));
        }
        if (e.getAttributeValue("lockLeft") != null) {
            style.setLockLeft(Boolean.parseBoolean(e.getAttributeValue("lockLeft")));
        }
        return style;
    }

    /**
     * Maps the attribute to BEGINNING, END or CENTER by exact match with their property names; a
     * missing or unmatched value gives NONE.
     */
    private PinType parsePinType(String attr, Element e) {
        PinType type = PinType.NONE;
        String pinType = e.getAttributeValue(attr);
        if (pinType != null) {
            if (pinType.equals(PinType.BEGINNING.getPropertyName())) {
                type = PinType.BEGINNING;
            } else if (pinType.equals(PinType.END.getPropertyName())) {
                type = PinType.END;
            } else if (pinType.equals(PinType.CENTER.getPropertyName())) {
                type = PinType.CENTER;
            }
        }
        return type;
    }

    /**
     * Resolves a font face in up to three steps. First, a project font file named in an evc-file
     * child. Second, a path looked up by family and style name in the project. Last, a plain
     * FontFace registered with FontRegistry. How the style name is read depends on whether the
     * project was saved at 5.6.0 or later, and no face is set unless both family and style name
     * are known.
     */
    private CssStyle createFontStyle(Element e, ElementLookAndFeel parent, ProjectState projectState) {
        FontStyle style = new FontStyle(parent);
        String family = null;
        String styleProp = null;
        if (e.getChildText("family") != null) {
            family = e.getChildText("family");
            styleProperties.add(StyleProperty.FONT_FAMILY);
        }
        FontFace face = null;
        // From 5.6.0 on, the style is a child element with name, weight and italic, and weight
        // must parse as an integer when that child exists. An empty name becomes Regular. A
        // missing style child leaves styleProp null, so no face is set.
        if (projectState.getSettings().compareTo(new ProjectVersion(5, 6, 0)) >= 0) {
            if (e.getChild("style") != null) {
                Element eStyle = e.getChild("style");
                styleProp = eStyle.getAttributeValue("name");
                int weight = Integer.valueOf(eStyle.getAttributeValue("weight"));
                String italic = eStyle.getAttributeValue("italic");
                if (styleProp.isEmpty()) {
                    styleProp = "Regular";
                }
            }
        } else {
            // Older projects store CSS-like style and weight attributes, compared without regard
            // to case. Example: style=ITALIC with weight=bold gives Bold Italic; style=italic with
            // weight=700 gives Italic, because only the word bold counts.
            boolean italic = false;
            if (e.getAttributeValue("style") != null) {
                italic = e.getAttributeValue("style").toLowerCase().equals("italic".toLowerCase());
            }
            boolean bold = false;
            if (e.getAttributeValue("weight") != null) {
                bold = e.getAttributeValue("weight").toLowerCase().equals("bold".toLowerCase());
            }
            styleProp = italic && bold ? "Bold Italic" : italic ? "Italic" : bold ? "Bold" : "Regular";
        }
        if (family != null && styleProp != null) {

            // The evc-file text is a file name without extension, and .ttf is appended. Any
            // exception while creating the FontFile is swallowed, which leads to the FontRegistry
            // fallback below.
            if (e.getChildText("evc-file") != null) {
                FontFile fontFile = null;
                try {
                    fontFile = new FontFile(e.getChild("evc-file").getText() + ".ttf", projectState.getFileTree());
                } catch (Exception ex) {

                }

                if (fontFile != null) {
                    // A font found this way is registered in the project's file tree as SYSTEM
                    // with version 0.0.0, and the face is marked enabled.
                    face = new ProjectFontFace(family, styleProp, FontType.SYSTEM, new ProjectVersion(0, 0, 0), fontFile);
                    projectState.getFileTree().putFont(fontFile, family, styleProp, FontType.SYSTEM, new ProjectVersion(0, 0, 0));
                    ((ProjectFontFace) face).setEnabled(true);
                }

            } else {
                // Without an evc-file, the project maps family and style to a path. A null path or
                // a failing FontFile also falls through to the fallback. This branch marks the
                // face visible rather than enabled.
                String path = projectState.getEntry(family, styleProp);
                if (path != null) {

                    FontFile fontFile = null;
                    try {
                        fontFile = new FontFile(path, projectState.getFileTree());
                    } catch (Exception ex) {

                    }

                    if (fontFile != null) {
                        face = new ProjectFontFace(family, styleProp, FontType.SYSTEM, new ProjectVersion(0, 0, 0), fontFile);
                        ((ProjectFontFace) face).setVisible(true);
                        projectState.getFileTree().putFont(fontFile, family, styleProp, FontType.SYSTEM, new ProjectVersion(0, 0, 0));
                    }

                }
            }
            // Fallback: a bare FontFace by family and style name, recorded in FontRegistry against
            // this style.
            if (face == null) {
                face = new FontFace(family, styleProp);
                FontRegistry.add(style, face);
            }
            style.setFontFace(face);
            // The contains check keeps FONT_FAMILY from being added twice, since it was already
            // added when the family child was read.
            if (!styleProperties.contains(StyleProperty.FONT_FAMILY)) {
                styleProperties.add(StyleProperty.FONT_FAMILY);
            }
        }

        // The size text is handed to FontStyle.parseFontSize. FONT_SIZE is recorded even when no
        // face was built.
        if (e.getAttributeValue("size") != null) {
            style.parseFontSize(e.getAttributeValue("size"));
            styleProperties.add(StyleProperty.FONT_SIZE);
        }
        return style;
    }

    /**
     * A missing width or height type means PIXELS. For projects at or after 8.2.0 and before
     * LAST_LEGACY_VERSION, a PERCENTAGE axis reads its value from widthPercentage or
     * heightPercentage instead of width or height; other versions always read width and height. No
     * style property is recorded.
     */
    private CssStyle createDimensionStyle(Element e, ElementLookAndFeel parent, ProjectState projectState) {
        DimensionStyle style = new DimensionStyle(parent);
        style.setWidthType(e.getAttributeValue("widthType") == null ? DimensionType.PIXELS : DimensionType.getDimensionType(e.getAttributeValue("widthType")));
        style.setHeightType(e.getAttributeValue("heightType") == null ? DimensionType.PIXELS : DimensionType.getDimensionType(e.getAttributeValue("heightType")));

        if (projectState.getSettings().compareTo(new ProjectVersion(8, 2, 0)) >= 0 && projectState.getSettings().compareTo(EVCProjectModel.LAST_LEGACY_VERSION) < 0) {
            style.setWidth(style.getWidthType().equals(DimensionType.PERCENTAGE) ? e.getAttributeValue("widthPercentage") : e.getAttributeValue("width"));
            style.setHeight(style.getHeightType().equals(DimensionType.PERCENTAGE) ? e.getAttributeValue("heightPercentage") : e.getAttributeValue("height"));
        } else {
            style.setWidth(e.getAttributeValue("width"));
            style.setHeight(e.getAttributeValue("height"));
        }

        if (e.getAttributeValue("lockWidth") != null) {
            style.setLockWidth(Boolean.parseBoolean(e.getAttributeValue("lockWidth")));
        }
        if (e.getAttributeValue("lockHeight") != null) {
            style.setLockHeight(Boolean.parseBoolean(e.getAttributeValue("lockHeight")));
        }
        // lockAspect is tested with getAttribute rather than getAttributeValue; both are null
        // exactly when the attribute is absent.
        if (e.getAttribute("lockAspect") != null) {
            style.setLockAspect(DimensionStyle.LockAspectType.getLockAspectType(e.getAttributeValue("lockAspect")));
        }

        // Autofit must be applied after the lock attributes. In projects up to and including
        // 9.5.1, autofit drops both locks even when lockWidth or lockHeight were set true above.
        // Example: autofit=true with lockWidth=true, saved at 9.5.1, ends up unlocked. A missing
        // autofit counts as false.
        style.setAutofit(Boolean.parseBoolean(e.getAttributeValue("autofit")));
        if(style.isAutofit() && projectState.getSettings().compareTo(new ProjectVersion(9, 5, 1)) <= 0) {
            style.setLockHeight(false);
            style.setLockWidth(false);
        }

        return style;
    }

    /**
     * True when disabledBorder or disabled is exactly the lowercase string true. Unlike
     * Boolean.parseBoolean, TRUE or True count as false here.
     */
    private boolean hasDisabledBorder(Element e) {
        boolean disabledB = false;
        boolean disabled = false;
        if (e.getAttributeValue("disabledBorder") != null) {
            disabledB = e.getAttributeValue("disabledBorder").equals("true") ? true : false;
        }
        if (e.getAttributeValue("disabled") != null) {
            disabled = e.getAttributeValue("disabled").equals("true") ? true : false;
        }
        return disabledB || disabled ? true : false;
    }

    /**
     * Chooses between two XML forms. In the uniform form, color, style and width apply to all
     * sides. The per-side form is used only when none of those three attributes exists. Radii are
     * read first and apply in both forms.
     */
    private CssStyle createBorderStyle(Element e, ElementLookAndFeel parent) {
        BorderStyle style = new BorderStyle(parent);
        // A single radius applies to all four corners and records BORDER_RADIUS. Otherwise
        // topRadius, rightRadius, bottomRadius and leftRadius each set one corner, going clockwise
        // from top-left, and no property is recorded.
        if (e.getAttributeValue("radius") != null) {
            style.setTopLeftRadius(Integer.valueOf(e.getAttributeValue("radius")));
            style.setTopRightRadius(Integer.valueOf(e.getAttributeValue("radius")));
            style.setBottomRightRadius(Integer.valueOf(e.getAttributeValue("radius")));
            style.setBottomLeftRadius(Integer.valueOf(e.getAttributeValue("radius")));
            styleProperties.add(StyleProperty.BORDER_RADIUS);
        } else {
            if (e.getAttributeValue("topRadius") != null) {
                style.setTopLeftRadius(Integer.valueOf(e.getAttributeValue("topRadius")));
            }
            if (e.getAttributeValue("rightRadius") != null) {
                style.setTopRightRadius(Integer.valueOf(e.getAttributeValue("rightRadius")));
            }
            if (e.getAttributeValue("bottomRadius") != null) {
                style.setBottomRightRadius(Integer.valueOf(e.getAttributeValue("bottomRadius")));
            }
            if (e.getAttributeValue("leftRadius") != null) {
                style.setBottomLeftRadius(Integer.valueOf(e.getAttributeValue("leftRadius")));
            }
        }
        // Per-side form. Example: when all four sides are given equal colors, the side properties
        // collapse to BORDER_COLOR, but if one side differs, the four side properties stay. Styles
        // and widths collapse the same way below, and setUniform(false) marks the style as
        // per-side.
        if (e.getAttribute("color") == null && e.getAttributeValue("style") == null && e.getAttributeValue("width") == null) {
            //long shorthand for border
            if (e.getAttributeValue("leftColor") != null) {
                style.setLeftColor(e.getAttributeValue("leftColor"));
                styleProperties.add(StyleProperty.BORDER_LEFT_COLOR);
            }
            if (e.getAttributeValue("topColor") != null) {
                style.setTopColor(e.getAttributeValue("topColor"));
                styleProperties.add(StyleProperty.BORDER_TOP_COLOR);
            }
            if (e.getAttributeValue("rightColor") != null) {
                style.setRightColor(e.getAttributeValue("rightColor"));
                styleProperties.add(StyleProperty.BORDER_RIGHT_COLOR);
            }
            if (e.getAttributeValue("bottomColor") != null) {
                style.setBottomColor(e.getAttributeValue("bottomColor"));
                styleProperties.add(StyleProperty.BORDER_BOTTOM_COLOR);
            }
            //If all colors are the same, change property 'border-colors' into 'border-color'
            if (styleProperties.contains(StyleProperty.BORDER_LEFT_COLOR) &&
                    styleProperties.contains(StyleProperty.BORDER_BOTTOM_COLOR) &&
                    styleProperties.contains(StyleProperty.BORDER_RIGHT_COLOR) &&
                    styleProperties.contains(StyleProperty.BORDER_TOP_COLOR) &&
                    style.getLeftColor().equals(style.getTopColorValue()) &&
                    style.getLeftColor().equals(style.getRightColor()) &&
                    style.getLeftColor().equals(style.getBottomColorValue())) {
                styleProperties.remove(StyleProperty.BORDER_LEFT_COLOR);
                styleProperties.remove(StyleProperty.BORDER_BOTTOM_COLOR);
                styleProperties.remove(StyleProperty.BORDER_RIGHT_COLOR);
                styleProperties.remove(StyleProperty.BORDER_TOP_COLOR);
                styleProperties.add(StyleProperty.BORDER_COLOR);
            }

            // A side style of none disables that side instead of setting a style, so a DISABLED
            // property is recorded rather than a STYLE one.
            if (e.getAttributeValue("leftStyle") != null) {
                if (e.getAttributeValue("leftStyle").equals("none")) {
                    style.setLeftDisabled(true);
                    styleProperties.add(StyleProperty.BORDER_LEFT_DISABLED);
                } else {
                    style.setLeftStyle(e.getAttributeValue("leftStyle"));
                    styleProperties.add(StyleProperty.BORDER_LEFT_STYLE);
                }
            }
            if (e.getAttributeValue("topStyle") != null) {
                if (e.getAttributeValue("topStyle").equals("none")) {
                    style.setTopDisabled(true);
                    styleProperties.add(StyleProperty.BORDER_TOP_DISABLED);
                } else {
                    style.setTopStyle(e.getAttributeValue("topStyle"));
                    styleProperties.add(StyleProperty.BORDER_TOP_STYLE);
                }
            }
            if (e.getAttributeValue("rightStyle") != null) {
                if (e.getAttributeValue("rightStyle").equals("none")) {
                    style.setRightDisabled(true);
                    styleProperties.add(StyleProperty.BORDER_RIGHT_DISABLED);
                } else {
                    style.setRightStyle(e.getAttributeValue("rightStyle"));
                    styleProperties.add(StyleProperty.BORDER_RIGHT_STYLE);
                }
            }
            if (e.getAttributeValue("bottomStyle") != null) {
                if (e.getAttributeValue("bottomStyle").equals("none")) {
                    style.setBottomDisabled(true);
                    styleProperties.add(StyleProperty.BORDER_BOTTOM_DISABLED);
                } else {
                    style.setBottomStyle(e.getAttributeValue("bottomStyle"));
                    styleProperties.add(StyleProperty.BORDER_BOTTOM_STYLE);
                }
            }
            //If all styles are the same, change property 'border-styles' into 'border-style'
            if (styleProperties.contains(StyleProperty.BORDER_LEFT_STYLE) &&
                    styleProperties.contains(StyleProperty.BORDER_BOTTOM_STYLE) &&
                    styleProperties.contains(StyleProperty.BORDER_RIGHT_STYLE) &&
                    styleProperties.contains(StyleProperty.BORDER_TOP_STYLE) &&
                    style.getLeftStyle().equals(style.getTopStyle()) &&
                    style.getLeftStyle().equals(style.getRightStyle()) &&
                    style.getLeftStyle().equals(style.getBottomStyle())) {
                styleProperties.remove(StyleProperty.BORDER_LEFT_STYLE);
                styleProperties.remove(StyleProperty.BORDER_BOTTOM_STYLE);
                styleProperties.remove(StyleProperty.BORDER_RIGHT_STYLE);
                styleProperties.remove(StyleProperty.BORDER_TOP_STYLE);
                styleProperties.add(StyleProperty.BORDER_STYLE);
            }
            //If all borders are disabled, change the per-side disabled properties into 'border-disabled'
            if ((styleProperties.contains(StyleProperty.BORDER_LEFT_DISABLED) &&
                    styleProperties.contains(StyleProperty.BORDER_BOTTOM_DISABLED) &&
                    styleProperties.contains(StyleProperty.BORDER_RIGHT_DISABLED) &&
                    styleProperties.contains(StyleProperty.BORDER_TOP_DISABLED) &&
                    style.isLeftDisabled() && style.isTopDisabled() && style.isRightDisabled() && style.isBottomDisabled()) || hasDisabledBorder(e)) {
                styleProperties.remove(StyleProperty.BORDER_LEFT_DISABLED);
                styleProperties.remove(StyleProperty.BORDER_BOTTOM_DISABLED);
                styleProperties.remove(StyleProperty.BORDER_RIGHT_DISABLED);
                styleProperties.remove(StyleProperty.BORDER_TOP_DISABLED);
                styleProperties.add(StyleProperty.BORDER_DISABLED);
                if (style.isTopDisabled() || hasDisabledBorder(e)) {
                    style.setDisabled(true);
                } else {
                    style.setDisabled(false);
                }
            }

            if (e.getAttributeValue("leftWidth") != null) {
                style.setLeftWidth(e.getAttributeValue("leftWidth"));
                styleProperties.add(StyleProperty.BORDER_LEFT_WIDTH);
            }
            if (e.getAttributeValue("topWidth") != null) {
                style.setTopWidth(e.getAttributeValue("topWidth"));
                styleProperties.add(StyleProperty.BORDER_TOP_WIDTH);
            }
            if (e.getAttributeValue("rightWidth") != null) {
                style.setRightWidth(e.getAttributeValue("rightWidth"));
                styleProperties.add(StyleProperty.BORDER_RIGHT_WIDTH);
            }
            if (e.getAttributeValue("bottomWidth") != null) {
                style.setBottomWidth(e.getAttributeValue("bottomWidth"));
                styleProperties.add(StyleProperty.BORDER_BOTTOM_WIDTH);
            }
            //If all widths are the same, change property 'border-widths' into 'border-width'
            if (styleProperties.contains(StyleProperty.BORDER_LEFT_WIDTH) &&
                    styleProperties.contains(StyleProperty.BORDER_BOTTOM_WIDTH) &&
                    styleProperties.contains(StyleProperty.BORDER_RIGHT_WIDTH) &&
                    styleProperties.contains(StyleProperty.BORDER_TOP_WIDTH) &&
                    style.getLeftWidth() == style.getTopWidth() &&
                    style.getLeftWidth() == style.getRightWidth() &&
                    style.getLeftWidth() == style.getBottomWidth()) {
                styleProperties.remove(StyleProperty.BORDER_LEFT_WIDTH);
                styleProperties.remove(StyleProperty.BORDER_BOTTOM_WIDTH);
                styleProperties.remove(StyleProperty.BORDER_RIGHT_WIDTH);
                styleProperties.remove(StyleProperty.BORDER_TOP_WIDTH);
                styleProperties.add(StyleProperty.BORDER_WIDTH);
            }
            style.setUniform(false);
        } else {
            //short shorthand for border
            if (e.getAttributeValue("color") != null) {
                style.setColor(e.getAttributeValue("color"));
                styleProperties.add(StyleProperty.BORDER_COLOR);
            }
            if (e.getAttributeValue("style") != null) {
                if (e.getAttributeValue("style").equals("none")) {
                    style.setDisabled(true);
                    styleProperties.add(StyleProperty.BORDER_DISABLED);
                } else {
                    style.setStyle(e.getAttributeValue("style"));
                    styleProperties.add(StyleProperty.BORDER_STYLE);
                }
            }
            if (e.getAttributeValue("width") != null) {
                style.setWidth(e.getAttributeValue("width"));
                styleProperties.add(StyleProperty.BORDER_WIDTH);
            }
            if (e.getAttributeValue("disabledBorder") != null) {
                style.setTopDisabled(e.getAttributeValue("disabledBorder"));
                styleProperties.add(StyleProperty.BORDER_DISABLED);
            }
            style.setUniform(true);
            // The final disabled flag comes from the top side's disabled state or from
            // hasDisabledBorder, and it replaces any value set above.
            if (style.isTopDisabled() || hasDisabledBorder(e)) {
                style.setDisabled(true);
            } else {
                style.setDisabled(false);
            }
        }

        return style;
    }

    /**
     * hAlign and vAlign are required: Integer.parseInt of a missing attribute throws
     * NumberFormatException. The two spacings are optional and are skipped when absent or empty.
     * No style property is recorded.
     */
    private CssStyle createLayoutStyle(Element e, ElementLookAndFeel parent) {
        LayoutStyle style = new LayoutStyle(parent);
        style.setLayoutType(e.getAttributeValue("type"));
        style.setHAlignment(Integer.parseInt(e.getAttributeValue("hAlign")));
        style.setVAlignment(Integer.parseInt(e.getAttributeValue("vAlign")));
        String majorSpacing = e.getAttributeValue("majorSpacing");
        if (majorSpacing != null && !majorSpacing.isEmpty()) {
            style.setMajorSpacing(Integer.parseInt(majorSpacing));
        }

        String minorSpacing = e.getAttributeValue("minorSpacing");
        if (minorSpacing != null && !minorSpacing.isEmpty()) {
            style.setMinorSpacing(Integer.parseInt(minorSpacing));
        }

        // Paddings are read in the order top, bottom, left, right, which matches the indexes the
        // setters use below. A missing side stays 0 from the array's default.
        String[] paddingValues = {"topPadding", "bottomPadding", "leftPadding", "rightPadding"};
        int[] padding = new int[paddingValues.length];
        String paddingValue = null;
        for (int i = 0; i < paddingValues.length; i++) {
            paddingValue = e.getAttributeValue(paddingValues[i]);
            if (paddingValue != null) {
                padding[i] = Integer.parseInt(paddingValue);
            }
        }
        style.setTopPadding(padding[0]);
        style.setBottomPadding(padding[1]);
        style.setLeftPadding(padding[2]);
        style.setRightPadding(padding[3]);
        return style;
    }

    /**
     * Follows the same scheme as the margin builder: each side that is present records its own
     * property, and four equal sides collapse to PADDING. Example: top=2, left=2, bottom=2,
     * right=2 yields only PADDING; top=2 alone yields only PADDING_TOP.
     */
    private CssStyle createPaddingStyle(Element e, ElementLookAndFeel parent) {
        PaddingStyle style = new PaddingStyle(parent);
        if (e.getAttributeValue("top") != null) {
            style.setTop(Integer.valueOf(Integer.parseInt(e.getAttributeValue("top"))));
            styleProperties.add(StyleProperty.PADDING_TOP);
        }
        if (e.getAttributeValue("left") != null) {
            style.setLeft(Integer.valueOf(Integer.parseInt(e.getAttributeValue("left"))));
            styleProperties.add(StyleProperty.PADDING_LEFT);
        }
        if (e.getAttributeValue("bottom") != null) {
            style.setBottom(Integer.valueOf(Integer.parseInt(e.getAttributeValue("bottom"))));
            styleProperties.add(StyleProperty.PADDING_BOTTOM);
        }
        if (e.getAttributeValue("right") != null) {
            style.setRight(Integer.valueOf(Integer.parseInt(e.getAttributeValue("right"))));
            styleProperties.add(StyleProperty.PADDING_RIGHT);
        }

        //if all padding values are the same, replace the four padding properties with 'padding'
        if (styleProperties.contains(StyleProperty.PADDING_TOP) &&
                styleProperties.contains(StyleProperty.PADDING_BOTTOM) &&
                styleProperties.contains(StyleProperty.PADDING_LEFT) &&
                styleProperties.contains(StyleProperty.PADDING_RIGHT) &&
                style.getTop() == style.getLeft() &&
                style.getTop() == style.getRight() &&
                style.getTop() == style.getBottom()) {
            styleProperties.remove(StyleProperty.PADDING_TOP);
            styleProperties.remove(StyleProperty.PADDING_BOTTOM);
            styleProperties.remove(StyleProperty.PADDING_LEFT);
            styleProperties.remove(StyleProperty.PADDING_RIGHT);
            styleProperties.add(StyleProperty.PADDING);
        }

        return style;
    }

    private CssStyle createRotationStyle(Element e, ElementLookAndFeel parent) {
        RotationStyle style = new RotationStyle(parent);
        // The angle is passed through as a string, and no style property is recorded.
        if (e.getAttributeValue("angle") != null) {
            style.setAngle(e.getAttributeValue("angle"));
        }
        return style;
    }

    /**
     * A box shadow takes precedence over a text shadow: Text is read only when Box is absent or
     * its enable attribute is not true. Either one becomes a BoxShadow inside a DropShadowEffect
     * inside an EffectStyle. With neither enabled the method returns null, and so does
     * fromElement.
     */
    private CssStyle createShadowStyle(Element e, ElementLookAndFeel parent, ProjectState project) {
        Element box = e.getChild("Box");
        Element text = e.getChild("Text");
        BoxShadow shadow = null;
        if (box != null && Boolean.parseBoolean(box.getAttributeValue("enable"))) {
            shadow = new BoxShadow();
            if (box.getAttributeValue("global") != null && Boolean.parseBoolean(box.getAttributeValue("global"))) {
                if (project.getModel().getGlobalStyles().getGlobalShadow() != null) {
                    shadow.isSameAs(project.getModel().getGlobalStyles().getGlobalShadow().getShadow());
                }
            }
            // distance, angle, blur, color and dist are all needed. The spread comes from the dist
            // attribute, which is separate from distance. A missing or non-numeric int value
            // throws NumberFormatException, and a missing angle makes Double.parseDouble throw
            // NullPointerException.
            shadow.setDistance(Integer.parseInt(box.getAttributeValue("distance")));
            shadow.setAngle(Double.parseDouble(box.getAttributeValue("angle")));
            shadow.setBlur(Integer.parseInt(box.getAttributeValue("blur")));
            shadow.setColor(EVCColor.fromRgbaString(box.getAttributeValue("color")));
            shadow.setSpread(Integer.parseInt(box.getAttributeValue("dist")));
            // The null check and the contains test add BOX_SHADOW at most once.
            if (styleProperties != null && !styleProperties.contains(StyleProperty.BOX_SHADOW)) {
                styleProperties.add(StyleProperty.BOX_SHADOW);
            }
        } else if (text != null && Boolean.parseBoolean(text.getAttributeValue("enable"))) {
            shadow = new BoxShadow();
            if (text.getAttributeValue("global") != null && Boolean.parseBoolean(text.getAttributeValue("global"))) {
                if (project.getModel().getGlobalStyles().getGlobalShadow() != null) {
                    shadow.isSameAs(project.getModel().getGlobalStyles().getGlobalShadow().getShadow());
                }
            }
            // The text shadow takes the same attributes except dist, so no spread is set.
            shadow.setDistance(Integer.parseInt(text.getAttributeValue("distance")));
            shadow.setAngle(Double.parseDouble(text.getAttributeValue("angle")));
            shadow.setBlur(Integer.parseInt(text.getAttributeValue("blur")));
            shadow.setColor(EVCColor.fromRgbaString(text.getAttributeValue("color")));
            if (styleProperties != null && !styleProperties.contains(StyleProperty.TEXT_SHADOW)) {
                styleProperties.add(StyleProperty.TEXT_SHADOW);
            }
        }


        if (shadow != null) {
            EffectStyle style = new EffectStyle(parent);
            DropShadowEffect eff = new DropShadowEffect();
            eff.setShadow(shadow);
            style.getEffects().add(eff);
            return style;
        } else {
            return null;
        }
    }

    /**
     * Both spacings are passed as strings, and each one present records its own property; they are
     * never collapsed into a single spacing property.
     */
    private CssStyle createSpacingStyle(Element e, ElementLookAndFeel parent) {
        SpacingStyle style = new SpacingStyle(parent);
        if (e.getAttributeValue("horizontal") != null) {
            style.setHorizontal(e.getAttributeValue("horizontal"));
            styleProperties.add(StyleProperty.SPACING_HORIZONTAL);
        }
        if (e.getAttributeValue("vertical") != null) {
            style.setVertical(e.getAttributeValue("vertical"));
            styleProperties.add(StyleProperty.SPACING_VERTICAL);
        }
        return style;
    }

    /**
     * Writing styles back to XML is not done by this class; the method always returns null and
     * throws nothing.
     */
    @Override
    public Element toElement(CssStyle style, List<Exception> exceptions, ProjectState project) throws SiteXmlSchemaException {
        return null;
    }

}
