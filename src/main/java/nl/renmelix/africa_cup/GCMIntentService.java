package nl.renmelix.africa_cup;

/**
 * 
 * class to define the sender ID
 * 
 */

public class GCMIntentService extends nl.renmelix.wk2014_base.GCMIntentService {
	 // Sender ID 
    public static String SENDER_ID = "YOUR_GCM_SENDER_ID";
    

	/**
	 * SENDER_ID is static and not final, so its value at construction time is the one handed to
	 * the base service.
	 */
	public GCMIntentService() {
		super(SENDER_ID);
	}
}
