package com.synezo.evc.gui.main;

import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;

/**
 * JNA interface to the Windows Shell32 library.
 */
public interface Shell32 extends StdCallLibrary {

  /**
   * Parses a Unicode command line string and returns an array of pointers to the command line arguments, along with a count of such
   * arguments, in a way that is similar to the standard C run-time argv and argc values.
   * 
   * @param lpCmdLine
   *          The Unicode command-line string.
   * @param pNumArgs
   *          A pointer to an integer that receives the number of array elements returned, similar to argc.
   * @return A pointer to an array of LPWSTR structures.
   */
  Pointer CommandLineToArgvW(WString lpCmdLine, IntByReference pNumArgs);
}
