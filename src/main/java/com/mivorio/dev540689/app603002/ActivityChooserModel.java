package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Holds the activities that resolve the current intent, sorted by a history of past choices that
 * is read and written on one shared background thread.
 */
class ActivityChooserModel extends DataSetObservable
{
    private Intent mIntent;

    private TrackListListener mActivitySorter;

    /**
     * Maximal size of the historical record.
     */
    private int mHistoryMaxSize;

    private boolean mReadHistoryCalled;

    boolean mHistoryChanged;

    final Handler mHandler;

    /**
     * History file name.
     */
    final String mHistoryFileName;

    /**
     * One model per history file name, guarded by sRegistryLock, so every caller with the same
     * name shares state.
     */
    private static final Map sRegistries = new HashMap();

    /**
     * List of activities that can be handled for the current intent.
     */
    private final List mActivities;

    final List mHistoricalRecords;

    /**
     * Application context.
     */
    final Context mContext;

    private Availability mPolicy;

    private boolean mCanReadHistoricalData;

    /**
     * A single thread keeps history reads and writes in submission order.
     */
    private static final Executor sSerialExecutor = Executors.newSingleThreadExecutor();

    final Object mInstanceLock;

    static final String TAG = ActivityChooserModel.class.getSimpleName();

    /**
     * Lock to synchronize the access to the {@link ActivityChooserModel} instances.
     */
    private static final Object sRegistryLock = new Object();

    private ActivityChooserModel(Context context, String historyFileName)
    {
        mInstanceLock = new Object();
        mActivities = new ArrayList();
        mHistoricalRecords = new ArrayList();
        mActivitySorter = new PackageRanker(this, (byte)0);
        // History holds at most 50 records; trimHistory drops the oldest beyond that.
        mHistoryMaxSize = 50;
        mCanReadHistoricalData = true;
        mReadHistoryCalled = false;
        mHistoryChanged = true;
        mHandler = new Handler();
        mContext = context.getApplicationContext();
        // Names without .xml get it added, so "share" becomes "share.xml"; an empty or null name
        // means no file access.
        if(TextUtils.isEmpty(historyFileName) || historyFileName.endsWith(".xml"))
            mHistoryFileName = historyFileName;
        else
            mHistoryFileName = (new StringBuilder()).append(historyFileName).append(".xml").toString();
    }

    /**
     * Returns the shared model for the given history file, creating it on first use
     * and scheduling a read of its history when one is due.
     */
    public static ActivityChooserModel getInstance(Context context, String historyFileName)
    {
        synchronized(sRegistryLock)
        {
            ActivityChooserModel activitychoosermodel = (ActivityChooserModel)sRegistries.get(historyFileName);
            if(activitychoosermodel == null)
            {
                activitychoosermodel = new ActivityChooserModel(context, historyFileName);
                sRegistries.put(historyFileName, activitychoosermodel);
            }
            synchronized(activitychoosermodel.mInstanceLock)
            {
                // A read is queued only when one is allowed and the history has changed; both
                // flags are cleared or set before queueing, so a second call does not queue a
                // second read.
                if(activitychoosermodel.mCanReadHistoricalData)
                {
                    if(activitychoosermodel.mHistoryChanged)
                    {
                        activitychoosermodel.mCanReadHistoricalData = false;
                        activitychoosermodel.mReadHistoryCalled = true;
                        if(!TextUtils.isEmpty(activitychoosermodel.mHistoryFileName))
                            sSerialExecutor.execute(new HistoryReader(activitychoosermodel, (byte)0));
                    }
                }
            }
            return activitychoosermodel;
        }
    }

    // Adds a record, trims the history, schedules it to be written and re-sorts the activities.
    private boolean addHistoricalRecord(ActivityTimeWeight historicalrecord)
    {
        synchronized(mInstanceLock)
        {
            boolean flag = mHistoricalRecords.add(historicalrecord);
            if(flag)
            {
                mHistoryChanged = true;
                trimHistory();
                synchronized(mInstanceLock)
                {
                    // A write before any read would overwrite the stored history, so it throws
                    // instead.
                    if(!mReadHistoryCalled)
                        throw new IllegalStateException("No preceding call to #readHistoricalData");
                    if(mHistoryChanged)
                    {
                        // Clearing the changed flag and allowing a read again means the next
                        // getInstance reloads what was written.
                        mHistoryChanged = false;
                        mCanReadHistoricalData = true;
                        if(!TextUtils.isEmpty(mHistoryFileName))
                            sSerialExecutor.execute(new HistoryWriter(this, (byte)0));
                    }
                }
                sortActivitiesIfNeeded();
                return flag;
            }
        }
        return false;
    }

