/*
 * Holds one immutable record that pairs an activity component with a timestamp and a float weight,
 * with value equality, a matching hash and a readable text form. A record can be built from a
 * ComponentName or from that name's flattened string.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class ActivityTimeWeight
{

    public ActivityTimeWeight(ComponentName componentName, long timestamp, float recordWeight)
    {
        activity = componentName;
        time = timestamp;
        weight = recordWeight;
    }

    /**
     * Delegates to the main constructor. If the string cannot be parsed, unflattenFromString
     * returns null, so the activity field is null; equals and hashCode accept that value.
     */
    public ActivityTimeWeight(String flattenedName, long timestamp, float recordWeight)
    {
        this(ComponentName.unflattenFromString(flattenedName), timestamp, recordWeight);
    }

    public final boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        ActivityTimeWeight other = (ActivityTimeWeight)obj;
        if(activity == null)
        {
            if(other.activity != null)
                return false;
        }
        else
        if(!activity.equals(other.activity))
            return false;
        if(time != other.time)
            return false;
        // Comparing raw bits instead of using == makes NaN equal to NaN and keeps 0.0f and -0.0f
        // apart, which matches the bits used in hashCode.
        if(Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight))
            return false;
        return true;
    }

    public final int hashCode()
    {
        int activityHash;
        if(activity == null)
            activityHash = 0;
        else
            activityHash = activity.hashCode();
        // The long time is folded as time ^ (time >>> 32), which mixes its high and low halves
        // into an int; for example, time 1L << 32 becomes (int)((1L << 32) ^ 1) = 1.
        return ((31 * (activityHash + 31) + (int)(time ^ time >>> 32)) * 31) + Float.floatToIntBits(weight);
    }

    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("; activity:").append(activity);
        builder.append("; time:").append(time);
        // new BigDecimal(float) prints the exact binary value of the weight, so 0.1f appears with
        // many digits rather than as 0.1.
        builder.append("; weight:").append(new BigDecimal(weight));
        builder.append("]");
        return builder.toString();
    }

    public final ComponentName activity;
    public final long time;
    public final float weight;
}
