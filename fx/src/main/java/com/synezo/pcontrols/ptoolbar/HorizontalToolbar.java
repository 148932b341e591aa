package com.synezo.pcontrols.ptoolbar;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ThemeAware;

import java.util.List;

import javafx.collections.ObservableList;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * Wrapper for HBox. Used to store horizontally aligned controls.
 * 
 */
public class HorizontalToolbar extends HBox implements ThemeAware {

	public static final String ID = "PHorizontalToolbar";

	/**
	 * The three sections exist only after initialize() has run, and every section method below
	 * relies on them.
	 */
	private HBox leftBox;
	private HBox centerBox;
	private HBox rightBox;

	@Override
	public void initialize() {
		// An unbounded max width lets the toolbar stretch to fill whatever width its parent
		// offers.
		setMaxWidth(Double.MAX_VALUE);
		leftBox = ControlFactory.createNode(HBox.class);
		centerBox = ControlFactory.createNode(HBox.class);
		rightBox = ControlFactory.createNode(HBox.class);

		leftBox.setAlignment(Pos.CENTER_LEFT);
		centerBox.setAlignment(Pos.CENTER);
		rightBox.setAlignment(Pos.CENTER_RIGHT);

		leftBox.setSpacing(2);
		centerBox.setSpacing(2);
		rightBox.setSpacing(2);

		// The center section takes all leftover width, which keeps the left and right sections
		// pushed against the edges.
		HBox.setHgrow(centerBox, Priority.ALWAYS);
		// The order of this call fixes the on-screen order: left, center, right.
		this.getChildren().addAll(leftBox, centerBox, rightBox);
	}

	/**
	 * Changes spacing for all sections.
	 * 
	 * @param spacing
	 */
	public void setAllSpacing(int spacing) {
		leftBox.setSpacing(spacing);
		centerBox.setSpacing(spacing);
		rightBox.setSpacing(spacing);
	}

	/**
	 * Clears selected section's contents.
	 * 
	 * @param section
	 */
	public void clearSection(HPos section) {
		sectionBox(section).getChildren().clear();
	}

	/**
	 * Adds all nodes to selected section.
	 * 
	 * @param nodes
	 * @param section
	 */
	public void addAllToSection(List<Node> nodes, HPos section) {
		sectionBox(section).getChildren().addAll(nodes);
	}

	/**
	 * Removes all nodes from selected section.
	 * 
	 * @param nodes
	 * @param section
	 */
	public void removeAllFromSection(List<Node> nodes, HPos section) {
		sectionBox(section).getChildren().removeAll(nodes);
	}

	/**
	 * Adds a single node to the end of selected section.
	 * 
	 * @param node
	 * @param section
	 */
	public void addToSection(Node node, HPos section) {
		sectionBox(section).getChildren().add(node);
	}

	/**
	 * Inserts a node with a certain index in the section.
	 * 
	 * @param node
	 * @param index
	 * @param section
	 */
	public void insertInSection(Node node, int index, HPos section) {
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
	public void removeFromSection(Node node, HPos section) {
		sectionBox(section).getChildren().remove(node);
	}

	/**
	 * Changes spacing for a single selected section.
	 * 
	 * @param spacing
	 * @param section
	 */
	public void setSectionSpacing(int spacing, HPos section) {
		sectionBox(section).setSpacing(spacing);
	}

	/**
	 * Any value other than LEFT or CENTER, including RIGHT and null, selects the right section.
	 */
	public HBox sectionBox(HPos section) {
		if (section == HPos.LEFT) {
			return leftBox;
		} else if (section == HPos.CENTER) {
			return centerBox;
		} else {
			return rightBox;
		}
	}

	/**
	 * Returns all children for the selected section.
	 * 
	 * @param section
	 * @return
	 */
	public ObservableList<Node> getSectionChildren(HPos section) {
		// This is the section's live child list, so changing it changes the section directly.
		return sectionBox(section).getChildren();
	}

}
