/*
 * A palette container shown in its own floating shell, identified by a random UUID. createWidgets
 * must run before show, hide, openPanel or setOpaque, because they use the shell. show and hide
 * are ignored until restoreLayout marks the panel initialized. The stored location and size are
 * applied only through clampToClientArea, which keeps the shell on screen. Drops are accepted on
 * the top strip and the footer, and removing the last palette unregisters the panel from the
 * palette manager and disposes it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DetachableSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DragManager;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTarget2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;
import com.synezo.evc.igu.swtwidgets.FloatingShell;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class FloatingPanel
		extends PaletteContainer2
		implements DetachableSource, DndParticipant {

	protected FloatingShell shell;

	private Point location = new Point(0, 0);

	/**
	 * Width and height of the shell, the size PalettePreferences restores when none is stored until
	 * setSize; clampToClientArea applies it and resizing the shell records it.
	 */
	Point size = new Point(400, 600);

	private String panelId;

	private boolean initialized = false;

	public FloatingPanel(IEVCEditor editor) {
		super(editor);
		// A new random ID for each instance; getID returns it, so two panels never share one.
		panelId = UUID.randomUUID().toString();
	}

	@Override
	public DropTargetType getType() {
		return DropTargetType.FLOATING_PANEL;
	}	

	public Point getOffset() {
		return location;
	}

	@Override
	public void restoreLayout() {
		// initialized is set after the inherited restore, so shows triggered during the restore
		// are ignored; the panel then shows itself unless its state is HIDDEN.
		super.restoreLayout();
		initialized = true;
		if (state != PaletteState.HIDDEN) {
			show();
		}
	}

	public void showIfHasViewers() {
		// Shows the panel only when at least one palette folder is visible.
		if (!getVisiblePalettes().isEmpty()) {
			show();
		}
	}

	public void hideOnDeactivate() {
		hide();
	}

	@Override
	public void hide() {
		if (initialized) {
			super.hide();
			// The shell is also disabled, so a hidden panel takes no input.
			shell.setVisible(false);
			shell.setEnabled(false);
		}
	}

	@Override
	public void show() {
		if (initialized) {
			// Move inside bounds
			clampToClientArea();

			// Show
			super.show();
			// Palettes are refreshed before the shell becomes visible, so they lay out for the
			// current size first.
			refreshPalettes("refreshPropertyPanelResized");
			shell.setVisible(true);
			shell.setEnabled(true);

			// Passing null raises the shell to the top of the z-order.
			shell.moveAbove(null);
			shell.refreshDialog();
		}
	}

	@Override
	protected void onLastPaletteRemoved() {
		GefUtilities.prototyperLogger.info("Remove floating panel");
		// The panel unregisters itself before disposing, so the manager never holds a disposed
		// panel.
		getEditor().getEditorComposite().getPaletteManager().removeFloatingPanel(this);
		dispose();
	}

	@Override
	protected void createTopPanel() {
		topPanel = new PComposite(shell, ThemeVariant.DARK);
		// A 3-pixel edge strip, matched by a 3-pixel top border on the dialog controller.
		topPanel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getTopEdgeColor());
		topPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData)topPanel.getLayoutData()).heightHint = 3;
		shell.getDialogController().setTopBorder(3);
		
		topPanel.moveAbove(null);
	}

	@Override
	protected void createBottomPanel() {
		bottomPanel = new PComposite(shell, ThemeVariant.DARK);
		bottomPanel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBottomEdgeColor());
		bottomPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData)bottomPanel.getLayoutData()).heightHint = 3;
		// Adds 3 to the existing bottom border instead of replacing it.
		shell.getDialogController().setBottomBorder(shell.getDialogController().getBottomBorder() + 3);
	}

	@Override
	public List<DropTarget2> getDropTargets() {
		// Both targets are null until createWidgets has run.
		List<DropTarget2> list = super.getDropTargets();
		list.add(paletteDropTarget);
		list.add(folderDropTarget);
		return list;
	}

	/**
	 * Overridden with an empty body, so the inherited margin setup does not run for this panel.
	 */
	@Override
	protected void setFormMargins() {
	}

	@Override
	protected Color getBackgroundColor() {
		return ThemeResources.colorHex484A4F;
	}

	DropTarget2 paletteDropTarget;

	DropTarget2 folderDropTarget;

	private DragManager dragTracker;

	public void createWidgets() {
		// On the Mac platform the shell has no parent; elsewhere it is parented to the active
		// workbench window's shell.
		if (GefUtilities.macPlatform) {
			shell = new FloatingShell(true);
		} else {
			shell = new FloatingShell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() , true);			
		}

		if (ApplicationWorkbenchWindowAdvisor.isWhiteTheme()) {
			shell.setBackground(ThemeResources.colorHexCDCDCD);
		}

		// Starts hidden; show makes it visible once the layout has been restored.
		shell.setVisible(false);

		super.setSeparatorColor(shell.getBodyComposite());
		getContainer().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		clampToClientArea();

		// The drag manager works on the top strip with feedback turned off, and lists that strip
		// as an ignored control.
		dragTracker = new DragManager(shell.getTopComposite(), this, getEditor());
		dragTracker.addIgnoredControl(shell.getTopComposite());
		dragTracker.setFeedbackEnabled(false);

		// Both drop targets accept palettes, folders and other floating panels.
		List<DropTargetType> acceptChildren = new ArrayList<DropTargetType>();
		acceptChildren.add(DropTargetType.PALETTE);
		acceptChildren.add(DropTargetType.FOLDER);
		acceptChildren.add(DropTargetType.FLOATING_PANEL);

		paletteDropTarget = new ItemPanelDropFilter(this, shell.getTopComposite(), acceptChildren);
		paletteDropTarget.addListener(new DragStateListener(this));

		// The footer target forwards drops to FloatingPanelDropListener.
		folderDropTarget = new NoSelfDropTarget(this, shell.getFooterComposite(), acceptChildren);
		folderDropTarget.addListener(new FloatingPanelDropListener(this));

		shell.addShellListener(new FloatingPanelShellListener(this));
		shell.addControlListener(new FloatingPanelControlListener(this));
	}

	public FloatingShell getShell() {
		return shell;
	}

	@Override
	public String getID() {
		return panelId;
	}


	/**
	 * Stored location and size are applied again after the shell opens.
	 */
	public void openPanel() {
		shell.open();
		clampToClientArea();
	}

	/**
	 * Keeps the shell reachable on screen, then applies location and size. All
	 * thresholds use a 10-pixel margin.
	 */
	private void clampToClientArea() {
		if (shell != null && !shell.isDisposed()) {
			Rectangle clientArea = Display.getCurrent().getClientArea();

			// X
			if ((location.x + size.x - 10) < clientArea.x) {
				// Fewer than 10 pixels of the width would lie right of the area's left edge, so x
				// resets to that edge.
				location.x = clientArea.x;
			}
			if ((location.x + 10) > (clientArea.x + clientArea.width)) {
				// The left edge is within 10 pixels of the right border or past it, so the right
				// edge is aligned to the border. With width 1920, size.x 300 and x 1915, x
				// becomes 1620.
				location.x = clientArea.x + clientArea.width - size.x;
			}

			// Y
			if (location.y < clientArea.y) {
				// The top edge lies above the client area, so y resets to the area's top edge.
				location.y = clientArea.y;
			}
			// The top edge is within 10 pixels of the bottom border or past it, so the bottom edge
			// is aligned to the border. With y 0, height 1080, size.y 600 and y 1075, y becomes
			// 480.
			if ((location.y + 10) > (clientArea.y + clientArea.height)) {
				location.y = clientArea.y + clientArea.height - size.y;
			}

			shell.setLocation(location.x, location.y);
			shell.setSize(size.x, size.y);
			shell.layout();
		}
	}

	/**
	 * Only stores the values; they are applied at the next clamp in show, openPanel or
	 * createWidgets.
	 */
	public void setLocation(int x, int y) {
		location.x = x;
		location.y = y;
	}

	/**
	 * Only stores the size, applied with the location.
	 */
	public void setSize(int x, int y) {
		size.x = x;
		size.y = y;
	}

	static Point getPanelLocation(FloatingPanel panel) {
		// Returns the live Point, so changing it changes the stored location.
		return panel.location;
	}

	@Override
	public void dispose() {
		// Inherited cleanup first, then the drag manager, then the shell.
		super.dispose();
		if (dragTracker != null) {
			dragTracker.dispose();
		}
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
		}
	}

	public void setOpaque(boolean opaque) {
		// Alpha 255 is fully opaque and 100 is translucent; the drop listeners switch between the
		// two as a dragged panel enters or moves over a target.
		shell.setAlpha(opaque ? 255 : 100);
	}

	@Override
	public List<EditPartViewer> getViewers() {
		ArrayList<EditPartViewer> viewers = new ArrayList<EditPartViewer>();
		// Collects the visible viewers of every visible folder into a new list.
		for (PaletteFolder pf : getVisiblePalettes()) {
			viewers.addAll(pf.getVisibleViewers());
		}
		return viewers;
	}

	@Override
	public String getName2() {
		String s = "FloatingPanel: ";
		for (PaletteFolder pf : getVisiblePalettes()) {
			// Each folder name is followed by a comma: folders A and B give "FloatingPanel: A,B,".
			s = s + pf.getName2() + ",";
		}
		return s;
	}

	public List<EditPartViewer> getViewers2() {
		return getViewers();
	}
}
