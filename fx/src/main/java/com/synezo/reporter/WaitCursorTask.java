/*
 * Shows the WAIT cursor on a scene while an action runs: a background thread queues the action,
 * then the cursor restore, on the JavaFX thread, and since runLater keeps posting order the
 * restore follows the action. A null prior cursor becomes the selection tool cursor.
 */
package com.synezo.reporter;

import com.synezo.evc.gef.models.ToolType;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.scene.Cursor;
import javafx.scene.Scene;

public class WaitCursorTask {

	public static void runWithWaitCursor(final Scene sceneToTakeOverCursor, final Runnable actionToRunLater) {
		final Cursor cache = sceneToTakeOverCursor.getCursor();
		sceneToTakeOverCursor.setCursor(Cursor.WAIT);
		final Task task = new Task<Void>() {
			@Override
			protected Void call() throws Exception {
				try {
					Platform.runLater(actionToRunLater);
				} finally {
					Platform.runLater(() -> {
						sceneToTakeOverCursor.setCursor(cache != null ? cache : ToolType.SELECTION_TOOL.getCursor());
					});
				}
				return null;
			}
		};
		new Thread(task).start();
	}
}
