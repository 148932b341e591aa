package com.synezo.siteXmlDef.Igu.model.comments;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.files.AttachmentFile;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.siteXmlDef.Igu.model.ICommentsElement;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.prototyper.api.comment.IComment;
import com.synezo.prototyper.api.ui.legend.ILegendCategory;
import com.synezo.siteXmlDef.model.ManagedLookElement;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.LegendHolder;
import com.synezo.siteXmlDef.model.CommentStore;
import com.synezo.util.tree.adjacencytree.IAdjacencyTreeNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import locale.LocaleManager;

/**
 * Represents a comment or a reply to a comment.
 */
public class Comment extends ModelElement implements LegendHolder, ICategorizableItem, IAdjacencyTreeNode, IComment {

	public static final String ID_PREFIX = "COM_";
	public static final String CREATE_EVENT = "createComment";
	public static final String DELETE_EVENT = "deleteComment";
	public static final String ASSOCIATE_EVENT = "associate_comment";
	public static final String DISASSOCIATE_EVENT = "disassociate_comment";
	public static final String FOCUS_EVENT = "comment_focus";
	public static final String FOCUS_TAB_EVENT = "focus_comment_tab";
	public static final String REFRESH_EVENT = "refreshComments";


	protected Long code;
	protected String author;
	protected Long sequence;
	protected String content;
	protected Date creationDate;
	protected Date modificationDate;
	protected AttachmentFile attachment;
	protected List<Comment> replies;
	protected Comment parent;
	protected Boolean resolved;
	protected Boolean deleted;
	protected LegendItem legendCategory;
	protected Boolean archived;

	/**
	 * Loaded once, when the class is first used, with the locale current at that moment; later
	 * locale changes do not affect this bundle.
	 */
	protected static ResourceBundle bundle = ResourceBundle.getBundle("locale.ModelMessages", LocaleManager.getCurrentLocale());

	/**
	 * Constructor.
	 *
	 * @param deleted      true if deleted
	 * @param archived     true if archived
	 * @param category     comment's legend category
	 * @param id           uuid of the comment, generated if null
	 */
	public Comment(Long code, String author, Long sequence, String content, Date creation, Date modification, AttachmentFile attachment,
	               List<Comment> replies, Comment parent, Boolean resolved, Boolean deleted, Boolean archived, LegendItem category, String id) {
		this.code = code;
		// A null author is replaced by the localized "anonymous" text. An empty string is kept as
		// it is.
		this.author = (author == null) ? bundle.getString("anonymous") : author;
		this.sequence = sequence;
		this.creationDate = creation;
		this.modificationDate = modification;
		this.content = content;
		this.attachment = attachment;
		// Registers this comment with the category before the field is set, so the category's
		// element list gains this comment.
		setLegend(category);
		this.resolved = resolved;
		// The replies argument is not stored. The list always starts empty and is filled by
		// addReply or by the copy constructor.
		this.replies = new ArrayList<Comment>();
		this.parent = parent;
		// A given id keeps the comment's identity across a reload. Null gets a fresh uuid, so the
		// comment counts as a different node.
		if (id != null) {
			this.uuid = id;
		} else {
			this.uuid = generateUuid();
		}
		this.deleted = deleted;
		this.archived = archived;

	}

	/**
	 * Copy Constructor
	 *
	 * @param comment comment to copy, together with its replies
	 */
	public Comment(Comment comment) {
		// Both dates are copied into new Date objects, so changing the copy's dates leaves the
		// source untouched. Both must be non-null or this throws. Category and id are passed as
		// null, so the copy has no legend category and gets a new uuid. Parent and attachment are
		// the same objects as the source's.
		this(comment.code, comment.author, comment.sequence, comment.content, new Date(comment.creationDate.getTime()),
				new Date(comment.modificationDate.getTime()), comment.attachment, new ArrayList<Comment>(comment.replies.size()),
				comment.parent, comment.resolved, comment.deleted, comment.getArchived(), null,null);

		// Replies are copied recursively. Each copied reply has this copy as its parent.
		for (Comment reply : comment.replies) {
			Comment replyCopy = new Comment(reply);
			replyCopy.setParent(this);
			this.replies.add(replyCopy);
		}
	}


