package com.synezo.evc.igu.main.editor;

import com.synezo.evc.igu.gef.form.TextBoxEditPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.help.IContext;
import org.eclipse.help.IContext2;
import org.eclipse.help.IHelpResource;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * 
 * Context Help Class for Textbox objects
 */
public class SelectionContext implements IContext2 {
	
	/**
	 * Built once in the constructor: the textbox resource, when present, comes first, followed by
	 * the wrapped context's resources.
	 */
	private IHelpResource[] relatedTopics;
	private String title;
	private String text;
	
	/**
	 * Creates a new selection context
	 * @param context
	 * @param selection
	 */
	public SelectionContext(IContext context, IStructuredSelection selection) {
		
		//which object are we trying to help?
		Assert.isNotNull(selection);
		
		//initialise the title
		if(context instanceof IContext2){
			// A plain IContext has no title, so the title stays null here and falls back to the
			// empty string below.
			title=((IContext2)context).getTitle();
		}
		if (title == null)
			title = "";
			
		//ArrayList of Help Resources
		List<IHelpResource> list = new ArrayList<IHelpResource>();
		
		String description=null;
		StringBuffer URL=new StringBuffer("");
		//selection is a textbox
		if (selection.getFirstElement() instanceof TextBoxEditPart){
			//this object genre
			String texbox="Textbox";
			//associated video
			URL.append("http://www.vimeo.com/1819131");
			//put into a help resource
			list.add(new SelectionHelpResource(texbox, URL.toString()));
			
			// A textbox selection replaces whatever title the wrapped context supplied.
			title = texbox;
			text="Label";
		}
		
		//make sure we add the original context resources
		if(context!=null){
			// The wrapped context may return null instead of an array, and then it adds nothing.
			IHelpResource[] resources=context.getRelatedTopics();
			if(resources!=null)
				for(int i=0;i<resources.length;i++)
					list.add(resources[i]);
		}


		getRelatedTopics();
		
		//array of help resource items
		relatedTopics = list.toArray(new IHelpResource[list.size()]);
		
		//did we get something?
		if (text == null)	
			text = "";
	}
	
	/**
	 * Returns the category for this context.
	 * @param resource
	 * 
	 * @return
	 */
	public String getCategory(IHelpResource resource){
		// Only resources created by this class get a category; the wrapped context's resources get
		// null.
		if(resource instanceof SelectionHelpResource)
			return "Video Tutorial";
		return null;
	}
	
	/**
	 * Returns the styled text for this context
	 * @return
	 */
	public String getStyledText() {
		return text;
	}
	
	/**
	 * Returns the title to show for this context
	 * @return
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Returns all related topics of this context
	 * @return
	 */
	public IHelpResource[] getRelatedTopics() {
		return relatedTopics;
	}

	public String getText() {
		return text;
	}
	
}
