/*
 * Interns strings built from char ranges in a fixed cache of 512 slots, so that repeated equal
 * ranges return the same String instance; each slot holds one string, and a different string
 * landing in the same slot overwrites it.
 */
package com.google.mgson.stream;

final class StringPool {
    private final String[] pool = new String[512];

    public String get(char[] chars, int offset, int length) {
        int i;
        int hashCode = 0;

        for (i = offset; i < offset + length; ++i) {
            hashCode = 31 * hashCode + chars[i];
        }

        // The shifts fold high hash bits into the low 9 bits that the mask keeps; subtraction
        // binds tighter than &, so the index is hashCode & 511 and always falls in 0..511, even
        // for negative hashes.
        hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
        hashCode ^= hashCode >>> 7 ^ hashCode >>> 4;
        i = hashCode & pool.length - 1;
        String result = pool[i];
        // A hit needs equal length and equal chars; on any mismatch the slot is replaced, so each
        // slot keeps only the most recent string.
        if (result != null && result.length() == length) {
            for (int j = 0; j < length; ++j) {
                if (result.charAt(j) != chars[offset + j]) {
                    String replaced = new String(chars, offset, length);
                    pool[i] = replaced;
                    return replaced;
                }
            }

            return result;
        } else {
            String created = new String(chars, offset, length);
            pool[i] = created;
            return created;
        }
    }

    StringPool() {
    }
}
