/*
 * Empty public class that declares no fields or methods.
 */
package nl.renmelix.data;

public class ImageManager {
}
