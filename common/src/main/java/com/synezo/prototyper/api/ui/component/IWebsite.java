package com.synezo.prototyper.api.ui.component;

/**
 * A website is a UI component
 * 
 */
public interface IWebsite extends IValuedComponent
{
    /**
     * Retrieves the path to the website index file
     * 
     * @return
     */
    String getApiIndexFilePath ();
}
