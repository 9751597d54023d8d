/*
 * Holds one integer constant identifying a raw resource entry.
 */
package com.wellatro.kepu;

public final class R$raw {
	public static final int sound0 = 0x7f060000;
}
