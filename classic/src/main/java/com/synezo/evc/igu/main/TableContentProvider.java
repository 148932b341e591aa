/*
 * Supplies the cell text and row colours for the requirements tree. Requirement rows show the code
 * and the current version's owner, date, number, name and description. Version rows show the same
 * fields of that version, indented, with column 0 left blank. Backgrounds come from a legend item
 * first, otherwise they alternate by the row's position among the tree's top-level items.
 * Requirements are drawn black and versions indigo, and no images are supplied.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.swtdesigner.ResourceManager;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

class TableContentProvider extends LabelProvider implements ITableLabelProvider, IColorProvider
{
	/**
	 * {@link RequirementsComposite} to which this listener belongs
	 */
	final RequirementsComposite requirementsTab;
	
	
	/**
	 * Constructor
	 * 
	 * @param requirementsTab {@link RequirementsComposite} to which this listener belongs 
	 */
	TableContentProvider(RequirementsComposite requirementsTab)
	{
		super();
		
		this.requirementsTab = requirementsTab;
	}
	
	
	public String getColumnText(Object element, int columnIndex)
	{
		String text = "";
		RequirementModel r;
		RequirementVersionModel rv;
		
		// Requirement rows always read from getCurrent(), so they reflect the latest version
		// rather than any stored on the row itself.
		if(element instanceof RequirementModel)
		{
			r = (RequirementModel)element;
			switch(columnIndex)
			{
				case 0 : //Code
					text = "   "+r.getCode();
					break;
				case 1 : //Owner
					text = r.getCurrent().getOwner();
					break;
				case 2 : //Date
					text = RequirementsComposite.getDateFormat().format(r.getCurrent().getVersionDate());
					break;
				case 3 : //Num version
					text = "v."+Double.toString(r.getCurrent().getVersionNumber());
					break;
				case 4 : //Name
					text = r.getCurrent().getName();
					break;
				case 5 : //Description
					// Only "\r\n" pairs become spaces, so a multi-line description shows on one
					// line; a lone "\n" is kept.
					text = r.getCurrent().getDescription().replace("\r\n"," ");
					break;
			}
		}
		else
		{
			// Any non-requirement element is cast to RequirementVersionModel, so other types throw
			// here.
			rv = (RequirementVersionModel)element;
			switch(columnIndex)
			{
				case 1 : //Owner
					text = "       "+rv.getOwner();
					break;
				case 2 : //Date
					text = "       "+RequirementsComposite.getDateFormat().format(rv.getVersionDate());
					break;
				case 3 : //Num version
					// Concatenating the double gives the same text as Double.toString, e.g. 1.0
					// becomes "       v.1.0".
					text = "       v."+rv.getVersionNumber();
					break;
				case 4 : //Name
					text = "       "+rv.getName();
					break;
				case 5 : //Description
					text = "       "+rv.getDescription();
					break;
			}
		}
		return text;
	}
	
	
	public Image getColumnImage(Object element, int columnIndex)
	{
		return null;
	}
	
	
	public Color getBackground(Object element)
	{
		// A legend colour wins over the alternating stripes below.
		if(element instanceof ICategorizableItem)
		{
			LegendItem i = ((ICategorizableItem)element).getLegendItem();
			if(i != null)
			{
				return ResourceManager.getColor(i.getRed(), i.getGreen(), i.getBlue());
			}
		}
		
		// Tree.getItem scans only top-level items: an element found at an even index gets
		// BUTTON_FACE and one at an odd index gets GRAY_220, e.g. the third item (index 2) gets
		// BUTTON_FACE. Elements not found, such as child version rows, get null. Each call rescans
		// the tree.
		for(int i = 0; i < RequirementsComposite.getTreeViewer(requirementsTab).getTree().getItemCount(); i++)
		{
			if(RequirementsComposite.getTreeViewer(requirementsTab).getTree().getItem(i).getData() != null)
			{
				if(RequirementsComposite.getTreeViewer(requirementsTab).getTree().getItem(i).getData().equals(element))
				{
					if((i % 2) == 0)
						return GefResources.BUTTON_FACE;
					else
						return GefResources.GRAY_220;
				}
			}				
		}
		return null;
	}
	
	
	public Color getForeground(Object element)
	{
		// Requirements are drawn black; version rows indigo.
		if(element instanceof RequirementModel)
			return GefResources.BLACK;
		else
			return GefResources.INDIGO;
	}
}
