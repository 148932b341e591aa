/*
 * Holds a throwable plus properties and renders them, together with live product, license, editor
 * and preference state, into the plain-text body that ReportSender posts. toString does all the
 * gathering when it is called, so the text reflects the application state at send time rather than
 * at creation. The fatal flag only changes the header; ErrorReporter sets it true only for
 * SHOW_FATAL_ERROR_DIALOG and for its sendErrorReport path.
 */
package com.synezo.senderror.client;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.FloatingPanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteFolder;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

public class ErrorReport {
	private Throwable error;
	private Properties properties;
	private String userNotes;
	/**
	 * Defaults to true, so the empty constructor used by InfoReport yields a fatal report with a
	 * null error and null properties.
	 */
	private boolean fatal = true;
	
	/**
	 * Empty constructor.
	 */
	public ErrorReport() {
		
	}
	
	/**
	 * Constructor 
	 * @param error
	 * @param properties
	 * @param fatal 
	 */
	public ErrorReport(Throwable error, Properties properties, boolean fatal) {
		this.error = error;
		this.properties = properties;
		this.fatal = fatal;
	}
	
	/**
	 * @return Returns the error.
	 */
	public Throwable getError() {
		return error;
	}

	/**
	 * @return Returns the properties.
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * @return Returns the userNotes.
	 */
	public String getUserNotes() {
		return userNotes;
	}

	/**
	 * @param notes The userNotes to set.
	 */
	public void setUserNotes(String notes) {
		this.userNotes = notes;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Sections come in a fixed order: header, version and license, four selected properties,
		// editor info, view preferences, the event disclosure preference, the exception with its
		// stack trace, every property, and then the user notes.
		StringBuffer sb;
		if (fatal) {
			sb = new StringBuffer("Client Fatal Error Report\n\n");
		} else {
			sb = new StringBuffer("Client Error Report\n\n");
		}
		// Free editions print only the version; the license name and edition are read only for
		// other editions.
		if (Application.edition.isFreeEdition()) {
			sb.append("Acme Designer FREE version: "
					+ getProductVersion() + "\n");
		} else {
			sb.append("Acme Designer version: " + getProductVersion()
					+ "\n");
			sb.append("Acme Designer license: " + getLicense() + " ("
					+ getEdition() + ")" + "\n");
		}
		// A null or empty property set skips both this section and the full property listing
		// further down.
		if (properties != null && properties.size() > 0) {
			if (properties.containsKey("os.name")) {
				sb.append("SO: " + properties.getProperty("os.name") + "\n");
			}
			if (properties.containsKey("user.name")) {
				sb.append("User name: " + properties.getProperty("user.name")
						+ "\n");
			}
			if (properties.containsKey("user.country")) {
				sb.append("User country: "
						+ properties.getProperty("user.country") + "\n");
			}
			if (properties.containsKey("user.language")) {
				sb.append("User language: "
						+ properties.getProperty("user.language") + "\n");
			}
		}
		sb.append(getEditorInfo());
		sb.append(" \n");
		sb.append(getViewPreferences());
		sb.append(" \n");
		sb.append("Events progressive disclosure: "
				+ (EVCPlugin.getDefault().getPreferenceStore().getBoolean("displayEventStep") ? "activated" : "deactivated"));
		sb.append(" \n");
		sb.append(" \nException:");
		StackTraceElement[] stackTrace;
		if(error != null) {
			stackTrace = error.getStackTrace();
			sb.append(error.getClass().getName());
			sb.append("\nMessage:\n");
			sb.append(error.getMessage());
			// Only the target's message is added, not its stack trace, so the printed trace is the
			// wrapper's.
			if(error instanceof InvocationTargetException) {
				sb.append("\nInvocationTargetException message:\n");
				Throwable e = ((InvocationTargetException)error).getTargetException();
				sb.append(e.getMessage());
			}
			sb.append("\nStack Trace:\n");
			for (int i = 0; i < stackTrace.length; i++) {
				sb.append(stackTrace[i]);
				sb.append("\n");
			}
		} else {
			sb.append("Throwable is null. Cannot get stacktrace.");
			sb.append("\n");
		}
		// Enumeration follows the hashtable order of Properties, so keys come out unsorted; with
		// properties from ReportBase.loadLogProperties this also dumps the whole log text under
		// its own key.
		if (properties != null && properties.size() > 0) {
			StringBuffer sbProp = new StringBuffer();
			for (Enumeration keys = properties.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				sbProp.append(key);
				sbProp.append(": ");
				sbProp.append(properties.getProperty(key));
				sbProp.append("\n");
			}
			sb.append("\n\nAdditional Info:\n");
			sb.append(sbProp.toString());
			sb.append("\n\n");
		}
		if (userNotes != null && userNotes.length() > 0) {
			sb.append("\n\nUser Notes:\n");
			sb.append(userNotes);
		}
		return sb.toString();
	}
	
