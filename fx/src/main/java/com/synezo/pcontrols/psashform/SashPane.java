/*
 * Split pane whose SashItem children carry ratios. Each rebalancing method rewrites the ratios and
 * then places divider i at the running sum of the first i+1 ratios. addItem and addItemAt give the
 * newcomer an equal share. addItems and removeItem rescale the existing ratios.
 */
package com.synezo.pcontrols.psashform;

import com.synezo.pcontrols.ThemeAware;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;

public class SashPane extends SplitPane implements ThemeAware {

	public static final String ID = "PXSashPane";

	public static final int DEFAULT_SIZE = 8;

	@Override
	public void initialize() {

	}

	@Override
	public List<Node> getThemedChildren() {
		return getChildren();
	}

	/**
	 * Scales the ratios to sum to one while keeping their proportions: ratios 1, 1 and 2 become
	 * 0.25, 0.25 and 0.5, with dividers at 0.25 and 0.5.
	 */
	public void equalizeSizes() {
		List<SashItem> sashItems = getSashItems();
		//Normalize
		double ratioSum = 0;
		for (int i = 0; i < sashItems.size(); i++) {
			ratioSum += sashItems.get(i).getRatio();
		}
		double normFactor = 1 / ratioSum;

		double ratiosSum = 0;
		for (int i = 0; i < sashItems.size(); i++) {
			SashItem sashItem = sashItems.get(i);
			double normalizedRatio = sashItem.getRatio() * normFactor;

			sashItem.setRatio(normalizedRatio);

			ratiosSum += normalizedRatio;

			// The last item has no divider after it; n items have n-1 dividers.
			if (i < sashItems.size() - 1) {
				setDividerPosition(i, ratiosSum);
			}
		}
	}

	/**
	 * Derives ratios from current heights without moving dividers: heights 100 and 300 give 0.25
	 * and 0.75.
	 */
	public void normalizeSizes() {
		List<SashItem> sashItems = getSashItems();
		double heightSum = 0;
		for (int i = 0; i < sashItems.size(); i++) {
			heightSum += sashItems.get(i).getHeight();
		}

		for (int i = 0; i < sashItems.size(); i++) {
			sashItems.get(i).setRatio(sashItems.get(i).getHeight() / heightSum);
		}
	}

	/**
	 * The new item must already be in the items. It gets 1/n and the others are scaled by 1-1/n.
	 * Example: adding a third item to two at 0.5 gives all three 1/3, with dividers at 1/3 and
	 * 2/3.
	 */
	private void distributeNewItem(SashItem newItem) {
		List<SashItem> sashItems = getSashItems();
		double initialSize = 1.0 / sashItems.size();
		newItem.setRatio(initialSize);

		double itemsFactor = 1 - initialSize;
		double ratiosSum = 0;
		for (int i = 0; i < sashItems.size(); i++) {
			SashItem sashItem = sashItems.get(i);
			double normalizedRatio = sashItem.getRatio();
			if (sashItem != newItem) {
				normalizedRatio = sashItem.getRatio() * itemsFactor;
			}
			sashItem.setRatio(normalizedRatio);
			ratiosSum += normalizedRatio;
			if (i < sashItems.size() - 1) {
				setDividerPosition(i, ratiosSum);
			}
		}
	}


	public void setItemRatio(SashItem item, double ratio) {
		List<SashItem> sashItems = getSashItems();
		// Returns unchanged for an unknown item, a single item, or a ratio outside the open
		// interval (0, 1).
		if (!sashItems.contains(item) || sashItems.size() <= 1 || ratio <= 0 || ratio >= 1) {
			return;
		}

		double currentRatio = item.getRatio();
		double restFactor = 1 - currentRatio;

		// Equals currentRatio minus ratio and is spread equally over the other items. Example:
		// with 0.5, 0.25 and 0.25, setting the first to 0.3 gives the others 0.1 each, so they
		// become 0.35 and 0.35.
		double difference = 1 - (restFactor + ratio);

		double distributePerItem = difference / (sashItems.size() - 1.0);

		item.setRatio(ratio);

		double ratiosSum = 0;
		for (int i = 0; i < sashItems.size(); i++) {
			SashItem sashItem = sashItems.get(i);
			double normalizedRatio = sashItem.getRatio();

			if (sashItem != item) {
				normalizedRatio = sashItem.getRatio() + distributePerItem;
			}
			sashItem.setRatio(normalizedRatio);
			ratiosSum += normalizedRatio;
			if (i < sashItems.size() - 1) {
				setDividerPosition(i, ratiosSum);
			}
		}
	}

	public void addItem(SashItem sashItem) {
		getItems().add(sashItem);
		distributeNewItem(sashItem);
	}

	public void addItemAt(SashItem sashItem, int position) {
		getItems().add(position, sashItem);
		distributeNewItem(sashItem);
	}

	public void addItems(SashItem... sashItems) {
		getItems().addAll(sashItems);
		equalizeSizes();
	}

	public void addItemAfterDivider(SashItem sashItem, SplitPane.Divider divider) {
		// Divider k sits between items k and k+1, so the item goes at k+1; an unknown divider
		// gives index -1 and so inserts at the front.
		addItemAt(sashItem, getDividers().indexOf(divider) + 1);
	}

	/**
	 * A new list in item order that skips nodes which are not SashItems; changing it does not
	 * change the pane.
	 */
	public List<SashItem> getSashItems() {
		List<SashItem> sashItems = new ArrayList<>();
		for (Node n : getItems()) {
			if (n instanceof SashItem) {
				sashItems.add((SashItem) n);
			}
		}
		return sashItems;
	}

	/**
	 * Only subclasses that override isCollapsed can appear here.
	 */
	public List<SashItem> getCollapsedItems() {
		List<SashItem> sashItems = new ArrayList<>();
		for (Node n : getItems()) {
			if (n instanceof SashItem && ((SashItem) n).isCollapsed()) {
				sashItems.add((SashItem) n);
			}
		}

		return sashItems;
	}

	public void removeItem(SashItem sashItem) {
		getItems().remove(sashItem);
		equalizeSizes();
	}

	/**
	 * Widens the inherited protected accessor to public, so getThemedChildren and outside callers
	 * reach the pane's children.
	 */
	@Override
	public ObservableList<Node> getChildren() {
		return super.getChildren();
	}

	/** The first item the sash holds; null while it holds none. */
	public Node getContent() {
		return getItems().isEmpty() ? null : getItems().get(0);
	}
}
