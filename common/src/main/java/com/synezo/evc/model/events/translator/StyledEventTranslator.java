/*
 * Converts a style change case, with its target elements, CSS styles, style properties and
 * optional effect, to and from XML. Writing emits an items list through ItemsTranslator, then a
 * style element with one child per CSS style from the shared CssStyleTranslator and, if set, an
 * effect element. Reading resolves the targets, parses each style child and collects the
 * properties the CSS translator reports after it. It applies fix-ups chosen by project version:
 * zeroed or recomputed border widths, BOX_SHADOW renamed to EFFECTS, and SVG backgrounds of path
 * targets split into background and border styles. Because the CSS translators are singletons
 * holding style properties, their calls must stay in this order.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.InputControl;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.events.ChangeStyleCase;
import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.evc.model.events.effects.translators.EffectTranslator;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.oldTranslators.BorderWidthAdjuster;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.CssStyleTranslator;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 * Translates the {@link ChangeStyleCase} type.
 *
 */
public class StyledEventTranslator implements ComponentRefTranslator<ChangeStyleCase>, ItemsTranslator {

    /**
     * singleton instance of this translator.
     */
    protected static StyledEventTranslator instance = null;

    /**
     * @return the singleton instance of this translator.
     */
    public static StyledEventTranslator getInstance() {
        if (instance == null) {
            instance = new StyledEventTranslator();
        }

        return instance;
    }

