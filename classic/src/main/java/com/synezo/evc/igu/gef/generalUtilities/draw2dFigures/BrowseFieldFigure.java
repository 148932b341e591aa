/*
 * Builds a file-field figure from a two-column grid. The left cell holds a DecoratedFigure
 * wrapping a StyledLabel that shows the text. The right cell holds an icon label with a "Browse"
 * tooltip. Enabling or disabling the figure swaps that icon between its normal and disabled
 * images. Showing or hiding the browse control adds or removes the label as a child, and its
 * presence is read back from whether the label has a parent.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Image;

public class BrowseFieldFigure extends Figure {
	/**
	 * The icons are loaded once, when the class is initialized, and shared by every instance. The
	 * resource path is joined with the platform separator.
	 */
	static final Image browseIcon =  ResourceManager.getImage(EVCPlugin.getImageDescriptor( "icons"+ File.separator  + "EditParts icons" + File.separator +"fileBrowse.gif"));
	static final Image browseDisabledIcon =  ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+ File.separator  + "EditParts icons" + File.separator +"fileBrowseDisabled.gif"));

	StyledLabel textField = null;
	Label browseLabel = null;
	DecoratedFigure container;

	public BrowseFieldFigure() {
		super();

		// Two columns of unequal width with zero margins, so the children reach the figure's
		// edges.
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayoutManager(layout);

		container = new DecoratedFigure(null);
		GridLayout layout1 = new GridLayout();
		layout1.marginHeight = 0;
		layout1.marginWidth = 0;
		container.setLayoutManager(layout1);
		textField = new StyledLabel();

		textField.setOpaque(true);
		textField.setLabelAlignment(Label.LEFT);

		Label tooltip = new Label("Browse");
		browseLabel = new Label(browseIcon);
		browseLabel.setEnabled(true);
		browseLabel.setToolTip(tooltip);


		add(container);
		GridData containerData = new GridData();
		containerData.grabExcessHorizontalSpace = true;
		containerData.grabExcessVerticalSpace = true;
		containerData.horizontalAlignment = GridData.FILL;
		containerData.verticalAlignment = GridData.FILL;
		// The container takes all spare width and height, so the text fills the field. The browse
		// label keeps its preferred width but stretches vertically.
		setConstraint(container, containerData);
		container.add(textField);
		add(browseLabel);
		setConstraint(browseLabel, new GridData(GridData.FILL,
				GridData.FILL, false, true));
		// The label ends up non-opaque, so it paints no background over the container.
		textField.setOpaque(false);


	}

	public void setText(String text) {
		textField.setText(text);
	}

	public StyledLabel getTextField() {
		return textField;
	}

	public DecoratedFigure getContainer() {
		return this.container;
	}

	public Label getBrowseLabel() {
		return browseLabel;
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled)
			browseLabel.setIcon(browseIcon);
		else
			browseLabel.setIcon(browseDisabledIcon);
	}

	/**
	 * The label counts as shown exactly while it is attached to a parent.
	 */
	public boolean isBrowseShown() {
		if (browseLabel.getParent() != null)
			return true;
		return false;
	}

	/**
	 * Adding appends the label after the container, so it lands in the second grid column.
	 */
	public void setBrowseShown(boolean browseShown) {
		if (browseShown)
			add(browseLabel);
		else
			remove(browseLabel);

	}



}
