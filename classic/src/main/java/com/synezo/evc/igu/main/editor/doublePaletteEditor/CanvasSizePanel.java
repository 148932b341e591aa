/*
 * Builds a one-row panel with a label and a read-only combo of canvas sizes for the layout
 * editor's project, and preselects the project's current size. Edits to the combo go to a
 * CanvasSizeListener, which is told whether the current size was one of the preset entries. At
 * construction the panel registers with the EditorManager singleton. On each "_pageAction" change
 * it enables the combo only while the current canvas is a Screen or Template, and it unregisters
 * on dispose.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * <P>Class that represents the canvas size panel. 
 * This panel lets change the canvas size of the current project</P> 
 */
public class CanvasSizePanel extends Composite implements PropertyChangeListener
{
	/**
	 * Label, tooltip and custom-entry strings for the current locale, loaded once per panel.
	 */
	final ResourceBundle ResourceBundle = 
		java.util.ResourceBundle.getBundle(
				"locale.MainWindow", SXDLocale.getCurrent());
	Label canvasLabel;
	Combo canvasCombo;
	
	/** Layout editor */
	LayoutEditor layoutEditor;
	
	public CanvasSizePanel(Composite parent, int style, LayoutEditor layoutEditor)
	{
		super(parent, style);
		// Must be set before buildLayout, which reads the project model through it.
		this.layoutEditor = layoutEditor;
		buildLayout();
	}
	
	
	/**
	 * Method that builds the layout
	 */
	private void buildLayout()
	{
		RowLayout layout = new RowLayout ();
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginTop = 0;
		layout.marginBottom = 0;
		layout.center = true;
		layout.wrap = false;
		setLayout(layout);
		
		setBackground(GefResources.BUTTON_FACE);
		
		// Canvas size panel
		canvasLabel = new Label(this,SWT.NONE);
		canvasLabel.setText(ResourceBundle.getString("canvas") + ":");
		canvasLabel.setToolTipText(ResourceBundle.getString("canvasToolTip"));
		canvasLabel.setBackground(GefResources.BUTTON_FACE);
		canvasCombo = new Combo(this,SWT.FLAT | SWT.BORDER | SWT.READ_ONLY);		
		canvasCombo.setBackground(ColorConstants.white);
		canvasCombo.setToolTipText(ResourceBundle.getString("canvasToolTip"));
		String [] canvasSizes = new String [] {"1920 x 1200", "1920 x 1080", "1680 x 1050", "1600 x 1200", "1440 x 900", "1366 x 768", "1280 x 1024", "1280 x 960", "1280 x 800", "1152 x 864", "1024 x 768","800 x 600"
				,"640 x 960","640 x 480", "320 x 480", "320 x 240", ResourceBundle.getString("customCanvas")};
		EVCProjectModel evcProjectModel = layoutEditor.getEVCProjectModel();
		// Width and height are cast to int and joined in the presets' "W x H" form, so a 1024.0 by
		// 768.0 canvas gives "1024 x 768" and matches its preset.
		String actualSize = Integer.toString((int) evcProjectModel.getCanvasSize().width) + " x " + Integer.toString((int) evcProjectModel.getCanvasSize().height);
		
		
		/* If the size isn't in the list we add it */
		boolean exist = false;
		for(String s:canvasSizes)
		{
			if (s.equals(actualSize))
			{
				exist = true;
				break;
			}
		}
		// An unmatched size such as "1000 x 700" is inserted just before the custom entry so
		// setText can show it, which makes 18 items instead of 17.
		if (!exist)
		{
			canvasSizes = new String [] {"1920 x 1200", "1920 x 1080", "1680 x 1050", "1600 x 1200", "1440 x 900", "1366 x 768", "1280 x 1024", "1280 x 960", "1280 x 800", "1152 x 864", "1024 x 768","800 x 600"
					,"640 x 960","640 x 480", "320 x 480", "320 x 240",actualSize, ResourceBundle.getString("customCanvas")};
		}
		
		canvasCombo.setItems(canvasSizes);
		// Shows every entry without scrolling.
		canvasCombo.setVisibleItemCount(canvasSizes.length);
		// Called before the modify listener is attached, so this first selection never reaches
		// CanvasSizeListener.
		canvasCombo.setText(actualSize);
		canvasCombo.addModifyListener(new CanvasSizeListener(this, canvasCombo, evcProjectModel,exist));
		
		// We listen to page action changes to determine if we must enable or disable the canvas combo
		EditorManager.getInstance().addPropertyChangeListener(this);
	}
	
	public void propertyChange(PropertyChangeEvent  evt){
		// The disposed check keeps an event that arrives after the combo is gone from touching it.
		if (evt.getPropertyName().equals("_pageAction") && !canvasCombo.isDisposed()){
			if(EditorManager.getCurrentCanvas() instanceof Screen || EditorManager.getCurrentCanvas() instanceof Template)
				canvasCombo.setEnabled(true);
			else
				canvasCombo.setEnabled(false);
		}
		
	}
	
	@Override
	public void dispose(){
		// Unregistering first stops EditorManager from calling propertyChange on a disposed panel.
		EditorManager.getInstance().removePropertyChangeListener(this);
		super.dispose();
	}

}
