package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.SharedCursors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

/**
 * This class is the container for the double palettes. It applies the necessary
 * formatting, and contains the logic for hiding and showing them.
 */
public abstract class PalettePanel {

	/**
	 * Images used for the buttons in this class.
	 */
	private final static Image LEFT_BUTTON, RIGHT_BUTTON, UP_BUTTON,
			DOWN_BUTTON, LEFT_HIGHLIGHT, RIGHT_HIGHLIGHT, UP_HIGHLIGHT,
			DOWN_HIGHLIGHT;

	static {
		// The button images are loaded once for the class and shared by every panel;
		// createButtonImages only picks among them by position.
		LEFT_BUTTON = ResourceManager.getImage(EVCPlugin
				.getImageDescriptor("icons/EvcPalette icons/leftPaletteButton.gif"));
		RIGHT_BUTTON = ResourceManager.getImage(EVCPlugin
				.getImageDescriptor("icons/EvcPalette icons/rightPaletteButton.gif"));
		UP_BUTTON = ResourceManager.getImage(EVCPlugin
				.getImageDescriptor("icons/EvcPalette icons/upPaletteButton.gif"));
		DOWN_BUTTON = ResourceManager.getImage(EVCPlugin
				.getImageDescriptor("icons/EvcPalette icons/downPaletteButton.gif"));
		LEFT_HIGHLIGHT = ResourceManager.getImage(EVCPlugin
				.getImageDescriptor("icons/EvcPalette icons/leftHighlightPaletteButton.gif"));
		RIGHT_HIGHLIGHT = ResourceManager.getImage(EVCPlugin
				.getImageDescriptor("icons/EvcPalette icons/rightHighlightPaletteButton.gif"));
		UP_HIGHLIGHT = ResourceManager.getImage(EVCPlugin
				.getImageDescriptor("icons/EvcPalette icons/upHighlightPaletteButton.gif"));
		DOWN_HIGHLIGHT = ResourceManager.getImage(EVCPlugin
				.getImageDescriptor("icons/EvcPalette icons/downHighlightPaletteButton.gif"));
	}

	/**
	 * Holds the show and hide tooltip strings for the toggle label, in the current locale.
	 */
	protected ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

	// Panel state, size and position, and the palettes hosted in this container
	PaletteState state = PaletteState.COLLAPSED, savedState;
	/**
	 * The layout code tests for TOP, BOTTOM and LEFT and treats any other value as RIGHT.
	 */
	int size = 0, position = SWT.RIGHT;
	/**
	 * True for side panels: the palettes stack top to bottom and the button area sits beside them.
	 */
	boolean horizontal;
	/**
	 * addPalette keeps this free of nulls and duplicates; its order is the order getControlBefore
	 * walks.
	 */
	List<DoublePalette> palettes = new ArrayList<DoublePalette>();

	// Various widgets used in the implementation
	private Image openImage, closedImage, openHoverImage, closedHoverImage;
	Composite container, buttonArea;
	Label toggleLabel; // Used to open and close
	SashForm sashForm;
	GridData sashData;
	private IEVCEditor editor;

	/**
	 * Standard constructor
	 * 
	 * @param parent
	 *            The parent Composite
	 * @param style
	 *            The style bits
	 * @param position
	 *            The SWT flags denoting a position
	 * @param editor
	 *            The editor owning this panel
	 */
	public PalettePanel(Composite parent, int style, int position,
			IEVCEditor editor) {
		this.position = position;
		// Must be set before createContainer, which reads it to choose the column count and the
		// sash orientation.
		horizontal = (position == SWT.LEFT || position == SWT.RIGHT);
		this.editor = editor;
		// This runs getPalettePanelID before any subclass field is initialized, so an override
		// must not depend on instance fields.
		createContainer(parent, style);
	}

