package com.synezo.evc.gef.behavior;

import com.google.common.collect.HashMultimap;
import com.synezo.evc.gef.PooledContentPart;
import com.synezo.evc.gef.viewers.layout.parts.InvalidatableLayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.LayoutContainerPart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.util.Pair;

import org.eclipse.gef.common.dispose.IDisposable;
import org.eclipse.gef.mvc.fx.behaviors.ContentBehavior;
import org.eclipse.gef.mvc.fx.behaviors.ContentPartPool;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IContentPartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.parts.PartUtils;

public class ContentChildSynchronizer extends ContentBehavior implements IDisposable {

	private ContentPartPool contentPartPool;
	private IContentPartFactory contentPartFactory;

	@Override
	protected ContentPartPool getContentPartPool() {
		// Resolved once from the superclass and reused afterwards; a later change there is not
		// seen.
		if (contentPartPool == null) {
			contentPartPool = super.getContentPartPool();
		}
		return contentPartPool;
	}

	@Override
	protected IContentPartFactory getContentPartFactory() {
		if (contentPartFactory == null) {
			contentPartFactory = super.getContentPartFactory();
		}
		return contentPartFactory;
	}

	protected void disposeIfObsolete(IContentPart<? extends Node> part) {
		// if a part is still connected to the root of the visual part tree,
		// we do not automatically clean it up
		if (!(part.getParent() == null)) {
			return;
		}
		// if a part is still anchored from some other part, we do not
		// automatically clean it up
		if (!(part.getAnchoredsUnmodifiable().isEmpty())) {
			return;
		}
		if (part instanceof PooledContentPart) {
			getContentPartPool().add(part);
		}
		// A pooled part enters the pool before its content is cleared.
		part.setContent(null);
	}

	@Override
	public void synchronizeContentPartChildren(IVisualPart<? extends Node> part, List<? extends Object> contentChildren) {
		if(contentChildren == null) {
			// An empty list is allowed and removes every content child part.
			throw new IllegalArgumentException("contentChildren may not be null");
		}

		/**
		 * Element removal
		 * **/
		Map<IVisualPart<? extends Node>, List<IContentPart<? extends Node>>> childrenToRemove = new HashMap<>();
		// All removals are collected, and their anchorages cleared, before any part is detached.
		List<IContentPart<? extends Node>> mappedRemovedParts = collectRemovedParts(part, contentChildren);
		// Layout containers get one removeChildren call per parent instead of one call per child.
		if(part instanceof LayoutContainerPart){
			//iterate children marked for removal
			for(IContentPart<? extends Node> mappedChild : mappedRemovedParts){
				//map preparation
				if(childrenToRemove.containsKey(mappedChild.getParent())){
					childrenToRemove.get(mappedChild.getParent()).add(mappedChild);
				} else {
					List<IContentPart<? extends Node>> children = new ArrayList<>();
					children.add(mappedChild);
					childrenToRemove.put(mappedChild.getParent(), children);
				}
			}
			//actual removal
			for(Map.Entry<IVisualPart<? extends Node>, List<IContentPart<? extends Node>>> remove : childrenToRemove.entrySet()){
				remove.getKey().removeChildren(remove.getValue());
				// This runs after detaching, so the parent check in disposeIfObsolete can pass.
				remove.getValue().forEach(this::disposeIfObsolete);
			}
		} else {
			for(IContentPart<? extends Node> mappedChild : mappedRemovedParts){
				mappedChild.getParent().removeChild(mappedChild);
				disposeIfObsolete(mappedChild);
			}
		}

		/**
		 * Element creation & reorder
		 * **/
		List<IContentPart<? extends Node>> addedParts = addContentChildren(part, contentChildren);
		  // update anchorages
		for (IContentPart<? extends Node> mappedChild : addedParts) {
			// Only newly created parts are synchronized here; moved parts keep their anchorages.
			synchronizeContentPartAnchorages(mappedChild, mappedChild.getContentAnchoragesUnmodifiable());
		}
	}

