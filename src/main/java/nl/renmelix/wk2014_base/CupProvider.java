/*
 * Declares a single getter that returns a cup identifier string.
 */
package nl.renmelix.wk2014_base;

public interface CupProvider {
    String getCup();
}
