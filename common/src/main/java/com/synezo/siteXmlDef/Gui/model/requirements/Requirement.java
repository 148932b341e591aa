/*
 * Groups the numbered versions of one requirement under a single code, author and date, and marks
 * one version as active. Versions sit in a table keyed by their version number, and constructors
 * make the requirement the active version's parent. The active version supplies the legend and the
 * API view, while filtering and copying walk every version in the table.
 */
package com.synezo.siteXmlDef.Gui.model.requirements;

import com.synezo.evc.model.legend.LegendItem;
import com.synezo.prototyper.api.requirement.IRequirement;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.siteXmlDef.model.LegendHolder;
import com.synezo.siteXmlDef.model.ModelElement;
import locale.LocaleManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

public class Requirement extends ModelElement implements LegendHolder, IRootRequirement {
	
	public static final String EVENT_CHANGE_VERSION = "changeVersion";
	
	public static final String EVENT_ACTIVATE_VERSION = "activateVersion";
	
	public static final String EVENT_CREATE_ELEMENT = "create_element";
	
	public static final String EVENT_DELETE_ELEMENT = "delete_element";
	
	public static final String EVENT_CREATE_REQUIREMENT = "create_requirement";
	
	public static final String EVENT_DELETE_REQUIREMENT = "delete_requirement";
	
	public static final String EVENT_ASSOCIATE_REQUIREMENT = "associate_requirement";
	
	public static final String EVENT_DISASSOCIATE_REQUIREMENT = "disassociate_requirement";
	
	public static final String EVENT_REQUIREMENT_FOCUS = "requirement_focus";
	
	public static final String EVENT_FOCUS_REQUIREMENT_TAB = "focus_requirement_tab";
	
	public static final String EVENT_FIELD_VISIBILITY = "field_visibility_requirement";
	
	public static final String EVENT_CUSTOM_FIELDS_MODIFIED = "custom_fields_modified_requirement";
	
	public static final String EVENT_FILTER_VISIBILITY_MODIFIED = "gilter_visibility_modified";
	
	public static final String EVENT_SAVE_REQUIREMENT = "save_requirement";
	
	public static final String EVENT_MODIFY_REQUIREMENT = "modify_requirement";
	
	public static final String EVENT_INTEGRATE_REQUIREMENT = "integrate_requirement";
	
	/**
	 * The resource bundle for the standard locale
	 */
	private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("locale.ModelMessages", LocaleManager.getCurrentLocale());
	
	private String code;
	
	private String author;
	
	private Date date;
	
	private Requirement2 activeVersion;
		
	/**
	 * Maps version number to version; putting a version whose number is already present replaces
	 * the earlier one.
	 */
	private Hashtable<Double, Requirement2> versions;
	
	private RequirementsManagerModel model;
	
	public Requirement(RequirementsManagerModel model, String code, String author, Date date, Requirement2 activeVersion) {
		this.model = model;
		this.code = code;
		// A null, empty or whitespace-only author falls back to the localized "anonymous" text
		// from the ModelMessages bundle.
		if (author == null || author.trim().equals("")) {
			this.author = MESSAGES.getString("anonymous");
		} else {
			this.author = author;
		}
		this.date = date;
		this.activeVersion = activeVersion;
		this.versions = new Hashtable<Double, Requirement2>();
		// The active version goes into the table under its own number and points back to this
		// requirement; a null activeVersion throws NullPointerException here.
		this.versions.put(activeVersion.getVersion(), activeVersion);
		activeVersion.setParent(this);
		this.uuid = generateUuid();
	}
	
	public Requirement(RequirementsManagerModel model) {
		this.model = model;
		// Blank requirement: code "0", empty author (no anonymous fallback here), the current
		// time, and a fresh default version as the only and active one.
		this.code = "0";
		this.author = "";
		this.date = new Date();
		this.activeVersion = new Requirement2(model);
		this.versions = new Hashtable<Double, Requirement2>();
		this.versions.put(activeVersion.getVersion(), activeVersion);
		activeVersion.setParent(this);
		this.uuid = generateUuid();
	}
	
	public RequirementsManagerModel getModel() {
		return model;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Requirement2 getActiveVersion() {
		return activeVersion;
	}

	public void setActiveVersion(Requirement2 activeVersion) {
		this.activeVersion = activeVersion;
	}

	public Hashtable<Double, Requirement2> getVersions() {
		return versions;
	}

	public void setVersions(Hashtable versions) {
		this.versions = versions;
	}
	
	public void addVersion(Requirement2 version) {
		this.versions.put(version.getVersion(), version);
	}
	
	/**
	 * Removes by version number, so whatever is stored under that number goes, even another
	 * object; activeVersion is left as it is.
	 */
	public void removeVersion(Requirement2 version) {
		this.versions.remove(version.getVersion());
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	@Override
	public String getId() {
		return "";
	}
	
	/**
	 * Takes the highest version number in the table and adds one; starting from -1 gives 0 for an
	 * empty table. Example: versions 0, 1 and 3 give 4, so gaps are not refilled.
	 */
	public double nextVersionNumber() {
		double previousVersion = -1;
		for (Requirement2 version : getVersions().values()) {
			if (version.getVersion() > previousVersion) {
				previousVersion = version.getVersion();
			}
		}
		return previousVersion + 1;
	}
	
	/**
	 * Copies every version through Requirement2.copy and rebuilds the table keyed by each copy's
	 * number; the copy whose source equals the current active version becomes the result's active
	 * version, and the date is cloned so the two are not shared.
	 */
	public Requirement copy() {
		Requirement result = new Requirement(model);
		result.setCode(code);
		result.setAuthor(author);
		result.setDate((Date)date.clone());
		Hashtable<Double, Requirement2> newVersions = new Hashtable<Double, Requirement2>();
		Enumeration enumVersions = versions.elements();
		while (enumVersions.hasMoreElements()) {
			Requirement2 r2 = new Requirement2(model);
			Requirement2 version = (Requirement2)enumVersions.nextElement();
			Requirement2 copy = version.copy();
			newVersions.put(copy.getVersion(), copy);
			if (version.equals(activeVersion)) {
				result.setActiveVersion(copy);
			}
		}
		result.setVersions(newVersions);
		
		// Point the copied active version to the new requirement as its parent
		result.getActiveVersion().setParent(result);
		return result;
	}
	
	/**
	 * Matches when any version matches, not only the active one; an empty version table never
	 * matches.
	 */
	public boolean matches(RequirementFilter filter) {
		for (Requirement2 version : getVersions().values()) {
			if (version.matchesFilter(filter)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public LegendItem getLegend() {
		return activeVersion.getLegend();
	}

	@Override
	public void setLegend(LegendItem legend) {
		activeVersion.setLegend(legend);
	}
	
	public IRequirement getApiActiveVersion() {
		return activeVersion;
	}

	@Override
	public String getApiCode() {
		return code;
	}
	
	/**
	 * Builds a new list on each call, so changing it leaves the version table alone; its order is
	 * the Hashtable's, not version order.
	 */
	public List<IRequirement> getApiVersions() {
		return new ArrayList<IRequirement>(versions.values());
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/* The names the requirement loader uses for the creation date and author. */
	public Date getCreationDate() {
		return getDate();
	}

	public String getCreator() {
		return getAuthor();
	}
}
