/*
 * Draws an image above a white, bordered panel that holds a text label with a push-down button
 * icon to its right. The constructor calls hasCloseButton, which creates the label, the panel and
 * the icon and stores them in fields. setLabel, getLabel, getButtonImage and getForm all read
 * those fields, so they depend on that call having run. Both images are static, loaded once when
 * the class is initialised and shared by every instance.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.form.borders.StyledLineBorder;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.graphics.Image;

public class PushDownButtonFigure extends ClosableFigure { 

  private Label label;
  private Figure textPanel;
  private Figure image;
  private ImageFigure buttonImage;
  private DecoratedFigure form;
  
  /**
   * The path is built relative to the plugin's icons folder, joined with the platform's
   * File.separator.
   */
  static final Image pushDownImage = ResourceManager.a ( 
		  EVCPlugin.getImageDescriptor("icons"+File.separator+"push_down_button.gif"));
  
  static final Image pushDownDisabledImage = ResourceManager.a ( 
		  EVCPlugin.getImageDescriptor("icons"+File.separator+"push_down_button_disable.gif"));
  
  public PushDownButtonFigure(Image mainImage){
    
    super();
    GridLayout manager;
    
    //--headerImage
    image = new ImageFigure(mainImage);
    
    image.setPreferredSize(80,65);   
    
    // hasCloseButton must run here, before any use of label, form or buttonImage, since it is what
    // assigns them. Calling it again later would replace all three fields with new figures that
    // are not attached to this one.
    textPanel = hasCloseButton();    
    
    //set main layout
    manager = new GridLayout();
    manager.marginHeight = 0;
    manager.marginWidth = 0;
    // Leaves a one-pixel gap between the image row and the panel beneath it.
    manager.verticalSpacing = 1;
    contentFigure.setLayoutManager(manager);
    
    //put all the elements
    contentFigure.add(image);
    contentFigure.add(textPanel);
    
    //set the principal layout
    contentFigure.setConstraint(image, new GridData(GridData.FILL,GridData.FILL,true,false));
    contentFigure.setConstraint(textPanel, new GridData(GridData.FILL,GridData.END,true,false));
    contentFigure.setPreferredSize(80,85);
    
  }
  
  public void setLabel(String labelText){
    label.setText(labelText);
  }

  public String getLabel(){
    return label.getText();
  }

  // builds the panel holding the label and the push-down button image
  public Figure hasCloseButton() {
    
    // A fresh Label is created on every call and overwrites the field.
    label = new Label();
    label.setOpaque ( true );
    label.setBackgroundColor (ColorConstants.white);
    label.setOpaque ( true );
    
    form = new DecoratedFigure(null);
    // Two columns of unequal width, with the label in the first and the icon in the second and no
    // gap between them.
    GridLayout manager = new GridLayout ( 2 ,  false );
    manager.marginHeight = 0;
    manager.marginWidth = 0;
    manager.horizontalSpacing = 0;
    form.setLayoutManager ( manager );
    form.setBackgroundColor (ColorConstants.white);
    form.setOpaque ( true );
    
    label.setTextAlignment ( PositionConstants.CENTER );
    label.setLabelAlignment ( PositionConstants.LEFT );
    // A 4-pixel left margin keeps the text off the panel's left border.
    label.setBorder ( new MarginBorder ( 0 , 4 , 0 , 0 ) );    
    
    buttonImage = new ImageFigure(pushDownImage);
    
    // The starting text comes from the message bundle, and setLabel overwrites it.
    label.setText ( Messages2.getMessage("ExpressionConstants.4") );
    
    form.add ( label );
    form.add ( buttonImage );
    form.setBorder ( new StyledLineBorder ( 15 , 1 , ColorConstants.black , 1 ) );
    
    // The label grabs all spare width, which pushes the END-aligned icon to the panel's right
    // edge.
    form.setConstraint ( label, new GridData( GridData.FILL , GridData.BEGINNING, true , false ) );
    form.setConstraint ( buttonImage, new GridData( GridData.END , GridData.CENTER, false , false ) );
    
    return form;
    
  }

  public ImageFigure getButtonImage() {
    return buttonImage;
  }

  public DecoratedFigure getForm() {
    return form;
  }

}
