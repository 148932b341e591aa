/*
 * Builds a properties panel for a browser item that shows one of three input rows (an HTML text
 * area, a URL field or a document file chooser) according to the item's type, and turns the active
 * input into two operation parameters. The constructor builds every widget, and setLook needs them
 * all, so construction must come first. setLook stores the item, shows only the matching row and
 * loads it from the item, caching the html and url values. The static accessors at the end give
 * package code, such as the listeners attached in the create methods, access to the widgets and to
 * the cached html, url and filePath values.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.model.files.EVCDocument;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.FileText;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.ptext.StyledTextPanel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class BrowserCompo extends AbstractSpecificPropertiesCompo {

	private static final String BROWSER_COMPO_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.de";
	/**
	 * Loaded once, at class load, with the locale current then; a later locale change does not
	 * relabel panels built afterwards.
	 */
	private static final ResourceBundle paramsBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale
			.getCurrent());

	/**
	 * Set only by setLook; getParameters reads its type, so setLook must have run before
	 * parameters are requested.
	 */
	private BrowserItem item;
	private PComposite optionsComposite;

	private StyledTextPanel htmlText;
	private PText urlText;
	private PLabel htmlLabel;
	private PLabel urlLabel;
	private PLabel documentLabel;
	private FileText documentText;

	/**
	 * Written only through setFilePath; it stays null until then, and getParameters sends it as
	 * the content for FILE items.
	 */
	private String filePath;
	private String html;
	private String url;

	public BrowserCompo(PComposite parent) {
		super(parent);
		createLayout();
	}

	@Override
	protected void createLayout() {
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 5;
		// Vertical spacing is removed only when GefUtilities.carbonPlatform is true; elsewhere
		// GridLayout's default spacing stays.
		if (GefUtilities.carbonPlatform) {
			gridLayout.verticalSpacing = 0;
		}
		setLayout(gridLayout);

		// Each create method adds a label and then a control, so each fills one row of the
		// two-column grid; this call order is the top-to-bottom order of the rows.
		createHeader();
		createHtmlControls();
		createUrlControls();
		createDocumentControls();

		addPanelListeners();

		// Spans both columns and is the composite that getContentComposite hands out, so it sits
		// below the three input rows and above the footer.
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

	private void createHtmlControls() {
		htmlLabel = new PLabel(this);
		htmlLabel.setText(paramsBundle.getString("htmlContent"));
		htmlLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

		htmlText = new StyledTextPanel(this, SWT.WRAP);
		GridData filterGridData = new GridData(SWT.FILL, SWT.FILL, true, false);

		// The area stretches horizontally but keeps a preferred height of 90 pixels; SWT.WRAP
		// wraps long lines instead of scrolling sideways.
		filterGridData.heightHint = 90;
		htmlText.setLayoutData(filterGridData);
		// HTML edits are handled only when the area loses focus, not on each keystroke.
		htmlText.addFocusListener(new FocusLostTextListener(this));
	}

	private void createUrlControls() {
		urlLabel = new PLabel(this);
		urlLabel.setText(paramsBundle.getString("urlContent"));
		urlLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));

		urlText = new PText(this, SWT.NONE);
		GridData filterGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		urlText.setLayoutData(filterGridData);

		// The URL is handled both on a key press and on focus loss, so it can be committed without
		// leaving the field.
		urlText.addKeyListener(new EnterKeyListener(this));
		urlText.addFocusListener(new OperationFocusListener2(this));
	}

	private void createDocumentControls() {
		documentLabel = new PLabel(this);
		documentLabel.setText(paramsBundle.getString("documentContent"));
		documentLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));

		documentText = new FileText(this, SWT.NONE);
		// Restricts the chooser to the extensions listed in EVCDocument.DOCUMENT_TYPES.
		documentText.setFilterExtensions(EVCDocument.DOCUMENT_TYPES);
		GridData filterGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		documentText.setLayoutData(filterGridData);

		documentText.addModifyListener(new FilePathModifyListener(this));
	}

	private void addPanelListeners() {
		this.addFocusListener(new FocusChangeListener(this));
	}

	/**
	 * Returns "" for null, the original name for an EVCDocument, and the object's string form for
	 * anything else.
	 */
	private String displayName(Object file) {
		if (file == null) {
			return "";
		} else if (file instanceof EVCDocument) {
			return ((EVCDocument) file).getNameOriginal();
		} else {
			return file + "";
		}
	}

	@Override
	protected int getOperationType() {
		return 2;
	}

	@Override
	public List<OperationParameter> getParameters() {
		// Type param
		// Content param

		BrowserItem.Type type;
		String content;
		List<OperationParameter> out = new ArrayList<OperationParameter>(2);
		// Any type that is neither HTML nor URL, null included, falls to the FILE branch and sends
		// filePath as the content.
		if (item.getType() == BrowserItem.Type.HTML) {
			type = BrowserItem.Type.HTML;
			content = htmlText.getText();
		} else if (item.getType() == BrowserItem.Type.URL) {
			type = BrowserItem.Type.URL;
			content = urlText.getText();
		} else {
			type = BrowserItem.Type.FILE;
			content = filePath;
		}

		// PARAM 1: Type
		OperationParameter param1 = new OperationParameter();
		// Both parameters are unnamed, so they are told apart only by their position: type first,
		// content second.
		param1.setName("");
		param1.setType(String.class);
		param1.setValue(type.toString());

		// PARAM 2: Content
		OperationParameter param2 = new OperationParameter();
		param2.setName("");
		param2.setType(String.class);
		param2.setValue(content);

		out.add(param1);
		out.add(param2);

		return out;
	}

	@Override
	public void setLook(GraphicalLook look) {

		// Any other look is reported through ErrorReporter and otherwise ignored, so the panel
		// keeps showing the previous item.
		if (look instanceof BrowserItem) {

			super.setLook(look);

			item = (BrowserItem) look;

			// getType() must be non-null here, since equals is called on it.
			boolean html = item.getType().equals(BrowserItem.Type.HTML);
			// setVisible alone would leave an empty gap; exclude also makes GridLayout skip the
			// cell. For a URL item, the HTML and document rows take no space and only the URL row
			// remains between header and options.
			htmlLabel.setVisible(html);
			((GridData) htmlLabel.getLayoutData()).exclude = !html;
			htmlText.setVisible(html);
			((GridData) htmlText.getLayoutData()).exclude = !html;

			boolean url = item.getType().equals(BrowserItem.Type.URL);
			urlLabel.setVisible(url);
			((GridData) urlLabel.getLayoutData()).exclude = !url;
			urlText.setVisible(url);
			((GridData) urlText.getLayoutData()).exclude = !url;

			boolean document = item.getType().equals(BrowserItem.Type.FILE);
			documentLabel.setVisible(document);
			((GridData) documentLabel.getLayoutData()).exclude = !document;
			documentText.setVisible(document);
			((GridData) documentText.getLayoutData()).exclude = !document;

			// Only the row now visible is reloaded; the hidden rows keep whatever text they last
			// had.
			if (html) {
				refreshHtmlField();
			} else if (url) {
				refreshUrlField();
			} else if (document) {
				refreshDocumentField();
			}
		} else {
			ErrorReporter.reportError(new RuntimeException("BrowserCompo item type: " + look.getClass()),
					ErrorReportMode.ONLY_SEND_REPORT);
		}
	}

	/**
	 * When the item has no document file, the field is cleared. The cached path is left alone: it
	 * is what FilePathModifyListener compares the chooser's path with.
	 */
	private void refreshDocumentField() {
		// document
		if (item.getFile() != null) {
			documentText.setText(item.getFile().getFileName());
		} else {
			documentText.setText("");
		}
	}

	private void refreshUrlField() {
		urlText.setText(item.getUrl());
		// Caches the value just written to the field, so right after loading the cache and the
		// field hold the same text.
		url = item.getUrl();
	}

	private void refreshHtmlField() {
		htmlText.setText(item.getHtml());
		html = item.getHtml();
	}

	@Override
	protected PComposite getContentComposite() {
		return optionsComposite;
	}

	/**
	 * Static package-level accessors let helper classes reach the private widgets and cached
	 * values without holding extra fields.
	 */
	static StyledTextPanel getHtmlText(BrowserCompo compo) {
		return compo.htmlText;
	}

	static String getHtml(BrowserCompo compo) {
		return compo.html;
	}

	static void setHtml(BrowserCompo compo, String html) {
		compo.html = html;
	}

	static PText getUrlText(BrowserCompo compo) {
		return compo.urlText;
	}

	static String getUrl(BrowserCompo compo) {
		return compo.url;
	}

	static void setUrl(BrowserCompo compo, String url) {
		compo.url = url;
	}

	static FileText getDocumentText(BrowserCompo compo) {
		return compo.documentText;
	}

	static String getFilePath(BrowserCompo compo) {
		return compo.filePath;
	}

	static void setFilePath(BrowserCompo compo, String path) {
		compo.filePath = path;
	}
}
