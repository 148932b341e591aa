/*
 * Font family picker built on ExpandableHeader. The closed control shows the current family name,
 * with an optional icon. The popup is a borderless shell holding a table of family names above a
 * strip of image labels, and those labels open the font dialog through DialogOpenListener.
 * setItems refills the table from a map of families to font-data lists, and families listed in
 * FontRegistry2's file fonts get a symbol icon. setDropdownVisible sizes the table to at most
 * visibleItemCount rows and places the popup below the control, or above it when it would pass the
 * bottom of the monitor's client area.
 */
package com.synezo.evc.igu.swtwidgets;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.font.FontRegistry2;
import com.swtdesigner.ResourceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.Cursors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.TableWrapData;

public class FontDropdown extends ExpandableHeader {

	/**
	 * When false, setDropdownVisible hides the strip of dialog-opening labels under the table and
	 * excludes it from the popup layout each time the popup opens.
	 */
	private boolean			showFooter		= true;

	/**
	 * The icons are static, so all instances share them; they are loaded once, when the class
	 * initialises.
	 */
	private final static Image	addFontImage	= ResourceManager
															.getImage(EVCPlugin
																	.getImageDescriptor(ThemeResources.dialogsDir
																			+ "addFont.png"));
	private final static Image	googleFontsImage	= ResourceManager
															.getImage(EVCPlugin
																	.getImageDescriptor(ThemeResources.dialogsDir
																			+ "googleFonts.png"));
	private final static Image	googleFontSymbolImage	= ResourceManager
																.getImage(EVCPlugin
																		.getImageDescriptor(ThemeResources.dialogsDir
																				+ "googleFontSymbol.png"));

	/**
	 * Chains through the other constructors, so defaultSelection and then showFooter are set only
	 * after the superclass constructor has run.
	 */
	public FontDropdown(Composite parent, int style, int defaultSelection,
			boolean showFooter) {
		this(parent, style, defaultSelection);
		this.showFooter = showFooter;
	}

	public FontDropdown(Composite parent, int style, int defaultSelection) {
		this(parent, style);
		this.defaultSelection = defaultSelection;
	}

