/*
 * Holds the activity scenarios editor's user-facing texts as public static String fields, which
 * NLS fills from the messages bundle when the class loads. Callers read the fields directly, and
 * each field's name is the key looked up in the bundle.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the activity scenarios editor, read from the messages bundle of
 * this package.
 */
public class Messages extends NLS {

	/**
	 * Base name of the properties bundle, resolved on the classpath; moving or renaming the bundle
	 * leaves the fields unresolved.
	 */
	private static final String BUNDLE_NAME = "com.synezo.evc.igu.gmf.activityscenarios.part.messages"; //$NON-NLS-1$

	/**
	 * NLS assigns each field from the bundle key with the same name, so renaming a field also
	 * means renaming its key.
	 */
	public static String Activityscenarios1Group_title;

	public static String Createtransition1CreationTool_title;

	public static String Createtransition1CreationTool_desc;

	public static String Createcustomaction2CreationTool_title;

	public static String Createcustomaction2CreationTool_desc;

	public static String Createpage3CreationTool_title;

	public static String Createpage3CreationTool_desc;

	public static String Createdecision4CreationTool_title;

	public static String Createdecision4CreationTool_desc;

	public static String ActivityScenariosDocumentProvider_IncorrectInputError;

	public static String ActivityScenariosDocumentProvider_NoDiagramInResourceError;

	public static String ActivityScenariosDocumentProvider_DiagramLoadingError;

	public static String ActivityScenariosDocumentProvider_isModifiable;

	public static String ActivityScenariosDocumentProvider_UnsynchronizedFileSaveError;

	public static String ActivityScenariosDocumentProvider_SaveAsOperation;

	public static String ActivityScenariosDiagramEditorUtil_OpenModelResourceErrorDialogTitle;

	public static String ActivityScenariosDiagramEditorUtil_OpenModelResourceErrorDialogMessage;

	public static String ActivityScenariosDiagramEditorUtil_CreateDiagramCommandLabel;

	public static String ActivityScenariosModelingAssistantProviderTitle;

	public static String ActivityScenariosModelingAssistantProviderMessage;

	public static String AbstractParser_UnexpectedValueTypeMessage;

	public static String AbstractParser_WrongStringConversionMessage;

	public static String AbstractParser_UnknownLiteralMessage;

	public static String MessageFormatParser_InvalidInputError;

	static {
		// Runs once, on first use of the class, so every field is set before any caller reads it.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Never instantiated: the class holds only static texts.
	 */
	private Messages() {
	}
}
