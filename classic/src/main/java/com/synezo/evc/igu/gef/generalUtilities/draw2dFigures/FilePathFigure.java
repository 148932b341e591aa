/*
 * Builds a two-row form of draw2d labels: a caption with the current file name in blue, then a
 * caption with a white path field and a browse icon. The outer grid has two columns, so captions
 * sit on the left and their values grab the remaining width. The path label and the icon share a
 * nested grid, and only the path label carries the grey line border with 3-pixel side margins.
 * setBorderVisible rebuilds that border later, and the getters expose the three labels to callers.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class FilePathFigure extends Figure {
	/**
	 * Static, so the image is loaded once when the class loads and shared by every instance.
	 */
	static final Image browseImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.figuresDir
			+ "filebrowse.gif"));
	Label pathLabel = null;
	Label browseIconLabel = null;
	Label fileNameLabel = null;

	public FilePathFigure(String fileName) {

		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;

		setLayoutManager(layout);

		fileNameLabel = new Label();
		Color blue=ColorConstants.blue;
		fileNameLabel.setForegroundColor(blue);

		fileNameLabel.setOpaque(true);

		fileNameLabel.setLabelAlignment(PositionConstants.LEFT);
		
		// Tooltips are separate Label figures, shown while the pointer is over the label.
		Label openTooltip = new Label("Open the file");
		fileNameLabel.setText(fileName);
		fileNameLabel.setToolTip(openTooltip);

		pathLabel = new Label();
		Color white=ColorConstants.white;
		pathLabel.setBackgroundColor(white);
		pathLabel.setOpaque(true);

		pathLabel.setLabelAlignment(PositionConstants.LEFT);

		Label browseTooltip = new Label("Browse");
		browseIconLabel = new Label(browseImage);
		browseIconLabel.setEnabled(true);		

		browseIconLabel.setToolTip(browseTooltip);

		// Children are added in row order, so each caption comes just before its value in the
		// two-column grid.
		Label label1 = new Label("Current file: ");
		layout.setConstraint(label1, new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
		add(label1);
		
		layout.setConstraint(fileNameLabel, new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		add(fileNameLabel);
		
		Label label2 = new Label("Change: ");
		layout.setConstraint(label2, new GridData(GridData.BEGINNING, GridData.FILL, false, false));
		add(label2);
		
		// Spacing and margins are zero so the icon sits directly against the right edge of the
		// path label.
		Figure pathFigure = new Figure();
		GridLayout pathLayout = new GridLayout(2, false);
		pathLayout.marginHeight = 0;
		pathLayout.marginWidth = 0;
		pathLayout.horizontalSpacing = 0;
		pathLayout.verticalSpacing = 0;
		pathFigure.setLayoutManager(pathLayout);
		pathLayout.setConstraint(pathLabel, new GridData(GridData.FILL, GridData.FILL, true, false));
		pathFigure.add(pathLabel);
		// END without grabbing keeps the icon at its own size while the path label takes the extra
		// width.
		pathLayout.setConstraint(browseIconLabel, new GridData(GridData.END, GridData.FILL, false, false));
		pathFigure.add(browseIconLabel);
		
		layout.setConstraint(pathFigure, new GridData(GridData.FILL, GridData.FILL, true, false));
		add(pathFigure);
		
		Border lineBorder = new LineBorder(GefUtilities.greyLight);
		Border marginBorder = new MarginBorder(0,3,0,3);
		pathLabel.setOpaque(true);
		
		Border compBorder=new CompoundBorder(lineBorder, marginBorder);

		// The empty outer MarginBorder adds no space; setBorderVisible wraps its border the same
		// way.
		pathLabel.setBorder(new CompoundBorder(new MarginBorder(0,0,0,0), compBorder));
		
	}
	
	public void setBorderVisible(boolean visible){
		Border lineBorder = new LineBorder(GefUtilities.greyLight);
		Border marginBorder = new MarginBorder(0,3,0,3);
		
		Border compBorder;
		if(visible)
			compBorder=new CompoundBorder(lineBorder, marginBorder);
		else{
			// Hiding also makes the label non-opaque, so its white background stops being painted.
			pathLabel.setOpaque(false);
			compBorder=marginBorder;
		}
		
		
		compBorder=new CompoundBorder(new MarginBorder(0,0,0,0), compBorder);
		
		pathLabel.setBorder(compBorder);
	}
	
	public void setPath(String path){
		pathLabel.setText(path);
	}

	public Label getPathLabel() {
		return pathLabel;
	}

	public Label getBrowseIconLabel() {
		return browseIconLabel;
	}

	public Label getFileNameLabel() {
		return fileNameLabel;
	}

	public void setFileName(String name){
		fileNameLabel.setText(name);
	}
	
}
