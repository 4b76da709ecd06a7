package android.graphics.photostream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Bitmap scaling, rotation and framing helpers.
 * 
 */
public final class ImageUtilities {
    /**
     * One generator serves every call, so the rotation angle and its sign differ from call to
     * call.
     */
    private static final Random sRandom = new Random();

    /**
     * Bitmap filtering smooths the pixels when the bitmap is drawn rotated or scaled.
     */
    private static final Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * scaleAndFrame turns anti-aliasing off and back on for this shared paint, so calls that use
     * it should stay on one thread.
     */
    private static final Paint sStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static final float ROTATION_ANGLE_MIN = 2.5f;
    private static final float ROTATION_ANGLE_EXTRA = 5.5f;

    private static final int PHOTO_BORDER_COLOR = 0xffffffff;
    private static final float PHOTO_BORDER_WIDTH = 3.0f;

    static {
        sStrokePaint.setStrokeWidth(PHOTO_BORDER_WIDTH);
        sStrokePaint.setStyle(Paint.Style.STROKE);
        sStrokePaint.setColor(PHOTO_BORDER_COLOR);
    }

    /**
     * Rotates by a random angle and returns a bitmap with a border. The size of the
     * rotated bitmap is correctly adjusted so that the whole original bitmap
     * fits in the new one.
     *
     * @param bitmap The original bitmap to rotate and frame.
     * @return A rotated bitmap with a border.
     */
    public static Bitmap rotateAndFrame(Bitmap bitmap) {
        final boolean positive = sRandom.nextFloat() >= 0.5f;
        // The magnitude falls in [2.5, 8.0) degrees. The sign is chosen separately with even odds.
        float angle = ROTATION_ANGLE_MIN + sRandom.nextFloat() * ROTATION_ANGLE_EXTRA;
        angle = positive ? angle : -angle;

        double radians = Math.toRadians(angle);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Absolute values make a negative angle give the same bounding box as the matching
        // positive one.
        final double cosine = Math.abs(Math.cos(radians));
        final double sine = Math.abs(Math.sin(radians));

        // This leaves room for the frame stroke on both sides. For example, 100x50 becomes 106x56.
        width += PHOTO_BORDER_WIDTH * 2;
        height += PHOTO_BORDER_WIDTH * 2;

        // This is the bounding box of the rotated rectangle. At 5 degrees, 106*0.9962 + 56*0.0872
        // = 110.5, truncated to 110, and the height is 65.
        int newWidth = (int) (width * cosine + height * sine);
        int newHeight = (int) (width * sine + height * cosine);

        // The offset centres the unpadded bitmap, so the padding splits evenly around it.
        float dx = (newWidth - bitmap.getWidth()) / 2.0f;
        float dy = (newHeight - bitmap.getHeight()) / 2.0f;

        Bitmap decored = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(decored);
        // The rotation must come before both draws, because canvas transforms only affect later
        // drawing. It turns the bitmap and its frame together about the centre.
        canvas.rotate(angle, newWidth / 2.0f, newHeight / 2.0f);
        canvas.drawBitmap(bitmap, dx, dy, sPaint);
        // The frame is drawn after the bitmap so the stroke covers the bitmap's edge pixels.
        canvas.drawRect(dx, dy, bitmap.getWidth() + dx, bitmap.getHeight() + dy, sStrokePaint);

        return decored;
    }

    /**
     * Scales and returns a bitmap with a border. The size of the
     * scaled bitmap preserves the original proportions.
     *
     * @param bitmap The original bitmap to scale and frame.
     * @param width The max width of the scaled bitmap.
     * @param height The max height of the scaled bitmap.
     * @return A scaled bitmap with a border.
     */
    public static Bitmap scaleAndFrame(Bitmap bitmap, int width, int height) {
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        // The smaller ratio makes both sides fit. For example, 400x300 into 200x200 gives min(0.5,
        // 0.667) = 0.5, so the result is 200x150.
        final float scale = Math.min((float) width / bitmapWidth, (float) height / bitmapHeight);

        width = (int) (bitmapWidth * scale);
        height = (int) (bitmapHeight * scale);

        final Bitmap decored = Bitmap.createScaledBitmap(bitmap, width, height, true);
        final Canvas canvas = new Canvas(decored);

        // The frame is drawn without anti-aliasing, then the shared paint is restored
        sStrokePaint.setAntiAlias(false);
        // The rectangle is inset by one pixel so most of the 3-pixel stroke lands inside the
        // bitmap.
        canvas.drawRect(1, 1, width - 2, height - 2, sStrokePaint);
        sStrokePaint.setAntiAlias(true);

        return decored;
    }
    

    /**
     * Scales and returns a bitmap. The size of the
     * scaled bitmap preserves the original proportions.
     *
     * @param bitmap The original bitmap to scale.
     * @param width The max width of the scaled bitmap.
     * @param height The max height of the scaled bitmap.
     * @return A scaled bitmap.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        final float scale = Math.min((float) width / bitmapWidth, (float) height / bitmapHeight);

        width = (int) (bitmapWidth * scale);
        height = (int) (bitmapHeight * scale);

        final Bitmap decored = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return decored;
    }

    /**
     * Scales and returns a bitmap by the given factor.
     *
     * @param bitmap The original bitmap to scale.
     * @param scale The scale factor.
     * @return A scaled bitmap.
     */
    public static Bitmap scale(Bitmap bitmap, float scale) {
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        // Truncation rounds down, so a factor of 0.5 on 101 pixels gives 50.
        final int width = (int) (bitmapWidth * scale);
        final int height = (int) (bitmapHeight * scale);

        final Bitmap decored = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return decored;
    }
}
