/*
 * Builds demonstration draw2d figures: a titled FlowLayout group of nine image labels, numbered 0
 * to 4 and 6 to 9, and a titled ToolbarLayout group that stacks two of those flow groups. Each
 * label uses the shared image from ImageResources.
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

	public static IFigure createFlowSample() {
		Figure f = new Figure();
		f.setBorder(new GroupBoxBorder("FlowLayout"));
		f.setLayoutManager(new FlowLayout());
		for (int i = 0; i < 5; i++)
			f.add(new Label("Label " + i, ImageResources.sampleImage));
		for (int i = 6; i < 10; i++)
			f.add(new Label("Label " + i, ImageResources.sampleImage));
		return f;
	}

	public static IFigure createToolbarSample() {
		Figure f = new Figure();
		f.setBorder(new GroupBoxBorder("Toolbar"));
		f.setLayoutManager(new ToolbarLayout());
		f.add(createFlowSample());
		f.add(createFlowSample());
		return f;
	}

}
