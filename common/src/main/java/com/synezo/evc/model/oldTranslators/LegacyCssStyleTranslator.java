package com.synezo.evc.model.oldTranslators;

import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.projects.ProjectState;

import org.jdom2.Element;

/**
 * Reads the style elements of projects written before 9.5.0 for the look and feel translator.
 * The older layout is read by this package's {@link CssStyleTranslator}.
 */
public class LegacyCssStyleTranslator {

	private static final LegacyCssStyleTranslator instance = new LegacyCssStyleTranslator();

	public static LegacyCssStyleTranslator getInstance() {
		return instance;
	}

	/**
	 * Reads one style element of the older layout (background, border, pijama, …) into a style of
	 * the given look and feel.
	 * @param styleElement (Element) The style element
	 * @param lookAndFeel (ElementLookAndFeel) The look and feel the style belongs to
	 * @param state (ProjectState) The project being read
	 * @return (CssStyle) The style, or null for an element of no known style
	 */
	public CssStyle createPijamaStyle(Element styleElement, ElementLookAndFeel lookAndFeel, ProjectState state) {
		return CssStyleTranslator.getInstance().fromElement(styleElement, lookAndFeel, state);
	}
}
