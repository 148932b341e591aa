/*
 * Simulates an editor event. execute hands itself and the event to an EventRunnerStarter. A drag
 * event runs only when hasDecisionChange finds a case whose matching block differs from the block
 * already stored for it in the edit session. Conditions are evaluated against the business object
 * of the event model's row instance. Constant-text conditions are settled by the user through
 * showDecisionDialog, which blocks in a nested SWT loop. Sub-commands collected in commands are
 * undone on the display thread by UndoChildrenTask, and static accessors give other classes in the
 * package access to the fields.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulateTool;
import com.synezo.evc.runtimeinfo.EditSessionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Command that applies each sub-command (if available) of an event that is matched by it's condition
 *
 */
public class SimulateEventCommand extends Command
{
	/**
	 * Defaults to true and is reached through isDragAllowed and setDragAllowed.
	 */
	boolean allowDrag = true;
    protected Event event;
    protected GraphicalViewer viewer;
    protected EditPart sourcePart;
    /**
     * Set to -1 by the look-based constructors; getOriginX returns it.
     */
    protected int sourceIndex;
    /**
     * Set to -1 by the look-based constructors; getOriginY returns it.
     */
    protected int targetIndex;
    /**
     * Sub-commands run during simulation; UndoChildrenTask undoes them together and casts each
     * child to EventCommand to refresh its view.
     */
    CompoundCommand commands = new CompoundCommand();
    /**
     * Stores the sub commands for each case block of the event
     */
    HashMap<EventCaseBlock, List<EventCommand>> blockCommands = new HashMap<EventCaseBlock, List<EventCommand>>();
    /**
     * Defaults to false; the four-argument constructor sets it.
     */
    protected boolean forced = false;
    protected GraphicalLook look;
	/**
	 * Null unless the first constructor is used.
	 */
	Point dragPoint;
    /**
     * Holds its own copy of the caller's list; checkTargetChanged leaves these figures out of hit
     * testing while a drag tracker is active.
     */
    private List<IFigure> excludedFigures = new ArrayList<IFigure>();
 
    /**
     * sourcePart must not be null, because its model is cast to GraphicalLook to become the look.
     */
    public SimulateEventCommand( Event event, GraphicalViewer viewer, EditPart sourcePart, int sourceIndex, int targetIndex,
                                 Point dragPoint, List<IFigure> excludedFigures )
      {
        this.event = event;
        this.viewer = viewer;
        this.sourcePart = sourcePart;
        this.sourceIndex = sourceIndex;
        this.targetIndex = targetIndex;
        this.look = ( GraphicalLook ) this.sourcePart.getModel();
        this.dragPoint =  dragPoint;
        this.excludedFigures.addAll( excludedFigures );
      }

    public SimulateEventCommand( Event event, GraphicalViewer viewer, EditPart sourcePart, int sourceIndex, int targetIndex)
    {
      this.event = event;
      this.viewer = viewer;
      this.sourcePart = sourcePart;
      this.sourceIndex = sourceIndex;
      this.targetIndex = targetIndex;
      this.look = ( GraphicalLook ) this.sourcePart.getModel();
      this.dragPoint =  null;
    }

    /**
     * For events not tied to an edit part: sourcePart is null and both indices are -1.
     */
    public SimulateEventCommand( Event event, GraphicalViewer viewer, GraphicalLook look )
    {
        this.event = event;
        this.viewer = viewer;
        this.sourcePart = null;
        this.look = look;
        this.sourceIndex = -1;
        this.targetIndex = -1;
        this.dragPoint = null;
    }

    public SimulateEventCommand( Event event, GraphicalViewer viewer, GraphicalLook look, boolean forced )
    {
        this( event, viewer, look );
        this.forced = forced;
    }

    @SuppressWarnings( "unchecked" )
    @Override
    public void execute()
    {
      boolean run = true;
      // A drag event runs only if some case would now select a different block than the one stored
      // for it; all other event types always run.
      if ( event.getType().equals(EventType.ON_DRAG) )
      {
        run = hasDecisionChange( event );
      }
      if ( run )
      {
        EventRunnerStarter runner = new EventRunnerStarter( this, this.event );
        runner.run();
      }
    }

    /**
     * Walks each case's blocks in order and stops at the first one that is constant text or
     * evaluates true and also has event actions. If the session has no block stored for that case,
     * or a different one, the result is true; otherwise the next case is examined. Matching blocks
     * without actions are passed over. Returns false when every case has no such block or already
     * has it stored.
     */
    private boolean hasDecisionChange( Event event )
    {
      boolean result = false;
      // The label lets a matched block skip the rest of its case's blocks.
      caseBlock:
      for ( EventCase eventCase : ( List<EventCase>) ( List ) event.getCases() )
      {
        for ( EventCaseBlock eventCaseBlock : (List<EventCaseBlock>) (List) eventCase.getBlocks() )
        {
          // Constant text conditions are decided by the user, so they are not evaluated here
          if ( eventCaseBlock.getCondition() instanceof ExpressionConstantText || evaluateCondition( eventCaseBlock.getCondition() ) )
          {
            if (eventCaseBlock.hasEventActions())
            {
              EventCaseBlock selectedBlock = getCaseBlock( eventCase );
              if (  selectedBlock == null || !selectedBlock.equals(eventCaseBlock)  )
              {
                return true;
              }
              continue caseBlock;
            }
          }
      }}
      return result;
    }

