/*
 * Keeps the list of activities that can handle one intent, ranked by a sorter from a record of
 * past choices, and shares one model per history file name through a static registry. getInstance
 * creates or returns the model and queues a history read; setIntent fills the activity list from
 * the package manager; chooseActivity and setDefaultActivity add weighted records. Each added
 * record trims the history, queues a write, re-sorts, and notifies observers. All file reads and
 * writes run one at a time on a single background thread. The per-instance lock guards the lists
 * and flags.
 */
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

class ActivityChooserModel extends DataSetObservable
{
    private Intent mIntent;

    /**
     * Called from sortActivitiesIfNeeded with the activity list and a read-only view of the
     * history; when null, the list is never re-sorted.
     */
    private TrackListListener mActivitySorter;

    /**
     * Maximal size of the historical record.
     */
    private int mHistoryMaxSize;

    /**
     * Set when getInstance queues the first read; addHistoricalRecord throws IllegalStateException
     * while it is still false.
     */
    private boolean mReadHistoryCalled;

    /**
     * Starts true, so the first getInstance call queues a read; addHistoricalRecord sets it and
     * then clears it when it queues a write.
     */
    boolean mHistoryChanged;

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance for
     * this file name, so that thread needs a Looper.
     */
    final Handler mHandler;

    /**
     * History file name.
     */
    final String mHistoryFileName;

    /**
     * Keyed by the name exactly as passed to getInstance, before ".xml" is added; guarded by
     * sRegistryLock.
     */
    private static final Map sRegistries = new HashMap();

    /**
     * List of activities that can be handled for the current intent.
     */
    private final List mActivities;

    /**
     * Ordered oldest first, because records are appended and trimHistory removes from index 0.
     */
    final List mHistoricalRecords;

    /**
     * Application context.
     */
    final Context mContext;

    /**
     * If set and isAvailable() returns true, chooseActivity returns null and records nothing.
     */
    private Availability mPolicy;

    /**
     * Read is queued only while this and mHistoryChanged are both true; it turns false when a read
     * is queued and true again when a write is queued.
     */
    private boolean mCanReadHistoricalData;

    /**
     * One thread shared by every model, so all reads and writes run in the order they were
     * submitted.
     */
    private static final Executor sSerialExecutor = Executors.newSingleThreadExecutor();

    final Object mInstanceLock;

    static final String TAG = ActivityChooserModel.class.getSimpleName();

    /**
     * Lock to synchronize the access to the {@link ActivityChooserModel} instances.
     */
    private static final Object sRegistryLock = new Object();

    /**
     * Sets the defaults: history limited to 50 records, read allowed, and nothing read yet.
     */
    private ActivityChooserModel(Context context, String historyFileName)
    {
        mInstanceLock = new Object();
        mActivities = new ArrayList();
        mHistoricalRecords = new ArrayList();
        mActivitySorter = new PackageRanker(this, (byte)0);
        mHistoryMaxSize = 50;
        mCanReadHistoricalData = true;
        mReadHistoryCalled = false;
        mHistoryChanged = true;
        mHandler = new Handler();
        // The model stays in the static registry, so it keeps the application context rather than
        // the caller's.
        mContext = context.getApplicationContext();
        // Adds the suffix only when it is missing, e.g. "share_history" becomes
        // "share_history.xml"; a null or empty name is kept, and then no file work is queued.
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
        // Takes the registry lock first and the instance lock second; code that nests these locks
        // needs to keep this order.
        synchronized(sRegistryLock)
        {
            ActivityChooserModel model = (ActivityChooserModel)sRegistries.get(historyFileName);
            if(model == null)
            {
                model = new ActivityChooserModel(context, historyFileName);
                sRegistries.put(historyFileName, model);
            }
            synchronized(model.mInstanceLock)
            {
                // A new model queues one read and sets the flag to false; later calls queue
                // nothing until addHistoricalRecord queues a write.
                if(model.mCanReadHistoricalData)
                {
                    if(model.mHistoryChanged)
                    {
                        model.mCanReadHistoricalData = false;
                        model.mReadHistoryCalled = true;
                        // With an empty name, mReadHistoryCalled is still true, so records can be
                        // added and kept in memory only.
                        if(!TextUtils.isEmpty(model.mHistoryFileName))
                            sSerialExecutor.execute(new HistoryReader(model, (byte)0));
                    }
                }
            }
            return model;
        }
    }

