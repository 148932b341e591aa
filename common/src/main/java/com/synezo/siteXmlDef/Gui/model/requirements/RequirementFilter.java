/*
 * Holds the criteria of one requirement filter (date range, parent filter, search text, attributes
 * to include or exclude) plus a visibility flag; it only stores values, and Requirement.matches
 * hands it to each version's matchesFilter.
 */
package com.synezo.siteXmlDef.Gui.model.requirements;

import com.synezo.siteXmlDef.Igu.model.comments.CommentParentFilterEnum;

import java.util.Date;
import java.util.HashMap;

public class RequirementFilter {

	private Date startDate;
	private Date endDate;
	private CommentParentFilterEnum parentFilter;
	private String text;
	private HashMap<String, String> includeAttributes;
	private HashMap<String, String> excludeAttributes;

	/**
	 * The dates and attribute maps are stored as passed, not copied, so later changes by the
	 * caller show through the getters.
	 */
	public RequirementFilter(Date startDate, Date endDate, CommentParentFilterEnum parentFilter, String text, HashMap<String, String> includeAttributes, HashMap<String, String> excludeAttributes) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.parentFilter = parentFilter;
		this.text = text;
		this.includeAttributes = includeAttributes;
		this.excludeAttributes = excludeAttributes;
	}

	public HashMap<String, String> getExcludeAttributes() {
		return excludeAttributes;
	}

	public Date getEndDate() {
		return endDate;
	}

	public HashMap<String, String> getIncludeAttributes() {
		return includeAttributes;
	}

	public Date getStartDate() {
		return startDate;
	}

	public String getText() {
		return text;
	}
	
	public CommentParentFilterEnum getParentFilter() {
		return parentFilter;
	}

	/** Whether the filter is shown; FilterVisibilityOperation toggles it. */
	private boolean visible;

	/**
	 * visible starts false until setVisible is called.
	 */
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