    /**
     * Evaluates the condition of an event
     * @param expression The condition to evaluate
     * @return The result of analyzing the condition or true if there was no condition (empty expression)
     */
    protected Boolean evaluateCondition( AbstractExpressionItem expression )
    {
        if( expression == null )
        {
            return true;
        }
        Object rtn = null;
        // When a RowInstance is found for the event model's item, the expression runs against its
        // business object; otherwise it runs against null.
        RowInstance rowInstance = ( RowInstance ) Utils.returnItem( this.event.getModel().getItem(), RowInstance.class );
        if( rowInstance != null )
        {
            rtn = expression.exec( GefHelpers.getBusinessObjectOf( rowInstance ) );
        }
        else
        {
            rtn = expression.exec( null );
        }
        // A result that is neither a Boolean nor a String counts as false.
        Boolean result = toBoolean( rtn );
        if(result == null)
        {
        	return false;
        }
        return result;
    }

    /**
     * Boolean results pass through. A String becomes true only for "true" in any letter case, so
     * "TRUE" gives true and "yes" false. Any other type, or null, gives null.
     */
    private Boolean toBoolean( Object rtn )
    {
        Boolean rval = null;
        if( rtn instanceof Boolean )
        {
            rval = ( Boolean ) rtn;
        }
        else if( rtn instanceof String )
        {
            try
            {
                rval = Boolean.parseBoolean( ( String ) rtn );
            }
            catch( Exception e )
            {
                rval = null;
            }
        }
        return rval;
    }

