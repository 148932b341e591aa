/*
 * Adds insight completion to a text component. A menu-shortcut click, or releasing Space with the
 * menu shortcut held, asks the current delegate for strings, which are joined and replace the
 * selection; adding Shift to the key chord asks for the alternate set instead. While enabled, the
 * delegate is found by walking up the component's parents. Setting or clearing the delegate also
 * adds or removes the focus mark painter when the component is a DelegateHost. Delegates may also
 * answer later through the consumer callbacks, which insert the same way.
 */
package dev.gui.insight;

import dev.flags.BitFlags;
import dev.gui.DelegateHost;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class TextInsightDelegateSupport extends MouseAdapter implements KeyListener, TextInsightConsumer {
  protected JTextComponent textComponent;
  protected TextInsightDelegate delegate;
  protected boolean enabled = false;
  protected Class delegateType = TextInsightDelegate.class;
  protected TextInsightDelegateSupport$MarkComponentPainter markPainter = new TextInsightDelegateSupport$MarkComponentPainter();

  public TextInsightDelegateSupport( JTextComponent textComponent ) {
    this.textComponent = textComponent;
    this.textComponent.addMouseListener( this );
    this.textComponent.addKeyListener( this );
  }

  protected int getCaretHeight() {
    try {
      // This is the line height at the caret; if the caret position can't be mapped, the whole
      // component height is used instead.
      return textComponent.modelToView( textComponent.getCaretPosition() ).height; 
    }
    catch( BadLocationException e ) {
      return textComponent.getHeight();

    }
  }

  protected Point getCaretLocation() {
    try {
      Rectangle bounds = textComponent.modelToView( textComponent.getCaretPosition() );
      Point point = bounds.getLocation();
      // This moves the point to the bottom of the caret box: a box at y=20 with height 16 gives
      // y=36, just below the caret line.
      point.y += bounds.height;
      return point;
    }
    catch( BadLocationException e ) {
      // When the caret can't be mapped, delegates receive a null point.
      return null;
    }
  }

  protected String[] getInsight() {
    // This requires a non-null delegate; the event handlers here check for one before calling.
    return delegate.getInsight( textComponent, this, getCaretLocation(), getCaretHeight() ); 
  }

  protected String[] getAlternateInsight() {
    return delegate.getAlternateInsight( textComponent, this, getCaretLocation(), getCaretHeight() );
  }

  protected void insertText( String[] s ) {
    if ( s != null ) {
      // A null array inserts nothing. Otherwise the pieces are joined in order and inserted as a
      // single replacement of any current selection.
      StringBuffer buffer = new StringBuffer();
      for ( int i=0; i<s.length; i++ )
        buffer.append( s[ i ] );  
      textComponent.replaceSelection( buffer.toString() );
    }
  }

  public void acceptInsight( String[] s ) {
    if ( s != null )
      insertText( s );
  }

  public void acceptAlternateInsight( String[] s ) {
    if ( s != null )
      insertText( s );
  }

  public TextInsightDelegate getDelegate() {
    return delegate;
  }

  public void setDelegate( TextInsightDelegate delegate ) {
    // The painter is removed before the swap and re-added after it, so it is never added twice and
    // stays on the host only while a delegate is set.
    if ( this.delegate != null && textComponent instanceof DelegateHost )
      ( (DelegateHost) textComponent ).removePainter( markPainter );

    this.delegate = delegate;

    if ( this.delegate != null && textComponent instanceof DelegateHost )
      ( (DelegateHost) textComponent ).addPainter( markPainter );
  }

  @Override
  public void mouseClicked( MouseEvent e ) {
    // The menu shortcut mask is Ctrl or Command, depending on the platform.
    if ( delegate != null && BitFlags.isSet( e.getModifiers(), Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) ) {
      e.consume();
      insertText( getInsight() );
    }
  }

  public void keyPressed( KeyEvent e ) {
  }

  public void keyReleased( KeyEvent e ) {
    int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    if ( delegate != null && e.getKeyCode() == KeyEvent.VK_SPACE && BitFlags.isSet( e.getModifiers(), keyMask ) ) {
      e.consume();

      // These are exact comparisons: the shortcut plus Shift picks the alternate set, and the
      // shortcut alone picks the primary set. Any other extra modifier, such as Alt, matches
      // neither, so nothing is inserted, yet the event is still consumed.
      if ( e.getModifiers() ==  ( keyMask | java.awt.event.InputEvent.SHIFT_MASK ) ) {
        insertText( getAlternateInsight() );
      }
      else if ( e.getModifiers() == keyMask ) {
        insertText( getInsight() );
      }
    }
  }

  public void keyTyped( KeyEvent e ) {
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled( boolean enabled ) {
    // Only a real change attaches or detaches, so repeating the same value does nothing.
    if ( this.enabled != enabled ) {
      this.enabled = enabled;

      if ( this.enabled )
        attachDelegate();
      else
        detachDelegate();
    }    
  }

  public Class getDelegateType() {
    return delegateType;
  }

  public void setDelegateType( Class delegateType ) {
    this.delegateType = delegateType;
  }

  public void attachDelegate() {
    // The lookup runs only when this is called, so a later change of parents isn't seen until it
    // runs again.
    if ( isEnabled() ) {
      TextInsightDelegate td = null;
      Container parent = textComponent.getParent();

      // walk up the parents until one is, or proxies, a delegate of the wanted type
      while ( td == null && parent != null ) {      
        // The nearest matching ancestor wins because the loop stops once td is set. The cast needs
        // delegateType to be a TextInsightDelegate type.
        if ( delegateType.isAssignableFrom( parent.getClass() ) ) {    
          td = ( (TextInsightDelegate) parent );
        }
        else if ( TextInsightDelegateProxy.class.isAssignableFrom( parent.getClass() ) && 
            delegateType.isAssignableFrom( ( ( TextInsightDelegateProxy ) parent ).getDelegate().getClass() ) ) {  
          td = ( (TextInsightDelegateProxy) parent ).getDelegate();
        }

        parent = parent.getParent();
      }

      // If no ancestor matches, td is null, and any existing delegate is cleared.
      setDelegate( td );
    }
  }

  public void detachDelegate() {
    setDelegate( (TextInsightDelegate) null );
  }
}
