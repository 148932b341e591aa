/*
 * Holds only static String constants used as message keys. Each value is its constant's name in
 * lower camel case; for example, IMPORT_COMMENTS_ADD_MERGE is "importCommentsAddMerge".
 */
package com.synezo.evc.gui;

public class MessageKeys 
{
	/**
	 * Six comment-import keys; the requirement-import keys below repeat the same six suffixes.
	 */
	public static final String IMPORT_COMMENTS = "importComments";
	public static final String IMPORT_COMMENTS_DESCRIPTION = "importCommentsDescription";
	public static final String IMPORT_COMMENTS_FILE = "importCommentsFile";
	public static final String IMPORT_COMMENTS_ADD_COMMENTS = "importCommentsAddComments";
	public static final String IMPORT_COMMENTS_MERGE_COMMENTS = "importCommentsMergeComments";
	public static final String IMPORT_COMMENTS_ADD_MERGE = "importCommentsAddMerge";
	
	/**
	 * The export keys come in pairs, a base key plus a DESCRIPTION key, once for comments and once
	 * for requirements.
	 */
	public static final String EXPORT_COMMENTS = "exportComments";
	public static final String EXPORT_COMMENTS_DESCRIPTION = "exportCommentsDescription";
	
	/**
	 * Same pattern as the comment-import keys, with REQUIREMENTS in place of COMMENTS.
	 */
	public static final String IMPORT_REQUIREMENTS = "importRequirements";
	public static final String IMPORT_REQUIREMENTS_DESCRIPTION = "importRequirementsDescription";
	public static final String IMPORT_REQUIREMENTS_FILE = "importRequirementsFile";
	public static final String IMPORT_REQUIREMENTS_ADD_REQUIREMENTS = "importRequirementsAddRequirements";
	public static final String IMPORT_REQUIREMENTS_MERGE_REQUIREMENTS = "importRequirementsMergeRequirements";
	public static final String IMPORT_REQUIREMENTS_ADD_MERGE = "importRequirementsAddMerge";

	public static final String EXPORT_REQUIREMENTS = "exportRequirements";
	public static final String EXPORT_REQUIREMENTS_DESCRIPTION = "exportRequirementsDescription";
	
	public static final String UPDATES_NOT_ALLOWED = "updatesNotAllowed";
	
	/**
	 * Three ABOUT_TEXT keys, one per name suffix, and ABOUT_VIEWER below.
	 */
	public static final String ABOUT_TEXT_EVALUATION = "aboutTextEvaluation";
	public static final String ABOUT_TEXT_SUBSCRIPTION = "aboutTextSubscription"; 
	public static final String ABOUT_TEXT_VIEWER = "aboutTextViewer"; 
	
	public static final String ABOUT_VIEWER = "aboutViewer"; 
}
