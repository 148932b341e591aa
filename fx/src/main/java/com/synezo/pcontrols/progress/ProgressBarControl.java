/*
 * Progress bar that can follow a background task's progress.
 */
package com.synezo.pcontrols.progress;

import javafx.concurrent.Task;
import javafx.scene.control.ProgressBar;

public class ProgressBarControl extends ProgressBar {

	public static final String ID = "PProgressBar";

	public void bindProgress(Task<? extends Object> task) {
		// Drops any earlier binding so the bar tracks only the latest task.
		progressProperty().unbind();
		progressProperty().bind(task.progressProperty());
	}
}
