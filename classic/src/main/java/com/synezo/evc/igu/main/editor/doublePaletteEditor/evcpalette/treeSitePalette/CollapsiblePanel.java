package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

/**
 * A collapsible panel placed in an {@link ItemPanelContainer}. It has a
 * header and a body; other controls can be added to the body, which is
 * shown or hidden through {@link #setExpanded(boolean)}.
 */
public class CollapsiblePanel extends Composite {

	/**
	 * The "palette_plus.gif" image.
	 */
	public static final Image plusIcon = ResourceManager.a(
			EVCPlugin.getImageDescriptor("icons" + 
					File.separator + "EvcPalette icons" +
					File.separator + "palette_plus.gif"));
	/**
	 * The "palette_minus.gif" image.
	 */
	public static final Image minusIcon = ResourceManager.a(
			EVCPlugin.getImageDescriptor("icons" + 
					File.separator + "EvcPalette icons" +
					File.separator + "palette_minus.gif"));

	/**
	 * The header for the panel.
	 */
	Composite header;
	/**
	 * The body for the panel.
	 */
	Composite body;
	/**
	 * A boolean specifying if the body is expanded or collapsed.
	 */
	boolean expanded = false;
	/**
	 * A boolean specifying if the header is highlighted.
	 */
	boolean highlighted = false;
	/**
	 * Title of the panel.
	 */
	String title = "";

	/**
	 * Constructor for this class
	 * @param parent Parent Composite of this class
	 * @param style Style bits.
	 */
	public CollapsiblePanel(ItemPanelContainer parent, int style) {
		super(parent, style);
		// Passes because setLayoutData is overridden to accept only GridData.
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout layout=new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		// super.setLayout is required because this class's setLayout accepts only a vertical
		// RowLayout and would drop this GridLayout.
		super.setLayout(layout);
		createHeader();
		createBody();
		setBackground(ColorConstants.yellow);
	}
	
	/**
	 * Creates the header of the panel: a composite on top of the panel that
	 * is painted and reacts to mouse hovering and clicks.
	 */
	private void createHeader(){
		header = new Composite(this, SWT.NONE);
		header.setLayout(new RowLayout(SWT.HORIZONTAL));
		header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		((GridData) header.getLayoutData()).heightHint = 20;
		header.addPaintListener(new HeaderPaintListener(this));
		header.addMouseTrackListener(new HoverTrackListener(this));
		header.addMouseListener(new TreeSitePaletteToggleListener(this));
	}
	
	/**
	 * Creates the body of the panel. It is hidden and excluded from the
	 * layout while the panel is collapsed.
	 */
	private void createBody(){
		body = new Composite(this, SWT.NONE);
		body.setBackground(GefResources.BUTTON_FACE);
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout=new GridLayout();
		layout.marginWidth = 0;
		layout.marginLeft = 2;
		body.setLayout(layout);
		// Starts hidden and excluded since expanded is false. Without exclude, GridLayout would
		// still reserve the body's space.
		body.setVisible(expanded);
		((GridData) body.getLayoutData()).exclude = !expanded;
	}
			
	/**
	 * Returns if the body is currently expanded.
	 * @return true if the body is expanded, false otherwise.
	 */
	public boolean isExpanded(){
		return expanded;
	}
	
	/**
	 * Sets the current expanded state to passed parameter.
	 * @param expanded Flag to indicate that the body is currently expanded.
	 */
	public void setExpanded(boolean expanded){
		// Does nothing when the state is unchanged, avoiding a relayout.
		if(this.expanded != expanded){
			this.expanded = expanded;
			body.setVisible(expanded);
			((GridData) body.getLayoutData()).exclude = !expanded;
			// The parent is packed and laid out before updateMinWidth, so the widths reflect the
			// new state. The parent must be an ItemPanelContainer, as the constructor requires.
			getParent().pack();
			getParent().layout();
			header.redraw();
			header.update();
			((ItemPanelContainer) getParent()).updateMinWidth();
		}
	}
	
	/**
	 * Returns the header for the panel.
	 * @return
	 * The Composite used as the header of the panel.
	 */
	public Composite getHeader(){
		return header;
	}
	
	/**
	 * Returns the body of the panel.
	 * @return
	 * The Composite used as the body of the panel, where other controls
	 * can be added.
	 */
	public Composite getBody(){
		return body;
	}
	
	/**
	 * Overridden so that only GridData layout data is accepted.
	 */
	public void setLayoutData(Object layout){
		// Anything else, including null, is silently ignored.
		if(layout instanceof GridData)
			super.setLayoutData(layout);
	}
	
	/**
	 * Overridden so that only a vertical RowLayout is accepted.
	 */
	public void setLayout(Layout layout){
		// Any other layout is ignored, so the GridLayout from the constructor stays.
		if(layout instanceof RowLayout)
			if(((RowLayout) layout).type == SWT.VERTICAL)
				super.setLayout(layout);
	}
	
	/**
	 * Sets the title of the panel.
	 * @param title
	 */
	public void setTitle(String title){
		// Only stores the title; nothing here repaints the header.
		this.title = title;
	}
}
