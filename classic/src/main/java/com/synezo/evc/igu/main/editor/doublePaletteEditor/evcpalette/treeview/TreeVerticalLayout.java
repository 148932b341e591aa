/*
 * Lays out a TreeNode as a vertical tree: the header figure at the top of the client area, and the
 * children figure below it, indented by twice the item gap. All geometry goes through a
 * Transposer, so the same code serves the transposed orientation. It also fills the per-row caches
 * of the base class: the row count (this node plus every child's rows), the sizes, and the leading
 * and trailing offsets. updateHeader pushes shared header heights down the tree, and paintLines
 * draws connectors from the header to each child, with a dot marker when the owner is an
 * AbstractFolderEditPart.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.AbstractFolderEditPart;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;

import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.swt.SWT;

class TreeVerticalLayout extends TreeViewLayoutBase {

    TreeVerticalLayout(TreeNode owner) {
        super(owner);
    }

    /**
     * Counts the rows of all children whether or not the node is expanded; getCount still reports
     * 1 for a collapsed node. Children with 1 and 3 rows give count 5.
     */
    void computeCount() {
        // contamos el propio por uno y luego añadimos el
        // tamaño de todos los hijos
        count = 0;
        List childrenB = owner.childrenFigure.getChildren();
        for (int i = 0; i < childrenB.size(); i++) {
            TreeNode child = (TreeNode) childrenB.get(i);
            count += child.getRowCount();
        }
        count++;
    }

    void updateHeader(int[] headerSizes, int position) {
        // The base call takes slot position for this node; each child then starts at the next free
        // slot and advances by its row count. Children with 1 and 3 rows read slots 1 and 2 and
        // fill up to slot 4.
        super.updateHeader(headerSizes, position);

        position++;

        // A collapsed node does not pass header sizes to its children.
        if (owner.isExpanded()) {
            List children = owner.childrenFigure.getChildren();
            for (int i = 0; i < children.size(); i++) {
                TreeNode child = (TreeNode) children.get(i);
                child.updateHeader(headerSizes, position);
                position += child.getRowCount();
            }
        }
    }

    void computeSizes() {
        Transposer t = owner.getOwnerView().getTransposer();

        // la primera es el tamaño del padre
        sizes = new int[getCount()];

        // añadimos el primero que lo cuentan dos veces
        sizes[0] = t.t(owner.getHeaderFigure().getPreferredSize()).height + getMargin();

        if(!owner.isExpanded())
            return;

        List childrenB = getChildFigures();

        // el inicial debe ser 1 porque ya hemos copado uno antes
        int start = 1;
        // Each child's sizes are copied in at the running start index: children with sizes [20]
        // and [20,18,18] under a header of h give [h,20,20,18,18].
        for (int i = 0; i < childrenB.size(); i++) {
            TreeNode child = (TreeNode) childrenB.get(i);
            int[] childSizes = child.getChildSizes();
            for (int k = 0; k < childSizes.length; k++)
                sizes[start + k] = childSizes[k];
            start += child.getRowCount();
        }
    }

    int getGap() {
        return owner.getOwnerView().getItemGap();
    }

    protected Dimension calculatePreferredSize(IFigure container, int w, int h) {
        Transposer t = owner.getOwnerView().getTransposer();
        // getCopy keeps the height write below from changing the header's own preferred size.
        Dimension size = t.t(owner.getHeaderFigure().getPreferredSize().getCopy());

        // el head lo ponemos con una height exacta
        size.height = headerSize;

        // tamaño de los hijos
        IFigure children = owner.getChildrenFigure();

        // A hidden or empty children figure contributes nothing, so the size is just the header.
        if (!children.isVisible() || children.getChildren().isEmpty())
            return t.t(size);

        Dimension sizeChildren = t.t(owner.getChildrenFigure().getPreferredSize());
        // el width debe ser como mínimo el de los hijos más un espacio
        size.width = Math.max(size.width, sizeChildren.width + getGap() * 2);
        size.height += sizeChildren.height;
        return t.t(size);
    }

    public void layout(IFigure container) {
        LayoutValidator.validate(container);

        if (LayoutValidator.isLayoutCurrent(container))
            return;

        // The children are validated first, so the preferred size read below is current.
        owner.getChildrenFigure().validate();
        Transposer t = getTransposer();
        Rectangle rectangle = new Rectangle();
        owner.getClientArea(rectangle);
        Rectangle clientArea = t.t(rectangle);

        // el head lo ponemos dentro de la área del cliente
        Rectangle rectTopHead = new Rectangle();
        rectTopHead.setSize(t.t(owner.getHeaderFigure().getPreferredSize()));
        // The header is headerSize minus the margin tall, leaving the margin added in computeSizes
        // as space below it: headerSize 30 with margin 4 gives a 26-pixel header.
        rectTopHead.height = headerSize  - getMargin();
        rectTopHead.setLocation(clientArea.x, clientArea.y);
        // sino es trasponer rectTopHead el resultado es el mismo
        // el bounds lo ponemos donde decidimos
        owner.getHeaderFigure().setBounds(t.t(rectTopHead));

        // tamaño de los hijos
        IFigure children = owner.getChildrenFigure();
        // los hijos lo compensaremos para la identación que va indicada por el getGap()
        Point topPoint = clientArea.getLocation();
        // The children start two gaps in and headerSize down: client origin (0,0), gap 6 and
        // headerSize 30 put them at (12,30).
        topPoint = topPoint.translate(getGap() * 2, headerSize);
        Rectangle x = new Rectangle(topPoint, t.t(children.getPreferredSize()));
        Rectangle childrenClientArea = t.t(x);
        children.setBounds(childrenClientArea);
    }

    void paintLines(Graphics graphics) {

    	boolean editingFolder = ((Object) this.owner) instanceof AbstractFolderEditPart;
    	// Highlighted views and the white theme draw lines in colorAlternate; otherwise
    	// colorDefault is used.
    	boolean highHlight = owner.getOwnerView().isHighlighted();

		boolean lightMode = ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE);

        graphics.setForegroundColor((highHlight || lightMode? ThemeResources.colorAlternate:ThemeResources.colorDefault));
		int compensation = getGap();

        // Transposed case: a horizontal bus 10 pixels below the header top runs from the header's
        // right edge to the farthest child, with a vertical drop from the bus to each child's top
        // centre.
        if (getTransposer().isEnabled()) {
            IFigure head = this.owner.getHeaderFigure();
            IFigure bodyBox = this.owner.getChildrenFigure();
            // inicialmente el punto es el punto oficial de la derecha del padre
            int lastX = head.getBounds().right();
            int startY = head.getBounds().y + 10;
            int endX = lastX;

            // pintamos las líneas hacia cada hijo
            List childrenB = bodyBox.getChildren();
            // A node without children draws nothing.
            if (childrenB.size() == 0)
                return;
            for (int i = 0; i < childrenB.size(); i++) {
                TreeNode child = (TreeNode) childrenB.get(i);
                Point point = child.getItemBounds().getTop();
                graphics.drawLine(point.x, startY, point.x, point.y);
                endX = Math.max(endX, point.x);
            }

            // For folder owners the bus starts 10 pixels further along, and the marker is centred
            // on that start point.
            if (editingFolder) {
            	lastX += 10;
            }

            graphics.drawLine(lastX, startY, endX, startY);

            if (editingFolder) {
            	// Si estamos editando un folder, en vez de usar la v ponemos una bolita.
            	graphics.setAntialias(SWT.ON);
             	graphics.setBackgroundColor(lightMode? ThemeResources.colorAlternate:ThemeResources.colorDefault);
            	// Two concentric fills centred on the same point: an outer disc of diameter 10 and
            	// an inner disc of diameter 6.
            	graphics.fillOval(lastX - 5, startY - 5, 10,10);
            	graphics.setBackgroundColor(ThemeResources.colorHex21C0C0);
            	graphics.fillOval(lastX - 3, startY - 3, 6,6);
            }
            
            
        } else {
            // Non-transposed case: a vertical trunk one gap in from the header's left edge runs
            // from the header bottom to the lowest child, with a horizontal branch to each child's
            // left middle.
            IFigure head = this.owner.getHeaderFigure();
            IFigure bodyBox = this.owner.getChildrenFigure();
            
            // inicialmente el punto es el punto oficial de la derecha del padre
            int startX = head.getBounds().x + compensation;
            int lastY = head.getBounds().bottom();
            int endY = lastY;

            // pintamos las líneas hacia cada hijo
            List childrenB = bodyBox.getChildren();
            if (childrenB.size() == 0)
                return;
            for (int i = 0; i < childrenB.size(); i++) {
                TreeNode child = (TreeNode) childrenB.get(i);
                Point point = child.getItemBounds().getLeft();
                graphics.drawLine(startX, point.y, point.x, point.y);
                endY = Math.max(endY, point.y);
            }

            if (editingFolder) {
            	lastY += 10;
            }

            graphics.drawLine(startX, lastY, startX, endY);

            if (editingFolder) {
               	// Si estamos editando un folder, en vez de usar la v ponemos una bolita.
               	graphics.setAntialias(SWT.ON);
               	graphics.setBackgroundColor(lightMode? ThemeResources.colorAlternate:ThemeResources.colorDefault);
               	graphics.fillOval(startX - 5, lastY - 5, 10,10);
               	graphics.setBackgroundColor(ThemeResources.colorHex21C0C0);
               	graphics.fillOval(startX - 3, lastY - 3, 6,6);
               }
        }
    }

    void computeOffsets() {
        Transposer transposer = getTransposer();
        owner.validate();
        leadingOffsets = new int[getCount()];
        trailingOffsets = new int[getCount()];

        // Fills the shared Rectangle.SINGLETON rather than allocating a new rectangle.
        Rectangle rectangle = Rectangle.SINGLETON;
        owner.getClientArea(rectangle);

        Rectangle clientArea = transposer.t(rectangle);

        Rectangle item = transposer
                .t(owner.getItemBounds());

        int parentRight = clientArea.right();
        // Row 0 offsets are the item's distance from each side of the client area: a client area
        // from 0 to 200 and an item from 10 to 150 give leading 10 and trailing 50.
        leadingOffsets[0] = item.x - clientArea.x;
        trailingOffsets[0] = parentRight - item.right();
        if(!owner.isExpanded())
            return;
        List childrenB = owner.childrenFigure.getChildren();
        int gap = getGap();

        // Every child row gets the gap as its leading offset.
        for (int i = 1; i < getCount(); i++) {
            leadingOffsets[i] = gap;
        }

        int position = 1;
        for (int i = 0; i < childrenB.size(); i++) {
            TreeNode child = (TreeNode) childrenB.get(i);
            // Each child's trailing offsets are shifted by the space between its right edge and
            // the parent's right edge: parent right 200 and child right 180 add 20 to each.
            int totalLeft = parentRight
                    - transposer.t(child.getBounds()).right();

            int[] offsetsArray = child.getChildTrailingOffsets();
            for (int k = 0; k < offsetsArray.length; k++) {
                trailingOffsets[position + k] = offsetsArray[k] + totalLeft;
            }
            position += child.getRowCount();
        }
    }

}
