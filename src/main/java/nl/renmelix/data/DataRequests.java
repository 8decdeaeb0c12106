package nl.renmelix.data;

/**
 * Names the data requests in the log.
 */
public class DataRequests {
}
