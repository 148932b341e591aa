/*
 * Stand-in for the GMF runtime's Cursors: the cursors shown over connection segments.
 */
package org.eclipse.gmf.runtime.gef.ui.internal.l10n;

import org.eclipse.gef.SharedCursors;
import org.eclipse.swt.graphics.Cursor;

public class Cursors extends SharedCursors {

	public static final Cursor CURSOR_SEG_MOVE = SharedCursors.SIZEALL;

	public static final Cursor CURSOR_SEG_ADD = SharedCursors.CROSS;
}