    // Adds a record, trims the history, schedules it to be written and re-sorts the activities.
    private boolean addHistoricalRecord(ActivityTimeWeight record)
    {
        synchronized(mInstanceLock)
        {
            boolean added = mHistoricalRecords.add(record);
            if(added)
            {
                mHistoryChanged = true;
                trimHistory();
                // The lock is reentrant, so taking it again on the same thread does not block.
                synchronized(mInstanceLock)
                {
                    if(!mReadHistoryCalled)
                        throw new IllegalStateException("No preceding call to #readHistoricalData");
                    // Clears the changed flag and allows reads again, then queues a writer for the
                    // trimmed history.
                    if(mHistoryChanged)
                    {
                        mHistoryChanged = false;
                        mCanReadHistoricalData = true;
                        if(!TextUtils.isEmpty(mHistoryFileName))
                            sSerialExecutor.execute(new HistoryWriter(this, (byte)0));
                    }
                }
                // The ranking depends on the history, so the new record takes effect only after
                // this re-sort.
                sortActivitiesIfNeeded();
                return added;
            }
        }
        return false;
    }

    final void sortActivitiesIfNeeded()
    {
        synchronized(mInstanceLock)
        {
            // Does nothing when there is no sorter or no activity; observers are notified only
            // after a sort.
            if(mActivitySorter != null && !mActivities.isEmpty())
            {
                TrackListListener sorter = mActivitySorter;
                Intent intent = mIntent;
                sorter.onListsLoaded(mActivities, Collections.unmodifiableList(mHistoricalRecords));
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
        List records = mHistoricalRecords;
        int excess = records.size() - mHistoryMaxSize;
        if(excess > 0)
        {
            mHistoryChanged = true;
            for(int j = 0; j < excess; j++)
                records.remove(0);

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
     * Matches by reference, so only ResolveInfo objects taken from this model are found; otherwise
     * it returns -1.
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

    /**
     * Throws IndexOutOfBoundsException for an index outside the activity list.
     */
    public final ResolveInfo getActivity(int index)
    {
        WeightedResolveInfo activity;
        synchronized(mInstanceLock)
        {
            activity = (WeightedResolveInfo)mActivities.get(index);
        }
        return activity.resolveInfo;
    }

    /**
     * Passing the same Intent object again does nothing; any other value rebuilds the list.
     */
    public final void setIntent(Intent intent)
    {
        synchronized(mInstanceLock)
        {
            if(mIntent != intent)
            {
                mIntent = intent;
                mActivities.clear();
                if(mIntent != null)
                {
                    List list = mContext.getPackageManager().queryIntentActivities(mIntent, 0);
                    int count = list.size();
                    for(int j = 0; j < count; j++)
                    {
                        ResolveInfo resolveInfo = (ResolveInfo)list.get(j);
                        mActivities.add(new WeightedResolveInfo(this, resolveInfo));
                    }
                    // An intent that resolves to no activities leaves the list empty, so this call
                    // sorts and notifies nothing.
                    sortActivitiesIfNeeded();
                } else
                {
                    // Clearing to a null intent still notifies observers that the list is empty.
                    notifyChanged();
                }
            }
        }
    }

    public final void setOnChooseActivityListener(Availability policy)
    {
        mPolicy = policy;
    }

    /**
     * Builds an explicit copy of the current intent aimed at the chosen component, then records
     * the choice with weight 1.0.
     */
    public final Intent chooseActivity(int index)
    {
        WeightedResolveInfo activity = (WeightedResolveInfo)mActivities.get(index);
        ComponentName componentName = new ComponentName(activity.resolveInfo.activityInfo.packageName, activity.resolveInfo.activityInfo.name);
        Intent intent = new Intent(mIntent);
        intent.setComponent(componentName);
        if(mPolicy != null)
        {
            Intent intentCopy = new Intent(intent);
            if(mPolicy.isAvailable())
                return null;
        }
        addHistoricalRecord(new ActivityTimeWeight(componentName, System.currentTimeMillis(), 1.0F));
        return intent;
    }

    /**
     * The first entry of the sorted list, or null when the list is empty.
     */
    public final ResolveInfo getDefaultActivity()
    {
        ResolveInfo defaultActivity;
        synchronized(mInstanceLock)
        {
            if(!mActivities.isEmpty())
                defaultActivity = ((WeightedResolveInfo)mActivities.get(0)).resolveInfo;
            else
                defaultActivity = null;
        }
        return defaultActivity;
    }

    /**
     * Throws on an empty list. The record weight is the first entry's weight minus the chosen
     * one's plus 5; for example, 8 and 3 give 10.
     */
    public final void setDefaultActivity(int index)
    {
        WeightedResolveInfo activity = (WeightedResolveInfo)mActivities.get(index);
        WeightedResolveInfo firstActivity = (WeightedResolveInfo)mActivities.get(0);
        float weight;
        if(firstActivity != null)
            weight = (firstActivity.weight - activity.weight) + 5F;
        else
            weight = 1.0F;
        ComponentName componentName = new ComponentName(activity.resolveInfo.activityInfo.packageName, activity.resolveInfo.activityInfo.name);
        addHistoricalRecord(new ActivityTimeWeight(componentName, System.currentTimeMillis(), weight));
    }

}
