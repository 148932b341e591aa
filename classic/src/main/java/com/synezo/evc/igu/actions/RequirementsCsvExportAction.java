/*
 * Writes every requirement, with all its versions, to a semicolon-separated CSV file the user
 * picks, then opens that file in the browser. run asks for the path, calls buildCsv for the whole
 * text and writes it in one go. buildCsv sorts requirements by code and emits one line per version
 * through toCsvRow, which quotes and flattens the free-text fields.
 */
package com.synezo.evc.igu.actions;

import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.util.widgets.BrowserLauncher2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

/** CSV export action for requirements.
 * @see RequirementsManagerModel
 */
public class RequirementsCsvExportAction extends Action {

	private RequirementsManagerModel requirementsManager;
	/**
	 * Error texts, loaded for the current locale, that are shown when the output file cannot be
	 * created.
	 */
	private ResourceBundle errorMessages;
	
	/** Construct a new requirements export action.
	 * @param requirementsManager The requirements manager.
	 */
	public RequirementsCsvExportAction(RequirementsManagerModel requirementsManager) {
		this.requirementsManager=requirementsManager;
		errorMessages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent()); 
	}
	
	/** {@inheritDoc} */
	public void run() {
		FileDialog fd = new FileDialog(Display.getDefault()
		.getActiveShell(), SWT.SAVE);
		String[] filterExt = new String[] {"*.csv"}; //$NON-NLS-1$
		fd.setFilterExtensions(filterExt);
		// The dialog asks for confirmation before an existing file is chosen, since the write
		// below replaces its content.
		fd.setOverwrite(true);
		
		String path = fd.open();
		
		if (path != null)
		{
			//Check if proper extension is added
			if(GefResources.isMacPlatform)
			{
				// Only on Mac is .csv appended when missing; on other platforms the path is used
				// exactly as returned.
				if(!path.endsWith(".csv"))     //$NON-NLS-1$
					path = path+".csv";        //$NON-NLS-1$
			}

			String csvContent = null;
			csvContent=buildCsv();
			
			File csvFile = new File(path);
			Writer fileWriter = null;
			
			try {
				// If the file cannot be created, this constructor throws and the outer catch shows
				// the errorWriteFile dialog; failures while writing or opening the browser go to
				// ErrorReporter instead.
				FileWriter writer = new FileWriter(csvFile);
				try {
					fileWriter = new BufferedWriter(writer);
					fileWriter.write(csvContent);
					
					fileWriter.close();
					
					BrowserLauncher2.openInBrowser(csvFile.getAbsolutePath());
						
				} catch (IOException e1) {
					ErrorReporter.reportFatalError(e1);
				} finally {
					// This releases the file when the write failed; after a successful close,
					// closing again has no effect, and errors here are ignored.
					try { writer.close(); } catch (IOException e2) { }
				}
			} catch (IOException e) {
				MessageDialog2.showError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						errorMessages.getString("generalError"), errorMessages.getString("errorWriteFile"));
			}

		}

	}

	/** Builds the CSV for all requirements and
	 * returns a string with the proper content.
	 * @return A string which contains the CSV representation of the requirements.
	 */
	@SuppressWarnings("unchecked")
	private String buildCsv()
	{
		// Header of thirteen columns in the same order toCsvRow writes them, followed by an empty
		// line.
		String toReturn="Code;Version;Name;Type;" +
						"Author;Last Modified;" +
						"Related Component;Source;Description;Justification;Comments;" +
						"Fit-Criteria;Tests\n\n";
		
		List<RequirementModel> requirements = 
			Collections.list(requirementsManager.getAllRequirements().elements());
	
		Collections.sort(requirements, new RequirementCodeComparator(null));
		
		for (RequirementModel req : requirements) {
			
			// Each requirement's current version is written first, then its other versions in the
			// map's iteration order; the identity check skips the current one so it is not listed
			// twice.
			RequirementVersionModel current = req.getCurrent();
			toReturn += toCsvRow(current);
			
			for(Object versionObject : req.getVersions().values())
			{
				if(versionObject!=current)			
				{
					RequirementVersionModel version = (RequirementVersionModel)versionObject;
					String added=toCsvRow(version);
					toReturn+=added;
				}
			}
		}
		
		return toReturn;
	}
	
	/** Transforms requirement versions into the proper
	 * CSV representation.
	 * @param version The version to be transformed.
	 * @return The string with the proper CSV representation.
	 */
	private String toCsvRow(RequirementVersionModel version)
	{
		// A default SimpleDateFormat uses the default locale's date-and-time pattern, so the Last
		// Modified column varies with the machine.
		SimpleDateFormat df = new SimpleDateFormat();
		String toReturn="";
		
		//Relevant data for requirements
		RequirementModel req = version.getRequirement();
		String code = "REQ"+req.getCode();
		
		// Appending an empty string turns a null value into the text null instead of throwing.
		String vNumber=version.getVersionNumber()+"";
		String name=version.getName()+"";
		String type=version.getType()+"";
		String author=version.getOwner()+"";
		String date=df.format(version.getVersionDate())+"";
		String relComp="";
		// Related Component holds the UUID of the linked element's item, or stays empty when the
		// version has no element.
		if(version.getElement()!=null)relComp=version.getElement().getItem().getUuid();
		String source=version.getSource()+"";
		String description=version.getDescription()+"";
		String justification=version.getJustification()+"";
		String comments=version.getComments()+"";
		String fitCriteria=version.getFitCriteria()+"";
		String testScenarios=version.getTestScenarios()+"";

		
		// Each embedded double quote is doubled, as CSV requires inside a quoted field.
		name=name.replaceAll("\"", "\"\"");
		author=author.replaceAll("\"", "\"\"");
		source=source.replaceAll("\"", "\"\"");
		description=description.replaceAll("\"", "\"\"");
		justification=justification.replaceAll("\"", "\"\"");
		comments=comments.replaceAll("\"", "\"\"");
		fitCriteria=fitCriteria.replaceAll("\"", "\"\"");
		testScenarios=testScenarios.replaceAll("\"", "\"\"");
	
		//Adds the necessary quotes if there are new lines, semicolons or quotes
		if(name.contains("\n")||name.contains(";")||name.contains("\""))name="\""+name+"\"";
		if(author.contains("\n")||author.contains(";")||author.contains("\""))author="\""+author+"\"";
		if(source.contains("\n")||source.contains(";")||source.contains("\""))source="\""+source+"\"";
		if(description.contains("\n")||description.contains(";")||description.contains("\""))description="\""+description+"\"";
		if(justification.contains("\n")||justification.contains(";")||justification.contains("\""))justification="\""+justification+"\"";
		if(comments.contains("\n")||comments.contains(";")||comments.contains("\""))comments="\""+comments+"\"";
		if(fitCriteria.contains("\n")||fitCriteria.contains(";")||fitCriteria.contains("\""))fitCriteria="\""+fitCriteria+"\"";
		if(testScenarios.contains("\n")||testScenarios.contains(";")||testScenarios.contains("\""))testScenarios="\""+testScenarios+"\"";
		
		toReturn+=code+";"+vNumber+";"+name+";"+type+";"
				 +author+";"+date+";"+relComp+";"+source+";"
				 +description+";"+justification+";"+comments+";"
				 +fitCriteria+";"+testScenarios;

		// Line breaks are replaced by spaces across the whole row, inside quoted fields too, so
		// each version takes exactly one line ending with the single newline added below.
		if(toReturn.contains("\n"))
			toReturn=toReturn.replaceAll("\n"," ");
		
		if(toReturn.contains("\r"))
			toReturn=toReturn.replaceAll("\r"," ");
		
		toReturn+="\n";
		
		return toReturn;
	}
	
}
