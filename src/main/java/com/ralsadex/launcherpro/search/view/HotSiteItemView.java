/*
 * Item view showing one hot site as an icon over a title. Its child views are looked up once
 * inflation finishes. The icon comes either from a given Drawable or from a URL loaded through
 * Glide, which scales, crops and rounds it before display.
 */
package com.ralsadex.launcherpro.search.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ralsadex.launcherpro.search.ResIds;

/**
 * 热词网站子项
 *
 */
public class HotSiteItemView extends LinearLayout {

    /**
     * Kept from the constructor so that loadIcon can pass it to Glide and read dimension
     * resources.
     */
    private Context context;
    private ImageView icon;
    private TextView title;

    public HotSiteItemView(Context context) {
        super(context);
        this.context = context;
    }

    public HotSiteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HotSiteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both fields stay null until inflation finishes, so setIcon, setTitle and loadIcon need a
        // view inflated from a layout that has these ids.
        icon = (ImageView) findViewById(ResIds.IdRes.imageView);
        title = (TextView) findViewById(ResIds.IdRes.textView);
    }

    public void loadIcon(String url) {
        loadIconWithGlide(context, url, icon);
    }


    public void setIcon(Drawable d) {
        // A null drawable is ignored, and the icon keeps whatever it showed before.
        if (d != null) {
            icon.setImageDrawable(d);
        }
    }

    public void setTitle(SpannableString ss) {
        // Null or empty text is ignored, so the previous title stays rather than being cleared.
        if (!TextUtils.isEmpty(ss)) {
            title.setText(ss);
        }
    }

    private void loadIconWithGlide(final Context context, String url, final ImageView imageView) {
        // Square target size in pixels, used by override so the bitmap is decoded at icon size
        // rather than at full size.
        int size = context.getResources().getDimensionPixelSize(ResIds.DimenRes.search_icon_size);
        // RESULT caches the resized and cropped bitmap on disk rather than the source, so a later
        // load at the same size skips the transform. The same drawable is shown while loading and
        // on error.
        Glide.with(context).load(url).asBitmap().override(size, size).diskCacheStrategy(DiskCacheStrategy.RESULT).
                placeholder(ResIds.DrawableRes.bg_search_item_icon).error(ResIds.DrawableRes.bg_search_item_icon).centerCrop().
                into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        // Overriding setResource wraps the loaded square bitmap in a
                        // RoundedBitmapDrawable with the radius from resources, instead of setting
                        // the plain bitmap on the view.
                        int radius = context.getResources().getDimensionPixelSize(ResIds.DimenRes.search_item_icon_radius);
                        RoundedBitmapDrawable cornerRadius = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        cornerRadius.setCornerRadius(radius);
                        imageView.setImageDrawable(cornerRadius);
                    }
                });
    }
}
