package com.synezo.evc.igu.Commands.events;

/**
 * Runnable class fires the task to undo the commands
 */
class UndoChildrenTask implements Runnable
{
  final SimulateEventCommand owner;

  UndoChildrenTask ( SimulateEventCommand owner )
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    // Undoes the owner's child commands, then refreshes each one's view. An exception from undo
    // is reported and ends the task; one from a refresh is reported and the others still refresh.
    try
    {
      owner.commands.undo();
      for ( Object command : owner.commands.getChildren() )
      {
        try
        {
          ( ( EventCommand ) command ).refreshView();
        }
        catch ( Exception e )
        {
          e.printStackTrace();
        }
      }
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }

  }
}