	private void createContainer(Composite parent, int style) {
		// Create the main container
		container = new Composite(parent, style);
		GridLayout layout;
		// Two columns put the button area beside the palettes for LEFT and RIGHT; one column
		// stacks them for TOP and BOTTOM.
		if (horizontal)
			layout = new GridLayout(2, false);
		else
			layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		container.setLayout(layout);
		container.setBackground(GefResources.BUTTON_FACE);

		// Insert the button area in the right place
		if (position == SWT.TOP || position == SWT.LEFT) {
			createButtonArea();
			createSashForm();
		} else {
			createSashForm();
			createButtonArea();
		}
	}

	/**
	 * Refreshes the palettes and restores the last panel state from
	 * the settings.
	 */
	public void restoreState() {
		// Restore the expanded state, PINNED_OPEN until we're finished
		setState(PaletteState.PINNED_OPEN);
		// Passing through PINNED_OPEN first forces the non-hidden branch of setState to run.
		// Otherwise a stored COLLAPSED would match the initial state, setState would return early,
		// and the toggle image would never be set.
		setState(PaletteSettings.getPanelState(getPalettePanelID()));

		// Restore the original panel size and sash weights
		setSize(PaletteSettings.getPanelSize(getPalettePanelID()));
		// SashForm rejects a weights array whose length differs from its number of non-sash
		// children, so the stored weights must match the palettes added.
		sashForm.setWeights(PaletteSettings
				.getPanelWeights(getPalettePanelID()));
		// Select the first visible item of every shown palette
		for (DoublePalette p : getPalettes()) {
			if (p.isShown()) {
				List<PaletteTab> drops = p.getVisibleItems();
				// A shown palette with no visible items is left without a selection.
				if (drops.size() > 0)
					drops.get(0).select();
			}
		}
		// Reattach the listeners
		attachSashListeners();
		container.getParent().layout();
		refreshPalettes();
	}

