/*
 * Font style picker on ExpandableHeader that builds its own closed control: a bordered row with
 * read-only text and an arrow button. Its events go through an EventRouter before the results
 * popup is created. setItems clears the table and adds one row per EVCFontData, labelled with its
 * style name, and rescales each entry's height to baseHeight on the way. The popup opens below the
 * control, or above it when it would pass the bottom of the monitor's client area.
 */
package com.synezo.evc.igu.swtwidgets;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.pcontrols.theme.ThemeResources;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class FontSearchDropdown extends ExpandableHeader {

	/**
	 * Target height that addEntry and addFontData rescale each font data's height to.
	 */
	private int baseHeight = 10;
	
	/**
	 * Sets defaultSelection only after the two-argument constructor has finished building the
	 * widget.
	 */
	public FontSearchDropdown(Composite parent , int style, int defaultSelection) {
		this (parent,style);
		this.defaultSelection = defaultSelection;
	}
	
	public FontSearchDropdown(Composite parent, int style){
		super(parent, checkStyle(style));

		// A zero-margin grid lets the bordered row fill the widget; the row's height hint is 16
		// pixels on Mac and 20 elsewhere.
		this.setLayout(new GridLayout());
		((GridLayout)this.getLayout()).marginWidth = 0;
		((GridLayout)this.getLayout()).marginHeight = 0;
		Composite rootComposite = new Composite(this, SWT.BORDER);
		rootComposite.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,true));
		((GridData)rootComposite.getLayoutData()).heightHint = GefUtilities.macPlatform ? 16 : 20;

		rootComposite.setLayout(new GridLayout(2,false));
		((GridLayout)rootComposite.getLayout()).marginWidth = 0;
		((GridLayout)rootComposite.getLayout()).marginHeight = 0;
		rootComposite.setBackground(ThemeResources.inputColor);
		rootComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// The text area and read-only text take the theme input colour, with an arrow cursor over
		// them, matching FontDropdown's closed control.
		textComposite = new Composite(rootComposite, SWT.NONE);
		TableWrapLayout twl = new TableWrapLayout();
		twl.numColumns = 2;
		twl.topMargin = 2;
		twl.bottomMargin = 0;
		twl.leftMargin = 2;
		twl.rightMargin = 0;
		textComposite.setLayout(twl);
		textComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		textComposite.setBackground(ThemeResources.inputColor);
		text = new Text(textComposite, SWT.READ_ONLY);
		text.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		text.setBackground(ThemeResources.inputColor);
		textComposite.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_ARROW));

		int buttonStyle = SWT.ARROW | SWT.DOWN;
		// A FLAT widget style also makes the arrow button flat.
		if((checkStyle(style)&SWT.FLAT) != 0) buttonStyle |= SWT.FLAT;
		arrow = new Button(rootComposite, buttonStyle);
		arrow.setLayoutData(new GridData(SWT.BEGINNING,SWT.FILL,false,true));

		// Both must exist before createDropdown runs, since it registers listener on the popup and
		// the table.
		listener = new EventRouter(this);
		filter = new ShellActivationListener(this);

        // The widget's own dispose, move and resize events go to the same router as the text and
        // arrow events.
        int[] shellEvents = new int[] { SWT.Dispose, SWT.Move, SWT.Resize };
        for (int i = 0; i < shellEvents.length; i++) {
            addListener(shellEvents[i], listener);
        }

        int[] textEvents = new int[] { SWT.KeyDown, SWT.KeyUp, SWT.Modify, SWT.MouseDown, SWT.MouseUp, SWT.Traverse, SWT.FocusIn };
        for (int i = 0; i < textEvents.length; i++) {
            text.addListener(textEvents[i], listener);
        }

        int[] buttonEvents = new int[] { SWT.Selection, SWT.FocusIn };
        for (int i = 0; i < buttonEvents.length; i++) {
            arrow.addListener(buttonEvents[i], listener);
        }

        // -1 leaves no row selected.
        createDropdown(-1);
        initAccessible();
    }

	/**
	 * Adds a row named by the entry's key and rescales the first font data of its list to
	 * baseHeight. It always puts the key in the text, so the last entry added is the one shown. A
	 * null entry raises an SWT null-argument error, and an empty list fails at get(0).
	 */
	public void addEntry(Image f, Map.Entry<String, List> font) {
		checkWidget();
		if (font == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		TableItem itemLabel = new TableItem(table, SWT.SINGLE);
		itemLabel.setText(font.getKey());
		EVCFontData fontdata = (EVCFontData) font.getValue().get(0);
		// h is the ratio to baseHeight, so dividing by it lands on baseHeight: a height of 24
		// gives h = 2.4, and 24 / 2.4 = 10.
		Float h = fontdata.getFontData().height / baseHeight;
		fontdata.getFontData().height /= h;
		text.setText(font.getKey());
	}

	
	/**
	 * Adds a row named by the style name and rescales the height as addEntry does, but leaves the
	 * text untouched.
	 */
	public void addFontData(EVCFontData font) {
		checkWidget();
		if (font == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		TableItem itemLabel = new TableItem(table, SWT.SINGLE);
		itemLabel.setText(font.getStyleName());
		Float h = font.getFontData().height / baseHeight;
		font.getFontData().height /= h;
		
	}

	/**
	 * The results popup: a borderless shell kept above the owner holding one table, which
	 * setDropdownVisible sizes and places. The style argument is the initially selected row, -1
	 * for none.
	 */
	@Override
	protected void createDropdown(int style) {
		popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		int tableStyle = SWT.SINGLE | SWT.V_SCROLL;
		if ((getStyle() & SWT.RIGHT_TO_LEFT) != 0) {
			tableStyle |= SWT.RIGHT_TO_LEFT;
		}
		if ((getStyle() & SWT.LEFT_TO_RIGHT) != 0) {
			tableStyle |= SWT.LEFT_TO_RIGHT;
		}
		// No layout is set on the popup, so the table's position comes only from setBounds in
		// setDropdownVisible.
		table = new Table(popup, tableStyle);
		if (font != null) {
			table.setFont(font);
		}
		if (foreground != null) {
			table.setForeground(foreground);
		}
		if (background != null) {
			table.setBackground(background);
		}
		int[] shellEvents = new int[] { SWT.Close, SWT.Paint, SWT.Deactivate };
		for (int i = 0; i < shellEvents.length; i++) {
			popup.addListener(shellEvents[i], listener);
		}
		int[] tableEvents = new int[] { SWT.MouseUp, SWT.Selection, SWT.Traverse, SWT.KeyDown,
				SWT.KeyUp, SWT.FocusIn, SWT.Dispose };
		for (int i = 0; i < tableEvents.length; i++) {
			table.addListener(tableEvents[i], listener);
		}
		if (style != -1) {
			table.setSelection(style);
		}
	}

	@Override
	protected void setDropdownVisible(boolean visible) {
		if (visible == isDropped()) {
			return;
		}
		if (!visible) {
			popup.setVisible(false);
			return;
		}

		Point p = getSize();
		int itemsToShow = table.getItemCount();
		// Sizes for at most visibleItemCount rows, and for the full count when the table is empty.
		int itemCount = itemsToShow == 0 ? visibleItemCount : Math.min(visibleItemCount, itemsToShow);
		int itemHeight = table.getItemHeight() * itemCount;
		// The width is left to the table, unlike the fixed 225-pixel hint in FontDropdown; the
		// height hint is the rows' total less 15 pixels.
		Point listSize = table.computeSize(SWT.DEFAULT, itemHeight - 15, false);
		table.setBounds(1, 1, Math.max(p.x - 2, listSize.x), listSize.y);
		int index = table.getSelectionIndex();
		if (index != -1) {
			table.setTopIndex(index);
		}
		Display display = getDisplay();

		Rectangle listRect = table.getBounds();

		Rectangle parentRect = display.map(getParent(), null, getBounds());
		Point size = getSize();
		Rectangle area = getMonitor().getClientArea();
		int width = Math.max(size.x, listRect.width + 2);
		int height = listRect.height + 2;
		int x = parentRect.x;
		int y = parentRect.y + size.y;
		// Places the popup above the control when placing it below would pass the client area's
		// bottom edge.
		if (y + height > area.y + area.height) {
			y = parentRect.y - height;
		}

		popup.setBounds(x, y, width, height);
		popup.setVisible(true);
		// Moves focus to the table so key events reach it.
		table.setFocus();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void setItems(Object fontsList) {

		// Clears existing rows first, so a null list leaves the table empty. Otherwise fontsList
		// must be a List of EVCFontData.
		removeAll();
		if (fontsList != null) {
			for (EVCFontData e : (List<EVCFontData>) fontsList) {
				addFontData(e);
			}

		}
	}

	@Override
	public Object getSelectedFontName() {

		if (table.getSelectionIndex() >= 0) {
			return table.getItem(table.getSelectionIndex()).getText();
		}

		// Returns the selected row's text, or "Regular" when nothing is selected.
		return "Regular";
	}
}
