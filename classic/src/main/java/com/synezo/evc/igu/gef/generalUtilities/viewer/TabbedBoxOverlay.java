/*
 * Shows a small SWT strip beside the last selected tabbed box in a navigation viewer. The strip
 * holds a read-only combo of the box's tab names and, in the main viewer outside a restricted
 * edition, a button that adds a tab. Viewer selection picks the target edit part. That part's
 * figure moves, layouts and model property changes then keep the strip's position and tab list
 * current. createControl must run first, since position and tab refreshes check the initialized
 * flag, and tab choices are remembered per box here but written to the model only by the main
 * viewer.
 */
package com.synezo.evc.igu.gef.generalUtilities.viewer;

import com.synezo.evc.igu.gef.EditPartSelectionManager;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.EditPartLayers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.operations.actions.AddTabToTabbedBoxOperation;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pdropitem.DropItem2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayoutListener;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.SharedCursors;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class TabbedBoxOverlay extends LayoutListener.Stub implements ISelectionChangedListener, FigureListener, PropertyChangeListener{

	/**
	 * Normal and hover icons for the add-tab button, loaded once from the theme images folder and
	 * shared by every overlay.
	 */
	protected static final Image moreIconNormal = ResourceManager.b_3(new StringBuilder(String.valueOf(ThemeResources.imagesFolder)).append("more_icon_normal.png").toString());
	protected static final Image moreIconOver = ResourceManager.b_3(new StringBuilder(String.valueOf(ThemeResources.imagesFolder)).append("more_icon_over.png").toString());

	/**
	 * Pixel gap between the box and the strip; with the strip height of 33 it sets how far from
	 * the box the strip sits.
	 */
	private static final int gap = 3;

	private TabbedBoxEditPart editPart = null;
	private NavigationViewer viewer;
	private PComposite container;
	private FontStyleComposite tabCombo;
	private DropItem2 moreButton;
	
	private boolean initialized = false;
	private Figure overlayFigure;
	/**
	 * Absolute canvas location of the strip, updated in place by updatePosition and read by
	 * moveContainer; its initial value is used before any box is selected.
	 */
	private Point location = new Point(0,0);
	/**
	 * Last box width seen by updatePosition, compared against to detect a resize.
	 */
	private int width = 150;
	/**
	 * Set when updatePosition moves the strip and cleared by revealContainer; off Mac, a selection
	 * change keeps the container hidden while it is set.
	 */
	private boolean repositioned = false;
	private boolean updating = false;
	
	private SelectionListener comboListener;

	/**
	 * Choices made in this viewer, keyed by box; resolveTab prefers them over the model's active
	 * tab.
	 */
	private HashMap<TabbedBox, Tab> selectedTabs = new HashMap<TabbedBox, Tab>();

	public TabbedBoxOverlay(NavigationViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * The previous listener is removed before the new one is added, and null only removes it;
	 * tabCombo is built in createControl, so that must run first.
	 */
	public void setComboListener(SelectionListener comboListener) {
		if (this.comboListener != null){
			tabCombo.removeSelectionListener2(this.comboListener);
		}
		this.comboListener = comboListener;
		if (comboListener != null){
			tabCombo.addSelectionListener2(comboListener);
		}
	}

	/**
	 * A stored identical tab returns early, but a box with no stored entry always goes through,
	 * even if the tab equals the model's active tab, so the manager is notified and the combo
	 * reloaded.
	 */
	public void setSelectedTab(TabbedBox tabbedBox, Tab tab){
		
		if (hasTabFor(tabbedBox)){
			if (resolveTab(tabbedBox) == tab){
				return;
			}
		}
		
		selectedTabs.put(tabbedBox, tab);
		
		// only the main viewer writes the selected tab back to the model
		if (viewer.getMode() == ViewerKind.MAIN){
			tabbedBox.setActiveTab(tab);
		}

		((EditPartSelectionManager)viewer.getSelectionManager()).fireChange();
		refreshTabs();
	}

	public boolean hasTabFor(TabbedBox tabbedBox){
		return selectedTabs.containsKey(tabbedBox);
	}
	
	/**
	 * A stored null value is returned as null, because the check uses containsKey rather than the
	 * value.
	 */
	public Tab resolveTab(TabbedBox tabbedBox){
		if (hasTabFor(tabbedBox)){
			return selectedTabs.get(tabbedBox);
		}else{
			return (Tab) tabbedBox.getActiveTab();
		}
	}

	/**
	 * Until initialized is set at the end, updatePosition, refreshTabs and the container methods
	 * do nothing; the container starts hidden at the stored location, 34 pixels high.
	 */
	public void createControl(Composite parent) {

		container = new PComposite(parent, SWT.BORDER, ThemeVariant.LIGHT);
		
		container.setBackground(GefUtilities.greyPale);

		container.setCursor(SharedCursors.ARROW);

		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 5;
		gl.marginHeight = 2;
		gl.horizontalSpacing = 10;
		if (GefUtilities.macPlatform) gl.horizontalSpacing = 5;
		container.setLayout(gl);

		tabCombo = new FontStyleComposite(container, SWT.READ_ONLY);
		tabCombo.setVisibleRowCount(10);
		GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		gd.widthHint = 100;
		tabCombo.setLayoutData(gd);

		moreButton = new DropItem2(container, 0);
		Image[] images = new Image[4];
		images[0] = moreIconNormal;
		images[1] = moreIconOver;
		moreButton.setImages(images);
		moreButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		// the add-tab button is only offered in the main viewer
		if (viewer.getMode() != ViewerKind.MAIN || Application.edition.isRestricted()){
			// One column plus excluding the hidden button from layout lets the combo stand alone
			// without an empty cell.
			gl.numColumns = 1;
			moreButton.setVisible(false);
			((GridData)moreButton.getLayoutData()).exclude = true;
		}
		
		container.setLocation(location);
		container.setVisible(false);
		container.layout();

		container.setSize(width, 34);

		attachListeners();

		initialized = true;

		// The overlay figure is created only here, so selectionChanged needs this method to have
		// run before a tabbed box is selected.
		overlayFigure = new NonHitFigure(this);	

		((FigureCanvas)viewer.getControl()).getLightweightSystem().getUpdateManager().addUpdateListener(new LabelUpdateListener(this));
	}

	/**
	 * The add-tab operation runs through the application command stack, then the combo names are
	 * reloaded.
	 */
	void addTab() {
		if (hasEditPart()){
			AddTabToTabbedBoxOperation add = new AddTabToTabbedBoxOperation(getTabbedBox());
			OperationCommand command = new OperationCommand(add);
			Application.commandStack.execute(command);
			refreshTabs();
		}
	}

	private void attachListeners() {
		// On Mac the button reacts to mouse release, elsewhere to selection events; the combo's
		// tab listener is added on every platform.
		if (GefUtilities.macPlatform){
			moreButton.addMouseListener(new ReleaseListener(this));
		}else{
			moreButton.addSelectionListener(new SelectionRefreshListener(this));
		}
		tabCombo.addSelectionListener2(new TabSelectionListener(this));
	}

	/**
	 * Box at absolute y 100 puts the strip at 100-3-33 = 64; box at y 20 gives -16, so the strip
	 * goes 3 pixels below the box bottom instead. Only a changed location or width marks the
	 * overlay repositioned and places the figure.
	 */
	private void updatePosition(){
		if (initialized && hasEditPart()){

			Rectangle bounds = editPart.getFigure().getBounds().getCopy();
			editPart.getFigure().translateToAbsolute(bounds);

			Point newLoc = new Point(bounds.x, 0);
			boolean onTop = true;
			newLoc.y = bounds.y-gap-33;

			// no room above the box: place the overlay below it
			if (newLoc.y < 0){
				newLoc.y = bounds.getBottom().y + gap;
				onTop = false;
			}

			int newWidth = bounds.width;

			if (!newLoc.equals(location) || newWidth != width){
				location.x = newLoc.x;
				location.y = newLoc.y;
				width = bounds.width;

				repositioned = true;
				placeOverlay(onTop);
			}
		}
	}

	/**
	 * Fills the combo with each tab's user id in model order, then selects the edit part's current
	 * tab by that id.
	 */
	private void refreshTabs(){
		if (this.initialized && hasEditPart()){
			List<TabPanel> tabList = getTabbedBox().getTabs();

			String[] tabNames = new String[tabList.size()];
			for (int i = 0; i < tabList.size(); i++){
				tabNames[i] = tabList.get(i).getUserId();
			}
			
			tabCombo.setNames(tabNames);
			
			String tabName = getPartTab().getUserId();

			tabCombo.selectItem(tabName);
		}
	}

	/**
	 * Works in unzoomed figure coordinates: the 33 and gap offsets and the container size plus 5
	 * are divided by the zoom. At zoom 2 and box y 100 the figure goes to 100-16-1 = 83. The
	 * constraint is set only if the figure is already in the layer.
	 */
	private void placeOverlay(boolean onTop) {

		if (this.initialized && hasEditPart() && !updating){
			updating = true;

			double zoom = ((MobileCanvasEditPart)viewer.getRootEditPart()).getZoomManager().getZoom();
			Rectangle bounds = editPart.getFigure().getBounds().getCopy();
			int y = bounds.y-(int)(33/zoom)-(int)(gap/zoom);
			if (!onTop){
				y = bounds.getBottom().y+(int)(gap/zoom);
			}
			
			bounds.y = y;
			bounds.width = container.getSize().x + 5;
			bounds.height = container.getSize().y + 5;
			
			bounds.width = ((int) (bounds.width/zoom));
			bounds.height = ((int) (bounds.height/zoom));
			
			// Layer index 4 is the layer selectionChanged adds the overlay figure to.
			Layer handleLayer = EditPartLayers.findLayer(editPart, 4);
			if (handleLayer != null && handleLayer.getChildren().contains(overlayFigure)){
				handleLayer.setConstraint(overlayFigure, bounds);
			}
		}
	}

	
	private boolean hasEditPart(){
		if (editPart != null){
			return true;
		}else{
			return false;
		}
	}

	private TabbedBox getTabbedBox(){
		if (hasEditPart()){
			return (TabbedBox) editPart.getModel();
		}else{
			return null;
		}
	}

	/**
	 * Assumes an edit part is set; callers check hasEditPart first.
	 */
	private Tab getPartTab(){
		return editPart.getSelectedTab();
	}

	private void applyTab(Tab selected) {
		editPart.setSelectedTab(selected);
	}

	/**
	 * Shows the tab whose name is picked in the combo, in this viewer and on the edit part.
	 */
	void selectComboTab() {
		// Panels that are not Tab are skipped; the first user id match is stored and applied, and
		// no match changes nothing.
		if (hasEditPart()){
			String name = tabCombo.getValue();
			for (TabPanel tab : getTabbedBox().getTabs()){
				if (tab instanceof Tab && tab.getUserId().equals(name)){
					setSelectedTab(getTabbedBox(), (Tab) tab);
					applyTab((Tab) tab);
					return;
				}
			}
		}
	}

	/**
	 * Moves the combo container to the location updatePosition computed.
	 */
	void moveContainer() {
		if (initialized && !container.isDisposed()){
			container.setLocation(location);
		}
	}

	/**
	 * Once the canvas has painted after a move, shows the container again at its new place.
	 */
	void revealContainer() {
		if (initialized && repositioned && !container.isDisposed()){
			repositioned = false;
			moveContainer();
			container.setVisible(hasEditPart());
		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {

		// Detaches from the previous box before picking a new one; removeAll clears every figure
		// in that layer, not only the overlay.
		if (hasEditPart()){
			editPart.getFigure().removeFigureListener(this);
			editPart.getTabbedBox2().removePropertyChangeListener(this);
			Layer handleLayer = EditPartLayers.findLayer(editPart, 4);
			if (handleLayer != null){
				handleLayer.removeAll();
			}
		}

		// Only the last selected part counts; any other type clears the target.
		if (!viewer.getSelectedEditParts().isEmpty() && viewer.getSelectedEditParts().get(viewer.getSelectedEditParts().size() -1) instanceof TabbedBoxEditPart){
			editPart = (TabbedBoxEditPart) viewer.getSelectedEditParts().get(viewer.getSelectedEditParts().size() -1);
		}else{
			editPart = null;
		}

		if (hasEditPart()){
			editPart.getFigure().addFigureListener(this);
			editPart.getTabbedBox2().addPropertyChangeListener(this);
			Layer handleLayer = EditPartLayers.findLayer(editPart, 4);
			overlayFigure.setOpaque(false);
			if (handleLayer != null){
				handleLayer.add(overlayFigure);
			}
		}


		if (initialized){
			updatePosition();
			refreshTabs();

			// Off Mac a strip that just moved stays hidden until revealContainer runs; on Mac it
			// is shown at once.
			if (!GefUtilities.macPlatform){
				if (initialized && repositioned){
					container.setVisible(false);
				}else{
					container.setVisible(hasEditPart());
				}
			}else{
				container.setVisible(hasEditPart());
			}
		}
	}

	@Override
	public void figureMoved(IFigure source) {
		updatePosition();
	}

	@Override
	public boolean layout(IFigure parent) {
		updatePosition();
		return false;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Box moves update the position; tab removals and id changes reload the combo names.
		if (event.getPropertyName().equals("viewLocation")){
			updatePosition();
		}	

		if (event.getPropertyName().equals("removeTab")){
			refreshTabs();
		}

		if (event.getPropertyName().equals("_changeID")){
			refreshTabs();
		}
	}
	
	/**
	 * Unhooks from the current box and forgets every stored per-box choice.
	 */
	public void dispose(){
		if (hasEditPart()){
			editPart.getFigure().removeFigureListener(this);
			editPart.getTabbedBox2().removePropertyChangeListener(this);
		}
		
		selectedTabs.clear();
	}


}
