/*
 * Base for a themed combo-like control: it lays out a 1-pixel bordered outer composite holding a
 * body, whose content area receives the subclass's controls from createContent followed by an icon
 * area with the dropdown arrow. Construction runs createComposition, which sets the default height
 * before buildBody reads it. Styling keeps two layers: refreshStyle paints the outer composite
 * with the parent's background and the body with the enabled or disabled theme colors, which
 * body's forced background mode passes to its children. Clicks on the icon toggle the dropdown,
 * and focus and key listeners are attached to body rather than the outer composite.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class AbstractComboComposite<T> extends PComposite {

	/**
	 * Resource folder for combo assets: the shared controls directory plus a "pcombo" subfolder
	 * and the platform separator.
	 */
	public static final String resourceDirectory = ThemeResources.pcontrolsDir + "pcombo"
	        + File.separator;

	/**
	 * Margin of the outer layout, so a strip this wide around body shows the base background set
	 * by refreshStyle.
	 */
	private static final int BORDER_WIDTH = 1;

	protected static final int ARROW_MARGIN = 4;

	/**
	 * Requested total height of the control; body's minimum height is derived from it minus both
	 * borders.
	 */
	private int height;

	/**
	 * Inner frame that holds all content; background, focus and key handling are redirected to it.
	 */
	protected Composite body;

	public Label iconLabel;

	protected GridLayout iconLayout;

	protected Color disabledForeground;

	protected Color disabledBackground;

	public AbstractComboComposite(Composite parent, int style) {
		super(parent, style, false, null);
	}

	public AbstractComboComposite(Composite parent, int style,
	        ThemeVariant theme) {
		super(parent, style, theme);
	}

	@Override
	protected void createComposition() {
		// Must be set before buildBody, which reads getHeight to size body; with the default, 22 -
		// 1 * 2 gives a 20-pixel minimum.
		height = 22;

		final GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginWidth = BORDER_WIDTH;
		gridLayout.marginHeight = BORDER_WIDTH;
		this.setLayout(gridLayout);

		// Build internal controls
		buildBody(this);
	}

	/**
	 * Adds an image area with the theme's arrow icon as the last column of the content area and
	 * hooks a ComboMouseListener to both the label and the area.
	 */
	protected void buildIconArea(Composite contentArea) {
		// Image Area
		final Composite imageArea = new Composite(contentArea, SWT.NONE);
		imageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		iconLayout = new GridLayout(1, false);
		iconLayout.marginRight = ARROW_MARGIN;
		iconLayout.marginLeft = 3;
		iconLayout.marginWidth = 0;
		iconLayout.marginHeight = 0;
		iconLayout.horizontalSpacing = 0;
		iconLayout.verticalSpacing = 0;
		imageArea.setLayout(iconLayout);

		// Dropdown button
		iconLabel = new Label(imageArea, SWT.NONE);
		final GridData iconLayoutData = new GridData(SWT.FILL, SWT.CENTER,
		        false, true);
		iconLayoutData.verticalIndent = 2;
		iconLabel.setLayoutData(iconLayoutData);
		iconLabel.setImage(getIcon());

		addIconMouseListener(new ComboMouseListener(this));
	}

	protected Image getIcon() {
		if (getEnabled()) {
			return getTheme().getEnabledIcon();
		} else {
			return getTheme().getDisabledIcon();
		}
	}

	/**
	 * Build the input controls
	 */
	private void buildBody(final Composite master) {
		// Frame
		body = new Composite(master, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The outer margins take BORDER_WIDTH on top and bottom, so body asks for the remaining
		// height, e.g. 22 - 2 = 20.
		gridData.minimumHeight = getHeight() - BORDER_WIDTH * 2;
		body.setLayoutData(gridData);

		// FrameLayout
		final GridLayout frameLayout = new GridLayout(1, false);
		frameLayout.marginWidth = 0;
		frameLayout.marginHeight = 0;
		frameLayout.marginBottom = 0;
		frameLayout.horizontalSpacing = 0;
		body.setLayout(frameLayout);

		// Forces every child of body to take body's background, so setInternalBackground on body
		// recolors the whole content area.
		body.setBackgroundMode(SWT.INHERIT_FORCE);

		// Content area
		final Composite contentArea = new Composite(body, SWT.NONE);
		contentArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
		        true));
		final GridLayout contentAreaGridLayout = new GridLayout(3, false);
		contentAreaGridLayout.marginWidth = 0;
		contentAreaGridLayout.marginHeight = 0;
		contentAreaGridLayout.horizontalSpacing = 0;
		contentArea.setLayout(contentAreaGridLayout);

		// The subclass content is created first, so its controls come before the icon area in the
		// grid's column order.
		createContent(contentArea);

		buildIconArea(contentArea);
	}

	/**
	 * Needs body to exist (createComposition has run), since it updates body's layout data
	 * directly; a later layout pass applies the new minimum.
	 */
	public void setHeight(int height) {
		this.height = height;
		((GridData) body.getLayoutData()).minimumHeight = getHeight()
		        - BORDER_WIDTH * 2;
	}

	protected int getHeight() {
		return height;
	}

	protected abstract void createContent(Composite parent);

	public void addIconMouseListener(MouseListener listener) {
		// Listening on the parent image area as well lets clicks in the margins around the arrow
		// reach the same listener.
		iconLabel.getParent().addMouseListener(listener);
		iconLabel.addMouseListener(listener);
	}

	@Override
	protected void setThemeStyles() {
		super.setThemeStyles();

		background = getTheme().getBackgroundColor();
		disabledBackground = getTheme().getDisabledBackgroundColor();
		disabledForeground = getTheme().getDisabledTextColor();
	}

	@Override
	protected void refreshStyle() {
		super.refreshStyle();
		// Goes to the superclass background, which shows only in the border strip around body,
		// blending it with the parent.
		setBaseBackground(getParent().getBackground());
		if (getEnabled()) {
			setInternalForeground(foreground);
			setInternalBackground(background);
		} else {
			setInternalForeground(disabledForeground);
			setInternalBackground(disabledBackground);
		}

		// Swaps the arrow between the theme's enabled and disabled icons to match the current
		// state.
		iconLabel.setImage(getIcon());
	}

	@Override
	public void setInternalBackground(Color color) {
		body.setBackground(color);
	}

	@Override
	public Color getBackground() {
		return body.getBackground();
	}

	public void setBaseBackground(Color color) {
		super.setInternalBackground(color);
	}

	public Composite getBody() {
		return body;
	}

	/**
	 * Default answers that subclasses may override: always valid, always reported as modified,
	 * never editable.
	 */
	public boolean isValid() {
		return true;
	}

	public boolean isModified() {
		return true;
	}

	public boolean isEditable() {
		return false;
	}

	public abstract T getValue();

	public abstract void setItems(List<T> items);

	protected void handleClick(MouseEvent event) {
		// On macOS only the first click of a multi-click sequence toggles, so a double-click opens
		// or closes the dropdown once rather than twice.
		if (GefUtilities.macPlatform) {
			if (event.count < 2) {
				toggleDropdown();
			}
		} else {
			toggleDropdown();
		}
	}

	protected abstract void toggleDropdown();

	@Override
	public void addFocusListener(FocusListener listener) {
		body.addFocusListener(listener);
	}

	@Override
	public void removeFocusListener(FocusListener listener) {
		body.removeFocusListener(listener);
	}

	@Override
	public void addKeyListener(KeyListener listener) {
		body.addKeyListener(listener);
	}

	@Override
	public void removeKeyListener(KeyListener listener) {
		body.removeKeyListener(listener);
	}

	public abstract void addModifyListener(ModifyListener listener);

	public abstract void removeModifyListener(ModifyListener listener);

	public abstract void addSelectionListener2(SelectionListener listener);

	public abstract void removeSelectionListener2(SelectionListener listener);

}
