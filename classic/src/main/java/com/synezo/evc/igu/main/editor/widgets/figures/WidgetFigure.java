/*
 * Draw2d panel showing one widget entry in one of two modes switched by setListMode. In the
 * default mode a one-column grid stacks an image figure, fixed to baseHeight and with a
 * translucent background figure inside it for selection and feedback, above an optional centered
 * text flow. In list mode the grid has two columns: a shared icon, left-aligned text and, unless
 * searching, a one-pixel separator across both columns, while the image is disposed. Text colors
 * follow the theme variant given at construction, and leaving list mode reloads the image from
 * imagePath.
 */
package com.synezo.evc.igu.main.editor.widgets.figures;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.AlphaFigure;
import com.synezo.evc.gui.ImageUtils;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class WidgetFigure extends Panel {
	
	/**
	 * Loaded once for the class and shared by every instance as the list-mode icon.
	 */
	private static final Image ICON = ResourceManager.getImage(
			EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "dot-widget-list-mode.png"));
	
	/**
	 * True while in list mode; changed only by setListMode.
	 */
	boolean expanded = false;
	/**
	 * Whether the text row is shown in the default mode; list mode always shows the text.
	 */
	boolean showFlow = false;
	private String text;
	/**
	 * Height hint of the image row and base value of getPreferredHeight.
	 */
	private int baseHeight;
	/**
	 * Only compared with the text width in getPreferredHeight; not applied to the layout here.
	 */
	private int width;
	
	private FlowPage flowPage;

	private TextFlow textFlow;

	private ImageFigure imageFigure;

	private Figure separatorFigure;

	private ImageFigure iconFigure;
	
	private AlphaFigure backgroundFigure;
	
	private Label tooltipLabel;
	
	private ThemeVariant theme;
	
	/**
	 * File the image is reloaded from on setListMode(false, ...); null leaves the image empty.
	 */
	private String imagePath;

	public WidgetFigure(String txt, String imgPath, String toolTip, boolean showIt,
						int baseHeight, int width, ThemeVariant theme) {
		this.text = txt;
		flowPage = new FlowPage();
		flowPage.setOpaque(false);
		this.imagePath = imgPath;
		// Starts without an image; setImage or leaving list mode supplies one.
		imageFigure = new ImageFigure((Image)null);
		backgroundFigure = new AlphaFigure(50);
		this.showFlow = showIt;
		this.baseHeight = baseHeight;
		this.width = width;
		textFlow = new TextFlow();
		textFlow.setFont(ThemeResources.openSansRegular7);
		textFlow.setText(txt);
		textFlow.setLayoutManager(new ParagraphTextLayout(textFlow, 2));
		this.theme = theme;
		// DARK and HC_DARK share one text color, WHITE has another and any other variant a third;
		// setSelectedStyle(false) restores the same colors. A null theme throws
		// NullPointerException here.
		if (theme.equals(ThemeVariant.DARK)) {
			textFlow.setForegroundColor(ThemeResources.colorHexE5E5E5);
		} else if (theme.equals(ThemeVariant.WHITE)) {
			textFlow.setForegroundColor(ThemeResources.colorHex535358);
		} else if (theme.equals(ThemeVariant.HC_DARK)) {
			textFlow.setForegroundColor(ThemeResources.colorHexE5E5E5);
		} else {
			textFlow.setForegroundColor(ThemeResources.colorHex484A4F);
		}
		flowPage.setHorizontalAligment(PositionConstants.CENTER);
		flowPage.add(textFlow);	
		imageFigure.setLayoutManager(new StackLayout());
		backgroundFigure.setOpaque(true);
		imageFigure.add(backgroundFigure);
		// Must precede the setConstraint calls below, because a draw2d figure hands constraints to
		// its layout manager.
		initLayout();
		add(imageFigure);
		if (showIt) {
			add(flowPage);
		}
		GridData imageData = new GridData(GridData.CENTER, GridData.FILL, 
										  true, false);
		imageData.heightHint = baseHeight;
		setConstraint(imageFigure, imageData);
		if (showIt) {
			setConstraint(flowPage, new GridData(GridData.CENTER, GridData.BEGINNING, 
										   		 true, true));
		}
		tooltipLabel = new Label(toolTip);
		tooltipLabel.setBorder(new MarginBorder(1, 2, 1, 2));
		setToolTip(tooltipLabel);
		separatorFigure = new Figure();
		separatorFigure.setOpaque(true);
		// Separator color comes from the application's current theme, not from this figure's theme
		// argument.
		separatorFigure.setBackgroundColor(
				ContrastBase.forContrast(
						ApplicationWorkbenchWindowAdvisor.currentTheme).getSeparatorColor());
		iconFigure = new ImageFigure(ICON);
	}
	
	public void setText(String txt) {
		// Keeps the field in step with the flow, since getPreferredHeight and getTextWidth measure
		// the field.
		this.text = txt;
		textFlow.setText(txt);
	}
	
	public void setTooltipText(String newToolTip) {
		tooltipLabel.setText(newToolTip);
		this.setToolTip(tooltipLabel);
	}

	public void setImage(Image newImg) {
		imageFigure.setImage(newImg);
	}
	
	public void setSelectedStyle(boolean selectedStyle) {
		if (selectedStyle) {
			if (theme.equals(ThemeVariant.DARK) || theme.equals(ThemeVariant.HC_DARK)) {
				textFlow.setForegroundColor(ThemeResources.selectedTextColorDark);
			} else if (theme.equals(ThemeVariant.WHITE)) {
				textFlow.setForegroundColor(ThemeResources.colorHex000000);
			} else {
				textFlow.setForegroundColor(ThemeResources.colorHex313334);
			}
			// Same highlight color as setFeedbackVisible(true).
			backgroundFigure.setBackgroundColor(GefUtilities.slateGrey);
		} else {
			if (theme.equals(ThemeVariant.DARK) || theme.equals(ThemeVariant.HC_DARK)) {
				textFlow.setForegroundColor(ThemeResources.colorHexE5E5E5);
			} else if (theme.equals(ThemeVariant.WHITE)) {
				textFlow.setForegroundColor(ThemeResources.colorHex535358);
			} else {
				textFlow.setForegroundColor(ThemeResources.colorHex484A4F);
			}
			// Clearing here also hides any feedback highlight, and setFeedbackVisible(false)
			// likewise clears a selected background.
			backgroundFigure.setBackgroundColor(null);
		}
	}

	/**
	 * Shows or hides the highlight behind the image (the background setSelectedStyle also sets),
	 * as feedback for a pointer or a drop over the widget.
	 */
	public void setFeedbackVisible(boolean visible) {
		backgroundFigure.setBackgroundColor(visible ? GefUtilities.slateGrey : null);
	}

	private void initLayout() {
		// A fresh layout carries no constraints, so each caller sets child constraints afterwards;
		// leaving list mode calls this to discard the two-column grid.
		GridLayout gridLayoutWidget = new GridLayout(1, false);
		gridLayoutWidget.horizontalSpacing = 2;
		gridLayoutWidget.verticalSpacing = 2;
		gridLayoutWidget.marginWidth = 0;
		gridLayoutWidget.marginHeight = 0;
		setLayoutManager(gridLayoutWidget);
	}
	
	public String getText() {
		return textFlow.getText();
	}
	
	/**
	 * Measures the current text, as set by the constructor or setText. With baseHeight 40: 55
	 * if the text fits the width, otherwise 66 on Mac and 68 elsewhere.
	 */
	public int getPreferredHeight() {
		// Measures with the regular 7 font even in list mode, where the flow uses regular 8.
		int textWidth = FigureUtilities.getTextWidth(text, 
													 ThemeResources.openSansRegular7);
		if (textWidth <= width) {
			return baseHeight + 15;
		} else if (GefUtilities.macPlatform) {
			return baseHeight + 26;
		} else {
			return baseHeight + 28;
		}
	}
	
	public int getTextWidth() {
		return FigureUtilities.getTextWidth(text, ThemeResources.openSansRegular7);
	}
	
	public int getWidth() {
		return width;
	}
	
	public TextFlow getTextFlow() {
		return this.textFlow;
	}

	public void setListMode(boolean listMode, boolean isSearching) {
		expanded = listMode;
		textFlow.setFont((expanded ? ThemeResources.openSansRegular8
				                   : ThemeResources.openSansRegular7));
		// The existing grid is changed in place to two columns with wider spacing; leaving list
		// mode replaces it through initLayout.
		if (expanded) {
			((GridLayout)getLayoutManager()).numColumns = 2;
			((GridLayout)getLayoutManager()).horizontalSpacing = 4;
			if (imageFigure.getParent() != null) {
				remove(imageFigure);
			}
			// Index 0 puts the icon in the first grid cell, ahead of the text.
			add(iconFigure, 0);
			GridData iconData = new GridData(GridData.BEGINNING, GridData.CENTER, false, true);
			iconData.horizontalIndent = 5;
			setConstraint(iconFigure, iconData);
			// A shown text flow stays a child and only changes alignment; a hidden one is added
			// now so list mode always has text.
			if (showFlow) {
				flowPage.setHorizontalAligment(PositionConstants.ALWAYS_LEFT);
			} else {
				add(flowPage);
			}
			GridData labelData = new GridData(GridData.BEGINNING, GridData.CENTER, 
											 	 true, true);
			setConstraint(flowPage, labelData);
			// Any current image, including one given through setImage, is disposed because list
			// mode shows only the icon; leaving list mode reloads from imagePath.
			if (imageFigure.getImage() != null) {
				imageFigure.getImage().dispose();
				imageFigure.setImage(null);
			}
			// While searching no separator row is added.
			if (!isSearching) {
				add(separatorFigure);
				GridData sepData = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
				sepData.heightHint = 1;
				sepData.horizontalSpan = 2;
				setConstraint(separatorFigure, sepData);
			}
			
		} else {
			// expanded is already false in this branch, so only the child test matters.
			if (!expanded && this.getChildren().contains(imageFigure)) {
				remove(imageFigure);
			}
			// Removed so it can be re-added after the image, restoring the order of the
			// constructor.
			if (flowPage.getParent() != null) {
				remove(flowPage);
			}
			if (imagePath != null) {
				if (imageFigure.getImage() != null) {
					imageFigure.getImage().dispose();
					imageFigure.setImage(null);
				}				
				Image newImage = null;
				try {
					// If the constructor fails, newImage stays null and the figure has no image,
					// the old one being already disposed; if only the retina step fails, the
					// loaded image is still used.
					newImage = new Image(Display.getDefault(), imagePath);				
					if (GefUtilities.isRetinaDisplay()) {
						ImageUtils.addRetinaRepresentation(newImage, imagePath);
					}
				} catch (Exception e) {
					// The image cannot be loaded
				}				
				if (newImage != null) {
					imageFigure.setImage(newImage);
				}
			} else {
				imageFigure.setImage(null);
			}
			// Image first, then text, the same one-column order as in the constructor.
			add(imageFigure);
			if (showFlow) {
				add(flowPage);
				flowPage.setHorizontalAligment(PositionConstants.CENTER);
			}
			// Replaces the two-column list-mode layout; the constraints that follow go to this new
			// layout.
			initLayout();
			GridData imageData = new GridData(GridData.CENTER, GridData.FILL, 
											  true, false);
			imageData.heightHint = baseHeight;
			setConstraint(imageFigure, imageData);
			if (showFlow) {
				setConstraint(flowPage, new GridData(GridData.CENTER, GridData.BEGINNING, 
											   		 true, true));
			}
			// Separator and icon are children only in list mode.
			if (this.separatorFigure.getParent() != null) {
				remove(this.separatorFigure);
			}
			if (this.iconFigure.getParent() != null) {
				remove(this.iconFigure);
			}
			
		}
		// Lays out at once so the changed grid takes effect without waiting for validation.
		layout();
	}

	public void setImagePath(String imgPath) {
		// Takes effect only at the next setListMode(false, ...), which loads the image from this
		// path.
		this.imagePath = imgPath;
	}
	
}
