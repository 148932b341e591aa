/*
 * Adds a clickable header row above the tree's items, holding an eye icon, an expand arrow, an
 * optional badge image and a title, with a one-pixel separator beneath. Three flags drive it:
 * selected tints the header, expanded shows or hides the tree control, and eyeOpen picks the eye
 * image. Each setter stores its flag and calls refreshStyle, which repaints every header part from
 * the flags and the current item count. Registered TreeUpdater listeners get update when the
 * header is selected with notification, and reset when the eye changes with notification;
 * selecting items inside the tree clears the header selection.
 */
package com.synezo.pcontrols.ptree;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.TreeItem;

public class PTitledTree extends PTree {
	//inner components
	PComposite headerComposite2;
	PLabel eyeLabel;
	PLabel badgeLabel;
	PLabel titleLabel;
	PLabel arrowLabel;
	PComposite separatorLine;
	
	/**
	 * Height hint of the header row in pixels, also added to getContentWidth and used as the
	 * scroll offset in scrollToItem.
	 */
	private static final int HEADER_HEIGHT2 = 30;

	private boolean selected, expanded, eyeOpen;

	private List<TreeUpdater> listeners = new ArrayList<TreeUpdater>();

	private Color normalBackground;

	private Image eyeOpenImage, eyeClosedImage;
	
