/*
 * Loads the model's history file and merges it into the records in memory. The file is opened
 * through the model's context, and a missing file ends the run at once. Every historical-record
 * under the root is pull-parsed into an ActivityTimeWeight, and only then, under the model's
 * instance lock, is the parsed list joined with mHistoricalRecords. When the merge changes the
 * list, the list is replaced and mHistoryChanged is set, and trimming and sorting are posted to
 * the model's handler. Any parse, I/O or number error is logged and leaves the records in memory
 * as they were.
 */
package com.mivorio.dev540689.app603002;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the model's history file, a historical-records element holding one historical-record
 * (activity, time, weight) per choice, and merges it into the records in memory.
 */
final class HistoryReader implements Runnable {
    final ActivityChooserModel model;

    HistoryReader(ActivityChooserModel model, byte b) {
        this.model = model;
    }

    @Override
    public final void run() {
        FileInputStream in;
        try {
            in = model.mContext.openFileInput(model.mHistoryFileName);
        } catch (FileNotFoundException e) {
            // nothing chosen yet
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            int type = parser.next();
            // Skips the prolog, such as the declaration, comments and whitespace, up to the first
            // start tag. On an empty document the loop stops at END_DOCUMENT, getName gives null
            // and the root check below throws.
            while (type != XmlPullParser.END_DOCUMENT && type != XmlPullParser.START_TAG) {
                type = parser.next();
            }
            if (!"historical-records".equals(parser.getName())) {
                throw new XmlPullParserException("Share records file does not start with historical-records tag.");
            }
            List readRecords = new ArrayList();
            // After the root, every start tag must be a historical-record, while end tags and text
            // are skipped. An element of any other name, even one nested inside a record, makes
            // the whole file rejected.
            for (type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if (!"historical-record".equals(parser.getName())) {
                    throw new XmlPullParserException("Share records file not well-formed.");
                }
                // A time or weight that is not a number raises NumberFormatException, which is
                // caught below with the parse errors.
                readRecords.add(new ActivityTimeWeight(XmlReadUtils.readAttribute(parser, "activity"),
                        Long.parseLong(XmlReadUtils.readAttribute(parser, "time")),
                        Float.parseFloat(XmlReadUtils.readAttribute(parser, "weight"))));
            }
            synchronized (model.mInstanceLock) {
                // Records already in memory (chosen before the read finished) are kept once, after
                // the ones read.
                Set records = new LinkedHashSet(readRecords);
                List historicalRecords = model.mHistoricalRecords;
                // Walks the in-memory list backwards into the LinkedHashSet, so a record equal to
                // one read from the file is not added twice. For example, file [A, B] and memory
                // [B, C, D] give A, B, D, C.
                for (int i = historicalRecords.size() - 1; i >= 0; i--) {
                    records.add(historicalRecords.get(i));
                }
                // Equal sizes mean the file added nothing the list lacked, so the list, the change
                // flag and the sort are all left alone. For example, an empty file with three
                // distinct records in memory gives 3 == 3.
                if (historicalRecords.size() == records.size()) {
                    return;
                }
                historicalRecords.clear();
                historicalRecords.addAll(records);
                model.mHistoryChanged = true;
                // Sorting notifies the observers, which update views: done on the model's thread.
                model.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The posted task runs later, after this block has released the lock, so
                        // it must take the lock again.
                        synchronized (model.mInstanceLock) {
                            model.trimHistory();
                            model.sortActivitiesIfNeeded();
                        }
                    }
                });
            }
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            // The list is replaced only after the whole file has parsed, so one bad record leaves
            // memory unchanged.
            Log.e(ActivityChooserModel.TAG, "Error reading history file " + model.mHistoryFileName, e);
        } finally {
            try {
                // in is always assigned here, because a failed open returned before this try.
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
