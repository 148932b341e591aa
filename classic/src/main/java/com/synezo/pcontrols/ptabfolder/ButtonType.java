/*
 * Declares six named button kinds; the enum itself has no behaviour.
 */
package com.synezo.pcontrols.ptabfolder;

public enum ButtonType {
  NORMAL,
  NORMAL_INVERSE,
  MINI,
  MINI_INVERSE,
  CLOSE,
  EVENTS;
}
