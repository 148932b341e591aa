/*
 * Stand-in for the GMF runtime's ITextAwareEditPart: an edit part that shows editable text.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

public interface ITextAwareEditPart extends IGraphicalEditPart {

	String getEditText();

	void setLabelText(String text);
}
