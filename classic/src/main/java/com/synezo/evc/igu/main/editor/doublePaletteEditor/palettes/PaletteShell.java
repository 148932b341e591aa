/*
 * A resizable child shell that holds palette content below a custom dark title bar in place of a
 * native one. The title bar is a canvas painted by a gradient listener, and it holds a close-icon
 * label. One drag handler receives both mouse and mouse-move events from the title bar. setContent
 * reparents a control into the area under the bar so that it fills the rest of the shell.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import org.eclipse.gef.SharedCursors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class PaletteShell extends Shell
{
	/**
	 * Static, so one image is shared by every PaletteShell.
	 */
	private static final Image closeIcon = ResourceManager.a(EVCPlugin.getImageDescriptor("icons/EvcPalette icons/close.png"));
	Composite contentArea;
	Canvas titleBar;
	Control content;
	ShellDragListener dragHandler;

	public PaletteShell(Shell parent)
	{
		super(parent, SWT.RESIZE);
		createLayout();
	}

	/**
	 * Shell.checkSubclass rejects subclasses defined outside SWT, so this empty override is needed
	 * for this class to extend Shell.
	 */
	@Override
	protected void checkSubclass()
	{
		// allow subclassing
	}

	private void createLayout()
	{
		this.setLayout(new FillLayout());
		this.setBackground(GefResources.BUTTON_FACE);

		contentArea = new Composite(this, SWT.NONE);
		// With zero margins and spacing, the title bar sits directly on top of the content with no
		// gap.
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		contentArea.setLayout(layout);

		// Title bar and close label use this same colour, so the label blends into the bar.
		Color titleBackground = ResourceManager.a(48, 48, 48);

		titleBar = new Canvas(contentArea, SWT.NONE);
		titleBar.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		GridLayout titleBarlayout = new GridLayout(2, false);
		titleBarlayout.marginWidth = 1;
		titleBarlayout.marginHeight = 1;
		titleBar.setLayout(titleBarlayout);
		titleBar.setBackground(titleBackground);
		titleBar.addPaintListener(new GradientPaintListener(this));

		Label closeButton = new Label(titleBar, SWT.NONE);
		closeButton.setImage(closeIcon);
		closeButton.setBackground(titleBackground);
		// END alignment combined with grabbing extra horizontal space pushes the close label to
		// the right edge of the bar.
		closeButton.setLayoutData(new GridData(GridData.END, SWT.FILL, true, true));

		contentArea.setBackground(GefResources.BLACK);

		dragHandler = new ShellDragListener(this, this);
		titleBar.addMouseListener(dragHandler);
		titleBar.addMouseMoveListener(dragHandler);

		// The move cursor is set only here, so the content keeps its own cursor.
		titleBar.setCursor(SharedCursors.SIZEALL); // only on title bar
	}

	/**
	 * Sets the content of the window, and updates it.
	 * 
	 * @param newContent
	 *            the SWT control to set in the shell.
	 */
	public void setContent(Control newContent)
	{
		// newContent must not be null. Its new layout data makes it fill all space below the title
		// bar.
		this.content = newContent;
		content.setParent(contentArea);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}
}
