/*
 * Stand-in for the GMF runtime's DiagramUIMessages: labels of the diagram commands and handles.
 */
package org.eclipse.gmf.runtime.diagram.ui.l10n;

public class DiagramUIMessages {

	public static String AddCommand_Label = "Add";
	public static String SetLocationCommand_Label_Resize = "Resize";
	public static String ConnectionHandle_ToolTip_CreateRelationshipOnly = "Click and drag to create a relationship";
}
