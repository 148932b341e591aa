/*
 * A tip dialog drawn as a callout beside a target, with one layout margin widened toward its arrow
 * and its shell faded in on open and faded out on close by tasks queued on the default display's
 * timer. The constructor records the step number and the arrow direction, and createContents reads
 * the direction. The caller must set the shell's location and size beforehand, because
 * initializeBounds just reuses them. close only starts the fade, while closeImmediately goes
 * straight to the inherited close.
 */
package com.synezo.evc.igu.dialogs.walkthrough;

import com.synezo.evc.gui.dialogs.TipDialog;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DirectionalDialog extends TipDialog {
    protected PLabel messageLabel2;
    
    /**
     * Step label text, here just the step index, such as "3"; it stays null when no position is
     * given.
     */
    protected String stepText;
    
    /**
     * Offset and fade settings, read by other classes of the package through the static getters
     * below; fadeDelay is the timer delay in milliseconds before a fade task first runs.
     */
    private int offsetX = 17;
    private int offsetY = 17;
    private int maxAlpha = 255;
    private int fadeDelay = 15;
    
    protected Direction direction;
    
    public DirectionalDialog(Shell parentShell, String infoText, String titleText, ImageDescriptor titleImage, ArrowPosition position, Direction direction) {
        super(parentShell, infoText, titleText, titleImage);
        
        if (position != null) {
            stepText = String.valueOf(position.index);
        }
        
        this.direction = direction;
    }
    
    @Override
    public PComposite createContents() {
        PComposite result = super.createContents();
        
        // leave room on the side where the callout arrow is drawn
        if (direction != null) {
            switch (direction) {
            case UP:
                ((GridLayout) getLayout()).marginBottom = 16;
                break;
            case DOWN:
                ((GridLayout) getLayout()).marginTop = 16;
                break;
            case RIGHT:
                ((GridLayout) getLayout()).marginLeft = 16;
                break;
            case LEFT:
                ((GridLayout) getLayout()).marginRight = 16;
                break;
            default:
                break;
            }
        }
        
        return result;
    }

    @Override
    protected Point getInitialLocation(Point initialSize) {
        return getLocation();
    }

    @Override
    protected Point getInitialSize() {
        return getSize();
    }

    /**
     * Left empty so the inherited shell setup is skipped.
     */
    @Override
    public void configureShell() {
    }

    /**
     * Reapplies the shell's current location and size as its bounds, so whoever shows the callout
     * must place and size it before this runs.
     */
    @Override
    protected void initializeBounds() {
        Point initialSize = getInitialSize();
        Point location = getInitialLocation(initialSize);
        setBounds(new Rectangle(location.x, location.y, initialSize.x, initialSize.y));
    }

    private void startFadeIn(Shell shell) {
        Runnable fTask = new FadeInTask(this, shell);
        Display.getDefault().timerExec(fadeDelay, fTask);
    }

    private void startFadeOut(Shell shell) {
        Runnable fTask = new FadeOutTask(this, shell);
        Display.getDefault().timerExec(fadeDelay, fTask);
    }

    @Override
    public void open() {
        // Starting fully transparent keeps the shell from appearing at full opacity before the
        // fade-in task first runs.
        this.setAlpha(0);

        super.open();
        startFadeIn(this);
    }

    @Override
    public void close() {
        // Only schedules the fade-out task and returns; the inherited close is not called here,
        // which is what closeImmediately is for.
        startFadeOut(this);
    }

    public void closeImmediately() {
        super.close();
    }
    
    @Override
    protected void backPressed() {
        super.backPressed();
        close();
    }

    static int getOffsetX(DirectionalDialog dialog) {
        return dialog.offsetX;
    }

    static int getMaxAlpha(DirectionalDialog dialog) {
        return dialog.maxAlpha;
    }

    static int getFadeDelay(DirectionalDialog dialog) {
        return dialog.fadeDelay;
    }

    static int getOffsetY(DirectionalDialog dialog) {
        return dialog.offsetY;
    }
}
