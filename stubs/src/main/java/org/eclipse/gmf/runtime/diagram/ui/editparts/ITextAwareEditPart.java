/*
 * Stand-in for the GMF runtime's ITextAwareEditPart: an edit part that shows editable text.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.gmf.runtime.common.ui.services.parser.IParser;

public interface ITextAwareEditPart extends IGraphicalEditPart {

	String getEditText();

	void setLabelText(String text);

	IParser getParser();
}
