package com.synezo.pcontrols.ptoolbar;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ThemeAware;

import java.util.List;

import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class VerticalToolbar extends VBox implements ThemeAware {
	public static final String ID = "PVerticalToolbar";

	private VBox topBox;
	private VBox middleBox;
	private VBox bottomBox;

	@Override
	public void initialize() {
		// An unbounded max width lets the toolbar fill the width its parent offers.
		setMaxWidth(Double.MAX_VALUE);
		// The three sections exist only after initialize() has run, and every section method below
		// relies on them.
		topBox = ControlFactory.createNode(VBox.class);
		middleBox = ControlFactory.createNode(VBox.class);
		bottomBox = ControlFactory.createNode(VBox.class);

		topBox.setAlignment(Pos.TOP_CENTER);
		middleBox.setAlignment(Pos.CENTER);
		bottomBox.setAlignment(Pos.BOTTOM_CENTER);

		topBox.setSpacing(2);
		middleBox.setSpacing(2);
		bottomBox.setSpacing(2);

		// The middle section takes all leftover height, which keeps the top and bottom sections
		// against the edges.
		VBox.setVgrow(middleBox, Priority.ALWAYS);
		this.getChildren().addAll(topBox, middleBox, bottomBox);
	}

	/**
	 * Changes spacing for all sections.
	 * 
	 * @param spacing
	 */
	public void setAllSpacing(int spacing) {
		topBox.setSpacing(spacing);
		middleBox.setSpacing(spacing);
		bottomBox.setSpacing(spacing);
	}

	/**
	 * Clears selected section's contents.
	 * 
	 * @param section
	 */
	public void clearSection(VPos section) {
		sectionBox(section).getChildren().clear();
	}

	/**
	 * Adds all nodes to selected section.
	 * 
	 * @param nodes
	 * @param section
	 */
	public void addAllToSection(List<Node> nodes, VPos section) {
		sectionBox(section).getChildren().addAll(nodes);
	}

	/**
	 * Removes all nodes from selected section.
	 * 
	 * @param nodes
	 * @param section
	 */
	public void removeAllFromSection(List<Node> nodes, VPos section) {
		sectionBox(section).getChildren().removeAll(nodes);
	}

	/**
	 * Adds a single node to the end of selected section.
	 * 
	 * @param node
	 * @param section
	 */
	public void addToSection(Node node, VPos section) {
		sectionBox(section).getChildren().add(node);
	}

	/**
	 * Inserts a node with a certain index in the section.
	 * 
	 * @param node
	 * @param index
	 * @param section
	 */
	public void insertInSection(Node node, int index, VPos section) {
		// The index must be from 0 to the section's current child count, or the list throws
		// IndexOutOfBoundsException.
		sectionBox(section).getChildren().add(index, node);
	}

	/**
	 * Removes a single node, if it is contained in the section.
	 * 
	 * @param node
	 * @param section
	 */
	public void removeFromSection(Node node, VPos section) {
		sectionBox(section).getChildren().remove(node);
	}

	/**
	 * Changes spacing for a single selected section.
	 * 
	 * @param spacing
	 * @param section
	 */
	public void setSectionSpacing(int spacing, VPos section) {
		sectionBox(section).setSpacing(spacing);
	}

	/**
	 * Any value other than TOP or CENTER, including BOTTOM, BASELINE and null, selects the bottom
	 * section.
	 */
	private VBox sectionBox(VPos section) {
		if (section == VPos.TOP) {
			return topBox;
		} else if (section == VPos.CENTER) {
			return middleBox;
		} else {
			return bottomBox;
		}
	}

	/**
	 * Returns all children for the selected section.
	 * 
	 * @param section
	 * @return
	 */
	public ObservableList<Node> getSectionChildren(VPos section) {
		// This is the section's live child list, so changing it changes the section directly.
		return sectionBox(section).getChildren();
	}
}
