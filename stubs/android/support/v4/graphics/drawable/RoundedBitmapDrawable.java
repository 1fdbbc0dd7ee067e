// Stands in for the support library's RoundedBitmapDrawable, which support-v4 r7 lacks: draws a
// bitmap stretched to the bounds with rounded corners.
package android.support.v4.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedBitmapDrawable extends Drawable {

    private final Bitmap mBitmap;
    private final int mTargetDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final BitmapShader mShader;
    private final Matrix mShaderMatrix = new Matrix();
    private final RectF mDstRect = new RectF();
    private float mCornerRadius;

    RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        mBitmap = bitmap;
        // A null Resources leaves the density at 0 in this stub, so the intrinsic sizes stay
        // unscaled; the library class falls back to the default density instead.
        mTargetDensity = res != null ? res.getDisplayMetrics().densityDpi : 0;
        mShader = bitmap != null
                ? new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null;
        mPaint.setShader(mShader);
    }

    public void setCornerRadius(float cornerRadius) {
        if (mCornerRadius != cornerRadius) {
            mCornerRadius = cornerRadius;
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mDstRect.set(bounds);
        if (mShader != null && mBitmap.getWidth() > 0 && mBitmap.getHeight() > 0) {
            mShaderMatrix.setScale(mDstRect.width() / mBitmap.getWidth(),
                    mDstRect.height() / mBitmap.getHeight());
            mShaderMatrix.postTranslate(mDstRect.left, mDstRect.top);
            mShader.setLocalMatrix(mShaderMatrix);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mShader == null) {
            return;
        }
        canvas.drawRoundRect(mDstRect, mCornerRadius, mCornerRadius, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap == null ? -1
                : (mTargetDensity > 0 ? mBitmap.getScaledWidth(mTargetDensity) : mBitmap.getWidth());
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? -1
                : (mTargetDensity > 0 ? mBitmap.getScaledHeight(mTargetDensity) : mBitmap.getHeight());
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent in this stub; the library class reports opaque for a bitmap without
        // alpha drawn at full alpha with no corner radius.
        return PixelFormat.TRANSLUCENT;
    }
}
