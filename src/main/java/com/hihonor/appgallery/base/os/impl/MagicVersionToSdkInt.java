/*
 * Maps a version string of the form prefix_version to an integer level by matching the text after
 * the first underscore against an ordered prefix table built once in the static initializer. Input
 * without an underscore, or with no matching prefix, yields 0.
 */
package com.hihonor.appgallery.base.os.impl;

import com.hihonor.secure.android.common.util.SafeString;

import java.util.ArrayList;
import java.util.List;

public final class MagicVersionToSdkInt
{

    /**
     * Filled only by the static initializer and not changed anywhere else in this class.
     */
    private static final List<Pair2<String, Integer>> magicVersionTable;

    private static class Pair2<F, S> {
        private final F first;
        private final S second;

        private Pair2(F first, S second) {
            this.first = first;
            this.second = second;
        }
    }

    // The version text follows the first '_'; the first table entry it starts with wins.
    public static int getMagicSdkIntByMagicVersion(String magicVersion)
    {
        // magicVersion must be non-null, because indexOf is called on it directly.
        int index = magicVersion.indexOf('_');
        if (index != -1)
        {
            String prefix = SafeString.substring(magicVersion, index + 1);
            for (Pair2<String, Integer> item : magicVersionTable)
            {
                if (prefix.startsWith(item.first))
                {
                    return item.second;
                }
            }
        }
        return 0;
    }

    static
    {
        magicVersionTable = new ArrayList<MagicVersionToSdkInt.Pair2<String, Integer>>();
        // Matching is plain text prefix matching, so "X_5.10" would also match "5.1" and give 13.
        magicVersionTable.add(new Pair2<String, Integer>("5.1", 13));
        magicVersionTable.add(new Pair2<String, Integer>("5.0", 11));
        magicVersionTable.add(new Pair2<String, Integer>("4.1", 10));
        magicVersionTable.add(new Pair2<String, Integer>("4.0", 9));
        magicVersionTable.add(new Pair2<String, Integer>("3.1", 8));
        magicVersionTable.add(new Pair2<String, Integer>("3.0.5", 8));
        magicVersionTable.add(new Pair2<String, Integer>("3.0", 7));
        magicVersionTable.add(new Pair2<String, Integer>("2.3", 6));
        magicVersionTable.add(new Pair2<String, Integer>("2.0", 5));
        magicVersionTable.add(new Pair2<String, Integer>("1.6", 3));
        magicVersionTable.add(new Pair2<String, Integer>("1.5", 2));
        magicVersionTable.add(new Pair2<String, Integer>("1.0", 1));
    }
}
