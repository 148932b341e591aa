/*
 * Replaces the GEF palette drawer's children with a StackLayout that holds a scroll pane, added
 * while the drawer is expanded and removed while it is collapsed. Expansion is the selection state
 * of a toggle, which isExpanded, setExpanded and isPinnedOpen read or write. Content added through
 * getContentPane lands in the scroll pane's contents figure, whose layout setLayoutMode chooses.
 * While animating, the scroll pane is present with its scroll bars hidden; afterwards the earlier
 * state comes back.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.List;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ButtonBorder;
import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.SchemeBorder;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.Toggle;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.gef.internal.Internal;
import org.eclipse.gef.internal.ui.palette.editparts.ColumnsLayout;
import org.eclipse.gef.internal.ui.palette.editparts.DrawerFigure;
import org.eclipse.gef.internal.ui.palette.editparts.RaisedBorder;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

public class CollapsibleDrawer extends DrawerFigure {

	protected static final Border toolbarBorder = new ButtonBorder(ButtonBorder.SCHEMES.TOOLBAR);

	protected static final org.eclipse.swt.graphics.Color lightColor = ResourceManager.getColor(102, 102, 102);
	protected static final org.eclipse.swt.graphics.Color darkColor = ResourceManager.getColor(89, 89, 89);
	protected static final org.eclipse.swt.graphics.Color mediumColor = ResourceManager.getColor(89, 89, 89);
	protected static final org.eclipse.swt.graphics.Color mediumDarkColor = ResourceManager.getColor(94, 94, 94);
	protected static final org.eclipse.swt.graphics.Color backgroundColor = ResourceManager.getColor(240, 240, 240);

	/**
	 * Loaded from the icons folder beside GEF's Internal class, so the image comes from the GEF
	 * bundle.
	 */
	public static final Image pinIcon = ResourceManager.getImage(ImageDescriptor.createFromFile(Internal.class, "icons"
			+ "/" + "pin_view.gif"));

	/**
	 * Two-pixel margin round the scroll pane's contents; getMinimumSize counts its insets, 4
	 * pixels in height.
	 */
	protected static final Border contentBorder = new MarginBorder(2);
	protected static final Border tabBorder = new MarginBorder(1, 1, 1, 0);
	protected static final Border raisedBorder = new RaisedBorder();

	private static final Font titleFont = ResourceManager.getFont("Arial", 10, SWT.NORMAL);

	/**
	 * Raised bevel plus a one-pixel margin, used by the header label.
	 */
	protected static final Border headerBorder = new CompoundBorder(new SchemeBorder(SchemeBorder.SCHEMES.RAISED),
			new MarginBorder(1));

	private Toggle collapseToggle;
	private Label headerLabel;
	/**
	 * True only while setAnimating(true) added the scroll pane itself, so setAnimating(false)
	 * removes only what it added.
	 */
	private boolean scrollPaneAdded = false;

	/**
	 * Starts at -1 so the first setLayoutMode call with any other value installs a layout.
	 */
	protected int layoutMode = -1;
	private ScrollPane scrollPane;
	/**
	 * Set by showPin; isPinShowing needs it true as well as the drawer expanded.
	 */
	private boolean pinVisible = true;

	/**
	 * Read and written only through the static accessors below.
	 */
	private boolean pinned;

	public CollapsibleDrawer(Control parent) {
		// removeAll clears whatever children the superclass constructor added, so the StackLayout
		// holds only what this class adds.
		super(parent);
		removeAll();
		setLayoutManager(new StackLayout());

		Figure toggleButton = new Figure();
		// The toggle starts unselected, so the drawer starts collapsed and the scroll pane is not
		// yet a child.
		collapseToggle = new TooltipToggle(this, toggleButton);

		createScrollPane();
		// With a null parent no header label or listeners are created.
		createHeader(parent);
	}

	private void createHeader(Control parent) {
		if (parent == null) {
			return;
		}
		headerLabel = new GradientLabel(this);

		headerLabel.setBackgroundColor(ColorConstants.blue);
		headerLabel.setOpaque(false);
		headerLabel.setBorder(headerBorder);

		collapseToggle.addMouseMotionListener(new HoverResetListener(this));
		headerLabel.addMouseListener(new ExpandToggleListener(this));

	}

	private void createScrollPane() {
		scrollPane = new ScrollPane();
		// Each scroll-bar arrow step moves 20 pixels on both axes.
		scrollPane.getVerticalScrollBar().setStepIncrement(20);
		scrollPane.getHorizontalScrollBar().setStepIncrement(20);
		// This contents figure is what getContentPane returns and what setLayoutMode lays out;
		// nothing here replaces it later.
		scrollPane.setContents(new Figure());
		scrollPane.getContents().setOpaque(true);
		scrollPane.getContents().setBorder(contentBorder);
		scrollPane.getContents().setBackgroundColor(GefResources.BUTTON_FACE);
	}

	/**
	 * TooltipToggle calls this each time its tooltip is asked for, so returning null leaves the
	 * toggle without a tooltip unless a subclass overrides it.
	 */
	protected IFigure buildTooltip() {
		return null;
	}

	// Access for the drawer's header listeners: a right-click pins the drawer until the pointer
	// next moves, and the header label fades from the light header grey.

	static boolean isPinned(CollapsibleDrawer drawer) {
		return drawer.pinned;
	}

	static void setPinnedFlag(CollapsibleDrawer drawer, boolean pinned) {
		drawer.pinned = pinned;
	}

	static org.eclipse.swt.graphics.Color getGradientColor() {
		return lightColor;
	}

	@Override
	public Clickable getCollapseToggle() {
		return collapseToggle;
	}

	@Override
	public IFigure getContentPane() {
		return scrollPane.getContents();
	}

	/**
	 * @see org.eclipse.draw2d.Figure#getMinimumSize(int, int)
	 */
	@Override
	public Dimension getMinimumSize(int wHint, int hHint) {
		// When expanded with content, the minimum is the toggle's preferred size plus the content
		// insets plus the first child's preferred height plus 9, capped at 80, then cut to the
		// preferred size. Example: toggle height 20, insets 4, child 150 tall gives 20 + 4 +
		// min(80, 159) = 104, unless the preferred height is lower. Collapsed or empty drawers use
		// the superclass minimum.
		if (isExpanded()) {
			List children = getContentPane().getChildren();
			if (!children.isEmpty()) {
				// Copied so the additions below do not alter the Dimension the toggle returned.
				Dimension preferredSize = collapseToggle.getPreferredSize(wHint, hHint).getCopy();
				Insets insets = getContentPane().getInsets();
				preferredSize.height += insets.getHeight();
				IFigure child = (IFigure) children.get(0);
				int height = 80;
				preferredSize.height += Math.min(height, (child.getPreferredSize(wHint, -1)).height + 9);
				return preferredSize.intersect(getPreferredSize(wHint, hHint));
			}
		}
		return super.getMinimumSize(wHint, hHint);
	}

	@Override
	public ScrollPane getScrollpane() {
		return scrollPane;
	}

	@Override
	protected void handleExpandStateChanged() {
		if (isExpanded()) {
			// Parent checks keep repeated calls from adding the pane twice or removing it when it
			// is not a child.
			if (scrollPane.getParent() != this) {
				add(scrollPane);
			}
		} else {
			if (scrollPane.getParent() == this) {
				remove(scrollPane);
			}
		}
	}

	@Override
	public boolean isExpanded() {
		return collapseToggle.isSelected();
	}

	@Override
	public boolean isPinnedOpen() {
		// An expanded drawer counts as pinned open; the pinned flag is not consulted.
		return isExpanded();
	}

	public boolean isPinShowing() {
		if (isExpanded() && pinVisible) {
			return true;
		}
		return false;
	}

	@Override
	public void setAnimating(boolean value) {
		// Animation needs the scroll pane present even while collapsed, with both scroll bars
		// hidden for its duration.
		if (value) {
			if (scrollPane.getParent() != this) {
				scrollPaneAdded = true;
				add(scrollPane);
			}
			scrollPane.setVerticalScrollBarVisibility(ScrollPane.NEVER);
			scrollPane.setHorizontalScrollBarVisibility(ScrollPane.NEVER);
		} else {
			// Scroll bars return to showing only when needed, and the pane is removed only if the
			// branch above added it.
			scrollPane.setVerticalScrollBarVisibility(ScrollPane.AUTOMATIC);
			scrollPane.setHorizontalScrollBarVisibility(ScrollPane.AUTOMATIC);
			if (scrollPaneAdded) {
				remove(scrollPane);
				scrollPaneAdded = false;
			}
		}
	}

	public void setExpanded(boolean value) {
		collapseToggle.setSelected(value);
	}

	public void setLayoutMode(int layoutMode) {
		// Repeating the current mode keeps the existing layout manager.
		if (this.layoutMode == layoutMode) {
			return;
		}
		this.layoutMode = layoutMode;

		LayoutManager manager = null;
		// Mode 1 gives columns, 2 a flow with no gaps, and any other value a ToolbarLayout.
		if (layoutMode == 1) {
			manager = new ColumnsLayout();
		} else if (layoutMode == 2) {
			FlowLayout layout = new FlowLayout();
			layout.setMinorSpacing(0);
			layout.setMajorSpacing(0);
			manager = layout;
		} else {
			manager = new ToolbarLayout();
		}

		getContentPane().setLayoutManager(manager);
	}

	@Override
	public void setPinned(boolean pinned) {
		if (isExpanded() && pinVisible) {
			return;
		}
	}

	@Override
	public void setTitle(String text) {
	}

	@Override
	public void setTitleIcon(Image icon) {
	}

	@Override
	public void showPin(boolean show) {
		this.pinVisible = show;
		// Re-applies the expand state so the scroll pane's presence matches the toggle.
		handleExpandStateChanged();
	}

}