	/**
	 * Loaded once at class initialization: the disabled icon when currentTheme is the WHITE
	 * contrast mode, the white icon otherwise, so a later theme change does not reload it.
	 */
	private static final Image eyeIcon = ResourceManager.getImage(
			EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"eye_icon_"+(ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE)?"disabled":"white")+".png")
			);
	private static final Image emptyBoxIcon = ResourceManager.getImage(
			EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"emptybox_dark.png")
			);
	
	
	/**
	 * The background captured here stays the unselected header colour until setNormalBackground
	 * replaces it.
	 */
	public PTitledTree(PComposite parent, int style, ThemeVariant theme) {
		super(parent, style, theme);
		expanded = true;
		eyeOpen = true;
		eyeOpenImage = eyeIcon;
		eyeClosedImage = emptyBoxIcon;
		normalBackground = getTheme().getBackgroundColor();
	}

	/**
	 * Lays out the header as four columns in the order eye, arrow, badge, title, with the
	 * separator spanning all four on a second row. The label and separator fields are assigned
	 * here, so methods that use them need installContents to have run first.
	 */
	private PComposite createHeader(PComposite parent) {
		PComposite header = new PComposite(parent, SWT.NONE);
		GridData headerData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		headerData.heightHint = HEADER_HEIGHT2;
		header.setLayoutData(headerData);
		GridLayout headerLayout = new GridLayout(4, false);
		headerLayout.marginWidth=5;
		headerLayout.marginHeight=0;
		headerLayout.horizontalSpacing=2;
		headerLayout.verticalSpacing=0;
		header.setLayout(headerLayout);

		//eye label
		eyeLabel = new PLabel(header);
		eyeLabel.setAlignment(SWT.CENTER);
		GridData eyeData = new GridData(SWT.BEGINNING, SWT.FILL, false, true);
		eyeData.widthHint = 22;
		eyeLabel.setLayoutData(eyeData);

		//arrow label
		arrowLabel = new PLabel(header);
		arrowLabel.setAlignment(SWT.CENTER);
		GridData arrowData = new GridData(SWT.BEGINNING, SWT.FILL, false, true);
		arrowData.widthHint = 14;
		arrowLabel.setLayoutData(arrowData);

		//badge label
		badgeLabel = new PLabel(header);
		badgeLabel.setEnabled(false);
		GridData badgeData = new GridData(SWT.BEGINNING, SWT.CENTER, false, true);
		badgeLabel.setLayoutData(badgeData);

		//title label
		titleLabel = new PLabel(header);
		titleLabel.setEnabled(false);
		GridData titleData = new GridData(SWT.FILL, SWT.CENTER, true, true);
		titleData.horizontalIndent = 2;
		titleLabel.setLayoutData(titleData);

		//separator
		separatorLine = new PComposite(header);
		separatorLine.setEnabled(false);
		GridData separatorData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		separatorData.heightHint = 1;
		separatorData.horizontalSpan = 4;
		separatorLine.setLayoutData(separatorData);

		//event listeners
		header.addMouseListener(new TreeClickListener(this));
		arrowLabel.addMouseListener(new FlagToggleListener(this));
		eyeLabel.addMouseListener(new ExpandToggleListener(this));

		return header;
	}

	@Override
	protected void installContents(PComposite parent) {
		// The header is created before the tree's own contents, so it comes first among parent's
		// children and is laid out above them.
		headerComposite2 = createHeader(parent);
		super.installContents(parent);

		addSelectionListener(new ModifierSelectionListener(this));
	}

	@Override
	protected void placeContents(boolean force) {
		super.placeContents(force);
		//update the first-level indent for eye and separator
		((GridData)eyeLabel.getLayoutData()).horizontalIndent = getFirstColumn().getWidth();
		((GridData)separatorLine.getLayoutData()).horizontalIndent = getFirstColumn().getWidth();
		headerComposite2.layout();
	}

	@Override
	public int getContentWidth() {
		// Collapsed, this returns only the header's 30; expanded, it adds the tree's width, e.g.
		// 30 + 200 = 230.
		return (HEADER_HEIGHT2 + (expanded ? super.getContentWidth() : 0));
	}

	@Override
	protected void refreshStyle() {
		super.refreshStyle();
		Color color = selected ? getTheme().getSelectionColor() : normalBackground;
		
		headerComposite2.setBackground(color);
		eyeLabel.setBackground(color);
		badgeLabel.setBackground(color);
		titleLabel.setBackground(color);
		arrowLabel.setBackground(color);

		titleLabel.setForeground(selected ? getTheme().getSelectedForegroundColor() : getTheme().getForegroundColor());

		separatorLine.setBackground(getTheme().getSeparatorColor());
		arrowLabel.setImage(expanded ? getTheme().getExpandedImage() : getTheme().getCollapsedImage());

		eyeLabel.setImage(eyeOpen ? eyeOpenImage : eyeClosedImage);
		// With no items, the arrow is hidden and excluded from the grid, so the badge and title
		// move left into its cell; exclude only takes effect after the layout call.
		boolean hasItems = getItems().length > 0;
		arrowLabel.setVisible(hasItems);
		((GridData)arrowLabel.getLayoutData()).exclude = !hasItems;

		headerComposite2.layout();
	}

	/**
	 * Stores the colour only; like setEyeImages, it shows on the next refreshStyle.
	 */
	public void setNormalBackground(Color c) {
		this.normalBackground=c;
	}

	public void setBadgeImage(Image image) {
		badgeLabel.setImage(image);
		headerComposite2.layout();
	}
	
	public void setEyeImages(Image open, Image closed) {
		eyeOpenImage=open;
		eyeClosedImage=closed;
	}

	public void setTitle(String text) {
		titleLabel.setData("name", "com.synezo.pcontrols.ptree.PTitledTree.title");
		titleLabel.setText(text);
		headerComposite2.layout();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		// The tree control is hidden as well as the flag being set. updateLayout then picks up the
		// reduced getContentWidth.
		getTree().setVisible(expanded);
		refreshStyle();
		updateLayout();
	}

	public boolean isEyeOpen() {
		return eyeOpen;
	}

	public void setEyeOpen(boolean eyeOpen) {
		setEyeOpenNotifying(eyeOpen, false);
	}

	/**
	 * Listeners' reset runs for either value of eyeOpen, after the style refresh.
	 */
	public void setEyeOpenNotifying(boolean eyeOpen, boolean notify) {
		this.eyeOpen = eyeOpen;
		refreshStyle();
		if (notify) {
			notifyEyeOpen();
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		setSelectedNotifying(selected, false);
	}

	/**
	 * Listeners' update runs only when selecting with notify true; deselecting never notifies.
	 */
	public void setSelectedNotifying(boolean selected, boolean notify) {
		this.selected = selected;
		refreshStyle();
		if (this.selected && notify) {
			notifySelected();
		}
	}

	@Override
	public void selectItem(TreeItem item) {
		// Choosing items inside the tree drops the header's own selection without notifying
		// listeners. The other selection overrides below do the same.
		super.selectItem(item);
		setSelected(false);
	}

	@Override
	public void selectAll() {
		super.selectAll();
		setSelected(false);
	}

	@Override
	public void setSelectedItem(TreeItem item) {
		super.setSelectedItem(item);
		setSelected(false);
	}

	@Override
	public void setSelectedItems(TreeItem[] items) {
		super.setSelectedItems(items);
		setSelected(false);
	}

	public PComposite getHeaderComposite(){
		return headerComposite2;

	}
	
	public void addListener(TreeUpdater l) {
		listeners.add(l);
	}

	public void removeListener(TreeUpdater l) {
		listeners.remove(l);
	}

	private void notifySelected() {
		for (TreeUpdater l : listeners) {
			l.update();
		}
	}

	private void notifyEyeOpen() {
		for (TreeUpdater l : listeners) {
			l.reset();
		}
	}

	/**
	 * Reports false whatever the items' expansion state.
	 */
	@Override
	protected boolean isAllItemsCollapsed()
	{
		return false;
	}

	@Override
	protected void initItem(TreeItem item) {
		super.initItem(item);
		// refreshStyle touches the header widgets, so it is skipped once the header is disposed.
		// It runs here because the arrow's visibility depends on the item count.
		if (!headerComposite2.isDisposed()) {
			refreshStyle();
		}
	}

	@Override
	protected void onItemDisposed(TreeItem item) {
		super.onItemDisposed(item);
		if (!headerComposite2.isDisposed()) {
			refreshStyle();
		}
	}

	@Override
	public void scrollToItem(TreeItem item) {
		// Does nothing while collapsed. An item above the scroll position, or taller than the
		// viewport, is brought to the top. An item below the viewport is brought to its bottom
		// edge, with one more item height when that target is not a multiple of the snap
		// increment. Each target adds the 30-pixel header. Example: itemY 200, height 20, viewport
		// 100, position 50, increment 10: 220 > 150 and 120 % 10 == 0, so the position becomes
		// 150.
		int offset = HEADER_HEIGHT2;
		if (!expanded)
			return;
		else {
			int itemY = item.getBounds().y;
			int itemHeight = item.getBounds().height;
			int clientHeight = viewport.getSize().y;

			// El item i totes les seves fulles es pinten per sobre de
			// l'scroll no es va fer
			if (itemY < getVerticalScrollBar().getScrollPosition()
					|| itemHeight > clientHeight) {
				getVerticalScrollBar().setScrollPosition(
						itemY + offset);
			} else if (itemY + itemHeight > getVerticalScrollBar().getScrollPosition()
					+ clientHeight) {
				// El item i totes les seves fulles es pinten per sota de
				// l'scroll no es va fer
				if ((itemY - clientHeight + itemHeight)
						% getVerticalScrollBar().getSnapIncrement() == 0) {
					getVerticalScrollBar().setScrollPosition(
							(itemY - clientHeight + itemHeight + offset));
				} else {// l'scroll no s'ha fet bé, per culpa de l'increment del
						// scroll
					getVerticalScrollBar().setScrollPosition(
							(itemY - clientHeight + itemHeight + itemHeight + offset));
				}
			}
		}
	}

}
