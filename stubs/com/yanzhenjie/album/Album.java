// Stand-in for the Album picture-picker library: startAlbum opens the device's own image picker
// (ACTION_GET_CONTENT, image/*) for a result, and parseResult turns that result into the chosen
// files' absolute paths. The system picker takes no colours, so the two colour arguments are not
// used.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public final class Album {

    // 系统选择器不限制张数，由 parseResult 截取；<= 0 表示不限
    private static int lastLimit = 0;

    private Album() {
    }

    /**
     * Opens the picker; limit is how many pictures may be chosen (1 allows a single one, <= 0 any
     * number).
     */
    public static void startAlbum(Activity activity, int requestCode, int limit, int toolbarColor, int statusBarColor) {
        lastLimit = limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit != 1);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The chosen files as absolute paths, in the picker's order, at most the limit given to the last
     * startAlbum. Items are read from the ClipData, then getData(); file:// URIs and plain paths are
     * taken, other URIs (content://) are left out since they name no file.
     */
    public static ArrayList<String> parseResult(Intent data) {
        ArrayList<String> paths = new ArrayList<String>();
        if (data == null) {
            return paths;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                ClipData.Item item = clip.getItemAt(i);
                String path = null;
                if (item.getUri() != null) {
                    path = toPath(item.getUri());
                } else if (item.getText() != null) {
                    path = toPath(Uri.parse(item.getText().toString()));
                }
                addPath(paths, path);
            }
        }
        if (data.getData() != null) {
            addPath(paths, toPath(data.getData()));
        }
        if (lastLimit > 0 && paths.size() > lastLimit) {
            paths.subList(lastLimit, paths.size()).clear();
        }
        return paths;
    }

    private static void addPath(ArrayList<String> paths, String path) {
        if (path != null && path.length() > 0 && !paths.contains(path)) {
            paths.add(path);
        }
    }

    /** The absolute path of a file:// URI or a plain path, else null. */
    private static String toPath(Uri uri) {
        String scheme = uri.getScheme();
        String path;
        if (scheme == null) {
            path = uri.toString();
        } else if ("file".equalsIgnoreCase(scheme)) {
            path = uri.getPath();
        } else {
            return null;
        }
        if (path == null || path.length() == 0) {
            return null;
        }
        return new File(path).getAbsolutePath();
    }
}
