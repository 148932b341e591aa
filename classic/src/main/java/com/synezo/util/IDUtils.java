package com.synezo.util;

import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ChildCollector;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.identification.UserIDManager;

import java.util.List;

/**
 * User-id helpers for the table operations: the copy of a table they keep for undo takes the
 * original's user ids (its own and its cells'), so putting the copy back keeps the ids the user
 * gave them. Exports and imports do the same for a cloned screen, template, master or widget and
 * the elements inside it.
 */
public final class IDUtils {

	private IDUtils() {
	}

	/** The id manager the object's user ids are kept in. */
	public static UserIDManager getUserIdManager(AbstractIdentifiedModel model) {
		return model.getUserIdManager();
	}

	/** Gives the copy the original's user id, and each cell of the copy that of the original's cell in the same place. */
	public static void cloneIds(AbstractTable<?> original, AbstractTable<?> copy) {
		copy.setUserId(original.getUserId());
		List<? extends ITableCell> cells = original.getCellList();
		List<? extends ITableCell> copies = copy.getCellList();
		for (int i = 0; i < cells.size() && i < copies.size(); i++) {
			copies.get(i).setUserId(cells.get(i).getUserId());
		}
	}

	/**
	 * Gives the copy the original's user id, and each element inside the copy that of the
	 * original's element in the same place (the copy is a deep clone, so both list their
	 * descendants in the same order).
	 */
	public static void cloneIds(AbstractIdentifiedModel original, AbstractIdentifiedModel copy) {
		copy.setUserId(original.getUserId());
		if (original instanceof ChildCollector && copy instanceof ChildCollector) {
			List<ActionComponent> elements = ((ChildCollector) original).getAllDescendants();
			List<ActionComponent> copies = ((ChildCollector) copy).getAllDescendants();
			for (int i = 0; i < elements.size() && i < copies.size(); i++) {
				if (elements.get(i) instanceof AbstractCommentableModel && copies.get(i) instanceof AbstractCommentableModel) {
					((AbstractCommentableModel) copies.get(i)).setUserId(((AbstractCommentableModel) elements.get(i)).getUserId());
				}
			}
		}
	}

	/** Releases the user id of each model in the list (copies that leave the canvas, as the clipboard's). */
	public static void freeIds(List<?> models) {
		for (Object model : models) {
			if (model instanceof AbstractIdentifiedModel) {
				((AbstractIdentifiedModel) model).freeId();
			}
		}
	}
}
