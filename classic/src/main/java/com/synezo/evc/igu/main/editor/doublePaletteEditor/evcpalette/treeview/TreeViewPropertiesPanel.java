/*
 * Lays out the controls that drive a TreeViewPanel: check boxes and action buttons, two spacing
 * scales, and a preview of the selected model, all inside a vertically scrolling area. The panel
 * registers itself as a property listener on the tree view. Each selection change then loads the
 * newly selected model into the preview. The check boxes, buttons and scales hand their events to
 * separate listener classes that receive this panel.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.PageViewerComposite;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;

/**
 * Receives the tree view's SELECTED_PROPERTY events through propertyChange.
 */
public class TreeViewPropertiesPanel extends Composite implements PropertyChangeListener {
	TreeViewPanel treeView;
	private PageViewerComposite previewPanel;
	private ScrolledComposite scroller;
	private Composite scrollContent;

	private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.cb";

	/**
	 * @param parent Widget parent
	 * @param style Widget style
	 * @param treeView The tree view whose properties are set with this panel
	 */
	public TreeViewPropertiesPanel(Composite parent, int style, TreeViewPanel treeView) {
		super(parent, style);
		this.treeView = treeView;
		// Registering before buildControls means events are only received once the preview panel
		// exists; nothing fires between these two calls.
		treeView.addPropertyChangeListener(this);
		buildControls();
	}