	/**
	 * @return the comment's author
	 */
	public String getAuthor() {
		// setAuthor can store null even though the constructor substitutes a default, so this
		// getter returns "" in that case.
		return (this.author == null) ? "" : this.author;
	}

	/**
	 * @param author comment's author's username
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @return the comment's sequence (Which answer to his parent this is)
	 */
	public
	Long getSequence() {
		return this.sequence;
	}

	/**
	 * @param sequence comment's sequence (Which answer to his parent this is)
	 */
	public
	void setSequence(Long sequence) {
		this.sequence = sequence;
	}

	/**
	 * @return the comment's text
	 */
	public
	String getContent() {
		return (this.content == null) ? "" : this.content;
	}

	/**
	 * @param text comment's text
	 */
	public
	void setContent(String text) {
		this.content = text;
	}

	/**
	 * @return comment's creation date
	 */
	public
	Date getCreationDate() {
		return this.creationDate;
	}

	/**
	 * @param date comment's creation date
	 */
	public
	void setCreationDate(Date date) {
		this.creationDate = date;
	}

	/**
	 * @return comment's modification date
	 */
	public
	Date getModificationDate() {
		return this.modificationDate;
	}

	/**
	 * @param date comment's modification date
	 */
	public
	void setModificationDate(Date date) {
		this.modificationDate = date;
	}

	/**
	 * @return the attachment
	 */
	public
	AttachmentFile getAttachment() {
		return this.attachment;
	}

	/**
	 * @param attachment attachment to set
	 */
	public
	void setAttachment(AttachmentFile attachment) {
		this.attachment = attachment;
	}

	/**
	 * @return replies to this comment
	 */
	public
	List<Comment> getReplies() {
		return replies;
	}

	/**
	 * @param replies replies to this comment
	 */
	public
	void setReplies(List<Comment> replies) {
		// Stores the given list itself, so later addReply and removeReply calls change the
		// caller's list.
		this.replies = replies;
	}

	/**
	 * @return this comment's parent if this is a reply (or null)
	 */
	public Comment getParent() {
		return parent;
	}

	/**
	 * @param parent reply parent (or null)
	 */
	public void setParent(Comment parent) {
		this.parent = parent;
	}

	/**
	 * @return true if the comment is resolved.
	 */
	public
	Boolean getResolved() {
		return this.resolved;
	}

	/**
	 * @param resolved flag
	 */
	public
	void setResolved(Boolean resolved) {
		this.resolved = resolved;
	}

	/**
	 * @return comment's legend category
	 */
	@Override
	public LegendItem getLegend() {
		return legendCategory;
	}

	/**
	 * @param category comment's legend category
	 */
	@Override
	public void setLegend(LegendItem category) {
		if(category != null){
			category.addReference(this);
		}
		this.legendCategory = category;
	}

	/**
	 * @return comment's binding, taken from the root comment of the thread
	 */
	public CommentStore getBinding() {
		// Walks up the parent chain until it reaches a ComponentComment, whose override returns
		// its own store. A parentless plain Comment yields null.
		if (this.parent == null) {
			return null;
		} else if(this.parent instanceof ComponentComment){
			return ((ComponentComment) this.parent).getBinding();
		} else {
			return  parent.getBinding();
		}
	}

