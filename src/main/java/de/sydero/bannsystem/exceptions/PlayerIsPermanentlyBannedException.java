/*
 * Unchecked marker exception with no fields or message of its own.
 */
package de.sydero.bannsystem.exceptions;

public class PlayerIsPermanentlyBannedException extends RuntimeException {

	private static final long serialVersionUID = 125369529560409086L;

}
