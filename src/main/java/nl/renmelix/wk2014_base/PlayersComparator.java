package nl.renmelix.wk2014_base;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders by a string key: coach "1", assistant coach "2", staff "3", then GK "4", DF "5", MF "6",
 * FW "7", each followed by the shirt number right-aligned in three places, so goalkeepers numbered
 * 1, 2 and 12 give "4  1", "4  2" and "4 12" and sort in that order.
 */
public class PlayersComparator implements Comparator<Map> {
	@Override
	public int compare(Map playerOne, Map playerTwo) {
		String one = getPositionOrTypeValue(playerOne);
		String two = getPositionOrTypeValue(playerTwo);
		return one.compareTo(two);
	}
	
	public String getPositionValue(String positie) {
		String returnValue = "0";

		if ("GK".equals(positie)) {
			returnValue = "2";
		} else if ("DF".equals(positie)) {
			returnValue = "3";
		} else if ("MF".equals(positie)) {
			returnValue = "4";
		} else if ("FW".equals(positie)) {
			returnValue = "5";
		}
		return returnValue;
	}
	
	/**
	 * "type", "positie" and "nr" must be Strings or absent. A non-player of unknown type, or a
	 * player with no position, gets "0" and sorts first. An unknown position yields just the
	 * aligned number.
	 */
	public String getPositionOrTypeValue(Map player) {
		String returnValue = "0";
		String playerType = (String)player.get("type");
		String playerPosition = (String)player.get("positie");
		String playerNumber = (String)player.get("nr");
		
		if (playerType != null && playerType.length() > 0 && !"player".equals(playerType)) {
			// coach/staff etc
			if ("coach".equalsIgnoreCase(playerType)) {
				returnValue = "1";
			} else if ("assistant coach".equalsIgnoreCase(playerType)) {
				returnValue = "2";
			} else if ("staff".equalsIgnoreCase(playerType)) {
				returnValue = "3";
			} 
		} else {
			if (playerPosition != null && playerPosition.length() > 0) {
				returnValue = "";
				if ("GK".equals(playerPosition)) {
					returnValue = "4";
				} else if ("DF".equals(playerPosition)) {
					returnValue = "5";
				} else if ("MF".equals(playerPosition)) {
					returnValue = "6";
				} else if ("FW".equals(playerPosition)) {
					returnValue = "7";
				}
				
				if (playerNumber != null && playerNumber.length() > 0) {
					returnValue = returnValue + String.format("%3s", playerNumber);
				}
			}
		}
		return returnValue;
	}
	
}
