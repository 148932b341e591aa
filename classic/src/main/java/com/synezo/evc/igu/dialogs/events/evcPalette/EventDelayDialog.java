/*
 * Small dialog that asks for a delay in milliseconds and opens at an anchor point when one is
 * given. The constructors seed the value, and createDialogArea shows it in a text field with an
 * "(ms)" label. okPressed parses the field back into delayMillis, which getDelayMillis returns
 * afterwards. Placement goes through getInitialLocation and clampToMonitor, and
 * getConstrainedShellBounds leaves anchored bounds unchanged.
 */
package com.synezo.evc.igu.dialogs.events.evcPalette;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.SeparatedTitleDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.prototyper.api.ui.event.EventExecutionType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class EventDelayDialog extends SeparatedTitleDialog{

	private static final int DIALOG_HEIGHT = 120;
	private static final int DIALOG_WIDTH = 180;

    /**
     * Starts at 500 and is replaced only by a TIMED constructor argument or a successfully parsed
     * field value.
     */
    private long delayMillis ;
    private PText delayField;
    private Point anchorPoint = null;

    public EventDelayDialog(Shell parent , Point anchorPoint){
        super(parent, SWT.CLOSE);
        delayMillis = 500;
        this.anchorPoint = anchorPoint;
    }

    public EventDelayDialog(Shell parent, EventExecutionType executionType, long delayMillis, Point anchorPoint){
        this(parent ,anchorPoint);

        // Any other execution type keeps the 500 ms default, so the field opens showing 500.
        if (executionType == EventExecutionType.TIMED)
            this.delayMillis = delayMillis;
    }

    @Override
    protected int getOverlayAlphaValue() {
        return 0;
    }

    @Override
    public PComposite createDialogArea(PComposite parent) {

        PComposite rtn = super.createDialogArea(parent);

        GridLayout rtnLayout = (GridLayout) rtn.getLayout();
        rtnLayout.marginLeft = 13;
        rtnLayout.marginRight = 0;
        rtnLayout.marginTop = 3;
        rtnLayout.marginBottom = 0;
        rtnLayout.numColumns = 2;

        delayField = new PText(rtn, SWT.NONE);
        delayField.setText(String.valueOf(delayMillis));
        delayField.setLayoutData(new GridData(SWT.BEGINNING , SWT.BEGINNING , false, false));
        ((GridData)delayField.getLayoutData()).widthHint = 117;
        // Puts the caret after the last digit so typing appends to the shown value.
        delayField.setCaretOffset(delayField.getText().length());

        PLabel msLabel = new PLabel(rtn, SWT.NONE);
        msLabel.setText("(ms)");

        return parent;
    }


    public long getDelayMillis(){
        return delayMillis;
    }

	@Override
	public void setMinimumSize(int width, int height) {
		// The requested size is ignored; the minimum is always 180 wide by 120 high.
		super.setMinimumSize(DIALOG_WIDTH, DIALOG_HEIGHT);
	}

	@Override
	public PComposite createButtonsArea(PComposite parent) {
		PComposite rtn = super.createButtonsArea(parent);

		((GridLayout)rtn.getParent().getLayout()).marginTop = 6;
		((GridLayout)rtn.getParent().getLayout()).marginBottom = 9;

		return rtn;
	}
    @Override
    protected void okPressed(){
        try{
            // If the text is not a whole number in long range, such as "abc" or "1.5", the
            // exception is swallowed and delayMillis keeps its previous value. The dialog still
            // closes through okPressed.
            delayMillis = Long.parseLong(delayField.getText());
        }catch (NumberFormatException e){
            // do not do anything
        }
        super.okPressed();
    }

    @Override
    public void createTitleArea(PComposite parent) {
        super.createTitleArea(parent);
        this.setTitle(Messages2.getMessage("EventDelayDialog.0"));
    }

    @Override
    protected Point getInitialLocation(Point initialSize) {
        if (anchorPoint != null)
            return clampToMonitor(anchorPoint.x ,anchorPoint.y, DIALOG_WIDTH, DIALOG_HEIGHT);
        return super.getInitialLocation(initialSize);
    }

    private Point clampToMonitor(int x, int y, int width, int height){
        Point rtn = new Point(x, y);
        Rectangle area = this.getShell().getMonitor().getClientArea();

        // Only the right and bottom edges are checked. Take a client area at x 0 with width 1920
        // and height 1080, and an anchor at (1850, 1000). Then 1850 + 180 > 1920, so x becomes
        // 1920 - 180 + 0 = 1740. Also 1000 + 120 > 1080, so y becomes 1000 - 120 = 880 and the
        // dialog opens above the anchor.
        if (x + width > area.x + area.width)
            rtn.x = area.width - width + area.x;

        if (y + height > area.y + area.height)
            rtn.y = y - height;

        return rtn;
    }

    @Override
    protected Rectangle getConstrainedShellBounds(Rectangle preferredSize) {
        // With an anchor, the computed bounds are returned as they are, bypassing the parent's
        // constraint step so the clampToMonitor position stands.
        if (anchorPoint != null)
            return preferredSize;

        return super.getConstrainedShellBounds(preferredSize);
    }
}
