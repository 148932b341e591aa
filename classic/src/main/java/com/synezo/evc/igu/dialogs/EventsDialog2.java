/*
 * Shows an events editor for one GraphicalLook in a resizable dialog, with a hand-built banner in
 * place of the standard title area. The constructor loads two locale bundles, and createContents
 * lays out a banner row above a composite holding the dialog area and button bar. createDialogArea
 * adds an undo/redo toolbar above an EventsComposite that listens to the look. addListeners ties
 * the tool items and the shared Application.commandStack to listener objects. close removes the
 * palette and command stack registrations and disposes the preview image.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.EventsComposite;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.swtdesigner.ResourceManager;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class EventsDialog2 extends TitleAreaDialog {

	private ResourceBundle operationsBundle;

	private ResourceBundle mainWindowBundle;

	private GraphicalLook graphicalLook;

	private GraphicalViewer viewer;

	/**
	 * Owned by this dialog: created in createExpressionImage and disposed in close.
	 */
	private Image expressionImage;

	private ToolItem undoItem;
	private ToolItem redoItem;
	private String classNamePrefix = "com.synezo.evc.igu.dialogs.ug"; //$NON-NLS-1$
	private CommandStackListener commandStackListener;
	int index = 0;
	private EventsComposite sitePalette;
	
	/**
	 * Both bundles are loaded for SXDLocale's current locale before any widget exists, because
	 * configureShell and the toolbar read strings from them.
	 */
	public EventsDialog2(Shell parentShell, GraphicalLook graphicalLook, GraphicalViewer viewer) {
		super(parentShell);
		this.graphicalLook = graphicalLook;
		this.viewer = viewer;
		operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$
		mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()); //$NON-NLS-1$
	} 


	/**
	 * Replaces the inherited layout: a FormLayout top composite holds the banner pieces and one
	 * grid composite pinned below the banner image. dialogArea and buttonBar are assigned here
	 * because the superclass method that normally sets them is not called.
	 */
	@Override
	protected Control createContents(Composite parent) {
		
		Composite top = new Composite(parent, SWT.NONE);
		// top level group
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		top.setLayoutData(layoutData);
		// create a top composite to hold the other components of the title area
		initializeDialogUnits(top);
		top.setLayout(new FormLayout());
		//divide title composite in two
		Composite composite = new Composite(top, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		// The preview image is made first and the banner is built around it; the banner label it
		// returns becomes the top attachment of the content composite.
		attachToControl(composite, createBanner(top, createExpressionImage(graphicalLook))); 
		composite.setFont(JFaceResources.getDialogFont());
		initializeDialogUnits(composite);
		// The dialog area is created before the button bar so the one-column grid stacks it above
		// the buttons.
		dialogArea = createDialogArea(composite);
		buttonBar = createButtonBar(composite);
		return top;
	}
	
	/**
	 * Places four labels at fixed offsets in the FormLayout parent: the standard banner graphic
	 * pinned top-right, a title reading the message text plus the current canvas name, a message
	 * line below it, and the given image at the left. Only the banner graphic is returned, because
	 * the content below is attached to it.
	 */
	private Control createBanner(Composite parent, Image image) {
		parent.setBackground(GefResources.WHITE);
		Label bannerImage = new org.eclipse.swt.widgets.Label(parent, SWT.CENTER);
		bannerImage.setImage(JFaceResources.getImage(TitleAreaDialog.DLG_IMG_TITLE_BANNER));
		FormData fd = new FormData();
		fd.top = new FormAttachment(0,0);
		fd.right = new FormAttachment(100,0);
		bannerImage.setLayoutData(fd);
		final Color titleAreaColor =
			 JFaceColors.getBannerBackground(parent.getDisplay());
		final Color titleAreaForegroundColor =
			 JFaceColors.getBannerForeground(parent.getDisplay());
		// Four vertical dialog units in pixels, so the title's top margin follows the dialog font;
		// this relies on initializeDialogUnits having run on the top composite first. The other
		// offsets are raw pixels.
		int verticaloffset = convertVerticalDLUsToPixels(4);
		// Message label
		final Label l = new Label(parent, SWT.LEFT);
		JFaceColors.setColors(l, titleAreaForegroundColor, titleAreaColor);
		l.setFont(JFaceResources.getBannerFont());
		l.setText(
				Messages2.getMessage("EventsCompositeDialog.1") + ": " + EditorManager.getCurrentCanvas().getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fd = new FormData();
		fd.top = new FormAttachment(0, verticaloffset);
		fd.left = new FormAttachment(0, 95);
		l.setLayoutData(fd);
		// dialog message
		final Label message = new Label(parent, SWT.LEFT);
		JFaceColors.setColors(message, titleAreaForegroundColor, titleAreaColor);
		message.setBackground(titleAreaColor);
		message.setFont(JFaceResources.getDialogFont());
		message.setText(Messages2.getMessage("EventsCompositeDialog.0")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fd = new FormData();
		fd.top = new FormAttachment(0, 30);
		fd.left = new FormAttachment(0, 105);
		message.setLayoutData(fd);
		// image
		Label icon = new Label(parent, SWT.LEFT);
		JFaceColors.setColors(icon, titleAreaForegroundColor, titleAreaColor);
		icon.setImage(image);
		fd = new FormData();
		fd.top = new FormAttachment(0, 5);
		fd.left = new FormAttachment(0, 15);
		icon.setLayoutData(fd);
		return bannerImage;
	}
	
	/**
	 * Stretches the composite to the full width and bottom of its FormLayout parent, with its top
	 * edge starting at the bottom of control.
	 */
	private void attachToControl(Composite composite, Control control) {
		FormData fd = new FormData();
		fd.top = new FormAttachment(control);
		fd.right = new FormAttachment(100,0);
		fd.left = new FormAttachment(0,0);
		fd.bottom = new FormAttachment(100,0);
		composite.setLayoutData(fd);
	}
	
	/**
	 * Renders the look through ImageSaveUtil with no viewer, passing 65 and 56, and keeps the
	 * resulting Image in expressionImage so close can dispose it.
	 */
	private Image createExpressionImage(GraphicalLook graphicalLook) {
		ImageData imageData = ImageSaveUtil.getExpressionImage(graphicalLook, (ScrollingGraphicalViewer) null,
																	65,
																	56);
		// A null device lets SWT use the current display.
		expressionImage = new Image(null,
									   imageData);
		return expressionImage;
	}
	
	/**
	 * Builds a borderless one-column grid: a right-aligned flat toolbar on top, and the events
	 * palette filling the remaining space.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		
		Composite group = new Composite(parent, SWT.NONE);
		group.setBackground(GefResources.BUTTON_FACE);
		// top level group
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		group.setLayoutData(layoutData);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		group.setLayout(layout);
		
		ToolBar toolBar = new ToolBar(group, SWT.FLAT | SWT.HORIZONTAL);
		toolBar.setLayoutData(new GridData(GridData.END, GridData.BEGINNING, false, false));
		toolBar.setBackground(GefResources.BUTTON_FACE);
		undoItem = new ToolItem(toolBar, SWT.FLAT);
		// Each tool item carries a "name" data entry made from classNamePrefix plus ".undo" or
		// ".redo".
		undoItem.setData("name",classNamePrefix+".undo"); //$NON-NLS-1$ //$NON-NLS-2$
		undoItem.setImage(ResourceManager.a(GefResources.UNDO_ICON));
		undoItem.setToolTipText(mainWindowBundle.getString("undo")); //$NON-NLS-1$
		// Both items start disabled and nothing in this method enables them.
		undoItem.setEnabled(false);
		redoItem = new ToolItem(toolBar, SWT.FLAT);
		redoItem.setData("name",classNamePrefix+".redo"); //$NON-NLS-1$ //$NON-NLS-2$
		redoItem.setImage(ResourceManager.a(GefResources.REDO_ICON));
		redoItem.setToolTipText(operationsBundle.getString("redo")); //$NON-NLS-1$
		redoItem.setEnabled(false);
		sitePalette = new EventsComposite(group, SWT.NONE, viewer, graphicalLook);
		sitePalette.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The palette is registered on the look here and removed in close before it is disposed.
		graphicalLook.addPropertyChangeListener(sitePalette);
		// Listeners are attached only after both tool items exist, because addListeners uses them.
		addListeners();
		
		return group;
	}
	
	private void addListeners() {
		UndoSelectionListener2 undoListener = new UndoSelectionListener2(this);
		undoItem.addSelectionListener(undoListener);
		RedoSelectionListener2 redoListener = new RedoSelectionListener2(this);
		redoItem.addSelectionListener(redoListener);
		commandStackListener = new UndoRedoStateListener2(this);
		// Application.commandStack is static and outlives the dialog, so this registration has to
		// be matched by the removal in close.
		Application.commandStack.addCommandStackListener(commandStackListener);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		parent.setBackground(GefResources.BUTTON_FACE);
	    createButton(parent, IDialogConstants.OK_ID,
	    		operationsBundle.getString("dialogClose"), false); //$NON-NLS-1$
	}
	
    /**
     * Colors the bar after the superclass builds it, so it matches the BUTTON_FACE background of
     * the dialog area.
     */
    protected Control createButtonBar(Composite parent) {
        Control buttonBar = super.createButtonBar(parent);
        buttonBar.setBackground(GefResources.BUTTON_FACE);
        return buttonBar;
    }


	
	@Override
	protected Point getInitialSize() {
		// The minimum and initial sizes are both 800 by 610, so the shell can grow or maximize but
		// cannot be shrunk below its opening size.
		getShell().setMinimumSize(800, 610);
		return new Point(800, 610);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The title is set only when operationsBundle is non-null; the constructor loads both
		// bundles, so this branch runs for a normally constructed dialog.
		if(operationsBundle != null) {
			newShell.setText(mainWindowBundle.getString("events")); //$NON-NLS-1$
		}
	}
	
	@Override
	protected void setShellStyle(int newShellStyle) {
		// Maximize and resize are added to whatever style is requested, so they cannot be turned
		// off through this method.
		super.setShellStyle(newShellStyle | SWT.MAX | SWT.RESIZE);
	}
	
	/**
	 * Disposes the preview image, detaches the palette from the look before disposing it, and
	 * removes the command stack listener. It then fires a selectEvent change on the look with null
	 * values, and finally lets the superclass close the shell.
	 */
	public boolean close() {
		expressionImage.dispose();
		graphicalLook.removePropertyChangeListener(this.sitePalette);
		this.sitePalette.dispose();
		Application.commandStack.removeCommandStackListener(commandStackListener);
		graphicalLook.firePropertyChange("selectEvent", null, null);
		return super.close();
	}


	/**
	 * Package-level static accessors that give other classes in this package the private tool
	 * items.
	 */
	static ToolItem getUndoItem(EventsDialog2 eventsDialog2) {
		return eventsDialog2.undoItem;
	}


	static ToolItem getRedoItem(EventsDialog2 eventsDialog2) {
		return eventsDialog2.redoItem;
	}
	
	
}
