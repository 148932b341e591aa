/*
 * Offers a checkable list of web fonts read from fonts/webfonts.json under the plugin root, and
 * returns the ones the user ticked. createDialogArea calls buildFontTable, which parses the JSON,
 * adds one row per font, and checks and disables rows whose family is installed with every listed
 * variant. okPressed copies the checked rows into selectedFonts before closing, so
 * getSelectedFonts returns null until OK is pressed. Key presses in the table go to
 * TableTypeAheadKeyListener, and the static getFontTable accessor gives such helper listeners the
 * table.
 */
package com.synezo.evc.gui.dialogs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.font.FontRegistry2;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.WordUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class GoogleFontsDialog extends PTitleAreaDialog {
	
	private UsernoteClient usernoteClient;

	private PComposite contentComposite;
	private com.synezo.pcontrols.ptable.PTable fontTable;
	private List<GoogleFont> selectedFonts;
	
	private static final Image logoImage = ResourceManager.getImage(
			EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs" + File.separator + "google_fonts_logo.png"));

	public GoogleFontsDialog(Shell parentShell) {
		super(parentShell, 64);
	}
	
	public void createTitleArea(PComposite parent) {
		super.createTitleArea(parent);
		// The logo image takes the title label's place, and on Mac it is aligned to the start.
		titleLabel.setImage(logoImage);
		if (GefUtilities.macPlatform) {
			((GridData)titleLabel.getLayoutData()).horizontalAlignment = SWT.BEGINNING;
		}
	}

	@Override
	protected Point getInitialSize() {
		// Fixed initial dialog size: 400 pixels wide, 600 high.
		return new Point(400, 600);
	}

	@Override
	public PComposite createDialogArea(PComposite parent) {
		PComposite area = super.createDialogArea(parent);
		GridLayout layout = (GridLayout) area.getLayout();
		layout.marginLeft = 25;
		layout.marginRight = 0;
		layout.marginTop = 10;

		contentComposite = new PComposite(area, SWT.NONE);
		contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gl_contentComposite = new GridLayout();
		gl_contentComposite.marginHeight = 0;
		gl_contentComposite.marginWidth = 0;
		contentComposite.setLayout(gl_contentComposite);

		buildFontTable(contentComposite);

		// A failed JSON read throws before the table is created, leaving fontTable null, so the
		// key listener is only added when the table exists.
		if (fontTable != null)
			fontTable.getTable().addKeyListener(new TableTypeAheadKeyListener(this));

		return area;
	}


	@Override
	public PComposite createButtonsArea(PComposite parent) {
		PComposite buttonsArea = super.createButtonsArea(parent);
		// The buttons area and its parent share the theme background so the strip looks uniform.
		buttonsArea.setBackground(ThemeResources.buttonsAreaBackground);
		buttonsArea.getParent().setBackground(ThemeResources.buttonsAreaBackground);
		return buttonsArea;
	}

	@Override
	public void createButtonsForButtonArea(PComposite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	@Override
	protected void okPressed() {
		// The checked rows are read before super.okPressed closes the dialog and disposes the
		// table.
		selectedFonts = collectSelectedFonts();
		super.okPressed();
	}

	public List<GoogleFont> getSelectedFonts() {
		return selectedFonts;
	}

	@Override
	public PButton createButton(PComposite parent, int id, String label, boolean defaultButton) {
		// Each button's parent gets the buttons-area background before the button is added.
		parent.setBackground(ThemeResources.buttonsAreaBackground);
		return super.createButton(parent, id, label, defaultButton);
	}

	/**
	 * Any exception while loading the JSON or filling the table is printed to the error stream.
	 */
	private void buildFontTable(PComposite parent) {
		try {
			List<GoogleFont> webFonts = loadWebFonts();

			// build the table
			fontTable = new com.synezo.pcontrols.ptable.PTable(parent, SWT.CHECK);
			fontTable.getContents().setBackground(ThemeResources.tableBackground);
			fontTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			fontTable.setHeaderVisible(false);
			fontTable.getTable().setLinesVisible(false);
			fontTable.setSortEnabled(false);

			fontTable.setRowHeight(25);

			fontTable.setEvenRowColor(ThemeResources.tableBackground);
			fontTable.setOddRowColor(ThemeResources.tableBackground);

			com.synezo.pcontrols.ptable.TableColumnLayout tableColumnLayout =
					new com.synezo.pcontrols.ptable.TableColumnLayout(fontTable);

			fontTable.setLayout(tableColumnLayout);

			TableColumn tblclmnName = fontTable.addColumn("", 120, true, SWT.NONE);
			TableColumn tblclmnVariants = fontTable.addColumn("", 150, true, SWT.NONE);

			// Column widths are fixed: 20 pixels for the check column at index 0, 150 for the name
			// and 180 for the variants.
			tableColumnLayout.setColumnLayoutData(fontTable.getColumnAt(0),
					new com.synezo.pcontrols.ptable.FixedColumnSpec(20));

			tableColumnLayout.setColumnLayoutData(tblclmnName,
					new com.synezo.pcontrols.ptable.FixedColumnSpec(150));

			tableColumnLayout.setColumnLayoutData(tblclmnVariants,
					new com.synezo.pcontrols.ptable.FixedColumnSpec(180));

			com.synezo.pcontrols.ptable.OwnedTableViewer tableViewer =
					new com.synezo.pcontrols.ptable.OwnedTableViewer(fontTable);
			ColumnViewerToolTipSupport.enableFor(tableViewer);
			tableViewer.setContentProvider(new GoogleFontContentProvider(this));
			tableViewer.setLabelProvider(new GoogleFontLabelProvider(this));

			// notes keeps the fonts in row order, so row j of the table matches notes.get(j) in
			// the loop below.
			List<Object> notes = new ArrayList<>();
			for (GoogleFont gf : webFonts) {
				notes.add(gf);
			}
			tableViewer.add(notes.toArray());

			for (int j = 0; j < fontTable.getItemCount(); ++j) {
				GoogleFont font = (GoogleFont) notes.get(j);
				TableItem item = fontTable.getItem(j);
				// Font indices 1 and 2 address the name and variants columns, because column 0
				// holds the check box.
				item.setFont(1, ThemeResources.TEXT_FONT);
				item.setFont(2, ThemeResources.openSansRegular8);
				String newVar = "";
				// Variants are capitalized, a mid-word "italic" gets a space, and the pieces are
				// joined with ", " and the first two characters stripped; "regular" and
				// "700italic" become "Regular, 700 Italic".
				for (String s : font.variants) {
					s = WordUtils.capitalize(s);
					if (s.contains("italic") && !s.toLowerCase().startsWith("italic"))
						s = s.replaceFirst("italic", " Italic");
					newVar += ", " + s;
				}
				// With no variants newVar stays empty and nothing is stripped.
				if (font.variants.size() > 0)
					newVar = newVar.substring(2, newVar.length());

				// Families the registry does not know stay unchecked and enabled.
				if (FontRegistry2.getInstance().getAllFonts2().containsKey(font.family)) {
					List<EVCFontData> installedFonts = FontRegistry2.getInstance().getFamilyFonts(font.family);
					List<String> installedVariants = new ArrayList<String>();
					boolean hasSameVariants = false;
					
					for (EVCFontData ed : installedFonts)
						installedVariants.add(ed.getStyleName().replaceAll(" ", "").toLowerCase());
					
					// Every listed variant must be installed; the first miss sets false and stops
					// the loop.
					for (String variant : newVar.split("\\, ")) {
						if (installedVariants.contains(variant.replaceAll(" ", "").toLowerCase()))
							hasSameVariants = true;
						else {
							hasSameVariants = false;
							break;
						}
					}

					// A fully installed family is shown checked and cannot be toggled.
					fontTable.getCheckColumn().setChecked(hasSameVariants, item);
					fontTable.getCheckColumn().setEnabled(!hasSameVariants, item);
				}
			}

			parent.pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<GoogleFont> collectSelectedFonts() {
		List<GoogleFont> list = new ArrayList<GoogleFont>();
		// Without a table the result is empty, never null.
		if (fontTable == null)
			return list;

		for (Item item : fontTable.getItems()) {
			if (fontTable.getCheckColumn().isChecked(item))
				list.add((GoogleFont) item.getData());
		}
		return list;
	}
	
	private List<GoogleFont> loadWebFonts() throws Exception {
		File file = new File(EVCPlugin.getRootPath() + File.separator + "fonts" + File.separator + "webfonts.json");
		return parseFontJson(file.getAbsolutePath());
	}
	
	private List<GoogleFont> parseFontJson(String path) throws Exception {
		JsonElement root;
		// try-with-resources closes the reader even when parsing fails.
		try (JsonReader reader = new JsonReader(new FileReader(path))) {
			JsonParser parser = new JsonParser();
			root = parser.parse(reader);
		}
		// A file without an "items" array gives a null here, and the resulting exception reaches
		// buildFontTable's catch.
		JsonArray fonts = root.getAsJsonObject().getAsJsonArray("items");
		List<GoogleFont> fontList = new ArrayList<GoogleFont>();
		for (int i = 0; i < fonts.size(); ++i) {
			JsonElement font = fonts.get(i);
			Gson gson = new Gson();
			// Gson maps each element onto GoogleFont's fields, such as family and variants.
			GoogleFont f = gson.fromJson(font, GoogleFont.class);
			fontList.add(f);
		}

		return fontList;
	}

	/**
	 * @return the usernoteClient
	 */
	protected UsernoteClient getUsernoteClient() {
		return usernoteClient;
	}

	// Accessors for the listeners of this class

	static com.synezo.pcontrols.ptable.PTable getFontTable(GoogleFontsDialog owner) {
		// Static accessor that lets helper listeners read this dialog's font table.
		return owner.fontTable;
	}
}
