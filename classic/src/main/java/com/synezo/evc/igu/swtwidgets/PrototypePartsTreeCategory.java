/*
 * Lists six tree categories, each carrying a display label looked up in the message bundle when
 * the enum class initializes.
 */
package com.synezo.evc.igu.swtwidgets;

import com.synezo.evc.Messages2;

import org.eclipse.swt.graphics.Image;

/**
 * 
 *  All categories that compose the PrototypePartsTree.
 *
 */
public enum PrototypePartsTreeCategory {

	/**
	 * Message keys 0 to 5 follow the declaration order of the constants.
	 */
	SCREENS(Messages2.getMessage("PrototypePartsTreeSelector.0")),//$NON-NLS-1$
	TEMPLATES(Messages2.getMessage("PrototypePartsTreeSelector.1")),//$NON-NLS-1$
	MASTERS(Messages2.getMessage("PrototypePartsTreeSelector.2")),//$NON-NLS-1$
	SCENARIOS(Messages2.getMessage("PrototypePartsTreeSelector.3")),//$NON-NLS-1$
	DATA_MASTERS(Messages2.getMessage("PrototypePartsTreeSelector.4")),//$NON-NLS-1$
	NAVIGATION_MAP(Messages2.getMessage("PrototypePartsTreeSelector.5"));//$NON-NLS-1$

	private String label;
	private Image icon;

	/**
	 * The label is fixed at construction, and getText returns it unchanged.
	 */
	private PrototypePartsTreeCategory(String theLabel) {
		label = theLabel;
	}

	public String getText() {
		return label;
	}

	/**
	 * Holds every constant in declaration order, the same order values() returns.
	 */
	private static final PrototypePartsTreeCategory[] ALL_CATEGORIES = new PrototypePartsTreeCategory[] {
		SCREENS, TEMPLATES, MASTERS, SCENARIOS, DATA_MASTERS, NAVIGATION_MAP };

}