    /**
     * Shows a dialog that lets the user decide the outcome of a constant text condition
     * @param eText
     */
    void showDecisionDialog( final ExpressionConstantText eText )
    {
      // Labels come from the locale.Operations and locale.Parameters bundles for the current
      // SXDLocale; a missing key throws MissingResourceException.
      ResourceBundle messagesOp = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
      ResourceBundle messagesPa = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
      // Parented to the main shell; this first size is replaced by pack further down.
      Shell dialog = new Shell( Application.getMainShell(), 16809984 );
      dialog.setSize( 150, 120 );
      dialog.setBackground( GefUtilities.greyPale );

      dialog.setLayout( new GridLayout() );
      (( GridLayout ) dialog.getLayout() ).marginWidth = 0;
      (( GridLayout ) dialog.getLayout() ).marginHeight = 0;

      // Holds the two radio buttons, positive first, and is passed to the OK button's listener.
      final ArrayList<Button> vecButton = new ArrayList<Button>();

      dialog.setText( messagesPa.getString( "description" ) );
      Composite title = new Composite( dialog, SWT.NONE );
      title.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
      title.setLayout( new GridLayout() );
      title.setBackground( GefUtilities.charcoal );
      Label desc = new Label( title, SWT.LEFT );
      desc.setBackground( GefUtilities.charcoal );
      desc.setForeground( GefUtilities.textForeground );
      desc.setText( messagesPa.getString( "makeDecision" ) + ":" );
      Composite decisionPages = new Composite ( dialog, SWT.NONE );
      decisionPages.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
      GridLayout layout = new GridLayout();
      layout.marginTop = 0;
      layout.marginHeight = 2;
      layout.marginBottom = 5;
      decisionPages.setLayout( layout );
      decisionPages.setBackground( GefUtilities.greyPale );
      Label decisionText = new Label( decisionPages, SWT.NONE );
      decisionText.setText( eText.getValue() );
      decisionText.setBackground( GefUtilities.greyPale );
      Button decisionPos = new Button( decisionPages, SWT.RADIO );
      decisionPos.setText( Messages2.getMessage( "SimulateEventCommand.3" ) );
      decisionPos.setBackground( GefUtilities.greyPale );
      vecButton.add( decisionPos );
      Button decisionNeg = new Button( decisionPages, SWT.RADIO );
      decisionNeg.setText( Messages2.getMessage( "SimulateEventCommand.4" ) );
      decisionNeg.setBackground( GefUtilities.greyPale );
      vecButton.add( decisionNeg );
      // OK starts disabled. Each radio button's listener receives it, and OK's own listener
      // receives the radio buttons and the shell.
      Button dialogButton = new Button( decisionPages, SWT.TOGGLE );
      dialogButton.setText( messagesOp.getString( "generalOK" ) );
      dialogButton.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, false ) );
      dialogButton.setAlignment( SWT.CENTER );
      dialogButton.setRedraw( true );
      dialogButton.setEnabled( false );
      dialogButton.addSelectionListener( new RadioSelectionListener( this, vecButton, dialog ) );
      decisionPos.addSelectionListener( new EnableButtonOnSelectListener( this, dialogButton ) );
      decisionNeg.addSelectionListener( new EnableButtonOnSelectAltListener( this, dialogButton ) );

    // After packing, the width is clamped to 150..600 pixels and the packed height is kept; for
    // example, a packed width of 820 becomes 600.
    dialog.pack();
    if ( dialog.getSize().x < 150  )
    {
      dialog.setSize( 150, dialog.getSize().y );
    }
    if ( dialog.getSize().x > 600 )
    {
      dialog.setSize( 600, dialog.getSize().y );
    }

          // Centering
      dialog.setLocation( ( dialog.getParent().getSize().x - dialog.getSize().x ) / 2,
                          ( dialog.getParent().getSize().y - dialog.getSize().y ) / 2);

      dialog.open();
      // Nested event loop: the method returns only once the shell is disposed, so callers wait for
      // the user's choice. It has to run on the SWT UI thread.
      while( ! dialog.isDisposed() )
      {
          if( ! Display.getDefault().readAndDispatch() )
          {
              Display.getDefault().sleep();
          }
      }
    }

    /**
     * Undoes all commands
     */
    @SuppressWarnings( "unchecked" )
    @Override
    public void undo()
    {
      // The children are undone synchronously on the display thread before the base undo runs.
      Display.getDefault().syncExec(new UndoChildrenTask(this));
      super.undo();
    }
    
    /**
     * Reports false, so GEF's command stack will not undo this command itself; undo is reached by
     * direct calls.
     */
    @Override
    public boolean canUndo()
    {
      return false;
    }

    /**
     * Stores the chosen block per case in the session-wide EditSessionState, where
     * hasDecisionChange compares against it, so a choice outlasts this command.
     */
    public void setCaseBlock( EventCase eventCase, EventCaseBlock block )
    {
      EditSessionState.getInstance().putEventCaseBlock( eventCase, block );
    }

    public EventCaseBlock getCaseBlock( EventCase eventCase )
    {
      return EditSessionState.getInstance().getEventCaseBlock( eventCase );
    }

    /**
     * Hit-tests at the SimulateTool's location and reports whether the part found is a new target
     * for the source part. Returns true when there is no viewer or the active tool is not a
     * SimulateTool. Otherwise it returns false for the source part itself, for the TabbedBox
     * holding a source Tab, and when GefHelpers.isAncestorPart(found, source) is true.
     */
    boolean checkTargetChanged()
    {
      if ( viewer != null && viewer.getEditDomain().getActiveTool() instanceof SimulateTool )
      {
        EditPart currentParent;
        if ( ( ( SimulateTool ) viewer.getEditDomain().getActiveTool() ).getDragTracker() != null )
        {
          // While a drag tracker is active, the excluded figures are skipped by the hit test.
          List<IFigure> setFig = new ArrayList<IFigure>();
          for ( IFigure fig : excludedFigures )
          {
            setFig.add(fig);
          }
          currentParent = viewer.findObjectAtExcluding( ( ( SimulateTool ) viewer.getEditDomain().getActiveTool() ).getLocation(),
                                           setFig );
        }
        else
          currentParent = viewer.findObjectAt( ( ( SimulateTool ) viewer.getEditDomain().getActiveTool() ).getLocation() );

        // A hit whose parent models an AttributeForm is treated as that form.
        if ( currentParent.getParent() != null && currentParent.getParent().getModel() instanceof AttributeForm )
        {
            currentParent = currentParent.getParent();
        }

        EditPart srcParent = sourcePart;

        //Main case, the target tab is not the source tab, and not children of it
        if ( ! srcParent.equals(currentParent))
        {
          if ( srcParent.getModel() instanceof Tab && currentParent.getModel() instanceof TabbedBox && ( ( Tab )srcParent.getModel() ).getTabbedBox().equals( ( TabbedBox)currentParent.getModel() ) )
            return false;
          if ( ! GefHelpers.isAncestorPart( currentParent, srcParent ) && !currentParent.equals( srcParent) )   
            return true;
        }
        return false;
      }
      return true;
    }

    static CompoundCommand getCommands(SimulateEventCommand command) {
        return command.commands;
    }

    static HashMap<EventCaseBlock, List<EventCommand>> getBlockCommands(SimulateEventCommand command) {
        return command.blockCommands;
    }

    static boolean isDragAllowed(SimulateEventCommand command) {
        return command.allowDrag;
    }

    static void setDragAllowed(SimulateEventCommand command, boolean allowDrag) {
        command.allowDrag = allowDrag;
    }

    static Point getDragPoint(SimulateEventCommand command) {
        return command.dragPoint;
    }

    /**
     * Returns sourceIndex, which is -1 when the command was built from a look.
     */
    static int getOriginX(SimulateEventCommand command) {
        return command.sourceIndex;
    }

    /**
     * Returns targetIndex, which is -1 when the command was built from a look.
     */
    static int getOriginY(SimulateEventCommand command) {
        return command.targetIndex;
    }
}
