/*
 * A button, with the same value, text ranges and field as rich text.
 */
package com.synezo.prototyper.api.ui.component;

public interface IButton extends IRichText {

}
