package com.ixnodor.sourcecontrol;

/**
 * Allow power user access to the source cartridges
 */

public interface CartridgeSourceControl {

	/**
	 * Both methods take the archive path first and the entry path second.
	 */
	public String showSelectDialog();


	public void checkOut(String jarPath, String path);

	public void checkin(String jarPath, String path);



}