	/**
	 * Returns a {@link List} of {@link IContentPart}s that will be removed from the
	 * given {@link IVisualPart}, because their associated content is no longer
	 * part of the given {@link List} of content children.
	 *
	 * @param part
	 *            The visual part for which the {@link IContentPart}s that do
	 *            not have an associated content part anymore will be collected.
	 * @param contentChildren
	 *            The content children which are used to determine whether or
	 *            not the {@link IContentPart}s should be removed.
	 * @return A {@link List} of {@link IContentPart}s that will be removed from
	 *         the given {@link IVisualPart}, because their associated content
	 *         is no longer part of the given content children.
	 */
	@SuppressWarnings("unchecked")
	private List<IContentPart<? extends Node>> collectRemovedParts(IVisualPart<? extends Node> part, List<? extends Object> contentChildren) {
		List<IContentPart<? extends Node>> removedParts = new ArrayList<>();
		for (IContentPart<? extends Node> mappedChild : PartUtils.filterParts(part.getChildrenUnmodifiable(), IContentPart.class)) {
			// Matching uses equals; the recursive call with an empty list collects every mapped
			// descendant.
			if (!contentChildren.contains(mappedChild.getContent())) {
				// collect all mapped descendants which have to be
				// removed
				List<IContentPart<? extends Node>> mappedDescendantsToBeRemoved = collectRemovedParts(mappedChild, Collections.emptyList());

				// remove all mapped descendants and the mapped child
				// itself; first descendant, then child
				removedParts.addAll(mappedDescendantsToBeRemoved);
				// Descendants precede the child, so children are detached before their parent.
				removedParts.add(mappedChild);

				// remove mapped anchorages
				synchronizeContentPartAnchorages((IContentPart<? extends Node>) mappedChild, HashMultimap.create());
			}
		}
		return removedParts;
	}

	/**
	 * Adapt children of given part to children of its content part.
	 */
	private List<IContentPart<? extends Node>> addContentChildren(IVisualPart<? extends Node> part, List<? extends Object> contentChildren) {
		List<IContentPart<? extends Node>> mappedParts = new ArrayList<>();
		List<IContentPart<? extends Node>> siblings = PartUtils.filterParts(part.getChildrenUnmodifiable(), IContentPart.class);
		Map<Parent, List<Pair<IVisualPart<? extends Node>, Integer>>> orderPositions = new HashMap<>();
		//Map to keep the correspondence between existing contents and their parts

		LinkedHashMap<Object, IContentPart<? extends Node>> indexedSiblings = new LinkedHashMap<Object, IContentPart<? extends Node>>();

		for(IContentPart<? extends Node> sibling : siblings){
			// Key order follows the children order; equal contents share one key, and the later
			// sibling wins.
			indexedSiblings.put(sibling.getContent(), sibling);
		}


		IContentPart<? extends Node> indexerPart;

		int contentIndex = 0;
		int contentCount = contentChildren.size();
		int partCount = siblings.size();

		while(contentIndex < contentCount){
			Object objAtContent = contentChildren.get(contentIndex);

			// Contents are compared by identity here, while the index map and contains use equals.
			if(contentIndex < partCount && siblings.get(contentIndex).getContent() == objAtContent){
				//if the content order of the visual tree is correct and the node is there, just advance through the tree
				contentIndex++;
			} else {
				indexerPart = findOrCreatePartFor(objAtContent);
				if(indexedSiblings.containsKey(objAtContent)){
					Pair<IContentPart<? extends Node>, Integer> reorderTarget = findReorderTarget(indexedSiblings, siblings, contentChildren, indexerPart, contentIndex);

					// Null ends the pass, and contents after this index are not visited again.
					if(reorderTarget == null) break;

					// The caller increments after acting, so the returned index is the last
					// position handled.
					contentIndex = reorderTarget.getValue();

					if(reorderTarget.getKey() == null){
						//nothing to be done, just keep on going
					} else if (part instanceof LayoutContainerPart) {
						// In a layout container the child is taken out, placed and attached again
						// at the index, rather than reordered in place.
						part.removeChild(reorderTarget.getKey());
						((LayoutContainerPart) part).placeChild(reorderTarget.getKey(), contentIndex);
						((LayoutContainerPart) part).doAddChildVisual(reorderTarget.getKey(), contentIndex);
					} else {
						part.reorderChild(reorderTarget.getKey(), contentIndex);
					}
				} else {
					//the object never existed so it can only be built

					if (part instanceof LayoutContainerPart) {
						// Only the grouping Parent from placeChild is used; the visual is attached
						// later at the content index.
						Pair<Parent, Integer> index = ((LayoutContainerPart)part).placeChild(indexerPart, contentIndex);
						Pair<Parent, IContentPart<? extends Node>> visParent = new Pair<>(index.getKey(), indexerPart);
						if(orderPositions.containsKey(visParent.getKey())){
							orderPositions.get(visParent.getKey()).add(new Pair<IVisualPart<? extends Node>, Integer>(visParent.getValue(), contentIndex));
						} else {
							List<Pair<IVisualPart<? extends Node>, Integer>> nodes = new ArrayList<>();
							nodes.add(new Pair<IVisualPart<? extends Node>, Integer>(visParent.getValue(), contentIndex));
							orderPositions.put(visParent.getKey(), nodes);
						}
					} else {
						part.addChild(indexerPart, contentIndex);
					}

					indexerPart.refreshContentChildren();
					mappedParts.add(indexerPart);
					// Descendants are built before the next sibling, and the returned list holds
					// each part ahead of its descendants.
					mappedParts.addAll(addContentChildren(indexerPart, indexerPart.getContentChildrenUnmodifiable()));

					if (part instanceof InvalidatableLayoutPart) {
						((InvalidatableLayoutPart) part).invalidate(); // raise invalidation flags
					}

				}

				contentIndex++;
				// Adding or moving changed the children, so the positional comparison must use the
				// fresh list.
				siblings = PartUtils.filterParts(part.getChildrenUnmodifiable(), IContentPart.class);
				partCount = siblings.size();

			}

		}


		// Layout is refreshed before the deferred visuals below are attached. orderPositions only
		// has entries when part is a LayoutContainerPart, so the cast below holds.
		if(part instanceof InvalidatableLayoutPart) {
			((InvalidatableLayoutPart) part).refreshVisual();
		}

		//there's the chance at this stage that a lot of nodes have been created but not put into their final position
		//doing that now
		for(Map.Entry<Parent, List<Pair<IVisualPart<? extends Node>, Integer>>> entry : orderPositions.entrySet()){
			for(Pair<IVisualPart<? extends Node>, Integer> pair : entry.getValue()){
				((LayoutContainerPart) part).doAddChildVisual(pair.getKey(), pair.getValue());
			}
		}
		return mappedParts;
	}

