/*
 * Converts message UIDs between a list of numeric strings and a compact comma-separated text in
 * which runs of consecutive numbers become ranges such as 3-5. decompressUniqueIds expands a JSON
 * array of single values and ranges back into one string per number. compressUniqueIds sorts a
 * copy of the list numerically and folds runs of consecutive values into start-end ranges.
 */
package de.pelraro.android.mailapp.api;

import android.text.TextUtils;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Compressing {

    /**
     * @param compressedUids Komprimierte UIDs, z.B.: <br>1,2,3-5 <br>-> {"1","2","3","4","5"}
     * @return Nodes aus den UID-Bereichen als ArrayList
     */
    public static List<String> decompressUniqueIds(JsonArray compressedUids) {
        // A null array gives null, while an empty array gives an empty list.
        List<String> uids = new ArrayList<>();

        if (compressedUids == null) {
            return null;
        }

        for (int i = 0; i < compressedUids.size(); i++) {
            String compressedUid = compressedUids.get(i).getAsString();
            if (!TextUtils.isEmpty(compressedUid)) {
                // Example: "3-5" yields 3, 4, 5 and "5-3" yields 5, 4, 3; a range with a
                // non-numeric bound throws NumberFormatException to the caller, while a bad single
                // value is only logged and skipped.
                String[] splits = compressedUid.split("-");
                if (splits.length > 1) {
                    int start = Integer.parseInt(splits[0]);
                    int end = Integer.parseInt(splits[1]);

                    if (end > start) {
                        for (int j = start; j <= end; j++) {
                            uids.add(String.valueOf(j));
                        }
                    } else {
                        for (int j = start; j >= end; j--) {
                            uids.add(String.valueOf(j));
                        }
                    }
                } else {
                    try {
                        uids.add(String.valueOf(Integer.parseInt(splits[0])));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return uids;
    }

    /**
     * @param uids Unkomprimierte UIDs, z.B.: <br>{"1","2","3","4","5"} <br>-> 1,2,3-5
     * @return Komprimierte UIDs in einem String
     */
    public static String compressUniqueIds(List<String> uids) {
        // Sorted on a copy so the caller's list keeps its order; every entry must parse as an int
        // or the comparator throws.
        uids = new ArrayList<>(uids);
        Collections.sort(uids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Integer.valueOf(a).compareTo(Integer.valueOf(b));
            }
        });
        List<String> joins = new ArrayList<>();

        // Two values become one range only when they differ by exactly 1: 1,2 gives 1-2 and 1,5
        // gives 1,5.
        if (uids.size() == 2) {
            int start = Integer.parseInt(uids.get(0));
            int end = Integer.parseInt(uids.get(1));

            if (Math.abs(start - end) == 1) { // Differenz gleich 1?
                joins.add(TextUtils.join("-", uids));
            } else {
                joins.add(TextUtils.join(",", uids));
            }

        } else if (uids.size() > 2) {

            // counter is the length of the run starting at firstEntry, so firstEntry + counter is
            // the value the next element needs in order to extend it.
            int counter = 1;
            String firstEntry = uids.get(0);

            // Example: for 1,3,4,7 the value 3 breaks the run and 1 is written, 4 extends the run
            // from 3, then 7 writes 3-4 and 7, giving 1,3-4,7; for 1,2,3,4,5 the run extends to
            // the end and gives 1-5.
            for (int i = 1; i < uids.size(); i++) {
                String secondEntry = uids.get(i);

                boolean diffIs1 = Integer.parseInt(firstEntry) + counter == Integer.parseInt(secondEntry);
                boolean hasNext = i < (uids.size() - 1);

                // The last element never extends the run here; it is handled in the else branch so
                // the final range or value gets written.
                if (diffIs1 && hasNext) { // Differenz gleich 1 und es folgt noch ein Wert?
                    counter++;
                } else { // Keine 1er Differenz mehr enthalten
                    if (counter == 1) {  // Keine Zusammenlegung?
                        // firstEntry in die Liste adden
                        joins.add(firstEntry);

                        if (i == uids.size() - 1) { // Zweiten Entry hinzufügen?
                            joins.add(secondEntry);
                        }
                    } else if (i == uids.size() - 1) { // letzte Eintrag?
                        if (diffIs1) { // Differenz gleich 1?
                            joins.add(firstEntry + "-" + uids.get(i));
                        } else {
                            joins.add(firstEntry + "-" + uids.get(i - 1));
                            joins.add(uids.get(i));
                        }
                    } else { // Zusammenlegung mit vorherigen X Einträgen
                        joins.add(firstEntry + "-" + uids.get(i - 1));
                        counter = 1;
                    }
                    firstEntry = secondEntry;
                }

            }
        } else {
            // Zero or one value: an empty list gives an empty string and a single value is
            // returned as is.
            joins.add(TextUtils.join(",", uids));
        }

        return TextUtils.join(",", joins);
    }
}
