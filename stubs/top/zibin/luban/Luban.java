// Stand-in for the Luban image-compression library (not served here), with the builder letters the
// app calls: a(int) = ignore size in KB, a(String) = target directory, a() = launch. It really
// compresses: on a background thread it decodes the image scaled so its longer side is at most
// 1280 px and writes it as a JPEG into the target directory. A file smaller than the ignore size is
// passed on unchanged. onStart, onSuccess and onError are posted to the main looper.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A builder gathers the file, listener and options, and a() captures the file and directory when
 * it is called: without a target directory it writes into the context's cache directory, and with
 * the ignore size left at zero every file is compressed. The worker decodes with a power-of-two
 * sample size, rescales the rest of the way, and writes a new luban_*.jpg temp file at quality 75
 * without touching the source. A missing or undecodable file, or an OutOfMemoryError, reaches
 * onError instead.
 */
public class Luban {

    private static final int MAX_SIDE = 1280;

    private static final int JPEG_QUALITY = 75;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;

        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        private File file;

        private int ignoreByKb;

        private String targetDir;

        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        // ignoreBy, in KB
        public Builder a(int ignoreByKb) {
            this.ignoreByKb = ignoreByKb;
            return this;
        }

        // target directory
        public Builder a(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        // launch
        public void a() {
            final File source = file;
            final File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            final long ignoreBytes = ignoreByKb * 1024L;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File result = source.length() < ignoreBytes ? source : compress(source, dir);
                        postSuccess(result);
                    } catch (Exception | OutOfMemoryError e) {
                        postError(e);
                    }
                }
            }, "luban-compress").start();
        }

        private void postSuccess(final File result) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                }
            });
        }

        private void postError(final Throwable e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            });
        }
    }

    private static File compress(File source, File dir) throws IOException {
        if (!source.isFile()) {
            throw new IOException("no such image: " + source);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // Decode at the largest power-of-two reduction that stays at or above MAX_SIDE, then scale
        // the rest of the way.
        int sample = 1;
        while (longer / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + source);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int decodedLonger = Math.max(width, height);
        if (decodedLonger > MAX_SIDE) {
            float scale = (float) MAX_SIDE / decodedLonger;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create directory: " + dir);
        }
        File target = File.createTempFile("luban_", ".jpg", dir);
        OutputStream out = new FileOutputStream(target);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("cannot write JPEG: " + target);
            }
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
