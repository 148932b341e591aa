/*
 * Holds one shared icon, loaded once when the class initializes. A resource name is rebuilt by
 * XORing each character with one of five keys, picked by its index modulo 5, and is then passed to
 * IconLoader with this class as the caller.
 */
package dev.gui.icons;

import dev.gui.IconLoader;

import javax.swing.ImageIcon;

public class IconHolder {
	public static final ImageIcon ICON;

	static {
         Class caller = IconHolder.class;
         // XOR-decoded at class load
         char[] chars = "".toCharArray();
         for ( int i=0; i<chars.length; i++ )
           switch( i % 5 ) {
             case 0: chars[ i ] ^= 48; break;
             case 1: chars[ i ] ^= 61; break;
             case 2: chars[ i ] ^= 107; break;
             case 3: chars[ i ] ^= 53; break;
             default: chars[ i ] ^= 105; break;
           }
         ICON = IconLoader.loadIcon( caller, new String( chars ).intern() );
      	 }
	}
