package com.synezo.siteXmlDef.Igu.model.comments;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.prototyper.api.comment.IRootComment;
import com.synezo.prototyper.api.ui.component.IComponent;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.ICommentsElement;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Top-level comment attached to a component, holding its replies.
 */
public final class RootComment extends Comment implements IRootComment {	
	/**
	 * The component this comment is related to.
	 */
	private ICommentsElement component;
	
	/**
	 * Defines the scenario to which this root comment belongs to
	 * . An empty string represents the all scenario
	 * . A null string will be considered as an empty string
	 */
	private String scenario;

	/**
	 * Constructor.
	 * Since a Comment object may have a {@link LegendItem} which project-bound,
	 * all temporary comments -which should not be registered in the project- should pass 'null' to 
	 * the {@link LegendItem} parameter.
	 */
	public RootComment(final Long code, 
					   final String author, 
					   final String content, 
					   final Date date, 
					   final String attachment,
					   final List<Comment> replies,
					   final Comment parent,
					   Boolean isRead,
					   final LegendItem legend,
					   final ICommentsElement oComponent,
					   final String pcScenario) {
		// Building a root comment with a non-null component registers it in that component's
		// comment list as a side effect. A null component leaves the comment attached to nothing.
		super(code, author, content, date, attachment, replies, parent, isRead, legend);
		
		if (oComponent != null) {
			this.component = oComponent;
			this.component.addComment(this);
		}
		
		scenario = pcScenario;
	}

	/** As the constructor above, with the id of the user who wrote the comment. */
	public RootComment(final Long code, final String author, final Long authorId, final String content,
					   final Date date, final String attachment, final List<Comment> replies, final Comment parent,
					   Boolean isRead, final LegendItem legend, final ICommentsElement oComponent, final String pcScenario) {
		this(code, author, content, date, attachment, replies, parent, isRead, legend, oComponent, pcScenario);
		this.authorId = authorId;
	}
	
	public RootComment(RootComment original) {
		// The copy gets its own Date and a fresh reply list, and shares the parent reference.
		// Legend and component are null, so the copy is neither registered with a component nor
		// bound to a project legend.
		this(original.code, original.author, original.content, new Date(original.getDate().getTime()), original.getAttachmentName(), new ArrayList<Comment>(original.replies.size()), original.parent, original.isRead(), null, null, original.scenario);
		
		// Populate replies
		for (Comment reply : original.replies) {
			// Replies are copied one by one with the Comment copy constructor, after the
			// delegating constructor has run, each with this copy as its parent.
			Comment replyCopy = new Comment(reply);
			replyCopy.setParent(this);
			this.replies.add(replyCopy);
		}
	}

	/**
	 * Returns the Iguana component this comment is related to.
	 * @return component ({@link ICommentsElement}).
	 */
	@Override
	public ICommentsElement getComponent() {
		return component;
	}

	/**
	 * Sets the component to which this comment is related to.
     * Note: Directly modifying the value of the component will not add the comment to the related component.
     *  To add/remove comments to the model use {@link ICommentsElement#addComment(RootComment)}/{@link ICommentsElement#removeComment(RootComment)}.
	 * @param component the component to set.
	 */
	public void setComponent(final ICommentsElement component) {
		this.component = component;
	}

	/**
	 * Returns the scenario to which this comment belongs to. 
	 * If none the empty string will be returned
	 * @return the scenario, never null
	 */
	public String getScenario() {
		return this.scenario == null ? "" : this.scenario;
	}

	/**
	 * Changes the scenario to which this comment belongs to
	 * A null string will be considered the same as an empty one
	 * @param pcScenario
	 */
	public void setScenario(final String pcScenario) {
		// Null is stored as given; getScenario turns it into the empty string on read.
		this.scenario = pcScenario;
	}
	
	/**
	 * Returns null when there is no component or its item is not an IComponent. Otherwise it
	 * returns whatever Utils.getApiEnsureValidTarget yields for that item.
	 */
	public ICanvasComponent getApiRelatedComponent() {
		ICanvasComponent response = null;
		if (this.component != null) {			
			AbstractCommentableModel commentable = this.component.getItem();
			if (commentable instanceof IComponent) {
				response = (ICanvasComponent) Utils.getApiEnsureValidTarget((IComponent) commentable);
			}
		}
		return response;
	}

	/** The scenario of the active project that this comment's scenario name names, or null. */
	public IScenario getApiRelatedScenario() {
		return EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject().getScenarioByName(getScenario());
	}
}
