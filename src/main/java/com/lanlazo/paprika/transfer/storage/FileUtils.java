/*
 * Gives one set of file operations for both file URIs and Storage Access Framework content URIs.
 * Each public method first classifies the URI by scheme and path segments, then works either on a
 * java.io.File or through DocumentFile and DocumentsContract. resolveFile maps document URIs back
 * to real paths where it can, reading the /storage volume list into the shared storageVolumes map.
 * Size, existence, timestamp and free-space queries prefer that path and fall back to
 * DocumentFile. Document operations that the running API level does not support fall through to a
 * false or null result.
 */
package com.lanlazo.paprika.transfer.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUtils {
	/**
	 * Maps a volume name to its /storage directory. It is null until the first document lookup, is
	 * then filled once, and is cleared after any lookup misses.
	 */
	private static Map<String, File> storageVolumes;

	private static boolean isFileUri(Uri uri) {
		return "file".equals(uri.getScheme());
	}

	private static boolean isContentUri(Uri uri) {
		return "content".equals(uri.getScheme());
	}

	private static boolean isDocumentsUri(Uri uri) {
		return isContentUri(uri) && (isDocumentUri(uri) || isTreeUri(uri));
	}

	/**
	 * Matches both a bare tree URI (tree/<id>) and a document inside a tree
	 * (tree/<id>/document/<id>), so callers test isDocumentUri first when the two must be told
	 * apart.
	 */
	private static boolean isTreeUri(Uri uri) {
		final List<String> paths = uri.getPathSegments();
		return (paths.size() >= 2 && "tree".equals(paths.get(0)));
	}

	/**
	 * Accepts exactly document/<id> or tree/<id>/document/<id>. Any other segment count is not a
	 * document URI.
	 */
	private static boolean isDocumentUri(Uri uri) {
		final List<String> paths = uri.getPathSegments();
		if (paths.size() == 2) {
			return "document".equals(paths.get(0));
		} else if (paths.size() == 4) {
			return "tree".equals(paths.get(0)) && "document".equals(paths.get(2));
		} else {
			return false;
		}
	}

	// Returns exe when the directory already exists, otherwise creates missing parents one level at a time.
	private static boolean ensureDirectory(Context context, Uri directory, boolean exe) {
		DocumentFile doc = getDocumentFile(context, directory);
		if (doc != null && doc.exists()) return exe;

		// Climbs toward the root until it finds an existing ancestor. The recursive call passes
		// true so that an existing ancestor counts as success, and each level on the way back down
		// then creates its own child. A null parent ends the climb with false.
		Uri parent = getParentUri(directory);
		return (parent != null && ensureDirectory(context, parent, true) && createChildDir(context, parent, getFileName(directory)));
	}

	public static long getAvailableBytes(Uri uri) {
		File path = resolveFile(uri);
		if (path != null) {
			StatFs stat = new StatFs(path.getPath());
			long blockSize;
			long availableBlocks;

			// The long-returning StatFs accessors need API 18, so older devices use the int ones.
			if (Build.VERSION.SDK_INT >= 18) {
				availableBlocks = stat.getAvailableBlocksLong();
				blockSize = stat.getBlockSizeLong();
			} else {
				availableBlocks = stat.getAvailableBlocks();
				blockSize = stat.getBlockSize();
			}
			// Free space is block size times available blocks, for example 4096 × 1000 = 4,096,000
			// bytes. A URI that cannot be resolved to a path gives -1.
			return blockSize * availableBlocks;
		}
		return -1;
	}

	@SuppressWarnings("unused")
	public static boolean makeDirs(Context context, Uri uri) {
		if (isFileUri(uri)) {
			return uriToFile(uri).mkdirs();
		} else {
			// Document URIs pass false, so an already existing directory reports false, as
			// File.mkdirs does.
			return ensureDirectory(context, uri, false);
		}
	}

	public static boolean makeDir(Context context, Uri uri) {
		if (isFileUri(uri)) {
			return uriToFile(uri).mkdir();
		} else {
			// Creates only the last level, so the parent must already exist.
			return createChildDir(context, getParentUri(uri), getFileName(uri));
		}
	}

	@SuppressWarnings("unused")
	public static boolean createFile(Context context, Uri uri) {
		if (isFileUri(uri)) {
			try {
				return uriToFile(uri).createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return createChildFile(context, getParentUri(uri), getFileName(uri));
		}
	}

	public static boolean setLastModified(Uri uri, long time) {
		File file = resolveFile(uri);
		return (file != null && file.setLastModified(time));
	}

	public static boolean renameFile(Context context, Uri uri, String file) {
		if (isFileUri(uri)) {
			File f = uriToFile(uri);
			// The new name is taken relative to the file's current parent, so the file stays in
			// the same directory.
			return f.renameTo(new File(f.getParentFile(), file));
		} else if (isDocumentsUri(uri) && Build.VERSION.SDK_INT >= 21) {
			try {
				// Bare tree URIs are converted to the tree's root document first, because
				// renameDocument works on document URIs. A missing document yields false.
				return (DocumentsContract.renameDocument(context.getContentResolver(), toDocumentUri(uri), file) != null);
			} catch (FileNotFoundException ignore) {}
		}
		return false;
	}


	// Maps a document id of the form "volume:path" onto the matching directory under /storage.
	// An empty volume map means the lookup failed before and is not attempted again.
	private static File resolveFile(Uri uri) {
		if (isFileUri(uri)) {
			return uriToFile(uri);
		} else if (storageVolumes == null || !storageVolumes.isEmpty()){
			if (isDocumentsUri(uri)) {
				File path = null;
				String docId = getDocumentId(uri);

				if (docId == null) return null;

				// Example: id "primary:Download/a.txt" gives volume "primary" and sub
				// "Download/a.txt", which resolves to /storage/primary/Download/a.txt. An id with
				// no colon maps to the volume's root.
				String[] split = docId.split(":");
				String volume = null, sub = null;
				if (split.length >= 2) {
					volume = split[0];
					sub = split[1];
				} else if (split.length == 1) {
					volume = split[0];
					sub = File.separator;
				}

				if (storageVolumes == null) {
					storageVolumes = new HashMap<>();
					synchronized (storageVolumes) {
						File[] files = new File("/storage").listFiles();
						if (files != null) {
							for (final File vol : files) {
								storageVolumes.put(vol.getName(), vol);
							}
						}
					}
				}

				if ((path = storageVolumes.get(volume)) != null) {
					return new File(path, sub);
				} else {
					storageVolumes.clear();
				}
			}
		}
		return null;
	}

	public static long getLength(Context context, Uri uri) {
		File file = resolveFile(uri);
		if (file != null) {
			return file.length();
		}

		// Falls back to DocumentFile when no real path is found, and returns 0 when that fails
		// too.
		DocumentFile doc = getDocumentFile(context, uri);
		if (doc != null) return doc.length();

		return 0;
	}

	public static File uriToFile(Uri uri) {
		try {
			// Going through java.net.URI decodes percent escapes in the path. A string that cannot
			// be parsed falls back to the raw path.
			return new File(new URI(uri.toString()));
		} catch (URISyntaxException e) {
			return new File(uri.getPath());
		}
	}

	public static String getFileName(Uri uri) {
		if (isFileUri(uri)) {
			return uriToFile(uri).getName();
		} else if (isDocumentsUri(uri)) {
			// The name is the last path element of the document id, for example
			// "primary:Download/a.txt" gives "a.txt".
			return new File(getDocumentId(uri)).getName();
		}
		return null;
	}

	private static boolean createChildDir(Context context, Uri parent, String name) {
		if (isFileUri(parent)) {
			return new File(uriToFile(parent), name).mkdir();
		} else if (isDocumentsUri(parent) && Build.VERSION.SDK_INT >= 21) {
			try {
				return (DocumentsContract.createDocument(context.getContentResolver(), toDocumentUri(parent), DocumentsContract.Document.MIME_TYPE_DIR, name) != null);
			} catch (FileNotFoundException | SecurityException ignore) {}
		}
		return false;
	}

	private static boolean createChildFile(Context context, Uri parent, String name) {
		if (isFileUri(parent)) {
			try {
				return new File(uriToFile(parent), name).createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		} else if (isDocumentsUri(parent) && Build.VERSION.SDK_INT >= 21) {
			try {
				return (DocumentsContract.createDocument(context.getContentResolver(), toDocumentUri(parent), "", name) != null);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	public static boolean exists(Context context, Uri uri) {
		File path = resolveFile(uri);
		if (path != null) {
			return path.exists();
		}

		DocumentFile doc = getDocumentFile(context, uri);
		return (doc != null && doc.exists());
	}

	public static long lastModified(Context context, Uri uri) {
		File path = resolveFile(uri);
		if (path != null) {
			return path.lastModified();
		}

		DocumentFile doc = getDocumentFile(context, uri);
		if (doc != null)
			return doc.lastModified();
		else
			return 0;
	}

	public static boolean delete(Context context, Uri uri) {
		// Deletion always goes through DocumentFile, which also wraps plain file URIs.
		DocumentFile doc = getDocumentFile(context, uri);
		return (doc != null && doc.delete());
	}

	public static Uri getParentUri(Uri uri) {
		if (isFileUri(uri)) {
			return Uri.fromFile(uriToFile(uri).getParentFile());
		} else if (isDocumentsUri(uri) && Build.VERSION.SDK_INT >= 21) {
			// The parent is the document id with its last path element dropped, for example
			// "primary:Download/a.txt" becomes "primary:Download", rebuilt inside the same tree.
			return DocumentsContract.buildDocumentUriUsingTree(uri, new File(getDocumentId(uri)).getParent());
		}
		return null;
	}

	public static Uri buildChildUri(Uri uri, String name) {
		if (isFileUri(uri)) {
			return Uri.fromFile(new File(uriToFile(uri), name));
		} else if (isDocumentsUri(uri) && Build.VERSION.SDK_INT >= 21) {
			// The child id is the parent's id with a path separator and the name appended.
			return DocumentsContract.buildDocumentUriUsingTree(uri, new File(getDocumentId(uri), name).getPath());
		}
		return null;
	}

	private static DocumentFile getDocumentFile(Context context, Uri uri) {
		if (isFileUri(uri)) {
			return DocumentFile.fromFile(uriToFile(uri));
		} else if (isContentUri(uri)) {
			// Document URIs are checked before tree URIs because a document inside a tree matches
			// both tests.
			if (isDocumentUri(uri)) {
				return DocumentFile.fromSingleUri(context, uri);
			} else if (isTreeUri(uri)) {
				return DocumentFile.fromTreeUri(context, uri);
			}
		}
		return null;
	}

	private static String getDocumentId(Uri uri) {
		if (isContentUri(uri)) {
			// For a document inside a tree this returns the document's own id, not the id of the
			// tree root.
			if (isDocumentUri(uri)) {
				if (Build.VERSION.SDK_INT >= 19) {
					return DocumentsContract.getDocumentId(uri);
				}
			} else if (isTreeUri(uri)) {
				if (Build.VERSION.SDK_INT >= 21) {
					return DocumentsContract.getTreeDocumentId(uri);
				}
			}
		}
		return null;
	}

	private static Uri toDocumentUri(Uri uri) {
		if (isContentUri(uri)) {
			final List<String> paths = uri.getPathSegments();
			// Only a bare tree URI of exactly two segments is rewritten to its root document.
			// Every other URI is returned unchanged.
			if (paths.size() == 2 && "tree".equals(paths.get(0))) {
				if (Build.VERSION.SDK_INT >= 21) {
					uri = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
				}
			}
		}
		return uri;
	}
}
