/*
 * Builds a properties panel for website items: a directory field for the site folder and a
 * read-only combo of the .htm and .html files in that folder, from which the entry file is picked.
 * setLook stores the item and calls refreshFields, which shows the folder name and rebuilds the
 * combo. While filePath is null, folder and entry file come from the item; once setFilePath has
 * run, they come from filePath and entryFile. getParameters returns the folder path and the entry
 * file as two unnamed String parameters, in that order.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.model.files.EVCDocument;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.ptext.DirectoryText;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

public class WebsiteCompo extends AbstractSpecificPropertiesCompo {

	protected static ResourceBundle paramsBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
	protected static ResourceBundle mainBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());


	/**
	 * Built once, at class load, by wrapping the bundle label in "- " and " -"; it is shown as
	 * item 0 whenever no listed file matches the entry file.
	 */
	private static String entryFileHeader = "- " + paramsBundle.getString("webstiteEntryFile") + " -";

	private WebsiteItem website;

	private FontStyleComposite entryFileCombo;
	private DirectoryText nameText;
	private String filePath;
	private String entryFile;
	/**
	 * Names from the latest listHtmlFiles call. The header is added only to the combo, so when it
	 * is shown, combo index k corresponds to htmlFiles[k-1].
	 */
	private String[] htmlFiles;
	private PComposite optionsComposite;

	public WebsiteCompo(PComposite parent) {
		super(parent);

		createLayout();
	}

	@Override
	protected void createLayout() {
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 5;
		// Vertical spacing is removed only when GefUtilities.carbonPlatform is true.
		if (GefUtilities.carbonPlatform) {
			gridLayout.verticalSpacing = 0;
		}
		setLayout(gridLayout);

		createHeader();

		PLabel fileLabel;

		// Left cell of the folder row; createNameField fills the right cell.
		fileLabel = new PLabel(this);
		fileLabel.setText(mainBundle.getString("website"));

		createNameField();

		createEntryFileCombo();

		optionsComposite = new PComposite(this, SWT.NONE);
		GridData optionsCompositeGridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		optionsCompositeGridData.horizontalSpan = 2;
		optionsComposite.setLayoutData(optionsCompositeGridData);

		GridLayout optionsCompositeLayout = new GridLayout();
		optionsCompositeLayout.marginWidth = 0;
		optionsCompositeLayout.marginHeight = 0;
		optionsComposite.setLayout(optionsCompositeLayout);

		createFooter();
	}

	private String displayName(Object file) {
		if (file == null) {
			return "";
		} else if (file instanceof EVCDocument) {
			return ((EVCDocument) file).getNameOriginal();
		} else {
			return file + "";
		}
	}

	private void createNameField() {
		nameText = new DirectoryText(this, SWT.NONE);

		// The field grabs extra space in both directions, with a preferred width of 150 pixels.
		nameText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, true));
		((GridData) nameText.getLayoutData()).widthHint = 150;

		nameText.addModifyListener(new DirectoryPathModifyListener(this));
	}

	/**
	 * Case-sensitive suffix check: "index.html" and "a.htm" match, "INDEX.HTML" does not; ".htm"
	 * does not match ".html", so both tests are needed.
	 */
	private boolean isHtmlFile(String filename) {
		if (filename.endsWith(".htm")) {
			return true;
		}
		if (filename.endsWith(".html")) {
			return true;
		}
		return false;
	}

	private String[] listHtmlFiles(File directory) {
		String[] files = directory.list();
		List<String> htmlFiles = new ArrayList<String>();
		// list() gives null when the directory is missing or unreadable
		if (files == null) {
			return new String[0];
		}
		// Keeps the order File.list returns, which is not guaranteed to be sorted.
		for (String file : files) {
			if (isHtmlFile(file)) {
				htmlFiles.add(file);
			}
		}
		return htmlFiles.toArray(new String[0]);
	}

	private void createEntryFileCombo() {
		PLabel myLabel = new PLabel(this);
		// Empty label fills the left cell so the combo lands in the right column under the folder
		// field.
		myLabel.setText("");

		entryFileCombo = new FontStyleComposite(this, SWT.READ_ONLY);
		entryFileCombo.setEditable(false);
		GridData exceptionsTextGridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		entryFileCombo.setLayoutData(exceptionsTextGridData);
		// Shows up to 50 entries before the drop-down scrolls.
		entryFileCombo.setVisibleItemCount(50);
		entryFileCombo.addSelectionListener2(new CycleSelectionListener(this));

	}

	@Override
	protected int getOperationType() {
		return 2;
	}

	@Override
	public List<OperationParameter> getParameters() {
		// Both values stay null until setFilePath and setEntryFile have been called.
		List<OperationParameter> out = new ArrayList<OperationParameter>();
		OperationParameter filepathParameter = new OperationParameter();
		filepathParameter.setName("");
		filepathParameter.setType(String.class);
		filepathParameter.setValue(filePath);

		OperationParameter entryFileParameter = new OperationParameter();
		entryFileParameter.setName("");
		entryFileParameter.setType(String.class);
		entryFileParameter.setValue(entryFile);

		out.add(filepathParameter);
		out.add(entryFileParameter);

		return out;
	}

	private void refreshEntryFiles() {
		// The value -1 means no listed file matches the current entry file.
		int i = -1;
		String currentEntryFile;
		if (filePath == null) {
			// With no chosen directory, the folder and entry file come from the website item.
			htmlFiles = listHtmlFiles(new File(website.getFolder().getFullPath()));
			currentEntryFile = website.getIndexFile();
		} else {
			htmlFiles = listHtmlFiles(new File(filePath));
			currentEntryFile = entryFile;
		}
		if (currentEntryFile != null) {
			for (int j = 0; j < htmlFiles.length; j++) {
				// Takes the first exact, case-sensitive match. With files ["a.html", "index.htm"]
				// and entry "index.htm", i becomes 1 and index.htm is selected.
				if (htmlFiles[j].equals(currentEntryFile)) {
					i = j;
					break;
				}
			}
		}

		entryFileCombo.setItems(htmlFiles);
		// With no match, or a null entry file, the header is inserted at index 0 and selected.
		// With entry "home.html" missing from the list above, the combo becomes [header, a.html,
		// index.htm] and the header is selected.
		if (i == -1) {
			entryFileCombo.addItemAt(entryFileHeader, 0);
			i = 0;
		}
		entryFileCombo.select(i);

	}

	void refreshFields() {
		if (filePath == null) {
			// Shows the item's folder name, or "" when that name is null.
			nameText.setText(displayName(website.getFolder().getName()));
		} else {
			// Shows only the last path segment: "/sites/shop" is displayed as "shop".
			nameText.setText(new File(filePath).getName());
		}

		refreshEntryFiles();

	}

	@Override
	public void setLook(GraphicalLook look) {
		// Cast without a type check; website must be stored before refreshFields, which reads it
		// when filePath is null.
		this.website = (WebsiteItem) look;
		super.setLook(look);

		// setLook does not reset filePath or entryFile, so once setFilePath has run, refreshFields
		// lists that directory rather than the new item's folder.
		refreshFields();
	}

	@Override
	protected PComposite getContentComposite() {
		return optionsComposite;
	}

	static DirectoryText getNameText(WebsiteCompo compo) {
		return compo.nameText;
	}

	static void setFilePath(WebsiteCompo compo, String path) {
		compo.filePath = path;
	}

	static FontStyleComposite getEntryFileCombo(WebsiteCompo compo) {
		return compo.entryFileCombo;
	}

	static void setEntryFile(WebsiteCompo compo, String file) {
		compo.entryFile = file;
	}

	static String getEntryFile(WebsiteCompo compo) {
		return compo.entryFile;
	}

	static String[] getHtmlFiles(WebsiteCompo compo) {
		return compo.htmlFiles;
	}

	static String getEntryFileHeader() {
		return entryFileHeader;
	}
}
