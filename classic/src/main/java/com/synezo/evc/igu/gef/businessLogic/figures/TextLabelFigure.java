/*
 * Builds a two-row figure: a white, opaque, bordered panel of preferred size 80x65 that holds an
 * editable label, and beneath it a second label showing the text passed to the constructor. Only
 * the panel's label is kept in a field. setLabel therefore changes the upper text, while the lower
 * caption stays as constructed.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.evc.igu.gef.form.borders.StyledLineBorder;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;

public class TextLabelFigure extends ClosableFigure {  

  private Label label;

  public TextLabelFigure( String text ) {
    
    final Figure figure = new Figure();
    
    GridLayout panelLayout = new GridLayout();
    panelLayout.marginHeight = 0;
    panelLayout.marginWidth = 0;
    figure.setLayoutManager( panelLayout );
    
    //set the header's background in white
    figure.setBackgroundColor ( GefResources.WHITE );
    figure.setOpaque ( true );
    
    //set border of the principal panel
    StyledLineBorder headerBorder = new StyledLineBorder ( 
        15, 1, GefResources.BLACK, 1 );
    figure.setBorder ( headerBorder );

    this.label = new Label();
    figure.add(label);
    //set labelPanel layout
    figure.setConstraint(label, new GridData(GridData.FILL,GridData.FILL,true,true));
    figure.setPreferredSize(80,65);
    
    contentFigure.add( figure );

    // This caption is held only in a local variable, so this class offers no way to change it
    // after construction.
    Label textLabel = new Label();
    
    //add info to main panel
    contentFigure.add(textLabel);

    //Set text in the label
    textLabel.setText(text);
    
    GridLayout manager = new GridLayout();
    manager.marginHeight = 0;
    manager.marginWidth = 0;
    // The manager must be installed before the constraints below, because setConstraint passes
    // each constraint to the figure's current layout manager.
    contentFigure.setLayoutManager(manager);
    contentFigure.setConstraint(figure, new GridData(GridData.FILL,GridData.FILL,false,false));
    // The caption is centred horizontally and pinned to the bottom of its row, without grabbing
    // extra space.
    contentFigure.setConstraint(textLabel, new GridData(GridData.CENTER,GridData.END,false,false));
    contentFigure.setPreferredSize(80,85);
  }
  
  public void setLabel( String aText ) {
    label.setText( aText );
  }

}
