/*
 * Builds a figure that stacks an image above a text label inside the inherited content figure,
 * laid out in a single-column grid with no margins. After construction, setLabel and getLabel
 * write and read that label's text.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Image;

public class ImageLabelFigure2 extends ClosableFigure { 

  private Label label;
  private Figure image;

  
  public ImageLabelFigure2(Image mainImage){
    
    super();
    GridLayout manager;
    
    //--headerImage
    image = new ImageFigure(mainImage);
    
    // The image asks for 65 of the 85 pixels of height fixed on the content figure below, which
    // leaves the rest for the label row.
    image.setPreferredSize(80,65);   
    
    label = new Label();
    
    //set main layout
    manager = new GridLayout();
    manager.marginHeight = 0;
    manager.marginWidth = 0;
    contentFigure.setLayoutManager(manager);
    
    //put all the elements
    contentFigure.add(image);
    contentFigure.add(label);
    
    //set the principal layout
    contentFigure.setConstraint(image, new GridData(GridData.FILL,GridData.FILL,true,false));
    // The label fills its cell horizontally but sits at the bottom edge of it.
    contentFigure.setConstraint(label, new GridData(GridData.FILL,GridData.END,true,false));
    contentFigure.setPreferredSize(80,85);
  }
  
  public void setLabel(String labelText){
    label.setText(labelText);
  }

  public String getLabel(){
    return label.getText();
  }
}
