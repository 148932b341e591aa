package javafx.scene.control.skin;

import com.synezo.evc.gef.utils.ColorPalette;

import javafx.geometry.Bounds;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

/**
 * Skin of the navigation tree widget. Besides the TreeView skin it gives every cell the widget's
 * indent, replaces the disclosure arrows with the widget's expand and collapse images, and can
 * draw dotted lines joining each item to its parent and siblings.
 */
public class NavigationTreeViewSkin<T> extends TreeViewSkin<T> {

    /** Indent of TreeCellSkin when none is set. */
    private static final double DEFAULT_INDENT = 10;

    private double indent = -1;
    private Image expanderOpen;
    private Image expanderClosed;
    private boolean showLines;
    private final Path lines = new Path();

    public NavigationTreeViewSkin(TreeView<T> tree) {
        super(tree);
        lines.setManaged(false);
        lines.setMouseTransparent(true);
        lines.setStroke(ColorPalette.SLATE_GRAY);
        lines.getStrokeDashArray().addAll(1.0, 2.0);
        getChildren().add(lines);
        // Scrolling lays out only the flow, so the lines are redrawn through the tree's layout.
        getVirtualFlow().positionProperty().addListener(o -> {
            if (showLines) {
                getSkinnable().requestLayout();
            }
        });
    }

    public void setIndent(int indent) {
        this.indent = indent;
        getSkinnable().requestLayout();
    }

    /**
     * The vertical scroll bar of the tree's virtual flow.
     */
    public ScrollBar getVerticalScollbar() {
        for (Node node : getVirtualFlow().getChildrenUnmodifiable()) {
            if (node instanceof ScrollBar && ((ScrollBar) node).getOrientation() == Orientation.VERTICAL) {
                return (ScrollBar) node;
            }
        }
        return null;
    }

    /**
     * Expanded items show expanderOpen, collapsed ones expanderClosed. With both null the cells keep
     * their arrows.
     */
    public void changeCellDisclosureNode(Image expanderOpen, Image expanderClosed) {
        this.expanderOpen = expanderOpen;
        this.expanderClosed = expanderClosed;
        getSkinnable().requestLayout();
    }

    public void setShowLines(boolean showLines) {
        this.showLines = showLines;
        getSkinnable().requestLayout();
    }

    @Override
    protected void layoutChildren(double x, double y, double w, double h) {
        super.layoutChildren(x, y, w, h);
        lines.getElements().clear();
        VirtualFlow<TreeCell<T>> flow = getVirtualFlow();
        TreeCell<T> first = flow.getFirstVisibleCell();
        TreeCell<T> last = flow.getLastVisibleCell();
        if (first == null || last == null) {
            return;
        }
        for (int i = first.getIndex(); i <= last.getIndex(); i++) {
            TreeCell<T> cell = flow.getVisibleCell(i);
            if (cell == null || cell.getTreeItem() == null) {
                continue;
            }
            if (indent >= 0 && cell.getSkin() instanceof TreeCellSkin) {
                ((TreeCellSkin<?>) cell.getSkin()).setIndent(indent);
            }
            updateDisclosureNode(cell);
            if (showLines) {
                addLines(cell);
            }
        }
        lines.toFront();
    }

    private void updateDisclosureNode(TreeCell<T> cell) {
        if (expanderOpen == null && expanderClosed == null) {
            return;
        }
        Image image = cell.getTreeItem().isExpanded() ? expanderOpen : expanderClosed;
        if (cell.getDisclosureNode() instanceof ImageView) {
            ImageView view = (ImageView) cell.getDisclosureNode();
            if (view.getImage() != image) {
                view.setImage(image);
            }
        } else {
            cell.setDisclosureNode(new ImageView(image));
        }
    }

    /**
     * A horizontal stub from the parent's column to the item, the parent's column down to the item
     * (on to the next sibling when there is one), and the columns of the ancestors that have later
     * siblings.
     */
    private void addLines(TreeCell<T> cell) {
        TreeView<T> tree = getSkinnable();
        TreeItem<T> item = cell.getTreeItem();
        int level = tree.getTreeItemLevel(item) - (tree.isShowRoot() ? 0 : 1);
        if (level < 1) {
            return;
        }
        Bounds b = tree.sceneToLocal(cell.localToScene(cell.getLayoutBounds()));
        double step = indent >= 0 ? indent : DEFAULT_INDENT;
        double left = b.getMinX() + cell.snappedLeftInset();
        double midY = Math.floor(b.getMinY() + b.getHeight() / 2) + 0.5;

        double parentX = Math.floor(left + (level - 1) * step + step / 2) + 0.5;
        lines.getElements().addAll(new MoveTo(parentX, midY), new LineTo(left + level * step, midY));
        lines.getElements().addAll(new MoveTo(parentX, b.getMinY()),
                new LineTo(parentX, item.nextSibling() != null ? b.getMaxY() : midY));

        TreeItem<T> ancestor = item.getParent();
        for (int l = level - 1; l >= 1 && ancestor != null; l--, ancestor = ancestor.getParent()) {
            if (ancestor.nextSibling() != null) {
                double ax = Math.floor(left + (l - 1) * step + step / 2) + 0.5;
                lines.getElements().addAll(new MoveTo(ax, b.getMinY()), new LineTo(ax, b.getMaxY()));
            }
        }
    }
}
