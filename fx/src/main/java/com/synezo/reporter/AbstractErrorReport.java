/*
 * Builds the text of an error report as a template: toString writes a fixed header, then
 * environment, account, user and project lines, and finally hands the same buffer to the subclass
 * through appendDetails. Subclasses decide the opening text through createBuffer and the closing
 * details, and may call the helpers appendBundleInfo and getEditorInfo from there. Account, user
 * and project data are read from application singletons at call time, so each toString reflects
 * the current session state.
 */
package com.synezo.reporter;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.palettes.AbstractPalettePanel;
import com.synezo.evc.gui.main.palettes.PaletteFolder;
import com.synezo.evc.gui.main.palettes.PalettePanelBase;
import com.synezo.evc.gui.main.palettes.PalettePopupPanel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ExternalProjectProperties;
import com.synezo.evc.utils.LicenseUtils;
import com.synezo.perspectives.ApplicationPerspectiveType;
import com.synezo.protection.LicenseEditionType;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UserSession;
import com.sun.javafx.util.Utils;

import java.util.LinkedHashMap;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

public abstract class AbstractErrorReport {
	
	/**
	 * Insertion order is kept, so the property dump in appendBundleInfo follows it; a null or
	 * empty map removes the whole environment section from toString.
	 */
	protected LinkedHashMap<Object, Object> systemProperties;
	
	public AbstractErrorReport (LinkedHashMap<Object, Object> systemProperties) {
		this.systemProperties = systemProperties;		
	}
	
	@Override
	public String toString() {
		// The subclass buffer already holds the report title, so every line below is appended
		// after it.
		StringBuffer report = createBuffer();
		
		// The free perspective prints no edition in parentheses after the license name.
		if(Application.instance.getPerspective().getPerspectiveType().equals(ApplicationPerspectiveType.FREE)) {
			report.append("Mockforge Designer FREE version: " + getVersionInfo() + "\n");
			report.append("Mockforge Designer license: " + getLicenseInfo() + "\n");
		} else {
			report.append("Mockforge Designer version: " + getVersionInfo() + "\n");
			report.append("Mockforge Designer license: " + getLicenseInfo() + " (" + getLicenseEdition() + ")\n");
		}
		
		// A null or empty map skips not only the property lines but also the account, user and
		// project lines below.
		if (systemProperties != null && systemProperties.size() > 0) {
			// Both keys must exist for the OS line, even though non-Mac systems print only the
			// name.
			if (systemProperties.containsKey("os.name") && systemProperties.containsKey("os.version")) {
				Object res = "";
				if(Utils.isMac()) {
					res = systemProperties.get("os.name") + " " + systemProperties.get("os.version");
				} else {
					res = systemProperties.get("os.name");
				}
				report.append("SO: " + res + "\n");	
			}
			if (systemProperties.containsKey("user.name")) {
				report.append("User name: " + systemProperties.get("user.name") + "\n");
			}
			if (systemProperties.containsKey("user.country")) {
				report.append("User country: " + systemProperties.get("user.country") + "\n");
			}
			if (systemProperties.containsKey("user.language")) {
				report.append("User language: " + systemProperties.get("user.language") + "\n");
			}
			
			String teamAccountId = "";
			String teamAccountName = "";			 
			// Any exception here leaves both strings empty, so the line still prints, as "Account:
			// []".
			try {
				teamAccountId = TeamworkManager.getInstance().getAccount().getId().toString();
				teamAccountName = TeamworkManager.getInstance().getAccount().getUserName();
			} catch (Exception e) {						
			}
			
			String teamUserId = "";
			String teamUserName = "";			 
			// As with the account, a failed lookup prints the user line with blank name and id.
			try {
				teamUserId= UserSession.getInstance().getUser().getId().toString();
				teamUserName = UserSession.getInstance().getUser().getName();
			} catch (Exception e) {						
			}
			
			String projectId = "";
			String projectName = "";
			String projectParentPath = "";				
			try {
				if (Application.instance.getTeamworkManager().getPrototype() != null) {
					projectId = Application.instance.getTeamworkManager().getPrototype().getId().toString();
					projectName = Application.instance.getTeamworkManager().getPrototype().getName();
					// A project with no folder is shown under "/"; otherwise its folder's name
					// gets a trailing "/".
					projectParentPath = Application.instance.getTeamworkManager().getPrototype().getFolder() != null ? Application.instance.getTeamworkManager().getPrototype().getFolder().getName() + "/" : "/";
				}
			} catch (Exception e) {						
			}
			
			report.append("Account: " + teamAccountName + " ["+ teamAccountId + "]" + "\n");
			report.append("User: " + teamUserName + " ["+ teamUserId + "]" + "\n");
			// The prototype is read again here, so an inactive session prints "Teamwork not
			// active" whatever the try block left.
			String projectData = Application.instance.getTeamworkManager().getPrototype() != null ? projectParentPath + projectName + " ["+ projectId + "]" + "\n": "Teamwork not active\n";		
			report.append("Project: " + projectData);
			
			// The origin line is written only when a current project exists and it carries
			// external properties.
			EVCProjectModel projModel= EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			if(projModel != null) {
				ExternalProjectProperties ext = projModel.getProjectProperties().getExternalProperties();
				if(ext != null) {
					// An enabled external config adds "originally " before "made in".
					String exported = ext.isEnabled() ? "originally " :""; 
					report.append("Project " + exported + "made in " + ext.getPlugin().toString() + "[v" + ext.getSourceConfig() + "] exported with Mockforge plugin[v" + ext.getTargetConfig() + "]" +"\n");
				}
			}
			
		}
		
		// Subclass details always come last, after the shared header and environment lines.
		appendDetails(report);
		
		return report.toString();
	}
	
