package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.gef.dnd.SimpleObjectTransfer;

/**
 * ObjectTransfer that carries the folder edit part being dragged.
 *  
 */
public class FolderTransfer extends SimpleObjectTransfer {
          
  /** The instance. */
  static private final FolderTransfer INSTANCE = new FolderTransfer();
  
  /** The type name. */
  static private final String TYPE_NAME = "Acme Designer Screen" 
	    + System.currentTimeMillis() + ":" + INSTANCE.hashCode();
  
  /** The type. */
  static private final int TYPE = registerType(FolderTransfer.TYPE_NAME);
  
  /**
   * Constructor.
   */
  private FolderTransfer() {
  }
  
  /**
   * Singleton.
   * 
   * @return FolderTransfer object.
   */
  static public FolderTransfer getInstance() {
	  return INSTANCE;
  }
  
  /**
   * Gets the object represented by this transfer.
   * 
   * @return Object the dragged object
   */
  public Object getDraggedObject() {
	  // Null when no drag is in progress or after dragFinished.
	  return getObject();
  }

  /**
 * Gets the type ids.
 *
 * @return the type ids
 */
@Override
protected int[] getTypeIds() {
	  // TYPE is registered from TYPE_NAME, which includes the start time and this instance's hash,
	  // so each run uses its own transfer type.
	  return new int[] {TYPE};
  }

  /**
   * Gets the type names.
   * 
   * @return the type names
   */
  @Override
protected String[] getTypeNames() {
	  return new String[] {TYPE_NAME};
  }
  
  /**
   * Sets the object to be transferred.
   * 
   * @param modelObject The object to be transferred
   */
  public void setDraggedObject(Object modelObject) {
	  setObject(modelObject);
  }
}
