/*
 * Palette tool for a function that holds an expression item, an enabled flag and an icon file
 * name. The icon is loaded by that file name, and the tool's name is its title.
 */
package com.synezo.evc.model.widgets;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class FunctionWidgetTool extends AbstractWidgetTool {
	AbstractExpressionItem expression;
	
	boolean enabled;

	private String iconName;
	
	public FunctionWidgetTool(String widget, WidgetToolGroup group) {
		super(widget, group);
	}

	@Override
	public Image getIcon() throws Exception {
		// Builds the path icons/EVCConstants icons/<iconName> under the plugin, so setIconName
		// must be called first; otherwise the file part is "null".
		return ResourceManager.getImage(EVCPlugin.getFile("icons"+File.separator+"EVCConstants icons"+File.separator+iconName).getAbsolutePath());
	}
	
	@Override
	public String getName() {
		return this.getTitle();
	}

	public String getTitle() {
		return getStoredName();
	}
	
	
	//SETS AND GETS
	public void setTitle(String title) {
		// Writes the inherited name field directly, while getTitle reads it back through
		// getStoredName.
		this.name = title;
	}
	
	public String getIconName() {
		return iconName;
	}
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	public AbstractExpressionItem getExpression() {
		return expression;
	}
	public void setExpression(AbstractExpressionItem expression) {
		this.expression = expression;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	


}