	protected abstract StringBuffer createBuffer();
	
	protected abstract void appendDetails(StringBuffer report);
	
	protected String getVersionInfo() {
		return "Mockforge Designer " + Application.getVersion().toString()
				+ " (build " + Application.build
				+ ")";
	}
	
	protected String getLicenseInfo() {
		return LicenseUtils.getLicenseName();
	}

	/**
	 * Any edition other than PROFESSIONAL or ENTERPRISE is reported as "Standard".
	 */
	protected String getLicenseEdition() {
		LicenseEditionType eType = LicenseUtils.getEditionType();
		if(eType.equals(LicenseEditionType.PROFESSIONAL)) {
			return "Professional";
		} else {
			if(eType.equals(LicenseEditionType.ENTERPRISE)) {
				return "Enterprise";
			}
		}
		return "Standard";
	}
	
	/**
	 * Both parts are built first, then written in this order: bundle list, then the full property
	 * dump, each under its own heading and separated by blank lines.
	 */
	protected void appendBundleInfo(StringBuffer report) {
		StringBuffer res = new StringBuffer();
		StringBuffer bundles = new StringBuffer();
		// Writes one "key: value" line per entry, in the map's insertion order.
		for (Object key : systemProperties.keySet()) {
			String sKey = key.toString();
			res.append(sKey);
			res.append(": ");
			res.append(systemProperties.get(sKey));
			res.append("\n");
		}			
		// Lists every bundle known to the OSGi framework through the context of the bundle that
		// contains that class, one "symbolicName version" line each.
		BundleContext context = FrameworkUtil.getBundle(ClientErrorReport.class).getBundleContext();
		Bundle[] arrBundles = context.getBundles();
		for (Bundle bundle : arrBundles) {
			bundles.append(bundle.getSymbolicName() + " " + bundle.getVersion());
			bundles.append("\n");
		}
		report.append("\n\nBundle Info:\n");
		report.append(bundles.toString());
		report.append("\n\nAdditional Info:\n");
		report.append(res.toString());
		report.append("\n\n");
	}
	
	/**
	 * The result always starts with a newline; with no current editor it returns at once with a
	 * fixed message.
	 */
	protected String getEditorInfo() {
		String info = "\n";
		if(Application.instance.getEditorManager().getCurrentEditor() == null) {
			info+= "Current editor is null.";
			return info;
		}
		
		Editor editor = Application.instance.getEditorManager().getCurrentEditor();
		
		// Palette listing needs both the split pane and the palettes; otherwise a fixed message is
		// returned instead.
		if(editor.getSplitPane() != null && editor.getPalettes() != null) {
			info = info + editor.getEditorType()+"\n";
			info = info + "\nVisible Palettes: ";
			for (AbstractPalettePanel docked : editor.getPalettes().getDockedPanels()) {
				for (PaletteFolder folder : docked.getFolders()) {
					for(PalettePanelBase panel : folder.getTabs()) {
						// A docked tab is listed only when its current panel is visible; titles
						// are separated by two spaces.
						if(panel.getCurrentPanel().isVisible()) {
							info+= panel.getTitle2()+"  ";
						}
					}
				}
			}
			
			info+= "\nFloating Palettes: ";

			// Floating tabs are listed without any visibility check.
			for (PalettePopupPanel palette : editor.getPalettes().getFloatingPanels()) {
				for (PaletteFolder folder : palette.getFolders()) {
					for (PalettePanelBase panel : folder.getTabs()) {					
						info+= panel.getTitle2()+"  ";
					}
				}
			}
		} else {
			info+= "Editor composite is null.";
		}
		return info;
	}	
	
}
