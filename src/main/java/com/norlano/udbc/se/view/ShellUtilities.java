package com.norlano.udbc.se.view;

import java.awt.Toolkit;

import org.eclipse.swt.widgets.Shell;

/**
 * Utility class with static methods for shells.
 */
public class ShellUtilities {
	
	/**
	 * Puts the shell in the center of the screen.
	 * 
	 * @param shell
	 */
	public static void putShellScreenCentered(Shell shell) {
		// Move frame to center of the display
		int x = (int) ((Toolkit.getDefaultToolkit().getScreenSize()).getWidth() - shell.getSize().x) / 2;
		int y = (int) ((Toolkit.getDefaultToolkit().getScreenSize()).getHeight() - shell.getSize().y) / 2;
		shell.setLocation(x, y);
	}

}
