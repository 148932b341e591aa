/*
 * Untargeted action that carries a single CursorEventType value.
 */
package com.synezo.prototyper.api.ui.event.action;

public interface IChangeCursor extends IAction {

   public CursorEventType getApiCursorType();

}
