package com.synezo.evc.igu.Commands;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.widgets.UrlOpener;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Command that exports a header and a list of rows of strings as text
 * delimited by a separator character, writes it to a file and opens the file.
 */
public class CsvExportCommand extends BaseCommand {

	/** grid rows list */
	private List<List<String>> rows;
	/** grid headers */
	private List<String> header;
	/** messages bundle */
	private ResourceBundle messages;
	/** separator character */
	private char separator;
	/** file path */
	private String filePath;

	// **************************************************************************
	/**
	 * Creates the export command.
	 * 
	 * @param header
	 *            header cells
	 * @param rows
	 *            table data
	 * @param separator
	 *            separator character
	 * @param filePath
	 *            path of the file to write
	 */
	public CsvExportCommand(List<String> header, List<List<String>> rows,
			char separator, String filePath) {
		this.rows = rows;
		this.header = header;
		this.separator = separator;
		this.filePath = filePath;
		// Loaded for the current locale; only used for the write-error message.
		this.messages = ResourceBundle.getBundle("locale.ErrorMessages", //$NON-NLS-1$
				SXDLocale.getCurrent());

	}

	@Override
	public boolean isThumbnailAllowed() {
		return false;
	}

	// *************************************************************************
	/**
	 * Runs the command.<br>
	 * Writes the header and rows to the file with ISO-8859-1 encoding and
	 * opens the created file.
	 */
	@Override
	public void execute() {
		// A null path writes nothing, but the base execute still runs.
		if (filePath != null) {
			Writer writer = null;
			String content = buildRowsText();
			try {
				// creates the file
				File out = new File(filePath);
				// "8859_1" is Java's name for ISO-8859-1; characters outside that charset are
				// replaced when written.
				writer = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(out), "8859_1")); //$NON-NLS-1$
				writer.write(content);
				// Closed before the file is opened, so the opened file has all the content.
				writer.close();
				// Opens the created file
				UrlOpener.openUri(out.getAbsolutePath());
			} catch (IOException e) {
				// Any write failure shows an error dialog, and the file is not opened.
				MessageDialog2.showError(getShell2(), "Error",
						messages.getString("errorWriteFile")); //$NON-NLS-1$
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						// the write error has already been reported
					}
				}
			}
		}
		super.execute();
	}

	// *************************************************************************
	@Override
	public void undo() {
	}

	// *************************************************************************
	@Override
	public boolean canUndo() {
		return false;
	}

	// *************************************************************************
	/**
	 * Gets the current shell.
	 * 
	 * @return a reference to the current shell
	 */
	private Shell getShell2() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	// *************************************************************************
	/**
	 * Builds the header and the rows as separator-delimited text.
	 * 
	 * @return the table as text
	 */
	private String buildRowsText() {
		// Every cell, the last included, is followed by the separator, and every line ends with
		// "\n". Cells are written as given, without quoting. Example: header [a, b] with ';' gives
		// "a;b;\n".
		String out = buildHeaderText();
		for (List<String> row : rows) {
			for (String cell : row) {
				out += cell + separator;
			}
			out += "\n"; //$NON-NLS-1$
		}
		return out;
	}

	// *************************************************************************
	/**
	 * Builds the headers data string on the right format.
	 * 
	 * @return headers formatted string
	 */
	private String buildHeaderText() {
		String out = ""; //$NON-NLS-1$
		for (String cell : header) {
			out += cell + separator;
		}
		out += "\n"; //$NON-NLS-1$
		return out;
	}

	// *************************************************************************
	@Override
	public boolean isSelectionNeeded() {
		return false;
	}

	@Override
	public AbstractModel getFirstModel() {
		return null;
	}

	@Override
	public AbstractModel getUndoSelectedModel() {
		return null;
	}

}
