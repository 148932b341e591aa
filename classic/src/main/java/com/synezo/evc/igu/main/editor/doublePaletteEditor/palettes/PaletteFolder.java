/*
 * Groups palette tabs (BasePalette) in a themed tab folder that can be docked, parked, dragged and
 * dropped on. The list of all tabs, visible or hidden, is the model; only visible tabs own tab
 * items, and several lookups assume the tab folder's items follow the order of the visible tabs.
 * Controls are built on the first attachTo with a non-null owner, so setOwner must come first, and
 * until then activateTab, deactivateTab and relayout do nothing. attachTo(null) parks the controls
 * in a hidden shell, and a later attach moves them back and rebinds the viewers' event handling.
 * Drag and drop is handled by listener classes of this package, which reach private state and the
 * drop actions through the static accessors at the end.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gmf.activityscenarios.part.BottomScenariosPalettePanel;
import com.synezo.evc.igu.gmf.activityscenarios.part.LeftScenariosPalettePanel;
import com.synezo.evc.igu.gmf.activityscenarios.part.RightScenariosPalettePanel;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.AbstractPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderTreeDragListener;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.RootFolderEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DetachableSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DragListener;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DragManager;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTarget2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;
import com.synezo.evc.igu.main.editor.navigationMap.BottomSiteMapPalettePanel;
import com.synezo.evc.igu.main.editor.navigationMap.LeftSiteMapPalettePanel;
import com.synezo.evc.igu.main.editor.navigationMap.RightSiteMapPalettePanel;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.swtwidgets.FloatingShell;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdropitem.DropItem2;
import com.synezo.pcontrols.ptabfolder.ButtonType;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.parts.DomainEventDispatcher;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * A folder is also a drag source of type FOLDER, so a whole folder can be dropped onto another
 * folder or out into a new floating panel.
 */
public class PaletteFolder implements DetachableSource {

