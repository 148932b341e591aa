/*
 * Gives a push button its hover look by reacting to the pointer entering and leaving it. On entry
 * it sets the button's click flag and shows a hand cursor on the button and its label text. For
 * push-type buttons it then either swaps in the theme background for the button's priority or, for
 * link priority, underlines the label text. On exit it reverses each of these steps, batching the
 * visual change between setRedraw calls.
 */
package com.synezo.pcontrols.pbutton;

import org.eclipse.draw2d.Cursors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

/**
 * Adds the hover effect style to a push button.
 */
class PButtonHoverListener implements MouseTrackListener {

    /**
     * The button whose cursor, background and label styling this listener changes; each listener
     * serves one button.
     */
    final PButton button;
    
    PButtonHoverListener(final PButton button) {
        this.button = button; 
    }
    
    @Override
    public void mouseEnter(final MouseEvent e) {
        // This listener sets clickEnabled to true on entry and clears it again in mouseExit.
        button.clickEnabled = true;
        button.setCursor(Cursors.HAND);
        PButton.getLabelText(button).setCursor(Cursors.HAND);
        
        // Buttons of any other type only get the cursor change and the click flag.
        if (PButton.getButtonType(button).equals(ButtonType.PUSH)) {
            if (PButton.getPriority(button).equals(PriorityLevel.HIGH)) {
                button.setInternalBackground(button.getTheme().getHighBackground());
            } else if (PButton.getPriority(button).equals(PriorityLevel.MEDIUM)) {
                button.setInternalBackground(button.getTheme().getMediumBackground());
            } else if (PButton.getPriority(button).equals(PriorityLevel.LOW)) {
                button.setInternalBackground(button.getTheme().getLowBackground());
            } else if (PButton.getPriority(button).equals(PriorityLevel.LINK)) {
                // A link-priority button keeps its background. Instead, the whole label, from
                // index 0 to the text length, is restyled with its current foreground plus a link
                // underline. An empty label gets a zero-length range.
                StyleRange styleRange = new StyleRange();
                styleRange.foreground = PButton.getLabelText(button).getForeground();
                styleRange.start = 0;
                styleRange.length = PButton.getLabelText(button).getText().length();
                styleRange.underline = true;
                styleRange.underlineStyle = SWT.UNDERLINE_LINK;
                PButton.getLabelText(button).setStyleRange(styleRange);
                // Applied again after each restyle, so the label stays a read-only display with no
                // caret that does not hold the mouse capture.
                PButton.getLabelText(button).setCaret(null);
                PButton.getLabelText(button).setEditable(false);
                PButton.getLabelText(button).setCapture(false);
            }
        }
    }
    
    @Override
    public void mouseExit(final MouseEvent e) {
        button.clickEnabled = false;
        button.setCursor(Cursors.ARROW);
        PButton.getLabelText(button).setCursor(Cursors.ARROW);
        
        if (PButton.getButtonType(button).equals(ButtonType.PUSH)) {
            // Redraw is suspended while the style is restored and resumed at the end, so the
            // in-between state is not painted.
            button.setRedraw(false);
            if (PButton.getPriority(button).equals(PriorityLevel.LINK)) {
                StyleRange styleRange = new StyleRange();
                styleRange.foreground = PButton.getLabelText(button).getForeground();
                styleRange.start = 0;
                styleRange.length = PButton.getLabelText(button).getText().length();
                // Uses the same full-length range as on entry but without underline, which removes
                // only the link decoration.
                styleRange.underline = false;
                PButton.getLabelText(button).setStyleRange(styleRange);
                PButton.getLabelText(button).setCaret(null);
                PButton.getLabelText(button).setEditable(false);
                PButton.getLabelText(button).setCapture(false);
            } else {
                // Non-link priorities get their normal style back through refreshStyle, replacing
                // the hover background set in mouseEnter.
                button.refreshStyle();
            }
            button.setRedraw(true);    
        }
    }
    
    @Override
    public void mouseHover(final MouseEvent e) {
        //Nothing
    }
    
    
}
