package com.synezo.evc.igu.main.presentation;

import com.swtdesigner.ResourceManager;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Font;

/**
 * Changes the font of the sign in label while the mouse is over it and
 * restores the original font when it leaves.
 */
class HoverFontListener implements MouseTrackListener {
    
    /** The panel to work with. */
    final UserNoteSignInPanel owner;
    
    /** The original font. */
    private final Font originalFont;
    
    /** Creates the listener for the given panel and original font. */
    HoverFontListener(final UserNoteSignInPanel parent,
        final Font originalFont) {
        this.owner = parent;
        this.originalFont = originalFont;
    }

    @Override
    public void mouseEnter(final MouseEvent e) {
    	// Derived from the label's current font on each enter.
    	UserNoteSignInPanel.getSignInLabel(owner).setFont(
            ResourceManager.a(
            		UserNoteSignInPanel.getSignInLabel(owner).getFont()));
    }

    @Override
    public void mouseExit(final MouseEvent e) {
    	// Restores the font given at construction, not whatever font the label had before
    	// entering.
    	UserNoteSignInPanel.getSignInLabel(owner).setFont(
            originalFont);
    }

    @Override
    public void mouseHover(final MouseEvent e) {
    	// Do nothing by default
    }
}