	/**
	 * Provides a way to filter comments by their content.
	 *
	 * @param commentCode          - if not empty will filter the comments by their index in the comment index.
	 * @param contentWithoutSearch - if not empty will filter the comments by their content.
	 * @param authorWithoutSearch  - if not empty will filter the comments by their author.
	 * @param bindingName          - if not empty will filter the comments by their binding.
	 * @param codeFilter           - filters the comments by the kind of element they are bound to.
	 * @param fromDate             - will filter comments that where created before this date.
	 * @param toDate               - will filter comments that where created after this date.
	 * @return - true if the comment matches the filter
	 */
	public boolean matchesFilter(String commentCode, String contentWithoutSearch, String authorWithoutSearch, String bindingName, CommentParentFilterEnum codeFilter, Date fromDate, Date toDate) {
		// None of the string arguments may be null. An empty string turns that filter off. The
		// code is compared with the comment's group number from the active project's index,
		// case-insensitively; an unindexed comment has number 0.
		if (!commentCode.isEmpty()) {
			boolean isSameCode = String.valueOf(EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject().getCommentIndex().getCommentIndex(this)).equalsIgnoreCase(commentCode);
			if (!isSameCode) {
				return false;
			}
		}

		// Case-insensitive substring match, read through the null-safe getter.
		if (!contentWithoutSearch.isEmpty() && !getContent().toLowerCase().contains(contentWithoutSearch.toLowerCase())) {
			return false;
		}

		if (!authorWithoutSearch.isEmpty() && !this.author.toLowerCase().contains(authorWithoutSearch.toLowerCase())) {
			return false;
		}

		// When a binding name is given, comments with no binding never match.
		if (!bindingName.isEmpty()) {
			if (getBinding() == null) {
				return false;
			}
			boolean contains = getBinding().getOwner().getDisplayName().toLowerCase().contains(bindingName.toLowerCase());
			if (!contains) {
				return false;
			}
		}

		// The kind filter applies only to bound comments, so unbound comments pass it. When there
		// is a binding, codeFilter must be non-null, because a switch on a null enum throws. Enum
		// values not listed here leave codePass true.
		boolean codePass = true;
		if (this.getBinding() != null) {
			ManagedLookElement owner = this.getBinding().getOwner();
			switch (codeFilter) {
				case SCREEN:
					if (owner instanceof ScreenAction) {
						codePass = true;
					} else if (owner instanceof ActionComponent && ((ActionComponent) owner).getActionType().getCanvas() instanceof ScreenAction) {
						codePass = true;
					} else if (owner instanceof ActionComponent && ((ActionComponent) owner).getActionType().getCanvas() instanceof TemplateAction) {
						// A component on a template counts as a screen comment only if the
						// template is used by at least one screen.
						codePass = !((TemplateAction) ((ActionComponent) owner).getActionType().getCanvas()).getScreens().isEmpty();
					} else if (owner instanceof ActionComponent && ((ActionComponent) owner).getActionType().getCanvas() instanceof CustomComponent) {
						// A component inside a custom component counts only if that custom
						// component has at least one instance.
						codePass = ((CustomComponent) ((ActionComponent) owner).getActionType().getCanvas()).getInstances() != null && !((CustomComponent) ((ActionComponent) owner).getActionType().getCanvas()).getInstances().isEmpty();
					} else {
						codePass = false;
					}
					break;

				case TEMPLATE:
					if (owner instanceof ActionComponent && ((ActionComponent) owner).getActionType().getCanvas() instanceof TemplateAction) {
						codePass = true;
					} else if (owner instanceof TemplateAction) {
						codePass = true;
					} else {
						codePass = false;
					}
					break;
				case MASTER:
					if (owner instanceof ActionComponent && ((ActionComponent) owner).getActionType().getCanvas() instanceof CustomComponent) {
						codePass = true;
					} else if (owner instanceof CustomComponent) {
						codePass = true;
					} else {
						codePass = false;
					}
					break;
				case SCENARIO:
					if (owner instanceof ActionComponent && ((ActionComponent) owner).getActionType().getCanvas() instanceof Scenario) {
						codePass = true;
					} else if (owner instanceof Scenario) {
						codePass = true;
					} else {
						codePass = false;
					}
					break;
			}
		}
		if (!codePass) {
			return false;
		}

		// Both bounds are exclusive. A comment created exactly at fromDate or toDate is rejected.
		// creationDate must be non-null whenever a bound is given.
		if (fromDate != null || toDate != null) {
			if (fromDate != null && toDate == null) {
				if (!this.creationDate.after(fromDate)) {
					return false;
				}
			} else if (fromDate == null && toDate != null) {
				if (!this.creationDate.before(toDate)) {
					return false;
				}
			} else if (fromDate != null && toDate != null) {
				boolean isInRange = this.creationDate.after(fromDate) && this.creationDate.before(toDate);
				if (!isInRange) {
					return false;
				}
			}
		}

		return true;
	}

	@Override
	public String getId() {
		return null;
	}

	public void addReply(Comment comment) {
		this.replies.add(comment);
	}

