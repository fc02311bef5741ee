// Stand-in for ShadowLayout (net.orandja.shadowlayout), which no registry serves: a FrameLayout that draws a blurred shadow under its content.
package net.orandja.shadowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    // Layout attributes, read by name: the app's res declares them (no styleable of its own here).
    private static final String[] ATTRS = {
            "shadow_color", "shadow_radius", "shadow_x_shift", "shadow_y_shift", "shadow_downscale",
            "shadow_with_content", "shadow_with_color", "shadow_with_dpi_scale", "shadow_with_css_scale",
            "shadow_cast_only_background"
    };
    private static final int MAX_BLUR = 25;

    private int shadowColor = 0x33000000;
    private float shadowRadius = 0f;
    private float shadowXShift = 0f;
    private float shadowYShift = 0f;
    private float shadowDownscale = 1f;
    private boolean shadowWithContent = true;
    private boolean shadowWithColor = false;
    private boolean shadowWithDpiScale = true;
    private boolean shadowWithCssScale = true;
    private boolean shadowCastOnlyBackground = false;

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean drawingSource;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        String pkg = context.getPackageName();
        int[] ids = new int[ATTRS.length];
        int n = 0;
        for (String name : ATTRS) {
            int id = context.getResources().getIdentifier(name, "attr", pkg);
            if (id != 0) ids[n++] = id;
        }
        if (n == 0) return;
        int[] sorted = java.util.Arrays.copyOf(ids, n);
        java.util.Arrays.sort(sorted);
        TypedArray a = context.obtainStyledAttributes(attrs, sorted, defStyleAttr, 0);
        try {
            for (int i = 0; i < sorted.length; i++) {
                if (!a.hasValue(i)) continue;
                String name = context.getResources().getResourceEntryName(sorted[i]);
                switch (name) {
                    case "shadow_color": shadowColor = a.getColor(i, shadowColor); break;
                    case "shadow_radius": shadowRadius = number(a, i, shadowRadius); break;
                    case "shadow_x_shift": shadowXShift = number(a, i, shadowXShift); break;
                    case "shadow_y_shift": shadowYShift = number(a, i, shadowYShift); break;
                    case "shadow_downscale": shadowDownscale = number(a, i, shadowDownscale); break;
                    case "shadow_with_content": shadowWithContent = a.getBoolean(i, shadowWithContent); break;
                    case "shadow_with_color": shadowWithColor = a.getBoolean(i, shadowWithColor); break;
                    case "shadow_with_dpi_scale": shadowWithDpiScale = a.getBoolean(i, shadowWithDpiScale); break;
                    case "shadow_with_css_scale": shadowWithCssScale = a.getBoolean(i, shadowWithCssScale); break;
                    case "shadow_cast_only_background":
                        shadowCastOnlyBackground = a.getBoolean(i, shadowCastOnlyBackground); break;
                    default: break;
                }
            }
        } finally {
            a.recycle();
        }
    }

    private static float number(TypedArray a, int index, float def) {
        TypedValue v = a.peekValue(index);
        if (v == null) return def;
        if (v.type == TypedValue.TYPE_DIMENSION) return a.getDimension(index, def);
        if (v.type == TypedValue.TYPE_FLOAT) return a.getFloat(index, def);
        if (v.type >= TypedValue.TYPE_FIRST_INT && v.type <= TypedValue.TYPE_LAST_INT) return a.getInt(index, (int) def);
        return def;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawingSource) {
            super.draw(canvas);
            return;
        }
        drawShadow(canvas);
        if (shadowWithContent) super.draw(canvas);
    }

    private void drawShadow(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0 || Color.alpha(shadowColor) == 0 || shadowRadius <= 0f) return;
        float downscale = Math.max(shadowDownscale, 0.1f);
        float radius = shadowRadius;
        if (shadowWithDpiScale) radius *= getResources().getDisplayMetrics().density;
        if (shadowWithCssScale) radius /= 2f;
        int blur = Math.min(Math.round(radius / downscale), MAX_BLUR);
        int bw = Math.max(1, Math.round(w / downscale));
        int bh = Math.max(1, Math.round(h / downscale));

        Bitmap source = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(source);
        c.scale((float) bw / w, (float) bh / h);
        drawingSource = true;
        try {
            if (shadowCastOnlyBackground) drawBackgrounds(c);
            else super.draw(c);
        } finally {
            drawingSource = false;
        }
        if (blur > 0) boxBlur(source, blur);

        shadowPaint.setColorFilter(shadowWithColor ? null : new PorterDuffColorFilter(opaque(shadowColor), PorterDuff.Mode.SRC_IN));
        shadowPaint.setAlpha(Color.alpha(shadowColor));
        int save = canvas.save();
        canvas.translate(shadowXShift, shadowYShift);
        canvas.scale((float) w / bw, (float) h / bh);
        canvas.drawBitmap(source, 0f, 0f, shadowPaint);
        canvas.restoreToCount(save);
        source.recycle();
    }

    /** The layout's own background and those of its visible children. */
    private void drawBackgrounds(Canvas c) {
        Drawable own = getBackground();
        if (own != null) own.draw(c);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Drawable bg = child.getBackground();
            if (bg == null || child.getVisibility() != VISIBLE) continue;
            int save = c.save();
            c.translate(child.getLeft() + child.getTranslationX(), child.getTop() + child.getTranslationY());
            bg.draw(c);
            c.restoreToCount(save);
        }
    }

    private static int opaque(int color) {
        return color | 0xFF000000;
    }

    /** Three box-blur passes each way: close to a Gaussian of sigma ~ radius. */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] a = new int[w * h];
        int[] b = new int[w * h];
        bitmap.getPixels(a, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            blurLine(a, b, w, h, radius, 1, w);
            blurLine(b, a, h, w, radius, w, 1);
        }
        bitmap.setPixels(a, 0, w, 0, 0, w, h);
    }

    /** Blurs len pixels along each of count lines; step moves along a line, lineStep to the next line. */
    private static void blurLine(int[] in, int[] out, int len, int count, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            long sa = 0, sr = 0, sg = 0, sb = 0;
            for (int k = -r; k <= r; k++) {
                int p = in[base + clamp(k, len) * step];
                sa += p >>> 24; sr += (p >> 16) & 0xFF; sg += (p >> 8) & 0xFF; sb += p & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (int) (sa / div) << 24 | (int) (sr / div) << 16 | (int) (sg / div) << 8 | (int) (sb / div);
                int add = in[base + clamp(i + r + 1, len) * step];
                int sub = in[base + clamp(i - r, len) * step];
                sa += (add >>> 24) - (sub >>> 24);
                sr += ((add >> 16) & 0xFF) - ((sub >> 16) & 0xFF);
                sg += ((add >> 8) & 0xFF) - ((sub >> 8) & 0xFF);
                sb += (add & 0xFF) - (sub & 0xFF);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    public int getShadow_color() { return shadowColor; }
    public void setShadow_color(int value) { shadowColor = value; invalidate(); }

    public float getShadow_radius() { return shadowRadius; }
    public void setShadow_radius(float value) { shadowRadius = value; invalidate(); }

    public float getShadow_x_shift() { return shadowXShift; }
    public void setShadow_x_shift(float value) { shadowXShift = value; invalidate(); }

    public float getShadow_y_shift() { return shadowYShift; }
    public void setShadow_y_shift(float value) { shadowYShift = value; invalidate(); }

    public float getShadow_downscale() { return shadowDownscale; }
    public void setShadow_downscale(float value) { shadowDownscale = value; invalidate(); }

    public boolean getShadow_with_content() { return shadowWithContent; }
    public void setShadow_with_content(boolean value) { shadowWithContent = value; invalidate(); }

    public boolean getShadow_with_color() { return shadowWithColor; }
    public void setShadow_with_color(boolean value) { shadowWithColor = value; invalidate(); }

    public boolean getShadow_with_dpi_scale() { return shadowWithDpiScale; }
    public void setShadow_with_dpi_scale(boolean value) { shadowWithDpiScale = value; invalidate(); }

    public boolean getShadow_with_css_scale() { return shadowWithCssScale; }
    public void setShadow_with_css_scale(boolean value) { shadowWithCssScale = value; invalidate(); }

    public boolean getShadow_cast_only_background() { return shadowCastOnlyBackground; }
    public void setShadow_cast_only_background(boolean value) { shadowCastOnlyBackground = value; invalidate(); }
}
