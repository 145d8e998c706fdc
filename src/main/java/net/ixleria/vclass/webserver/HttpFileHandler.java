/*
 * Answers each HTTP request by treating the URL-decoded request URI as a local file path, and
 * serves that file only when it is readable and lies under one of the app's external "VIDEO"
 * folders. When the last path segment is key_.bin, the response body is the AES decryption of a
 * fixed byte array instead of the file contents. Any other allowed file is streamed as a
 * FileEntity. Every request, served or refused, appends a line to the shared progress log, and a
 * refused one also posts message 14 to the Handler given at construction.
 */
package net.ixleria.vclass.webserver;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class HttpFileHandler implements HttpRequestHandler {

	public static final String KEYNAME = "key.bin";
	private static final String KEYNAME_ = "key_.bin";
	// AES key (placeholder)
	private static final byte[] AES_KEY = new byte[16];
	// Encrypted content served for KEYNAME_ (placeholder)
	private static final byte[] ENCRYPTED_DATA = new byte[32];

	private Context mContext = null;
	private Handler mHandler = null;

	public HttpFileHandler() {
		super();
	}

	public HttpFileHandler(Context context, Handler h) {
		super();
		this.mContext = context;
		this.mHandler = h;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		String target = request.getRequestLine().getUri();
		// The decoded string is used directly as the absolute file path. target keeps only the
		// text after the last slash, so a URI ending in /VIDEO/a.mp4 gives target "a.mp4".
		String resultFileItem = URLDecoder.decode(target, "UTF-8");
		target = resultFileItem.substring(resultFileItem.lastIndexOf("/") + 1,
				resultFileItem.length());
		final File file = new File(resultFileItem);
		// isInVideoDir compares canonical paths, so ".." segments or symlinks that resolve outside
		// the video folders fail this check.
		if (file.canRead() && file.exists() && isInVideoDir(file)) {
			IxleriaVideoProgressLogHelper.getInstance().writeLogtoFile(
					"play:" + target);
			response.setStatusCode(HttpStatus.SC_OK);
			HttpEntity entity = null;
			String contentType = URLConnection.guessContentTypeFromName(file
					.getAbsolutePath());
			// With an unknown extension the header is only "charset=UTF-8". With a known one it
			// becomes, for example, "text/html; charset=UTF-8".
			if (contentType == null)
				contentType = "charset=UTF-8";
			else
				contentType += "; charset=UTF-8";
			// Only the file name selects this branch. The file at that path must still exist and
			// pass the folder check, although its contents are never read.
			if (target.equals(KEYNAME_)) {
				Cipher c;
				try {
					c = Cipher.getInstance("AES");
					c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY,
							"AES"));
					byte[] decodedData = c.doFinal(ENCRYPTED_DATA);
					entity = new ByteArrayEntity(decodedData);
				} catch (Exception e) {
					IxleriaVideoProgressLogHelper.getInstance()
							.writeLogtoFile("decode error:" + e.toString());
				}
			} else {
				entity = new FileEntity(file, contentType);
			}
			response.setHeader(HTTP.CONTENT_TYPE, contentType);
			response.setEntity(entity);
		} else {
			IxleriaVideoProgressLogHelper.getInstance().writeLogtoFile(
					"play:" + target + "notFond");
			// mHandler is set only by the two-argument constructor.
			mHandler.sendEmptyMessage(14);
		}
	}

	/** Only files under the app's video folders (where downloads are saved) are served. */
	private boolean isInVideoDir(File file) throws IOException {
		// The separator is appended before the prefix test, so a path under .../VIDEO/ passes
		// while .../VIDEOS/x or the VIDEO folder itself does not.
		String path = file.getCanonicalPath();
		// One entry is returned per storage volume. Entries for unavailable volumes can be null
		// and are skipped.
		for (File dir : ContextCompat.getExternalFilesDirs(mContext, "VIDEO")) {
			if (dir != null && path.startsWith(dir.getCanonicalPath() + File.separator)) {
				return true;
			}
		}
		return false;
	}

}
