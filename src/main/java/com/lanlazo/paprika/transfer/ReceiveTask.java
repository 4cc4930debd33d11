/*
 * Downloads the files behind a key into a target folder. run picks the folder, runTask checks it
 * is mounted, creates it and probes whether names need sanitizing, and doTransfer looks up the key
 * to learn the server and route mode or a link-sharing redirect. performTransfer exchanges "query"
 * and "transfer" requests and builds ReceiveItems whose data goes to a temp sibling that
 * onFileDone renames once finished. Server and disk failures become AbortException codes 532 to
 * 539.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.SneakyThrows;

import com.lanlazo.paprika.transfer.http.BaseTransfer;
import com.lanlazo.paprika.transfer.job.TransferSession;
import com.lanlazo.paprika.transfer.device.NetworkDeviceInfo;
import com.lanlazo.paprika.transfer.storage.FileUtils;
import com.lanlazo.paprika.transfer.storage.HashUtils;

public class ReceiveTask extends TransferTask {

	/**
	 * Folder given to a constructor; run copies it into targetUri before the task starts.
	 */
	protected Uri sourceUri;
	protected Uri targetUri;
	protected String password = null;
	protected boolean useServerTime = true;
	protected boolean skipExisting = true;
	protected boolean autoRename = true;
	protected boolean sanitizeNames = false;
	
	private String termsUrl;
	private Pattern filterPattern;
	private String[] nameList;
	
	/**
	 * Returns true when fileName can be used as is: skipExisting is on and a file of that exact
	 * length already exists there, or auto-rename is off or no such file exists and no other entry
	 * in files uses the name. False makes findAvailableName try numbered variants.
	 */
	private boolean needsDownload(String fileName, long size) {
		Uri targetFile = FileUtils.buildChildUri(targetUri, fileName);
		
		if (skipExisting && FileUtils.exists(context, targetFile) && FileUtils.getLength(context, targetFile) == size)
			return true;
		
		if (!autoRename || !FileUtils.exists(context, targetFile)) {
			boolean duplicated = false;
			if (files != null)
				for (TransferFile it : files)
					if (it != null && fileName.equals(it.getFileName())) {
						duplicated = true;
						break;
					}
			if (!duplicated)
				return true;
		}
		
		return false;
	}
	
	/**
	 * Drops empty, "." and ".." segments so the path cannot climb out of the target folder, e.g.
	 * "a/../b//./c" becomes "a/b/c"; a path with nothing left becomes "_".
	 */
	private static String normalizeRelativePath(String value) {
		StringBuilder out = new StringBuilder();
		for (String part : value.split("/")) {
			if (part.isEmpty() || part.equals(".") || part.equals(".."))
				continue;
			if (out.length() > 0)
				out.append('/');
			out.append(part);
		}
		return out.length() > 0 ? out.toString() : "_";
	}
	
	/**
	 * Each of backslash, ?, :, *, double quote, < , > and | becomes "_", and each tab becomes a
	 * space.
	 */
	protected static String sanitizeFileName(String value) {
		// only allows folder separator
		return value.replaceAll("[\\\\?:*\"><|]", "_").replaceAll("\t", " ");
	}
	
	@SuppressWarnings("deprecation")
	protected static File defaultDownloadDir() {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "SendAnywhere");
	}
	
	@Override
	public String getStatusName(int status) {
		switch (status) {
		case 532:
			return "ERROR_NO_EXIST_KEY";
		case 533:
			return "ERROR_FILE_NO_DOWNLOAD_PATH";
		case 534:
			return "ERROR_FILE_NO_DISK_SPACE";
		case 535:
			return "ERROR_FILE_DISK_NOT_MOUNTED";
		case 536:
			return "ERROR_LINK_SHARING_KEY";
		case 537:
			return "ERROR_EXCESSIVE_DOWNLOAD";
		case 538:
			return "ERROR_WRONG_PASSWORD";
		case 539:
			return "ERROR_EXCESSIVE_DOWNLOAD_QUOTA";
		default:
			return super.getStatusName(status);
		}
	}
	
	/**
	 * Tries cname, then "name(1).ext" through "name(99).ext", splitting at the last dot only when
	 * it is not the first character, so ".profile" gets no extension. If every candidate is
	 * refused, cname itself is returned.
	 */
	protected final String findAvailableName(String cname, long size) {
		if (needsDownload(cname, size))
			return cname;
		
		// Check file extension
		String ext = "";
		String name = cname;
		int dotOffset = cname.lastIndexOf('.');
		
		if (dotOffset > 0) {
			name = cname.substring(0, dotOffset);
			ext = cname.substring(dotOffset);
		}
		
		// Find available file name
		String temp;
		for (int index = 1; index < 100; index++) {
			// With a 260-character name and ".jpg", index 1 gives 267 characters, so 12 are cut
			// from the name and the result is exactly 255.
			temp = String.format("%s(%d)%s", name, index, ext);
			
			// limit file name length to 255 characters
			if (temp.length() > 255)
				temp = String.format("%s(%d)%s", name.substring(0, name.length() - (temp.length() - 255)), index, ext);
			
			if (needsDownload(temp, size))
				return temp;
		}
		
		return cname;
	}
	
	@Override
	public void onTransferEvent(BaseTask.UrlProvider sender) {
		super.onTransferEvent(sender);
		
		if (sender instanceof ReceiveOptions) {
			ReceiveOptions options = (ReceiveOptions)sender;
			// Options from the sender override the folder and the time, rename and skip flags
			// chosen earlier.
			targetUri = options.getTargetUri();
			useServerTime = options.isUseServerTime();
			autoRename = options.isAutoRename();
			skipExisting = options.isSkipExisting();
		}
	}

	@Override
	protected final void transferFile(BaseTransfer trans, URL url, TransferFile file, long offset) throws IOException {
		if (!file.isCanceled()) {
			Uri realUri = file.getTempUri();

			trans.prepare(url, realUri, offset);
		}
		else {
			// A canceled file gets no destination and an offset equal to its full size, so none of
			// its data is written locally.
			trans.prepare(url, null, file.getSize());
		}
	}

	@Override
	@SneakyThrows
	protected void runTransfer(TransferSession sender) throws AbortException {
		try {
			super.runTransfer(sender);
		}
		catch (AbortException e) {
			// Codes 533 to 535 mark the session as not to be retried; the exception is rethrown in
			// every case.
			switch (e.code) {
			case 535:
			case 534:
			case 533:
				sender.noRetry = true;
			}
			throw e;
		}
	}

	@Override
	protected final void onFileDone(TransferFile file) {
		if (file.isCanceled()) {
			return;
		}
		
		// A finished download replaces any file at the final URI by deleting it and renaming the
		// temp file to the last segment of the file's name.
		if (file.isFinished()) {				
			if (FileUtils.exists(context, file.getUri())) {
				FileUtils.delete(context, file.getUri());
			}

			// Rename file
			if (!FileUtils.renameFile(context, file.getTempUri(), new File(file.getFileName()).getName())) {
				Log.e(getClass().getName(), "Rename error: " + file.getTempUri() + " -> " + file.getUri());
			}
		}
		
		// Set last modified
		if (!FileUtils.setLastModified(file.getUri(), useServerTime && file.offset > 0 ? file.offset * 1000 : System.currentTimeMillis())) {
			// file.offset holds the remote time in seconds, since the ReceiveItem constructor
			// receives info.time in that slot, so it is multiplied by 1000; without server time,
			// or when it is 0, the current time is used.
			Log.e(getClass().getName(), "set modified time error: " + file.getUri().getPath());
		}
	}

	@Override
	protected final boolean tryHybrid(TransferSession session, TransferSession hybridSession) {		
		// The hybrid session runs first; the plain session is tried only when it fails and the
		// task was not cancelled.
		boolean completed = transferWithRetry(hybridSession);

		if (!completed && !cancelled.get()) { // try to fallback
			completed = transferWithRetry(session);
		}

		return completed;
	}

	@Override
	protected boolean performTransfer(TransferSession session, String action, NetworkDeviceInfo nearby) throws AbortException, IOException, JSONException {		
		boolean noFile = false;
		boolean updated = false;

		// a "query" request is followed by at most one "transfer" request
		for (int pass = 0; pass < 2; pass++) {
			// A "transfer" with no entries yet becomes a "query" when skipExisting is on;
			// otherwise noFile makes the temp files of the received entries get deleted after the
			// request.
			if ("transfer".equals(action) && this.files == null) {
				if (!skipExisting) {
					noFile = true;
				} else {
					action = "query";
				}
			}

			if (this.files != null) {				
				TransferSession.FileSpec[] fileSpecs = new TransferSession.FileSpec[this.files.length];
				
				for (int growingIndex = 0; growingIndex < fileSpecs.length; growingIndex++) {
					// Reports the temp file while downloading and the final file once finished or
					// when there is no temp; size is -1 when nothing exists and the full size for
					// canceled entries, time is in seconds.
					Uri uri = this.files[growingIndex].getTempUri();
					
					if (uri == null || this.files[growingIndex].isFinished())
						uri = this.files[growingIndex].getUri();
					
					long size = -1;
					
					if (this.files[growingIndex].isCanceled())
						size = this.files[growingIndex].getSize();
					else if (FileUtils.exists(context, uri))
						size = FileUtils.getLength(context, uri);
					
					String path = this.files[growingIndex].getFileName();
					long time = FileUtils.lastModified(context, uri) / 1000;
					fileSpecs[growingIndex] = new TransferSession.FileSpec(path, size, time);
				}

				session.setLocalFiles(fileSpecs);
			}

			session.sendRequest(action, null, nearby);
			
			int remoteFileCount = session.getFileCount();
			
			if (remoteFileCount > 0) {
				if (this.files != null) {
					if (files.length != remoteFileCount) {
						// Growing the array keeps existing entries; new slots start null and are
						// filled below.
						files = Arrays.copyOf(files, remoteFileCount);								
					}
				}
				else files = new ReceiveItem[remoteFileCount];
				
				for (int growingIndex = 0; growingIndex < remoteFileCount; growingIndex++) {
					TransferSession.RemoteFileInfo info = session.getRemoteFile(growingIndex);
					
					if (this.files[growingIndex] != null) {
						TransferFile item = this.files[growingIndex];
						item.addProgress(info.sentBytes);
						
						if (info.size == item.getSize())
							continue;
						item.size = info.size;
					}
					else {						
						String name = normalizeRelativePath(info.name);
						if (sanitizeNames) name = sanitizeFileName(name);
						// A new name is path-normalized, sanitized when the folder rejected the
						// probe, then kept or renumbered against disk and the entries already
						// built.
						name = findAvailableName(name, info.size);
						Uri targetUri = FileUtils.buildChildUri(this.targetUri, name);

						// The entry is canceled unless no filter is set, its name is in nameList,
						// or it fully matches filterPattern.
						files[growingIndex] = new ReceiveItem(context, targetUri, name, info.sentBytes, info.size, info.time,
								!((nameList == null && filterPattern == null) ||
										(nameList != null && Arrays.asList(nameList).contains(name)) ||
										(filterPattern != null && filterPattern.matcher(name).matches())));
						
						// An identical existing file is renamed to the temp name, so the next file
						// spec reports its full length as received.
						if (skipExisting && !files[growingIndex].isCanceled() && FileUtils.exists(context, targetUri) && FileUtils.getLength(context, targetUri) == info.size) {						
							FileUtils.renameFile(context, files[growingIndex].getUri(), FileUtils.getFileName(files[growingIndex].getTempUri()));
						}
					}
					updated = true;
				}
			}

			if (noFile) {
				if (files != null) {
					for (TransferFile child : files) {
						if (child != null)
							FileUtils.delete(context, child.getTempUri());
					}
				}

				noFile = false;
			}

			// Any state but "query" ends the loop; otherwise the space check runs and one
			// "transfer" pass follows.
			if (!"query".equals(session.getState()))
				break;

			long total = 0;
			
			// Sums the bytes still missing for non-canceled entries: full size minus what the temp
			// file already holds.
			for (TransferFile it : files) {						
				if (!it.isCanceled()) {
					long size = it.getSize();
					Uri tempFile = it.getTempUri();
					
					if (FileUtils.exists(context, tempFile)) {
						size -= FileUtils.getLength(context, tempFile);
					}
					
					total += size;
				}
			}

			final int diskMargin = 5; // reserve 5%
			long freeSpace = FileUtils.getAvailableBytes(targetUri);

			// Missing bytes may use at most 95% of free space: with 1000 bytes free the limit is
			// 950, so 960 missing aborts with 534; -1 skips the check.
			if (freeSpace != -1 && total > freeSpace * (100 - diskMargin) / 100) {
				throw new AbortException(534, "ENOSPC (No space left on device)");
			}

			action = "transfer";
		}
		
		return updated;
	}
	
	@Override
	public final String getErrorName(int error) {
		switch (error) {
		case 533:
		case 534:
		case 535:
			return "FILE_ACCESS_ERROR";
		default:
			return super.getErrorName(error);
		}
	}

	@Override
	protected final void transferFiles(TransferSession session) throws AbortException, IOException {
		try {
			super.transferFiles(session);
		}
		catch (IOException e) {
			// Out of space (534) means 0 bytes free, an ErrnoException cause with ENOSPC on API 21
			// and later, or "ENOSPC" in the message on older versions; anything else is rethrown.
			if (FileUtils.getAvailableBytes(targetUri) == 0) {
				throw new AbortException(534, e.getMessage());
			}
			else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (e.getCause() instanceof android.system.ErrnoException && ((android.system.ErrnoException)e.getCause()).errno == android.system.OsConstants.ENOSPC) {
						throw new AbortException(534, e.getMessage());
					}
				} else {
					if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
						throw new AbortException(534, e.getMessage());
					}
				}
				
				throw e;
			}
		}
	}

	@Override
	public Object getExtra(int type) {
		switch (type) {
		case 4096:
			// Set only when the key turned out to be a link-sharing key.
			return termsUrl;
		default:
			return super.getExtra(type);
		}
	}

	@Override
	void reportResult(String value) {
		if ("wrong_key".equals(value)) {
			// Status 532, named ERROR_NO_EXIST_KEY by getStatusName, is set before the base
			// handling.
			updateStatus(2, 532);
		}

		super.reportResult(value);
	}
	
	@Override
	@SneakyThrows
	protected final void runTask() {
		String externalStoragePath = android.os.Environment.getExternalStorageDirectory().getPath();
		
		// Targets under external storage need it mounted, otherwise status and abort 535.
		if (targetUri.getPath().startsWith(externalStoragePath) && !android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			updateStatus(2, 535);
			throw new AbortException(535, "Disk not mounted");
		}
		
		Uri targetUri = this.targetUri;
		
		if (!FileUtils.exists(context, targetUri)) FileUtils.makeDir(context, targetUri);
		
		if (!FileUtils.exists(context, targetUri)) {
			updateStatus(2, 533);
			throw new AbortException(533, "Cannot find path");
		}

		// Check whether the file system accepts special characters in file names
		Uri checkUtf = FileUtils.buildChildUri(targetUri, ".?");

		// A child named ".?" tests whether the file system accepts "?" in names; when it cannot be
		// created, every received name is sanitized and any "._" child is deleted.
		if (!FileUtils.exists(context, checkUtf)) FileUtils.createFile(context, checkUtf);
			
		if (FileUtils.exists(context, checkUtf)) { // accepted
			sanitizeNames = false;
			FileUtils.delete(context, checkUtf);
		} else { // rejected, names get sanitized
			sanitizeNames = true;
			checkUtf = FileUtils.buildChildUri(targetUri, "._");
			
			if (FileUtils.exists(context, checkUtf))
				FileUtils.delete(context, checkUtf);
		}

		super.runTask();
	}
	
	@Override
	protected String getCategory() {
		return "recv";
	}
	
	@Override
	protected void doTransfer() throws AbortException, IOException, JSONException {
		try {
			JSONObject jsonOut = null;

			if (password != null) {
				jsonOut = new JSONObject();
				jsonOut.put("password", password);
			}

			// search key
			JSONObject json = session.requestJson(new URL(apiUrl, "key/search/" + URLEncoder.encode(key, "UTF-8").replace("+", "%20")), jsonOut);

			// URLEncoder turns spaces into "+", which the search URL rewrites to "%20". A regular
			// key updates key, server and route mode; an unknown mode keeps the previous
			// routeMode, and a reply without "key" aborts with 532.
			if (!json.optBoolean("is_link_sharing", false)) {
				key = json.optString("key", key);
				serverName = json.optString("device_id", null);
				serverAddress = json.optString("server", null);

				if (json.optString("key", null) == null) {
					throw new AbortException(532);
				}

				String mode = json.optString("mode", "direct");
				
				if (mode.equals("direct")) routeMode = RouteMode.DIRECT;
				else if (mode.equals("upload")) routeMode = RouteMode.UPLOAD;
				else if (mode.equals("hybrid")) routeMode = RouteMode.HYBRID;
				
				totalBytes   = json.optLong("expires_time", 0);
			}
			else {
				// A link-sharing key saves the returned token and device id and always aborts with
				// 536, leaving termsUrl for getExtra.
				termsUrl = json.optString("terms_url", null);

				String linkToken = json.optString("authz_key", null);
				String userId = json.optString("device_id", null);

				LinkSharingTask.saveCredentials(context, linkToken, userId);

				throw new AbortException(536);
			}
		}
		catch (IOException e) {
			int responseCode = session.responseCode;
			String error = session.response.optString("error");

			// 400 "wrong_password" gives 538, 403 "excessive_download" 537, any 404 532, 429
			// "excessive_download_quota" 539; everything else rethrows the IOException.
			switch (responseCode) {
			case 400:
				if ("wrong_password".equals(error)) {
					throw new AbortException(538, e.getMessage());
				}
				break;
			case 403:
				if ("excessive_download".equals(error)) {
					throw new AbortException(537, e.getMessage());
				}
				break;
			case 404:
				throw new AbortException(532, e.getMessage());
			case 429:
				if ("excessive_download_quota".equals(error)) {
					throw new AbortException(539, e.getMessage());
				}
				break;
			default:
				break;
			}

			throw e;
		}
	}
	
	/**
	 * Settings a sender passed to onTransferEvent can supply for the target folder and the time,
	 * rename and skip flags.
	 */
	public interface ReceiveOptions extends TransferOptions {
		Uri getTargetUri();
		boolean isUseServerTime();
		boolean isAutoRename();
		boolean isSkipExisting();
	}

	public ReceiveTask(Context context, String key) {
		super(context);
		this.key = key;
	}
	
	public ReceiveTask(Context context, String key, String password) {
		super(context);
		this.key = key;
		this.password = password;
	}

	public ReceiveTask(Context context, String key, Pattern filter) {
		super(context);
		this.key = key;
		this.filterPattern = filter;
	}
	
	public ReceiveTask(Context context, String key, Pattern filter, String password) {
		super(context);
		this.key = key;
		this.filterPattern = filter;
		this.password = password;
	}
	
	public ReceiveTask(Context context, String key, Uri targetUri) {
		super(context);
		this.key = key;
		this.sourceUri = targetUri;
	}
	
	public ReceiveTask(Context context, String key, Uri targetUri, String password) {
		super(context);
		this.key = key;
		this.sourceUri = targetUri;
		this.password = password;
	}
	
	public ReceiveTask(Context context, String key, Uri targetUri, Pattern filter) {
		super(context);
		this.key = key;
		this.sourceUri = targetUri;
		this.filterPattern = filter;
	}
	
	public ReceiveTask(Context context, String key, Uri targetUri, Pattern filter, String password) {
		super(context);
		this.key = key;
		this.sourceUri = targetUri;
		this.filterPattern = filter;
		this.password = password;
	}
	
	public final class ReceiveItem extends TransferFile  {
		private Uri tempUri;
		private boolean canceled;
		
		@Override
		final synchronized void initialize(Context context, Uri targetUri, String filePath, long size, long offset, long time) {
			super.initialize(context, targetUri, filePath, size, offset, time);
			
			// limit file name length to 255 characters
			final String ext = ".sendanywhere";
			
			// The temp file sits next to the target with a fixed suffix; when name plus suffix
			// exceeds 255 characters, the MD5 of the name plus the suffix is used in the parent
			// folder instead.
			if (FileUtils.getFileName(targetUri).length() + ext.length() > 255) {
				tempUri = FileUtils.buildChildUri(FileUtils.getParentUri(targetUri), HashUtils.md5(FileUtils.getFileName(targetUri)) + ext);
			} else
				tempUri = Uri.parse(targetUri.toString() + ext);
		}
		
		ReceiveItem(Context context, Uri targetUri, String filePath, long bytesDone, long size, long offset, boolean canceled) {
			super(context, targetUri, filePath, bytesDone, size, offset);
			// Fixed at creation from the name filters and not changed afterwards.
			this.canceled = canceled;
		}
		
		@Override
		public final boolean isCanceled() {
			return this.canceled;
		}
		
		@Override
		final Uri getTempUri() {
			return tempUri;
		}
	}
	
	@Override
	public void run() {
		// A constructor's folder wins; without one, the default folder under external storage is
		// used.
		if (sourceUri != null)
			this.targetUri = sourceUri;
		if (targetUri == null)
			this.targetUri = Uri.fromFile(defaultDownloadDir());

		super.run();
	}
}
