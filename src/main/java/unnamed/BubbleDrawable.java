/*
 * Paints the overlay background in three passes: a fill darkened toward black, an undarkened fill
 * over the top 60 percent, then a white border stroke. Painting and getOutline use the same oval
 * or rounded-rect shape, so shadows and clipping match what is drawn.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Surface of the banner and the bubble: the accent colour at the given opacity in a rounded
 * rectangle or an oval, darkened toward the bottom by underglow, with a light border of
 * borderGlow strength and, when bubbles is on, two faint circles as decoration.
 */
public class BubbleDrawable extends Drawable {
    private final int color;
    private final float density;
    private final float radius;
    private final boolean bubbles;
    private final float opacity;
    private final float borderGlow;
    private final float underglow;
    private final boolean fab;
    private final boolean oval;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleDrawable(int color, float density, float radius, boolean bubbles, float opacity, float borderGlow,
                          float underglow, boolean fab, boolean oval) {
        this.color = color;
        this.density = density;
        this.radius = radius;
        this.bubbles = bubbles;
        this.opacity = opacity;
        this.borderGlow = borderGlow;
        this.underglow = underglow;
        this.fab = fab;
        this.oval = oval;
    }

    private void shape(Canvas canvas, RectF box) {
        if (oval) canvas.drawOval(box, paint);
        else canvas.drawRoundRect(box, radius * density, radius * density, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF box = new RectF(getBounds());
        // Opacity is clamped to 0..1 and scaled to a 0..255 alpha. For example, 0.85 gives 217.
        int alpha = Math.round(255 * Checks.clampFloat(opacity, 0.0F, 1.0F));
        paint.setStyle(Paint.Style.FILL);
        // The base colour is blended toward opaque black by underglow times 0.3, so underglow 1
        // darkens it by 30 percent. setColor replaces the alpha, which is why setAlpha follows
        // each colour change.
        paint.setColor(ColorBlend.blend(color, 0xFF000000, underglow * 0.3F));
        paint.setAlpha(alpha);
        shape(canvas, box);
        paint.setColor(color);
        paint.setAlpha(alpha);
        // The plain colour drawn over the top 60 percent leaves the darker base showing only in
        // the lower part, which forms the bottom shading.
        shape(canvas, new RectF(box.left, box.top, box.right, box.top + box.height() * 0.6F));
        if (bubbles) {
            paint.setColor(0x1FFFFFFF);
            // The circles are sized from the shorter side. With a 120-pixel-high box, r is 20, so
            // the circle centres sit 40 and 72 pixels from the right edge.
            float r = Math.min(box.width(), box.height()) / 6;
            canvas.drawCircle(box.right - 2 * r, box.top + 1.5F * r, r, paint);
            canvas.drawCircle(box.right - 3.6F * r, box.top + 2.8F * r, r / 2, paint);
        }
        // The border is 2 dp for the fab form and 1 dp otherwise. Insetting the box by half the
        // stroke keeps the whole line inside the bounds.
        float stroke = (fab ? 2 : 1) * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFFFFFFF);
        // Border alpha is half the clamped borderGlow, so borderGlow 1 gives 128.
        paint.setAlpha(Math.round(255 * Checks.clampFloat(borderGlow, 0.0F, 1.0F) * 0.5F));
        box.inset(stroke / 2, stroke / 2);
        shape(canvas, box);
    }

    @Override
    public void getOutline(Outline outline) {
        Rect bounds = getBounds();
        if (oval) outline.setOval(bounds);
        else outline.setRoundRect(bounds, radius * density);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
    }

    /**
     * Reported as translucent because both the fill and the border are drawn with partial alpha.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
