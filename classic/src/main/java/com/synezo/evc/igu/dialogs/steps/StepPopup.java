/*
 * Builds the callout for one walkthrough step: a 290×115 body whose title, message and image come
 * from the step info, and whose arrow is drawn by a painter added in the overridden clamp hooks.
 * The horizontal hooks store a sideways offset that the top and bottom arrow painters read at
 * paint time. The target composite's bounds are captured when it is set and again after show, so
 * StepAdvancer can detect a moved or resized target by comparing them with getBounds2.
 */
package com.synezo.evc.igu.dialogs.steps;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.TipDialog;
import com.synezo.evc.igu.dialogs.walkthrough.ArrowPosition;
import com.synezo.evc.igu.dialogs.walkthrough.CalloutPopup;
import com.synezo.evc.igu.dialogs.walkthrough.Direction;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.Pair;

import java.io.File;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Shell;

/**
 *  La clase que muestra el paso del asistente
 *
 */
public class StepPopup extends CalloutPopup {

    /**
     * Image names from the step info are resolved inside the walkthrough folder under the theme's
     * dialogs directory.
     */
    protected static final String imageBasePath = ThemeResources.dialogsDir + "walkthrough" + File.separator;
    protected int stepIndex;
    /**
     * The sideways shift of the top or bottom arrow from the body centre; it is reset to 0 when
     * the popup itself is moved instead.
     */
    protected int offset;
    protected boolean suppressed = false;
    /**
     * Returned by getExtraOffset as the extra spacing.
     */
    protected int margin = 10;
    private Rectangle bounds;

    public StepPopup(Shell parent, StepInfo step, int stepIndex) {
	super(parent, step);
	this.stepIndex = stepIndex;
	// These inherited fields fix the body size and arrow geometry; the painters derive their
	// triangles from popupWidth and popupHeight.
	popupWidth = 290;
	popupHeight = 115;
	arrowLength = 49;
	arrowHalfWidth = 12;
	arrowOffset = 5;
    }

    @Override
    public int show(ArrowPosition position) {
	// Bounds are captured again after the base show, so they reflect the composite as shown.
	int pos = super.show(position);
	this.captureBounds(this.composite);
	return pos;
    }

    @Override
    protected TipDialog createDialog(Shell parent, Direction position) {

	// Title and message come from the keys messageKey + ".title" and messageKey + ".message".
	return new OwnedStepDialog(this, parent, Messages2.getMessage(this.step.getMessageKey() + "."
		+ "title"),
		Messages2.getMessage(this.step.getMessageKey() + "." + "message"),
		EVCPlugin.getImageDescriptor(imageBasePath + this.step.getImageName()),
		new ArrowPosition(this.stepIndex), position);
    }

    @Override
    public PComposite getComposite() {
	return this.composite;
    }

    @Override
    public void setComposite(PComposite composite) {
	super.setComposite(composite);
	this.captureBounds(composite);
    }

    /**
     * The composite must be non-null, since its bounds are read directly.
     */
    private void captureBounds(PComposite composite) {
	this.bounds = composite.getBounds();
    }

    public Rectangle getBounds2() {
	return this.bounds;
    }

    public void setContentVisible(boolean visible) {
	this.dialog.setVisible(visible);
    }

    public void setSuppressed(boolean suppressed) {
	this.suppressed = suppressed;
    }

    /**
     * Returns true only when a dialog exists, is not disposed and is visible.
     */
    public boolean closeDialog() {
	return !(this.dialog == null || this.dialog.isDisposed()) && this.dialog.isVisible();
    }

    /**
     * Left empty, so this hook opens no tip shell.
     */
    @Override
    protected void showTipShell(int popupX, int popupY, int rootAreaRight, int rootAreaBottom) {
	// Intencionadamente vacio
    }

    @Override
    protected int clampHorizontalUp(Region rgresult, Pair<Integer, Integer> poffset, Rectangle currRectangle) {
	// The clamp is computed against the parent shell's monitor bounds, not the rectangle passed
	// in.
	this.offset = super.clampHorizontalUp(rgresult, poffset, this.parentShell.getMonitor().getBounds());
	// With width 290 the limit is 145: an offset of 140 gives 155 > 145, so the offset pair gains
	// 140, the region moves by −140 and the arrow recentres, while an offset of 100 stays on the
	// arrow.
	if ((Math.abs(this.offset) + 15) > this.popupWidth / 2) {
	    if (this.offset < 0) {
		poffset.first += this.offset;
		rgresult.translate(-this.offset, 0);
	    } else {
		poffset.first += this.offset;
		rgresult.translate(-this.offset, 0);
	    }
	    this.offset = 0;
	}
	// The painter reads offset at paint time, so it draws with the value returned here.
	this.dialog.addPaintListener(new BottomArrowPainter(this));
	return this.offset;
    }

    @Override
    protected int clampHorizontalDown(Region rgeresult, Pair<Integer, Integer> poffset, Rectangle currRectangle) {
	this.offset = super
		.clampHorizontalDown(rgeresult, poffset, this.parentShell.getMonitor().getBounds());

	// Uses the same limit as the upward case, e.g. 145 for width 290.
	if ((Math.abs(this.offset) + 15) > this.popupWidth / 2) {
	    if (this.offset < 0) {
		poffset.first += this.offset;
		rgeresult.translate(-this.offset, 0);
	    } else {
		poffset.first += this.offset;
		rgeresult.translate(-this.offset, 0);
	    }
	    this.offset = 0;
	}
	this.dialog.addPaintListener(new TopArrowPainter(this));
	return this.offset;
    }

    @Override
    protected int clampBottomLeft(Region rgresult, Pair<Integer, Integer> poffset, Rectangle currRectangle) {
	// The side hooks draw an arrow but return 0, so no horizontal shift is applied.
	this.dialog.addPaintListener(new RightArrowPainter(this));
	return 0;
    }

    @Override
    protected int clampBottomRight(Region rgresult, Pair<Integer, Integer> poffset, Rectangle currRectangle) {
	this.dialog.addPaintListener(new LeftArrowPainter(this));
	return 0;
    }

    @Override
    protected int getExtraOffset() {
	return this.margin;
    }

    /**
     * This only closes the tip shell through the base class.
     */
    static void refreshLayout(StepPopup stepPopup) {
	stepPopup.closeTipShell();
    }

    /**
     * These static accessors let the package's painters read the body size.
     */
    static int getWidth(StepPopup stepPopup) {
	return stepPopup.popupWidth;
    }

    static int getHeight(StepPopup stepPopup) {
	return stepPopup.popupHeight;
    }
}
