/*
 * Shows a single centred text label inside a white, opaque, bordered panel that prefers 80x65, and
 * places that panel alone in the inherited content figure using a margin-free grid. The only state
 * kept is the label. setLabel, getLabel and hasCloseButton all act on that same Label instance.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.evc.igu.gef.form.borders.StyledLineBorder;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;

public class LabelFigure extends ClosableFigure {  

  private Label label;

  public LabelFigure( ) {
    
    Figure figure = new Figure();
    
    GridLayout panelLayout = new GridLayout();
    panelLayout.marginHeight = 0;
    panelLayout.marginWidth = 0;
    figure.setLayoutManager( panelLayout );
    
    //set the header's background in white
    figure.setBackgroundColor ( GefResources.WHITE );
    // Opacity is needed for the white background colour to be painted at all.
    figure.setOpaque ( true );
    
    //set border of the principal panel
    StyledLineBorder headerBorder = new StyledLineBorder ( 15 , 
        1 , GefResources.BLACK , 1 );
    figure.setBorder ( headerBorder );

    this.label = new Label();
    figure.add(this.label);
    //set labelPanel layout
    figure.setConstraint(this.label, new GridData(GridData.CENTER,GridData.CENTER,true,true));
    figure.setPreferredSize(80,65);
    this.label.setLabelAlignment(PositionConstants.CENTER);
    
    contentFigure.add( figure );

    GridLayout manager = new GridLayout();
    manager.marginHeight = 0;
    manager.marginWidth = 0;
    contentFigure.setLayoutManager(manager);
    // The panel is centred horizontally and fills its row vertically, without grabbing extra space
    // in either direction.
    contentFigure.setConstraint(figure, new GridData(GridData.CENTER,GridData.FILL,false,false));
  }
  
  public void setLabel( String aText ) {
    label.setText( aText );
  }

  public String getLabel(){
    return label.getText();
  }

  /**
   * Returns the inner Label itself, so callers can change it directly and not only through
   * setLabel.
   */
  public Label hasCloseButton ( )
  {
      return this.label;
    
  }
}
