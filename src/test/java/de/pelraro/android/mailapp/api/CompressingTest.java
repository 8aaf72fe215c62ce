/*
 * Tests for the uid-list helpers in Compressing. decompressUniqueIds turns a JSON array of single
 * uids and "a-b" ranges into strings. compressUniqueIds sorts a uid list and writes it as
 * comma-separated parts. The last test feeds the compressed output back through decompression.
 */
package de.pelraro.android.mailapp.api;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The compressed uid lists that the mail list and the flags of the server are sent in. */
public class CompressingTest {

    @Test
    public void decompressesRangesInBothDirectionsAndSkipsWhatIsNoNumber() {
        JsonArray compressed = JsonParser.parseString("[\"1\",\"3-5\",\"9-7\",\"x\",\"\"]").getAsJsonArray();
        // "3-5" expands upwards and "9-7" counts down as 9, 8, 7. "x" and the empty entry produce
        // no uid, while the order of the parts is kept.
        assertEquals(Arrays.asList("1", "3", "4", "5", "9", "8", "7"), Compressing.decompressUniqueIds(compressed));
    }

    @Test
    public void compressesRunsOfConsecutiveUids() {
        // The input is unsorted, yet the output is ascending: 1, 2, 3 become "1-3".
        assertEquals("1-3,5,7,8", Compressing.compressUniqueIds(new ArrayList<>(Arrays.asList("3", "1", "2", "5", "7", "8"))));
        assertEquals("4-5", Compressing.compressUniqueIds(new ArrayList<>(Arrays.asList("5", "4"))));
        assertEquals("4,6", Compressing.compressUniqueIds(new ArrayList<>(Arrays.asList("6", "4"))));
        // A fixed-size Arrays.asList list is passed here, whereas the other calls copy into an
        // ArrayList first.
        assertEquals("8-10", Compressing.compressUniqueIds(Arrays.asList("9", "10", "8")));
    }

    @Test
    public void compressedListsDecompressToTheSameUids() {
        ArrayList<String> uids = new ArrayList<>(Arrays.asList("1", "2", "3", "6", "7", "9"));
        JsonArray parts = new JsonArray();
        // The comma-separated string is split into the JSON array shape that decompression reads.
        for (String part : Compressing.compressUniqueIds(new ArrayList<>(uids)).split(",")) {
            parts.add(part);
        }
        assertEquals(uids, Compressing.decompressUniqueIds(parts));
    }
}
