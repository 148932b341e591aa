/*
 * Lists the columns of a requirements table, each with a preferred width. A column is named either
 * by a plain title or by a RequirementFixField.
 */
package com.synezo.evc.gui.main.editor;

import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;

public enum ColumnType {
	CODE("Code", 100), VERSION("Version", 50), NAME(RequirementsManagerModel.RequirementFixField.NAME, 130), DESCRIPTION(RequirementsManagerModel.RequirementFixField.DESCRIPTION, 250), AUTHOR(RequirementsManagerModel.RequirementFixField.AUTHOR, 100), LAST_MODIFIED("Last Modified", 120),
	RELATED_COMPONENT("Related Component",250), CATEGORY(RequirementsManagerModel.RequirementFixField.CATEGORY, 150), TYPE(RequirementsManagerModel.RequirementFixField.TYPE, 130), SOURCE(RequirementsManagerModel.RequirementFixField.SOURCE, 130), JUSTIFICATION(RequirementsManagerModel.RequirementFixField.JUSTIFICATION, 250), COMMENTS(RequirementsManagerModel.RequirementFixField.COMMENTS, 250), FIT_CRITERIA(RequirementsManagerModel.RequirementFixField.FIT_CRITERIA, 250), TEST(RequirementsManagerModel.RequirementFixField.TEST, 250);
	
	/**
	 * Each constant sets only one of title and field; the other stays null.
	 */
	String title;
	RequirementsManagerModel.RequirementFixField field;
	double prefWidth;
	
	ColumnType(String title, double prefWidth){
		this.title = title;
		this.prefWidth = prefWidth;
	}
	
	ColumnType(RequirementsManagerModel.RequirementFixField field, double prefWidth) {
		this.field = field;
		this.prefWidth = prefWidth;
	}

	public RequirementsManagerModel.RequirementFixField getField() {
		return field;
	}

	public String getTitle() {
		return title;
	}
	
	public double getPrefWidth() {
		return prefWidth;
	}
	
	/**
	 * True for constants built from a RequirementFixField. For example, NAME gives true, while
	 * CODE, built from the title "Code", gives false.
	 */
	public boolean isGeneralField(){
		if (field != null)
			return true;
		else
			return false;
	}
}
