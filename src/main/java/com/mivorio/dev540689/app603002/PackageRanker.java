/*
 * Ranks resolved activities by past use. Each call resets every candidate's weight to zero, adds
 * the decayed history weights for its package, and sorts the list by the resulting order.
 */
package com.mivorio.dev540689.app603002;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PackageRanker implements TrackListListener {
    PackageRanker(ActivityChooserModel owner, byte b) {
        this.owner = owner;
        this.scores = new HashMap();
    }

    @Override
    public final void onListsLoaded(java.util.List r, List l) {
        Map packageMap = this.scores;
        // The map is cleared on each call, so packages from an earlier list cannot receive weight.
        packageMap.clear();
        int size = r.size();
        for (int i = 0x0; i < size; i = i + 0x1) {
            WeightedResolveInfo info = (WeightedResolveInfo)r.get(i);
            float zeroWeight = 0.0f;
            info.weight = zeroWeight;
            // Keyed by package name, a later candidate with the same package replaces an earlier
            // one, so only the later one collects history weight.
            packageMap.put(info.resolveInfo.activityInfo.packageName, info);
        }
        int index = l.size() - 0x1;
        // newest entries count fully, each older one 5% less than the one after it
        float actualWeight = 1.0f;
        for (; index >= 0x0; index--) {
            ActivityTimeWeight tw = (ActivityTimeWeight)l.get(index);
            WeightedResolveInfo wri = (WeightedResolveInfo)packageMap.get(tw.activity.getPackageName());
            // History entries whose package is not in the list are skipped and do not decay the
            // factor. For example, three matching entries, newest first, add 1.0, 0.95 and 0.9025
            // times their own weights.
            if (wri != null) {
                wri.weight = wri.weight + (actualWeight * tw.weight);
                actualWeight = actualWeight * 0.95f;
            }
        }
        // The sort relies on the natural ordering of WeightedResolveInfo.
        Collections.sort(r);
        return;
    }

    private final Map scores;
    final ActivityChooserModel owner;
}