	public void removeReply(Comment comment) {
		// Removal uses equals, and only the first match is removed.
		this.replies.remove(comment);
	}


	public Boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Boolean getArchived() {
		return archived;
	}

	public void setArchived(Boolean archived) {
		this.archived = archived;
	}

	public Long getCode() {
		return code;
	}

	public void setCode(Long code) {
		this.code = code;
	}

	public String getParentUuid() {
		return parent == null ? null : parent.getUuid();
	}

	public String getApiAttachmentID() {
		return attachment != null ? this.attachment.getFileName() : null;
	}

	public String getApiAttachmentName() {
		return attachment != null ? this.attachment.getFileName() : null;
	}

	public String getApiAuthor() {
		// Empty strings are reported to the API as null. null stays null.
		return author != null && author.isEmpty() ? null : this.author;
	}

	@Override
	public String getApiContent() {
		return content != null && content.isEmpty() ? null : this.content;
	}

	public Date getApiCreationDate() {
		return this.creationDate;
	}

	public Date getApiModificationDate() {
		return this.modificationDate;
	}

	public IComment getApiParent() {
		return this.parent;
	}

	public List<IComment> getApiReplies() {
		// Returns a new list, so callers cannot add or remove replies through it. The elements are
		// shared.
		return new ArrayList<IComment>(replies);
	}

	public ILegendCategory getApiCategory() {
		return this.legendCategory;
	}

	/*
	 * The older comment model's members: a read flag, the creation date as its date, the parent's
	 * code, the attachment given by its file name, and the component (only a root comment has one).
	 */
	protected Boolean read = false;

	public Comment(Long code, String author, String content, Date date, String attachment, List<Comment> replies,
	               Comment parent, Boolean isRead, LegendItem category) {
		this(code, author, null, content, date, date,
				(attachment == null || attachment.isEmpty()) ? null : new AttachmentFile(attachment, null),
				replies, parent, false, false, false, category, null);
		this.read = isRead;
	}

	public Boolean isRead() {
		return read;
	}

	/** The id of the signed-in user who wrote the comment; null when not known. */
	protected Long authorId;

	/** The older comment model's constructor with the id of the user who wrote the comment. */
	public Comment(Long code, String author, Long authorId, String content, Date date, String attachment,
	               List<Comment> replies, Comment parent, Boolean isRead, LegendItem category) {
		this(code, author, content, date, attachment, replies, parent, isRead, category);
		this.authorId = authorId;
	}

	public Long getAuthorId() {
		return authorId;
	}

	/** Sets the attachment by its file name, as the older comment model stored it; empty means none. */
	public void setAttachment(String attachment) {
		setAttachment((attachment == null || attachment.isEmpty()) ? null : new AttachmentFile(attachment, null));
	}

	public void setIsRead(Boolean read) {
		this.read = read;
	}

	public Date getDate() {
		return getCreationDate();
	}

	public void setDate(Date date) {
		setCreationDate(date);
	}

	public Long getParentCode() {
		return parent == null ? null : parent.getCode();
	}

	public String getAttachmentName() {
		return attachment == null ? null : attachment.getFileName();
	}

	public ICommentsElement getComponent() {
		return null;
	}

    /** The requirement the comment is about, when it is a requirement version's comment. */
    private com.synezo.siteXmlDef.Gui.model.requirements.Requirement requirement;

    public com.synezo.siteXmlDef.Gui.model.requirements.Requirement getRequirement() {
        return requirement;
    }

    public void setRequirement(com.synezo.siteXmlDef.Gui.model.requirements.Requirement requirement) {
        this.requirement = requirement;
    }

	/** Set when the comments were restored (RestoreCommentsOperation marks every comment so). */
	protected boolean restored;

	public void setRestored(boolean restored) {
		this.restored = restored;
	}

	/** Set when the comments were refreshed from the sharing server (RefreshCommentsOperation marks every comment so). */
	protected boolean refreshed;

	public void setRefreshed(boolean refreshed) {
		this.refreshed = refreshed;
	}

	/** The user ids of the element and of the canvas a downloaded comment was written on. */
	protected String canvasName;
	protected String documentName;

	public void setCanvasName(String canvasName) {
		this.canvasName = canvasName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}
}
