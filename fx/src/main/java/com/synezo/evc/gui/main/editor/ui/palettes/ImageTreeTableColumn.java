/*
 * A fixed-width, non-editable tree table column. For each node that has a user, it shows a small
 * icon with a colored dot and a tooltip saying who is editing that node. Its cell factory builds
 * ImageTreeTableCell instances. These follow the host table's theme and, when reorderTargetable is
 * set, get a TreeDragController. The icon comes from the node's loadIcon, keyed by the column id,
 * and is shown at half its natural size.
 */
package com.synezo.evc.gui.main.editor.ui.palettes;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.utils.ActionOriginUtils;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.pcontrols.ptree.ThemedImageView;
import com.synezo.pcontrols.ptree.TreeDragController;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernote.UserSession;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.ImagePattern;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Ellipse;
import javafx.util.Callback;
import javafx.util.Duration;

public class ImageTreeTableColumn<T extends TreeNode> extends TreeTableColumn<T, UsernoteUser> {
    /**
     * Cells are reused across rows, so updateItem rebuilds the graphic and the tooltip on every
     * update.
     */
    private class ImageTreeTableCell<T extends TreeNode> extends TreeTableCell<T, UsernoteUser> {
        private ThemedImageView imageView;
        private Circle dot;
        private StyledTooltip tooltip;

        public ImageTreeTableCell(boolean reorderTargetable) {
            this.getStyleClass().add("image-treetable-cell");
            this.imageView = ControlFactory.createBoundNode(ThemedImageView.class, this.treeTableViewProperty());
            // Applies a table's new theme to the image view. A null theme is ignored.
            ChangeListener<ThemeType> themeListener = (obs, oldVal, newVal) -> {
                if (newVal != null) {
                    NodeThemes.setTheme(this.imageView, newVal);
                }

            };
            // Follow the theme of whichever tree table currently hosts this cell
            this.treeTableViewProperty().addListener((ChangeListener<TreeTableView<T>>)(obs, oldVal, newVal) -> {
                // The theme listener is attached to each table the cell joins and detached from
                // the table the cell leaves.
                if (newVal != null) {
                    NodeThemes.getThemeProperty(newVal).addListener(themeListener);
                }
                if (oldVal != null) {
                    NodeThemes.getThemeProperty(oldVal).removeListener(themeListener);
                }

            });
            this.imageView.bind((Node)this.treeTableViewProperty().get());
            this.dot = ControlFactory.createNode(Circle.class);
            // The dot is 5 pixels across. The margin set in updateItem nudges it down and to the
            // right over the icon.
            this.dot.setRadius(2.5D);
            if (reorderTargetable) {
                // Created for its effect on this cell; no reference to it is kept.
                new TreeDragController(this, false, true);
            }

        }

        @Override
        protected void updateItem(UsernoteUser user, boolean empty) {
            super.updateItem(user, empty);
            this.setAlignment(Pos.CENTER);
            this.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
            // An empty row, or a row with no user, clears the graphic and removes the tooltip.
            // Otherwise the icon, the dot and the tooltip are all rebuilt.
            if (!empty && user != null) {
                if (this.getTreeTableRow().getTreeItem() != null && this.getTreeTableRow().getTreeItem().getValue() != null) {
                    if (this.getTableColumn() != null) {
                        // loadIcon is given this column's id, and the dot takes the user's color
                        // string.
                        this.imageView.setImage(((TreeNode)this.getTreeTableRow().getTreeItem().getValue()).loadIcon(this.getTableColumn().getId()));
                        this.dot.setFill(Paint.valueOf(user.getColor()));
                        // Example: a 28 by 28 pixel icon is shown at 14 by 14.
                        this.imageView.setFitWidth(this.imageView.getImage().getWidth() / 2.0D);
                        this.imageView.setFitHeight(this.imageView.getImage().getHeight() / 2.0D);
                        // A new tooltip is created on each update and installed on the cell. It
                        // stays up for 60 seconds and is not closed by Escape.
                        this.tooltip = ControlFactory.createNode(StyledTooltip.class);
                        this.tooltip.setHideOnEscape(false);
                        this.tooltip.setShowDuration(new Duration(60000.0D));
                        this.tooltip.setGraphic(this.createTooltipContent(user));
                        Tooltip.install(this, this.tooltip);
                        StackPane stack = ControlFactory.createBoundNode(StackPane.class, this.treeTableViewProperty());
                        stack.getChildren().addAll(new Node[]{this.imageView, this.dot});
                        StackPane.setMargin(this.dot, new Insets(9.0D, 0.0D, 0.0D, 7.0D));
                        this.setGraphic(stack);
                    }

                }
            } else {
                this.setGraphic((Node)null);
                // Removes the last tooltip that was installed, so a row that has been emptied
                // shows none.
                Tooltip.uninstall(this, this.tooltip);
            }
        }