	public FontDropdown(Composite parent, int style) {

		super(parent, checkStyle(style), null);

		// Paints the inherited text area, icon label and text in the theme input colour, and shows
		// an arrow cursor over the text area.
		textComposite.setBackground(ThemeResources.inputColor);
		imageLabel.setBackground(ThemeResources.inputColor);
		text.setBackground(ThemeResources.inputColor);
		textComposite.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_ARROW));

		// Caps the popup at 20 visible rows; longer lists scroll.
		visibleItemCount = 20;
	}

	/**
	 * Adds one table row named after the first font data in the list, with optional icon f. A null
	 * list raises an SWT null-argument error, and an empty one fails at get(0).
	 */
	public void addFontEntry(Image f, List<EVCFontData> fonts) {
		checkWidget();
		if (fonts == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		EVCFontData font = fonts.get(0);
		TableItem itemLabel = new TableItem(table, SWT.SINGLE);
		itemLabel.setText(font.getFontData().getName());

		// Fills the closed control only while its text is empty. So the first entry added becomes
		// the shown value, and later refills keep the name already displayed.
		boolean shown = "".equals(text.getText());
		if (shown) {
			text.setText(font.getFontData().getName());
		}
		if (f != null) {

			itemLabel.setImage(f);
			if (shown) {
				imageLabel.setImage(f);

				((TableWrapData) imageLabel.getLayoutData()).maxWidth = -1;
				imageLabel.getParent().layout(true);
			}

		} else if (shown) {
			((TableWrapData) imageLabel.getLayoutData()).maxWidth = 0;
			imageLabel.getParent().layout(true);
		}
	}

	@Override
	public void hideImage() {
		// Besides the inherited hiding, collapses the label's width to zero and redoes the layout
		// so the text moves left.
		super.hideImage();
		((TableWrapData) imageLabel.getLayoutData()).maxWidth = 0;
		imageLabel.getParent().layout(true);
	}

	@Override
	protected void createDropdown(int style) {
		// The popup is a borderless on-top shell owned by the control's shell. The style argument
		// is not a widget style but the index of the row to select, or -1 for none.
		popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		int tableStyle = SWT.SINGLE | SWT.V_SCROLL;
		if ((getStyle() & SWT.RIGHT_TO_LEFT) != 0) {
			tableStyle |= SWT.RIGHT_TO_LEFT;
		}
		if ((getStyle() & SWT.LEFT_TO_RIGHT) != 0) {
			tableStyle |= SWT.LEFT_TO_RIGHT;
		}
		if ((getStyle() & SWT.FLAT) != 0) {
			tableStyle |= SWT.FLAT;
		}
		// One-column grid on a border-coloured shell: the 1-pixel top and side margins and the
		// 1-pixel spacing leave thin border lines around the table and between it and the strip
		// below.
		popup.setLayout(new GridLayout());
		((GridLayout) popup.getLayout()).marginHeight = 0;
		((GridLayout) popup.getLayout()).marginTop = 1;
		((GridLayout) popup.getLayout()).marginWidth = 1;
		((GridLayout) popup.getLayout()).verticalSpacing = 1;

		popup.setBackground(GefUtilities.BORDER_COLOR);

		table = new Table(popup, tableStyle);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		if (font != null) {
			table.setFont(font);
		}
		if (foreground != null) {
			table.setForeground(foreground);
		}
		if (background != null) {
			table.setBackground(background);
		}

		// Created after the table, so the strip is the popup's second child; setDropdownVisible
		// reaches it as getChildren()[1].
		createHeader(popup, tableStyle);

		// One shared listener handles close, paint and deactivate on the shell, plus the listed
		// table events.
		int[] shellEvents = new int[] { SWT.Close, SWT.Paint,
				SWT.Deactivate };
		for (int i = 0; i < shellEvents.length; i++) {
			popup.addListener(shellEvents[i], listener);
		}
		int[] tableEvents = new int[] { SWT.MouseUp, SWT.Selection,
				SWT.Traverse, SWT.KeyDown, SWT.KeyUp, SWT.FocusIn,
				SWT.Dispose };
		for (int i = 0; i < tableEvents.length; i++) {
			table.addListener(tableEvents[i], listener);
		}

		if (style != -1) {
			table.setSelection(style);
		}

		// Row height is 22 pixels on Mac and 18 elsewhere, set through reflection in
		// applyItemHeight.
		int maxItemHeight = GefUtilities.macPlatform ? 22 : 18;
		applyItemHeight(maxItemHeight);
	}

	private void createHeader(Composite parent, int style) {

		Composite headerComposite = new Composite(parent, SWT.NONE);
		headerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false));
		headerComposite.setLayout(new GridLayout(1, false));
		((GridLayout) headerComposite.getLayout()).marginHeight = 0;
		((GridLayout) headerComposite.getLayout()).marginBottom = 1;
		((GridLayout) headerComposite.getLayout()).marginWidth = 0;
		headerComposite.setBackground(GefUtilities.BORDER_COLOR);

		MouseListener hol = new DialogOpenListener(FontDropdown.this);

		Composite headerTextComposite = new Composite(headerComposite, SWT.NONE);
		headerTextComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
				true, false));
		headerTextComposite.setLayout(new GridLayout(2, false));
		((GridLayout) headerTextComposite.getLayout()).marginHeight = 5;
		((GridLayout) headerTextComposite.getLayout()).marginBottom = -3;
		((GridLayout) headerTextComposite.getLayout()).marginWidth = 5;
		((GridLayout) headerTextComposite.getLayout()).horizontalSpacing = 15;
		headerTextComposite.setBackground(ThemeResources.inputColor);
		headerTextComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		headerTextComposite.setCursor(Cursors.HAND);
		headerTextComposite.addMouseListener(hol);

		{
			Label addLabel = new Label(headerTextComposite, SWT.NONE);
			addLabel.setLayoutData(new GridData(GridData.END, SWT.BEGINNING, false,
					false));
			addLabel.setImage(addFontImage);
			addLabel.setCursor(Cursors.HAND);
			addLabel.addMouseListener(hol);
		}

		{
			Label googleFontsLabel = new Label(headerTextComposite, SWT.NONE);
			googleFontsLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
					true, false));
			googleFontsLabel.setImage(googleFontsImage);
			googleFontsLabel.setCursor(Cursors.HAND);
			googleFontsLabel.addMouseListener(hol);
		}

	}

	@Override
	protected void setDropdownVisible(boolean visible) {

		// Nothing to do when the popup is already in the requested state; hiding only makes the
		// shell invisible.
		if (visible == isDropped()) {
			return;
		}
		if (!visible) {
			popup.setVisible(false);
			return;
		}

		Point p = getSize();
		int itemsToShow = table.getItemCount();
		// Rows to size for: 50 fonts with visibleItemCount 20 gives 20, 5 fonts give 5, and an
		// empty table still reserves 20.
		int itemCount = itemsToShow == 0 ? visibleItemCount : Math.min(visibleItemCount,
				itemsToShow);
		int itemHeight = table.getItemHeight() * itemCount;
		// Asks for a width of 225 and a height 15 pixels below the rows' total; for example, 5
		// rows of 18 pixels give a hint of 75.
		Point listSize = table.computeSize(225, itemHeight - 15, false);
		// Placed 1 pixel in from the popup edge, and at least as wide as the control minus its two
		// border pixels.
		table.setBounds(1, 1, Math.max(p.x - 2, listSize.x), listSize.y);
		int index = table.getSelectionIndex();
		// Scrolls so the selected row is the first visible one.
		if (index != -1) {
			table.setTopIndex(index);
		}
		Display display = getDisplay();

		Rectangle listRect = table.getBounds();
		if (showFooter) {
			// Grows the popup by the strip's height less one pixel. Without the footer, the strip
			// is hidden and excluded, and the shell's vertical margin is set to 1.
			listRect.height += popup.getChildren()[1].getBounds().height - 1;
		} else {
			popup.getChildren()[1].setVisible(false);
			((GridData) popup.getChildren()[1].getLayoutData()).exclude = true;
			((GridLayout) popup.getLayout()).marginHeight = 1;
		}
		// Control bounds in display coordinates, used as the popup's anchor.
		Rectangle parentRect = display.map(getParent(), null, getBounds());
		Point size = getSize();
		Rectangle area = getMonitor().getClientArea();
		int width = Math.max(size.x, listRect.width + 2);
		int height = listRect.height + 2;
		int x = parentRect.x;
		int y = parentRect.y + size.y;
		// Flips the popup above the control when it would pass the client area's bottom. Example:
		// a control at y 900, 24 pixels high, with a 400-pixel popup on a 1040-pixel area gives
		// 924 + 400 > 1040, so y becomes 500.
		if (y + height > area.y + area.height) {
			y = parentRect.y - height;
		}
		popup.setBounds(x, y, width, height);
		popup.setVisible(true);
		// Lays out again after showing, so the grid positions the table and strip within the new
		// bounds.
		popup.layout(true, true);
		table.setFocus();
	}

	@Override
	public void setItems(Object fontsList) {

		try {
			if (fontsList != null) {
				int topIndex = table.getTopIndex();
				table.removeAll();
				Set<Map.Entry> set = ((Map)(fontsList)).entrySet();
				for (Map.Entry map : set){
					// Families present in the registry's file fonts get the symbol icon. Others
					// get none, which addFontEntry turns into a collapsed icon label.
					if(FontRegistry2.getInstance().getFileFonts().containsKey(map.getKey())){
						addFontEntry(googleFontSymbolImage, (List)map.getValue());
					}else{
						addFontEntry(null, (List)map.getValue());
					}
				}
				table.setTopIndex(topIndex);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public Object getSelectedFontName() {

		if(table.getSelectionIndex()>=0){
			return table.getItem(table.getSelectionIndex()).getText();
		}

		return "Arial";
	}

	// Table has no public setter for the row height, so it is invoked reflectively.
	private void applyItemHeight(int itemHeight) {

		// Searches only the methods declared on the table's own runtime class for a one-argument
		// setItemHeight. When none is found the height stays unchanged, and the accessibility flag
		// is restored after the call.
		try {
			Method method = findMethod(table.getClass().getDeclaredMethods(), "setItemHeight", 1);
			if (method != null) {
				boolean flag = method.isAccessible();
				method.setAccessible(true);
				method.invoke(table, new Object[] { itemHeight });
				method.setAccessible(flag);
			}
		} catch (SecurityException |IllegalArgumentException
				| IllegalAccessException | InvocationTargetException e) {
		}
	}

	/**
	 * Returns the first method with the given name and parameter count, or null.
	 */
	private static Method findMethod(Method[] methods, String name, int length) {

		for (Method method : methods) {
			if (method.getName().equals(name)
					&& method.getParameterTypes().length == length) {
				return method;
			}
		}
		return null;
	}
}
