/*
 * Platform helpers that here give fixed answers: no retina display, a DPI ratio of 1 and no left
 * mouse down. The shell, image and window calls do nothing.
 */
package com.synezo.osutils;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

public class OSUtils {

	public static boolean hasRetinaDisplay(){
		return false;
	}
	
	public static void callNSImageMethod(Object imageRef, String methodName, Object[] parameters) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		
	}
	
	public static void configureShell(Shell shell, boolean movable, boolean hasShadow, boolean hidesOnDeactivate){
		
	}
	
	public static boolean isLeftMouseDownEvent(){
		return false;
	}
	
	/**
	 * Returns whatever DirectoryDialog.open gives, which is null when the user cancels.
	 */
	public static String openDirectoryDialog(DirectoryDialog directoryDialog){
		return directoryDialog.open();
	}
	
	public static float getDPIRatio(){
		return 1;
	}
	
	public static void releaseApplicationWindows(){
	}
}
