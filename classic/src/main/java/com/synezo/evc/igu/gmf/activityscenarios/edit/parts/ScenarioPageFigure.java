package com.synezo.evc.igu.gmf.activityscenarios.edit.parts;

import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.gmf.runtime.draw2d.ui.figures.WrapLabel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * @generated
 */
public class ScenarioPageFigure extends Figure {

	/**
	 * @generated
	 */
	private boolean myUseLocalCoordinates = false;

	/**
	 * @generated
	 */
	private WrapLabel fFigureScenarioPageNameFigure;

	/**
	 * @generated
	 */
	private Figure containerImageFigure;
	
	private ImageFigure screenshotFigure;
	
	/**
	 * @generated
	 */
	private ImageFigure defaultImage;
	final ScenarioPageEditPart editPart;

	/**
	 * @generated
	 */
	public ScenarioPageFigure(ScenarioPageEditPart editPart) {
		super();

		this.editPart = editPart;

		GridLayout layoutThis = new GridLayout(1, false);
		layoutThis.marginHeight = 0;
		layoutThis.marginWidth = 0;
		this.setLayoutManager(layoutThis);

		this.createContents();
	}
	
	public ImageFigure getPageScreenShot() {
		return screenshotFigure;
	}
	
	public void setBorder (Border border) {
		containerImageFigure.setBorder(border);
	}

	/**
	 * @generated
	 */
	public void setDefaultImage() {
		if (this.getChildren().contains(containerImageFigure))
			this.remove(containerImageFigure);
		this.add(defaultImage, 0);
	}
	
	public void setScreenshotImage() {
		if (this.getChildren().contains(defaultImage))
			this.remove(defaultImage);
		this.add(containerImageFigure, 0);
	}
	
	public void disposeImages() {
		if(getPageScreenShot().getImage() != null)
			getPageScreenShot().getImage().dispose();
	}

	/**
	 * @generated
	 */
	private void createContents() {
		
		Image imageAS = ResourceManager.getImage(EVCPlugin.findImageDescriptor(
				"icons" + File.separator + "ActivityScenarios" + 
				File.separator + "objBig" + File.separator + "ScenarioPage.gif"));
		defaultImage = new ImageFigure(imageAS);
		this.add(defaultImage);
		
		containerImageFigure = new Figure();
		containerImageFigure.setOpaque(false);
		StackLayout camera_containerLayout = new StackLayout();
		containerImageFigure.setLayoutManager(camera_containerLayout);
		
		screenshotFigure = new ImageFigure();
		screenshotFigure.setAlignment(PositionConstants.NORTH_WEST);
		containerImageFigure.add(screenshotFigure);

		fFigureScenarioPageNameFigure = new WrapLabel();
		fFigureScenarioPageNameFigure.setTextWrap(false);
		fFigureScenarioPageNameFigure.setFont(ResourceManager.getFont("Arial", 8, SWT.NORMAL));
		fFigureScenarioPageNameFigure.setText("...");

		add(fFigureScenarioPageNameFigure);

		GridData constraintContainerImageFigure = new GridData(GridData.CENTER, GridData.BEGINNING, false, false);
		constraintContainerImageFigure.widthHint = ScenarioPageEditPart.SCREENSHOT_WIDTH;
		constraintContainerImageFigure.heightHint = ScenarioPageEditPart.SCREENSHOT_HEIGHT;
		this.getLayoutManager().setConstraint(containerImageFigure, constraintContainerImageFigure);
		
		GridData constraintFFigureScenarioPageNameFigure = new GridData(GridData.CENTER, GridData.BEGINNING, false, false);
		this.getLayoutManager().setConstraint(fFigureScenarioPageNameFigure, constraintFFigureScenarioPageNameFigure);

		GridData constraintDefaultImage = new GridData(GridData.CENTER, GridData.BEGINNING, false, false);
		this.getLayoutManager().setConstraint(defaultImage, constraintDefaultImage);
	}

	/**
	 * @generated
	 */
	protected boolean useLocalCoordinates() {
		return myUseLocalCoordinates;
	}

	/**
	 * @generated
	 */
	protected void setUseLocalCoordinates(boolean useLocalCoordinates) {
		myUseLocalCoordinates = useLocalCoordinates;
	}

	/**
	 * @generated
	 */
	public WrapLabel getFigureScenarioPageNameFigure() {
		return fFigureScenarioPageNameFigure;
	}
}
