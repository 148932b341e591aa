package com.synezo.util;

import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.identification.UserIDManager;

import java.util.List;

/**
 * User-id helpers for the table operations: the copy of a table they keep for undo takes the
 * original's user ids (its own and its cells'), so putting the copy back keeps the ids the user
 * gave them.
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
}
