/*
 * Builds a window whose only content is a multi-selection TreeView filled by populateTree.
 * populateTree takes eleven Employee records across three departments and copies them with numeric
 * suffixes. For each u and i from 0 to 4, every employee becomes a leaf "name_i" under a
 * department node "department_u", which is created on first use. The root therefore ends with 15
 * department nodes and 275 leaves: each Sales copy holds 30 leaves, each IT Support copy 15, and
 * each Accounts copy 10.
 */
package com.synezo.pcontrols.snippets;

import java.util.Arrays;
import java.util.List;

import javafx.application.Application;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.Scene;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class TreeViewDemo extends Application {
	
	public void start(Stage primaryStage){
		// Any exception is rethrown wrapped in a RuntimeException, so startup fails loudly instead
		// of showing a window.
		try {
			final VBox rootPane = new VBox();
			final Scene scene = new Scene(rootPane, 400, 400);
			// The light gray fill shows wherever the VBox does not cover the scene.
			scene.setFill(Color.LIGHTGRAY);
			populateTree(rootPane);
			primaryStage.setScene(scene);
			primaryStage.show();
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public static void main(String[] args) {
		// Unlike the other demos, this one passes its command-line arguments to launch.
		launch(args);
	}

	/**
	 * Creates a demo dataset for the tree
	 */
	public void populateTree(VBox rootPane) {
		// Each icon is loaded once, and its Image is shared by many ImageViews.
		final Image departmentIcon = new Image(getClass().getResourceAsStream("../ptree/file_icon_normal.png"));
		final Image employeeIcon = new Image(getClass().getResourceAsStream("../ptree/computer-icon.png"));

		final List<Employee> employees = Arrays.asList(
				new Employee("Ethan Williams", "Sales Department"),
				new Employee("Emma Jones", "Sales Department"),
				new Employee("Michael Brown", "Sales Department"),
				new Employee("Anna Black", "Sales Department"),
				new Employee("Rodger York", "Sales Department"),
				new Employee("Susan Collins", "Sales Department"),
				new Employee("Mike Graham", "IT Support"),
				new Employee("Judy Mayer", "IT Support"),
				new Employee("Gregory Smith", "IT Support"),
				new Employee("Jacob Smith", "Accounts Department"),
				new Employee("Isabella Johnson", "Accounts Department")
		);

		TreeItem<String> rootItem = new TreeItem<>("MyCompany Human Resources");
		rootItem.setExpanded(true);
		// u sets the department suffix and i sets the employee suffix. Each employee therefore
		// appears five times, as _0 to _4, under each of the five copies of its department.
		for (int u = 0; u < 5; u++) {
			for (int i = 0; i < 5; i++) {
				for (Employee employee : employees) {
					// A new ImageView is made for each leaf because a scene-graph node can have
					// only one parent.
					ImageView employeeImageView = new ImageView(employeeIcon);
					TreeItem<String> empLeaf = new TreeItem<>(employee.getName() + "_" + i, employeeImageView);
					boolean found = false;
					// The search is linear over the root's children, comparing labels. The first
					// match gets the leaf, so cost grows as departments are added.
					for (TreeItem<String> depNode : rootItem.getChildren()) {
						// For example, with u = 2 an IT Support employee matches only the node
						// labelled "IT Support_2".
						if (depNode.getValue().contentEquals(employee.getDepartment() + "_" + u)) {
							depNode.getChildren().add(empLeaf);
							found = true;
							break;
						}
					}
					// On the first leaf for a department copy, the department node is created,
					// added to the root, given the leaf and expanded.
					if (!found) {
						ImageView departmentImage = new ImageView(departmentIcon);
						TreeItem<String> depNode = new TreeItem<>(employee.getDepartment() + "_" + u, departmentImage);
						rootItem.getChildren().add(depNode);
						depNode.getChildren().add(empLeaf);
						depNode.setExpanded(true);
					}
				}
			}
		}
		TreeView<String> treeView = new TreeView<>(rootItem);
		// MULTIPLE lets several tree items be selected at once.
		treeView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		rootPane.getChildren().add(treeView);
		// With Vgrow set to ALWAYS, the tree takes all extra vertical space in the VBox.
		VBox.setVgrow(treeView, Priority.ALWAYS);
	}


	/**
	 * Simple class which represents an employee.
	 */
	public static class Employee {
		/**
		 * The name and department are held as observable string properties. The getters and
		 * setters read and write their current values.
		 */
		private final SimpleStringProperty name;
		private final SimpleStringProperty department;

		/**
		 * The constructor is private, so only the enclosing TreeViewDemo can create Employee
		 * instances.
		 */
		private Employee(String name, String department) {
			this.name = new SimpleStringProperty(name);
			this.department = new SimpleStringProperty(department);
		}

		public String getName() {
			return name.get();
		}

		public void setName(String fName) {
			name.set(fName);
		}

		public String getDepartment() {
			return department.get();
		}

		public void setDepartment(String fDept) {
			department.set(fDept);
		}
	}
	

}
