package com.synezo.evc.igu.main.toolbar;

import org.eclipse.gmf.runtime.diagram.ui.actions.internal.PropertyChangeContributionItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.EditorPart;

/**
 * Property change contribution item bound to an editor part. When a part is
 * given, it is used as the item's workbench part.
 */
public abstract class EditorPartContributionItem extends PropertyChangeContributionItem {

	/**
	 * The editor part the item is bound to, or null
	 */
	private EditorPart editorPart;

	/**
	 * Constructs this contribution item for the given page and editor part
	 * 
	 * @param page
	 * @param part
	 * @param id
	 * @param label
	 * @param toolTip
	 */
	public EditorPartContributionItem(IWorkbenchPage page, EditorPart part, String id, String label, String toolTip) {
		super(page, id, label, toolTip);
		editorPart = part;
	}

	/**
	 * Null when the item was constructed without a part.
	 */
	public EditorPart getEditorPart() {
		return editorPart;
	}

	/*
	 * Override to use the editor part as workbench part when there is one
	 */
	@Override
	protected void init() {
		// Without a part, the superclass picks the workbench part; with one, the superclass choice
		// is skipped entirely.
		if (editorPart == null) {
			super.init();
		} else {
			setWorkbenchPart(editorPart);
		}
	}

}
