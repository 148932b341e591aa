/*
 * Converts element looks to and from XML "style" elements, and templates of looks to and from an
 * "LnFTemplate" element that nests one "style" per item look, followed by the classic looks.
 * Writing passes each CssStyle to the shared CssStyleTranslator and substitutes a same-class style
 * from a freshly created look when one fails. Reading creates a look from its name attribute and
 * fills it from its child styles. For projects older than several version thresholds, it then
 * rewrites values to later conventions. Template reading matches each nested look to template
 * items by look class; a look left unmatched becomes the template's classic default for its class.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.ILnFComponent.LnFComponentType;
import com.synezo.evc.model.actions.CheckBox2;
import com.synezo.evc.model.actions.SingleSelect;
import com.synezo.evc.model.lookAndFeel.AlternateLookAndFeel;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BlendingStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DefaultFormLookAndFeel;
import com.synezo.evc.model.lookAndFeel.DefaultLookAndFeel;
import com.synezo.evc.model.lookAndFeel.DefaultTextLookAndFeel;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.LookNFeelFactory;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.evc.model.lookAndFeel.StrokeStyle;
import com.synezo.evc.model.lookAndFeel.StyleMapper;
import com.synezo.evc.model.lookAndFeel.TableStyle;
import com.synezo.evc.model.lookAndFeel.TextLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.oldTranslators.BorderWidthAdjuster;
import com.synezo.evc.model.oldTranslators.LegacyCssStyleTranslator;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.jdom2.Element;

public class LookAndFeelStyleTranslator implements ComponentRefTranslator<ElementLookAndFeel> {

    /**
     * Shared instance, created on the first getInstance call and also used for the recursive calls
     * made for template items.
     */
    protected static LookAndFeelStyleTranslator instance = null;

    public static LookAndFeelStyleTranslator getInstance() {
        if (instance == null) {
            instance = new LookAndFeelStyleTranslator();
        }
        return instance;
    }

    /**
     * Template looks go to templateToElement. Any other look becomes a "style" element named by
     * StyleMapper, with one child per non-null translated style, in the look's own style order.
     */
    @Override
    public Element toElement(final ElementLookAndFeel element, final List<Exception> exceptions, final ProjectState state) throws SiteXmlSchemaException {
        try {
            List<CssStyle> styles;
            CssStyle style;
            Element resp;
            Element style2;
            final CssStyleTranslator translator;
            if (!(element instanceof LnFTemplate)) {
                resp = new Element("style");

                resp.setAttribute("name", StyleMapper.getStyleName(element));

                translator = CssStyleTranslator.getInstance();
                // CssStyleTranslator is a shared instance, so its style properties are cleared
                // before each look is written.
                translator.setStyleProperties(null);
                styles = element.getStyles();
                for (final Iterator i = styles.iterator(); i.hasNext(); ) {
                    style = (CssStyle) i.next();
                    try {
                        style2 = translator.toElement(style, exceptions, state);
                    } catch (Exception e) {
                        // Fall back to the style of the same type from a fresh look and feel of this name
                        style2 = translator.toElement(StyleMapper.createStyleByName(StyleMapper.getStyleName(element))
                                .getStyle(style.getClass()), new ArrayList<Exception>(), state);

                        // The original failure is still reported through the caller's list, while
                        // errors from the fallback translation go to a throwaway list and are
                        // dropped.
                        exceptions.add(e);
                    }
                    if (style2 != null) {
                        resp.addContent(style2);
                    }
                }
            } else {
                resp = templateToElement((LnFTemplate) element, exceptions, state);
            }
            return resp;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Items are written through toElement, so an item that is itself a template nests another
     * LnFTemplate element.
     */
    private Element templateToElement(final LnFTemplate element, final List<Exception> exceptions, final ProjectState state) throws SiteXmlSchemaException {
        try {
            Element resp;
            final Iterator i;
            resp = new Element("LnFTemplate");
            i = element.getItems().iterator();
            while (i.hasNext()) {
                resp.addContent(toElement((ElementLookAndFeel) i.next(), exceptions, state));
            }
            // the classic looks it holds by look class (a label's look set as the default look), after the items, under their classic names
            for (final LookNFeel lnf : element.getLookNFeels()) {
                // setAttribute replaces the name toElement wrote; fromElement passes this name to
                // LookNFeelFactory.createLookNFeel when the look fills no item.
                resp.addContent(toElement(lnf, exceptions, state).setAttribute("name", LookNFeelFactory.getType(lnf)));
            }
            return resp;
        } catch (SiteXmlSchemaException ex) {
            throw ex;
        }
    }

    @Override
    public List fromElementList(final Element element, final Object parent, final ProjectState state) {
        return null;
    }

    /**
     * Reads either a whole template or a single look, decided by the element name.
     */
    @Override
    public ElementLookAndFeel fromElement(final Element element, final Object parent, final ProjectState state) {
        ElementLookAndFeel resp;
        String styleName;
        List<Element> elems;
        CssStyle style;

        // Only "style" children of the template are read, in document order. The first look of a
        // class takes the first LnFTemplate.Defaults entry of that class whose item is still free;
        // a second look of the same class takes the next free entry, and so on.
        if (element.getName().equals("LnFTemplate")) {
            final LnFTemplate template;
            List items;
            template = new LnFTemplate();
            elems = element.getChildren("style");
            items = new ArrayList<LnFComponentType>();
            for (final Iterator<Element> i = elems.iterator(); i.hasNext(); ) {
                final Element styleElement = i.next();
                final ElementLookAndFeel lnf = fromElement(styleElement, template, state);
                // placed records the item count before matching, so an unchanged count afterwards
                // means this look filled no template item.
                final int placed = items.size();
                final Class lnfClass = lnf.getClass();
                for (final LnFTemplate.Defaults item: LnFTemplate.Defaults.values()) {
                    if (item.getLnFClass() == lnfClass) {
                        if (!items.contains(item.getItemClass())) {
                            template.put(item.getItemClass(), lnf);
                            items.add(item.getItemClass());
                            // In this case SELECT gets a fresh DefaultFormLookAndFeel with
                            // matching styles copied from the input text look, and items grows by
                            // two, for INPUTTEXT and SELECT.
                            if ((state.getSettings().compareTo(new ProjectVersion(9, 9, 0)) < 0) && item.getItemClass()
                                    .equals(LnFComponentType.INPUTTEXT)) {
                                // Fill select lnf with the input text style for older projects
                                template.put(LnFComponentType.SELECT, mergeStyles(new DefaultFormLookAndFeel(), lnf));
                                items.add(LnFComponentType.SELECT);
                            }
                            break;
                        } else if ((state.getSettings().compareTo(new ProjectVersion(9, 9, 0)) < 0) && (lnf instanceof DefaultTextLookAndFeel) && !items
                                .contains(LnFComponentType.SELECTIONLIST)) {
                            // Before 9.9.0, a text look whose matching item is already taken seeds
                            // both the selection list and the selection group instead, and only
                            // once. Each gets a fresh look with matching styles copied in, and the
                            // look then counts as placed.
                            template.put(LnFComponentType.SELECTIONLIST, mergeStyles(new AlternateLookAndFeel(), lnf));
                            template.put(LnFComponentType.SELECTIONGROUP, mergeStyles(new DefaultLookAndFeel(), lnf));
                            items.add(LnFComponentType.SELECTIONLIST);
                            items.add(LnFComponentType.SELECTIONGROUP);
                            break;
                        }
                    }
                }
                // a classic look (written after the items, so no item kind takes it): the template's default of its look class
                final LookNFeel classic = items.size() == placed ? LookNFeelFactory.createLookNFeel(styleElement.getAttributeValue("name")) : null;
                // A classic look takes only the non-null styles of the read look. When the factory
                // yields null for the element's name, the read look is dropped.
                if (classic != null) {
                    lnf.getStyles().stream().filter(Objects::nonNull).forEach(classic::setStyle);
                    template.setDefaultByLookNFeelClass(classic);
                }
            }
            resp = template;
        } else {
            // Styles not present among the children keep whatever the created look already holds.
            styleName = element.getAttributeValue("name");

            // Detect form style attributes for checkboxes
            if ((parent instanceof CheckBox2) && styleName.equals("LnFAttributeForm")) {
                styleName = "LnFCheckBox";
            }
            // a classic rich text's range (a text table cell's) takes the older look of that name, as it was written
            resp = parent instanceof com.synezo.evc.model.actions.TextRange && ((com.synezo.evc.model.actions.TextRange) parent).getOwner() instanceof com.synezo.evc.model.actions.RichText
                    ? com.synezo.evc.model.lookAndFeel.LookNFeelFactory.createLookNFeel(styleName) : StyleMapper.createStyleByName(styleName);
            // Select boxes get 5 on every padding side before the children are read, so a padding
            // style in the XML still replaces this.
            if ((parent instanceof SingleSelect) && (resp.getPaddingStyle() != null)) {
                resp.getPaddingStyle().setTop(5);
                resp.getPaddingStyle().setLeft(5);
                resp.getPaddingStyle().setBottom(5);
                resp.getPaddingStyle().setRight(5);
            }
            DimensionStyle dimStyle = null;
            double height = 0;
            double width = 0;
            elems = element.getChildren();
            for (final Iterator<Element> i = elems.iterator(); i.hasNext(); ) {
                final Element styleElement = i.next();
                // Projects before 9.5.0 read every child through the legacy translator; later ones
                // use CssStyleTranslator, with both the look and its parent as context.
                if (state.getSettings().compareTo(new ProjectVersion(9, 5, 0)) < 0) {
                    style = LegacyCssStyleTranslator.getInstance().createPijamaStyle(styleElement, resp, state);
                } else {
                    style = CssStyleTranslator.getInstance().fromElementWithContext(styleElement, resp, parent, state);
                }

                // Each result is stored by its type through the first matching instanceof. A
                // result of none of these types, or null, is ignored, and a later child of the
                // same type replaces an earlier one.
                if (style instanceof BackgroundStyle) {
                    resp.setBackgroundStyle((BackgroundStyle) style);
                } else if (style instanceof SVGBackgroundStyle) {
                    resp.setSvgBackgroundStyle((SVGBackgroundStyle) style);
                } else if (style instanceof BorderStyle) {
                    resp.setBorderStyle((BorderStyle) style);
                } else if (style instanceof FontStyle) {
                    resp.setFontStyle((FontStyle) style);
                } else if (style instanceof TextStyle) {
                    resp.setTextStyle((TextStyle) style);
                } else if (style instanceof TransparencyStyle) {
                    resp.setTransparencyStyle((TransparencyStyle) style);
                } else if (style instanceof TableStyle) {
                    resp.setTableStyle((TableStyle) style);
                } else if (style instanceof PijamaStyle) {
                    resp.setPijamaStyle((PijamaStyle) style);
                } else if (style instanceof PositioningStyle) {
                    resp.setPositioningStyle((PositioningStyle) style);
                } else if (style instanceof DimensionStyle) {
                    // The raw width and height come from the attribute when present, otherwise
                    // from the child text. The dimension style is held back until all children are
                    // read, because the correction below needs the border and margin, which may
                    // come after it.
                    height = (styleElement.getAttributeValue("height") != null) ? Double.valueOf(styleElement.getAttributeValue("height")) : Double
                            .valueOf(styleElement.getChildText("height"));
                    width = (styleElement.getAttributeValue("width") != null) ? Double.valueOf(styleElement.getAttributeValue("width")) : Double
                            .valueOf(styleElement.getChildText("width"));
                    dimStyle = (DimensionStyle) style;
                } else if (style instanceof LayoutStyle) {
                    resp.setLayoutStyle((LayoutStyle) style);
                } else if (style instanceof PaddingStyle) {
                    resp.setPaddingStyle((PaddingStyle) style);
                } else if (style instanceof RotationStyle) {
                    resp.setRotationStyle((RotationStyle) style);
                } else if (style instanceof SpacingStyle) {
                    resp.setSpacingStyle((SpacingStyle) style);
                } else if (style instanceof MarginStyle) {
                    resp.setMarginStyle((MarginStyle) style);
                } else if (style instanceof StrokeStyle) {
                    resp.setStrokeStyle((StrokeStyle) style);
                } else if (style instanceof BlendingStyle) {
                    resp.setBlendingStyle((BlendingStyle) style);
                } else if (style instanceof EffectStyle) {
                    resp.setEffectStyle((EffectStyle) style);
                }
            }
            if (dimStyle != null) {
                BorderStyle borderStyle;
                MarginStyle margin;
                borderStyle = resp.getBorderStyle();
                margin = resp.getMarginStyle();
                // Older projects stored dimensions including margins and borders
                if ((borderStyle != null) && (state.getSettings().compareTo(EVCProjectModel.BOX_MODEL_VERSION) < 0)) {
                    double marginWidth = (margin == null) ? 0 : margin.getRight() + margin.getLeft();
                    double marginHeight = (margin == null) ? 0 : margin.getTop() + margin.getBottom();
                    double borderWidth = (borderStyle.isLeftDisabled() ? 0 : borderStyle.getLeftWidth()) + (borderStyle.isRightDisabled() ? 0 : borderStyle
                            .getRightWidth());
                    double borderHeight = (borderStyle.isTopDisabled() ? 0 : borderStyle.getTopWidth()) + (borderStyle.isBottomDisabled() ? 0 : borderStyle
                            .getBottomWidth());
                    if ((dimStyle.getWidthType() != null) && !dimStyle.getWidthType().equals(DimensionStyle.DimensionType.PIXELS)) {
                        dimStyle.setWidth(width * dimStyle.getWidth() / (width - borderWidth));
                    } else {
                        dimStyle.setWidth(dimStyle.getWidth() - marginWidth - borderWidth);
                    }
                    if ((dimStyle.getHeightType() != null) && !dimStyle.getHeightType().equals(DimensionStyle.DimensionType.PIXELS)) {
                        dimStyle.setHeight(height * dimStyle.getHeight() / (height - borderHeight));
                    } else {
                        dimStyle.setHeight(dimStyle.getHeight() - marginHeight - borderHeight);
                    }
                }
                // The dimension style is set even when no correction applies, for example at or
                // after BOX_MODEL_VERSION or on looks without a border.
                resp.setDimensionStyle(dimStyle);
            }
            // This check runs on the final look, whose border and dimension may come from the
            // created look rather than the XML. Width and height stay 0 when no dimension element
            // was read.
            if ((resp.getBorderStyle() != null) && (resp.getDimensionStyle() != null) && (state.getSettings().compareTo(EVCProjectModel.BOX_MODEL_VERSION) < 0)) {
                BorderWidthAdjuster.adjustBoxSpacing(parent, resp, width, height);
            }
        }
        return resp;
    }

    /**
     * Copies into each style of src the values of the first style in dst with the same class, then
     * returns src. Styles in src with no match in dst keep their own values.
     */
    private ElementLookAndFeel mergeStyles(final TextLookAndFeel src, final ElementLookAndFeel dst) {
        final List<CssStyle> srcStyles = src.getStyles();
        for (final CssStyle srcStyle: srcStyles) {
            for (final CssStyle dstStyle: dst.getStyles()) {
                if (srcStyle.getClass().equals(dstStyle.getClass())) {
                    srcStyle.copyFrom(dstStyle);
                    break;
                }
            }
        }

        return src;
    }
}
