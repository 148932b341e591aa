/*
 * Keeps an ordered list of palette folders and lays the expanded ones into a vertical SashForm
 * between two thin strips, tracking whether the container is hidden or in its pinned state.
 * Adding, removing or toggling a folder attaches it to or detaches it from the sash form, then
 * shows or hides the container depending on whether any folder is still expanded. The top strip,
 * the bottom strip and every sash are drop targets, and drops end in dropOnSash, which moves a
 * single tab, a whole folder, or all folders of a floating panel to a slot in the list. Until
 * createContainer runs, container is null, so attaching, detaching and relayout do nothing;
 * dispose puts it back to null. Subclasses supply getID and setFormMargins, and both are called
 * while the widgets are being built.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DetachableSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTarget2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.SharedCursors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;

public abstract class PaletteContainer2 {

	public static final String PANEL_OPENED_EVENT = "refreshPropertyPanelOpened";
	public static final String PANEL_RESIZED_EVENT = "refreshPropertyPanelResized";
	
	/**
	 * Holds collapsed folders too, in sash order; getVisiblePalettes filters this list by
	 * isExpanded.
	 */
	protected List<PaletteFolder> palettes = new ArrayList<PaletteFolder>();
	
	/**
	 * pinnedState is the state that show returns to, and hide overwrites it with the state being
	 * left, so HIDDEN is never restored into it by a hide.
	 */
	PaletteState state = PaletteState.HIDDEN;
	PaletteState pinnedState = PaletteState.PINNED_OPEN;
	
	private IEVCEditor editor;
	
	protected PComposite container;
	protected PComposite body;
	protected PComposite topPanel;
	protected PComposite bottomPanel;
	
	protected SashForm sashForm;
	protected GridData sashLayoutData;

	protected Point position = new Point(-1, -1);
	
	private DropTarget2 topDropTarget;
	private DropTarget2 bottomDropTarget;
	/**
	 * updateSashes appends one target for each sash it finds on each call; getDropTargets returns
	 * these between the top and bottom targets.
	 */
	private List<DropTarget2> sashDropTargets = new ArrayList<DropTarget2>();
	/**
	 * Saved sash weights. getWeights falls back to them when the sash form is missing or disposed,
	 * and restoreLayout applies them only when their count matches the current one.
	 */
	int[] weights;

	public PaletteContainer2(IEVCEditor editor) {
		this.editor = editor;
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
	
	public PaletteState getPinnedState() {
		return pinnedState;
	}
	
	public int[] getWeights() {
		if (sashForm == null || sashForm.isDisposed()) {
			return weights;
		}
		
		return sashForm.getWeights();
	}
	
	public void setWeights(int[] weights) {
		this.weights = weights;
	}
	
	public void setPinnedState(PaletteState pinnedState) {
		this.pinnedState = pinnedState;
	}

	public abstract String getID();

	public void addPalette(PaletteFolder palette) {
			addPaletteAt(palette, palettes.size());
	}
	
	/**
	 * A folder already in the list is ignored, and index must lie between 0 and palettes.size(),
	 * or ArrayList.add throws. Only an expanded folder is attached to the sash form, and it is
	 * attached at its position in the full list.
	 */
	public void addPaletteAt(PaletteFolder palette, int index) {
		if (!palettes.contains(palette)) {
			palettes.add(index, palette);

			palette.setOwner(this);
			
			if (palette.isExpanded())
				attachPaletteToSash(palette, index);
			
			// Any expanded folder, not only the new one, is enough to bring a hidden container
			// back.
			if (!getVisiblePalettes().isEmpty()) {
				show();
			}
			
			relayout();
		}
	}

	/**
	 * Unknown folders are ignored. After removal, exactly one of three outcomes follows: the
	 * empty-list hook, hiding when no folder is still expanded, or a relayout.
	 */
	public void removePalette(PaletteFolder palette) {
		if (palettes.contains(palette)) {
			if (palette.isExpanded())
				detachPaletteFromSash(palette);
			
			palette.setOwner(null);
			
			palettes.remove(palette);
			
			if (palettes.isEmpty()) {
				onLastPaletteRemoved();
			} else if (getVisiblePalettes().isEmpty()) {
				hide();
			} else
				relayout();
		}
	}
	
	/**
	 * Hook for subclasses; the base version does nothing.
	 */
	protected void onLastPaletteRemoved() {
	}

	/**
	 * Needs createContainer to have run, since sashForm is used without a null check. For example,
	 * saved weights {30, 70} are applied only when the form currently reports two weights;
	 * otherwise the form keeps its own.
	 */
	public void restoreLayout() {
		if (weights != null && weights.length ==  sashForm.getWeights().length) {
			sashForm.setWeights(weights);
		}

		for (PaletteFolder folder : getPalettes()) {
			List<BasePalette> tabs = folder.getVisibleTabs();
			if (tabs.size() > 0) {
				tabs.get(0).selectTab();
			}
		}
		
		updateSashes();
		container.getParent().layout();
		refreshPalettes("");
	}

	public boolean isInState(PaletteState state) {
		if (this.state == state)
			return true;
		return false;
	}
	
	/**
	 * Returns false and leaves everything untouched when the container is already in newState.
	 * Otherwise it needs container to be non-null for the parent layout. The base refreshPalettes
	 * passes an empty id to each folder whatever id it receives.
	 */
	protected boolean changeState(PaletteState newState) {
		boolean result = !isInState(newState);
		if (result) {
			state = newState;
			if (isInState(PaletteState.PINNED_OPEN) || isInState(PaletteState.EXPANDED)) {
				refreshPalettes(PANEL_OPENED_EVENT);
			}
			container.getParent().layout();
		}
		return result;
	}
	
	/**
	 * Example: an EXPANDED container that is hidden stores EXPANDED in pinnedState, and a later
	 * show returns it to EXPANDED.
	 */
	public void hide() {
		if (!isInState(PaletteState.HIDDEN)) {
			if (topPanel != null && !topPanel.isDisposed())
				topPanel.setEnabled(false);
			if (bottomPanel != null && !bottomPanel.isDisposed())
				bottomPanel.setEnabled(false);
			
			pinnedState = this.state;
			changeState(PaletteState.HIDDEN);
		}
	}
	
	/**
	 * Only acts from HIDDEN, so repeated calls while shown change nothing.
	 */
	public void show() {
		if (isInState(PaletteState.HIDDEN)) {
			if (topPanel != null && !topPanel.isDisposed())
				topPanel.setEnabled(true);
			if (bottomPanel != null && !bottomPanel.isDisposed())
				bottomPanel.setEnabled(true);
			
			changeState(pinnedState);
		}
	}
	
	protected void refreshPalettes(String id) {
		for (PaletteFolder palette : palettes) {
			palette.refreshTabs("");
		}
	}
	
	public int indexOfPalette(PaletteFolder palette) {
		return palettes.indexOf(palette);
	}

	protected Point getPosition() {
		return position;
	}
	
	protected void setPosition(int x, int y) {
		position.x = x;
		position.y = y;
	}
	
	public List<PaletteFolder> getPalettes() {
		return palettes;
	}
	
	/**
	 * Builds a new list on each call, so its indexes count expanded folders only.
	 */
	public List<PaletteFolder> getVisiblePalettes() {
		List<PaletteFolder> result = new ArrayList<PaletteFolder>();
		for (PaletteFolder palette : palettes) {
			if (palette.isExpanded())
				result.add(palette);
		}
		return result;
	}
	
	/**
	 * Empty while hidden, even if folders are expanded.
	 */
	public List<EditPartViewer> getViewers() {
		List<EditPartViewer> result = new ArrayList<EditPartViewer>();
		if (!isInState(PaletteState.HIDDEN)) {
			for (PaletteFolder palette : getVisiblePalettes()) {
				result.addAll(palette.getVisibleViewers());
			}
		}
		return result;
	}

	public void createContainer(PComposite parent) {
		
		container = new PComposite(parent);
		
		GridLayout gl = new GridLayout(1, false);
		gl.horizontalSpacing = 0;
		gl.verticalSpacing = 0;
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		container.setLayout(gl);
		container.setBackground(ThemeResources.colorHex2B2B2B);
		
		createSashArea();
	}
	
	/**
	 * A full-width strip 3 pixels high that does not grab extra vertical space; the bottom strip
	 * below is built the same way.
	 */
	protected void createTopPanel() {
		topPanel = new PComposite(body, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
		topPanel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getPanelColor());
		topPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData) topPanel.getLayoutData()).heightHint = 3;
	}
	
	protected void createBottomPanel() {
		bottomPanel = new PComposite(body, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
		bottomPanel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getPanelColor());
		bottomPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData) bottomPanel.getLayoutData()).heightHint = 3;
	}
	
	/**
	 * The one-column grid places children in creation order, so the top strip, sash form and
	 * bottom strip must be created in this sequence. setFormMargins runs last, when all three
	 * widgets exist.
	 */
	protected void createSashArea() {
		
		body = new PComposite(container);
		
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		body.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getPanelColor());
		
		GridLayout gl = new GridLayout();
		gl.horizontalSpacing = 0;
		gl.verticalSpacing = 0;
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		
		body.setLayout(gl);
		
		createTopPanel();
		
		sashForm = new SashForm(body, SWT.VERTICAL);
		sashLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		sashForm.setData("name", getID() + ".sashForm");
		sashForm.setSashWidth(5);
		sashForm.setLayoutData(sashLayoutData);
		sashForm.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getPanelColor());
		sashForm.addDisposeListener(new PanelDisposeListener(this));
		
		createBottomPanel();
		
		List<DropTargetType> acceptedTypes = new ArrayList<DropTargetType>();
		acceptedTypes.add(DropTargetType.PALETTE);
		acceptedTypes.add(DropTargetType.FOLDER);
		acceptedTypes.add(DropTargetType.FLOATING_PANEL);

		// The top strip and the bottom strip accept the same three source types but get different
		// filter and listener classes.
		topDropTarget = new PanelDropFilter(this, topPanel, acceptedTypes);
		topDropTarget.addListener(new PanelDropListener(this));
		
		bottomDropTarget = new ScreenPanelDropFilter(this, bottomPanel, acceptedTypes);
		bottomDropTarget.addListener(new PaletteDropListener(this));
		
		setFormMargins();		
	}
	
	protected abstract void setFormMargins();

	protected void attachPaletteToSash(PaletteFolder palette, int index) {
		if (container != null) {
			palette.attachTo(sashForm, index);
		}
	}

	protected void relayout() {
		if (container != null) {
			sashForm.layout();
			updateSashes();
		}
	}
	
	protected void detachPaletteFromSash(PaletteFolder palette) {
		if (container != null)
			palette.attachTo(null, -1);
	}
	
	/**
	 * The attach index is the folder's position among expanded folders. show runs only when this
	 * folder is the first to become visible, and hide runs once none is left.
	 */
	protected void setPaletteVisible(boolean value, PaletteFolder palette) {
		if (value) {
			attachPaletteToSash(palette, getVisiblePalettes().indexOf(palette));
			relayout();
			if (getVisiblePalettes().size() == 1) {
				show();
			}
		} else {
			detachPaletteFromSash(palette);
			relayout();
			if (getVisiblePalettes().isEmpty()) {
				hide();
			}
		}
	}

	/**
	 * SashForm places a Sash between adjacent panes. Checking for existing Resize listeners keeps
	 * repeated calls from stacking SashListeners on the same sash, but a new drop target is
	 * created for every sash on each call.
	 */
	public void updateSashes() {
		Control[] controls = sashForm.getChildren();
		for (int i = 0; i < controls.length; i++) {
			if (controls[i] instanceof Sash) {
				Sash sash = ((Sash) controls[i]);
				sash.setCursor(SharedCursors.SIZENS);

				if (sash.getListeners(SWT.Resize).length == 0)
					sash.addListener(SWT.Resize, new SashListener(this, sash));
				
				setSeparatorColor(sash);

				List<DropTargetType> acceptedTypes = new ArrayList<DropTargetType>();
				acceptedTypes.add(DropTargetType.PALETTE);
				acceptedTypes.add(DropTargetType.FOLDER);
				acceptedTypes.add(DropTargetType.FLOATING_PANEL);
				DropTarget2 dropTarget = new TemplatesPanelDropFilter(this, sash, acceptedTypes);

				sashDropTargets.add(dropTarget);
				
				sash.addDisposeListener(new DisposeCleanupListener(this, dropTarget));
				dropTarget.addListener(new DockingListener(this, sash));
			}
		}

	}

	public void setSeparatorColor(Control control) {
		control.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getPanelColor());
	}
	
	public void resetSeparatorColor(Control control) {
		control.setBackground(ThemeResources.colorHex21C0C0);
	}
		
	/**
	 * Nulling container makes later attach, detach and relayout calls no-ops. Sash drop targets
	 * are not unregistered here.
	 */
	public void dispose() {
		if (topDropTarget != null)
			topDropTarget.unregister();
		if (bottomDropTarget != null)
			bottomDropTarget.unregister();
		for (PaletteFolder palette : palettes) {
			palette.dispose();
		}

		container = null;
	}

	/**
	 * index is an insertion slot in palettes: 0 is before the first folder, and size() is after
	 * the last. For a folder or single-tab palette from this container, the two slots around its
	 * own position mean no move. A slot past it is lowered by one, because removal shifts later
	 * folders. Example: with [A, B, C], dropping A (position 0) at slot 3 lowers it to 2, and
	 * after removal [B, C] becomes [B, C, A].
	 */
	protected void dropOnSash(DetachableSource source, int index) {
		
		GefUtilities.prototyperLogger.info("Dropped on Sash: " + source.getName2());
		
		if (source.getType() == DropTargetType.PALETTE) {
			BasePalette palette = ((BasePalette) source);
			if (palette.getContainer().getOwner() == this && palette.getContainer().getTabs().size() == 1) {
				int sourcePos = indexOfPalette(palette.getContainer()); 
				
				if (sourcePos != index && sourcePos + 1 != index) {
					
					if (sourcePos < index) --index;
					
					palette.getContainer().removeTab(palette);
					PaletteFolder newPalette = new PaletteFolder();
					addPaletteAt(newPalette, index);
					newPalette.addTab(palette);
				}
				
			} else {
				palette.getContainer().removeTab(palette);
				PaletteFolder newPalette = new PaletteFolder();
				addPaletteAt(newPalette, index);
				newPalette.addTab(palette);
			}
		} else if (source.getType() == DropTargetType.FOLDER) {
			
			PaletteFolder palette = (PaletteFolder) source;
			if (palette.getOwner() == this) {
				
				int sourcePos = indexOfPalette(palette); 
				
				if (sourcePos != index && sourcePos + 1 != index) {
					if (sourcePos < index) --index;
					
					palette.getOwner().removePalette(palette);
					addPaletteAt(palette, index);
				}
				
			} else {
				palette.getOwner().removePalette(palette);				
				addPaletteAt(palette, index);
			}
		} else if (source.getType() == DropTargetType.FLOATING_PANEL) {
			
			// The folders are copied first, so that removing each one from its owner does not
			// change the list being walked. Incrementing index keeps them in their floating order.
			FloatingPanel panel = (FloatingPanel) source;
			
			panel.setOpaque(true);
			
			List<PaletteFolder> floatingPalettes = new ArrayList<PaletteFolder>();
			floatingPalettes.addAll(panel.getPalettes());
			for (PaletteFolder palette : floatingPalettes) {
				palette.getOwner().removePalette(palette);
				addPaletteAt(palette, index);
				index++;
			}
		}
	}

	/**
	 * Order is each folder's drop handler, then the top strip, the sashes and the bottom strip.
	 */
	public List<DropTarget2> getDropTargets() {
		List<DropTarget2> targets = new ArrayList<DropTarget2>();

		for (PaletteFolder palette : palettes)
			targets.add(palette.getDropHandler());
		
		targets.add(topDropTarget);
		targets.addAll(sashDropTargets);
		targets.add(bottomDropTarget);
		
		return targets;
	}

	protected Color getBackgroundColor() {
		return ThemeResources.colorHex2B2B2B;
	}
	
	/**
	 * The sash below the n-th visible folder is the n-th Sash child. The last visible folder has
	 * no sash below it, so the bottom strip stands in for it. With no visible folders, index is -1
	 * and equals size() - 1, so the bottom strip is used.
	 */
	protected void onDragLeavePalette(DetachableSource source, PaletteFolder palette) {
		
		int index = getVisiblePalettes().indexOf(palette);

		if (index != getVisiblePalettes().size() - 1) {		
			int i = 0;
			Control[] controls = sashForm.getChildren();
			for (int j = 0; j < controls.length; j++) {
				if (controls[j] instanceof Sash) {
					Sash sash = ((Sash) controls[j]);
					
					if (i == index) {
						resetSeparatorColor(sash);
						break;
					} else
						i++;
				}
			}
		} else
			bottomPanel.setBackground(ThemeResources.colorHex21C0C0);
		
		if (source.getType() == DropTargetType.FLOATING_PANEL) {
			((FloatingPanel) source).setOpaque(false);
		}
	}

	/**
	 * Mirrors onDragLeavePalette but applies the panel color, or getBackgroundColor for the bottom
	 * strip, and makes a floating source opaque.
	 */
	protected void onDragEnterPalette(DetachableSource source, PaletteFolder palette) {
		
		int index = getVisiblePalettes().indexOf(palette);
		
		if (index != getVisiblePalettes().size() - 1) {
			int i = 0;
			Control[] controls = sashForm.getChildren();
			for (int j = 0; j < controls.length; j++) {
				if (controls[j] instanceof Sash) {
					Sash sash = ((Sash) controls[j]);
					
					if (i == index) {
						setSeparatorColor(sash);
						break;
					} else
						i++;
				}
			}
		} else
			bottomPanel.setBackground(getBackgroundColor());

		if (source.getType() == DropTargetType.FLOATING_PANEL) {
			((FloatingPanel) source).setOpaque(true);
		}
	}

	/**
	 * Dropping on a folder means inserting right after it. The last visible folder sends the item
	 * to the end of the full list.
	 */
	protected void onDropOnPalette(DetachableSource source, PaletteFolder palette) {
		
		int index = getVisiblePalettes().indexOf(palette);

		if (index != getVisiblePalettes().size() - 1) {
			int i = 0;
			Control[] controls = sashForm.getChildren();
			for (int j = 0; j < controls.length; j++) {
				if (controls[j] instanceof Sash) {
					Sash sash = ((Sash) controls[j]);
					
					if (i == index) {
						setSeparatorColor(sash);
						// Drop goes just below the palette, i.e. on the sash that follows it
						dropOnSash(source, index + 1);
						return;
					} else
						i++;
				}
			}
		} else {
			bottomPanel.setBackground(getBackgroundColor());
			dropOnSash(source, palettes.size());
		}
	}

	// Accessors for the listener classes of this package
	static void storeWeights(PaletteContainer2 container, int[] weights) {
		container.weights = weights;
	}

	/**
	 * Returns the field itself, so changes through it show up in getDropTargets.
	 */
	static List<DropTarget2> getSashDropTargets(PaletteContainer2 container) {
		return container.sashDropTargets;
	}
}