        private Node createTooltipContent(UsernoteUser user) {
            HBox content = ControlFactory.createNode(HBox.class);
            content.setPadding(new Insets(1.0D, 3.0D, 1.0D, 3.0D));
            content.setAlignment(Pos.CENTER_LEFT);
            content.setMaxWidth(375.0D);
            content.setSpacing(10.0D);
            // Matching the logged-in user's email selects the short label instead of the name,
            // email and avatar.
            if (user.getEmail().equals(UserSession.getInstance().getUser().getEmail())) {
                PLabel label = ControlFactory.createNode(PLabel.class);
                label.setText("Editing by me");
                content.getChildren().add(label);
            } else {
                VBox userInfo = ControlFactory.createNode(VBox.class);
                userInfo.setAlignment(Pos.CENTER_LEFT);
                PLabel label1 = ControlFactory.createNode(PLabel.class);
                label1.setText("Editing by " + user.getDisplayName());
                PLabel label2 = ControlFactory.createNode(PLabel.class);
                label2.setMaxWidth(320.0D);
                label2.setText(user.getEmail());
                // The name line is shown only when the display name is non-empty and differs from
                // the email, so the email is never shown twice. For example, a display name equal
                // to the email gives only the email line.
                if (!user.getDisplayName().isEmpty() && !user.getDisplayName().equals(user.getEmail())) {
                    userInfo.getChildren().add(label1);
                }

                userInfo.getChildren().add(label2);
                // Without an avatar image, only the text block is shown.
                Image avatar = ActionOriginUtils.createInitialsImage(user.getFirstName(), user.getEmail());
                if (avatar != null) {
                    StackPane stack = ControlFactory.createNode(StackPane.class);
                    Region circle = new Region();
                    // The ring Region and the ellipse are both 28 pixels across (radius 14), with
                    // a 2-pixel border in the user's color. The ellipse is filled with the
                    // initials image.
                    circle.setStyle("-fx-background-color: transparent; -fx-background-radius: 14; -fx-border-radius:14; -fx-border-style: solid; -fx-border-width: 2; -fx-border-color: " + String.valueOf(Paint.valueOf(user.getColor())) + "; -fx-min-width: 28; -fx-min-height:28; -fx-max-width:28; -fx-max-height: 28;");
                    Ellipse ellipse = ComponentFactory.create(Ellipse.class);
                    ellipse.setRadiusX(14.0D);
                    ellipse.setRadiusY(14.0D);
                    ellipse.setStroke(Paint.valueOf(user.getColor()));
                    ellipse.setStrokeWidth(2.0D);
                    ellipse.setFill(new ImagePattern(avatar));
                    stack.getChildren().addAll(new Node[]{circle, ellipse});
                    content.getChildren().addAll(new Node[]{stack, userInfo});
                } else {
                    content.getChildren().addAll(new Node[]{userInfo});
                }
            }

            return content;
        }
    }

    public ImageTreeTableColumn() {
        this(false);
    }

    public ImageTreeTableColumn(boolean reorderTargetable) {
        // Setting both min and max width to 17 pixels, together with setResizable(false), keeps
        // the column from growing or shrinking.
        this.setFixedWidth(17);
        this.setResizable(false);
        this.setEditable(false);
        this.setCellFactory(new Callback<TreeTableColumn<T, UsernoteUser>, TreeTableCell<T, UsernoteUser>>() {
            @Override
            public TreeTableCell<T, UsernoteUser> call(TreeTableColumn<T, UsernoteUser> param) {
                // Each cell is an inner instance tied to this column and receives the same
                // reorderTargetable flag.
                return ImageTreeTableColumn.this.new ImageTreeTableCell<T>(reorderTargetable);
            }
        });
    }

    public void setFixedWidth(int width) {
        // Equal max and min values fix the width. The preferred width is left untouched.
        this.setMaxWidth((double)width);
        this.setMinWidth((double)width);
    }
}