	private void buildControls() {
		setBackground(GefResources.PANEL_WHITE);
		setLayout(new GridLayout());

		// Only a vertical bar is requested. setBounds keeps the minimum width equal to the client
		// width, so the content wraps instead of scrolling sideways.
		scroller = new ScrolledComposite(this, SWT.V_SCROLL);
		scroller.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		scrollContent = new Composite(scroller, SWT.NONE);
		scrollContent.setBackground(GefResources.PANEL_WHITE);
		scroller.setContent(scrollContent);
		scroller.setExpandHorizontal(true);
		scroller.setExpandVertical(true);

		// Two columns: the options group on the left, and the preview group that takes the
		// remaining space.
		scrollContent.setLayout(new GridLayout(2, false));

		Group top = new Group(scrollContent, SWT.NONE);
		top.setBackground(GefResources.PANEL_WHITE);
		top.setText(Messages2.getMessage("TreeViewProperties.1"));
		top.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		// A bold copy of the group's own font is made. It is tied to the group's lifetime by the
		// dispose listener below.
		FontData fontData = top.getFont().getFontData()[0];
		fontData.setStyle(SWT.BOLD);
		final Font boldFont = new Font(top.getDisplay(), fontData);
		top.setFont(boldFont);
		top.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				boldFont.dispose();
			}
		});
		top.setLayout(new GridLayout(2, false));

		Composite buttons = new Composite(top, SWT.NONE);
		buttons.setBackground(GefResources.PANEL_WHITE);
		buttons.setLayout(new GridLayout());
		buttons.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, true));

		Button cb = new Button(buttons, SWT.CHECK);
		cb.setBackground(GefResources.PANEL_WHITE);
		cb.setText(Messages2.getMessage("TreeViewProperties.2"));
		cb.setSelection(false);
		cb.addSelectionListener(new PropertyToggleListener(this, cb));

		cb = new Button(buttons, SWT.CHECK);
		cb.setBackground(GefResources.PANEL_WHITE);
		cb.setText(Messages2.getMessage("TreeViewProperties.3"));
		cb.setSelection(false);
		cb.addSelectionListener(new PropertyToggleListener2(this, cb));

		cb = new Button(buttons, SWT.CHECK);
		cb.setBackground(GefResources.PANEL_WHITE);
		cb.setText(Messages2.getMessage("TreeViewProperties.4"));
		// The third box starts checked, matching the tree view's default of tooltips shown.
		cb.setSelection(true);
		cb.addSelectionListener(new PropertyToggleListener3(this, cb));

		Button b = new Button(buttons, SWT.NONE);
		b.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		b.setBackground(GefResources.PANEL_WHITE);
		b.setText(Messages2.getMessage("TreeViewProperties.5"));
		b.addSelectionListener(new TreeActionListener(this));

		b = new Button(buttons, SWT.NONE);
		b.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		b.setBackground(GefResources.PANEL_WHITE);
		b.setText(Messages2.getMessage("TreeViewProperties.6"));
		b.addSelectionListener(new TreeActionListener2(this));

		b = new Button(buttons, SWT.NONE);
		b.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		b.setBackground(GefResources.PANEL_WHITE);
		b.setText(Messages2.getMessage("TreeViewProperties.7"));
		b.addSelectionListener(new TreeActionListener3(this));

		b = new Button(buttons, SWT.NONE);
		b.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		b.setBackground(GefResources.PANEL_WHITE);
		b.setText(Messages2.getMessage("TreeViewProperties.8"));
		b.addSelectionListener(new TreeActionListener4(this));

		b = new Button(buttons, SWT.NONE);
		b.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		b.setBackground(GefResources.PANEL_WHITE);
		b.setText(Messages2.getMessage("TreeViewProperties.9"));
		b.addSelectionListener(new TreeActionListener5(this));

		Composite scales = new Composite(top, SWT.NONE);
		scales.setBackground(GefResources.PANEL_WHITE);
		scales.setLayout(new RowLayout(SWT.VERTICAL));
		scales.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, true));

		Label label1 = new Label(scales, SWT.NONE);
		label1.setBackground(GefResources.PANEL_WHITE);
		label1.setText(Messages2.getMessage("TreeViewProperties.10"));
		Scale scale = new Scale(scales, SWT.NONE);
		scale.setBackground(GefResources.PANEL_WHITE);
		// Both scales run from 5 to 50 in steps of 5 and start at 10.
		scale.setMinimum(5);
		scale.setIncrement(5);
		scale.setMaximum(50);
		scale.setSelection(10);
		scale.addSelectionListener(new SpacingScaleListener(this, scale, label1));
		// The name tag lets the scale be told apart from its sibling scale by lookup on its data.
		scale.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.TreeViewProperties.majorSpacingScale");

		Label label2 = new Label(scales, SWT.NONE);
		label2.setBackground(GefResources.PANEL_WHITE);
		label2.setText(Messages2.getMessage("TreeViewProperties.14"));
		scale = new Scale(scales, SWT.NONE);
		scale.setBackground(GefResources.PANEL_WHITE);
		scale.setMinimum(5);
		scale.setIncrement(5);
		scale.setMaximum(50);
		scale.setSelection(10);
		scale.addSelectionListener(new SpacingScaleListener2(this, scale, label2));
		scale.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.TreeViewProperties.minorSpacingScale");

		Group graphic = new Group(scrollContent, SWT.NONE);
		graphic.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		graphic.setText(Messages2.getMessage("TreeViewProperties.18"));
		graphic.setLayout(new GridLayout());

		previewPanel = new PageViewerComposite(graphic, 0);
		previewPanel.setBackground(GefResources.PANEL_WHITE);
		graphic.setBackground(GefResources.PANEL_WHITE);
	}

	/**
	 * Sets the text preview
	 */
	public void setPreviewText(String text) {
		previewPanel.setZoomAsText(text);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Only selection changes are handled. The model is read from the tree view's current
		// selection rather than from the event value.
		if (evt.getPropertyName().equals(TreeViewPanel.SELECTED_PROPERTY))
			previewPanel.setModel(treeView.getCurrentModel());
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		Rectangle r = scroller.getClientArea();
		// Recomputes the minimum size for the current client width, so the vertical bar appears
		// once the content is taller than the visible area.
		scroller.setMinSize(scrollContent.computeSize(r.width, SWT.DEFAULT));
	}
}
