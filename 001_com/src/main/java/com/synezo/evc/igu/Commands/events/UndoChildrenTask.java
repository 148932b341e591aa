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
    // Undoes the owner's child commands, then refreshes each one's view. Any exception ends the
    // task without reporting it.
    try
    {
      owner.commands.undo();
      for ( Object command : owner.commands.getChildren() )
      {
        ( ( EventCommand ) command ).refreshView();
      }
    }
    catch ( Exception e )
    {
    }

  }
}
