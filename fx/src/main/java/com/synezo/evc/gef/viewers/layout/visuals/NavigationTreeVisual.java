/*
 * Shows a flat list of TreeImageFigure items as children of a hidden, expanded root in a TreeView
 * that uses NavigationTreeViewSkin. The skin is created by createDefaultSkin, which reads the
 * indent field and restyles the vertical scroll bar, so setIndent affects only a skin created
 * after the call. Settings that need the skin, such as disclosure icons and lines, are applied at
 * once when a skin exists and otherwise deferred to a skinProperty listener. Items are removed by
 * comparing the values of the root's tree items with the given figures.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.utils.ColorPalette;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;

import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.Skin;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.control.skin.NavigationTreeViewSkin;
import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.StackPane;

public class NavigationTreeVisual extends PeerStackPane {
    /**
     * The overridden factory refers to the outer field tree, which has been assigned by the time
     * JavaFX asks for a skin.
     */
    private TreeView<TreeImageFigure> tree = new TreeView<TreeImageFigure>() {
        @Override
        protected Skin<?> createDefaultSkin() {
            NavigationTreeViewSkin skin = new NavigationTreeViewSkin(tree);
            skin.setIndent(indent);
            styleScrollBar(skin.getVerticalScollbar());
            return skin;
        }
    };

    private TreeItem<TreeImageFigure> root;
    /**
     * Defaults to 0 and is read only when the skin is created.
     */
    private int indent;

    public NavigationTreeVisual() {
        getInnerPane().getChildren().add(tree);

        // The root comes from a fresh TreeImageFigure. It is expanded and not shown, so its
        // children appear as the top-level rows.
        root = new TreeImageFigure().getTreeItem();
        root.setExpanded(true);
        tree.setRoot(root);
        tree.setShowRoot(false);
    }

    private void styleScrollBar(ScrollBar verticalScollbar) {
        // Styling waits for the scroll bar's own skin, because the thumb and track panes searched
        // for below exist only once that skin is set.
        verticalScollbar.skinProperty().addListener((listener, o, n) -> {
            verticalScollbar.setPrefSize(16.5, 11);
            verticalScollbar.setPadding(new Insets(0, 3, 0, 3));

            StackPane scrollbarThumb = findPane(node -> node.getStyleClass().contains("thumb"), verticalScollbar);
            StackPane scrollbarTrack = findPane(node -> node.getStyleClass().contains("track"), verticalScollbar);

            // When no thumb is found, no handlers or backgrounds are installed, and the track is
            // left unstyled as well.
            if (scrollbarThumb != null) {
                Background basicBackground = new Background(new BackgroundFill(ColorPalette.SLATE_GRAY_ALT,
                        new CornerRadii(6), new Insets(2, 2, 2, 2)));

                Background hoveredBackground = new Background(new BackgroundFill(ColorPalette.VERY_PALE_GRAY_ALT,
                        new CornerRadii(0), new Insets(0, 0, 0, 0)));

                Background pressedBackground = new Background(new BackgroundFill(ColorPalette.GRAY_BLUE,
                        new CornerRadii(6), new Insets(2, 2, 2, 2)));

                scrollbarThumb.setBackground(basicBackground);

                // Runs on any change to the style classes. "pressed" takes precedence over
                // "hover". Hover changes only the track background. Any other state restores the
                // basic thumb background and clears the track background.
                verticalScollbar.getStyleClass().addListener((ListChangeListener<String>) c -> {
                    List<String> styleClass = verticalScollbar.getStyleClass();

                    if (styleClass.contains("pressed"))
                        scrollbarThumb.setBackground(pressedBackground);
                    else if (styleClass.contains("hover")) {
                        if (scrollbarTrack != null)
                            scrollbarTrack.setBackground(hoveredBackground);
                    } else {
                        scrollbarThumb.setBackground(basicBackground);

                        if (scrollbarTrack != null)
                            scrollbarTrack.setBackground(null);
                    }
                });

                // These handlers add and remove the "hover" and "pressed" classes that the
                // listener above reacts to. Each setter replaces any earlier handler of the same
                // kind on this scroll bar.
                verticalScollbar.setOnMouseEntered(
                        event -> verticalScollbar.getStyleClass().add("hover"));
                verticalScollbar.setOnMouseExited(
                        event -> verticalScollbar.getStyleClass().remove("hover"));

                verticalScollbar.setOnMousePressed(
                        event -> verticalScollbar.getStyleClass().add("pressed"));
                verticalScollbar.setOnMouseReleased(
                        event -> verticalScollbar.getStyleClass().remove("pressed"));
            }
        });
    }

    /**
     * Breadth-first search over the scroll bar's descendants: nodes are taken from the front and
     * their children appended at the end. The first StackPane that matches the predicate is
     * returned, or null if none does.
     */
    private StackPane findPane(Function<Node, Boolean> predicate, ScrollBar scroll) {
        LinkedList<Node> nodes = new LinkedList<>(scroll.getChildrenUnmodifiable());

        while (!nodes.isEmpty()) {
            Node n = nodes.pop();

            // A matching node that is not a StackPane is not returned, but its children are still
            // searched.
            if (predicate.apply(n) && n instanceof StackPane)
                return (StackPane) n;

            if (n instanceof Parent)
                nodes.addAll(((Parent) n).getChildrenUnmodifiable());
        }

        return null;
    }

    public void insertItem(TreeImageFigure item, int index) {
        TreeItem<TreeImageFigure> treeItem = item.getTreeItem();
        // The index is a position among the root's children; a value outside 0 to size makes the
        // list throw IndexOutOfBoundsException.
        root.getChildren().add(index, treeItem);
    }

    public void removeItem(TreeImageFigure item) {
        for (int i = 0; i < root.getChildren().size(); i++) {
            boolean equals = root.getChildren()
                    .get(i)
                    .getValue()
                    .equals(item);

            if (equals) {
                root.getChildren().remove(i);
            }
        }
    }

    public void removeItems(List<? extends Node> items) {
        List<TreeItem<TreeImageFigure>> itemsToRemove = new ArrayList<>();
        // Matches are collected first and removed with a single removeAll, so no index shifts
        // during the scan. Matching uses equals through List.contains.
        for (int i = 0; i < root.getChildren().size(); i++) {
            boolean contains = items.contains(root
                    .getChildren()
                    .get(i)
                    .getValue());

            if (contains)
                itemsToRemove.add(root.getChildren().get(i));
        }
        root.getChildren().removeAll(itemsToRemove);
    }

    public void setDisclosureIcons(Image expanderOpen, Image expanderClosed) {
        // Without a skin, the change is deferred to a listener, which also reapplies it on every
        // later non-null skin change. The null check skips the case where the skin is cleared.
        if (tree.getSkin() == null) {
            tree.skinProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue != null) {
                    NavigationTreeViewSkin skin = (NavigationTreeViewSkin) tree.getSkin();
                    skin.changeCellDisclosureNode(expanderOpen, expanderClosed);
                }
            });
        } else {
            NavigationTreeViewSkin skin = (NavigationTreeViewSkin) tree.getSkin();
            skin.changeCellDisclosureNode(expanderOpen, expanderClosed);
        }
    }

    public void setShowLines2(boolean showLines) {
        // Same deferral as setDisclosureIcons: applied now when a skin exists, otherwise on each
        // later non-null skin.
        if (tree.getSkin() == null) {
            tree.skinProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue != null) {
                    NavigationTreeViewSkin skin = (NavigationTreeViewSkin) tree.getSkin();
                    skin.setShowLines(showLines);
                }
            });
        } else {
            NavigationTreeViewSkin skin = (NavigationTreeViewSkin) tree.getSkin();
            skin.setShowLines(showLines);
        }
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public TreeView<TreeImageFigure> getTree() {
        return tree;
    }
}
