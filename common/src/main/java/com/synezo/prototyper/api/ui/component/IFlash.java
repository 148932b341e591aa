package com.synezo.prototyper.api.ui.component;

import java.util.Map;

/**
 * A flash component
 * 
 */
public interface IFlash extends IValuedComponent
{
    /**
     * Gets a map with the flash parameters
     * 
     * @return
     */
    Map< String, String > getApiParameters ();
}
