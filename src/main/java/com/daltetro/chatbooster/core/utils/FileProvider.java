package com.daltetro.chatbooster.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.R;
import com.daltetro.chatbooster.core.model.Picture;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is responsible for providing with files of pictures
 * 
 */
public class FileProvider {
    private final static  String TAG = "FileProvider";

    /**
     * Passed as the file limit to SdCardHelper.deleteOldestFiles by deleteOldFiles.
     */
    private final static int MAX_NUMBER_OF_TEMP_FILES = 12;

    /**
     * Scales and copies the original image like :
     * <ul>
     * <li>It scales the image only if would be smaller than the minimum size in one of its dimensions</li>
     * <li>It scales the image so it occupies a desired size of the screen.</li>
     * <li>If no scaling is needed, it copies the image directly into the given file instead of using
     * any in-memory {@link Bitmap}</li>
     * <li>If the image is scaled, it is saved as jpg</li>
     * </ul>
     * 
     * @param context
     *            Your application's context.
     * @param srcHdFile
     *            The original image file.
     * @param pathToDstFile
     *            The path to the final image.
     * @param keepTheImageSize
     *            Whether the image may be scaled when needed.
     * @param desiredPercentageScreenDimToScale
     *            The part of the screen the scaled image should occupy.
     * @param minScreenDimToScale
     *            The ratio {@code picDimension / screenDimensions} that will be take into account to
     *            decide if we want to scale.
     * @throws IOException
     */
    public static File scaleAndCopyImage(Context context, File srcHdFile, String pathToDstFile,
            boolean keepTheImageSize, double desiredPercentageScreenDimToScale,
            double minScreenDimToScale) throws IOException, FileNotFoundException {
        // Stays null until the stream is opened, so the finally block only flushes and closes a
        // stream that exists.
        FileOutputStream dstHdFileOutStream = null;
        File dstHdFile = new File(pathToDstFile);
        Bitmap bitmap;
        int newWidth;
        int newHeight;

        // Compute image size
        BitmapFactory.Options options = computeBitmapProperties(srcHdFile);
        final int bitmapWidth = options.outWidth;
        final int bitmapHeight = options.outHeight;

        // Get screen dimensions
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;

        // if scaling is not requested or the image's dimensions are already good, copy directly
        // (no reading of large amounts of memory + no edition --> less risk of failing)
        if (keepTheImageSize
                && shouldScale(bitmapWidth, bitmapHeight, screenWidth, screenHeight, minScreenDimToScale)) {
            Log.i(TAG, "We need to scale the HD image");

            // First we compute the desired width and height of the image
            Dimension newDim = computeScaledBitmapDimensions(bitmapWidth, bitmapHeight, screenWidth,
                    screenHeight, desiredPercentageScreenDimToScale);
            newWidth = newDim.getWidth();
            newHeight = newDim.getHeight();
            
            // Decode with potential sub-sampling to reduce memory usage
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decoding at 1/sampleSize per side bounds memory before the exact resize below.
            int sampleSize = getSampleSize(bitmapWidth, bitmapHeight, newWidth, newHeight);
            opts.inSampleSize = sampleSize;
            Log.v(TAG, "We use a sample size of " + sampleSize
                    + " to load the bitmap for reducing memory usage");
            FileInputStream finalFileStream = new FileInputStream(srcHdFile);
            bitmap = BitmapFactory.decodeStream(finalFileStream, null, opts);
            finalFileStream.close();

            // Then we do the scaling
            Log.d(TAG, "Scaling bitmap from " + bitmapWidth + "x" + bitmapHeight + " to " + newWidth
                    + "x" + newHeight);
            // The result has exactly newWidth x newHeight whatever the sample size was; true turns
            // on bilinear filtering.
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

            // And we write it
            try {
                dstHdFileOutStream = new FileOutputStream(dstHdFile);
                // Output is always JPEG at quality 100, whatever the destination name says, and
                // any transparency is lost.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, dstHdFileOutStream);
                Log.i(TAG, "Succesfully scaled the image and saved it in " + dstHdFile.getAbsolutePath());
            } finally {
                if (dstHdFileOutStream != null) {
                    dstHdFileOutStream.flush();
                    dstHdFileOutStream.close();
                }
            }

        } else { // if we don't need to scale
            Log.d(TAG, "No need to scale, just copy the image from " + srcHdFile.getAbsolutePath()
                    + " to " + dstHdFile.getAbsolutePath());
            SdCardHelper.copyFile(srcHdFile, dstHdFile);
        }
        
        return dstHdFile;
    }