    final void sortActivitiesIfNeeded()
    {
        synchronized(mInstanceLock)
        {
            // Sorting is skipped with no sorter or no activities, and then no change is sent to
            // observers.
            if(mActivitySorter != null && !mActivities.isEmpty())
            {
                TrackListListener activitysorter = mActivitySorter;
                Intent intent = mIntent;
                // The sorter gets a read-only view of the history, so it can reorder the
                // activities but cannot edit the records.
                activitysorter.onListsLoaded(mActivities, Collections.unmodifiableList(mHistoricalRecords));
                notifyChanged();
            }
        }
    }

    /**
     * Prunes out old history records if the currently set maximal size
     * is exceeded.
     */
    final void trimHistory()
    {
        List historicalrecords = mHistoricalRecords;
        // The number of records over the limit: 53 records with a limit of 50 removes the 3 oldest
        // from the front.
        int i = historicalrecords.size() - mHistoryMaxSize;
        if(i > 0)
        {
            mHistoryChanged = true;
            for(int j = 0; j < i; j++)
                historicalrecords.remove(0);

        }
    }

    public final int getActivityCount()
    {
        synchronized(mInstanceLock)
        {
            return mActivities.size();
        }
    }

    /**
     * Matches by reference, not equality, and returns -1 when not found; it reads the list without
     * taking the lock.
     */
    public final int getActivityIndex(ResolveInfo info)
    {
        List activities = mActivities;
        int size = activities.size();
        int index = 0;
        for(; index < size; ++index)
        {
            WeightedResolveInfo activity = (WeightedResolveInfo) activities.get(index);
            if(activity.resolveInfo == info)
                return index;
        }

        return -1;
    }

    public final ResolveInfo getActivity(int index)
    {
        WeightedResolveInfo weightedresolveinfo;
        synchronized(mInstanceLock)
        {
            weightedresolveinfo = (WeightedResolveInfo)mActivities.get(index);
        }
        return weightedresolveinfo.resolveInfo;
    }

    public final void setIntent(Intent intent)
    {
        synchronized(mInstanceLock)
        {
            // Setting the same intent again skips the package query and the re-sort.
            if(mIntent != intent)
            {
                mIntent = intent;
                mActivities.clear();
                if(mIntent != null)
                {
                    List list = mContext.getPackageManager().queryIntentActivities(mIntent, 0);
                    int i = list.size();
                    for(int j = 0; j < i; j++)
                    {
                        ResolveInfo resolveinfo = (ResolveInfo)list.get(j);
                        mActivities.add(new WeightedResolveInfo(this, resolveinfo));
                    }
                    sortActivitiesIfNeeded();
                } else
                {
                    notifyChanged();
                }
            }
        }
    }

    public final void setOnChooseActivityListener(Availability onchooseactivitylistener)
    {
        mPolicy = onchooseactivitylistener;
    }

    /**
     * Builds an intent aimed at the chosen component and records the choice with weight 1.
     */
    public final Intent chooseActivity(int i)
    {
        WeightedResolveInfo weightedresolveinfo = (WeightedResolveInfo)mActivities.get(i);
        ComponentName componentname = new ComponentName(weightedresolveinfo.resolveInfo.activityInfo.packageName, weightedresolveinfo.resolveInfo.activityInfo.name);
        Intent intent = new Intent(mIntent);
        intent.setComponent(componentname);
        if(mPolicy != null)
        {
            Intent intent1 = new Intent(intent);
            // When the policy reports available, null is returned and the choice is not recorded.
            if(mPolicy.isAvailable())
                return null;
        }
        addHistoricalRecord(new ActivityTimeWeight(componentname, System.currentTimeMillis(), 1.0F));
        return intent;
    }

    public final ResolveInfo getDefaultActivity()
    {
        ResolveInfo resolveinfo;
        synchronized(mInstanceLock)
        {
            if(!mActivities.isEmpty())
                resolveinfo = ((WeightedResolveInfo)mActivities.get(0)).resolveInfo;
            else
                resolveinfo = null;
        }
        return resolveinfo;
    }

    public final void setDefaultActivity(int i)
    {
        WeightedResolveInfo weightedresolveinfo = (WeightedResolveInfo)mActivities.get(i);
        WeightedResolveInfo weightedresolveinfo1 = (WeightedResolveInfo)mActivities.get(0);
        float f;
        // The new weight is the gap to the first activity plus 5: if the first has 3 and the
        // chosen 1, the record adds 7, lifting the chosen one above the first.
        if(weightedresolveinfo1 != null)
            f = (weightedresolveinfo1.weight - weightedresolveinfo.weight) + 5F;
        else
            f = 1.0F;
        ComponentName componentname = new ComponentName(weightedresolveinfo.resolveInfo.activityInfo.packageName, weightedresolveinfo.resolveInfo.activityInfo.name);
        addHistoricalRecord(new ActivityTimeWeight(componentname, System.currentTimeMillis(), f));
    }

}
