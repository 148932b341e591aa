/*
 * Stand-in for the GMF runtime's LabelDirectEditPolicy: the direct edit of a text-aware part, whose command is
 * the part's parser's command for the edited text (none when the text is unchanged); the label shows the edited
 * text while it is typed.
 */
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

import org.eclipse.gmf.runtime.common.ui.services.parser.ParserOptions;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ITextAwareEditPart;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;

public class LabelDirectEditPolicy extends DirectEditPolicy {

	@Override
	protected Command getDirectEditCommand(DirectEditRequest request) {
		String text = (String) request.getCellEditor().getValue();
		ITextAwareEditPart part = (ITextAwareEditPart) getHost();
		EObjectAdapter element = new EObjectAdapter(part.resolveSemanticElement());
		if (text == null || text.equals(part.getParser().getEditString(element, ParserOptions.NONE.intValue()))) {
			return null;
		}
		return new ICommandProxy(part.getParser().getParseCommand(element, text, 0));
	}

	@Override
	protected void showCurrentEditValue(DirectEditRequest request) {
		((ITextAwareEditPart) getHost()).setLabelText((String) request.getCellEditor().getValue());
	}

	/** The label shows its element's text again. */
	@Override
	protected void revertOldEditValue(DirectEditRequest request) {
		getHost().refresh();
	}
}
