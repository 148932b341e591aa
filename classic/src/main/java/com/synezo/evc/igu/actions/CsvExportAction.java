/*
 * Writes every requirement of a RequirementsManagerModel to a delimited text file using the
 * caller's separator character, then opens the file. run builds the whole text in memory via
 * buildCsvContent, which emits a header line of fixed columns plus the project's visible custom
 * fields, then one line per requirement from buildCsvRow using each requirement's current version.
 * Requirements are ordered by RequirementCodeComparator. Write failures are reported through
 * ErrorReporter, and failure to open the file for writing through an error dialog with localized
 * messages.
 */
package com.synezo.evc.igu.actions;

import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.util.widgets.UrlOpener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

public class CsvExportAction extends Action {

	/**
	 * Fixed header labels; the remaining fixed columns take their labels from RequirementFixField
	 * names.
	 */
	public static final String CODE_HEADER = "Code";
    public static final String VERSION_HEADER = "Version";
    public static final String LAST_MODIFIED_HEADER = "Last Modified";
    public static final String RELATED_COMPONENT_HEADER = "Related Component";

    private RequirementsManagerModel model;
    /**
     * Localized to the current SXDLocale; supplies the "generalError" and "errorWriteFile" texts
     * shown when the file cannot be opened for writing.
     */
    private ResourceBundle errorMessages;
    private char separator;
    private File file;
	
	public CsvExportAction( RequirementsManagerModel rsModel, char separator, File destination) {
		this.model = rsModel;
        this.separator = separator;
        this.file = destination;
        this.errorMessages = ResourceBundle.getBundle("locale.ErrorMessages",
                SXDLocale.getCurrent());
	}
	
	@Override
	public void run() {
		String pathName = file.getPath();
        if (pathName == null) {
            return;
        }
        // A destination such as "reqs" becomes "reqs.csv" while "reqs.csv" stays as is; the check
        // is case-sensitive, so "reqs.CSV" becomes "reqs.CSV.csv".
        if (!pathName.endsWith(".csv")) {
            pathName += ".csv";
        }
        BufferedWriter w = null;
        // The content is built before any file is created, so an exception while building leaves
        // no file behind.
        String content = buildCsvContent();
        File destination = new File(pathName);
        FileWriter fw = null;
        try {
            // An IOException here, when the file cannot be created or opened, skips the inner
            // block and goes to the error dialog below.
            fw = new FileWriter(destination);
            try {
                w = new BufferedWriter(fw);
                w.write(content);
                // Closing the BufferedWriter flushes it before the file is opened with UrlOpener,
                // so the opened file holds the full content.
                w.close();
                UrlOpener.openUri(destination.getAbsolutePath());
            } catch (IOException ex) {
                // Failures while writing or opening the finished file go to ErrorReporter rather
                // than the dialog.
                ErrorReporter.reportFatalError(ex);
            } finally {
                try {
                    fw.close();
                } catch (IOException closeEx) {
                    // The write outcome has been handled above.
                }
            }
        } catch (IOException ex) {
            MessageDialog2.showError(
                    PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                            .getShell(), errorMessages
                            .getString("generalError"), errorMessages
                            .getString("errorWriteFile"));
        }
	}

	private String buildCsvContent() {

		// Column order here must match the order buildCsvRow writes values: code, version, last
		// modified, related component, author, name, type, source, description, justification,
		// comments, fit criteria, test, then the visible custom fields.
		String content = CODE_HEADER + separator
				+ VERSION_HEADER + separator;
        content += LAST_MODIFIED_HEADER + separator;
        content += RELATED_COMPONENT_HEADER + separator;
        content += RequirementFixField.AUTHOR
                .getName()
                + separator;
        content += RequirementFixField.NAME.getName()
                + separator;
        content += RequirementFixField.TYPE.getName()
                + separator;
        content += RequirementFixField.SOURCE
                .getName()
                + separator;
        content += RequirementFixField.DESCRIPTION
                .getName()
                + separator;
        content += RequirementFixField.JUSTIFICATION
                .getName()
                + separator;
        content += RequirementFixField.COMMENTS
                .getName()
                + separator;
        content += RequirementFixField.FIT_CRITERIA
                .getName()
                + separator;
        content += RequirementFixField.TEST.getName();

        Iterator<RequirementField> it = model.getProject().getRequirementsManagerModel().getVisibleFields()
                .iterator();
        while (it.hasNext()) {
            RequirementField customField = it.next();
            String name = customField.getName();
            content += separator + name;
        }
        // The header line is followed by one empty line before the first data row.
        content += "\n\n";

        // getAllRequirements() yields an Enumeration, which is copied into a list so it can be
        // sorted.
        List<RequirementModel> requirements = Collections.list(model
                .getAllRequirements().elements());
        Collections.sort(requirements, new RequirementCodeComparator(this));

        Iterator<RequirementModel> rit = requirements.iterator();
        while (rit.hasNext()) {
            RequirementModel requirement = rit.next();
            // Only the current version of each requirement is exported.
            RequirementVersionModel current = requirement.getCurrent();
            content += buildCsvRow(current);
        }

        return content;
	}

