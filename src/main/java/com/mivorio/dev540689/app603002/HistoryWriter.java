/*
 * Writes the model's history records to its history file. A copy of mHistoricalRecords is taken
 * under the model's instance lock, and the file write then happens outside the lock. The document
 * is UTF-8 with a historical-records root and one historical-record per entry, in list order,
 * carrying the activity as a flattened component name, the time and the weight. The file is opened
 * in private mode, which replaces its earlier content. Open failures and serializer errors are
 * logged and end the run.
 */
package com.mivorio.dev540689.app603002;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the model's history records to its history file, in the form HistoryReader reads.
 */
final class HistoryWriter implements Runnable {
    final ActivityChooserModel model;

    HistoryWriter(ActivityChooserModel model, byte b) {
        this.model = model;
    }

    @Override
    public final void run() {
        List records;
        synchronized (model.mInstanceLock) {
            // Copying under the lock lets the slow file write go on without holding the lock while
            // others change the live list.
            records = new ArrayList(model.mHistoricalRecords);
        }
        FileOutputStream out;
        try {
            out = model.mContext.openFileOutput(model.mHistoryFileName, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            Log.e(ActivityChooserModel.TAG, "Error writing history file " + model.mHistoryFileName, e);
            return;
        }
        try {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, null);
            // true marks the document as standalone in the XML declaration.
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "historical-records");
            for (int i = 0; i < records.size(); i++) {
                ActivityTimeWeight record = (ActivityTimeWeight) records.get(i);
                serializer.startTag(null, "historical-record");
                serializer.attribute(null, "activity", record.activity.flattenToString());
                serializer.attribute(null, "time", String.valueOf(record.time));
                serializer.attribute(null, "weight", String.valueOf(record.weight));
                serializer.endTag(null, "historical-record");
            }
            serializer.endTag(null, "historical-records");
            serializer.endDocument();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // An I/O failure and serializer misuse (IllegalArgumentException,
            // IllegalStateException) are only logged, and the caller is not told.
            Log.e(ActivityChooserModel.TAG, "Error writing history file " + model.mHistoryFileName, e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
