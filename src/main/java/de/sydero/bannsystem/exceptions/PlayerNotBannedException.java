/*
 * Unchecked marker exception carrying no fields or message of its own.
 */
package de.sydero.bannsystem.exceptions;

public class PlayerNotBannedException extends RuntimeException {

	private static final long serialVersionUID = 4084946166190521369L;

}
