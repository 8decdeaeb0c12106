/*
 * Applies a diff, made of nested command lists of the form [action, ...], to a JSON-like tree of
 * Lists and Maps. merge reads the root command and either replaces the tree, keeps it, or hands
 * the inner commands to patchSnippet. patchSnippet dispatches on the container type and recurses
 * through the apply commands. Each patched level is built in a fresh ArrayList or HashMap, so the
 * input containers are not modified, while untouched children are shared with the result.
 */
package nl.renmelix.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Merge {

    private static final Object Placeholder = new Object();


    public static Object merge(Object json, List<?> diff) {
        // Only the root action is trimmed; nested command actions are compared exactly as given.
        String action = ((String) diff.get(Index.ACTION.value())).trim();

        if (action.equals(Action.ROOT_NEW.value())) {
            Object value = diff.get(Index.NEW_VALUE.value());
            json = value;
        } else if (action.equals(Action.ROOT_DIFF.value())) {
            List<List<?>> newDiff = (List<List<?>>) diff.get(Index.DIFF_DIFF.value());
            // A root_diff with a null command list leaves the old value in place.
            if (newDiff != null)
                json = patchSnippet(json, newDiff);
        } else if (action.equals(Action.ROOT_EQUAL.value())) {
            // using old value
        } else {
            // Any other root action is rejected rather than ignored.
            throw new IllegalStateException();
        }

        return json;
    }


    private static Object patchSnippet(Object json, List<List<?>> diff) {
        Object patched;
        if (json instanceof List) {
            patched = patchSnippet((List<?>) json, diff);
        } else if (json instanceof Map) {
            patched = patchSnippet((Map<String, ?>) json, diff);
        } else {
            // Commands can only patch a list or a map. A scalar or null target throws, such as a
            // dict_apply that names an absent key.
            throw new IllegalStateException();
        }
        return patched;
    }


    private static List<Object> patchSnippet(List<?> json, List<List<?>> diff) {
        List<Object> list = new ArrayList<Object>(json);
        for (List<?> command : diff) {
            String action = (String) command.get(Index.ACTION.value());
            if (action.equals(Action.ARRAY_APPLY.value())) {
                List<List<?>> innerDiff = (List<List<?>>) command.get(Index.DIFF.value());
                int index = ((Number) command.get(Index.INDEX.value())).intValue();
                // The element is read from the original list, so the index refers to its position
                // before any removal or addition in this command list.
                Object patchedObj = patchSnippet(json.get(index), innerDiff);
                list.set(index, patchedObj);

            } else if (action.equals(Action.ARRAY_ADD.value())) {
                Object value = command.get(Index.VALUE_ADD.value());
                // Added values go after every original slot, because removals only mark slots and
                // nothing shifts until the end.
                list.add(value);

            } else if (action.equals(Action.ARRAY_REMOVE.value())) {
                int index = ((Number) command.get(Index.INDEX.value())).intValue();
                // Removal leaves a marker so later indices stay valid. For example, [a, b, c] with
                // remove 0 and then replace 2 by x gives [marker, b, x] and finally [b, x].
                list.set(index, Placeholder);

            } else if (action.equals(Action.ARRAY_REPLACE.value())) {
                int index = ((Number) command.get(Index.INDEX.value())).intValue();
                Object value = command.get(Index.VALUE_INDEX.value());
                list.set(index, value);
            }
        }

        List<Object> resultList = new ArrayList<Object>(list.size());

        // Compaction drops the markers, compared by identity so no real value can be mistaken for
        // one.
        for (int i = 0; i < list.size(); ++i) {
            Object obj = list.get(i);
            if (obj != Placeholder)
                resultList.add(obj);
        }

        return resultList;
    }


    private static Map<String, Object> patchSnippet(Map<String, ?> json, List<List<?>> diff) {
        Map<String, Object> map = new HashMap<String, Object>(json);
        for (List<?> command : diff) {
            String action = (String) command.get(Index.ACTION.value());
            if (action.equals(Action.DICTIONARY_APPLY.value())) {
                List<List<?>> innerDiff = (List<List<?>>) command.get(Index.DIFF.value());
                // toString lets a numeric name address a string key.
                String name = command.get(Index.NAME.value()).toString();
                Object patchedObj = patchSnippet(json.get(name), innerDiff);
                map.put(name, patchedObj);

            } else if (action.equals(Action.DICTIONARY_SET.value())) {
                Object value = command.get(Index.VALUE_INDEX.value());
                String name = command.get(Index.NAME.value()).toString();
                map.put(name, value);

            } else if (action.equals(Action.DICTIONARY_UNSET.value())) {
                String name = command.get(Index.NAME.value()).toString();
                // Unsetting an absent key does nothing. Unknown actions in either container fall
                // through every branch and are ignored.
                map.remove(name);
            }
        }

        return map;
    }


    /**
     * Slot positions in a diff or command list: [action, ...].
     */
    public enum Index {
        ACTION(0),
        NEW_VALUE(1),   // [root_new, value]
        DIFF_DIFF(1),   // [root_diff, commands]
        INDEX(1),       // [array_apply, index, commands], [array_remove, index], [array_replace, index, value]
        NAME(1),        // [dict_apply, name, commands], [dict_set, name, value], [dict_unset, name]
        VALUE_ADD(1),   // [array_add, value]
        DIFF(2),
        VALUE_INDEX(2);

        private final int value;

        Index(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Command names.
     */
    public enum Action {
        ROOT_NEW("root_new"),
        ROOT_DIFF("root_diff"),
        ROOT_EQUAL("root_equal"),
        ARRAY_APPLY("array_apply"),
        ARRAY_ADD("array_add"),
        ARRAY_REMOVE("array_remove"),
        ARRAY_REPLACE("array_replace"),
        DICTIONARY_APPLY("dict_apply"),
        DICTIONARY_SET("dict_set"),
        DICTIONARY_UNSET("dict_unset");

        private final String value;

        Action(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
}
