/*
 * Unchecked marker exception, declaring nothing beyond its serialVersionUID.
 */
package de.sydero.bannsystem.exceptions;

public class PlayerNotOnlineException extends RuntimeException {

	private static final long serialVersionUID = -5491204509806698826L;

}
