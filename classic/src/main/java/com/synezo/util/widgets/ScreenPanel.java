package com.synezo.util.widgets;

import com.synezo.evc.igu.gef.editPartFactories.ProjectEditPartFactory;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.actions.Screen;

import java.util.List;

import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**<p>
 * Clase ScreenPanel<br>
 * Grupo que permite visualizar una pantalla.
 * Se ocupa de implementar la lógica y la visualización necesaria</p>
 * 
 **/
public class ScreenPanel extends Group {
	
	private List<Screen>     screens;  //M: Lista de pantallas a manipular
	private ScrollingGraphicalViewer viewer;
	
	public Screen screen;
	
	
	/**
	 * Builds a GEF viewer whose control fills the group through FillLayout. Nothing is shown until
	 * setScreen is called.
	 */
	public ScreenPanel(Composite parent, int style,List<Screen> screens){
		super (parent, style);
		this.screens = screens;
		setLayout(new FillLayout());
		viewer = new ScrollingGraphicalViewer();
		viewer.setEditPartFactory(new ProjectEditPartFactory());
		viewer.createControl(this);
		viewer.getControl().setBackground( GefResources.BUTTON_FACE );
	}
	
	/**
	 * Without this override, SWT throws when Group is subclassed.
	 */
	protected void checkSubclass(){
		// Disable the check that prevents subclassing of SWT components
	}
	
	
	public void setScreen(Screen screen){
		viewer.setContents(screen);
		this.screen = screen;
	}
	
	public Screen getScreen( ){
		return this.screen;
	}
	
	public void setScreens(List<Screen> screens){
		this.screens = screens;
	}
	
	@Override
	public void dispose(){
		// The viewer contents are released before the group and the viewer control are disposed.
		viewer.setContents(null);
		super.dispose();
	}

}
