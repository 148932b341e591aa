/*
 * Lets StyleMatcher read the font, text, background, pijama, border, SVG background and effect
 * styles from either a model element or a style-change event. For an element, each getter reads
 * the element's current style on every call. For an event, the styles are sorted into fields once
 * in the constructor, so later changes to the event's style list are not seen. isEventBased tells
 * the matcher which case applies.
 */
package com.synezo.evc.operations.findreplace;

import com.synezo.evc.model.events.ChangeStyleCase;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.siteXmlDef.model.ModelElement;

public class StyleContainer {

	/**
	 * Every getter depends on this being either a ModelElement or a ChangeStyleCase. Any other type
	 * breaks getRoot.
	 */
	private Object source; // Either a ChangeStyleCase or a ModelElement
	private FontStyle fontStyle;
	private TextStyle textStyle;
	private BackgroundStyle backgroundStyle;
	private PijamaStyle pijamaStyle;
	private BorderStyle borderStyle;
	private SVGBackgroundStyle svgBackgroundStyle;
	private EffectStyle effectStyle;

	/**
	 * The getters cast this element to AbstractStyledComponent, so it must be one.
	 */
	public StyleContainer(ModelElement element) {
		this.source = element;
	}

	public StyleContainer(ChangeStyleCase event) {
		this.source = event;
		// Each style goes to the field of its type. With several styles of one type, the last one
		// wins. Types the event lacks stay null, and every matcher treats a null style as no
		// match.
		for (CssStyle style : ((ChangeStyleCase) source).getStyles()) {
			if (style instanceof FontStyle) {
				fontStyle = (FontStyle) style;
			} else if (style instanceof TextStyle) {
				textStyle = (TextStyle) style;
			} else if (style instanceof BackgroundStyle) {
				backgroundStyle = (BackgroundStyle) style;
			} else if (style instanceof PijamaStyle) {
				pijamaStyle = (PijamaStyle) style;
			} else if (style instanceof BorderStyle) {
				borderStyle = (BorderStyle) style;
			} else if (style instanceof SVGBackgroundStyle) {
				svgBackgroundStyle = (SVGBackgroundStyle) style;
			} else if (style instanceof EffectStyle) {
				effectStyle = (EffectStyle) style;
			}
		}
	}

	public FontStyle getFontStyle() {
		if (source instanceof ModelElement) {
			return ((com.synezo.siteXmlDef.model.AbstractStyledComponent) source).getStyle().getFontStyle();
		}
		return fontStyle;
	}

	public TextStyle getTextStyle() {
		if (source instanceof ModelElement) {
			return ((com.synezo.siteXmlDef.model.AbstractStyledComponent) source).getStyle().getTextStyle();
		}
		return textStyle;
	}

	public BackgroundStyle getBackgroundStyle() {
		if (source instanceof ModelElement) {
			return ((com.synezo.siteXmlDef.model.AbstractStyledComponent) source).getStyle().getBackgroundStyle();
		}
		return backgroundStyle;
	}

	public PijamaStyle getPijamaStyle() {
		if (source instanceof ModelElement) {
			return ((com.synezo.siteXmlDef.model.AbstractStyledComponent) source).getStyle().getPijamaStyle();
		}
		return pijamaStyle;
	}

	public BorderStyle getBorderStyle() {
		if (source instanceof ModelElement) {
			return ((com.synezo.siteXmlDef.model.AbstractStyledComponent) source).getStyle().getBorderStyle();
		}
		return borderStyle;
	}

	public SVGBackgroundStyle getSvgBackgroundStyle() {
		if (source instanceof ModelElement) {
			return ((com.synezo.siteXmlDef.model.AbstractStyledComponent) source).getStyle().getSvgBackgroundStyle();
		}
		return svgBackgroundStyle;
	}

	public EffectStyle getEffectStyle() {
		if (source instanceof ModelElement) {
			return ((com.synezo.siteXmlDef.model.AbstractStyledComponent) source).getStyle().getEffectStyle();
		}
		return effectStyle;
	}

	/**
	 * For an event, the element is the model of the ChangeStyleCase's event.
	 */
	public ModelElement getRoot() {
		if (source instanceof ModelElement) {
			return (ModelElement) source;
		}

		return (ModelElement) ((ChangeStyleCase) source).getEvent().getModel();
	}

	public Object getSource() {
		return source;
	}

	public boolean isEventBased() {
		return (source instanceof ChangeStyleCase);
	}
}
