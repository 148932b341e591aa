/*
 * Opens a window with two equal columns, showing the same thirteen text-input setups under the
 * LIGHT and DARK theme variants. main builds the Display and margin-free Shell, the constructor
 * adds one page per variant, and the SWT event loop runs until the shell closes. Each page is a
 * themed PComposite that stacks PText, PTextPassword, FileText, DateText and NumericText instances
 * in one column, in the order buildThemedPage calls its helpers.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.DateText;
import com.synezo.pcontrols.ptext.FileText;
import com.synezo.pcontrols.ptext.NumericText;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.ptext.PTextPassword;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ThemeDemo {

    public static void main(String[] args) {
        Display display = new Display();
        Shell shell = new Shell();
        // Two equal-width columns, one for each page the constructor adds.
        shell.setLayout(new GridLayout(2, true));
        ((GridLayout) shell.getLayout()).horizontalSpacing = 0;
        ((GridLayout) shell.getLayout()).marginWidth = 0;
        ((GridLayout) shell.getLayout()).marginHeight = 0;
        shell.setSize(1100, 900);
        new ThemeDemo(shell);
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }

    public ThemeDemo(Shell parent) {
        buildThemedPage(parent, ThemeVariant.LIGHT);
        buildThemedPage(parent, ThemeVariant.DARK);
    }

    /**
     * Each page has 50 px margins and 10 px between fields; fields appear top to bottom in call
     * order.
     */
    private void buildThemedPage(Shell parent, ThemeVariant variant) {
        PComposite composite = new PComposite(parent, variant);
        composite.setLayout(new GridLayout(1, true));
        ((GridLayout) composite.getLayout()).marginWidth = 50;
        ((GridLayout) composite.getLayout()).marginHeight = 50;
        ((GridLayout) composite.getLayout()).verticalSpacing = 10;
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Add various PText instances
        addPasswordField(composite);
        addTextField(composite);
        addImageText(composite);
        addPlaceholderText(composite);
        addMultiLineText(composite);
        addStyledText(composite);
        addCustomText(composite);
        addNumberField(composite);
        addSuffixNumberField(composite);
        addPixelField(composite);
        addBoundedPixelField(composite);
        addRangedPixelField(composite);
        addBackgroundPixelField(composite);
    }

    /**
     * PTextPassword with only a placeholder and no text; it does not grab width and is 30 px tall.
     */
    private void addPasswordField(PComposite composite) {
        PTextPassword passwordField = new PTextPassword(composite, SWT.NONE);
        passwordField.setPlaceholderText("Password");
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
        layoutData.heightHint = 30;
        passwordField.setLayoutData(layoutData);
    }

    /**
     * A PText created with the SWT.PASSWORD style and sample text, 30 px tall.
     */
    private void addTextField(PComposite composite) {
        PText textField = new PText(composite, SWT.PASSWORD);
        textField.setText("Testing...");
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
        layoutData.heightHint = 30;
        textField.setLayoutData(layoutData);
    }

    /**
     * Multi-line wrapping PText with an image on each side. Two Image objects are built from one
     * ImageData, so left and right are separate native resources and both are disposed with the
     * field.
     */
    private void addImageText(PComposite composite) {
        PText imageField = new PText(composite, SWT.MULTI | SWT.WRAP);
        imageField.setText("Testing...");
        // The file name is joined directly to resourcesDir with no separator added here.
        ImageData imgData = new ImageData(ThemeResources.resourcesDir + "close2.png");
        final Image right = new Image(Display.getCurrent(), imgData);
        final Image left = new Image(Display.getCurrent(), imgData);
        imageField.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                right.dispose();
                left.dispose();
            }
        });
        imageField.setRightImage(right);
        imageField.setLeftImage(left);
        imageField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    }

    private void addPlaceholderText(PComposite composite) {
        PText placeholderField = new PText(composite, SWT.BORDER);
        placeholderField.setText("");
        placeholderField.setPlaceholderText("Placeholder...");
        // Empty text with a placeholder, plus a foreground of colorHexEF4747 set on the field.
        placeholderField.setForeground(ThemeResources.colorHexEF4747);
        placeholderField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    }

    private void addMultiLineText(PComposite composite) {
        // Right-aligned, read-only PText with sample text.
        PText multiLineField = new PText(composite, SWT.RIGHT | SWT.READ_ONLY);
        multiLineField.setText("Testing...");
        multiLineField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    }

    private void addStyledText(PComposite composite) {
        // Builds a FileText with sample text.
        FileText fileField = new FileText(composite, SWT.NONE);
        fileField.setText("Testing...");
        fileField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    }

    private void addCustomText(PComposite composite) {
        // Builds a DateText with sample text.
        DateText dateField = new DateText(composite, SWT.NONE);
        dateField.setText("Testing...");
        dateField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    }

    private void addNumberField(PComposite composite) {
        NumericText numberField = new NumericText(composite, SWT.NONE);
        // Passes the non-numeric string "abc" to a NumericText; how it is handled is up to
        // NumericText.
        numberField.setText("abc");
        numberField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    }

    private void addSuffixNumberField(PComposite composite) {
        // The third argument is a suffix; the text "22%" already ends in it.
        NumericText suffixField = new NumericText(composite, SWT.NONE, "%");
        suffixField.setText("22%");
        suffixField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    }

    private void addPixelField(PComposite composite) {
        // " px" suffix with empty text.
        NumericText pixelField = new NumericText(composite, SWT.NONE, " px");
        pixelField.setText("");
        pixelField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    }

    private void addBoundedPixelField(PComposite composite) {
        // Sets only a lower bound of -100 and a placeholder; the upper bound stays at
        // NumericText's default.
        NumericText pixelField = new NumericText(composite, SWT.NONE, " px");
        pixelField.setMin(-100);
        pixelField.setPlaceholderText("Width (px)");
        pixelField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    }

    private void addRangedPixelField(PComposite composite) {
        // Range -1000 to 1000 with a step of 20, so stepping from 0 goes 20, 40 and so on.
        NumericText pixelField = new NumericText(composite, SWT.NONE, " px");
        pixelField.setMin(-1000);
        pixelField.setMax(1000);
        pixelField.setPlaceholderText("Width (px)");
        pixelField.setIncrement(20);
        pixelField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    }

    private void addBackgroundPixelField(PComposite composite) {
        // Same range and step as the previous field, without a placeholder, and with
        // colorHex2B9C39 set as background after the layout data.
        NumericText pixelField = new NumericText(composite, SWT.NONE, " px");
        pixelField.setMin(-1000);
        pixelField.setMax(1000);
        pixelField.setIncrement(20);
        pixelField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        pixelField.setBackground(ThemeResources.colorHex2B9C39);
    }
}
