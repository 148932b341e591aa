/*
 * Opens a window with two equal columns, showing the same five StyledTextPanel setups under the
 * LIGHT and DARK theme variants. main builds the Display and margin-free Shell, the constructor
 * adds one page per variant, and the SWT event loop runs until the shell closes. Each page is a
 * themed PComposite with wide margins that stacks the panels in one column: plain, placeholder,
 * read-only, non-editable and custom-coloured.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.StyledTextPanel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class TextAreasDemo {

    public static void main(String[] args) {
        Display display = new Display();
        Shell shell = new Shell();
        // Two equal-width columns, one for each page the constructor adds.
        shell.setLayout(new GridLayout(2, true));
        ((GridLayout) shell.getLayout()).horizontalSpacing = 0;
        ((GridLayout) shell.getLayout()).marginWidth = 0;
        ((GridLayout) shell.getLayout()).marginHeight = 0;
        shell.setSize(1100, 900);
        new TextAreasDemo(shell);
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        // The Display is disposed only after the loop ends, once the shell and its widgets are
        // gone.
        display.dispose();
    }

    public TextAreasDemo(Shell parent) {
        buildThemedPage(parent, ThemeVariant.LIGHT);
        buildThemedPage(parent, ThemeVariant.DARK);
    }

    /**
     * Each page has 50 px margins and 10 px between panels; the panels appear top to bottom in
     * call order.
     */
    private void buildThemedPage(Shell parent, ThemeVariant variant) {
        PComposite scrollableComposite = new PComposite(parent, variant);
        scrollableComposite.setLayout(new GridLayout(1, true));
        ((GridLayout) scrollableComposite.getLayout()).marginWidth = 50;
        ((GridLayout) scrollableComposite.getLayout()).marginHeight = 50;
        ((GridLayout) scrollableComposite.getLayout()).verticalSpacing = 10;
        scrollableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Add various StyledTextPanel instances
        addTextArea(scrollableComposite);
        addPlaceholderArea(scrollableComposite);
        addLimitedTextArea(scrollableComposite);
        addNonEditableArea(scrollableComposite);
        addColoredTextArea(scrollableComposite);
    }

    /**
     * Plain panel with sample text, 80 px tall, taking the spare width.
     */
    private void addTextArea(PComposite composite) {
        StyledTextPanel textArea = new StyledTextPanel(composite, SWT.NONE);
        textArea.setText("Testing...");
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        layoutData.heightHint = 80;
        textArea.setLayoutData(layoutData);
    }

    private void addPlaceholderArea(PComposite composite) {
        // SWT.BORDER style with the text emptied and a hint string set, so the panel holds no text
        // of its own.
        StyledTextPanel placeholderArea = new StyledTextPanel(composite, SWT.BORDER);
        placeholderArea.setText("");
        placeholderArea.setHintText("Placeholder...");
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        layoutData.heightHint = 80;
        placeholderArea.setLayoutData(layoutData);
    }

    private void addLimitedTextArea(PComposite composite) {
        // Combines SWT.READ_ONLY with setEditableFlag(false). 1 << 24 is 16,777,216, and it is set
        // while the panel is still empty, before setText.
        StyledTextPanel limitedTextArea = new StyledTextPanel(composite, SWT.READ_ONLY);
        limitedTextArea.setEditableFlag(false);
        limitedTextArea.setTopIndex(1 << 24);
        limitedTextArea.setText("Testing...");
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        layoutData.heightHint = 80;
        limitedTextArea.setLayoutData(layoutData);
    }

    private void addNonEditableArea(PComposite composite) {
        StyledTextPanel nonEditableArea = new StyledTextPanel(composite, SWT.NONE);
        // Created with SWT.NONE, then made non-editable through setEditableFlag(false) with
        // setVisibleFlag(true).
        nonEditableArea.setEditableFlag(false);
        nonEditableArea.setVisibleFlag(true);
        nonEditableArea.setText("Testing...");
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        layoutData.heightHint = 80;
        nonEditableArea.setLayoutData(layoutData);
    }

    private void addColoredTextArea(PComposite composite) {
        StyledTextPanel coloredTextArea = new StyledTextPanel(composite, SWT.NONE);
        // Uses the theme's colorHexEF4747 as background and colorHex2B9C39 as foreground,
        // overriding the variant's defaults for this one panel.
        coloredTextArea.setBackground(ThemeResources.colorHexEF4747);
        coloredTextArea.setForeground(ThemeResources.colorHex2B9C39);
        coloredTextArea.setText("Testing...");
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        layoutData.heightHint = 80;
        coloredTextArea.setLayoutData(layoutData);
    }
}
