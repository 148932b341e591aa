/*
 * For every graphical look in the given list, this task finds the elements linked to it through
 * exported comments, requirements and event connections. It writes one hidden-element entry for
 * each of those elements under the parent XML element. Each pass first expands the look into its
 * documentation looks and asks DocumentationImageUtils to export comments, requirements and event
 * looks, as the owner's include switches allow. It then merges those results and passes them
 * through distinctLooks. Each qualifying element gets three branches, for widgets, comments and
 * requirements, and each branch carries a has-flag of true or false. The owner's hidden-elements
 * flag is set as soon as any branch holds data.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;
import com.synezo.evc.igu.actions.documentation.utils.DocumentationXmlWriter;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

class HiddenElementsWriter implements Runnable {

	/**
	 * Graphical looks to walk; each entry must be a GraphicalLook, since run casts it without a
	 * check.
	 */
	private final List looks;
	/**
	 * Passed unchanged to the XML writers, and inverted before it is passed to the event-look
	 * export.
	 */
	private final boolean exportFlag;
	/**
	 * Element that receives every hidden-element entry created by run.
	 */
	private final Element parent;
	/**
	 * Prefix for all element names built in run; with prefix P the widget branch is named
	 * PHiddenElementWidgets and its flag hasPHiddenElementWidgets.
	 */
	private final String prefix;
	final DocumentationPrintAction owner;
	/**
	 * Used only for its namespace, which every branch and flag element created here takes.
	 */
	private final Element look;
	/**
	 * Handed unchanged to DocumentationXmlWriter.addWidget for each hidden widget.
	 */
	private final String tag;

	HiddenElementsWriter(final DocumentationPrintAction printAction,
			final List looks, final boolean exportFlag, final Element parent,
			final String key, final Element look, final String tag) {
		this.owner = printAction;
		this.looks = looks;
		this.exportFlag = exportFlag;
		this.parent = parent;
		this.prefix = key;
		this.look = look;
		this.tag = tag;
	}

	@Override
	public void run() {

		final List graphicLooksList = looks;
		List lookList;
		List commentList;
		List requirementsList;
		List connectionList;
		List eventList;
		final Iterator it = graphicLooksList.iterator();
		Comment comment;
		RequirementModel requirement;
		Iterator events;
		GraphicalLook graphicalLook, singleGraphLook;

		Element hiddenWidgetsBranch;
		Element hiddenCommentsBranch;
		Element partialElem1;
		Element partialElem2;
		Element hiddenRequirementsBranch;

		try {
			while (it.hasNext()) {
				singleGraphLook = (GraphicalLook) it.next();
				// Expands the current look into the looks whose comments, requirements and events
				// are exported.
				lookList = DocumentationXmlWriter
						.collectDocumentationLooks(singleGraphLook);
				// The lists start out empty on each pass, so a switched-off source adds nothing to
				// the merged list below.
				eventList = new ArrayList();
				commentList = new ArrayList();
				requirementsList = new ArrayList();
				connectionList = new ArrayList();

				if (owner.includeComments) {
					commentList = DocumentationImageUtils.exportComments(
							owner.canvasViewer, lookList,
							owner.commentCategories,
							owner.includeCommentsAll,
							owner.outputFolder);
				}
				if (owner.includeRequirements) {
					requirementsList = DocumentationImageUtils
							.exportRequirements(owner.canvasViewer,
									lookList,
									owner.requirementCategories,
									owner.includeRequirementsAll,
									owner.outputFolder);
				}
				if (DocumentationPrintAction.includeEventsAccess(this.owner)) {
					// The export receives the opposite of exportFlag: true here when exportFlag is
					// false.
					connectionList = DocumentationImageUtils.exportEventLooks(
							owner.canvasEditPartFactory, owner.canvasViewer,
							lookList, (exportFlag) == true ? false : true,
							owner.outputFolder, owner.canvasShell);
				}
				// Collect the elements referenced by the exported comments and
				// requirements together with the exported event elements
				final Iterator liIt = commentList.iterator();
				while (liIt.hasNext()) {
					comment = (Comment) liIt.next();
					if (comment.getComponent().getItem() != null) {
						eventList.add((GraphicalLook) comment.getComponent().getItem());
					}
				}
				final Iterator reqit = requirementsList.iterator();
				while (reqit.hasNext()) {
					requirement = (RequirementModel) reqit.next();
					if (requirement.getCurrent().getElement().getItem() != null) {
						eventList.add((GraphicalLook) requirement.getCurrent().getElement()
								.getItem());
					}
				}
				eventList.addAll(connectionList);
				// One element can be reached through a comment, a requirement and a connection at
				// once, so the merged list goes through distinctLooks before any entry is written.
				final List cleanConnectionList = DocumentationXmlWriter
						.distinctLooks(eventList);
				events = cleanConnectionList.iterator();
				while (events.hasNext()) {
					graphicalLook = (GraphicalLook) events.next();
					// An element gets an entry only if it has something to show under the active
					// switches. That means event actions when events are included, comments when
					// comments are included, or requirements when requirements are included. For
					// example, an element with only comments is skipped while comments are
					// excluded.
					if ((graphicalLook.getEventFirer() != null
							&& graphicalLook.getEventFirer().hasEventActions() && DocumentationPrintAction.includeEventsAccess(this.owner))
							|| (!graphicalLook.getCommentable().getComments().isEmpty() && owner.includeComments)
							|| (!graphicalLook.getCommentable()
									.getRequirements().isEmpty() && owner.includeRequirements)) {
						// The path is outputFolder, separator, the element's uuid and .jpg; this
						// loop builds the path but writes no image itself.
						String img = null;
						if (graphicalLook != null) {
							img = owner.outputFolder
									+ File.separator
									+ graphicalLook.getUuid() + ".jpg";
						}
						final Element hiddenElement = DocumentationXmlWriter
								.addHiddenElement(graphicalLook, parent,
										prefix, owner.outputFolder,
										exportFlag, img);
						hiddenWidgetsBranch = new Element(prefix
								+ "HiddenElementWidgets", look.getNamespace());
						partialElem1 = new Element("has" + prefix
								+ "HiddenElementWidgets", look.getNamespace());
						// Repeats only the event part of the entry test, so the widget flag is
						// true only for event actions, not for comments or requirements.
						if ((graphicalLook.getEventFirer() != null
								&& graphicalLook.getEventFirer()
										.hasEventActions() && DocumentationPrintAction.includeEventsAccess(this.owner))) {
							partialElem1.addContent("true");
							// The owner's flag is only ever set to true in this class, never
							// cleared.
							DocumentationPrintAction
									.setHiddenElementsFlag(this.owner, true);
							DocumentationXmlWriter.addWidget(graphicalLook,
									hiddenWidgetsBranch, prefix
											+ "HiddenElement", tag, exportFlag);

						}
						else partialElem1.addContent("false");
						hiddenWidgetsBranch.addContent(partialElem1);

						hiddenElement.addContent(hiddenWidgetsBranch);
						hiddenCommentsBranch = new Element(prefix
								+ "HiddenElementComments", look.getNamespace());
						partialElem2 = new Element("has" + prefix
								+ "HiddenElementComments", look.getNamespace());
						// The comment flag is true only when the element has comments and comments
						// are included.
						if (!graphicalLook.getCommentable().getComments()
								.isEmpty() && owner.includeComments) {
							partialElem2.addContent("true");
							DocumentationPrintAction
									.setHiddenElementsFlag(this.owner, true);
							final Iterator commentsIterator = graphicalLook
									.getCommentable().getComments().values()
									.iterator();
							Comment actualComment;
							while (commentsIterator.hasNext()) {
								actualComment = (Comment) commentsIterator
										.next();
								// Each comment's image path is the jpg named after its component
								// item's uuid, or null when the comment has no item.
								DocumentationXmlWriter.addComment(
										actualComment,
										hiddenCommentsBranch,
										actualComment.getComponent().getItem() != null ? owner.outputFolder
												+ File.separator
												+ actualComment.getComponent()
														.getItem().getUuid()
												+ ".jpg"
												: null, prefix + "HiddenElement");
							}
						}
						else partialElem2.addContent("false");
						hiddenCommentsBranch.addContent(partialElem2);
						hiddenElement.addContent(hiddenCommentsBranch);

						hiddenRequirementsBranch = new Element(prefix
								+ "HiddenElementRequirements",
								look.getNamespace());
						// partialElem2 is reused for the requirements flag after the comments flag
						// has already been attached to its own branch.
						partialElem2 = new Element("has" + prefix
								+ "HiddenElementRequirements",
								look.getNamespace());
						if (!graphicalLook.getCommentable()
								.getRequirements().isEmpty() && owner.includeRequirements) {
							partialElem2.addContent("true");
							DocumentationPrintAction
									.setHiddenElementsFlag(this.owner, true);
							final Iterator requirementsIterator = graphicalLook
									.getCommentable().getRequirements()
									.values().iterator();
							RequirementModel actualRequirement;
							while (requirementsIterator.hasNext()) {
								actualRequirement = (RequirementModel) requirementsIterator
										.next();
								// Image path follows the same rule as for comments: the jpg of the
								// requirement's current element item, or null when there is no
								// item.
								DocumentationXmlWriter
										.addRequirement(
												actualRequirement,
												hiddenRequirementsBranch,
												actualRequirement
														.getCurrent()
														.getElement().getItem() != null ? owner.outputFolder
														+ File.separator
														+ actualRequirement
																.getCurrent()
																.getElement()
																.getItem()
																.getUuid()
														+ ".jpg"
														: null,
												prefix + "HiddenElement");
							}
						}
						else partialElem2.addContent("false");
						hiddenRequirementsBranch.addContent(partialElem2);
						hiddenElement.addContent(hiddenRequirementsBranch);
					}
				}

			}
		}
		catch (final Exception e) {
			// Any failure ends the whole loop and is rethrown unchecked. Later looks are not
			// processed, and entries already added to the parent stay there.
			throw new RuntimeException(e);
		}

	}

}
