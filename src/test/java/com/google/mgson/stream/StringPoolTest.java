/*
 * Checks that StringPool returns one shared String for equal character runs, whatever array and
 * offset they are read from. A different string landing in the same slot evicts the stored one, so
 * a later lookup builds a new instance. Names parsed by JsonParser come back as the same instance.
 */
package com.google.mgson.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.google.mgson.JsonArray;
import com.google.mgson.JsonParser;

import org.junit.Test;

public class StringPoolTest {
    private final StringPool pool = new StringPool();

    @Test
    public void sameCharactersGiveTheSameInstance() {
        String first = pool.get("name".toCharArray(), 0, 4);
        // Offset 2, length 4 of "a name here" is "name", read from another array.
        assertSame(first, pool.get("a name here".toCharArray(), 2, 4));
    }

    @Test
    public void aDifferentStringInAnOccupiedSlotReplacesIt() {
        // "name" and "aapr" land in the same slot.
        String first = pool.get("name".toCharArray(), 0, 4);
        assertEquals("aapr", pool.get("aapr".toCharArray(), 0, 4));
        String again = pool.get("name".toCharArray(), 0, 4);
        assertEquals("name", again);
        assertNotSame(first, again);
    }

    @Test
    public void theRelocatedReaderPoolsNames() {
        JsonArray objects = new JsonParser().parse("[{\"name\":1},{\"name\":2}]").getAsJsonArray();
        assertSame(objects.get(0).getAsJsonObject().entrySet().iterator().next().getKey(),
                objects.get(1).getAsJsonObject().entrySet().iterator().next().getKey());
    }
}
