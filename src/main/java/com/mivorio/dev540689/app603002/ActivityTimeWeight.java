package com.mivorio.dev540689.app603002;

import android.content.ComponentName;

import java.math.BigDecimal;

/**
 * Immutable value of an activity, a time and a weight; equals and hashCode use all three fields.
 */
public final class ActivityTimeWeight
{

    public ActivityTimeWeight(ComponentName componentName, long l, float f)
    {
        activity = componentName;
        time = l;
        weight = f;
    }

    public ActivityTimeWeight(String s, long l, float f)
    {
        // A string that ComponentName cannot parse gives a null activity, which equals and
        // hashCode accept.
        this(ComponentName.unflattenFromString(s), l, f);
    }

    public final boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        ActivityTimeWeight activitytimeweight = (ActivityTimeWeight)obj;
        if(activity == null)
        {
            if(activitytimeweight.activity != null)
                return false;
        }
        else
        if(!activity.equals(activitytimeweight.activity))
            return false;
        if(time != activitytimeweight.time)
            return false;
        // Comparing bit patterns makes NaN equal to NaN and 0.0f unequal to -0.0f, matching
        // hashCode.
        if(Float.floatToIntBits(weight) != Float.floatToIntBits(activitytimeweight.weight))
            return false;
        return true;
    }

    public final int hashCode()
    {
        int i;
        if(activity == null)
            i = 0;
        else
            i = activity.hashCode();
        // Same scheme as a generated hashCode: for a null activity, time 0 and weight 0 the result
        // is 31 * 31 * 31 = 29791.
        return ((31 * (i + 31) + (int)(time ^ time >>> 32)) * 31) + Float.floatToIntBits(weight);
    }

    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("[");
        stringbuilder.append("; activity:").append(activity);
        stringbuilder.append("; time:").append(time);
        // BigDecimal prints the exact binary value of the float, so 0.1f shows as a long decimal,
        // not 0.1.
        stringbuilder.append("; weight:").append(new BigDecimal(weight));
        stringbuilder.append("]");
        return stringbuilder.toString();
    }

    public final ComponentName activity;
    public final long time;
    public final float weight;
}
