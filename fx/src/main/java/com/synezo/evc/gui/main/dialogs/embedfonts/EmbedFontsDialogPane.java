package com.synezo.evc.gui.main.dialogs.embedfonts;

import com.synezo.evc.gui.main.dialogs.OperationDialogPane;

/**
 * The pane of the font embedding actions' dialog: it carries the action's parameters in and out
 * as every operation pane does.
 */
public class EmbedFontsDialogPane extends OperationDialogPane {
}
