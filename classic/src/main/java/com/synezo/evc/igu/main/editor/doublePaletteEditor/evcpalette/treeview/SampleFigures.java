/*
 * Builds sample draw2d figure trees: a group-boxed figure whose Label children are arranged by a
 * FlowLayout, and a group-boxed ToolbarLayout figure that stacks two such flow figures, so each
 * toolbar figure holds eighteen labels.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.GroupBoxBorder;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

public class SampleFigures {

    static final Font labelFont = new Font(null, "Arial", 16, SWT.BOLD);

    /**
     * Creates a new figure using the {@link FlowLayout} layout manager.
     *
     * @return the created IFigure
     */
    public static IFigure createFlowFigure() {
        Figure root = new Figure();
        root.setBorder(new GroupBoxBorder("FlowLayout"));
        FlowLayout flow = new FlowLayout();
        root.setLayoutManager(flow);
        Label kid;
        // Labels 0 to 4 and then 6 to 9 are added, nine in all, each sharing the single image held
        // by TreeViewImages.
        for (int i = 0; i < 5; i++) {
            kid = new Label("Label " + i, TreeViewImages.labelImage);
            root.add(kid);
        }
        for (int i = 6; i < 10; i++) {
            kid = new Label("Label " + i, TreeViewImages.labelImage);
            root.add(kid);
        }
        return root;
    }

    /**
     * Creates a new figure using the {@link ToolbarLayout} layout manager.
     *
     * @return the top-level IFigure
     */
    public static IFigure createToolbarFigure() {
        Figure root = new Figure();
        root.setBorder(new GroupBoxBorder("Toolbar"));
        ToolbarLayout toolbar = new ToolbarLayout();
        root.setLayoutManager(toolbar);

        // Each call builds a fresh flow figure, since a draw2d figure can have only one parent.
        IFigure kid = createFlowFigure();
        root.add(kid);
        kid = createFlowFigure();
        root.add(kid);
        return root;
    }

}
