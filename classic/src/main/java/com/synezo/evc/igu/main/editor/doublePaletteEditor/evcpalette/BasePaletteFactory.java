package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.EditParts.EditPartContextMenuProvider;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.io.File;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public abstract class BasePaletteFactory
{
	/**
	 * Built with File.separator, so the icon path follows the platform separator.
	 */
	public static ImageDescriptor searchIcon = EVCPlugin.getImageDescriptor(("icons")
			+ File.separator + "EvcPalette icons" 
			+ File.separator + "drawer_search.gif");

	/**
	 * Set by each createPaletteViewer call, so the last call wins. It is separate from domain,
	 * which is fixed at construction.
	 */
	protected EditDomain editDomain;

	// / Find drawer ID
	public static final String FIND_DRAWER_ID = "_find_drawer";

	private EditDomain domain;

	/**
	 * Fails fast on a null domain.
	 */
	public BasePaletteFactory(EditDomain domain)
	{
		Assert.isNotNull(domain);
		this.domain = domain;
	}

	protected void configurePaletteViewer(PaletteViewer viewer)
	{
		EditPartContextMenuProvider menuProvider = new EditPartContextMenuProvider(viewer);
		viewer.setContextMenu(menuProvider);
	}

	/**
	 * This method creates the palette viewer, reusing the CommandStack of the
	 * given edit domain.
	 * 
	 * @param composite
	 *            Parent composite.
	 * @param editDomain
	 *            {@link EditDomain} whose command stack the new {@link PaletteViewer} uses.
	 * @param evcProjectModel
	 *            The project model shown by the palette.
	 */
	public final PaletteViewer createPaletteViewer(Composite composite, EditDomain editDomain, EVCProjectModel evcProjectModel)
	{
		// Subclasses choose the viewer type. The steps below are fixed, since this method is
		// final.
		EvcPaletteViewer viewer = createNewPaletteViewer(evcProjectModel);
		// The palette shares the editor's command stack, so its commands join the editor's undo
		// and redo history.
		viewer.getEditDomain().setCommandStack(editDomain.getCommandStack());
		this.editDomain = editDomain;
		// The control must exist before layout data and the context menu are set, because
		// getControl returns nothing earlier.
		viewer.createControl(composite);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		configurePaletteViewer(viewer);
		// A fresh root is set before addDrawer populates it.
		viewer.setPaletteRoot(new PaletteRoot());
		viewer.addDrawer();
		return viewer;
	}

	/**
	 * This method is used to create each type of palette viewer. Subclasses of
	 * <code>BasePaletteFactory</code> will override this method to create their
	 * own type of <code>EvcPaletteViewer</code>.
	 * 
	 * @param evcProjectModel
	 *            The {@link EvcPaletteViewer} owner.
	 * @return The new {@link EvcPaletteViewer}.
	 */
	protected abstract EvcPaletteViewer createNewPaletteViewer(EVCProjectModel evcProjectModel);

	/**
	 * @return the domain
	 */
	public final EditDomain getDomain()
	{
		return this.domain;
	}

}
