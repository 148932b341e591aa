package com.synezo.prototyper.api.ui.component;

/**
 * A label is a UI component
 * 
 */
public interface ILabel extends IValuedComponent
{

}
