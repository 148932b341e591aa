/*
 * Stand-in for the GMF runtime's DiagramUIActionsMessages: the labels of the diagram appearance actions.
 */
package org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n;

/**
 * These are fixed English strings here. The GMF class fills these fields from its localized
 * message bundle when it is loaded.
 */
public class DiagramUIActionsMessages {

	public static String PropertyDescriptorFactory_FontName = "Font Name";
	public static String PropertyDescriptorFactory_FontSize = "Font Size";
	public static String PropertyDescriptorFactory_FontColor = "Font Color";
	public static String PropertyDescriptorFactory_FillColor = "Fill Color";
	public static String PropertyDescriptorFactory_LineColor = "Line Color";
	public static String FontNameContributionItem_tooltip = "Font";
	public static String FontSizeContributionItem_tooltip = "Font Size";
	public static String ShowConnectionLabelsAction_label = "Show Connection Labels";
	public static String ShowConnectionLabelsAction_toolTip = "Show Connection Labels";
	public static String ColorPropertyChangeAction_white = "White";
	public static String ColorPropertyChangeAction_black = "Black";
	public static String ColorPropertyChangeAction_lightGray = "Light Gray";
	public static String ColorPropertyChangeAction_gray = "Gray";
	public static String ColorPropertyChangeAction_darkGray = "Dark Gray";
	public static String ColorPropertyChangeAction_red = "Red";
	public static String ColorPropertyChangeAction_green = "Green";
	public static String ColorPropertyChangeAction_blue = "Blue";
	public static String ColorPropertyChangeAction_yellow = "Yellow";
	public static String ColorPropertyChangeAction_magenta = "Magenta";
	public static String ColorPropertyChangeAction_cyan = "Cyan";
	public static String ColorPropertyChangeAction_pink = "Pink";
	public static String ColorPropertyChangeAction_orange = "Orange";
	public static String ColorPropertyChangeAction_default = "Default";
	public static String ColorPropertyChangeAction_moreColors = "More Colors...";
	public static String ColorPropertyChangeAction_clearColors = "Clear Custom Colors";
}
