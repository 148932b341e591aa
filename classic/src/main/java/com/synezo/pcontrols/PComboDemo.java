/*
 * A standalone demo window that shows the custom combo and color controls side by side in a light
 * and a dark themed column. main builds the shell and runs the SWT event loop; the constructor
 * fills one column per theme, each holding the same sequence of sample controls in the same order.
 */
package com.synezo.pcontrols;

import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.LegendItemComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pcombo.PaletteConfig;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class PComboDemo {
	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell();
		// Two equal-width columns with zero spacing and margins let the light and dark sections
		// sit flush against each other.
		shell.setLayout(new GridLayout(2, true));
		((GridLayout) shell.getLayout()).horizontalSpacing = 0;
		((GridLayout) shell.getLayout()).marginWidth = 0;
		((GridLayout) shell.getLayout()).marginHeight = 0;
		shell.setSize(1100, 900);

		new PComboDemo(shell);

		shell.open();
		// Standard SWT loop: dispatch pending events and sleep when none are queued, until the
		// shell closes; the display is disposed afterwards.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}

	public PComboDemo(Shell shell) {
		// Order matters: the first section fills the left grid column, the second the right.
		buildSection(shell, ThemeVariant.LIGHT);
		buildSection(shell, ThemeVariant.DARK);
	}

	private void buildSection(Shell shell, ThemeVariant theme) {
		// Passing the variant explicitly makes this composite use that theme instead of inheriting
		// one; PComposite children created inside it without a variant pick up its theme.
		PComposite compo = new PComposite(shell, theme);
		compo.setLayout(new GridLayout(1, true));
		((GridLayout) compo.getLayout()).marginWidth = 50;
		((GridLayout) compo.getLayout()).marginHeight = 50;
		((GridLayout) compo.getLayout()).verticalSpacing = 10;
		// Fill and grab in both directions so each section takes half the shell.
		compo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		addFocusTestCombo(compo);
		addCComboDemo(compo);
		addPlaceholderCombo(compo);
		addMaxItemsCombo(compo);
		addImageCombo(compo);
		addLegendCombo(compo);
		addTallLegendCombo(compo);
		addBackgroundPanel(compo);
		addBorderPanel(compo);
		addGradientPanel(compo);
	}

	private void addFocusTestCombo(PComposite composite) {
		FontStyleComposite combo = new FontStyleComposite(composite, SWT.NONE);
		combo.setText("focus lost...");
		GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
		gd.widthHint = 200;
		combo.setLayoutData(gd);
		combo.add("Test1");
		combo.add("Test2");
		combo.add("Test3");
		// Only this combo gets the PCombo listener, so its focus loss prints a message distinct
		// from the CCombo's below.
		combo.addFocusListener(new PComboFocusListener(this));
	}

	private void addCComboDemo(PComposite composite) {
		// A stock SWT CCombo; it is not a PComposite, so it does not take the section's theme
		// through PComposite's theme lookup.
		CCombo combo = new CCombo(composite, SWT.NONE);
		GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
		gd.widthHint = 200;
		combo.setLayoutData(gd);
		combo.add("Item1");
		combo.add("Item2");
		combo.add("Item3");
		combo.addFocusListener(new ComboFocusListener(this));
	}

	private void addPlaceholderCombo(PComposite composite) {
		FontStyleComposite combo = new FontStyleComposite(composite, SWT.NONE);
		combo.setPlaceholder("Placeholder");
		GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
		gd.widthHint = 200;
		combo.setLayoutData(gd);
		combo.add("Test1");
		combo.add("Test2");
		combo.add("Test3");
		combo.setEditable(false);
	}

	private void addMaxItemsCombo(PComposite composite) {
		FontStyleComposite combo = new FontStyleComposite(composite, SWT.NONE);
		combo.setPlaceholder("Placeholder");
		GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
		gd.widthHint = 200;
		combo.setLayoutData(gd);
		combo.add("Test1");
		combo.add("Test2");
		combo.add("Test3");
		combo.add("Test4");
		combo.add("Test5");
		combo.setEditable(false);
		// Five items with a visible count of three exercises a list longer than its visible rows.
		combo.setVisibleItemCount(3);
	}

	private void addImageCombo(PComposite composite) {
		FontStyleComposite combo = new FontStyleComposite(composite, SWT.NONE);
		GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
		gd.widthHint = 200;
		combo.setLayoutData(gd);
		combo.add("Test1");
		// Reads the PNG into ImageData from a path under the theme resources directory, then
		// builds an Image on the current display for the entry Test2.
		ImageData data = new ImageData(ThemeResources.resourcesDir + "close2.png");
		combo.add(new Image(Display.getCurrent(), data), "Test2");
		combo.add("Test3");
		// Index 1 is zero-based, selecting Test2, the entry with the image.
		combo.select(1);
		combo.setEditable(false);

	}

	private void addLegendCombo(PComposite composite) {
		Legend legend = new Legend("Legend");
		for (int i = 0; i < 4; i++) {
			String name = "Item " + i;
			// Values grow by 30 per step: i = 0 gives 100, 10, 10 and i = 3 gives 190, 100, 100.
			LegendItem item = new LegendItem(name, 100 + (i * 30), 10 + (i * 30), 10 + (i * 30));
			legend.addLegendItem(item);
		}

		LegendItemComposite combo = new LegendItemComposite(composite, SWT.NONE);
		GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
		gd.widthHint = 200;
		combo.setLayoutData(gd);
		combo.setEditable(false);
		
		List<LegendItem> items = new ArrayList<LegendItem>();
		// Items are copied into a new list before being passed to setItems.
		items.addAll(legend.getLegendItems());
		combo.setItems(items);
		
		combo.setVisibleItemCount(3);
	}
	
	private void addTallLegendCombo(PComposite composite) {
		Legend legend = new Legend("Legend");
		for (int i = 0; i < 4; i++) {
			String name = "Item " + i;
			LegendItem item = new LegendItem(name, 100 + (i * 30), 10 + (i * 30), 10 + (i * 30));
			legend.addLegendItem(item);
		}

		LegendItemComposite combo = new LegendItemComposite(composite, SWT.NONE);
		GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
		gd.widthHint = 200;
		// Same as the legend combo above except for this 70-pixel height hint.
		gd.heightHint = 70;
		combo.setLayoutData(gd);
		combo.setEditable(false);
		
		List<LegendItem> items = new ArrayList<LegendItem>();
		items.addAll(legend.getLegendItems());
		combo.setItems(items);
		
		combo.setVisibleItemCount(3);
	}

	private void addBackgroundPanel(PComposite composite) {
		ColorCombo combo = new ColorCombo(composite, SWT.NONE, null, PaletteConfig.BACKGROUND_COMPO);
		GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
		gd.widthHint = 60;
		combo.setLayoutData(gd);
		// Narrow 60-pixel background color combo, left with no selection.
		combo.clearSelection();
	}
	
	private void addBorderPanel(PComposite composite) {		
		ColorCombo combo = new ColorCombo(composite, SWT.NONE, null, PaletteConfig.BORDER);
		GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
		gd.widthHint = 200;
		gd.heightHint = 60;
		// Each channel is 0x17, i.e. 23, a near-black gray.
		combo.setColor(new RGB(0x17, 0x17, 0x17));
		combo.setLayoutData(gd);
	}

	private void addGradientPanel(PComposite composite) {
		ColorCombo combo = new ColorCombo(composite, SWT.NONE, null, PaletteConfig.BACKGROUND);
		GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
		gd.widthHint = 200;
		gd.heightHint = 60;
		// Starts from a LinearGradient built with its default constructor.
		combo.setGradient(new LinearGradient());
		combo.setLayoutData(gd);
	}

}