    /**
     * @return true if we should scale an image with <code>bitmapWidth</code> &
     *         <code>bitmapHeight</code> pixels of width and height respectively, when in a device with
     *         a screen of <code>screenWidth</code> x <code>screenHeight</code> pixels.<br/>
     *         To do that we just consider the minimum dimension of trusted image
     *         <code>= minPercentageOfScreenDimensions * displayDimesions</code>
     */
    public static boolean shouldScale(final int bitmapWidth, final int bitmapHeight,
            final int screenWidth, final int screenHeight, final double minPercentageOfScreenDimensions) {
        // True if either side is under the given fraction of the matching screen side, e.g. on a
        // 480x800 screen with 0.5, a 200x900 image gives true because 200 < 240.
        return bitmapWidth < minPercentageOfScreenDimensions * screenWidth
                || bitmapHeight < minPercentageOfScreenDimensions * screenHeight;
    }

    /**
     * @return a power of 2 by which we can divide an image with <code>bitmapWidth</code> &
     *         <code>bitmapHeight</code> pixels of width and height respectively when decoding it, so
     *         that its largest dimension gets close to <code>desiredWidth</code>.
     */
    public static int getSampleSize(final int bitmapWidth, final int bitmapHeight,
            final int desiredWidth, final int desiredHeight) {
        int sampleSize = 1;

        // If the original dimensions would give you an image larger than the final desired size
        int maxOriginalSizeInPx = Math.max(bitmapHeight, bitmapWidth);
        if (bitmapWidth > desiredWidth || bitmapWidth > desiredHeight) {
            // Rounds the halving count to the nearest power of two, e.g. largest side 2000 and
            // desiredWidth 500 give ratio 0.25, exponent 2, sample size 4. A result below 1 is
            // treated as 1 by BitmapFactory.
            sampleSize = (int) Math.pow(2, (int) Math.round(Math.log(desiredWidth
                    / (double) maxOriginalSizeInPx)
                    / Math.log(0.5)));
        }

        return sampleSize;
    }

