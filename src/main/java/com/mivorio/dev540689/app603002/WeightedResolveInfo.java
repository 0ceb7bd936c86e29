/*
 * Pairs a resolved activity with a mutable weight so a list of them can be sorted heaviest first,
 * at least for non-negative weights. Equality and hashing look only at the weight.
 */
package com.mivorio.dev540689.app603002;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

public final class WeightedResolveInfo implements Comparable {
    final ActivityChooserModel model;
    public final ResolveInfo resolveInfo;
    public float weight;

    public WeightedResolveInfo(ActivityChooserModel activityChooserModel, ResolveInfo info) {
        this.model = activityChooserModel;
        this.resolveInfo = info;
    }

    @Override
    public final int compareTo(Object other) {
        // Bit patterns of non-negative floats order like their values. With this at 2.0 and the
        // other at 1.0, the result is negative, so 2.0 sorts first.
        return Float.floatToIntBits(((WeightedResolveInfo) other).weight) - Float.floatToIntBits(this.weight);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        WeightedResolveInfo weightedResolveInfo = (WeightedResolveInfo) obj;
        return Float.floatToIntBits(this.weight) == Float.floatToIntBits(weightedResolveInfo.weight);
    }

    @Override
    public final int hashCode() {
        // Equal weights have equal bit patterns, so this stays consistent with equals.
        return 31 + Float.floatToIntBits(this.weight);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("resolveInfo:").append(this.resolveInfo.toString());
        // BigDecimal prints the exact binary value: 0.1f appears as 0.100000001490116119384765625.
        builder.append("; weight:").append(new BigDecimal(this.weight));
        builder.append("]");
        return builder.toString();
    }
}
