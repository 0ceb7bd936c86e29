/*
 * Handles each request intent on the IntentService worker thread. It reads the audio item, its
 * asset folder and the sound type from extras, copies the audio into the media store, and sets the
 * new entry as the default sound for that type. One broadcast always follows and goes to this
 * package only. From Android Q on, the copy goes through a media store entry that stays pending
 * until it is written; on earlier versions the file is written into the public folder first and
 * then registered by its path.
 */
package com.mivorio.dev540689.app603002;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Copies a track (a bundled asset from the playlist's folder, or the file at its URL) to the shared
 * folder of its sound type, registers it with the media store, makes it the default ringtone,
 * notification or alarm sound, and broadcasts RINGTONE_SET or ERROR.
 */
public class SetRingtoneService extends IntentService
{
	public SetRingtoneService()
	{
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		AudioItem item = (AudioItem)intent.getParcelableExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_ITEM");
		String folder = intent.getStringExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_FOLDER");
		// A request without a type extra is treated as a ringtone.
		int type = intent.getIntExtra("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
		Intent result = new Intent("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_SET");
		result.addCategory(Intent.CATEGORY_DEFAULT);
		// setPackage keeps the result broadcast within this app's receivers.
		result.setPackage(getPackageName());
		try
		{
			RingtoneManager.setActualDefaultRingtoneUri(this, type, copyToMediaStore(item, folder, type));
		}
		catch (IOException | SecurityException e)
		{
			// Only the action changes on failure, so a receiver tells success from failure by the
			// action alone.
			result.setAction("com.mivorio.dev540689.app603002.SetRingtoneService.ERROR");
		}
		sendBroadcast(result);
	}

	private Uri copyToMediaStore(AudioItem item, String folder, int type) throws IOException
	{
		String uri = item.getUri();
		// The name is the last path segment: "sounds/bell.ogg" gives "bell.ogg" and the extension
		// ".ogg", while a name without a dot gets no extension.
		String name = uri.substring(uri.lastIndexOf('/') + 1);
		String extension = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
		String mimeType = URLConnection.guessContentTypeFromName(name);
		// A guess that is missing or is not an audio type falls back to audio/mpeg.
		if (mimeType == null || !mimeType.startsWith("audio/"))
			mimeType = "audio/mpeg";
		String title = item.getTitle().length() > 0 ? item.getTitle() : name;
		// Any character other than word characters, hyphens and spaces becomes an underscore, so
		// "Ring: Tone!" becomes "Ring_ Tone_".
		String fileName = title.replaceAll("[^\\w\\- ]", "_") + extension;
		// Notification and alarm types get their own public folders; every other type goes to the
		// ringtones folder.
		String directory = type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
				: type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES;

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, title);
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		values.put(MediaStore.Audio.AudioColumns.ARTIST, item.getArtist());
		// Each flag is set only for the requested type, and IS_MUSIC is always false.
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		ContentResolver resolver = getContentResolver();
		Uri soundUri;
		// With a non-empty folder the asset is opened as folder/uri, otherwise as uri alone; items
		// that are not assets are read from their URL.
		InputStream in = item.isAsset()
				? getAssets().open(folder != null && folder.length() > 0 ? folder + "/" + uri : uri)
				: new URL(uri).openStream();
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{
				// Scoped storage: the media store makes the file and hands out a stream to it.
				values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
				// The entry is marked pending while it is written and is cleared to 0 after the
				// copy.
				values.put(MediaStore.MediaColumns.IS_PENDING, 1);
				soundUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
				if (soundUri == null)
					throw new IOException("Could not add " + fileName + " to the media store");
				// copy closes the media store output stream itself.
				copy(in, resolver.openOutputStream(soundUri));
				values.clear();
				values.put(MediaStore.MediaColumns.IS_PENDING, 0);
				resolver.update(soundUri, values, null, null);
			}
			else
			{
				// mkdirs creates the public folder when it is missing.
				File file = new File(Environment.getExternalStoragePublicDirectory(directory), fileName);
				file.getParentFile().mkdirs();
				copy(in, new FileOutputStream(file));
				values.put(MediaStore.MediaColumns.DATA, file.getPath());
				Uri table = MediaStore.Audio.Media.getContentUriForPath(file.getPath());
				// Any existing row for the same path is deleted first, so the insert leaves a
				// single entry for the file.
				resolver.delete(table, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getPath() });
				soundUri = resolver.insert(table, values);
				if (soundUri == null)
					throw new IOException("Could not add " + fileName + " to the media store");
			}
		}
		finally
		{
			// The input is closed on every path, including failures in the media store.
			in.close();
		}
		return soundUri;
	}

	/**
	 * Copies in 8 KB chunks until the end of the stream and always closes out; closing in is left
	 * to the caller.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		try
		{
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1)
				out.write(buffer, 0, count);
		}
		finally
		{
			out.close();
		}
	}
}
