/*
 * API task that POSTs log data to proxy/log, using as its body either an inline string from
 * setContent or a file from setLogFile. writeRequestBody writes the string's bytes, streams a .zip
 * file unchanged, or gzip-compresses any other file in memory before writing it. On an I/O failure
 * only inline content is passed to LogReporter, and the JSON response is ignored.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * 主要使用GZIP压缩数据，然后post到服务器
 * 
 */
public class PostLogRequest extends BaseApiTask {
	private static final String TAG4 = PostLogRequest.class.getSimpleName();
	public String filePath = null;
	String logContent;
	boolean inlineContent; // false表示使用外面的文件流的内容

	public PostLogRequest(TaskListener listener, CompositeTask parent) {
		super(listener, parent);
		this.request = new ApiUrl("proxy/log");
		this.post = true;
		this.parseJson = true;
		this.request.setMethod("POST");
		this.apiName = "postLogApi";// log api
	}

	public PostLogRequest(TaskListener listener) {
		this(listener, null);

	}

	public void setContent(String content, boolean _inlineContent) {
		logContent = content;
		inlineContent = _inlineContent;
	}

	/**
	 * Whichever of setContent and setLogFile runs last decides inlineContent, but the gzip flag
	 * set here stays on.
	 */
	public void setLogFile(String filePath) {
		this.request.setGzip(true);// log般不发json
		this.filePath = filePath;
		this.inlineContent = false;
	}

	@Override
	protected void writeRequestBody(OutputStream os) {
		try {
			if (this.inlineContent) {
				os.write(logContent.getBytes());
			} else {
				File f = new File(this.filePath);
				// A missing file writes nothing and raises no error.
				if (f.exists()) {
					byte[] buffee = new byte[4096];
					BufferedInputStream bi = new BufferedInputStream(new FileInputStream(f));
					GZIPOutputStream gzOS = null;
					ByteArrayOutputStream bao = null;
					if (filePath.endsWith(".zip")) {
						int dataLen = bi.read(buffee);
						while (dataLen > 0) {
							os.write(buffee, 0, dataLen);
							os.flush();
							dataLen = bi.read(buffee);
						}
						bi.close();
					} else {
						// The whole compressed file is held in memory before a single write.
						bao = new ByteArrayOutputStream();
						gzOS = new GZIPOutputStream(bao);
						int dataLen = bi.read(buffee);
						while (dataLen > 0) {
							gzOS.write(buffee, 0, dataLen);
							dataLen = bi.read(buffee);
						}
						bi.close();
						// Closing the gzip stream writes its trailer, so this must come before the
						// buffer is read.
						gzOS.close();
						os.write(bao.toByteArray());
						os.flush();
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			if (inlineContent)
				saveOffline();
		}
	}

	private void saveOffline() {
		LogReporter.log(logContent);
		Logger2.debug(TAG4, "save to offline file when send failed");
	}

	@Override
	protected void handleJson(JSONObject json) {
	}

}