	/**
	 * @return a string with the version of the product
	 */
	protected String getProductVersion() {
		// The returned string already starts with the product label, so toString lines repeat it;
		// for example, bundle version 1.2.3.b45 renders as the label followed by "1.2.3.b45 (build
		// b45)".
		return "Acme Designer "
				+ EVCPlugin.getInstance().getBundle().getVersion().toString() + " (build "
			+ EVCPlugin.getInstance().getBundle().getVersion().getQualifier() + ")";
	}
	
	/**
	 * @return a string with description of the current license.
	 */
	protected String getLicense() {
		return Application.licenseManager.getProtectionManager().getLicenseSource().getLicenseName();
	}
	
	/**
	 * @return a string with the edition of the product(Standard, Professional or Enterprise).
	 */
	protected String getEdition() {
		// Code "1" maps to Professional, "2" to Enterprise, and any other code, such as "0" or
		// "3", to Standard.
		String licenseEdition = Application.licenseManager.getProtectionManager().getLicenseSource().getEditionCode();
		if(licenseEdition.equals("1")) {
			return "Professional";
		} else if(licenseEdition.equals("2")) {
			return "Enterprise";
		}
		return "Standard";
	}
	
	/**
	 * @return a string with info about the current editor
	 */
	private String getEditorInfo() {
		// The result starts with a newline so the editor details begin on a line of their own
		// after the property lines.
		String result = "\n";
		if (EditorManager.getActiveEditor() == null) {
			result += "Current editor is null.";
		} else {
			IEVCEditor part = EditorManager.getActiveEditor();
			if(part.getEditorComposite() == null || part.getEditorComposite().getPaletteManager() == null) {
				result += "Editor composite is null.";
			} else {
				result += part.getEditorType().toString() + "\n";
				if(part.getEditorComposite().getEditorViewerComposite().isDetached()) {
					result += "Editor is floating.";
				} else {
					result += "Editor is docked.";
				}
				result += "\nVisible Palettes: ";
				// Each visible docked palette is followed by " - ", so two visible tabs A and B
				// give "A - B - ".
				for(BasePalette item : part.getEditorComposite().getPaletteManager().getPalettes()) {
					if(item.isVisible2()) {
						result += item.getTabText() + " - ";
					}
				}
				result += "\nFloating Palettes: ";
				// Every tab of every folder in each floating panel is listed, with no visibility
				// check.
				for(FloatingPanel container : part.getEditorComposite().getPaletteManager().getFloatingPanels()) {
					for(Iterator sashPalettes = container.getPalettes().iterator(); sashPalettes.hasNext();) {
						PaletteFolder sashPalette = (PaletteFolder) sashPalettes.next();
						for(BasePalette palette : sashPalette.getTabs()) {
							result += palette.getTabText() + " - ";
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * @return a String with the visual preferences of the view root.
	 */
	private String getViewPreferences() {
		String result = "";
		// Each viewer property is cast to Boolean; if any read or cast fails, the catch returns
		// the text built so far, e.g. "UI View preferences: Rules: activated - Grid: " when the
		// grid property fails.
		try {
			if (EditorManager.getEditor(EditorType.USER_INTERFACE) == null) {
				return "";
			}
			LayoutEditor layoutEditor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);
			if(layoutEditor.getGraphicalViewer() == null) {
				return "";
			}
			result = "UI View preferences: ";
			result += "Rules: ";
			result += (((Boolean)layoutEditor.getGraphicalViewer().getProperty(
					"ruler$visibility"))
					.booleanValue() ? "activated" : "deactivated");
			result += " - Grid: ";
			result += (((Boolean)layoutEditor.getGraphicalViewer().getProperty(
					"SnapToGrid.isVisible"))
					.booleanValue() ? "activated" : "deactivated");
			result += " - Snap to Geometry: ";
			result += (((Boolean)layoutEditor.getGraphicalViewer().getProperty(
					"SnapToGeometry.isEnabled"))
					.booleanValue() ? "activated" : "deactivated");
			result += " - Canvas Size: ";
			result += (((Boolean)layoutEditor.getGraphicalViewer().getProperty(
					"com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility"))
					.booleanValue() ? "activated" : "deactivated");
		} catch (Exception exc) {
			// keep whatever preferences could be read
		}
		
		return result;
	}
}
