/*
 * Supplies the text, icon, colours and font that a JFace table viewer draws for each row of the
 * comments table, whose rows are either Comment objects or RequirementVersionModel objects.
 * Comment rows show label, content, author, formatted date and the element the comment is bound
 * to, with icons in columns 0 and 4. Requirement version rows fill columns 1 to 5 with indented
 * text and no icons. Background comes from the row's legend item, the foreground separates
 * comments from other rows, and unread comments get a bold system font cached in a FontRegistry
 * owned by this provider.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Any element that is not a Comment is treated as a RequirementVersionModel, so the viewer's input
 * must contain only these two types.
 */
class CommentTableLabelProvider2 extends LabelProvider implements ITableLabelProvider, IColorProvider, IFontProvider
{
	/**
	 * {@link FontRegistry} to store Fonts
	 */
	private FontRegistry fontRegistry;
	
	/**
	 * {@link CommentsComposite2} to which this listener belongs
	 */
	final CommentsComposite2 commentsView;
	
	
	/**
	 * Constructor
	 * 
	 * @param commentsView {@link CommentsComposite2} to which this listener belongs
	 */
	CommentTableLabelProvider2(CommentsComposite2 commentsView)
	{
		super();
		
		// Inicialization
		this.commentsView = commentsView;
		// One registry per provider, so the bold font built for unread comments is cached here and
		// reused on later lookups rather than rebuilt per row.
		fontRegistry = new FontRegistry();
	}
	
	
	public String getColumnText(Object element, int columnIndex)
	{
		// Columns no case handles keep this empty string, e.g. column 0 of a version row or column
		// 5 of a comment row.
		String text = "";
		if(element instanceof Comment)
		{
			Comment c = (Comment) element;
			switch(columnIndex)
			{
				case 0 : //Label
					text = CommentsManagerModel.getViewLabel(c);
					break;
				case 1 : //Text
					text = c.getContent();
					break;
				case 2 : //Creator
					text = c.getAuthor();
					break;
				case 3 : //Date
					text = CommentsComposite2.getDateFormat().format(c.getDate());
					break;
				// An unbound comment shows the "none" message; a GraphAware owner shows its user
				// id; an IItem owner shows its user id and, when its group's canvas is an
				// AbstractCanvas, appends ": " plus the "itemOf" message and the canvas user id.
				// An owner of any other type leaves the cell empty.
				case 4 : //Element
				    if(c.getBinding() == null)
				    {
				    	text = CommentsComposite2.getMessages().getString("none");
				    }
				    else if(c.getBinding().getOwner() instanceof GraphAware)
				    {
				    	text = c.getBinding().getOwner().getUserId();
				    }
				    else if (c.getBinding().getOwner() instanceof IItem)
				    {
				    	text = c.getBinding().getOwner().getUserId();
				    	if  (((IItem)c.getBinding().getOwner()).getParentItemGroup().getCanvasObject() instanceof AbstractCanvas)
				    	{
				    		text += ": " + CommentsComposite2.getMessages().getString("itemOf") + ((IItem)c.getBinding().getOwner()).getParentItemGroup().getCanvasObject().getUserId();
				    	}
				    }
					break;
			}
		}
		else
		{
			// Throws ClassCastException if the element is neither a Comment nor a
			// RequirementVersionModel.
			RequirementVersionModel r = (RequirementVersionModel)element;
			switch(columnIndex)
			{
				case 1 : //Version Number
					// Ten leading spaces indent version rows, e.g. version number 2.0 becomes "
					// v.2.0".
					text = "          v."+Double.toString(r.getVersionNumber());
					break;
				case 2 : //Name
					text = "          "+r.getName();
					break;
				case 3 : //Type
					text = "          "+r.getType();
					break;
				case 4 : //Owner
					text = "          "+r.getOwner();
					break;
				case 5 : //VersionDate
					text = "          "+CommentsComposite2.getDateFormat().format(r.getVersionDate());
					break;					
			}
		}
		return text;
	}
	
	
	public Image getColumnImage(Object element, int columnIndex)
	{
		Image image = null;
		if(element instanceof Comment)
		{
			Comment c = (Comment) element;
			switch(columnIndex)
			{
				case 0 : // Label
					image = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + 
							File.separator + "documentation.gif"));
					break;
				// Owners are tested in order GraphAware, ActivityScenarioModel, IItem; the Object
				// cast lets the ActivityScenarioModel test compile whatever the owner's declared
				// type. An owner matching none leaves the image null.
				case 4: // Element
				    if(c.getBinding() == null)
					{
						image = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + 
							"refActions icons" + File.separator + "no_element.gif"));
					}
				    else if(c.getBinding().getOwner() instanceof GraphAware)
				    {
				    	image = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + 
				    			"refActions icons" + File.separator + "screen.gif") );
				    }
				    else if ((Object) c.getBinding().getOwner() instanceof ActivityScenarioModel)
				    {
				    	image = ResourceManager.getImage (EVCPlugin.getImageDescriptor ("icons" + File.separator + "ActivityScenarios" + File.separator + "obj16" + File.separator + "ActivityScenarioTable.gif"));
				    }
				    else if (c.getBinding().getOwner() instanceof IItem)
				    {
				    	// The icon follows the item's canvas type: Screen, then Template, and
				    	// anything else gets the custom icon.
				    	if  (((IItem)c.getBinding().getOwner()).getParentItemGroup().getCanvasObject() instanceof Screen)
				    		image = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "refActions icons" + File.separator + "element_screen.gif"));
				    	else if  (((IItem)c.getBinding().getOwner()).getParentItemGroup().getCanvasObject() instanceof Template)
				    		image = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "refActions icons" + File.separator + "element_template.gif"));
						else
    						image = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "refActions icons" + File.separator + "element_custom.gif"));
				    }
					break;
			}
		}
		// Null tells the viewer to draw no image in that cell.
		return image;
	}
	
	
	public Color getBackground(Object element)
	{
		// Only rows with a legend item get a colour; null keeps the table's default background.
		if(element instanceof ICategorizableItem)
		{
			LegendItem i = ((ICategorizableItem)element).getLegendItem();
			if(i != null)
			{
				return ResourceManager.getColor(i.getRed(), i.getGreen(), i.getBlue());
			}
		}
		return null;
	}
	
	
	public Color getForeground(Object element)
	{
		// Comments are drawn black; every other row, i.e. requirement versions, indigo.
		if(element instanceof Comment)
			return GefResources.BLACK;
		else
			return GefResources.INDIGO;
	}
	
	
	public Font getColumnFont(Object element, int columnIndex)
	{
		if(element instanceof Comment)
		{
			Comment c = (Comment)element;
			
			// Unread comments are bold in every column; read comments and version rows return null
			// and keep the default font.
			if(!c.isRead())
			{
				Font defaultFont = Display.getDefault().getSystemFont();
				// The first FontData's face name is used as the key for the bold lookup.
				return fontRegistry.getBold(defaultFont.getFontData()[0].getName());
			}
		}
		return null;
	}
	
	
	public Font getFont(Object element)
	{
		if(element instanceof Comment)
		{
			Comment c = (Comment)element;
			
			// Same rule as getColumnFont, applied to the whole row.
			if(!c.isRead())
			{
				Font defaultFont = Display.getDefault().getSystemFont();
				return fontRegistry.getBold(defaultFont.getFontData()[0].getName());
			}
		}
		return null;
	}
}
