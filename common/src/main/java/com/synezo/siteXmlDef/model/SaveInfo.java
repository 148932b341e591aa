/*
 * Gathers the kinds of failure from a save, plus any exceptions, and builds one localized message
 * from them. The failed flag is set by callers on its own and is not derived from the error list.
 */
package com.synezo.siteXmlDef.model;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.LocaleManager;

/**
 * Class used to define the failed save errors
 *
 */
public class SaveInfo
{
	/**
	 * Each constant holds a message key in the locale.ModelMessages bundle.
	 */
	public enum SaveErrorType{
		EVENTS_ERROR("eventsError"),REQUIREMENTS_ERROR("reqError"),COMMENTS_ERROR("commentsError"),LEGENDS_ERROR("legendsError"),VARIABLES_ERROR("variablesError"),FOLDERS_ERROR("foldersError"),SCREENS_ERROR("screensError"),
		DATA_MASTERS_ERROR("dataMastersError"),MASTERS_ERROR("mastersError"),TEMPLATES_ERROR("templatesError"),SCENARIOS_ERROR("scenariosError"),PROPERTIES_ERROR("propertiesError"),
		SIMULATION_ERROR("simulationSettingsError"),SHARE_ERROR("shareSettingsError"),EXPORT_IMAGES_ERROR("exportImageSettings"), 
		EMBED_FONTS_ERROR("embedFontsError");
		
		
		private SaveErrorType(String key)
		{
			this.key = key;
		}
		
		public String getErrorMessage()
		{
			// The bundle is fetched again on each call with the current locale; a missing key
			// throws MissingResourceException.
			return ResourceBundle.getBundle( "locale.ModelMessages", LocaleManager.getCurrentLocale()).getString(key);
		}
		
		private String key;
	}
	
	boolean failed = false;
	List<SaveErrorType> errors = new ArrayList<SaveInfo.SaveErrorType>();
	List<Exception> exceptions = new ArrayList<Exception>();
	
	public void addError(SaveErrorType error)
	{
		errors.add(error);
	}
	
	public List<SaveErrorType> getErrors()
	{
		return errors;
	}
	
	public void setFailed(boolean failed)
	{
		this.failed = failed;
	}
	
	public boolean isFailed()
	{
		return failed;
	}
	
	public String buildMessage()
	{
		String message;
		ResourceBundle messages = ResourceBundle.getBundle( "locale.ModelMessages", LocaleManager.getCurrentLocale());
		String firstLine = "";
		String lastLine = "";
		// All but the last error go into firstLine, joined by commas with no space, and the last
		// goes into lastLine: [A, B, C] gives firstLine "A,B" and lastLine "C".
		for(int i=0;i<errors.size();i++)
		{
			SaveErrorType error = errors.get(i);
			if(i<errors.size()-2)
			{
				firstLine += error.getErrorMessage();
				firstLine +=",";
			}
			else if(i<errors.size()-1)
			{
				firstLine += error.getErrorMessage();
			}
			else
			{
				lastLine += error.getErrorMessage();
			}
		}
		
		MessageFormat format = new MessageFormat("");
		// One error uses the single-error pattern; two or more use the multiple-error pattern, and
		// so does an empty list, with both lines then "".
		if(errors.size()==1)
		{
			format.applyPattern(messages.getString("genericSaveError"));
			message = format.format(new Object[]{lastLine});
		}
		else
		{
			format.applyPattern(messages.getString("genericSaveMultipleError"));
			message = format.format(new Object[]{firstLine,lastLine});
		}
		
		return message;
	}
	
	public void addExceptions(List<Exception> exceptions)
	{
		this.exceptions.addAll(exceptions);
	}
	
	public List<Exception> getExceptions()
	{
		return exceptions;
	}
}