	/**
	 * Created only in the white theme, where it frames rootComposite with a one-pixel border;
	 * otherwise it stays null, and reparenting and disposal then act on rootComposite directly.
	 */
	protected PComposite wrapper;
	/**
	 * Read once when the class loads, so every folder created afterwards uses the same layout
	 * choice even if the current theme changes later.
	 */
	private static final boolean whiteTheme = ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE);
	
	/** the container of this folder */
	private PaletteContainer2 stateListener;
	/** the tabs of this folder (both visible and hidden) */
	private List<BasePalette> tabs = new ArrayList<BasePalette>();
	/** the id of the folder */
	private String folderId;
	/** the expanded/collapsed state */
	private boolean expanded = true;

	/** the main control of the folder */
	protected PComposite rootComposite;
	/** the tab folder containing the tab items */
	protected PTabFolder tabFolder;
	/** the hidden shell that holds the controls while the folder is detached */
	private Shell shell;
	/** the drag controller that manages all draggings starting from the tab folder */
	private DragManager dragController;
	/** the handler of drop targets */
	private DropTarget2 dropHandler;
	/** the image to draw while dragging tabs */
	private Image dragImage;
	/** the collapse button composite */
	private PComposite collapseBar;
	/** the drag listener that handles dragging from the folder */
	private DragListener dragListener;
	/** the drop zone map composites */
	private PComposite dropZoneNorth, dropZoneEast, dropZoneSouth, dropZoneWest;
	/** the composite that paints the snapshot image */
	private PComposite paintOverlay;
	/** the snapshot image painted by the overlay */
	private Image snapshot;
	
	protected MenuItem closeItem;
	private MenuItem showItem;
	protected Menu contextMenu;
	
	public PaletteFolder() {
		// A random UUID gives each folder its own id without any shared counter.
		folderId = UUID.randomUUID().toString();
	}
	
	@Override
	public DropTargetType getType() {
		return DropTargetType.FOLDER;
	}
	
	protected PaletteContainer2 getOwner() {
		return stateListener;
	}
	
	protected void setOwner(PaletteContainer2 stateListener) {
		this.stateListener = stateListener;
	}
	
	public String getFolderId() {
		return folderId;
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	protected IEVCEditor getEditor() {
		return getOwner().getEditor();
	}
	
	public List<BasePalette> getTabs() {
		return tabs;
	}
	
	/**
	 * Detaches every given tab already held here and then, last of all, the selected tab. It then
	 * appends each given tab not yet held, in the given order, and tabs held here but absent from
	 * the list are kept. The selected tab is skipped in the first loop because getSelectedTab is
	 * checked again on each pass. Example: holding [A,B,C] with B selected and given [C,A], the
	 * list becomes [A,B], then [B], then [], then [C,A].
	 */
	public void replaceTabs(List<BasePalette> tabs) {
		for(BasePalette tab : tabs) {
			if(!this.tabs.contains(tab) || tab == getSelectedTab()) {
				continue;
			}
			if(tab.isVisible2()) {
				deactivateTab(tab);
			}
			tab.setContainer(null);
			this.tabs.remove(tab);
		}
		BasePalette selTab = getSelectedTab();
		if(selTab.isVisible2()) {
			deactivateTab(selTab);
		}
		selTab.setContainer(null);
		this.tabs.remove(selTab);
		
		for(BasePalette tab : tabs) {
			if(this.tabs.contains(tab)) {
				continue;
			}
			this.tabs.add(tab);
			tab.setContainer(this);
			if(tab.isVisible2()) {
				// Attaches directly rather than through activateTab, so the tab folder's selection
				// is left as it is.
				if(rootComposite != null) {
					tab.attachToTabFolder(tabFolder);
				}
			}
		}
	}
	
	/**
	 * Adding a tab that is already held does nothing; a visible tab becomes the selected one, and
	 * the folder expands as soon as it has any visible tab.
	 */
	public void addTab(BasePalette tab) {
		if(tabs.contains(tab)) {
			return;
		}
		
		tabs.add(tab);
		tab.setContainer(this);
		if(tab.isVisible2()) {
			activateTab(tab);
		} 
		if(!getVisibleTabs().isEmpty()) {
			expand();
		}
		relayout();
	}
	
	public void removeTab(BasePalette tab) {
		if(!tabs.contains(tab)) {
			return;
		}
		if(tab.isVisible2()) {
			deactivateTab(tab);
		}
		tab.setContainer(null);
		tabs.remove(tab);
		
		// Removing the last tab makes the folder leave its owner and dispose itself, so callers
		// must not use it afterwards; if only hidden tabs remain it collapses instead.
		if(tabs.isEmpty()) {
			getOwner().removePalette(this);
			dispose();
		} else if(getVisibleTabs().isEmpty()) {
			collapse();
		} else {
			relayout();
		}
	}
	
	/**
	 * Looks for the visible tab whose item is the current selection, and otherwise falls back to
	 * the selection's position among the items.
	 */
	public BasePalette getSelectedTab() {
		PTabItem item = this.getTabFolder().getSelection();
		for(BasePalette tab : getVisibleTabs()) {
			if(item == tab.getTabItem()) {
				return tab;
			}
		}
		if (this.getTabFolder().getSelection() == null)
			return null;
		int swtIndex = this.getTabFolder().indexOf(this.getTabFolder().getSelection());
		// Relies on the items following the same order as getVisibleTabs.
		return getVisibleTabs().get(swtIndex);
	}
	
	/** 
	 * @return the visible tabs of this folder
	 */
	protected List<BasePalette> getVisibleTabs() {
		List<BasePalette> tabs = new ArrayList<BasePalette>();
		for(BasePalette tab : this.tabs) {
			if(tab.isVisible2()) {
				tabs.add(tab);
			}
		}
		return tabs;
	}
	
	/** @return all viewers involved in all palette tabs of this folder */
	public List<EditPartViewer> getAllViewers() {
		List<EditPartViewer> viewers = new ArrayList<EditPartViewer>();
		for(BasePalette tab : getTabs()) {
			viewers.addAll(tab.getViewers());
		}
		return viewers;
	}
	
	/** @return all active viewers involved in all the visible tabs of this folder */
	public List<EditPartViewer> getVisibleViewers() {
		List<EditPartViewer> viewers = new ArrayList<EditPartViewer>();
		for(BasePalette tab : getVisibleTabs()) {
			viewers.addAll(tab.getActiveViewers());
		}
		return viewers;
	}

	/** expands the folder */
	protected void expand() {
		// The early return means the owner is told only when the state actually changes.
		if(expanded) {
			return;
		}
		expanded = true;
		if(stateListener != null) {
			stateListener.setPaletteVisible(true, this);
		}
	
	}
	/** collapses the folder */
	protected void collapse() {
		if(!expanded) {
			return;
		}
		expanded = false;
		if(stateListener != null) {
			stateListener.setPaletteVisible(false, this);
		}
	}
	
	protected void refreshTabs(String type) {
		for(BasePalette tab : tabs) {
			tab.refresh(type);
		}
	}
	
	
	public PComposite getComposite() {
		return rootComposite;
	}
	
	public PTabFolder getTabFolder() {
		return tabFolder;
	}
	
	public DragManager getDragController(){
		return dragController;
	}
	
	public DropTarget2 getDropHandler() {
		return dropHandler;
	}

	private void setSideZonesVisible(boolean visible) {
		dropZoneNorth.setVisible(visible);
		dropZoneEast.setVisible(visible);
		dropZoneSouth.setVisible(visible);
		dropZoneWest.setVisible(visible);
	}
	
	/** Finds the position at which the dragged tab should be inserted into the
	 * tab folder.
	 * 
	 * @param offset
	 *            the offset at which the tab is dragged
	 * @param tab
	 *            the tab being dragged
	 * @param visTabs
	 *            the visible tab list, possibly reordered by this operation
	 */
	private void reorderTab(int offset, BasePalette tab, List<BasePalette> visTabs) {
		int position = tab.getTabItem().getBounds().x + offset
				+ tab.getTabItem().getBounds().width / 2;

		BasePalette newPrev = null;

		// The loop stops at the shorter of the two lists, so a mismatch in length cannot index
		// past either one.
		for (int i = 0; i < visTabs.size() && i < tabFolder.getItems().length; i++) {
			BasePalette toComp = visTabs.get(i);
			PTabItem item = tabFolder.getItems()[i];
			Rectangle bounds = item.getBounds();

			// if reached the drop position, get previous tab in the list
			if (position < bounds.x + bounds.width / 2) {
				break;
			}

			// this is the best match at this point
			// (i.e. newPrev >= current drop position)
			if (!toComp.equals(tab)) {
				newPrev = toComp;
			}
		}
		// add to beginning
		if (newPrev == null) {
			visTabs.remove(tab);
			visTabs.add(0, tab);
		}
		// move, if required
		else if (!newPrev.equals(tab)) {
			visTabs.remove(tab);
			visTabs.add(1 + visTabs.indexOf(newPrev), tab);
		}

	}

	/** @return the palette tab which is represented by the item placed at (x, y), null if none */
	public BasePalette findTabAt(Control control, int x, int y) {
		PTabFolder folder = (PTabFolder) control;
		for(PTabItem item : folder.getItems()) {
			if(item.getBounds().contains(x, y)) {
				int swtIndex = tabFolder.indexOf(item);
				return getVisibleTabs().get(swtIndex);
			}
		}
		return null;
	}
	
	/**
	 * Builds optional wrapper, then rootComposite, then a hidden snapshot overlay, four hidden
	 * drop-zone strips and the tab folder, which carries the collapse bar.
	 */
	public void createControls(Composite parent) {
		if(whiteTheme) {
			wrapper = new PComposite(parent, ThemeVariant.WHITE);
			wrapper.setData("ASDF");
			wrapper.setBackground(ThemeResources.colorHexCDCDCD);
			wrapper.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			GridLayout layout = new GridLayout(1, false);
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.verticalSpacing = 0;
			layout.horizontalSpacing = 0;
			layout.marginTop = 1;
			layout.marginRight = 1;
			layout.marginBottom = 1;
			layout.marginLeft = 1;
			wrapper.setLayout(layout);
		}
		// main composite
		rootComposite = new PComposite(whiteTheme ? wrapper : parent, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
		GridData gridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, true);
		rootComposite.setLayoutData(gridData);
		rootComposite.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		// Replaces the layout data set two lines above, so the root fills its parent.
		rootComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// snapshot paint
		paintOverlay = new PComposite(rootComposite, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		paintOverlay.setVisible(false);
		paintOverlay.addPaintListener(new ImagePaintListener(this));
		paintOverlay.addControlListener(new PaletteResizeListener(this));
		
		// drop zone composites
		dropZoneNorth = new PComposite(rootComposite);
		dropZoneNorth.setBackground(ThemeResources.colorHex21C0C0);
		dropZoneEast = new PComposite(rootComposite);
		dropZoneEast.setBackground(ThemeResources.colorHex21C0C0);
		dropZoneSouth = new PComposite(rootComposite);
		dropZoneSouth.setBackground(ThemeResources.colorHex21C0C0);
		dropZoneWest = new PComposite(rootComposite);
		dropZoneWest.setBackground(ThemeResources.colorHex21C0C0);
		
		// The drop-zone strips stay hidden until a drag listener shows them through
		// setSideZonesVisibleOf.
		setSideZonesVisible(false);
		
		tabFolder = new PTabFolder(rootComposite, SWT.DOUBLE_BUFFERED, ButtonType.MINI);
		createCollapseButton();	
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tabFolder.addSelectionListener(new TabSelectionListener2(this));
		tabFolder.addMouseListener(new PanelMouseListener(this));
		
		// drag controller
		dragController = new DragManager(tabFolder, this, getEditor());
		dragController.addDragListener(dragListener = new DockDragHandler(this));
		
		rootComposite.addControlListener(new DockedPanelControlListener(this));
		
		List<DropTargetType> acceptedTypes = new ArrayList<DropTargetType>();
		acceptedTypes.add(DropTargetType.PALETTE);
		acceptedTypes.add(DropTargetType.FOLDER);
		acceptedTypes.add(DropTargetType.FLOATING_PANEL);
		// The three accepted types match the three cases that dropOnFolder handles.
		dropHandler = new TabOrBottomDropTarget(this, tabFolder, acceptedTypes);
		dropHandler.addListener(new PaletteDragListener(this));

		tabFolder.addMouseListener(new PalettePanelMouseListener(this));
	}
	
	/**
	 * A folder whose tab folder sits in a FloatingShell gets no "show" item, and showItem then
	 * stays null; the close item is always added.
	 */
	protected void createMenu() {
		contextMenu = new Menu(tabFolder);
		if (!(tabFolder.getShell() instanceof FloatingShell)) {
			showItem = new MenuItem(contextMenu, SWT.NONE);
			showItem.setText(com.synezo.evc.Messages2.getMessage("WidgetsPalette.4")); //$NON-NLS-1$ 
			showItem.addSelectionListener(new PopupOpenListener(this));
		}
		closeItem = new MenuItem(contextMenu, SWT.NONE);
		closeItem.setText(com.synezo.evc.Messages2.getMessage("GenericButton.CLOSE")); //$NON-NLS-1$ 
		closeItem.addSelectionListener(new PopupHideListener(this));
	}
	
	/**
	 * Compares the cursor's screen y with the screen y range of the tab strip; both ends are
	 * excluded.
	 */
	public boolean isCursorInTabArea() {
		Point cursor = Display.getCurrent().getCursorLocation();
		if (cursor.y > tabFolder.toDisplay(0, 0).y && cursor.y < tabFolder.toDisplay(0, tabFolder.getTabHeight()).y)
			return true;
		return false;
	}
	
	/**
	 * Checks a band covering the bottom 50 pixels of the tab folder in screen coordinates.
	 * Example: a folder at screen y=100 and 300 high gives the band between 350 and 400; the lower
	 * edge is clamped at 0 when it would be negative.
	 */
	public boolean isCursorNearBottom() {
		Point cursor = Display.getCurrent().getCursorLocation();
		int endY = tabFolder.toDisplay(0, tabFolder.getSize().y - 50).y;
		if (endY < 0)
			endY = 0;
		if (cursor.y > endY && cursor.y < tabFolder.toDisplay(0, tabFolder.getSize().y).y)
			return true;
		return false;
	}
	
	/** creates the collapse button of the folder */
 	protected void createCollapseButton() {		
		// The bar is a child of the tab folder, and attachTo shows it only while the owner is a
		// DockedPanel.
		collapseBar = new PComposite(tabFolder, ThemeVariant.DARK);
		
		GridLayout layout;
		(layout = new GridLayout()).marginHeight = 0;
		layout.marginWidth = 0;
		collapseBar.setLayout(layout);
		collapseBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		collapseBar.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		
		DropItem2 undockButton = new DropItem2(collapseBar, SWT.NONE);
		undockButton.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		undockButton.setMarginWidth(0);
		undockButton.setMarginHeight(0);
		undockButton.setLayoutData(new GridData(GridData.END, GridData.END, false, true));
		// Images in the order normal, hover, none, disabled.
		undockButton.setImages(new Image[] {
				ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir 
						+ "collapsepalette_icon_normal.png")),
				ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir 
						+ "collapsepalette_icon_over.png")),
				null,
				ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir 
						+ "collapsepalette_disabled.png"))});
		
		undockButton.addSelectionListener(new UndockButtonListener(this));
	}
	
	/** toggles the collapse button visibility */
	private void setCollapseVisible(boolean visible) {
		// Guards against calls made before the controls exist or after disposal.
		if (collapseBar == null || collapseBar.isDisposed())
			return;
		collapseBar.setVisible(visible);
	}
	
	
	private Shell createShell() {
		// The parking shell belongs to the active workbench window and is not opened here, so
		// controls moved into it stay off screen.
		Shell s = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		s.setLayout(new GridLayout());
		return s;
	}
	
	protected void relayout() {
		if (rootComposite != null)
			rootComposite.layout();
	}

	protected void activateTab(BasePalette tab) {
		if (rootComposite == null)
			return;
		tab.attachToTabFolder(tabFolder);
		getTabFolder().setSelection(tab.getTabItem());
		tab.handleTabSelected();
	}
	
	/** hides the given tab from the tab folder */
	protected void deactivateTab(BasePalette tab) {
		if (rootComposite == null)
			return;
		// Attaching to null removes the tab's item from the folder while the tab stays in the
		// list.
		tab.attachToTabFolder(null);	
	}
	
	/** attaches the folder to the parent owner composite that will show its controls */
	public void attachTo(Composite newOwner, int position) {
		// without an owner, the controls are parked in the hidden shell
		if(newOwner == null) {
			// Parking before any attach does nothing, because there are no controls yet.
			if(rootComposite != null) {
				if(whiteTheme) {
					wrapper.setParent(shell);
					// Plain GridData drops the fill settings, which the new parent's layout does
					// not need.
					wrapper.setLayoutData(new GridData());
				} else {
					rootComposite.setParent(shell);
					rootComposite.setLayoutData(new GridData());
				}
				
			}
		} else {
			if(rootComposite != null) {
				if(whiteTheme) {
					// In the white theme the wrapper, which is rootComposite's parent, is moved so
					// the border travels with it.
					rootComposite.getParent().setParent(newOwner);
				} else {
					rootComposite.setParent(newOwner);
				}
				// After reparenting, each canvas viewer gets a fresh DomainEventDispatcher and
				// each tree folder part a drag listener tied to the current shell, so input keeps
				// reaching the edit domain.
				for(EditPartViewer viewer : getAllViewers()) {
					if (viewer.getControl() instanceof FigureCanvas) {
						((FigureCanvas)viewer.getControl()).getLightweightSystem().setEventDispatcher(
								new DomainEventDispatcher(viewer.getEditDomain(), viewer));
					} else if (viewer instanceof TreeViewer) {
						for (Object object : viewer.getRootEditPart().getChildren()) {
							if (object instanceof RootFolderEditPart) {
								RootFolderEditPart folder = (RootFolderEditPart)object;
								folder.setDragListener(new FolderTreeDragListener(rootComposite.getShell()));
							}
						}
					}
					if(viewer instanceof AbstractPaletteViewer) {
						((AbstractPaletteViewer)viewer).attachControl(viewer.getControl());
					}
				}
			} else {
				// First attach: build the controls under the owner and create the parking shell
				// that later detaches will use.
				createControls(newOwner);
				shell = createShell();
			}
			setCollapseVisible(getOwner() instanceof DockedPanel);
			// move the controls to the given index (Windows and Mac are handled differently)
			if (GefUtilities.windows) {
				if (position < newOwner.getChildren().length) {
					Control toMoveAbove = newOwner.getChildren()[position];
					if(whiteTheme) {
						rootComposite.getParent().moveAbove(toMoveAbove); 
					} else {
						rootComposite.moveAbove(toMoveAbove); 
					}
				}
			} else if (GefUtilities.macPlatform) {
				if(position < newOwner.getChildren().length-1){
					Control toMoveAbove = newOwner.getChildren()[position];
					if(whiteTheme) {
						rootComposite.getParent().moveAbove(toMoveAbove);
					} else {
						rootComposite.moveAbove(toMoveAbove); 
					}
				}
			}
			// Tags the root with a name such as "PaletteTab.Left0" for the first palette of a left
			// panel; any exception is swallowed, so the tag may be absent.
			try {
				String rightTab = "PaletteTab.";
				String rightIndex = "";
				if(getOwner() instanceof LeftPalettePanel || getOwner() instanceof LeftSiteMapPalettePanel || getOwner() instanceof LeftScenariosPalettePanel) rightTab += "Left";
				else if(getOwner() instanceof RightPalettePanel || getOwner() instanceof RightSiteMapPalettePanel || getOwner() instanceof RightScenariosPalettePanel) rightTab += "Right";
				else if(getOwner() instanceof BottomPalettePanel || getOwner() instanceof BottomSiteMapPalettePanel || getOwner() instanceof BottomScenariosPalettePanel) rightTab += "Bottom";
				else rightTab += "Floating";
				rightIndex += getOwner().indexOfPalette(this);
				rightTab = rightTab + rightIndex;
				if(rootComposite != null) rootComposite.setData("name", rightTab);
			} catch(Exception e) {}
		}
	}
	
	/** shows or hides the given tab, expanding or collapsing the folder as needed */
	protected void onExpandedChanged(boolean expanded, BasePalette tab) {
		// When this tab is the first visible one, the folder expands and rebuilds every visible
		// tab item before the tab is selected.
		if(expanded) {
			activateTab(tab);
			if(getVisibleTabs().size() == 1) {
				expand();
				initTabs();
			}
			tab.selectTab();
		} else {
			deactivateTab(tab);
			if(getVisibleTabs().isEmpty()) {
				collapse();
			}
		}
	}
	
	/** recreates the tab items of all the visible tabs in the folder */
	private void initTabs() {
		List<BasePalette> tabs = getVisibleTabs();
		for(BasePalette item : tabs) {
			item.disposeTabItem();
		}
		for(BasePalette item : tabs) {
			item.createTabItem(tabFolder);
		}
	}
	
	/** paints a snapshot of either a palette or another palette folder and
	 * uses it as the drag feedback image
	 */
	public void beginDrag(DetachableSource source) {
		// Earlier images are disposed first so each drag holds one image.
		disposeDragImages();
		
		if(source.getType() == DropTargetType.PALETTE) {
			dragImage = new Image(tabFolder.getDisplay(), 
					tabFolder.getSize().x,
					tabFolder.getTabHeight() + tabFolder.getItem(tabFolder.getSelectionIndex()).getControl().getBounds().height);
			GC dNativeGC = new GC(tabFolder);
			dNativeGC.copyArea(dragImage, 0, 0);
			dNativeGC.dispose();
			
			GC gc = new GC(dragImage);
			gc.setBackground(tabFolder.getBackground());
			gc.fillRectangle(0, 0, dragImage.getImageData().width, tabFolder.getTabHeight() + 2);
			gc.setBackground(ThemeResources.colorHex21C0C0);
			
			String text = ((BasePalette)source).getTabText();
			Dimension bounds = TextUtilities.INSTANCE.getTextExtents(text, tabFolder.getFont());
			gc.fillRectangle(0, tabFolder.getTabHeight(), bounds.width + 20, 2);
			gc.setForeground(tabFolder.getTabForeground());
			gc.setFont(tabFolder.getItem(tabFolder.getSelectionIndex()).getFont());
			gc.drawText(text, 8, 8, true);
			
			gc.dispose();
		} else {
			GC dNativeGC = new GC(tabFolder);
			dragImage = new Image(tabFolder.getDisplay(), 
					tabFolder.getSize().x,
					tabFolder.getTabHeight() + tabFolder.getItem(tabFolder.getSelectionIndex()).getControl().getBounds().height);
			dNativeGC.copyArea(dragImage, 0, 0);
			dNativeGC.dispose();
		}
		
		dragController.setFeedbackImage(dragImage);
	}
	
	private void dropAsFloating(DetachableSource source, Point mouseLocation) {
		boolean isPalette = source.getType() == DropTargetType.PALETTE;
		// The new panel is made before anything is moved, so the source can be emptied and
		// disposed safely.
		FloatingPanel panel = getEditor().getEditorComposite().getPaletteManager().createFloatingPanel(isPalette);
		panel.restoreLayout();
		
		Point size = tabFolder.getSize();
		// The panel is the tab folder's size plus a 4-pixel border and 16-pixel title, raised 16
		// pixels so the title sits at the mouse. Example: a 200×300 folder gives a 204×320 panel
		// at (x, y-16).
		panel.setSize(size.x + 4, size.y + 16 + 4);
		panel.setLocation(mouseLocation.x, mouseLocation.y - 16);
		
		panel.openPanel();
		if(isPalette) {
			BasePalette paletteTab = (BasePalette) source;
			// Removing a palette's last tab disposes its old folder, so the tab is moved right
			// after removal.
			paletteTab.getContainer().removeTab(paletteTab);
			panel.getPalettes().get(0).addTab(paletteTab);
		} else {
			PaletteFolder folder = (PaletteFolder) source;
			folder.getOwner().removePalette(folder);
			panel.addPalette(folder);
		}
		GefUtilities.prototyperLogger.info("New floating panel: " + source.getName2());
	}
	
	private void dropOnFolder(DetachableSource source) {
		GefUtilities.prototyperLogger.info("Dropped on TabFolder: " + source.getName2());
		
		if(source.getType() == DropTargetType.PALETTE) {
			BasePalette tab = (BasePalette) source;
			// A tab dropped on its own folder is not moved here, whether or not it is the folder's
			// only tab.
			if(tab.getContainer() == PaletteFolder.this) {
				if(tab.getContainer().getTabs().size() == 1) {
					return;
				}
			} else {
				tab.getContainer().removeTab(tab);
				addTab(tab);
			}
		} else if(source.getType() == DropTargetType.FOLDER) {
			PaletteFolder srcFolder = (PaletteFolder) source;
			if(srcFolder != PaletteFolder.this) {
				// The tabs are copied first because removeTab changes the source list and disposes
				// the source folder once it is empty.
				List<BasePalette> curTabs = new ArrayList<BasePalette>();
				curTabs.addAll(srcFolder.getTabs());
				for(BasePalette tab : curTabs) {
					srcFolder.removeTab(tab);
					addTab(tab);
				}
			}
		} else if(source.getType() == DropTargetType.FLOATING_PANEL) {
			FloatingPanel panel = (FloatingPanel) source;
			panel.setOpaque(true);

			// Only the panel's first folder is emptied into this one.
			PaletteFolder srcFolder = panel.getPalettes().get(0);
			
			List<BasePalette> curTabs = new ArrayList<BasePalette>();
			curTabs.addAll(srcFolder.getTabs());
			for(BasePalette tab : curTabs) {
				srcFolder.removeTab(tab);
				addTab(tab);
			}
		}
	}
	
	private void disposeDragImages() {
		// The isDisposed checks allow repeated calls, as from both beginDrag and dispose.
		if(dragImage != null && !dragImage.isDisposed()) {
			dragImage.dispose();
		}
		if(snapshot != null && !snapshot.isDisposed()) {
			snapshot.dispose();
		}
	}
	
	/**
	 * Stops the drag and drop handlers before disposing the tabs and widgets. In the white theme,
	 * disposing the wrapper also disposes rootComposite.
	 */
	public void dispose() {
		if(dragController != null) {
			dragController.dispose();
		}
		if(dropHandler != null) {
			dropHandler.unregister();
		}

		for(BasePalette tab : tabs) {
			tab.dispose();
		}
		if(tabFolder != null && !tabFolder.isDisposed()) {
			tabFolder.dispose();
		}

		disposeDragImages();
		if(whiteTheme && wrapper != null && (!wrapper.isDisposed())) {
			wrapper.dispose();
		} else if(rootComposite != null) {
			rootComposite.dispose();
		}
	}

	@Override
	public String getName2() {
		String name = "PaletteFolder: ";
		for (BasePalette tab : getVisibleTabs())
			name += tab.getID() + ",";
		return name;
	}
	

	// Accessors used by the listener classes of this package.
	static PComposite getPaintOverlay(PaletteFolder folder) {
		return folder.paintOverlay;
	}

	static Image getDragImage(PaletteFolder folder) {
		return folder.dragImage;
	}

	static void setDragImage(PaletteFolder folder, Image image) {
		folder.dragImage = image;
	}

	static DragManager getDragControllerOf(PaletteFolder folder) {
		return folder.dragController;
	}

	static void setSideZonesVisibleOf(PaletteFolder folder, boolean visible) {
		folder.setSideZonesVisible(visible);
	}

	static PComposite getDropZoneNorthOf(PaletteFolder folder) {
		return folder.dropZoneNorth;
	}

	static PComposite getDropZoneEastOf(PaletteFolder folder) {
		return folder.dropZoneEast;
	}

	static PComposite getDropZoneSouthOf(PaletteFolder folder) {
		return folder.dropZoneSouth;
	}

	static PComposite getDropZoneWestOf(PaletteFolder folder) {
		return folder.dropZoneWest;
	}

	static void reorderTabOf(PaletteFolder folder, int offset, BasePalette tab, List<BasePalette> visibleTabs) {
		folder.reorderTab(offset, tab, visibleTabs);
	}

	static void dropAsFloatingOf(PaletteFolder folder, DetachableSource source, Point mouseLocation) {
		folder.dropAsFloating(source, mouseLocation);
	}

	static void dropOnFolderOf(PaletteFolder folder, DetachableSource source) {
		folder.dropOnFolder(source);
	}

}
