/*
 * Puts the library's PLabel next to a plain SWT Label so the two can be compared, once per theme,
 * in a two-column shell. The Modify Text, Set Image and Clear buttons and an alignment combo are
 * wired to listener objects that each receive both labels. Two more buttons each get a single
 * label for their focus listener. One logger instance per kind of event (mouse, mouse move, mouse
 * track, wheel, key) is registered on both labels and also holds a read-only text area. The panel
 * owns one image loaded from the theme folder and frees it when the panel is disposed.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LabelSample {

	public LabelSample(final Shell shell) {
		buildLabelPanel(shell, ThemeVariant.LIGHT);
		buildLabelPanel(shell, ThemeVariant.DARK);
	}

	/**
	 * Children stack in creation order, 40 pixels apart inside 50-pixel margins: button row,
	 * PLabel, SWT Label, focus row, event text.
	 */
	private void buildLabelPanel(final Shell shell, final ThemeVariant theme) {
		PComposite panel = new PComposite(shell, theme);
		panel.setLayout(new GridLayout(1, true));
		((GridLayout) panel.getLayout()).marginWidth = 50;
		((GridLayout) panel.getLayout()).marginHeight = 50;
		((GridLayout) panel.getLayout()).verticalSpacing = 40;
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The row has three equal columns but four controls, so the alignment combo wraps onto a
		// second row.
		PComposite buttonsPanel = new PComposite(panel);
		buttonsPanel.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		buttonsPanel.setBackground(ThemeResources.colorPanelBackground);
		buttonsPanel.setLayout(new GridLayout(3, true));

		// The image is loaded once and shared with the image listener; disposing it with the panel
		// frees its OS resource.
		final Image image = new Image(null, ThemeResources.imagePath + "Shu.png");
		panel.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(final DisposeEvent e) {
				image.dispose();
			}
		});

		// Both labels fill and grab in both directions, so they share the panel's spare height.
		PLabel pLabel = new PLabel(panel);
		pLabel.setText("Default text");
		pLabel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		Label label = new Label(panel, SWT.NONE);
		label.setText("Default text");
		label.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		Button modifyText = new Button(buttonsPanel, SWT.NONE);
		modifyText.setText("Modify Text");
		modifyText.addSelectionListener(new ModifyLabelsListener(this, pLabel, label));

		Button setTextImage = new Button(buttonsPanel, SWT.NONE);
		setTextImage.setText("Set Image");
		setTextImage.addSelectionListener(new ImageSwapListener(this, pLabel, image, label));

		Button clearAll = new Button(buttonsPanel, SWT.NONE);
		clearAll.setText("Clear");
		clearAll.addSelectionListener(new ClearSelectionListener(pLabel, label));

		// The combo starts with the text of its first item. Its listener receives the combo
		// together with both labels.
		Combo alignmentCombo = new Combo(buttonsPanel, SWT.NONE);
		alignmentCombo.setItems(new String[] { "Left", "Center", "Right" });
		alignmentCombo.setText("Left");
		alignmentCombo.addSelectionListener(new AlignmentSelectionListener(alignmentCombo, pLabel, label));

		// Two equal columns, one focus button in each.
		PComposite focusPanel = new PComposite(panel);
		focusPanel.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		focusPanel.setBackground(ThemeResources.colorPanelBackground);
		focusPanel.setLayout(new GridLayout(2, true));

		Button focusPLabel = new Button(focusPanel, SWT.NONE);
		focusPLabel.setText("Force focus pLabel");
		focusPLabel.addSelectionListener(new FocusLabelSelectionListener(pLabel));

		Button focusSwtLabel = new Button(focusPanel, SWT.NONE);
		focusSwtLabel.setText("Force focus SWT Label");
		focusSwtLabel.addSelectionListener(new FocusSwtLabelSelectionListener(label));

		// Read-only multi-line text area with a vertical scroll bar, seeded with a heading line.
		Text eventText = new Text(panel, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		eventText.setEditable(false);
		eventText.setBackground(ThemeResources.colorHexTextBackground);
		eventText.setText("Events detected: \n");

		// Aligned to the end of its cell and fixed at 250 pixels tall, without grabbing vertical
		// space.
		eventText.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
		((GridData) eventText.getLayoutData()).heightHint = 250;

		// Each logger is a single instance registered on both labels, so events from either label
		// reach the same object and the same text area.
		MouseLogListener mouseLogger = new MouseLogListener(pLabel, label, eventText);
		label.addMouseListener(mouseLogger);
		pLabel.addMouseListener(mouseLogger);

		MouseMoveLogListener mouseMoveLogger = new MouseMoveLogListener(pLabel, label, eventText);
		label.addMouseMoveListener(mouseMoveLogger);
		pLabel.addMouseMoveListener(mouseMoveLogger);

		MouseTrackLogListener mouseTrackLogger = new MouseTrackLogListener(pLabel, label, eventText);
		label.addMouseTrackListener(mouseTrackLogger);
		pLabel.addMouseTrackListener(mouseTrackLogger);

		// The wheel and key loggers also receive this sample, unlike the three mouse loggers
		// above.
		MouseScrollLogger mouseScrollLogger = new MouseScrollLogger(this, pLabel, label, eventText);
		label.addMouseWheelListener(mouseScrollLogger);
		pLabel.addMouseWheelListener(mouseScrollLogger);

		KeyEventLogger keyEventLogger = new KeyEventLogger(this, pLabel, label, eventText);
		label.addKeyListener(keyEventLogger);
		pLabel.addKeyListener(keyEventLogger);
	}

	public static void main(final String[] args) {
		Display display = new Display();
		Shell shell = new Shell();
		shell.setLayout(new GridLayout(2, true));
		((GridLayout) shell.getLayout()).horizontalSpacing = 0;
		((GridLayout) shell.getLayout()).marginWidth = 0;
		((GridLayout) shell.getLayout()).marginHeight = 0;
		shell.setSize(1100, 900);

		new LabelSample(shell);

		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}
}
