package com.synezo.prototyper.api.ui.canvas;

/**
 * A iTemplate is a canvas that groups UI components in order to share them among
 * screens.
 * 
 */
public interface ITemplate extends ICanvas
{

}
