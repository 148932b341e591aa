/*
 * Small pop-up shell for entering a canvas width and height, opened at a given screen position
 * next to a size combo. open builds the content, then runs its own event loop and returns only
 * once the shell is hidden or disposed; ApplyCanvasSizeListener and HideShellListener end it by
 * hiding the shell. A valid apply sets applied and adds the entered size to the combo through
 * addSizeItemTo, and callers read the outcome with isApplied after open returns.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.projects.EVCProjectManagerModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CanvasSizeDialog
{
    /**
     * Reset to false by each open call and set to true only by a valid apply.
     */
    boolean applied;
    /**
     * Combo supplied by the caller; this dialog only adds, removes and sets its items and text.
     */
    Combo sizeCombo;
    Shell parentShell;
    Shell dialogShell;
    Composite panel;

    /**
     * When true, the next size added replaces the entry just before the combo's last one instead
     * of being inserted beside it.
     */
    private boolean hasCustomItem;

    public CanvasSizeDialog(Shell parentShell, Combo sizeCombo, boolean hasCustomItem)
    {
        this.parentShell = parentShell;
        this.sizeCombo = sizeCombo;
        // The field stores the negation of the argument: passing false makes the first added size
        // replace the entry before the last, passing true makes it a plain insertion.
        this.hasCustomItem = (!hasCustomItem);
    }

    public void open(int x, int y)
    {
        this.applied = false;
        this.dialogShell = new Shell(this.parentShell, 16392);
        this.panel = new Composite(this.dialogShell, SWT.BORDER);

        buildContent(this.panel);

        this.dialogShell.addListener(27, new HideShellListener(this));
        this.dialogShell.setLayout(new FillLayout());

        this.dialogShell.setLocation(x, y);
        this.dialogShell.setSize(1, 1);
        this.dialogShell.pack();
        this.dialogShell.open();
        // The loop below blocks the caller while still dispatching UI events, so code after open
        // runs only once apply or HideShellListener has hidden the shell.
        Display display = this.dialogShell.getDisplay();
        // Dispatch events until the shell is hidden or disposed
        while ((!this.dialogShell.isDisposed()) && (this.dialogShell.isVisible())) {
            if (!display.readAndDispatch()) { display.sleep();
            }
        }
        // Leaving the loop because the shell is hidden keeps it alive, so it is disposed here; a
        // shell the user closed is already disposed.
        if (!this.dialogShell.isDisposed()) {
            this.dialogShell.dispose();
        }
        this.panel.dispose();
    }

    private void buildContent(Composite panel) {
        // Both bundles follow the current application locale; a missing "width", "height" or
        // "dialogApply" key makes getString throw MissingResourceException.
        ResourceBundle locale = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        ResourceBundle localeOp = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

        panel.setBackground(GefResources.BUTTON_FACE);
        RowLayout layout = new RowLayout(256);
        layout.center = true;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);

        Label labelWidth = new Label(panel, SWT.NONE);
        labelWidth.setText(locale.getString("width") + ":");
        labelWidth.setBackground(GefResources.BUTTON_FACE);
        Text textWidth;
        // Each text sits in its own holder composite with a one-pixel margin, so the holder
        // background forms the border that ApplyCanvasSizeListener turns red for invalid input.
        final Composite widthHolder = new Composite(panel, SWT.NONE);
        widthHolder.setBackground(GefResources.BUTTON_FACE);
        layout = new RowLayout(256);
        layout.center = true;
        layout.marginLeft = 1;
        layout.marginRight = 1;
        layout.marginTop = 1;
        layout.marginBottom = 1;
        widthHolder.setLayout(layout);
        textWidth = new Text(widthHolder, 2052);
        textWidth.setBackground(ColorConstants.white);
        // Four characters cap a digits-only entry at 9999, well inside int range.
        textWidth.setTextLimit(4);
        textWidth.setLayoutData(new RowData(25, -1));
        // The field starts with the current project's canvas width, so applying without edits
        // re-applies the existing size.
        textWidth.setText(String.valueOf(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getCanvasSize().width));

        Label labelHeight = new Label(panel, SWT.NONE);
        labelHeight.setText(locale.getString("height") + ":");
        labelHeight.setBackground(GefResources.BUTTON_FACE);
        Text textHeight;
        final Composite heightHolder = new Composite(panel, SWT.NONE);
        heightHolder.setBackground(GefResources.BUTTON_FACE);
        layout = new RowLayout(256);
        layout.center = true;
        layout.marginLeft = 1;
        layout.marginRight = 1;
        layout.marginTop = 1;
        layout.marginBottom = 1;
        heightHolder.setLayout(layout);
        textHeight = new Text(heightHolder, 2052);
        textHeight.setTextLimit(4);
        textHeight.setBackground(ColorConstants.white);
        textHeight.setLayoutData(new RowData(25, -1));
        textHeight.setText(String.valueOf(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getCanvasSize().height));

        Button apply = new Button(panel, SWT.PUSH);
        apply.setText(localeOp.getString("dialogApply"));

        // The listener gets both texts and both holders so it can validate and mark each field on
        // its own.
        apply.addSelectionListener(new ApplyCanvasSizeListener(this, textWidth, textHeight, widthHolder, heightHolder));
    }

    /**
     * Inserts item just before the combo's last entry unless an equal string is already present.
     * With four items and hasCustomItem false, index is 3, the item goes to position 3 and the
     * last entry moves to 4. With five items and hasCustomItem true, index drops to 3, the earlier
     * custom size at 3 is removed and the new one takes its place. Assumes the combo holds at
     * least one item, or two when hasCustomItem is true.
     */
    private void addSizeItem(String item)
    {
        boolean found = false;
        for (String current : this.sizeCombo.getItems()) {
            if (current.equals(item)) {
                found = true;
                break;
            }
        }
        if (!found) {
            // Insert before the last entry, replacing a previously added custom size
            int index = this.sizeCombo.getItemCount() - 1;
            if (this.hasCustomItem) {
                this.sizeCombo.remove(--index);
            }
            this.sizeCombo.add(item, index);
            this.hasCustomItem = true;
            // The visible count grows with the item list, so the drop-down shows every entry
            // without scrolling.
            this.sizeCombo.setVisibleItemCount(this.sizeCombo.getItemCount());
            this.sizeCombo.setText(item);
        }
    }

    public boolean isApplied() {
        return this.applied;
    }

    /**
     * Static bridge that lets ApplyCanvasSizeListener reach the private addSizeItem.
     */
    static void addSizeItemTo(CanvasSizeDialog dialog, String item) {
        dialog.addSizeItem(item);
    }
}
