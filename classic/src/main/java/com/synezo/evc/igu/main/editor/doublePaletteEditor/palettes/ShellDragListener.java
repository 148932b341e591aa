package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Moves the shell by the cursor's offset from the point where the left button went down. It must
 * be registered as both a mouse listener and a mouse move listener.
 */
class ShellDragListener extends MouseAdapter implements MouseMoveListener {

    protected boolean dragging = false; // Mouse down and moved
    protected boolean pressed = false; // Is mouse down at all?

    // Top left position of shell
    protected int shellX;
    protected int shellY;

    // Cursor start position
    protected int cursorStartX;
    protected int cursorStartY;

    private Shell shell;

    final PaletteShell owner;

    public ShellDragListener(PaletteShell owner, Shell shell) {
        this.owner = owner;
        this.shell = shell;
    }

    /**
     * Positions are read in display coordinates with getCursorLocation, not from e.x and e.y, so
     * the offset stays correct while the shell moves under the cursor.
     */
    public void mouseDown(MouseEvent e) {
        // If not left button, then ignore
        if (e.button != 1)
            return;

        pressed = true;

        // Record shells's top left position
        shellX = shell.getLocation().x;
        shellY = shell.getLocation().y;

        // Record cursor's start position
        cursorStartX = shell.getDisplay().getCursorLocation().x;
        cursorStartY = shell.getDisplay().getCursorLocation().y;
    }

    public void mouseMove(MouseEvent e) {

        // If mouse is down, start dragging
        if (pressed)
            dragging = true;

        // If we are supposed to be dragging
        if (dragging) {

            // Get cursor current position
            Point p = shell.getDisplay().getCursorLocation();
        // Calculate how far cursor has moved from start position
            int diffX = p.x - cursorStartX;
            // Example: shell at (100,50), press at (500,300), cursor now at (520,310), so the
            // shell moves to (120,60).
            int diffY = p.y - cursorStartY;

            // New shell position is original position 
            // + difference between current cursor position and current position
            shell.setLocation(shellX + diffX, shellY + diffY);
        // Update shell
            Display currentDisplay = Display.getCurrent();
            // Forces pending paints to run now, so the shell redraws while it is being dragged.
            currentDisplay.update();
        }
    }

    public void mouseUp(MouseEvent e) {
        // Turn off flags
        dragging = false;
        pressed = false;
    }
}
