/*
 * Builds a two-column row: a form figure that takes all spare space and holds a decorated text
 * label, then a browse icon label on the right. Callers set the label text and toggle enablement,
 * which swaps the icon between two shared static images. They can also detach or reattach the
 * icon, with isAttached reporting whether it currently has a parent.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.graphics.Image;

public class FileNameFigure extends Figure {
	/**
	 * Static, so both images are loaded once and shared by every instance.
	 */
	static final Image browseImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.figuresDir+"fileBrowse.png"));
	static final Image browseDisabledImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.figuresDir
			+ "fileBrowseDisabled.png"));
	DecoratedLabel decoratedLabel = null;
	Label browseIcon = null;

	AttributeFormFigure formFigure = null;

	/**
	 * Creates a {@link Figure} with an {@link AttributeFormFigure}
	 */
	public FileNameFigure() {

		// Two columns of unequal width with zero margins, so the row sits flush inside its parent.
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;

		setLayoutManager(layout);
		formFigure = new AttributeFormFigure(null);
		GridLayout formLayout = new GridLayout();
		formLayout.marginHeight = 0;
		formLayout.marginWidth = 0;
		formFigure.setLayoutManager(formLayout);

		decoratedLabel = new DecoratedLabel();

		decoratedLabel.setOpaque(true);
		decoratedLabel.setLabelAlignment(PositionConstants.LEFT);

		Label browseTooltip = new Label("Browse");
		browseIcon = new Label(browseImage);
		browseIcon.setEnabled(true);
		browseIcon.setToolTip(browseTooltip);

		add(formFigure);
		GridData formData = new GridData();
		formData.grabExcessHorizontalSpace = true;
		formData.grabExcessVerticalSpace = true;
		formData.horizontalAlignment = GridData.FILL;
		formData.verticalAlignment = GridData.FILL;
		setConstraint(formFigure, formData);

		formFigure.add(decoratedLabel);

		add(browseIcon);
		// The icon keeps its preferred width and only stretches vertically to the row height.
		setConstraint(browseIcon, new GridData(GridData.FILL, GridData.FILL, false, true));

		// Replaces the earlier setOpaque(true), so the label finally paints no background of its
		// own.
		decoratedLabel.setOpaque(false);

	}

	/**
	 * Specifies text in label
	 */
	public void setText(String text) {
		decoratedLabel.setText(text);
	}

	public DecoratedLabel getDecoratedLabel() {
		return decoratedLabel;
	}

	public AttributeFormFigure getFormFigure() {
		return formFigure;
	}

	public Label getIconLabel() {
		return browseIcon;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled)
			browseIcon.setIcon(browseImage);
		else
			browseIcon.setIcon(browseDisabledImage);
	}
	
	public boolean isAttached(){
		if(browseIcon.getParent()!=null)
			return true;
		else
			return false;
	}
	
	/**
	 * Defines if the browse button should be visible on the field
	 * 
	 * @param visible
	 */
	public void setIconVisible(boolean visible){
		if(visible){
			add(browseIcon);
		}else{
			// draw2d's remove throws if the icon is not a child here, so isAttached can be checked
			// first.
			remove(browseIcon);
		}
	}

}
