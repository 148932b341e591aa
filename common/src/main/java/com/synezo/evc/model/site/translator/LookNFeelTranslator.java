/*
 * Converts look-and-feel settings between objects and JDOM elements. A plain LookNFeel becomes a
 * "style" element named by its factory type, with one child per CSS style from CssStyleTranslator
 * and, when utils asks for generated images, an "image-Generated" child. loadObject rebuilds it by
 * creating the look through LookNFeelFactory and setting each child style according to its class.
 * Templates take a separate path through LookAndFeelStyleTranslator in both directions, using the
 * state CssStyleTranslator.stateOf derives from utils.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.businessObjects.style.DropDown;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.LookNFeelFactory;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.TableStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class LookNFeelTranslator implements IElementTranslator<LookNFeel> {
	
	/**
	 * Shared instance, created by the first getInstance call and reused afterwards.
	 */
	protected static LookNFeelTranslator et = null;
	
	/** Singleton */
	public static LookNFeelTranslator getInstance() {
		if (et == null) {
			et = new LookNFeelTranslator();
		}
		return et;
	}

	@Override
	public Element getElementObject(LookNFeel element, TranslatorsUtilities utils)
			throws MalformedSiteXml {
		//a template is no LookNFeel: getElementObject(LnFTemplate, …) writes it
		Element lnfElem = null;
		//normal look and feel
			lnfElem = new Element("style");
			lnfElem.setAttribute("name", LookNFeelFactory.getType(element));
			CssStyleTranslator cssTranslator = CssStyleTranslator.getInstance(); 
			for (CssStyle currentStyle : element.getStyles()) {
				lnfElem.addContent(cssTranslator.getElementObject(currentStyle, utils));
			}
			// The image is written, and recorded through addUsedFile, only when it exists and
			// utils includes generated images; otherwise it is left out of the output.
			if (element.getGenerateImage() != null && utils.getIncludeGeneratedImages()){
				Element imageGeneratedElem = new Element("image-Generated");
				imageGeneratedElem.setText(
						element.getGenerateImage()
								.getSystemFileName());
				lnfElem.addContent(imageGeneratedElem);
				utils.addUsedFile(element.getGenerateImage());
			}
		return lnfElem;
	}
	
	
	/**
	 * Save LnFTemplate: the template (its looks by item type) is written by
	 * LookAndFeelStyleTranslator, one nested "style" element a look, as the classic form did.
	 */
	public Element getElementObject(LnFTemplate element, TranslatorsUtilities utils) throws MalformedSiteXml {
		// Schema errors from the style translator are rethrown as MalformedSiteXml carrying only
		// the message.
		try {
			return LookAndFeelStyleTranslator.getInstance().toElement(element, new ArrayList<Exception>(),
					CssStyleTranslator.stateOf(utils));
		} catch (SiteXmlSchemaException e) {
			throw new MalformedSiteXml(e.getMessage());
		}
	}
	
	/** A template read back from its "LnFTemplate" element, each look set for its item type. */
	public LnFTemplate loadTemplate(Element me, TranslatorsUtilities utils) {
		// The result is cast to LnFTemplate, so me must be an element that fromElement turns into
		// a template; no parent object is passed.
		return (LnFTemplate) LookAndFeelStyleTranslator.getInstance().fromElement(me, null,
				CssStyleTranslator.stateOf(utils));
	}
	
	
	@Override
	public LookNFeel loadObject(Element me, Object parentObject, TranslatorsUtilities utils) {
		// A template ("LnFTemplate") is read by loadTemplate.
		String type = me.getAttributeValue("name");
		LookNFeel lnf = LookNFeelFactory.createLookNFeel(type);
		// For a form attribute shown as a DropDown, the factory's padding gets a left value of 5.
		// A padding child read later replaces the whole PaddingStyle, so the 5 stays only when the
		// element has no such child.
		if (parentObject instanceof AttributeForm) {
			if (((AttributeForm)parentObject).getAttributeStyle() instanceof DropDown) {
				if (lnf.getPaddingStyle() != null) {
					lnf.getPaddingStyle().setLeft(5);
				}
			}
		}
		DimensionStyle dimStyle = null;
		List<Element> styleChildren = me.getChildren();
		// Children are read in document order, so a later child of the same style class overwrites
		// an earlier one.
		for (Element p : styleChildren) {
			CssStyle style;
			String name = p.getName();
			if (name.equals("image-Generated")) {
				lnf.setGenerateImage(EVCImageTranslator.getInstance().loadObject(p, null, utils));
			} else {
				style = CssStyleTranslator.getInstance().loadObject(p, lnf, utils);
				// The first matching instanceof wins, so a style whose class extends one listed
				// earlier lands in that earlier slot. A style matching none of these classes is
				// dropped.
				if (style instanceof BackgroundStyle) {
					lnf.setBackgroundStyle((BackgroundStyle)style);
				} else if (style instanceof BorderStyle) {
					lnf.setBorderStyle((BorderStyle)style);
				} else if (style instanceof FontStyle) {
					lnf.setFontStyle((FontStyle)style);
				} else if (style instanceof TextStyle) {
					lnf.setTextStyle((TextStyle)style);
				} else if (style instanceof TransparencyStyle) {
					lnf.setTransparencyStyle((TransparencyStyle)style);
				} else if (style instanceof TableStyle) {
					lnf.setTableStyle((TableStyle)style);
				} else if (style instanceof PijamaStyle) {
					lnf.setPijamaStyle((PijamaStyle)style);					
				} else if (style instanceof PositioningStyle) {
					lnf.setPositioningStyle((PositioningStyle)style);
				} else if (style instanceof DimensionStyle) {
					dimStyle = (DimensionStyle)style;
				} else if (style instanceof LayoutStyle) {
					lnf.setLayoutStyle((LayoutStyle)style);
				} else if (style instanceof PaddingStyle) {
					lnf.setPaddingStyle((PaddingStyle)style);
				}
			}
		}
		// The dimension style is held back and set after every other style, whatever its place
		// among the children.
		if (dimStyle != null) {
			lnf.setDimensionStyle(dimStyle);
		}
		return lnf;
	}

	/**
	 * This always returns null, because looks are read one at a time through loadObject.
	 */
	@Override
	public List loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
		return null;
	}

}
