/*
 * Writes a table, given as a header list and a list of rows of strings, to a file the user picks
 * in a save dialog. execute first calls the parent's execute, then opens the dialog, builds the
 * whole text in memory from the headers and rows, and writes it in one go. A write failure shows a
 * localized error dialog. The command can't be undone.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.pcontrols.pdialog.MessageDialog2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import com.synezo.util.siteorg.sitexmldef.commands.UpdateLastDateCommand;

public class ExportCsvCommand extends UpdateLastDateCommand {

	private List<List<String>> rows;
	private List<String> headers;
	private ResourceBundle messages;

	public ExportCsvCommand(List<String> headers, List<List<String>> rows) {
		this.rows = rows;
		this.headers = headers;
		// The bundle is resolved once, with the locale current at construction, so the error text
		// keeps that locale.
		messages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
	}

	@Override
	public void execute() {
		super.execute();

		FileDialog dialog = new FileDialog(getActiveShell(), SWT.SAVE);
		// With overwrite on, SWT asks the user to confirm before an existing file is replaced.
		dialog.setOverwrite(true);
    	dialog.setFilterExtensions(new String[] { "*.csv"});
    	
        String selectTableFolderPath = dialog.open();
        
        // The dialog returns null on cancel, and then nothing is written.
        if (selectTableFolderPath != null) {
        	
        	
        	File file = null;
			String buildTableCsv = buildTableCsv();
			try {
				file = new File(selectTableFolderPath);
				Writer fileWriter = new BufferedWriter(new FileWriter(file));
				try {
					fileWriter.write(buildTableCsv);
				} finally {
					// Closing in finally releases the file even when the write fails; a failing
					// close is caught below as well.
					fileWriter.close();
				}
			} catch (IOException e) {
				String errorMsg = messages.getString("errorWriteFile");
				MessageDialog2.showError(getActiveShell(), "Error", errorMsg);
			}
        }
	}

	@Override
	public void undo() {
		// This operation can't be undone.
	}

	@Override
	public boolean canUndo() {
		return false;
	}

	private Shell getActiveShell() {
		return PlatformUI.getWorkbench()
	    .getActiveWorkbenchWindow()
	    .getShell();
	}

	private String buildTableCsv() {

		// The header line comes first, then one line per row.
		String CSVtext = buildHeaderCsv();

		for (Iterator<List<String>> iterator = rows.iterator(); iterator
				.hasNext();) {
			List<String> row = iterator.next();
			for (Iterator<String> iterator2 = row.iterator(); iterator2
					.hasNext();) {
				String cell = iterator2.next();
				// Every cell is followed by a semicolon, the last one too; for example, row
				// ["a","b"] yields "a;b;\n".
				CSVtext += cell + ";";
			}
			CSVtext += "\n";
		}
		return CSVtext;
	}

	private String buildHeaderCsv() {
		String header = "";
		for (Iterator<String> iterator = headers.iterator(); iterator
				.hasNext();) {
			String headerText = iterator.next();
			header += headerText + ";";
		}
		return header += "\n";
	}
}