	private String buildCsvRow(RequirementVersionModel row) {
		// A formatter of the pattern the import reads (ImportRequirementsOperation) is created for each row.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm");
        String content = "";

        RequirementModel rm = row.getRequirement();

        String code = rm.getCode() + "";
        String version = row.getVersionNumber() + "";
        String name = row
                .getFixFieldValue(RequirementFixField.NAME)
                + "";
        String type = row
                .getFixFieldValue(RequirementFixField.TYPE)
                + "";
        String author = row
                .getFixFieldValue(RequirementFixField.AUTHOR)
                + "";
        // The version date is written as two-digit day, month and year followed by hours and
        // minutes.
        String lastModified = sdf.format(row.getVersionDate()) + "";
        String relatedComponent = "";
        if (row.getElement() != null) {
            // The related component column holds the UUID of the linked element's item, or stays
            // empty when the version has no element.
            relatedComponent = row.getElement().getItem().getUuid()+"";
        }

        String source = row
                .getFixFieldValue(RequirementFixField.SOURCE)
                + "";
        String description = row
                .getFixFieldValue(RequirementFixField.DESCRIPTION)
                + "";
        String justification = row
                .getFixFieldValue(RequirementFixField.JUSTIFICATION)
                + "";
        String comments = row
                .getFixFieldValue(RequirementFixField.COMMENTS)
                + "";
        String fit = row
                .getFixFieldValue(RequirementFixField.FIT_CRITERIA)
                + "";
        String test = row
                .getFixFieldValue(RequirementFixField.TEST)
                + "";

        // Free-text columns are enclosed in double quotes with embedded quotes doubled, so a value
        // of Say "yes" becomes "Say ""yes""" and a separator inside it does not split the column;
        // code, version, date, related component and type are left unquoted.
        name = "\"" + name.replaceAll("\"", "\"\"") + "\"";
        author = "\"" + author.replaceAll("\"", "\"\"") + "\"";
        source = "\"" + source.replaceAll("\"", "\"\"") + "\"";
        description = "\"" + description.replaceAll("\"", "\"\"") + "\"";
        justification = "\"" + justification.replaceAll("\"", "\"\"") + "\"";
        comments = "\"" + comments.replaceAll("\"", "\"\"") + "\"";
        fit = "\"" + fit.replaceAll("\"", "\"\"") + "\"";
        test = "\"" + test.replaceAll("\"", "\"\"") + "\"";

        content += code + separator + version + separator + lastModified
                + separator;
        content += relatedComponent + separator + author + separator + name
                + separator;
        content += type + separator + source + separator + description
                + separator;
        content += justification + separator + comments + separator + fit
                + separator;
        content += test;
        // Custom values are read through the same visible-field list and order as the header, each
        // quoted like the fixed text columns.
        Iterator<RequirementField> it = model.getProject().getRequirementsManagerModel().getVisibleFields()
                .iterator();
        while (it.hasNext()) {
            RequirementField customField = it.next();
            String value = row.getField(customField.getName()).getValue();
            value = "\"" + value.replaceAll("\"", "\"\"") + "\"";
            content += separator + value;
        }
        // Line breaks anywhere in the row, including inside quoted values, are replaced by spaces
        // so each requirement occupies exactly one line.
        if (content.contains("\n")) {
            content = content.replaceAll("\n", " ");
        }
        if (content.contains("\r")) {
            content = content.replaceAll("\r", " ");
        }

        content += "\n";
        return content;

	}
	
}
