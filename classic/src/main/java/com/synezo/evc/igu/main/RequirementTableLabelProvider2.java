/*
 * Supplies the text, icon and colors for each cell of a requirements table that shows both
 * requirement rows and their version rows. Any element that is not a RequirementModel is cast to
 * RequirementVersionModel. Requirement rows read their data from getCurrent(), while version rows
 * read from themselves and are mostly indented with ten spaces. The columns are 0 code, 1 version,
 * 2 name, 3 type, 4 owner, 5 date and 6 linked element. Text and image are chosen separately for
 * each column, and the foreground and background colors set apart the row kinds and legend
 * categories.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

class RequirementTableLabelProvider2 extends LabelProvider implements
		ITableLabelProvider, IColorProvider {

	final RequirementsPanel panel;

	RequirementTableLabelProvider2(RequirementsPanel panel) {
		this.panel = panel;
	}

	@Override
	public String getColumnText(Object element, int index) {
		// A column with no case, such as column 0 on a version row, falls through the switch and
		// shows this empty string.
		String text="";
		
		//if the object is a version model
		if (!(element instanceof RequirementModel)){
			//switch for the index of the column
			switch (index) {
			//version number
			case 1:
				// Double.toString always gives a fractional part, so a version number of 2 is
				// shown as "v.2.0" after the indent.
				text= "          v."+Double.toString(((RequirementVersionModel)element).getVersionNumber());
				break;
				//name
			case 2:
				text= "          "+((RequirementVersionModel) element).getName();
				break;
				//type
			case 3:
				text= "          "+((RequirementVersionModel) element).getType();
				break;
				//owner
			case 4:
				text= "          "+((RequirementVersionModel) element).getOwner();
				break;
				//date
			case 5:
				// Uses the panel's shared date format, so both row kinds render dates the same
				// way.
				text= "          "+RequirementsPanel.getDateFormat().format(((RequirementVersionModel) element).getVersionDate());
				break;
				//element
			case 6:
				// With no linked element, the localized "none" text is shown and no item lookup
				// happens.
				if (((RequirementVersionModel) element).getElement() == null)
					text= RequirementsPanel.getMainWindowBundle().getString("none");
				else
					if (((RequirementVersionModel) element).getElement().getItem() instanceof GraphAware){
						// Graph-aware items show only their user id, with no canvas suffix and no
						// indent.
						text= ((RequirementVersionModel) element).getElement().getItem().getUserId();
					}
					else{						
						// Other IItem elements show their user id. Items of any other type leave
						// the text empty.
						if (((RequirementVersionModel) element).getElement().getItem() instanceof IItem){
							text=((RequirementVersionModel) element).getElement().getItem().getUserId();
							if (((IItem)((RequirementVersionModel) element).getElement().getItem()).getParentItemGroup().getCanvasObject() instanceof AbstractCanvas){
								// Only in this branch is the indent prepended. For example, an
								// item "btn1" on canvas "Main" becomes the indent, "btn1: ", the
								// localized itemOf text and then "Main".
								text="          "+text+": "+RequirementsPanel.getMainWindowBundle().getString("itemOf") + ((IItem)((RequirementVersionModel) element).getElement().getItem()).getParentItemGroup().getCanvasObject().getUserId();
							}
						}
					}
				break;
			}
		}
		else{
			//switch for the index of the column
			switch (index) {
			//code
			case 0:
				// Only requirement rows show a code, so version rows leave column 0 empty.
				text= ((RequirementModel)  element).getCode();
				break;
				//version number
			case 1:
				// Requirement rows show their current version's data without the indent, which
				// makes them stand out from the version rows beneath them.
				text= "v."+Double.toString(((RequirementModel)element).getCurrent().getVersionNumber());
				break;
				//name
			case 2:
				text= ((RequirementModel) element).getCurrent().getName();
				break;
				//type
			case 3:
				text= ((RequirementModel) element).getCurrent().getType();
				break;
				//owner
			case 4:
				text= ((RequirementModel) element).getCurrent().getOwner();
				break;
				//date
			case 5:
				text= RequirementsPanel.getDateFormat().format(((RequirementModel) element).getCurrent().getVersionDate());
				break;
				//element
			case 6:
				if (((RequirementModel) element).getCurrent().getElement() == null)
					text= RequirementsPanel.getMainWindowBundle().getString("none");
				else
					if (((RequirementModel) element).getCurrent().getElement().getItem() instanceof GraphAware){
						text= ((RequirementModel) element).getCurrent().getElement().getItem().getUserId();
					}
					else{						
						if (((RequirementModel) element).getCurrent().getElement().getItem() instanceof IItem){
							text=((RequirementModel) element).getCurrent().getElement().getItem().getUserId();
							if (((IItem)((RequirementModel) element).getCurrent().getElement().getItem()).getParentItemGroup().getCanvasObject() instanceof AbstractCanvas){
								// The text is built the same way as for version rows but never
								// indented, for example "btn1: " followed by the itemOf text and
								// the canvas id.
								text=text+": "+RequirementsPanel.getMainWindowBundle().getString("itemOf") + ((IItem)((RequirementModel) element).getCurrent().getElement().getItem()).getParentItemGroup().getCanvasObject().getUserId();
							}
						}
					}
				break;
			}
		}
		return text;
	}
	@Override
	public Image getColumnImage(Object element, int index) {
		// Columns not handled below get a null image, meaning no icon.
		Image image=null;
		//if the object is a version model
		if (!(element instanceof RequirementModel)){
			// Version rows get an icon only in the element column.
			switch (index) {
			//element
			case 6:
				// The order of the tests matters. A missing element gets the no-element icon, and
				// ActivityScenarioModel is checked before GraphAware and IItem, so it gets the
				// scenario icon even if a later type would also match.
				if (((RequirementVersionModel) element).getElement() == null)
					image=ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"refActions icons"+	File.separator+"no_element.gif"));
				else
					if (((RequirementVersionModel) element).getElement().getItem() instanceof ActivityScenarioModel){
						image=ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"ActivityScenarios"+File.separator+"obj16"+File.separator+"ActivityScenarioTable.gif"));
					}
					else{
						//graphic item
						if (((RequirementVersionModel) element).getElement().getItem() instanceof GraphAware){
							// For IItem elements, the icon depends on the parent group's canvas:
							// Screen first, then Template, and otherwise the custom-component
							// icon. Items matching none of the tested types get no image.
							image= ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"refActions icons"+File.separator+"screen.gif"));
						}
						else if (((RequirementVersionModel) element).getElement().getItem() instanceof IItem){
							//Is the itemGroup owner an screen?
							if (((IItem)((RequirementVersionModel) element).getElement().getItem()).getParentItemGroup().getCanvasObject() instanceof Screen){
								//if so, an image of item of an screen
								image=ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"refActions icons"+File.separator+"element_screen.gif"));
							}
							else{
								//is item group owner a template?
								if (((IItem)((RequirementVersionModel) element).getElement().getItem()).getParentItemGroup().getCanvasObject() instanceof Template){
									//if so, an image of item of a template
									image=ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"refActions icons"+File.separator+"element_template.gif"));
								}
								else{
									//otherwise, must be an item of an custom component
									image=ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"refActions icons"+File.separator+"element_custom.gif"));
								}
							}						
						}
					}
				break;
			}
		}
		else{
			//switch depending on the column number
			switch (index) {
			//documentation
			case 0:
				// Every requirement row shows the documentation icon in the code column.
				image=ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"documentation.gif"));
				break;
				//element
			case 6:
				// The icon is chosen by the same rules as for version rows, applied to the current
				// version's element.
				if (((RequirementModel) element).getCurrent().getElement() == null)
					image=ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"refActions icons"+	File.separator+"no_element.gif"));
				else
					if (((RequirementModel) element).getCurrent().getElement().getItem() instanceof ActivityScenarioModel){
						image=ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"ActivityScenarios"+File.separator+"obj16"+File.separator+"ActivityScenarioTable.gif"));
					}
					else{
						//graphic item
						if (((RequirementModel) element).getCurrent().getElement().getItem() instanceof GraphAware){
							image= ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"refActions icons"+File.separator+"screen.gif"));
						}
						else if (((RequirementModel) element).getCurrent().getElement().getItem() instanceof IItem){
							//Is the itemGroup owner an screen?
							if (((IItem)((RequirementModel) element).getCurrent().getElement().getItem()).getParentItemGroup().getCanvasObject() instanceof Screen){
								//if so, an image of item of an screen
								image=ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"refActions icons"+File.separator+"element_screen.gif"));
							}
							else{
								//is item group owner a template?
								if (((IItem)((RequirementModel) element).getCurrent().getElement().getItem()).getParentItemGroup().getCanvasObject() instanceof Template){
									//if so, an image of item of a template
									image=ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"refActions icons"+File.separator+"element_template.gif"));
								}
								else{
									//otherwise, must be an item of an custom component
									image=ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"refActions icons"+File.separator+"element_custom.gif"));
								}
							}
						}
					}
				break;
			}
		}
		return image;
	}
	/**
	 * Only categorizable elements with a legend item get a background, built from the legend's
	 * red, green and blue values. Returning null keeps the viewer's default background.
	 */
	@Override
	public Color getBackground(Object element) {
		if (element instanceof ICategorizableItem){
			LegendItem legendItem = ((ICategorizableItem)element).getLegendItem();
			if (legendItem != null)
				return ResourceManager.getColor(legendItem.getRed(), legendItem.getGreen(),legendItem.getBlue());
		}
		return null;
	}

	/**
	 * Requirement rows are drawn in black and all other rows in indigo, which tells the two row
	 * kinds apart.
	 */
	@Override
	public Color getForeground(Object element) {
		if (element instanceof RequirementModel)
			return GefUtilities.black;
		else
			return GefUtilities.indigo;
	}
}
