/*
 * Collapsible panel placed in an ExpandBar's body: a fixed-height clickable header with title,
 * arrow image and a one-pixel separator line, above a content composite that callers fill through
 * getContent(). A click on the header, title or arrow reaches ToggleClickListener, which calls
 * setExpanded; that swaps the arrow image, shows or hides content and makes the owning ExpandBar
 * re-measure and relayout so its scroll range follows.
 */
package com.synezo.pcontrols.expandbar;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;

public class ExpandBarItem extends PComposite {

	public static final String IMAGE_PATH = new StringBuilder(String.valueOf(ThemeResources.pcontrolsDir))
			.append("pexpandbar").append(File.separator).toString();

	private Image openImage;// open item
	private Image closedImage;// closed item
	/**
	 * Pixel height hint for the header row.
	 */
	private static final int HEADER_HEIGHT = 25;
	private ExpandBar expandBar;
	private PComposite header;
	private PLabel title;
	private Label arrow;
	private PComposite content;

	private boolean expanded = true;

	public ExpandBarItem(ExpandBar expandBar) {
		super(expandBar.getBody());
		this.expandBar = expandBar;
		// Exclude must match visibility, or hidden content would still reserve space in the grid.
		content.setVisible(expanded);
		((GridData) content.getLayoutData()).exclude = !expanded;
		arrow.setImage(expanded ? openImage : closedImage);
	}

	@Override
	protected void createComposition() {
		// this
		setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		GridLayout sl = new GridLayout();
		sl.marginWidth = 0;
		sl.marginHeight = 0;
		sl.verticalSpacing = 0;
		setLayout(sl);
		// header
		createHeader();
		GridData hgd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		hgd.heightHint = HEADER_HEIGHT;
		header.setLayoutData(hgd);
		// content
		createContent();
		// Content fills and grabs both ways, while the header keeps its fixed height hint.
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

	}

	private void createHeader() {
		header = new PComposite(this);
		// Two columns: the title grabs spare width and pushes the arrow to the right end.
		GridLayout hl = new GridLayout(2, false);
		hl.marginWidth = 0;
		hl.marginHeight = 0;
		hl.marginBottom = 0;
		hl.horizontalSpacing = 3;
		header.setLayout(hl);
		title = new PLabel(header);
		title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		arrow = new Label(header, SWT.NONE);
		arrow.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, true));
		PComposite darkLine = new PComposite(header);
		GridData data = new GridData(SWT.FILL, SWT.END, true, false);
		data.heightHint = 1;
		// Spanning both columns puts the separator on its own row below title and arrow.
		data.horizontalSpan = 2;
		darkLine.setLayoutData(data);
		darkLine.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getSeparatorColor());

		// One shared listener on all three header widgets, so a click anywhere on the header
		// toggles.
		ToggleClickListener tcl = new ToggleClickListener(this);
		header.addMouseListener(tcl);
		title.addMouseListener(tcl);
		arrow.addMouseListener(tcl);
	}

	private void createContent() {
		content = new PComposite(this, SWT.NONE);
		GridLayout cl = new GridLayout();
		cl.marginWidth = 0;
		cl.verticalSpacing = 3;
		cl.marginLeft = 2;
		content.setLayout(cl);
	}

	public ExpandBar getExpandBar() {
		return expandBar;
	}

	public PComposite getContent() {
		return content;
	}

	static boolean isItemExpanded(ExpandBarItem item) {
		return item.expanded;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		// No-op when the state is unchanged, avoiding a needless relayout.
		if (this.expanded != expanded) {
			this.expanded = expanded;
			arrow.setImage(expanded ? openImage : closedImage);
			content.setVisible(expanded);
			((GridData) content.getLayoutData()).exclude = !expanded;
			// Redraw is suspended while the bar re-measures and relays out, so intermediate states
			// are not painted; updateLayout always relayouts, unlike updateSizeIfChanged.
			getExpandBar().setRedraw(false);
			getExpandBar().updateLayout();
			getExpandBar().setRedraw(true);
			header.layout();
		}
	}

	public void setTitle(String theTitle) {
		title.setText(theTitle);
		// The title is also stored under the "name" data key.
		setData("name", theTitle);
	}

	@Override
	protected void setThemeStyles() {
		super.setThemeStyles();
		// setExpanded reads these fields when swapping the arrow.
		openImage = getTheme().getExpandedArrowImage();
		closedImage = getTheme().getCollapsedArrowImage();
	};

	@Override
	protected void refreshStyle() {
		super.refreshStyle();
		title.setBackground(getTheme().getExpandBarHeaderBackground());
		arrow.setBackground(getTheme().getExpandBarHeaderBackground());
		title.setForeground(getTheme().getExpandBarHeaderForeground());
	};
}
