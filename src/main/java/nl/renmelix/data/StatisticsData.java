/*
 * Walks a nested statistics tree in the cached body: "cups" by cup key, then "stages", then
 * "regions", and inside a region one map per statistics type. Each accessor rebuilds its path from
 * body() through the accessor above it and returns null at the first missing level, so deeper
 * calls repeat the whole walk. statisticsList turns one statistics map into a sorted list, and
 * getCount adds up the "c" values of such a list.
 */
package nl.renmelix.data;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsData extends CachedData {

	private Map<String, Bitmap> images = new HashMap<String, Bitmap>();

    public StatisticsData(Context context, String myName, CachedDataInitialized cachedDataInitialized) {
        super(context, myName, cachedDataInitialized);
    }


    public Map<String, Map> cups() {
        Map cups;
        if( body() != null ) {
            cups = (Map) body().get("cups");
        } else {
            cups = null;
        }
        return cups;
    }

    public List<String> cupKeys() {
        List cupKeys;
        if (cups() != null) {
            // Key lists are fresh copies, but they are null rather than empty when a level is
            // missing.
            cupKeys = new ArrayList(cups().keySet());
        } else {
            cupKeys = null;
        }
        return cupKeys;
    }



    public Map<String, Map> cup(String cupKey) {
        Map cup;
        if (cups() != null) {
            cup = (Map) cups().get(cupKey);
        } else {
            cup = null;
        }
        return cup;
    }

    public Map<String, Map> stages(String cupKey) {
        Map stages;
        if (cup(cupKey) != null) {
            stages = (Map) cup(cupKey).get("stages");
        } else {
            stages = null;
        }
        return stages;
    }

    public List<String> stageKeys(String cupKey) {
        List stageKeys;
        if (stages(cupKey) != null) {
            stageKeys = new ArrayList(stages(cupKey).keySet());
        } else {
            stageKeys = null;
        }

        return stageKeys;
    }

    public Map<String, Map> stage(String cupKey, String stageKey) {
        Map stage;
        if (stages(cupKey) != null) {
            stage = (Map) stages(cupKey).get(stageKey);
        } else {
            stage = null;
        }
        return stage;
    }

    public Map<String, Map> regions(String cupKey, String stageKey) {
        Map regions;
        if (stage(cupKey, stageKey) != null) {
            regions = (Map) stage(cupKey, stageKey).get("regions");
        } else {
            regions = null;
        }
        return regions;
    }

    public List<String> regionKeys(String cupKey, String stageKey) {
        List regionKeys;
        if (regions(cupKey, stageKey) != null) {
            regionKeys = new ArrayList(regions(cupKey, stageKey).keySet());
        } else {
            regionKeys = null;
        }
        return regionKeys;
    }


    public Map<String, Map> region(String cupKey, String stageKey, String regionKey) {
        Map region;
        if (regions(cupKey, stageKey) != null) {
            region = (Map) regions(cupKey, stageKey).get(regionKey);
        } else {
            region = null;
        }
        return region;
    }

    /**
     * Returns a new empty list when the region is missing and an immutable empty list when the
     * type is missing. Otherwise it returns the entries sorted by StatisticsComparator.
     */
    public List statisticsList(String statisticsType, String cupKey, String stageKey, String regionKey) {

        Map<String, Map> objStatistics= region(cupKey, stageKey, regionKey);

        List statisticsList = new ArrayList();
        if (objStatistics != null) {
            Map statistics = (Map) objStatistics.get(statisticsType);
            if (statistics != null) {
                statisticsList = new ArrayList(statistics.values());
                Collections.sort(statisticsList, new StatisticsComparator());
            } else {
                statisticsList = Collections.EMPTY_LIST;
            }
        }

        return statisticsList;
    }

    public List getStatisticsKeys(String cupKey, String stageKey, String regionKey) {

        Map<String, Map> objStatistics= region(cupKey, stageKey, regionKey);

        List statisticsList;
        if (objStatistics != null) {
            // The region's keys are the statistics type names that statisticsList accepts.
            statisticsList = new ArrayList(objStatistics.keySet());
        } else {
            statisticsList = Collections.EMPTY_LIST;
        }

        return statisticsList;
    }




    /**
     * Missing levels give an empty list and so a count of 0.
     */
    public Long getCount(String statisticsType, String cupKey, String stageKey, String regionKey) {
        List list = statisticsList(statisticsType, cupKey, stageKey, regionKey);
        return getCount(list);
    }

    public long getCount(List list) {
        long totalCount = 0;
        if ( list != null && !list.isEmpty()) {
            for (Object o : list) {
                Map statMap = (Map) o;
                if (statMap != null && statMap.containsKey("c")) {
                    // Counts are stored as strings. For example, entries with "c" of "3" and "5"
                    // give 8, entries without "c" add nothing, and a non-numeric count throws
                    // NumberFormatException.
                    totalCount += Long.parseLong((String) statMap.get("c"));
                }
            }
        }
        return totalCount;
    }

    class StatisticsComparator implements Comparator<Map> {

        @Override
        public int compare(Map statOne, Map statTwo) {

            String teamIdOne = statOne.get("team_id") != null ? (String) statOne.get("team_id") : "";
            // The position must be stored as a Long. An absent one counts as 0 and so sorts ahead
            // of positive positions.
            Long positionOne = statOne.get("pos")!=null ? (Long) statOne.get("pos") : 0L;

            String teamIdTwo = statTwo.get("team_id") != null ? (String) statTwo.get("team_id") : "";
            Long positionTwo = statTwo.get("pos")!= null ? (Long) statTwo.get("pos") : 0L;

            // Zero-padding to six digits makes string order match numeric order, for example
            // "000002" before "000010". Equal positions are then ordered by team id.
            String one = String.format("%06d",positionOne)  + teamIdOne;
            String two = String.format("%06d",positionTwo)  + teamIdTwo;
            return one.compareTo(two);
        }
    }
}
