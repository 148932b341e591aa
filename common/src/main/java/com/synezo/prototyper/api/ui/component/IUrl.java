/*
 * A browser widget for URL content, adding nothing of its own.
 */
package com.synezo.prototyper.api.ui.component;

public interface IUrl extends IBrowserWidget{

}
