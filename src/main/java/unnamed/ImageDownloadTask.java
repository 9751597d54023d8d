/*
 * Downloads args[0] with HTTP GET into the file path args[1] and publishes whole-percent progress
 * as strings whenever it changes. A Timer runs a DownloadTimeoutTask that disconnects the shared
 * connection field, which makes the pending read fail and end the loop. Cancelling stops the loop
 * and deletes the partial file. The result is null after a FileNotFoundException and the path
 * otherwise.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

/**
 * Downloads a URL to a local file, publishing the progress in percent.
 */
public class ImageDownloadTask extends AsyncTask<String, String, String> {

	private static final String TAG = ImageDownloadTask.class.getSimpleName();
	/**
	 * Package-visible so DownloadTimeoutTask can disconnect it from the timer thread.
	 */
	HttpURLConnection connection = null;
	DownloadTimeoutTask timeoutTask = null;
	InputStream in = null;
	/**
	 * Only changes are published: with a length of 100000, reading 4096 bytes gives 4 and 8192
	 * bytes gives 8.
	 */
	int lastProgress = 0;
	Timer timeoutTimer = null;

	@Override
	protected String doInBackground(String... aurl) {
		return downloadFile(aurl);
	}

	protected String downloadFile(String ... args) {
		String fileName = args[1];
		try {
			URL url = new URL(args[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(40000);
			connection.setDoInput(true);
			connection.connect();

			// this will be useful so that you can show a typical 0-100%
			// progress bar
			int lenghtOfFile = connection.getContentLength();

			// download the file
			in = new BufferedInputStream(connection.getInputStream());

			OutputStream output = new FileOutputStream(fileName);

			byte data[] = new byte[4096];
			long total = 0;
			int count;
			// disconnect if the download takes longer than three minutes
			timeoutTimer = new Timer();
			timeoutTask = new DownloadTimeoutTask(this);
			// The three minutes count from when the read loop begins, not from the last byte
			// received.
			timeoutTimer.schedule(timeoutTask, 180 * 1000);
			try {
				while ((count = in.read(data)) != -1) {
					if (isCancelled()) {
						break;
					}
					total += count;
					// publishing the progress....
					int currP = (int) (total * 100 / lenghtOfFile);
					if (currP != lastProgress) {
						lastProgress = currP;
						publishProgress("" + lastProgress);
					}
					// writing data to file
					if (count > 0) {
						output.write(data, 0, count);
					}
					// Stops once the reported length is reached. With an unknown length the loop
					// runs until read returns -1.
					if (lenghtOfFile > 0 && total >= lenghtOfFile) {
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// flushing output
			output.flush();

			// closing streams
			output.close();
			in.close();
			connection.disconnect();
			if (isCancelled()) {
				Logger2.log("**", "mbCancelled detected");
				File f = new File(fileName);
				f.delete();
			}
		} catch (FileNotFoundException e) {
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Timer.cancel also ends the timer's thread.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		return fileName;

	}
}
