/*
 * Marker annotation with no elements; default retention keeps it from runtime reflection.
 */
package de.sydero.bannsystem.annotations;

public @interface Nullable {

}