	/**
	 * Attaches the gradient listener to every sash of the sashForm that has
	 * no resize listener yet, and paints the gradient on it.
	 */
	public void attachSashListeners() {
		// The sashes are created by the SashForm between its children, so they exist only after
		// palettes have been added.
		Control[] children = sashForm.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Sash) {
				Sash sash = (Sash) children[i];

				// Set the vertical resize cursor on the sash, and set its
				// background to be the expected gradient
				sash.setCursor(SharedCursors.SIZENS);
				// Calling this again, as restoreState does, does not add a second listener to a
				// sash that already has a Resize listener.
				if (sash.getListeners(SWT.Resize).length == 0)
					sash.addListener(SWT.Resize, new DoublePaletteHost(this, sash));
				// Painted now as well, because the listener only fires on the next resize.
				applyGradient(sash);
			}
		}
	}

	private void createSashForm() {
		// Create the built in attributes
		sashForm = new SashForm(container, horizontal ? SWT.VERTICAL
				: SWT.HORIZONTAL);
		sashData = new GridData(GridData.FILL, GridData.FILL, true, true);
		sashForm.setData("name", getPalettePanelID() + ".sashForm");
		sashForm.setSashWidth(5);

		// Add the layout data
		sashForm.setLayoutData(sashData);
		sashForm.setBackground(GefResources.GRAY_92);

		// Save the sash weights when the form is disposed
		sashForm.addDisposeListener(new ViewOptionsToolbar(this));
	}

	private void createButtonArea() {
		// Create the built in attributes
		buttonArea = new Composite(container, SWT.NONE);
		GridData buttonData;
		// For the GridData, first check for top alignment, then bottom, then
		// left, and default to right
		if (position == SWT.TOP)
			buttonData = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
		else if (position == SWT.BOTTOM)
			buttonData = new GridData(GridData.FILL, GridData.END, true, false);
		else if (position == SWT.LEFT)
			buttonData = new GridData(GridData.BEGINNING, GridData.FILL, false, true);
		else
			buttonData = new GridData(GridData.END, GridData.FILL, false, true);

		buttonArea.setLayoutData(buttonData);
		buttonArea.setBackground(GefResources.GRAY_150);
		buttonArea.setData("name", getPalettePanelID() + ".Sash");

		GridLayout buttonLayout = new GridLayout();
		buttonLayout.marginWidth = 0;
		buttonLayout.marginHeight = 0;
		buttonArea.setLayout(buttonLayout);

		// Create the images used for the buttons
		createButtonImages();

		// Create the toggle label that takes the image
		toggleLabel = new Label(buttonArea, SWT.NONE);
		// The label grabs extra space only along the edge the panel sits on, which keeps it
		// centered along that edge.
		GridData labelData = new GridData(GridData.CENTER, GridData.CENTER, (position == SWT.TOP || position == SWT.BOTTOM), (position == SWT.LEFT || position == SWT.RIGHT));
		toggleLabel.setLayoutData(labelData);

		// Add a listener for dragging and clicking
		PanelDragListener listener = new PanelDragListener(this);
		buttonArea.addMouseMoveListener(listener);
		buttonArea.addMouseListener(listener);
		// The same listener is on both the area and the label, so mouse events from either one
		// reach it.
		toggleLabel.addMouseListener(listener);

		// Add a hover listener and a cursor changer in
		toggleLabel.setData("name", getPalettePanelID() + ".buttonSash");
		toggleLabel.setCursor(SharedCursors.HAND);
		toggleLabel.addMouseTrackListener(new ImageHoverListener(this));
	}

	// sets the button images for hiding, showing and hovering depending on sash
	// location
	private void createButtonImages() {
		// A collapsed panel shows closedImage and every other state shows openImage. For example,
		// a collapsed TOP panel shows UP_BUTTON and an expanded one shows DOWN_BUTTON.
		if (position == SWT.TOP) {
			openImage = DOWN_BUTTON;
			closedImage = UP_BUTTON;
			openHoverImage = DOWN_HIGHLIGHT;
			closedHoverImage = UP_HIGHLIGHT;
		} else if (position == SWT.BOTTOM) {
			openImage = UP_BUTTON;
			closedImage = DOWN_BUTTON;
			openHoverImage = UP_HIGHLIGHT;
			closedHoverImage = DOWN_HIGHLIGHT;
		} else if (position == SWT.LEFT) {
			openImage = RIGHT_BUTTON;
			closedImage = LEFT_BUTTON;
			openHoverImage = RIGHT_HIGHLIGHT;
			closedHoverImage = LEFT_HIGHLIGHT;
		} else {
			openImage = LEFT_BUTTON;
			closedImage = RIGHT_BUTTON;
			openHoverImage = LEFT_HIGHLIGHT;
			closedHoverImage = RIGHT_HIGHLIGHT;
		}
	}

	public void addPalette(DoublePalette palette) {
		// Null and already added palettes are ignored, so adding the same palette twice has no
		// further effect.
		if (palette != null && !palettes.contains(palette)) {
			palettes.add(palette);
			palette.setHost(this);
			// Select the first tab, if there is one
			if (palette.getTabFolder().getItemCount() > 0)
				palette.getTabFolder().setSelection(0);
			sashForm.layout();
		}
	}

	/**
	 * Tests if this composite is currently in the passed state
	 * 
	 * @param query
	 *            The state to compare with
	 */
	public boolean isState(PaletteState query) {
		if (this.state == query) {
			return true;
		}
		return false;
	}

	/**
	 * Calling this with the current state does nothing, and the parent is not laid out again.
	 * HIDDEN removes the whole panel; COLLAPSED leaves only the button area; EXPANDED and
	 * PINNED_OPEN also show the palettes.
	 */
	protected void setState(PaletteState state) {
		// Only change if necessary
		if (isState(state))
			return;
		// Show the panel so that the modification to the excluded bit in the
		// grid
		// data will take effect.
		if (isState(PaletteState.HIDDEN)) {
			getContainer().setVisible(true);
			((GridData) getContainer().getLayoutData()).exclude = false;
		}

		this.state = state;

		// Hidden: hide the whole panel. Otherwise update the content,
		// the divider arrow icon and the cursor
		if (isState(PaletteState.HIDDEN)) {
			// The parent must give the container a GridData as layout data, since both branches
			// cast to it.
			getContainer().setVisible(false);
			((GridData) getContainer().getLayoutData()).exclude = true;
		} else {
			// Show or hide the palette content
			sashForm.setVisible(isState(PaletteState.EXPANDED)
					|| isState(PaletteState.PINNED_OPEN));
			// exclude must follow visibility; otherwise GridLayout still reserves space for the
			// hidden form.
			sashData.exclude = !(isState(PaletteState.EXPANDED) || isState(PaletteState.PINNED_OPEN));

			// Change the clicking image and tooltip
			toggleLabel.setImage(getToggleImage());
			toggleLabel.setToolTipText(getToggleTooltip());

			// Set the right cursor for the sash
			buttonArea.setCursor(getToggleCursor());
		}
		// If it's pinned open, refresh the palettes
		if (isState(PaletteState.PINNED_OPEN))
			refreshPalettes();
		// Redraw the parent
		container.getParent().layout();
	}

	private String getToggleTooltip() {
		// Here we invert because the button is for what we want to do, not what
		// it is right now
		if (isState(PaletteState.COLLAPSED))
			return bundle.getString("showPanel");
		else
			return bundle.getString("hidePanel");
	}

	/**
	 * @return Returns which image the toggle button should show.
	 */
	private Image getToggleImage() {
		// Here we invert because the button is for what we want to do, not what
		// it is right now
		if (isState(PaletteState.COLLAPSED))
			return closedImage;
		else
			return openImage;
	}

	/**
	 * Gets the image for the highlighted button
	 */
	private Image getToggleHoverImage() {
		// Follows the same choice as getToggleImage, so hovering swaps in the matching highlighted
		// arrow.
		if (isState(PaletteState.COLLAPSED))
			return closedHoverImage;
		else
			return openHoverImage;
	}

	/**
	 * @return Returns which cursor the toggle button should be.
	 */
	private Cursor getToggleCursor() {
		// A null cursor means the default cursor while collapsed. Otherwise the resize axis
		// follows the edge: top and bottom panels resize vertically.
		if (isState(PaletteState.COLLAPSED))
			return null;
		else if (!horizontal)
			return SharedCursors.SIZENS;
		else
			return SharedCursors.SIZEWE;
	}

	protected int getSize() {
		return size;
	}

	/**
	 * This is the palette area's width for side panels and its height for top and bottom ones. As
	 * a GridData hint, it takes effect only on the next layout.
	 */
	protected void setSize(int theSize) {
		this.size = theSize;
		// Set the expected size hint on the grid layout
		if (position != SWT.TOP && position != SWT.BOTTOM) {
			sashData.widthHint = theSize;
		} else {
			sashData.heightHint = theSize;
		}
	}

	public IEVCEditor getEditor() {
		return editor;
	}

	public Composite getContainer() {
		return container;
	}

	public SashForm getSashForm() {
		return sashForm;
	}

	/**
	 * Refreshes the items of every palette in this panel
	 */
	private void refreshPalettes() {
		for (DoublePalette palette : palettes) {
			palette.refreshItems();
		}

	}

	/**
	 * @param palette
	 * @return The index of the given palette within the list, or -1 if the
	 *         palette is not a part of this list.
	 */
	public int indexOfPalette(DoublePalette palette) {
		return palettes.indexOf(palette);
	}

	/**
	 * Call this to obtain the control that comes before the given palette
	 * within the list of palettes. Use this to insert the given palette in the
	 * appropriate place within the sashForm. If the given palette is null, as
	 * wel as if it is not found on the <code>palettes</code> list (this palette
	 * has not been added to this host), this method will produce the control
	 * of the last shown palette in the list.
	 * 
	 * @param palette
	 *            The given palette
	 * @return The control that comes right before the given palette, or null if
	 *         no shown palette comes before it.
	 */
	public Control getControlBefore(DoublePalette palette) {
		// Remembers the latest shown palette seen before the match. A palette that is not shown is
		// never returned.
		Composite ret = null;
		for (DoublePalette dp : palettes) {
			if (dp.equals(palette))
				break;
			if (dp.isShown())
				ret = dp.getContainer();
		}
		return ret;
	}

	/**
	 * Returns the list of palettes that are contained in this palette composite.
	 * Callers should NOT modify this list in any way.
	 * 
	 * @return The list.
	 */
	public List<DoublePalette> getPalettes() {
		// Returns the live list, not a copy.
		return palettes;
	}

	/**
	 * @return The palettePanelID used to identify each panel
	 */
	public abstract String getPalettePanelID();

	public void hidePanel() {
		if (isState(PaletteState.HIDDEN))
			return; // Can't close if it's already closed

		// Remembered for showPanel. The early return above keeps HIDDEN itself from being saved.
		savedState = state;
		setState(PaletteState.HIDDEN);
	}

	/**
	 * Restores the state the panel had before it was hidden
	 */
	public void showPanel() {
		// Does nothing unless the panel is hidden, so savedState has always been set by hidePanel
		// whenever it is used here.
		if (isState(PaletteState.HIDDEN))
			setState(savedState);
	}

	/**
	 * Gets all the viewers for any palette contained within this panel
	 */
	public List<EditPartViewer> getViewers() {
		final List<EditPartViewer> viewers = new ArrayList<EditPartViewer>();
		for (DoublePalette dp : palettes) {
			viewers.addAll(dp.getVisibleViewers());
		}
		return viewers;
	}

	/**
	 * Disposes all the palettes in this container.
	 */
	public void disposeAllPalettes() {
		for (DoublePalette dp : palettes) {
			dp.disposeAll();
		}
	}

	/**
	 * Refreshes the items of every palette in this panel.
	 */
	public void refresh() {
		refreshPalettes();
	}

	/**
	 * Reloads the panel: its stored state is restored and its palettes refreshed.
	 */
	public void reload() {
		restoreState();
	}

	/**
	 * Disposes the palettes of this panel and then its container.
	 */
	public void dispose() {
		disposeAllPalettes();
		if (!container.isDisposed()) {
			container.dispose();
		}
	}

	/**
	 * @return The visual state of this panel
	 */
	public PaletteState getState() {
		return state;
	}

	/**
	 * Add a gradient as background to the given control
	 */
	public void applyGradient(Control control) {
		// Draws a strip one pixel wide and as tall as the control, and the background image
		// repeats it horizontally. The height is at least 1 because SWT rejects a zero-sized
		// Image, as happens before the control is laid out.
		Rectangle r = control.getBounds();
		Image resultImage = new Image(control.getDisplay(), 1,
				Math.max(1, r.height));

		GC gc = new GC(resultImage);
		gc.setForeground(GefResources.BUTTON_FACE);
		gc.setBackground(GefResources.GRAY_150);
		// Draws a vertical gradient from BUTTON_FACE at the top to GRAY_150 at the bottom.
		gc.fillGradientRectangle(0, 0, 1, r.height, true);
		gc.dispose();

		Image oldImage = (Image) control.getData("gradientImage");
		control.setBackgroundImage(resultImage);
		control.setData("gradientImage", resultImage);
		if (oldImage != null) {
			oldImage.dispose();
		} else {
			control.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event event) {
					Image image = (Image) event.widget.getData("gradientImage");
					if (image != null && !image.isDisposed())
						image.dispose();
				}
			});
		}
	}

	/**
	 * Static accessors that let other classes in this package reach the private helpers.
	 */
	static void refreshAll(PalettePanel panel) {
		panel.refreshPalettes();
	}

	static Image hoverImageOf(PalettePanel panel) {
		return panel.getToggleHoverImage();
	}

	static Image toggleImageOf(PalettePanel panel) {
		return panel.getToggleImage();
	}

}
