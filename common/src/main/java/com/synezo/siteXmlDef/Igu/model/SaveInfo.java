/*
 * Collects the outcome of a save: a boolean error flag, the kinds of component that failed, and
 * the exceptions raised, and turns the failed kinds into one localized message. The flag is
 * changed only through setError and is not derived from the two lists, so callers have to keep
 * them consistent themselves.
 */
package com.synezo.siteXmlDef.Igu.model;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class SaveInfo {

	boolean error = false;
	List<SaveErrorType> listErrors;
	List<Exception> listExceptions;
	
	
	
	
	/**
	 * Each constant carries a key into the locale.ModelMessages bundle. getErrorMessage looks the
	 * key up for the current SXDLocale on every call, so a change of locale shows in the next
	 * message.
	 */
	public enum SaveErrorType {
		EVENTS_ERROR ("eventsError"),
		REQUIREMENTS_ERROR ("reqError"),
		COMMENTS_ERROR ("commentsError"),
		LEGENDS_ERROR ("legendsError"),
		VARIABLES_ERROR ("variablesError"),
		FOLDERS_ERROR ("foldersError");
		
		private String key;
		
		SaveErrorType (String key) {
			this.key = key;
		}
		
		public String getErrorMessage() {
			ResourceBundle modelMessages = ResourceBundle.getBundle("locale.ModelMessages", SXDLocale.getCurrent());
			return modelMessages.getString(key);
		}
	}
	
	
	
	
	
	public SaveInfo() {
		listErrors = new ArrayList<SaveErrorType>();
		listExceptions = new ArrayList<Exception>();
	}
	
	
	
	
	public void addError (SaveErrorType errorType) {
		listErrors.add(errorType);
	}	
	
	
	
	
	public List<SaveErrorType> getErrorList () {
		return listErrors;
	}
	
	
	
	
	public void setError (boolean error) {
		this.error = error;
	}
	
	
	
	
	public boolean getError () {
		return error;
	}
	
	
	
	
	/**
	 * Splits the failed kinds into all-but-last and last. With A, B, C the loop builds components
	 * as "A,B" and lastComponent as "C"; with A, B it gives "A" and "B". Exactly one kind uses
	 * genericSaveError with one argument. Any other count, including an empty list, uses
	 * genericSaveMultipleError with both arguments, so an empty list formats two empty strings.
	 */
	public String getErrorMessage () {
		ResourceBundle modelMessages = ResourceBundle.getBundle("locale.ModelMessages", SXDLocale.getCurrent());
		String components = "";
		String lastComponent = "";
		//If multiple components have some kind of save-related problem, build a string with all but the last one of them
		for(int i=0;i<listErrors.size();i++) {
			SaveErrorType error = listErrors.get(i);
			
			if(i<listErrors.size() - 2) {
				components += error.getErrorMessage();
				components += ",";
			}
			else if(i<listErrors.size() - 1) {
				components += error.getErrorMessage();
			}
			else {
				lastComponent += error.getErrorMessage();
			}
		}
		
		String messageErrorString;
		MessageFormat messageError = new MessageFormat("");
		
		//Generic error message for one or multiple modified components
		if (listErrors.size() == 1) {
			messageError.applyPattern(modelMessages.getString("genericSaveError"));
			Object[] values = {lastComponent};
			messageErrorString = messageError.format(values);
		}
		else {
			messageError.applyPattern(modelMessages.getString("genericSaveMultipleError"));
			Object[] values = {components, lastComponent};
			messageErrorString = messageError.format(values);
		}
		
		return messageErrorString;
	}
	
	
	
	
	public void addException (List<Exception> listToAdd) {
		listExceptions.addAll(listToAdd);
	}
	
	
	
	
	public List<Exception> getExceptionsList () {
		return listExceptions;
	}
}
