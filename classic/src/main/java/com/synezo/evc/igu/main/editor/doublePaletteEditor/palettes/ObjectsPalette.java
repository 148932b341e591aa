/*
 * Builds the objects tab from a grid composite with zero margins and spacing. The composite stacks
 * a toolbar with a new-business-object button, a one-pixel black separator, and a palette viewer
 * made by DefaultPaletteFactory. While the composite exists, a ProjectModelListener stays
 * registered on the editor's project model, and a dispose listener on the composite removes it.
 * getVisibleViewers adds this viewer to the base list only while the viewer's control is visible.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.DefaultPaletteFactory;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ObjectsPaletteViewer;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Palette to create business objects and show them in a palette viewer
 * 
 */
public class ObjectsPalette extends PaletteTab{

	public static final String PALETTE_ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.m";
	
	/**
	 * Loads the MainWindow bundle; the local variable of the same name in
	 * addNewBusinessObjectButton shadows it with the Operations bundle.
	 */
	protected ResourceBundle bundle7 = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	private Composite composite;
	PaletteViewer viewer;
	
	public ObjectsPalette(DoublePalette owner) {
		super(owner);
	}
	
	@Override
	protected Control createPaletteControl(Composite parent) {
		
		// The composite must exist before createToolBar runs, because the toolbar and the filler
		// are created as its children.
		composite = new Composite(parent, SWT.NONE);
		composite.setBackground(GefResources.GRAY_150);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		composite.setLayout(gridLayout);
		
		ToolBar toolBar = createToolBar();
		
		addNewBusinessObjectButton(toolBar);
		
		// Declared final so the anonymous dispose listener can remove the very instance that was
		// added.
		final ProjectModelListener projectModelListener = new ProjectModelListener(this);
		getEditor().getEVCProjectModel().addPropertyChangeListener(projectModelListener);
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				getEditor().getEVCProjectModel().removePropertyChangeListener(projectModelListener);
			}
		});
		
		// The factory and the viewer both use the editor's edit domain. The cast below throws
		// ClassCastException if the factory returns a viewer of any other type.
		viewer = (new DefaultPaletteFactory(getEditor().getEditDomain())).createPaletteViewer(composite, getEditor().getEditDomain(), getEditor().getEVCProjectModel());
		
		((ObjectsPaletteViewer) viewer).initialize();
		
		return composite;
	}
	
	
	/**
	 * Adds two rows to the composite's one-column grid. The first is the flat toolbar, which fills
	 * the width. The second is a black filler one pixel high that spans the width beneath it as a
	 * separator line.
	 */
	protected ToolBar createToolBar() {
        GridData gridData;
        
        //Create toolbar for palette
        ToolBar toolBar = null;
        gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        toolBar = new ToolBar(composite, SWT.FLAT | SWT.RIGHT);
        toolBar.setBackground(GefResources.BUTTON_FACE);
        toolBar.setLayoutData(gridData);
        
        //Create composite to fill excess toolbar space
        Composite fillComp = new Composite(composite, SWT.NONE);
        gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false); 
        gridData.heightHint = 1; 
        fillComp.setLayoutData(gridData);    
	    fillComp.setBackground(GefResources.BLACK);
	    
	    return toolBar;
	}
	
	protected void addNewBusinessObjectButton(ToolBar toolBar) {
		ResourceBundle bundle7 = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		
		ToolItem newButton = new ToolItem(toolBar, SWT.PUSH);
		// Tags the button with a fixed "name" data value, the same way PaletteTab tags its tab
		// items.
		newButton.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BussinesObjectsPalette.ButtonNewBOItem");
		newButton.addSelectionListener(new NewBusinessObjectListener(this));
		// The icon path is joined with File.separator and resolved through
		// EVCPlugin.getImageDescriptor, then turned into an Image by ResourceManager.
		newButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "plus.png")));
		newButton.setToolTipText(bundle7.getString("newBO"));
	}

	public List<EditPartViewer> getVisibleViewers(){
		List<EditPartViewer> l = super.getVisibleViewers();
		// viewer is assigned only in createPaletteControl, so this method must run after the
		// control has been created.
		if(viewer.getControl().isVisible())
			l.add(viewer);		
		return l;
	}
	
	@Override
	public String getID() {
		return ObjectsPalette.PALETTE_ID;
	}

	@Override
	public String getTabText() {
		return bundle.getString("objects");
	}

	@Override
	public String getTabTooltip() {
		return bundle.getString("objectsTooltip");
	}
}
