/*
 * Exercises sharing from the audio list menu end to end. The share provider from the real menu
 * resource lists the activities that accept a plain-text ACTION_SEND, sends the intent to the one
 * picked and records the choice in a history file. After its cached models are dropped, it reads
 * that file back and ranks the choice first. The models and the executor that does their history
 * reads and writes are static in ActivityChooserModel, so the helpers reach them by reflection:
 * forgetModels clears the cache, and finishBackgroundWork waits for the queued file work and then
 * the main looper.
 */
package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Two made-up targets that the test registers as text/plain ACTION_SEND handlers, so exactly
     * two rows are expected.
     */
    private static final ComponentName MAIL = new ComponentName("org.example.mail", "org.example.mail.Compose");
    private static final ComponentName CHAT = new ComponentName("org.example.chat", "org.example.chat.Send");

    // Hosts the options menu the way a screen does (getSupportMenuInflater and the real menu resource).
    public static class ShareTestActivity extends SherlockActivity {
    }

    @Test
    public void shareItemListsTargetsSendsTheChoiceAndRanksItFirstNextTime() throws Exception {
        // Clears models left by earlier tests so this run starts with no history.
        forgetModels();
        SherlockActivity activity = Robolectric.buildActivity(ShareTestActivity.class).setup().get();
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        // Each target needs both an activity entry and the filter before the package manager
        // returns it for the share intent.
        for (ComponentName target : new ComponentName[] {MAIL, CHAT}) {
            packageManager.addActivityIfNotPresent(target);
            packageManager.addIntentFilterForActivity(target, filter);
        }

        ShareActionProvider provider = shareProvider(activity);
        ActivityChooserView view = (ActivityChooserView) provider.onCreateActionView();
        // The chooser view is attached to the activity's content before it is clicked.
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Lets the model finish reading the history file before the list is opened.
        finishBackgroundWork();
        view.f.performClick();
        ListView list = view.f().getListView();
        assertEquals(2, list.getAdapter().getCount());
        // With no history yet the second row is the one that is not ranked first.
        ResolveInfo second = (ResolveInfo) list.getAdapter().getItem(1);
        ComponentName chosen = new ComponentName(second.activityInfo.packageName, second.activityInfo.name);
        // Picking row 1 starts the share intent aimed at that target and queues a history write.
        list.performItemClick(null, 1, 1);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(chosen, sent.getComponent());
        assertEquals("Listening to Track one", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The history write runs in the background, so wait for it before reading the file.
        finishBackgroundWork();
        String history = new String(Files.readAllBytes(new File(activity.getFilesDir(), "share_history.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(history, history.contains("activity=\"" + chosen.flattenToString() + "\""));

        // Next start of the app: the model reads the history file and lists the chosen target first.
        forgetModels();
        ShareActionProvider next = shareProvider(activity);
        finishBackgroundWork();
        // A plain submenu shows the same ranking without opening a popup: onPrepareSubMenu adds
        // one item per target, the most used first.
        SubMenu subMenu = new MenuBuilder(activity).addSubMenu("share");
        next.onPrepareSubMenu(subMenu);
        assertEquals(2, subMenu.size());
        assertEquals(chosen.getClassName(), subMenu.getItem(0).getTitle().toString());
    }

    /**
     * Builds a provider the way a screen would, by inflating the real options menu. Every call
     * here uses the same history file name, so a later provider sees the earlier choices.
     */
    private static ShareActionProvider shareProvider(SherlockActivity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.getSupportMenuInflater().inflate(R.menu.audio_list_options_menu, menu);
        ShareActionProvider provider = (ShareActionProvider) menu.findItem(R.id.share).getActionProvider();
        provider.setShareHistoryFileName("share_history.xml");
        provider.setShareIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Listening to Track one"));
        return provider;
    }

    // The models live as long as the process: drop them, as a new process would start without them.
    private static void forgetModels() throws Exception {
        // The field is private and static, hence reflection with a null receiver.
        Field registries = ActivityChooserModel.class.getDeclaredField("sRegistries");
        registries.setAccessible(true);
        ((Map) registries.get(null)).clear();
    }

    // Waits for the history reads and writes queued so far, then runs what they posted back.
    private static void finishBackgroundWork() throws Exception {
        // Waiting on an empty task covers the earlier tasks only if the executor runs tasks one at
        // a time in submission order.
        Field executor = ActivityChooserModel.class.getDeclaredField("sSerialExecutor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(null)).submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        // Work that the history tasks posted back to the main thread runs only when the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
