/*
 * Unchecked marker exception; the chat and login listeners catch it and block the player.
 */
package de.sydero.bannsystem.exceptions;

public class MultipleBansActiveException extends RuntimeException {

	private static final long serialVersionUID = 1374596740985107998L;

}