    /**
     * {@inheritDoc}
     *
     * @param modelObj
     *            the 'StyledEvent' model element.
     */
    @Override
    public Element toElement(ChangeStyleCase modelObj, List<Exception> exceptions, ProjectState projectState)
        throws SiteXmlSchemaException {
    	
    	Element result = null;
        Element style = new Element("style");
        
    	result = new Element(modelObj.getActionType().toString());
        // Children are written in the order items, style, effect.
        result.addContent(serializeItems(modelObj, exceptions, projectState));
        // The case's property list is set on the shared CSS translator before any style is
        // written, so every toElement call in the loop below sees it.
        CssStyleTranslator.getInstance().setStyleProperties(modelObj.getProperties());
        for (CssStyle aStyle : modelObj.getCssStyles()) {
            Element element = null;
            
            try {
                // A style that fails is recorded in exceptions and left out; the remaining styles
                // are still written.
                element = CssStyleTranslator.getInstance().toElement(aStyle, exceptions, projectState);
            }catch (Exception e) {
                exceptions.add(e);
            }
            if (element != null) {
                style.addContent(element);
            }
        }
        result.addContent(style);

        // The effect child is written only when the case has an effect.
        if (modelObj.getEffect() != null) {
            Element effectElement = new EffectTranslator().toElement(modelObj.getEffect(), exceptions, projectState);
            result.addContent(effectElement);
        }

        return result;
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public ChangeStyleCase fromElement(
        Element xmlDoc,
        Object parameter,
        ProjectState projectState) throws SiteXmlSchemaException {
    	
    	ChangeStyleCase retEvent = null;
        
    	List<ModelElement> elements = new ArrayList<>();
    	// From version 7.8.0 on, targets are stored as an items list of item children. Older
    	// projects hold a single item attribute, so a 7.7 project yields at most one target.
    	if (projectState.getSettings().compareTo(new ProjectVersion(7, 8, 0)) >= 0) {
    		Element itemsElem = xmlDoc.getChild("items");
    		for (Iterator<?> i = itemsElem.getChildren("item").iterator(); i.hasNext();) {
    			Element item = (Element) i.next();
    			String identifier = item.getText();
          
    			// Identifiers that resolve to no element are dropped.
    			ModelElement element = projectState.getElementById(identifier);
    			if (element != null) {
    				elements.add(element);
    			}
    		}
    	} else {
    		String identifier = xmlDoc.getAttributeValue("item");
    		ModelElement element = projectState.getElementById(identifier);
    		if (element != null) {
    			elements.add(element);
    		}
    	}
    	// With no resolved target the case cannot be built, so null is returned and the caller
    	// must handle it.
    	if (elements.size() <= 0) {
    		return null;
    	}

    	Element result = xmlDoc.getChild("style");

    	BorderStyle border = null;

    	boolean needBorderHandler = false;

    	List<StyleProperty> stylePoroperties = new ArrayList<>();
    	List<CssStyle> cssStyles = new ArrayList<>();

    	for (Object o : result.getChildren()) {
    		Element element = (Element) o;
         
    		CssStyle style;
    		// Projects before 9.5.0 are parsed with the old CSS translator and later ones with the
    		// current one; the same split picks where properties are read below.
    		if (projectState.getSettings().compareTo(new ProjectVersion(9, 5, 0)) < 0) {
    			style = com.synezo.evc.model.oldTranslators.CssStyleTranslator.getInstance().fromElement(element, null, projectState);
    		} else {
    			style = CssStyleTranslator.getInstance().fromElement(element, null, projectState);
    		}
    		if (style instanceof BorderStyle) {
    			border = (BorderStyle) style;

    			clearBorderForLegacy(elements, border, projectState);

    			// Before BORDER_WIDTH_VERSION, the width is recomputed from the first target's
    			// anchor size, which requires that target to be a CanvasComponentModel; other
    			// targets are not considered.
    			if (projectState.getSettings().compareTo(EVCProjectModel.BORDER_WIDTH_VERSION) < 0) {
    				needBorderHandler = BorderWidthAdjuster.isRegistered((CanvasComponentModel) elements.get(0));

    				Size size = ((CanvasComponentModel) elements.get(0)).getAnchor();

    				double newBorderWidth = BorderWidthAdjuster.computeWidth(size.width, size.height, border.getWidth());

    				// Only a positive result is applied, truncated to a whole number on each side.
    				// For example, 2.7 gives 2 on all four sides, while 0 or less leaves the
    				// parsed widths as they are.
    				if (newBorderWidth > 0) {
    					border.setTopWidth((double) (int) newBorderWidth);
    					border.setRightWidth((int) newBorderWidth);
    					border.setBottomWidth((double) (int) newBorderWidth);
    					border.setLeftWidth((int) newBorderWidth);
    				}
    			}
         	}
         	// A child that parses to null adds no style, but its reported properties are still
         	// collected below.
         	if (style != null) {
                cssStyles.add(style);
            }
         	// Properties are read from the same translator right after this child was parsed and
         	// appended to the running list.
         	if (projectState.getSettings().compareTo(new ProjectVersion(9, 5, 0)) < 0) {
                stylePoroperties.addAll(com.synezo.evc.model.oldTranslators.CssStyleTranslator.getInstance().getStyleProperties());
         	} else {
                stylePoroperties.addAll(CssStyleTranslator.getInstance().getStyleProperties());
            }
        	// For projects before 9.6.0, the first BOX_SHADOW in the running list is replaced by
        	// EFFECTS. This runs after each child, so a later BOX_SHADOW is replaced on a later
        	// pass.
        	if (projectState.getSettings().compareTo(new ProjectVersion(9, 6, 0)) < 0) {
            	int index = stylePoroperties.indexOf(StyleProperty.BOX_SHADOW);
            	if (index >= 0) {
              		stylePoroperties.set(index, StyleProperty.EFFECTS);
                }
         	}
    	}

    	// This runs once all styles and properties are collected, since it may replace one style
    	// and append two properties.
    	convertSvgBackground(elements, stylePoroperties, cssStyles);

    	retEvent = new ChangeStyleCase(elements, cssStyles, stylePoroperties);

    	// The effect is read from the event element itself, not from the style child; null leaves
    	// the case without one.
    	EffectModel effect = new EffectTranslator().fromElement(xmlDoc, parameter, projectState);

    	if (effect != null) {
    		retEvent.setEffect(effect);
    	}

    	// The handler is attached only after the case exists, and only when the legacy width fix
    	// ran and the first target is registered with BorderWidthAdjuster.
    	if (needBorderHandler) {
       		BorderWidthAdjuster.addHandler((CanvasComponentModel) elements.get(0), retEvent);
        }
    	
        return retEvent;
    }

    /**
     * Applies only when every target is a PathModel. The first SVGBackgroundStyle is then replaced
     * by a BackgroundStyle and a BorderStyle, both given its color, and BACKGROUND_COLOR and
     * BORDER_COLOR are added to the properties.
     */
    private void convertSvgBackground(
        List<ModelElement> elements,
        List<StyleProperty> stylePoroperties,
        List<CssStyle> cssStyles) {
        if (elements.stream().allMatch(e -> e instanceof PathModel)) {
            SVGBackgroundStyle svgBackgroundStyle = null;
            for (CssStyle style : cssStyles) {
                if (style instanceof SVGBackgroundStyle) {
                    svgBackgroundStyle = (SVGBackgroundStyle) style;
                    break;
                }
            }

            if (svgBackgroundStyle != null) {
                BackgroundStyle background = new BackgroundStyle();
                background.setColor(svgBackgroundStyle.getColor());
                stylePoroperties.add(StyleProperty.BACKGROUND_COLOR);

                // When the SVG style has a color, its fill channels, alpha and brightness
                // overwrite the background color.
                if (svgBackgroundStyle.hasColor()) {
                    background.getColor().setRed(svgBackgroundStyle.getFill().getRed());
                    background.getColor().setGreen(svgBackgroundStyle.getFill().getGreen());
                    background.getColor().setBlue(svgBackgroundStyle.getFill().getBlue());
                    background.getColor().setAlpha(svgBackgroundStyle.getFill().getAlpha());
                    background.getColor().setBrightness(svgBackgroundStyle.getFill().getBrightness());
                }

                BorderStyle border = new BorderStyle(null);
                border.setColor(svgBackgroundStyle.getColor());
                stylePoroperties.add(StyleProperty.BORDER_COLOR);

                // The same fill values are copied into every color property of the new border.
                if (svgBackgroundStyle.hasColor()) {
                    for (Property<EVCColor> colorProperty : border.getProperties()) {
                        EVCColor borderProperty = colorProperty.getValue();
                        borderProperty.setRed(svgBackgroundStyle.getFill().getRed());
                        borderProperty.setGreen(svgBackgroundStyle.getFill().getGreen());
                        borderProperty.setBlue(svgBackgroundStyle.getFill().getBlue());
                        borderProperty.setAlpha(svgBackgroundStyle.getFill().getAlpha());
                        borderProperty.setBrightness(svgBackgroundStyle.getFill().getBrightness());
                    }
                }

                // The new styles are appended, so they end up after all other parsed styles.
                cssStyles.remove(svgBackgroundStyle);
                cssStyles.add(background);
                cssStyles.add(border);
            }
        }
    }

    /**
     * Projects before 5.6.0 whose first target is an AbstractInput or InputControl get all four
     * border widths set to zero; in every other case the border is left unchanged.
     */
    private void clearBorderForLegacy(List<ModelElement> elements, BorderStyle border, ProjectState projectState) {
        if (projectState.getSettings().compareTo(new ProjectVersion(5, 6, 0)) < 0
                && ((elements.get(0) instanceof AbstractInput)
                        || (elements.get(0) instanceof InputControl))) {
            border.setTopWidth(0.0);
            border.setRightWidth(0.0);
            border.setLeftWidth(0.0);
            border.setBottomWidth(0.0);
        }
    }

	@Override
	public List<ChangeStyleCase> fromElementList(Element xmlDoc, Object parameter, ProjectState projectState) {
		return null;
	}
}
