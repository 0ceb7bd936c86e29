/*
 * Handles one download at a time on the IntentService worker thread, while onStartCommand on the
 * main thread can flag a cancel for the URI in progress. The two threads share currentUri and
 * cancelled, hence volatile. Each request rejects non-200 codes and refused MIME types, streams
 * into toPath plus ".part", and renames that file to toPath only when complete. Replies go out
 * within this package carrying FROM_URI, and TO_PATH once the checks pass.
 */
package com.mivorio.dev540689.app603002;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads one URI at a time to the given path, through a ".part" file, and reports DOWNLOADING,
 * DOWNLOADED, CANCELLED or ERROR. A CANCEL for the running download takes effect at once, not
 * after it.
 */
public class FileDownloader extends IntentService
{
	private volatile String currentUri;
	private volatile boolean cancelled;

	public FileDownloader()
	{
		super("FileDownloader");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null && "com.mivorio.dev540689.app603002.FileDownloader.action.CANCEL".equals(intent.getAction()))
		{
			String fromUri = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.FROM_URI");
			// Only the URI currently downloading is matched; a CANCEL for a request still queued
			// leaves it to run later.
			if (fromUri != null && fromUri.equals(currentUri))
				cancelled = true;
		}
		// The CANCEL is queued too, as a no-op, so the service still stops after the last request.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if ("com.mivorio.dev540689.app603002.FileDownloader.action.CANCEL".equals(intent.getAction()))
			return;
		String fromUri = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.FROM_URI");
		String toPath = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.TO_PATH");
		String accept = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.ACCEPT_HEADER");
		boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev540689.app603002.extra.AUTOPLAY", false);
		ArrayList<String> refused = intent.getStringArrayListExtra("com.mivorio.dev540689.app603002.extra.UNACCEPTABLE_MIME_TYPES");
		// Reset per request, so a cancel of an earlier download does not stop this one.
		cancelled = false;
		currentUri = fromUri;
		File part = new File(toPath + ".part");
		Intent reply = new Intent();
		reply.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", fromUri);
		HttpURLConnection connection = null;
		try
		{
			// A malformed URI throws MalformedURLException, an IOException, and ends in an ERROR
			// reply.
			connection = (HttpURLConnection)new URL(fromUri).openConnection();
			if (accept != null)
				connection.setRequestProperty("Accept", accept);
			int code = connection.getResponseCode();
			String type = connection.getContentType();
			if (type != null && type.indexOf(';') >= 0)
				type = type.substring(0, type.indexOf(';'));
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + code);
			// Compared trimmed and lower-cased, so only lower-case entries in the refused list can
			// match.
			if (type != null && refused != null && refused.contains(type.trim().toLowerCase()))
				throw new IOException("Refused content type " + type);
			reply.putExtra("com.mivorio.dev540689.app603002.extra.TO_PATH", toPath);
			send("DOWNLOADING", reply);
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try
			{
				byte[] buffer = new byte[8192];
				int count;
				// cancelled is checked before each read, so a cancel takes effect after the
				// current read returns.
				while (!cancelled && (count = in.read(buffer)) != -1)
					out.write(buffer, 0, count);
			}
			finally
			{
				out.close();
				in.close();
			}
			// Only a complete .part file is renamed, so toPath never holds a partial download.
			if (cancelled)
			{
				part.delete();
				send("CANCELLED", reply);
			}
			else if (part.renameTo(new File(toPath)))
			{
				// AUTOPLAY goes back only with DOWNLOADED.
				reply.putExtra("com.mivorio.dev540689.app603002.extra.AUTOPLAY", autoPlay);
				send("DOWNLOADED", reply);
			}
			else
				throw new IOException("Could not write " + toPath);
		}
		catch (IOException e)
		{
			part.delete();
			// The message may be null, and the reply still carries TO_PATH if the failure came
			// after the checks.
			reply.putExtra("com.mivorio.dev540689.app603002.extra.ERROR_MESSAGE", e.getMessage());
			send("ERROR", reply);
		}
		finally
		{
			// Cleared so a CANCEL arriving after this request matches nothing.
			currentUri = null;
			if (connection != null)
				connection.disconnect();
		}
	}

	private void send(String broadcast, Intent reply)
	{
		reply.setAction("com.mivorio.dev540689.app603002.FileDownloader.broadcast." + broadcast);
		reply.addCategory(Intent.CATEGORY_DEFAULT);
		reply.setPackage(getPackageName());
		// A copy is sent, so later changes to reply, such as the next action, never reach an
		// intent already broadcast.
		sendBroadcast(new Intent(reply));
	}
}