	/**
	 * Worked example: siblings hold A, B, C and contents are B, A, C. At index 0, B sits at seed
	 * 1. A is not the next sibling C, but A is known and nothing has matched yet, so (part of B,
	 * 0) comes back and B is moved to 0.
	 */
	private Pair<IContentPart<? extends Node>, Integer> findReorderTarget(LinkedHashMap<Object, IContentPart<? extends Node>> targets, List<IContentPart<? extends Node>> siblings, List<?> contentChildren, IContentPart<? extends Node> currentPart, int currentIndex){

		//looks ahead from the current index while the contents follow the sibling order;
		//returns the part to reorder with its target index, a pair without part if nothing has to be moved,
		//or null if the end of the content children is reached

		Object object = contentChildren.get(currentIndex);
		List<Object> contentKeySet = new ArrayList<>(targets.keySet());
		// This is the position of the current content in the initial sibling order; the lookahead
		// compares each following content with the sibling after this seed.
		int seededIndex = contentKeySet.indexOf(object);
		boolean wasOrderGhostPlacedAlready = false;

		// A returned index of i-1 with no part makes the caller's increment land on i, so the new
		// content at i is built in the next round.
		for(int i = currentIndex + 1; i < contentChildren.size(); i++){

			Object iteratorNode = contentChildren.get(i);

			if(siblings.size() > seededIndex + 1) {
				//there are more siblings
				if (iteratorNode == siblings.get(seededIndex + 1).getContent()) {
					//the node is in the correct position
					wasOrderGhostPlacedAlready = true;
					// Once one follower has matched its sibling, a later known content is moved to
					// its own index instead of the current one.
					seededIndex++;
					continue;
				} else if (targets.containsKey(iteratorNode)) {
					//the node already exists
					if (wasOrderGhostPlacedAlready) {
						return new Pair<IContentPart<? extends Node>, Integer>(targets.get(iteratorNode), i);
					} else {
						//there is a previous node that needs to be moved to node index i
						return new Pair<>(targets.get(contentChildren.get(i - 1)), i - 1);
					}
				} else {
					//the node hasn't been added yet and needs to be placed
					return new Pair<IContentPart<? extends Node>, Integer>(null, i - 1);
				}
			} else {
				//siblings are exhausted
				if (targets.containsKey(iteratorNode)){
					//the node already exists
					if (wasOrderGhostPlacedAlready) {
						return new Pair<IContentPart<? extends Node>, Integer>(targets.get(iteratorNode), i);
					} else {
						//there is a previous node that needs to be moved to node index i
						return new Pair<>(targets.get(contentChildren.get(i - 1)), i - 1);
					}
				} else {
					//the node hasn't been added yet and needs to be placed
					return new Pair<IContentPart<? extends Node>, Integer>(null, i - 1);
				}
			}
		}
		// Also reached when the current content is the last one, because the loop never runs.
		return null;
	}
}
