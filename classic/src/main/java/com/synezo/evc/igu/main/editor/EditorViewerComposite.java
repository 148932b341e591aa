/*
 * Builds an editor panel that can be torn out into a floating shell and put back in place.
 * createContents lays out a container holding a fixed-height top strip and a filling bottom area,
 * and also creates a hidden placeholder and a hidden floating shell; subclasses fill the two areas
 * through the create hooks. detach and showDetached move the container into the shell's body, show
 * the placeholder where the container was, and register the panel with the palette manager; attach
 * reverses all three. The placeholder is a drop target for dragged editors, and a drop in its top
 * band calls attach. Shell listeners keep the stored position and size current while the shell
 * moves or resizes, so applyBounds can restore them.
 */
package com.synezo.evc.igu.main.editor;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DndParticipant;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DetachableSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DndListener;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DragInfo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DragManager;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTarget2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;
import com.synezo.evc.igu.main.editor.navigationMap.SiteMapEditorViewerCompo;
import com.synezo.evc.igu.swtwidgets.FloatingShell;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public abstract class EditorViewerComposite extends PComposite implements DndParticipant, DetachableSource {
	/**
	 * Window that hosts the container while detached; created once in createContents, and only
	 * hidden, not recreated, by attach, so the same shell is reused on every detach.
	 */
	protected FloatingShell detachedShell;

	private PComposite container;
	private PComposite topComposite;
	private PComposite bottomComposite;
	private PComposite placeholder;
	private DropTarget2 dropTarget;
	/**
	 * Read by showDetached, show, hide and dispose; setDetached changes only this flag and moves
	 * no widgets.
	 */
	private boolean detached = false;
	
	/**
	 * Display coordinates of the detached shell. Both stay null until detach or the setters create
	 * them, and applyBounds reads both, so they must be set before showDetached runs.
	 */
	private Point detachedPosition;
	private Point detachedSize;

	private IEVCEditor editor;
	private DragManager dndHandler;
	
	/**
	 * Kept so that dispose can remove each of them from the shell, which is not a child of this
	 * composite.
	 */
	private ControlListener controlListener;
	private MouseListener mouseListener;
	private ShellListener shellListener;
	private PaintListener paintListener;	
	
	public EditorViewerComposite(PComposite parent, IEVCEditor editor) {
		super(parent);
		this.editor = editor;
	}

	@Override
	public List<EditPartViewer> getViewers() {
		List<EditPartViewer> result = new ArrayList<EditPartViewer>();
		
		result.add(getEditor().getMainViewer());
		
		return result;
	}	
	
	protected IEVCEditor getEditor() {
		return editor;
	}

	public PComposite getTopComposite() {
		return topComposite;
	}

	public PComposite getBottomComposite() {
		return bottomComposite;
	}

	/**
	 * True only when the cursor's display y is strictly between the placeholder's top and 40
	 * pixels below it; x is ignored. Example: placeholder top at y=200 gives true for y=220 and
	 * false for y=200 or y=240.
	 */
	private boolean isCursorInPlaceholderBand() {
		Point pos = Display.getCurrent().getCursorLocation();
		return pos.y>placeholder.toDisplay(0,0).y && pos.y<placeholder.toDisplay(0, 40).y;
	}
	
	/**
	 * Builds the widgets and returns the container. The placeholder is created before the
	 * container, so GridLayout places it first once it is included.
	 */
	protected Composite createContents() {
		GridLayout gridLayout;
		GridData gridData;

		gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		setLayout(gridLayout);

		// The placeholder takes the editor's place while it is detached. Dropping a dragged
		// editor on its top band attaches this editor again.
		placeholder = new PComposite(this){
			@Override
			public void dispose() {
				if(paintListener!=null) {
					placeholder.removePaintListener(paintListener);
				}
				super.dispose();
			}
		};
		
		Color bgColor = ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor();

		if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.HIGH_CONTRAST) {
			placeholder.setBackground(ThemeResources.colorHex000000);
		} else {
			placeholder.setBackground(ThemeResources.colorHex313334);
		}
		
		setBackground(bgColor);
		
		placeholder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		((GridData) placeholder.getLayoutData()).exclude = true;
		placeholder.setVisible(false);
		
		List<DropTargetType> acceptedTypes = new ArrayList<DropTargetType>();
		acceptedTypes.add(DropTargetType.EDITOR);
		// Accepts only EDITOR-type sources; a drop is enabled only inside the top band, where the
		// default index is 1, and is 0 elsewhere.
		dropTarget = new DropTarget2(placeholder, acceptedTypes) {			
			@Override
			public boolean isDropEnabled() {
				return isCursorInPlaceholderBand();
			}
			
			@Override
			public int getDefaultIndex() {				
				return !isCursorInPlaceholderBand() ? 0 : 1;
			}
		};
		// Draws a 2-pixel outline inset by 1 pixel, and only while the cursor is in the band.
		// onEnter adds it; onMove and onDrop remove it.
		paintListener = new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (isCursorInPlaceholderBand()) {								
					e.gc.setForeground(ThemeResources.colorHex21C0C0); 
					e.gc.setLineWidth(2);
					e.gc.drawRectangle(1, 1, e.width - 2, e.height - 2);
				}
			}
		};
		dropTarget.addListener(new DndListener() {
			@Override
			public void onMove(DragInfo dragInfo) {
				// Removes the highlight and calls update to repaint at once, then restores the
				// dragged editor's shell to full opacity.
				placeholder.removePaintListener(paintListener);
				placeholder.redraw();
				placeholder.update();
				if (dragInfo.getSource().getType() == DropTargetType.EDITOR) {
					EditorViewerComposite src = (EditorViewerComposite) (dragInfo.getSource());
					src.setDetachedOpaque(true);
				}
			}
			
			@Override
			public void onEnter(DragInfo dragInfo) {
				// Outside the band nothing happens. Inside it, the highlight is added and the
				// dragged editor's shell is made translucent.
				if (isCursorInPlaceholderBand()) {
					placeholder.addPaintListener(paintListener);
					placeholder.redraw();
					
					if (dragInfo.getSource().getType() == DropTargetType.EDITOR) {
						EditorViewerComposite src = (EditorViewerComposite) (dragInfo.getSource());
						src.setDetachedOpaque(false);
					}
				}
			}
			
			
			@Override
			public void onDrop(DragInfo dragInfo) {
				// attach is called on this composite, the owner of the placeholder, not on the
				// dragged source; the source's shell is then made opaque again.
				if (isCursorInPlaceholderBand()) {					
					placeholder.removePaintListener(paintListener);
					placeholder.redraw();
					placeholder.update();
					attach();

					if (dragInfo.getSource().getType() == DropTargetType.EDITOR) {
						EditorViewerComposite src = (EditorViewerComposite) (dragInfo.getSource());
						src.setDetachedOpaque(true);
					}
				}				
			}
		});
		
		// Create the shell
		if(GefUtilities.macPlatform) {
			detachedShell = new FloatingShell(false);
		} else {
			// Allow the shell to be a child of a new shell (the window with the toolbar)
			detachedShell = new FloatingShell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), false);
		}
		
		Color color = null;
		
		final ThemeVariant themeVariant = ApplicationWorkbenchWindowAdvisor.getThemeVariant();
		// A 3-pixel strip whose height matches the header height set on the shell's dialog
		// controller.
		PComposite rootComposite = new PComposite(detachedShell, themeVariant);
		rootComposite.setBackground(bgColor);
		
		rootComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData) rootComposite.getLayoutData()).heightHint = 3;
		detachedShell.getDialogController().setHeaderHeight(3);
		
		// moveAbove(null) puts the strip first among the shell's children, so the shell's layout
		// places it before the others.
		rootComposite.moveAbove(null);
		
		// Only activation does anything: it makes this panel the palette manager's active
		// container.
		detachedShell.addShellListener(shellListener = new ShellListener() {
			
			@Override
			public void shellIconified(ShellEvent e) {
			}
			
			@Override
			public void shellDeiconified(ShellEvent e) {
			}
			
			@Override
			public void shellDeactivated(ShellEvent e) {
			}
			
			@Override
			public void shellClosed(ShellEvent e) {
				
			}
			
			@Override
			public void shellActivated(ShellEvent e) {
				getEditor().getEditorComposite().getPaletteManager().activateContainer(EditorViewerComposite.this);
			}
		});
		
		// A double click on the shell's top area toggles full screen.
		detachedShell.getTopComposite().addMouseListener(mouseListener = new MouseListener() {			
			@Override
			public void mouseUp(MouseEvent e) {
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				detachedShell.setFullScreen(!detachedShell.getFullScreen());
			}
		});
		
		// Drags start from the shell's top area with this panel as the source; that same area is
		// also passed as an ignored control, and drag feedback is turned off.
		dndHandler = new DragManager(detachedShell.getTopComposite(), this, getEditor());
		dndHandler.addIgnoredControl(detachedShell.getTopComposite());
		dndHandler.setFeedbackEnabled(false);
		
		container = new PComposite(this);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		container.setBackground(bgColor);
		
		gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		container.setLayout(gridLayout);

		// --- Top composite ---
		topComposite = new PComposite(container);

		gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		topComposite.setLayout(gridLayout);

		// The top strip fills the width at a fixed 32-pixel height; the bottom area takes the
		// remaining space.
		gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gridData.heightHint = 32;
		topComposite.setLayoutData(gridData);

		topComposite.setBackground(bgColor);

		// --- Bottom composite ---
		bottomComposite = new PComposite(container);

		gridLayout = new GridLayout();
		bottomComposite.setLayout(gridLayout);

		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		bottomComposite.setLayoutData(gridData);
		
		
		// In high contrast or the white theme, the bottom area gets 1-pixel side and bottom
		// margins and a border-coloured background, so the margins show as a frame around its
		// content. The site-map subclass alone also gets a top line.
		if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.HIGH_CONTRAST || ApplicationWorkbenchWindowAdvisor.isWhiteTheme()) {						
			gridLayout.marginWidth = 1;
			gridLayout.marginHeight = 0;
			gridLayout.marginBottom = 1;
			
			if(this instanceof SiteMapEditorViewerCompo) {
				gridLayout.marginTop = 1;
			}

			if (!ApplicationWorkbenchWindowAdvisor.isWhiteTheme()) {
				bottomComposite.setBackground(container.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BORDER));
			} else {
				bottomComposite.setBackground(getTheme().getBorderColor());
			}
		} else {			
			gridLayout.marginWidth = 0;
			gridLayout.marginHeight = 0;
			bottomComposite.setBackground(bgColor);
		}

		// Init top composite components
		createTopCompositeContents(topComposite);

		// Init bottom composite components
		createBottomCompositeContents(bottomComposite);
		
		// The shell stays hidden until detach, showDetached or show makes it visible.
		detachedShell.setVisible(false); // Start hidden
		
		// Copies the shell's size and location into the stored points in place, but only while
		// those points exist. After resetDetachedBounds nulls them, moves are not recorded until
		// detach or a setter creates them again.
		detachedShell.addControlListener(controlListener = new ControlListener() {			
			@Override
			public void controlResized(ControlEvent e) {
				if(detachedSize != null){
					detachedSize.x = detachedShell.getSize().x;
					detachedSize.y = detachedShell.getSize().y;
				}
			}
			
			@Override
			public void controlMoved(ControlEvent e) {
				if(detachedPosition != null){
					detachedPosition.x = detachedShell.getLocation().x;
					detachedPosition.y = detachedShell.getLocation().y;
				}
			}
		});
		
		
		return container;
	}

	protected void createTopCompositeContents(PComposite topComposite) {
		// Override if neccessary
	}

	protected void createBottomCompositeContents(PComposite bottomComposite) {
		// Override if neccessary
	}

	/**
	 * Shows the editor in its detached shell if it is marked as detached
	 */
	public void showDetached() {
		if (detached) {
			((GridData) placeholder.getLayoutData()).exclude = false;
			placeholder.setVisible(true);
			
			container.setParent(detachedShell.getBodyComposite());
			
			applyBounds();
			detachedShell.setVisible(true);
			detachedShell.moveAbove(null);
	
			//Add this editor to the palette manager
			getEditor().getEditorComposite().getPaletteManager().registerContainer(EditorViewerComposite.this);
	
			layout();
		}
	}

	public boolean isDetached() {
		return detached;
	}

	public void setDetached(boolean detached) {
		this.detached = detached;
	}
	
	/**
	 * The shell starts 10 pixels right of and 50 pixels above the container, 20 pixels smaller
	 * each way. Example: a container at (100,300) sized 800x600 gives a shell at (110,250) sized
	 * 780x580.
	 */
	public void detach() {
		setDetached(true);
		
		detachedPosition = new Point(container.toDisplay(0, 0).x + 10, container.toDisplay(0, 0).y - 50);
		detachedSize = new Point(container.getBounds().width - 20, container.getBounds().height - 20);
		
		((GridData) placeholder.getLayoutData()).exclude = false;
		placeholder.setVisible(true);
		
		// The container is moved into the shell and laid out before applyBounds, so the bounds set
		// there are the ones that last.
		container.setParent(detachedShell.getBodyComposite());

		// Update the sizes to fit the new composite
		detachedShell.layout(true,true);

		applyBounds();
		detachedShell.setVisible(true);
		detachedShell.moveAbove(null);
		
		// Add this editor to the palette manager
		getEditor().getEditorComposite().getPaletteManager().registerContainer(EditorViewerComposite.this);

		layout();
		
		if(GefUtilities.macPlatform) {
			detachedShell.setFocus();
		}
	}

	public void attach() {
		// Called by a drop on the placeholder and by resetDetachedBounds. It moves the container
		// back, hides the placeholder and the shell, and unregisters the panel.
		setDetached(false);
		
		container.setParent(this);
		
		((GridData) placeholder.getLayoutData()).exclude = true;
		placeholder.setVisible(false);
		
		detachedShell.setVisible(false);
		
		//Remove this editor from the palette manager
		getEditor().getEditorComposite().getPaletteManager().unregisterContainer(EditorViewerComposite.this);
		
		layout();
	}

	@Override
	public void show() {
		// Has effect only while detached; an attached panel is left alone.
		if (detached) {
			detachedShell.setVisible(true);
			detachedShell.moveAbove(null);
		}
	}

	@Override
	public void hide() {
		if (detached) {
			detachedShell.setVisible(false);
		}
	}

	private void applyBounds() {
		if (detachedShell != null) {
			// The bounds are clamped to the display's client area, and the stored points are
			// changed in place. Example: in a 1920x1080 area, x=1950 with width 780 fails x+10 <=
			// 1920, so x becomes 1920-780=1140.
			Rectangle rect = Display.getCurrent().getClientArea();
			
			// Don't let the composite go out of the screen
			if (detachedPosition.x + detachedSize.x - 10 < rect.x) {
				detachedPosition.x = 0;
			}

			if (detachedPosition.x + 10 > rect.x + rect.width) {
				detachedPosition.x = rect.x + rect.width - detachedSize.x;
			}

			if (detachedPosition.y < rect.y) {
				detachedPosition.y = 0;
			}

			if (detachedPosition.y + 10 > rect.y + rect.height) {
				detachedPosition.y = rect.y + rect.height - detachedSize.y;
			}
			
			// The shell is moved, then sized, then laid out, using the clamped values.
			detachedShell.setLocation(detachedPosition.x, detachedPosition.y);
			detachedShell.setSize(detachedSize.x, detachedSize.y);
			detachedShell.layout();
		}
	}
	
	public void setDetachedPosition(int x, int y) {
		// The point is created on first use and then changed in place, so a Point returned earlier
		// by the getter follows the change.
		if (detachedPosition == null) {
			detachedPosition = new Point(0, 0);
		}
		
		detachedPosition.x = x;
		detachedPosition.y = y;
	}
	
	public void setDetachedSize(int x, int y) {
		if (detachedSize == null) {
			detachedSize = new Point(0, 0);
		}
		
		detachedSize.x = x;
		detachedSize.y = y;
	}
	
	/**
	 * Returns the live stored point, which the control listener and applyBounds change; it is null
	 * before detach or the setter.
	 */
	public Point getDetachedPosition() {
		return detachedPosition;
	}
	
	public Point getDetachedSize() {
		return detachedSize;
	}
	
	/**
	 * Clears the stored detached bounds and attaches the editor again
	 */
	public void resetDetachedBounds(){
		// detach recomputes both points, but showDetached needs the setters first after this
		// reset.
		detachedPosition = null;
		detachedSize = null;
		attach();
	}
	
	@Override
	public void dispose() {
		// The panel is unregistered only while detached, because attach already unregisters it.
		if (detached) {
			getEditor().getEditorComposite().getPaletteManager().unregisterContainer(EditorViewerComposite.this);
		}
		super.dispose();
		
		// The listeners are removed from the shell after super.dispose, because the shell is not a
		// child of this composite.
		if(detachedShell != null) {
			if(controlListener != null) detachedShell.removeControlListener(controlListener);
			if(detachedShell.getTopComposite() != null && mouseListener != null) detachedShell.getTopComposite().removeMouseListener(mouseListener);
			if(shellListener != null) detachedShell.removeShellListener(shellListener);
		}
		
		topComposite.dispose();
		dropTarget.unregister();
		if(dndHandler != null) dndHandler.dispose();
	}
	
	@Override
	public DropTargetType getType() {
		return DropTargetType.EDITOR;
	}

	@Override
	public String getName2() {		
		// Prefixes the lowercased editor type; a type whose toString is ABC gives "Editor: abc".
		return "Editor: " + editor.getEditorType().toString().toLowerCase();
	}

	public DropTarget2 getDropTarget() {
		return dropTarget;
	}
	
	public void setDetachedOpaque(boolean opaque) {		
		// Alpha runs from 0 to 255: 255 is fully opaque and 100 is translucent.
		detachedShell.setAlpha(opaque ? 255 : 100);
	}
}
