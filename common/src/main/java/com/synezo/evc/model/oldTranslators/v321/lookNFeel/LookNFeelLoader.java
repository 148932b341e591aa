/*
 * Builds a LookNFeel from a 3.2.1 style element. A template element becomes an LnFTemplate, filled
 * by loading each nested style element recursively and registering it as the default for its
 * class. Any other name goes to LookNFeelFactory, and the style-class children are then turned
 * into CssStyle objects through CssStyleLoader and set on the result. Both paths also pick up an
 * optional generated image from the image-Generated attribute.
 */
package com.synezo.evc.model.oldTranslators.v321.lookNFeel;

import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.ImageMap;
import com.synezo.evc.model.businessObjects.style.DropDown;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.LookNFeelFactory;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.TableStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.oldTranslators.v321.components.EVCImageLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.xml.XMLUtils;

import java.util.List;

import org.jdom2.Element;

public class LookNFeelLoader {

    public static LookNFeel loadObject(Element me, Object parentObject, TranslatorsUtilities utils) {
        String type = me.getAttributeValue("name");
        LookNFeel lnf = null;
        String name;
        List<Element> css = me.getChildren("style-class");
        List<Element> styles;
        if (type.equals("LnFTemplate")) {

            LnFTemplate template = new LnFTemplate();
            styles = me.getChildren("style");
            for (Element e : styles) {
                if (e.getAttributeValue("name").equals("LnFCell")) {
                    // The name is rewritten on the XML element itself before recursion, so the
                    // factory sees LnFTableCell and the element keeps the new name afterwards.
                    e.setAttribute("name", "LnFTableCell");
                }

                // Each nested style is loaded by this same method with the template as parent
                // object, then stored as the template's default for that style's class.
                LookNFeel tmp = LookNFeelLoader.loadObject(e, template,utils);
                template.setDefaultByLookNFeelClass(tmp);
            }
            // The counter is reset only once, after every nested style has been registered.
            template.resetCounter();
            lnf = template;

            if (lnf != null) {
                // A template takes only its dimension and positioning from its own style-class
                // children; other style kinds on it are ignored.
                for (Element p : css) {
                    name = p.getAttributeValue("name");
                    if (name.equals("DimensionStyle")) {
                        lnf.setDimensionStyle((DimensionStyle) CssStyleLoader.loadObject(p, lnf, utils));
                    } else if (name.equals("PositioningStyle")) {
                        lnf.setPositioningStyle((PositioningStyle) CssStyleLoader.loadObject(p, lnf, utils));
                    }
                }

                if (me.getAttributeValue("image-Generated") != null) {
                    lnf.setGenerateImage(EVCImageLoader.loadObject(me.getAttributeValue("image-Generated"), null,utils));
                }
            }
        } else {
            // The LnFImage inside ImageMaps needs to be translated differently
            if (type.equals("LnFImage") && parentObject instanceof ImageMap) {

                type = "LnFImageMap";

            }

            // The factory receives the possibly rewritten type, so the ImageMap case changes which
            // class is built.
            lnf = LookNFeelFactory.createLookNFeel(type);

            // The padding is set before the style-class loops, and neither loop sets padding, so
            // this left value survives.
            if (parentObject instanceof AttributeForm && ((AttributeForm) parentObject).getAttributeStyle() instanceof DropDown) {
                if (lnf.getPaddingStyle() != null) {
                	/* Dropdown style has a left padding of 5 */
                    lnf.getPaddingStyle().setLeft(5);
                }
            }
            
            // Style classes named in neither loop are skipped. Within a loop, a repeated name
            // keeps the last style read.
            for (Element p : css) {
                name = p.getAttributeValue("name");
                if (name.equals("BackgroundStyle")) {
                    lnf.setBackgroundStyle((BackgroundStyle) CssStyleLoader.loadObject(p, lnf, utils));
                } else if (name.equals("BorderStyle")) {
                    lnf.setBorderStyle((BorderStyle) CssStyleLoader.loadObject(p, lnf, utils));
                } else if (name.equals("FontStyle")) {
                    lnf.setFontStyle((FontStyle) CssStyleLoader.loadObject(p, lnf, utils));
                } else if (name.equals("TextStyle")) {
                    lnf.setTextStyle((TextStyle) CssStyleLoader.loadObject(p, lnf, utils));
                } else if (name.equals("TransparencyStyle")) {
                    lnf.setTransparencyStyle((TransparencyStyle) CssStyleLoader.loadObject(p, lnf, utils));
                } else if (name.equals("TableStyle")) {
                    lnf.setTableStyle((TableStyle) CssStyleLoader.loadObject(p, lnf, utils));
                }
                else if (name.equals("PijamaStyle"))
                {
                        lnf.setPijamaStyle((PijamaStyle) CssStyleLoader.loadObject(p, lnf, utils));
                }
            }
            // Dimension and positioning are read in a second pass, so they are set after every
            // other style regardless of their order in the file.
            for (Element p : css) {
                name = p.getAttributeValue("name");
                if (name.equals("DimensionStyle")) {
                    lnf.setDimensionStyle((DimensionStyle) CssStyleLoader.loadObject(p, lnf, utils));
                } else if (name.equals("PositioningStyle")) {
                    lnf.setPositioningStyle((PositioningStyle) CssStyleLoader.loadObject(p, lnf, utils));
                }
            }

            if (me.getAttributeValue("image-Generated") != null) {
                // Here the attribute text is passed through XMLUtils.unescapeXml before
                // EVCImageLoader reads it.
                lnf.setGenerateImage(EVCImageLoader.loadObject(XMLUtils.unescapeXml(me.getAttributeValue("image-Generated")), null,utils));
            }
        }
        return lnf;
    }
}
