/*
 * Checks Merge.merge, which takes an old value and a command list whose first item names a root
 * action. That action replaces the value, keeps it, or applies a list of nested map and array
 * commands. These are plain JUnit tests, without Robolectric.
 */
package nl.renmelix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MergeTest {

    private static List<Object> list(Object... items) {
        return Arrays.asList(items);
    }

    /**
     * Arguments alternate key and value, and every key must be a String.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    @Test
    public void rootCommandsReplaceKeepOrPatchTheValue() {
        Map<String, Object> old = map("a", 1L);
        // Spaces around the action name are ignored.
        assertEquals("new", Merge.merge(old, list(" root_new ", "new")));
        assertSame(old, Merge.merge(old, list("root_equal")));
        // A diff without a command list returns the old object itself.
        assertSame(old, Merge.merge(old, list("root_diff", null)));
        assertEquals(map("a", 2L), Merge.merge(old, list("root_diff", list(list("dict_set", "a", 2L)))));
        // The patched result is a new map, and old still holds 1.
        assertEquals(map("a", 1L), old);
    }

    @Test
    public void nestedCommandsPatchMapsAndListsAtTheirOriginalPositions() {
        Map<String, Object> old = map("keep", "k", "gone", "g",
                "games", map("g1", map("stand", map("t1", "0"))),
                "list", list("a", "b", "c", "d", list("x")));
        // Array indexes refer to the original list. From a, b, c, d, [x], removing 1 and 2 drops b
        // and c, index 0 becomes A and index 4 gains y, giving A, d, [x, y].
        Object merged = Merge.merge(old, list("root_diff", list(
                list("dict_unset", "gone"),
                list("dict_set", "added", "n"),
                list("dict_apply", "games", list(list("dict_apply", "g1", list(list("dict_set", "stand", map("t1", "2")))))),
                list("dict_apply", "list", list(
                        list("array_remove", 1),
                        list("array_remove", 2),
                        list("array_replace", 0, "A"),
                        list("array_apply", 4, list(list("array_add", "y")))
                )))));
        assertEquals(map("keep", "k", "added", "n",
                "games", map("g1", map("stand", map("t1", "2"))),
                "list", list("A", "d", list("x", "y"))), merged);
    }

    @Test(expected = IllegalStateException.class)
    public void anUnknownRootActionThrows() {
        // replace is not one of the root actions.
        Merge.merge(Collections.emptyMap(), list("replace", "x"));
    }

    @Test(expected = IllegalStateException.class)
    public void aDiffOnAPlainValueThrows() {
        // Map commands cannot be applied to a string.
        Merge.merge("text", list("root_diff", list(list("dict_set", "a", 1L))));
    }
}
