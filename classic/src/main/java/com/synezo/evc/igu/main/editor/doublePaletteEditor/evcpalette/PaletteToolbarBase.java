package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Palette panel of a project with a toolbar row on top: a left and a right toolbar that the
 * subclasses fill, on a composite whose bottom edge is drawn as a line. The palette's own content
 * goes below that row, as further children of this composite.
 */
public abstract class PaletteToolbarBase extends PComposite {

	protected EVCProjectModel projectModel;

	/**
	 * Composite of the toolbar row, two grid columns: left toolbar, right toolbar
	 */
	protected PComposite toolbarComposite;

	protected ToolBar leftToolbar;
	protected ToolBar rightToolbar;

	public PaletteToolbarBase(PComposite parent, EVCProjectModel projectModel) {
		super(parent, SWT.NONE);
		this.projectModel = projectModel;
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		setLayout(layout);

		toolbarComposite = new PComposite(this, SWT.NONE);
		toolbarComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		GridLayout toolbarLayout = new GridLayout(2, false);
		toolbarLayout.marginHeight = 0;
		toolbarComposite.setLayout(toolbarLayout);
		toolbarComposite.addPaintListener(new BottomLinePaintListener(this));
		populateToolbarCompo(toolbarComposite);
	}

	/**
	 * Fills the toolbar row: the left toolbar at the start and the right toolbar at the end, each
	 * only when the palette has it.
	 */
	protected void populateToolbarCompo(PComposite toolbarComposite) {
		if (hasLeftToolbar()) {
			leftToolbar = createToolBar(toolbarComposite);
			leftToolbar.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
			populateLeftToolbar(leftToolbar);
		}
		if (hasRightToolbar()) {
			rightToolbar = createToolBar(toolbarComposite);
			rightToolbar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
			populateRightToolbar(rightToolbar);
		}
	}

	protected ToolBar createToolBar(PComposite parent) {
		ToolBar toolBar = new ToolBar(parent, SWT.FLAT | SWT.HORIZONTAL);
		toolBar.setBackground(parent.getBackground());
		return toolBar;
	}

	protected boolean hasLeftToolbar() {
		return true;
	}

	protected boolean hasRightToolbar() {
		return true;
	}

	protected abstract void populateLeftToolbar(ToolBar leftToolBar);

	protected abstract void populateRightToolbar(ToolBar rightToolBar);
}
