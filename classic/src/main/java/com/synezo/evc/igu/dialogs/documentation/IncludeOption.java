/*
 * Include states a panel saves for each documentation section.
 */
package com.synezo.evc.igu.dialogs.documentation;

public enum IncludeOption {
  NONE,
  ALL,
  SELECTED;
  
  private static final IncludeOption[] VALUES = { NONE, ALL, SELECTED };
}
