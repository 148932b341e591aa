/*
 * Describes the columns of the requirements table: each constant has a preferred width and is tied
 * either to a plain title or to a RequirementFixField, never both. Nine constants use a fixed
 * field and four (CODE, VERSION, LAST_MODIFIED, RELATED_COMPONENT) use a title, and isGeneralField
 * tells the two kinds apart.
 */
package com.synezo.siteXmlDef.Gui.model.requirements;

import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;

public enum ColumnType {
	CODE("Code", 100), VERSION("Version", 90), NAME(RequirementFixField.NAME, 130), DESCRIPTION(
			RequirementFixField.DESCRIPTION, 250), LAST_MODIFIED("Last Modified", 150), RELATED_COMPONENT(
			"Related Component", 280), AUTHOR(RequirementFixField.AUTHOR, 130), TYPE(RequirementFixField.TYPE,
			130), SOURCE(RequirementFixField.SOURCE, 130), JUSTIFICATION(RequirementFixField.JUSTIFICATION,
			250), COMMENTS(RequirementFixField.COMMENTS, 250), FIT_CRITERIA(RequirementFixField.FIT_CRITERIA,
			250), TEST(RequirementFixField.TEST, 250);

	private String title;

	private RequirementFixField field;

	private double prefWidth;

	private ColumnType(String title, double prefWidth) {
		this.title = title;
		this.prefWidth = prefWidth;
	}

	/**
	 * Leaves title null, so getTitle returns null for these constants; their label comes from
	 * getField().getName().
	 */
	private ColumnType(RequirementFixField field, double prefWidth) {
		this.field = field;
		this.prefWidth = prefWidth;
	}

	public RequirementFixField getField() {
		return field;
	}

	public String getTitle() {
		return title;
	}

	public double getPrefWidth() {
		return prefWidth;
	}

	public boolean isGeneralField() {
		if (field != null) {
			return true;
		} else {
			return false;
		}
	}
}
