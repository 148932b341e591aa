/*
 * A two-cell figure: a text panel holding a label on the left, and a fixed 18 by 20 icon panel
 * with an arrow image on the right, placed by a two-column grid with no margins or gaps. The look
 * depends on GefUtilities.windows. When it is set, the panels are flat with grey one-pixel borders
 * and use the arrow images; otherwise they have vertical gradients, rounded borders and the arrow2
 * images. applyTheme sets the panel fills and borders, and setEnabled swaps the label colour and
 * the arrow image, keeping the same platform choice as the constructor.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.borders.LayeredBorder;
import com.synezo.evc.igu.gef.form.borders.PerSideBorder;
import com.synezo.evc.igu.gef.form.borders.RoundedCornerBorder;
import com.synezo.evc.igu.gef.form.borders.SideStyledBorder;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class LabelWithArrow extends CompositeItemFigure {

	final static Image arrowImage = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.figuresDir + "arrow.png"));
	final static Image arrowDisabledImage = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.figuresDir + "arrow_disabled.png"));
	final static Image arrow2Image = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.figuresDir + "arrow2.png"));
	final static Image arrow2DisabledImage = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.figuresDir + "arrow2_disabled.png"));


	public LabelWithArrow() {
		super(null);

		// Two columns of unequal width. Zero margins and zero horizontal spacing keep the two
		// panels' borders flush against each other.
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;	
		setLayoutManager(layout);

		label = new Label();
		label.setFont(GefUtilities.verdanaSmallPlain);
		label.setForegroundColor(ColorConstants.black);

		this.textPanel = new AttributeFormFigure(null);
		this.iconPanel = new AttributeFormFigure(null);

		iconPanel.setBackgroundColor(GefUtilities.controlBackgroundColor);
		iconPanel.setFillMode(1);
		label.setTextAlignment(PositionConstants.CENTER);
		label.setLabelAlignment(PositionConstants.LEFT);
		label.setBorder(new MarginBorder(0,6,0,0));

		if(GefUtilities.windows){
			icon = new ImageFigure(arrowImage);
		} else{
			icon = new ImageFigure(arrow2Image);
		}

		textPanel.add(label);
		iconPanel.add(icon);
		iconPanel.setPreferredSize(18,20);

		this.textPanel.setFont(GefUtilities.arialBoldSmall);

		add(textPanel);
		add(iconPanel);

		// Only the text panel gets a constraint. It fills its cell and grabs spare space both
		// ways, so the icon panel stays at its 18 by 20 preferred size.
		setConstraint(textPanel, new GridData(SWT.FILL, SWT.FILL, true, true));

		// Called last because it reads label, textPanel and iconPanel, which are only set above.
		applyTheme();
	}


	/**
	 * Reports the font given to the label, not the arialBoldSmall set on the text panel.
	 */
	public Font getFont(){
		return label.getFont();
	}


	protected void applyTheme(){
		
		label.setForegroundColor(ColorConstants.black);
		if(GefUtilities.windows){
			// Label:
			getTextPanel().setFillMode(1);
			getTextPanel().setBackgroundColor(GefUtilities.controlBackgroundColor);

			label.setOpaque(true);

			// Sides 1 to 3 are one-pixel solid lines and side 0 is off (style 0, width 0). The
			// arrow border below mirrors this with side 2 off, so each panel leaves out a
			// different side.
			SideStyledBorder border = new PerSideBorder(0,0,0,0);
			border.setColor(0, ResourceManager.a(177, 177, 177));
			border.setColor(1, ResourceManager.a(177, 177, 177));
			border.setColor(2, ResourceManager.a(177, 177, 177));
			border.setColor(3, ResourceManager.a(177, 177, 177));
			border.setLineStyle(0,0);
			border.setLineStyle(1,SWT.LINE_SOLID);
			border.setLineStyle(2,SWT.LINE_SOLID);
			border.setLineStyle(3,SWT.LINE_SOLID);
			border.setWidth(0, 0);
			border.setWidth(1, 1);
			border.setWidth(2, 1);
			border.setWidth(3, 1);
			
			LayeredBorder layered = new LayeredBorder();
			layered.setOuter(border);
			
			textPanel.setBorder(layered);

			// Arrow:
			border = new PerSideBorder(0,0,0,0);
			border.setColor(0, ResourceManager.a(177, 177, 177));
			border.setColor(1, ResourceManager.a(177, 177, 177));
			border.setColor(2, ResourceManager.a(177, 177, 177));
			border.setColor(3, ResourceManager.a(177, 177, 177));
			border.setLineStyle(0,SWT.LINE_SOLID);
			border.setLineStyle(1,SWT.LINE_SOLID);
			border.setLineStyle(2,0);
			border.setLineStyle(3,SWT.LINE_SOLID);
			border.setWidth(0, 1);
			border.setWidth(1, 1);
			border.setWidth(2, 0);
			border.setWidth(3, 1);
			
			layered = new LayeredBorder();
			layered.setOuter(border);
			
			iconPanel.setBorder(layered);
		} else{
			// Label:
			getTextPanel().setFillMode(2);
			getTextPanel().setForegroundColor(ResourceManager.a(255, 255, 255));
			getTextPanel().setBackgroundColor(ResourceManager.a(242, 242, 242));
			getTextPanel().setVerticalGradient(true);
			getTextPanel().setSplitGradient(false);

			// Same side pattern as the flat branch: side 0 is left out here and side 2 on the
			// arrow. This branch uses a rounded border and a darker grey of 166 instead.
			SideStyledBorder border = new RoundedCornerBorder(5,0,0,0,0);
			border.setColor(0, ResourceManager.a(166, 166, 166));
			border.setColor(1, ResourceManager.a(166, 166, 166));
			border.setColor(2, ResourceManager.a(166, 166, 166));
			border.setColor(3, ResourceManager.a(166, 166, 166));
			border.setLineStyle(0,0);
			border.setLineStyle(1,SWT.LINE_SOLID);
			border.setLineStyle(2,SWT.LINE_SOLID);
			border.setLineStyle(3,SWT.LINE_SOLID);
			border.setWidth(0, 0);
			border.setWidth(1, 1);
			border.setWidth(2, 1);
			border.setWidth(3, 1);
			
			LayeredBorder layered = new LayeredBorder();
			layered.setOuter(border);
			
			textPanel.setBorder(layered);

			// Arrow:
			getIconPanel().setFillMode(2);
			getIconPanel().setForegroundColor(ResourceManager.a(255, 255, 255));
			getIconPanel().setBackgroundColor(ResourceManager.a(242, 242, 242));
			getIconPanel().setVerticalGradient(true);
			getIconPanel().setSplitGradient(false);

			border = new RoundedCornerBorder(5,0,0,0,0);
			border.setColor(0, ResourceManager.a(166, 166, 166));
			border.setColor(1, ResourceManager.a(166, 166, 166));
			border.setColor(2, ResourceManager.a(166, 166, 166));
			border.setColor(3, ResourceManager.a(166, 166, 166));
			border.setLineStyle(0,SWT.LINE_SOLID);
			border.setLineStyle(1,SWT.LINE_SOLID);
			border.setLineStyle(2,0);
			border.setLineStyle(3,SWT.LINE_SOLID);
			border.setWidth(0, 1);
			border.setWidth(1, 1);
			border.setWidth(2, 0);
			border.setWidth(3, 1);
			
			layered = new LayeredBorder();
			layered.setOuter(border);
			
			iconPanel.setBorder(layered);
		}
	}


	public void setEnabled(boolean enabled) {
		// Disabled shows grey 109 text. Only the arrow image is swapped; the panel fills and
		// borders from applyTheme stay as they are.
		super.setEnabled(enabled);
		if(enabled){
			label.setForegroundColor(ColorConstants.black);
			if(GefUtilities.windows){
				icon.setImage(arrowImage);
			} else{
				icon.setImage(arrow2Image);
			}
		} else{
			label.setForegroundColor(ResourceManager.a(109, 109, 109));
			if(GefUtilities.windows){
				icon.setImage(arrowDisabledImage);
			} else{
				icon.setImage(arrow2DisabledImage);
			}
		}
	}

}
