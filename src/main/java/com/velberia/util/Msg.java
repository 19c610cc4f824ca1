/*
 * Integer codes used as `Message.what` values; `IndexInfoLoad` posts `msgok` and `msgerror`.
 */
package com.velberia.util;

public class Msg {
	public static final int msgok=0;
	public static final int msgerror=1;
	public static final int nonetword=2;
	public static final int showdialog=3;
	public static final int dismissdialog=4;
}