    public static BitmapFactory.Options computeBitmapProperties(File imageFile) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeStream returns null and only fills the size fields, so no
        // bitmap has to be released here.
        options.inJustDecodeBounds = true;
        InputStream in = new FileInputStream(imageFile);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        return options;
    }

    /**
     * An immutable representation of (width, height).
     */
    public static final class Dimension {

        private final int width;
        private final int height;

        public Dimension(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * @return The dimension the <code>picWidth</code> x <code>picHeight</code>-pixels image would have
     *         if we would scale it to occupy <code>percentageOfScreenDimensions * screenDimensions</code>
     *         of a device whose screen width and height in pixels are <code>screenWidth</code> and
     *         <code>screenHeight</code>, respectively. To do that, both dimensions are scaled by the
     *         same amount, so that the aspect ratio is preserved. Also, the image must fit inside the
     *         screen both horizontally and vertically.
     */
    public static Dimension computeScaledBitmapDimensions(int bitmapWidth, int bitmapHeight,
            int screenWidth, int screenHeight, double percentageOfScreenDimensions) {
        // The bitmap must fit inside the screen horizontally and vertically
        float scaleRatio = screenWidth / (float) screenHeight;
        float bitmapRatio = bitmapWidth / (float) bitmapHeight;

        int newWidth;
        int newHeight;
        if (bitmapRatio >= scaleRatio) {
            // The width is truncated and the height rounded from it, e.g. 480 * 0.8 gives 384, and
            // a ratio of 2 then gives 192.
            newWidth = (int) (screenWidth * percentageOfScreenDimensions);
            newHeight = Math.round(newWidth / bitmapRatio);
        } else {
            newHeight = (int) (screenHeight * percentageOfScreenDimensions);
            newWidth = Math.round(newHeight * bitmapRatio);
        }

        return new Dimension(newWidth, newHeight);
    }

    /**
     * Instance wrapper around getFileFromPicture with the same arguments and a null result on
     * failure.
     */
    public File pic2file(Context context, Picture pic, boolean keepTheSize,
            double desiredPercentageScreenDimToScale, double minScreenDimToScale) {
        // Get file coming from the original picture
        return FileProvider.getFileFromPicture(context, pic, keepTheSize,
                desiredPercentageScreenDimToScale, minScreenDimToScale);
    }

    /**
     * @param keepTheImageSize
     *            Whether the image may be scaled when needed.
     * @param desiredPercentageScreenDimToScale
     *            The percentage of the dimensions needed to scale the pic if that was necessary.
     * @param minScreenDimToScale
     *            This can be a very uncertain number. It will be used to calculate at runtime when is
     *            necessary to scale the pic.
     * @return The corresponding file, or null if it could not be obtained.
     */
    private static File getFileFromPicture(Context context, Picture pic, boolean keepTheImageSize,
            double desiredPercentageScreenDimToScale, double minScreenDimToScale) {
        Resources res = context.getResources();
        File finalFile = null;

        // if SD-card is not ready, we cannot copy the files there
        if (!SdCardHelper.isSdCardWritableAndAvalaible()) {
            // send a toast
            Toast.makeText(context, res.getString(R.string.toast_scard_not_writable),
                    Toast.LENGTH_LONG).show();
            FlurryAgent.onError("Sdcard not ready", "The sdcard is not writable when picking an image",
                    "");
        } else { // scard is ready, we can write and read

            try {
                // if the user uses the HD mode, then we need to generate a hd file
                boolean keepTheImageSizeEvenIfTooBig = ApplicationHelper.getModeState(context,
                        "HDModeEnabled");
                finalFile = pic.getFile(context, keepTheImageSizeEvenIfTooBig, keepTheImageSize,
                        desiredPercentageScreenDimToScale, minScreenDimToScale);

            } catch (Exception e) { // if there is an error reading file or writing on scard

                // Any exception while getting the file ends as a report, a log line, a toast and a
                // null result; a null message becomes "" so the text never shows "null".
                String errorStr = e.getMessage() != null ? e.getMessage() : "";
                final String stacktrace = ApplicationHelper.getStackTrace(e);
                FlurryAgent.onError("Error picking pic", errorStr + stacktrace, "");
                Log.e("PicturesActivity", "Error picking file: " + errorStr
                        + ". Stacktrace:\n" + stacktrace);

                // send a toast
                Toast.makeText(context, String.format(res.getString(R.string.toast_error_picking_file), errorStr),
                        Toast.LENGTH_LONG).show();
            }
        }

        return finalFile;
    }
    
    public static File createCacheDir(Context context) {
        String dirCache = CoreConstants.getExternalCacheDir(context);
        File cacheDir = new File(dirCache);

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // Create .nomedia to allow cached pics to be ghosted.
        File noMedia = new File(cacheDir, ".nomedia");

        // A failure to create .nomedia is only logged, and the cache directory is returned anyway.
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                Log.e("PicturesActivity", "Error creating .nomedia: ", e);
            }
        }
        
        return cacheDir;
    }
    
    public static File createTempDir(Context context) {
        String dirTemp = CoreConstants.getExternalTempDir(context);
        File tempDir = new File(dirTemp);

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        
        return tempDir;
    }
    
    /**
     * Trims the directory to at most MAX_NUMBER_OF_TEMP_FILES files.
     */
    public static void deleteOldFiles(File dir) {
        SdCardHelper.deleteOldestFiles(dir, MAX_NUMBER_OF_TEMP_FILES);
    }
    
    public static File copyBitmapIntoDir(Context context, File destDir, String filename, Bitmap bitmap) throws IOException {
        // Write the file
        File destinationFile = new File(destDir, filename);
        Log.i(TAG, "Saving image in " + destDir.getAbsolutePath() + "/" + filename);
        // createNewFile just returns false if the file exists, and the stream below then
        // overwrites it.
        destinationFile.createNewFile();
        FileOutputStream fileOutputStream = new FileOutputStream(destinationFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        fileOutputStream.flush();
        fileOutputStream.close();

        // The bitmap is recycled here, so callers must not draw or reuse it after this call.
        bitmap.recycle();

        // The scanner is built only for its side effect; no reference to it is kept.
        new SingleMediaScanner(context, destinationFile);

        return destinationFile;
    }
    
    public static File copyStreamIntoDir(Context context, File destDir, String filename, InputStream in) throws IOException {
        // Write the file
        File destinationFile = new File(destDir, filename);
        Log.i(TAG, "Saving image in " + destDir.getAbsolutePath() + "/" + filename);
        destinationFile.createNewFile();
        FileOutputStream fileOutputStream = new FileOutputStream(destinationFile);
        
        // in is read to its end but never closed here; the caller still owns it.
        try {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, len);
            }

            fileOutputStream.flush();
        } finally {
            fileOutputStream.close();
        }

        new SingleMediaScanner(context, destinationFile);

        return destinationFile;

    }
}
