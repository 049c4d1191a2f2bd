package com.privavo.tsf.common.widgets.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.tsf.common.data.mode.NetworkConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具: saving a shown picture to the phone.
 */
public class ImageUtils {

    /**
     * Loads the picture at imagePath (a URL, a local path, or a path relative to IMG_SERVE; from
     * the image cache when it is there) and writes it to filePath (PNG when the name ends in
     * ".png", else JPEG), then tells the gallery and shows a toast. Blocks: call it off the main
     * thread.
     */
    public static void saveImageToSD(final Context context, String filePath, String imagePath) throws IOException {
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(toImageUri(imagePath));
        if (bitmap == null) {
            throw new IOException("cannot load image " + imagePath);
        }
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("cannot write " + filePath);
            }
            out.flush();
        } finally {
            out.close();
        }
        // 通知图库
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        final String savedPath = file.getAbsolutePath();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "图片已保存到" + savedPath, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The URI image loading uses for a picture path: "http..." as is, a local path (starting with
     * NetworkConstants.PATH) as a file URI, anything else relative to NetworkConstants.IMG_SERVE.
     */
    static String toImageUri(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("http")) {
            return path;
        }
        if (path.startsWith("file://") || path.startsWith("content://")) {
            return path;
        }
        if (path.startsWith(NetworkConstants.PATH)) {
            return "file://" + path;
        }
        return NetworkConstants.IMG_SERVE + path;
    }
}
