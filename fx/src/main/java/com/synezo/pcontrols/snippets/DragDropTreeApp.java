/*
 * Builds a JavaFX window with a ConfigurableTreeTableView that lists employees grouped under one
 * item per department, beneath a root item. The Email column, which is also the tree column, uses
 * DragTreeCell: a row dragged onto another row moves its TreeItem under that row. The dragged
 * Employee is put on the Dragboard, and the tree is searched by uuid to find it again. Every
 * checkbox cell shares one DragState: pressing a checkbox starts drag-paint mode with the value to
 * paint, dragging sets the other checkboxes under the pointer to that value, and releasing ends
 * the mode. Checkbox state is kept per TreeItem, so a reused cell shows the right value.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ptree.ConfigurableTreeTableView;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javafx.application.Application;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.util.Callback;

public class DragDropTreeApp extends Application {

    /**
     * Assigned only near the end of buildTree, so expand listeners that fire while the tree is
     * still being built see null here.
     */
    ConfigurableTreeTableView<Employee> treeView;

    /**
     * Serializable so that instances can be put on a Dragboard under a custom DataFormat;
     * DragTreeCell finds tree items by uuid rather than by object identity.
     */
    public static class Employee implements Serializable {

        private String name;
        private String uuid;

        private String department;
        private String email;

        private Employee(String name, String department, String email) {

            this.name = name;

            this.department = department;
            this.email = email;

            // A fresh random uuid for every instance, including the root and department items,
            // gives each TreeItem a distinct key for findItem.
            uuid = UUID.randomUUID().toString();
        }

        public String getName() { return name; }
        public void setName(String text) { name = text; }

        public String getDepartment() { return department; }
        public void setDepartment(String department) { this.department = department; }

        public String getEmail() { return email; }
        public void setEmail(String email) { this.email = email; }

        public String getUuid() { return uuid; }
    }

    /**
     * If any step throws, for example while loading the icon resources in buildTree, the trace is
     * printed and the stage is never shown.
     */
    public void start(Stage primaryStage) {

        try {

            VBox vbox = new VBox();

            Scene scene = new Scene( vbox,600,400);
            scene.setFill(Color.LIGHTGRAY);

            buildTree(vbox);

            primaryStage.setScene(scene);
            primaryStage.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void main(String[] args) {
        launch(args);
    }

    /**
     * The null check matters: setExpanded(true) on each new department item fires its listener
     * before treeView has been assigned.
     */
    public void refresh() {

        if (treeView!=null) {

            treeView.refresh();

            treeView.layout();
        }
    }

    /**
     * A single instance is shared by every CheckBoxTreeCell in the column. dragging is true only
     * between a press and a release on a checkbox, and selecting holds the value to paint onto the
     * other checkboxes during that drag.
     */
    public static class DragState {

        private boolean dragging = false;
        private boolean selecting = false;

        // Check state per tree item, so it does not depend on which cell shows the row.
        private final Map<Object, Boolean> checked = new HashMap<>();

        /**
         * An item that has never been stored counts as unchecked.
         */
        private boolean isChecked(Object item) { return checked.getOrDefault(item, false); }
        private void setChecked(Object item, boolean value) { checked.put(item, value); }

        public boolean getDragging() { return dragging; }
        public boolean getSelecting() { return selecting; }

        public void setState(boolean dragging,boolean selecting) {

            this.dragging = dragging;
            this.selecting = selecting;
        }
    }

    /**
     * Employees are placed in list order, and a department item is created when the first employee
     * of that department is met. For example, the six Sales employees produce one Sales item with
     * six leaves.
     */
    public void buildTree(VBox vbox) {

        Image rootIcon = new Image(getClass().getResourceAsStream("../ptree/file_icon_normal.png"));
        Image simpleIcon = new Image(getClass().getResourceAsStream("../ptree/computer-icon.png"));

        List<Employee> employees = Arrays.asList(
                new Employee("Ethan Williams", "Sales Department",  "ethan.williams@example.com"),
                new Employee("Emma Jones", "Sales Department",   "emma.jones@example.com"),
                new Employee("Michael Brown", "Sales Department",   "michael.brown@example.com"),
                new Employee("Anna Black", "Sales Department",   "anna.black@example.com"),
                new Employee("Rodger York", "Sales Department",   "roger.york@example.com"),
                new Employee("Susan Collins", "Sales Department",   "susan.collins@example.com"),
                new Employee("Mike Graham", "IT Support",   "mike.graham@example.com"),
                new Employee("Judy Mayer", "IT Support",   "judy.mayer@example.com"),
                new Employee("Gregory Smith", "IT Support",   "gregory.smith@example.com"),
                new Employee("Jacob Smith", "Accounts Department",   "susan.collins@example.com"),
                new Employee("Isabella Johnson", "Accounts Department",   "isabella.johnson@example.com"));

        // The root's Employee has an empty name and email, so its Employee and Email cells are
        // blank.
        TreeItem<Employee> rootItem = new TreeItem (new Employee("", "MyCompany Human Resources", ""));

        rootItem.setExpanded(true);

        for (Employee employee : employees) {

            Node simpleGraphic = new ImageView(simpleIcon);

            TreeItem<Employee> empLeaf = new TreeItem<Employee> (employee);

            empLeaf.expandedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> obs, Boolean oldV, Boolean newV) {

                    refresh();
                }
            });

            // Department items are found by a linear scan over the root's children, comparing the
            // department text of each.
            boolean found = false;
            for (TreeItem<Employee> depTreeItem : rootItem.getChildren()){

                // This works because each department item's Employee stores the department string
                // in its department field.
                if (depTreeItem.getValue().getDepartment().contentEquals( employee.getDepartment())) {
                    depTreeItem.getChildren().add(empLeaf);
                    found = true;
                    break;
                }
            }

            if (!found) {
                Node rootGraphic = new ImageView(rootIcon);
                // The group item holds its own Employee carrying the department, so it has a
                // uuid of its own, distinct from its leaves.
                TreeItem<Employee> depTreeItem = new TreeItem<Employee>(new Employee(employee.getDepartment(), employee.getDepartment(), ""), rootGraphic );

                depTreeItem.expandedProperty().addListener(new ChangeListener<Boolean>() {
                    @Override
                    public void changed(ObservableValue<? extends Boolean> obs, Boolean oldV, Boolean newV) {

                        refresh();
                    }
                });

                rootItem.getChildren().add(depTreeItem);

                depTreeItem.getChildren().add(empLeaf);

                // Expanding the item fires the listener added just above, so refresh runs here
                // while treeView is still null.
                depTreeItem.setExpanded( true );
            }
        }

        final TreeTableColumn<Employee, String> empNameCol = new TreeTableColumn("Employee");
        empNameCol.setPrefWidth(150);
        // For department items the name holds the department text, so this column shows the
        // department on group rows.
        empNameCol.setCellValueFactory((TreeTableColumn.CellDataFeatures<Employee, String> param) -> new ReadOnlyStringWrapper(param.getValue().getValue().getName()));

        final TreeTableColumn<Employee, String> emailCol = new TreeTableColumn("Email");
        emailCol.setPrefWidth(190);
        emailCol.setCellValueFactory((TreeTableColumn.CellDataFeatures<Employee, String> param) -> new ReadOnlyStringWrapper(param.getValue().getValue().getEmail()));

        final TreeTableColumn<Employee, String> checkBoxCol = new TreeTableColumn("Checkboxes");
        checkBoxCol.setPrefWidth(80);
        // The column's value is always an empty string; the checkbox state comes from DragState,
        // not from this value.
        checkBoxCol.setCellValueFactory((TreeTableColumn.CellDataFeatures<Employee, String> param) -> new ReadOnlyStringWrapper(""));

        /* drag and drop to move items */
        emailCol.setCellFactory(new Callback<TreeTableColumn<Employee, String>, TreeTableCell<Employee, String>>() {
            @Override
            public TreeTableCell<Employee, String> call(TreeTableColumn<Employee, String> param) {
                return new DragTreeCell();
            }
        });

        /* drag-paint checkboxes */
        DragState dragManager = new DragState();

        // Every cell receives the same dragManager, so a drag that starts in one cell can paint
        // checkboxes shown by other cells.
        checkBoxCol.setCellFactory(new Callback<TreeTableColumn<Employee, String>, TreeTableCell<Employee, String>>() {
            @Override
            public TreeTableCell<Employee, String> call(TreeTableColumn<Employee, String> param) {
                return new CheckBoxTreeCell(dragManager);
            }
        });

        treeView = new ConfigurableTreeTableView();
        treeView.setRoot(rootItem);
        treeView.getColumns().setAll(checkBoxCol,empNameCol,emailCol);
        // The disclosure arrows and indentation appear in the Email column, whose cells are
        // DragTreeCells.
        treeView.treeColumnProperty().setValue(emailCol);

        /* drag-paint checkboxes */
        treeView.setOnMouseEntered(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {

                // Only logs; the painting itself happens in each checkbox's mouse-dragged handler.
                if (dragManager.getDragging()){
                    System.out.println("checkbox mouse over " + treeView);
                }
            }
        });

        vbox.getChildren().add( treeView );
        VBox.setVgrow(treeView, Priority.ALWAYS);
    }

    /**
     * Employee and String here are type parameters of this class, so inside it they stand in for
     * the outer Employee class and java.lang.String.
     */
    public static class CheckBoxTreeCell<Employee, String> extends TreeTableCell<Employee, String> {

        CheckBox checkBox;

        private DragState dragManager;

        public CheckBoxTreeCell(DragState dragManager_) {

            dragManager = dragManager_;

            checkBox = new CheckBox();

            // Every change is stored under the row's TreeItem, whether it comes from a click, from
            // drag-painting, or from updateItem writing back the value it read. Changes made while
            // the cell has no row or item are not recorded.
            checkBox.selectedProperty().addListener((obs, oldV, newV) -> {
                Object rowItem = getTreeTableRow() == null ? null : getTreeTableRow().getTreeItem();
                if (rowItem != null) dragManager.setChecked(rowItem, newV);
            });

            /* drag-paint checkboxes */
            checkBox.setOnMouseDragged(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {

                    // In a simple press-drag-release gesture, JavaFX delivers drag events to the
                    // node that was pressed, so this runs on the pressed checkbox, and the
                    // checkbox under the pointer must be found by hit-testing.
                    if (dragManager.getDragging()) {

                        Node target = findCheckBoxAt(getTreeTableView(),event.getSceneX(),event.getSceneY());

                        if (target instanceof CheckBox) {

                            CheckBox cb = (CheckBox) target;
                            // The pressed checkbox is skipped because its own click toggles it
                            // when the mouse is released.
                            if (cb != checkBox) {
                                cb.setSelected(dragManager.getSelecting());
                            }
                        }
                    }
                }
            });

            checkBox.setOnMousePressed(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {

                    // The value to paint is the opposite of the pressed checkbox's current state,
                    // which is the value the click will give it. For example, pressing an
                    // unchecked box sets selecting to true, so every box dragged over becomes
                    // checked.
                    dragManager.setState(true,checkBox.isSelected() ? false : true);
                    System.out.println("activated");
                }
            });
            checkBox.setOnMouseReleased(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {

                    // Clears both flags so that later mouse movement paints nothing until the next
                    // press.
                    dragManager.setState(false,false);

                    System.out.println("deactivated");
                }
            });
        }

        @Override
        protected void updateItem( String item, boolean empty ) {

            super.updateItem(item, empty);

            setAlignment(Pos.CENTER);
            setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

            // Empty rows show no checkbox, so nothing can be painted on rows past the end of the
            // tree.
            if (empty) {

                setGraphic( null );

            } else {
                // The check state is kept per tree item in the shared DragState, and the
                // cell's CheckBox is set from it for whichever row it shows.
                checkBox.setSelected(dragManager.isChecked(getTreeTableRow().getTreeItem()));
                setGraphic(checkBox);
            }
        }

        /**
         * Walks down the scene graph from container to the node at the scene point, stopping at
         * the first CheckBox. It returns null if the point lies outside container, and otherwise
         * the deepest node that was hit, which the caller checks with instanceof.
         */
        public Node findCheckBoxAt(Node container, double sceneX, double sceneY) {

            Point2D local = container.sceneToLocal(sceneX, sceneY,true);
            if (!container.contains(local)) return null;

            if (container instanceof Parent) {

                Node targetNode =  null;

                List<Node> children = ((Parent)container).getChildrenUnmodifiable();


                // Children are scanned from last to first because later children are drawn on top,
                // so the topmost visible child that is not mouse-transparent and contains the
                // point wins.
                for (int i = children.size() - 1; i >=0; i--) {

                    Node child = children.get(i);

                    Point2D p = child.sceneToLocal(sceneX, sceneY,true);

                    if (child.isVisible() && !child.isMouseTransparent() && child.contains(p)) {
                        targetNode = child;
                        break;
                    }
                }

                if (targetNode!=null) {

                    if (targetNode instanceof CheckBox) {
                        return targetNode;
                    } else {
                        return findCheckBoxAt(targetNode,sceneX,sceneY);
                    }
                } else {

                    // No child contains the point, so the container itself is the deepest hit, and
                    // it is not a CheckBox.
                    return container;
                }

            } else {

                return container;
            }
        }
    }

    public static class DragTreeCell extends TreeTableCell<Employee, String> {

        /**
         * Kept static because creating a second DataFormat with the same identifier throws an
         * IllegalArgumentException, which would happen if each new cell built its own.
         */
        static final DataFormat dataFormat = new DataFormat("helloworld.custom");

        public DragTreeCell() {

            setOnDragDetected(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {

                    TreeItem ti = DragTreeCell.this.getTreeTableRow().getTreeItem();

                    System.out.println("Drag detected on " + ti);

                    // Empty rows have no TreeItem, so no drag starts from them.
                    if (ti == null) return;

                    /*  drag and drop to move items */
                    Dragboard db = startDragAndDrop(TransferMode.MOVE);
                    ClipboardContent content = new ClipboardContent();

                    // The payload is the row's Employee value; the drop side uses its uuid to
                    // locate the TreeItem again.
                    content.put(dataFormat,ti.getValue());
                    db.setContent(content);

                    event.consume();
                }
            });

            setOnDragOver(new EventHandler<DragEvent>() {
                @Override
                public void handle(DragEvent event) {

                    /* drop over a table item or cell */
                    TreeItem ti = DragTreeCell.this.getTreeTableRow().getTreeItem();

                    System.out.println("Drag over on " + ti);

                    Dragboard db = event.getDragboard();

                    // Null when the drag carries no data in this format, in which case the drag is
                    // never accepted here.
                    Employee dropedTarget = (Employee)db.getContent(dataFormat);

                    if (dropedTarget!=null && ti != null) {

                        // The dragged item is located from the root, and then its subtree is
                        // searched for the hovered row's item. The move is accepted only if the
                        // hovered item is neither the dragged item nor one of its descendants. For
                        // example, dragging IT Support over Judy Mayer is refused, while dragging
                        // Judy Mayer onto Sales Department is accepted.
                        TreeItem targetItem = findItem(DragTreeCell.this.getTreeTableView().getRoot(),dropedTarget);

                        TreeItem dropTargetItem = findItem (targetItem,(Employee)ti.getValue());

                        if (dropTargetItem == null) {

                            event.acceptTransferModes(TransferMode.MOVE);
                        }
                    }

                    event.consume();
                }
            });

            setOnDragDropped(new EventHandler<DragEvent>() {
                @Override
                public void handle(DragEvent event) {

                    /* drop over a table item or cell */
                    TreeItem ti = DragTreeCell.this.getTreeTableRow().getTreeItem();

                    System.out.println("Drag dropped on " + ti);

                    Dragboard db = event.getDragboard();

                    Employee dropedTarget = (Employee)db.getContent(dataFormat);

                    // A drop arrives only on a target that accepted the drag in its drag-over
                    // handler, so ti is a row item that lies outside the dragged subtree.
                    TreeItem targetItem = findItem(DragTreeCell.this.getTreeTableView().getRoot(),dropedTarget);

                    TreeItem dropped = targetItem;
                    // The item is detached from its old parent before it is added to its new one.
                    // An employee leaf can become a parent in this way.
                    dropped.getParent().getChildren().remove(dropped);
                    ti.getChildren().add(dropped);
                    // Expanding the new parent keeps the moved item visible.
                    ti.setExpanded(true);

                    DragTreeCell.this.getTreeTableView().refresh();

                    event.consume();
                }
            });
        }

        /**
         * Searches depth-first in preorder, checking treeItem itself before its children, and
         * returns the first item whose Employee uuid matches, or null. Because treeItem is checked
         * first, findItem(x, x.getValue()) returns x, which is how drag-over refuses a drop onto
         * the dragged item itself.
         */
        final TreeItem<Employee> findItem(TreeItem<Employee> treeItem,Employee target) {

            TreeItem<Employee> iterator =  treeItem;

            TreeItem<Employee> dropTarget = null;

            if (iterator.getValue().getUuid().equals(target.getUuid())){

                dropTarget = iterator;
            } else {

                if (!iterator.isLeaf()) {

                    for (TreeItem<Employee> node : iterator.getChildren()) {

                        dropTarget = findItem(node,target);
                        if (dropTarget != null) break;
                    }
                }
            }

            return dropTarget;
        }

        /**
         * Shows the cell value, which is the email; on empty rows the value is null, so the text
         * is cleared.
         */
        @Override protected void updateItem(String item, boolean empty) {
            super.updateItem(item, empty);
            setText(item);
        }
    }
}
