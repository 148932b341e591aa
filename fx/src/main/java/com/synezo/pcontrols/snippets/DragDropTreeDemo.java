/*
 * Builds a tree table of employees grouped by department, with a checkbox column and an email
 * column whose cells can be dragged to reparent rows. An email cell starts a full
 * press-drag-release gesture, and the cell it is released on moves the source row's item under its
 * own; a dragboard drop handler does the same with an Employee read from the dragboard. Checkbox
 * cells share one DragManager, so pressing a box and dragging across others sets them to the
 * opposite of the pressed box's state at press time. findItem matches tree items by Employee id,
 * not by object identity.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ptree.ConfigurableTreeTableView;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javafx.application.Application;
import javafx.beans.property.ReadOnlyStringWrapper;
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
import javafx.scene.input.DataFormat;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class DragDropTreeDemo extends Application {



    @Override
    public void start(Stage primaryStage) {
        try {
            VBox layout = new VBox();
            Scene scene = new Scene(layout, 600, 400);
            scene.setFill(Color.LIGHTGRAY);
            // The stylesheet is looked up relative to this class's package; if it is missing,
            // getResource returns null, the resulting exception is printed and the stage is never
            // shown.
            scene.getStylesheets().add(getClass().getResource("../control_common.css").toExternalForm());
            buildContent(layout);
            primaryStage.setScene(scene);
            primaryStage.show();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        launch(args);
    }

    public void buildContent(VBox layout) {

        Image imgFolder = new Image(getClass().getResourceAsStream("../ptree/file_icon_normal.png"));
        Image imgFile = new Image(getClass().getResourceAsStream("../ptree/computer-icon.png"));

        List<Employee> employees = Arrays.asList(
                new Employee("Ethan Williams", "Sales Department", "ethan.williams@example.com"),
                new Employee("Emma Jones", "Sales Department", "emma.jones@example.com"),
                new Employee("Michael Brown", "Sales Department", "michael.brown@example.com"),
                new Employee("Anna Black", "Sales Department", "anna.black@example.com"),
                new Employee("Rodger York", "Sales Department", "roger.york@example.com"),
                new Employee("Susan Collins", "Sales Department", "susan.collins@example.com"),
                new Employee("Mike Graham", "IT Support", "mike.graham@example.com"),
                new Employee("Judy Mayer", "IT Support", "judy.mayer@example.com"),
                new Employee("Gregory Smith", "IT Support", "gregory.smith@example.com"),
                new Employee("Jacob Smith", "Accounts Department", "susan.collins@example.com"),
                new Employee("Isabella Johnson", "Accounts Department", "isabella.johnson@example.com"));
        TreeItem<Employee> root = new TreeItem<>(new Employee("", "MyCompany Human Resources", ""));
        root.setExpanded(true);

        // Groups by department in one pass: each employee joins the first top-level item whose
        // department text matches, or starts a new one.
        for (Employee employee : employees) {

            Node node_empl = new ImageView(imgFile);
            TreeItem<Employee> treeItem_Employee = new TreeItem<Employee>(employee);

            boolean found = false;
            for (TreeItem<Employee> deptItem : root.getChildren()) {
                if (deptItem.getValue().getDepartment().contentEquals(employee.getDepartment())) {
                    deptItem.getChildren().add(treeItem_Employee);
                    found = true;
                    break;
                }
            }

            // A new department item takes the current employee as its value, so this list gives
            // the root three department items, and the first employee of each department appears
            // both as the department row and as its first child.
            if (!found) {
                Node node_dept = new ImageView(imgFolder);
                TreeItem<Employee> deptItem = new TreeItem<Employee>(employee);
                root.getChildren().add(deptItem);
                deptItem.getChildren().add(treeItem_Employee);
                deptItem.setExpanded(true);
            }
        }

        TreeTableColumn<Employee, String> empColumn = new TreeTableColumn<>("Employee");
        empColumn.setPrefWidth(150);
        // Each column reads its text from the row's Employee; the root row shows an empty name and
        // email.
        empColumn.setCellValueFactory((TreeTableColumn.CellDataFeatures<Employee, String> param) ->
                new ReadOnlyStringWrapper(param.getValue().getValue().getName()));

        TreeTableColumn<Employee, String> empColumn2 = new TreeTableColumn<>("Email");
        empColumn2.setPrefWidth(190);
        empColumn2.setCellValueFactory((TreeTableColumn.CellDataFeatures<Employee, String> param) ->
                new ReadOnlyStringWrapper(param.getValue().getValue().getEmail()));


        TreeTableColumn<Employee, String> checkColumn = new TreeTableColumn<>("Checkboxes");
        checkColumn.setPrefWidth(80);
        // Always an empty string, so on every row holding an item this column's cell is non-empty
        // and shows a checkbox.
        checkColumn.setCellValueFactory((TreeTableColumn.CellDataFeatures<Employee, String> param) ->
                new ReadOnlyStringWrapper(""));


        empColumn2.setCellFactory(column -> {
            return new DraggableTreeCell();
        });

        // One DragManager for the whole column; every checkbox cell the factory makes shares it,
        // which lets a drag begun in one cell set boxes in others.
        DragManager dragManager = new DragManager();
        checkColumn.setCellFactory(column -> {
            return new CheckBoxTreeCell<>(dragManager);
        });

        ConfigurableTreeTableView<Employee> treeTableView = new ConfigurableTreeTableView<>();
        treeTableView.setRoot(root);
        treeTableView.getColumns().setAll(checkColumn, empColumn, empColumn2);
        // Puts the disclosure arrows and indentation in the Email column, whose cells are the
        // draggable ones.
        treeTableView.treeColumnProperty().setValue(empColumn2);

        treeTableView.setOnMouseEntered(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if(dragManager.getActive()) {
                    System.out.println("checkbox mouse over " + treeTableView);
                }
            }
        });

        layout.getChildren().add(treeTableView);
        VBox.setVgrow((Node) treeTableView, Priority.ALWAYS);
    }

    /**
     * Employee class
     */
    public static class Employee implements Serializable {
        private String name;
        private String department;
        private String email;
        /**
         * Random UUID set once at construction; findItem compares this, so employees with equal
         * names or emails never match each other.
         */
        private String id;

        private Employee(String name, String department, String email) {
            this.name = name;
            this.department = department;
            this.email = email;
            this.id = UUID.randomUUID().toString();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getId() {
            return this.id;
        }
    }

    public static class DraggableTreeCell extends TreeTableCell<Employee, String> {

        /**
         * DragDroppedHandler reads the dragged Employee from the dragboard under this format.
         */
        static final DataFormat customFormat = new DataFormat(  "helloworld.custom" );


        /**
         * Drag detected starts the gesture; mouse-drag over and released come from the full
         * press-drag-release gesture, and drag dropped comes from dragboard drag-and-drop.
         */
        public DraggableTreeCell() {

            setOnDragDetected(new DragDetectedHandler(this));
            setOnMouseDragOver(new DragOverHandler(this));
            setOnMouseDragReleased(new DragReleasedHandler(this));
            setOnDragDropped(new DragDroppedHandler(this));

        }

        /**
         * Depth-first search from parent for the item whose Employee id equals emp's, returning
         * the first match or null; parent's value and emp must be non-null. A department item is
         * tested before its employees, and they are tested in child order.
         */
        final TreeItem<Employee> findItem(TreeItem<Employee> parent, Employee emp) {

            TreeItem<Employee> result = null;

            if(parent.getValue().getId().equals(emp.getId())) {
                result = parent;
            } else if(!parent.isLeaf()) {
                for(TreeItem<Employee> child : parent.getChildren()) {
                    result = findItem(child, emp);
                    if(result != null) {
                        break;
                    }
                }
            }

            return result;
        }

        @Override protected void updateItem( final String item, final boolean empty )
        {
            super.updateItem( item, empty );
            setText( item );
        }
    }

    public static class CheckBoxTreeCell<S, T> extends TreeTableCell<S, T> {

        /**
         * Created once per cell and reused as the cell's graphic; no Employee field records its
         * selection.
         */
        CheckBox checkBox;
        private DragManager dragManager;

        public CheckBoxTreeCell(DragManager dragManager) {
            this.dragManager = dragManager;
            checkBox = new CheckBox();
            // Press records the drag state, drag applies it to boxes under the pointer, and
            // release ends it; JavaFX delivers drag and release events to the node that got the
            // press, so all three reach this box.
            checkBox.setOnMouseDragged(new CheckBoxDragHandler(this, dragManager));
            checkBox.setOnMousePressed(new CheckBoxPressHandler(this, dragManager));
            checkBox.setOnMouseReleased(new CheckBoxReleaseHandler(this, dragManager));
        }

        @Override
        protected void updateItem(T item, boolean empty) {
            super.updateItem(item, empty);

            setAlignment(Pos.CENTER);
            setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
            if(empty) {
                setGraphic(null);
            } else {
                setGraphic(checkBox);
            }
        }

        /**
         * Returns the deepest node under the scene point, found by descending from node and
         * stopping early at a CheckBox, or null if node itself does not contain the point. The
         * result may be a non-checkbox leaf, or a parent none of whose children contains the
         * point.
         */
        public Node findCheckBoxAt(Node node, double x, double y) {

            if(!node.contains(node.sceneToLocal(x, y, true))) {
                return null;
            }

            if(node instanceof Parent) {
                List<Node> children = ((Parent)node).getChildrenUnmodifiable();

                Node target = null;
                // Children are scanned last to first because later children are drawn on top; the
                // first visible, not mouse-transparent child that contains the point wins.
                for(int i = children.size()-1; i>= 0; i--) {
                    Node snode = children.get(i);
                    final Point2D pt = snode.sceneToLocal( x, y, true );
                    if ( snode.isVisible() && !snode.isMouseTransparent() && snode.contains( pt ) ) {
                        target = snode;
                        break;
                    }
                }

                if(target != null) {
                    if(target instanceof CheckBox) {
                        return target;
                    } else {
                        return findCheckBoxAt(target, x, y);
                    }
                } else {
                    return node;
                }
            } else {
                return node;
            }
        }
    }

    /**
     * Holds the state the press, drag and release handlers share: whether a checkbox drag is under
     * way and the value that dragged-over boxes receive.
     */
    public static class DragManager {

        private boolean active = false;
        private boolean checked = false;

        public boolean getActive() {
            return active;
        }

        public boolean getChecked() {
            return checked;
        }

        /**
         * Both values are set together; release passes (false, false), and checked is read only
         * while active is true.
         */
        public void setState(boolean active, boolean checked) {
            this.active = active;
            this.checked = checked;
        }
    }

}
