/*
 * Filters edits to the hex field, vetoing any inserted text that does not match the palette's hex
 * pattern.
 */
package com.synezo.pcontrols.pcombo;

import java.util.regex.Matcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

class HexInputVerifier implements VerifyListener
{

  final ColorPalette owner;

  HexInputVerifier(ColorPalette owner)
  {
    this.owner = owner;
  }

  public void verifyText(VerifyEvent e)
  {
    // Editing and caret keys are let through before the text is tested.
    switch (e.keyCode)
    {
      case SWT.BS: // Backspace
      case SWT.DEL: // Delete
      case SWT.HOME: // Home
      case SWT.END: // End
      case SWT.ARROW_LEFT: // Left arrow
      case SWT.ARROW_RIGHT: // Right arrow
        return;
    }
    Matcher matcher = ColorPalette.getHexPattern().matcher(e.text);
    // An empty replacement, as produced by a deletion, is always accepted. Any other text that
    // fails the pattern sets doit to false, and the edit is dropped.
    if (!e.text.equals("") && !matcher.matches())
    {
      e.doit = false;
    }
  }
}
