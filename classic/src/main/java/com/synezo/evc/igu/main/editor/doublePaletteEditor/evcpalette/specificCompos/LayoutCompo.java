/*
 * Shows a label and a three-button radio toolbar for choosing a free, vertical or horizontal
 * layout, and exposes the choice as a single operation parameter. The constructor copies the
 * layout type from the given LayoutStyle and builds the toolbar; the toolbar's last step selects
 * the button matching that type. Button listeners in the same package read and write the type
 * through the static accessors at the end. setLayoutStyle relies on the toolbar items staying in
 * the order free, vertical, horizontal.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class LayoutCompo extends PropertyChangeComposite {
	private LayoutType layoutType;
	private ToolBar toolBar;
	private LayoutStyle layoutStyle;
	/**
	 * Both bundles are loaded for the current locale when the component is created. A key missing
	 * from either bundle makes getString in buildToolBar throw MissingResourceException.
	 */
	private ResourceBundle operationBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	private ResourceBundle parameterBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());

	private static final String className = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.sd";
	/**
	 * The three icons are loaded at field initialization, before the constructor body runs, so
	 * they are ready when buildToolBar sets them on the items.
	 */
	private Image freeIcon = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "EditParts images" + File.separator + "layout-free.png"));
	private Image verticalIcon = ResourceManager.getImage(
			EVCPlugin.getImageDescriptor("icons" + File.separator + "EditParts images" + File.separator + "layout-vertical.png"));
	private Image horizontalIcon = ResourceManager.getImage(
			EVCPlugin.getImageDescriptor("icons" + File.separator + "EditParts images" + File.separator + "layout-horizontal.png"));

	public LayoutCompo(Composite parent, int style, LayoutStyle layoutStyle) {
		super(parent, style);
		this.layoutStyle = layoutStyle;
		// layoutStyle must be set before buildToolBar, which passes it to setLayoutStyle to select
		// the initial button.
		this.layoutType = layoutStyle.getLayoutType();

		buildToolBar();
	}

	private void buildToolBar() {

		// The label and the toolbar take the first two of the grid's four columns, leaving them on
		// one row.
		this.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
		GridLayout gridlayout = new GridLayout(4, false);
		gridlayout.marginWidth = 0;
		gridlayout.marginHeight = 0;
		this.setLayout(gridlayout);

		Label label = new Label(this, SWT.NONE);
		label.setText(this.parameterBundle.getString("itemAlignment"));

		toolBar = new ToolBar(this, SWT.NONE);

		// SWT.RADIO items in the same toolbar form a group, so selecting one button deselects the
		// other two.
		ToolItem freeItem = new ToolItem(toolBar, SWT.RADIO);
		freeItem.setToolTipText(this.operationBundle.getString("layoutFree"));
		freeItem.setImage(this.freeIcon);
		// Each item carries a fixed "name" data value that does not depend on the translated
		// tooltip.
		freeItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LayoutCompo.freeButton");
		freeItem.addSelectionListener(new FreeLayoutSelectionListener(this));

		ToolItem verticalItem = new ToolItem(toolBar, SWT.RADIO);
		verticalItem.setToolTipText(this.operationBundle.getString("layoutVertical"));
		verticalItem.setImage(this.verticalIcon);
		verticalItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LayoutCompo.verticalButton");
		verticalItem.addSelectionListener(new VerticalItemListener(this));

		ToolItem horizontalItem = new ToolItem(toolBar, SWT.RADIO);
		horizontalItem.setToolTipText(this.operationBundle.getString("layoutHorizontal"));
		horizontalItem.setImage(this.horizontalIcon);
		horizontalItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LayoutCompo.horizontalButton");
		horizontalItem.addSelectionListener(new HorizontalLayoutListener(this));

		// Called last because it indexes toolBar.getItems() and needs all three items to exist.
		this.setLayoutStyle(layoutStyle);
	}

	public LayoutType getLayoutType() {
		return this.layoutType;
	}

	public List<OperationParameter> getOperationParameters() {
		List<OperationParameter> params = new ArrayList<OperationParameter>();

		// The parameter has an empty name and a declared type of String, but its value is the
		// LayoutType object itself, not its text.
		OperationParameter o = new OperationParameter();
		o.setName("");
		o.setType(String.class);
		o.setValue(this.layoutType);

		params.add(o);

		return params;

	}

	public void setLayoutStyle(LayoutStyle layoutStyle) {
		this.layoutStyle = layoutStyle;
		this.layoutType = layoutStyle.getLayoutType();
		// Items are addressed by position, matching their creation order: index 0 is free, 1 is
		// vertical and 2 is horizontal. A type equal to none of the three leaves every button
		// unselected, and a null type throws.
		ToolItem[] items = toolBar.getItems();
		items[0].setSelection(layoutType.equals(LayoutType.FREE));
		items[1].setSelection(layoutType.equals(LayoutType.VERTICAL));
		items[2].setSelection(layoutType.equals(LayoutType.HORIZONTAL));
	}

	// Accessors used by the layout button listeners
	static LayoutType layoutTypeOf(LayoutCompo compo) {
		return compo.layoutType;
	}

	static void setLayoutType(LayoutCompo compo, LayoutType layoutType) {
		// Changes only the stored type; it does not update the toolbar selection or layoutStyle.
		compo.layoutType = layoutType;
	}
}
