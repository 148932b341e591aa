/*
 * Shows a label and a toolbar of three radio items (free, vertical and horizontal) that pick the
 * layout type of a LayoutStyle. The constructor stores the style, reads its type and builds the
 * widgets. The build ends with setLayoutStyle, which selects the item matching that type. Listener
 * classes attached to each item read and write the type through the static accessors at the
 * bottom. getParameters wraps the current type in a single OperationParameter for callers.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * LayoutCompo
 * Composite used to setup the layout of a complex group.
 */
public class LayoutStyleCompo extends PropertyChangeComposite {
	
	/** The type of layout in use. */
	private LayoutType layoutType;
	
	//GUI elements
	private ToolBar toolBar;
	
	/**
	 * Style from the constructor or the last setLayoutStyle call. layoutType is read from it at
	 * those times but is later changed on its own by the item listeners.
	 */
	private LayoutStyle layoutStyle;
	
	//Translator
	private ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations",
			SXDLocale.getCurrent());
	private ResourceBundle parametersBundle = ResourceBundle.getBundle("locale.Parameters", 
			SXDLocale.getCurrent());
	
	private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.zd";
	

	/**
	 * Creates the composite.
	 * 
	 * @param parent the parent composite
	 * @param layoutStyle the initial layout style
	 */
	public LayoutStyleCompo(PComposite parent, LayoutStyle layoutStyle)
	{
		super(parent);
		this.layoutStyle = layoutStyle;
		layoutType = this.layoutStyle.getLayoutType();
		buildLayout();
	}
	
	private void buildLayout()
	{
		// Keeps the composite at its preferred size in the top-left of its cell instead of
		// stretching it.
		this.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
		// Two columns: the alignment label on the left and the toolbar on the right.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		this.setLayout(layout);
		
		PLabel lblAlignment = new PLabel(this);
		lblAlignment.setText(parametersBundle.getString("itemAlignment"));
		
		toolBar = new ToolBar(this, SWT.FLAT);
		toolBar.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor."
				+ "evcpalette.specificCompos.LayoutCompo.toolbar");
		
		// SWT radio items placed side by side in one toolbar act as a group, so selecting one
		// deselects the other two.
		ToolItem freeButton = new ToolItem(toolBar, SWT.RADIO);
		freeButton.setToolTipText(operationsBundle.getString("layoutFree"));
		
		FigureStyleUtil.setToolItemImages(
			freeButton,
			ThemeResources.propertiesDir,
			"layout_pile");
		
		freeButton.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor."
				+ "evcpalette.specificCompos.LayoutCompo.freeButton");
		freeButton.addSelectionListener(new FreeLayoutListener(this));
		
		ToolItem verticalButton = new ToolItem(toolBar, SWT.RADIO);
		verticalButton.setToolTipText(operationsBundle.getString("layoutVertical"));
		FigureStyleUtil.setToolItemImages(
				verticalButton,
				ThemeResources.propertiesDir,
				"layout_vert");
		verticalButton.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor."
				+ "evcpalette.specificCompos.LayoutCompo.verticalButton");
		verticalButton.addSelectionListener(new VerticalLayoutListener(this));
		
		
		ToolItem horizontalButton = new ToolItem(toolBar, SWT.RADIO);
		horizontalButton.setToolTipText(operationsBundle.getString("layoutHorizontal"));
		FigureStyleUtil.setToolItemImages(
				horizontalButton,
				ThemeResources.propertiesDir,
				"layout_horiz");
		horizontalButton.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor."
				+ "evcpalette.specificCompos.LayoutCompo.horizontalButton");
		horizontalButton.addSelectionListener(new HorizontalSelectionListener(this));
		
		// Must run after all three items exist, because setLayoutStyle reaches them by index 0 to
		// 2 in creation order.
		setLayoutStyle(layoutStyle);
	}
	
	
	/**
	 * Returns the layout chosen by the user
	 * @return The layout type
	 */
	public LayoutType getLayoutType()
	{
		return layoutType;
	}
	
	public List<OperationParameter> getParameters() 
	{
		List<OperationParameter> allParams = new ArrayList<OperationParameter>();
		
		OperationParameter param1 = new OperationParameter();
		param1.setName("");
		param1.setType(String.class);
		// Carries the current type, including any change made through the toolbar since the last
		// setLayoutStyle call.
		param1.setValue(layoutType);
		allParams.add(param1);
		
		return allParams;
	}
	
	/**
	 * Sets the layout style
	 * @param newStyle The style
	 */
	public void setLayoutStyle(LayoutStyle newStyle)
	{
		this.layoutStyle = newStyle;
		// Both newStyle and its layout type are dereferenced, so neither may be null.
		layoutType = layoutStyle.getLayoutType();
		
		// The creation order in buildLayout (FREE, VERTICAL, HORIZONTAL) maps each index to a
		// type. A type matching none of the three leaves every item deselected.
		ToolItem[] items = toolBar.getItems();
		items[0].setSelection(layoutType.equals(LayoutType.FREE));
		items[1].setSelection(layoutType.equals(LayoutType.VERTICAL));
		items[2].setSelection(layoutType.equals(LayoutType.HORIZONTAL));
	}

	// Accessors used by the listeners of this composite

	static LayoutType getLayoutTypeOf(LayoutStyleCompo compo)
	{
		// Package-level accessors let the item listeners, which are separate classes, read and
		// change the current type.
		return compo.layoutType;
	}

	static void setLayoutType(LayoutStyleCompo compo, LayoutType layoutType)
	{
		// Changes only the stored type; neither the toolbar selection nor layoutStyle is updated
		// here.
		compo.layoutType = layoutType;
	}
}
