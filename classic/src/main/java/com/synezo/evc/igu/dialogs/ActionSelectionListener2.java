package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adds a new category to the owning editor on each click.
 */
class ActionSelectionListener2 extends SelectionAdapter {

  final CategoryEditorComposite owner;

  ActionSelectionListener2(CategoryEditorComposite owner) {
    this.owner = owner;
  }

  /**
   * Acción que se ejecuta cuando se selecciona el botón: se añade una nueva categoría
   *
   * @see SelectionAdapter#widgetSelected(SelectionEvent)
   */
  public void widgetSelected(SelectionEvent e) {
    CategoryEditorComposite.addCategoryTo(owner);
  }

}
