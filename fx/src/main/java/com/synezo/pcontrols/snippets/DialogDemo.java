/*
 * Creates a TitleAreaDialog, held as a BaseDialog, sets its result index to 1 and shows it with
 * showAndWait. The primary stage passed to start is never shown.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.pdialog.BaseDialog;
import com.synezo.pcontrols.pdialog.ptitleareadialog.TitleAreaDialog;

import javafx.application.Application;
import javafx.stage.Stage;

public class DialogDemo extends Application {

	@Override
	public void start(final Stage primaryStage) {
		try {
			final BaseDialog dialog = new TitleAreaDialog();
			dialog.setResultIndex(1);
			dialog.showAndWait();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("javadoc")
	public static void main(final String[] args) { launch(args); }
}
