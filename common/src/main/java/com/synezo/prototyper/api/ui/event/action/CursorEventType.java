/*
 * Lists the cursor kinds that IChangeCursor can return.
 */
package com.synezo.prototyper.api.ui.event.action;

public enum CursorEventType {

   /**
    * Declaration order fixes each constant's ordinal, so inserting a constant shifts the ordinals
    * of every later one.
    */
   NONE,
   AUTO,
   DEFAULT,
   CONTEXT_MENU,
   HELP,
   POINTER,
   PROGRESS,
   WAIT,
   CELL,
   CROSSHAIR,
   TEXT,
   ALIAS,
   COPY,
   MOVE,
   NO_DROP,
   NOT_ALLOWED,
   GRAB,
   GRABBING,
   ALL_SCROLL,
   COL_RESIZE,
   ROW_RESIZE,
   N_RESIZE,
   E_RESIZE,
   S_RESIZE,
   W_RESIZE,
   NE_RESIZE,
   NW_RESIZE,
   SE_RESIZE,
   SW_RESIZE,
   NS_RESIZE,
   EW_RESIZE,
   NESW_RESIZE,
   NWSE_RESIZE,
   ZOOM_IN,
   ZOOM_OUT

}
