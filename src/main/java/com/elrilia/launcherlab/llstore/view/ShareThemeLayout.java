/*
 * Builds the theme-share screen: a set of preview images the user can pick, plus the
 * ShareAppsContentView that sends them. Each image path becomes a ThemeShareItemView, loaded
 * through Glide for remote paths or through BitmapFactory for local ones. Its bitmap is then
 * written as a PNG into shareCacheDir off the UI thread, and only after that does the item's tag
 * become a file Uri and the item become selectable. Clicks keep an ordered selection of at most
 * five items and push their Uris to the share view after every change. Statistics context is
 * forwarded to the share view unchanged.
 */
package com.elrilia.launcherlab.llstore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.constants.PathConstants;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.folder.FolderIndicatorView;
import com.elrilia.launcherlab.llstore.data.ThemeInformation;
import com.elrilia.launcherlab.llstore.view.page.ShareThemeView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShareThemeLayout extends GLFrameLayout implements GLView.OnClickListener {

    /**
     * Every cached share image goes into this one folder under PathConstants.BASE_DIR.
     */
    public static final String shareCacheDir = PathConstants.BASE_DIR + File.separator + "shareCache";
    /**
     * Selected items in the order they were picked; an item's position in this list is its
     * selected index, which is shown to the user plus one and is also the position of its Uri in
     * the shared list.
     */
    private List<ThemeShareItemView> selectedItems = new LinkedList<ThemeShareItemView>();
    private ShareThemeView shareListLayout;
    private ShareAppsContentView shareAppsView;
    private FolderIndicatorView indicatorView;
    private GLTextView cancelView;
    private ThemeInformation themeInfo;
    /**
     * Set only by setLocalImagePaths.
     */
    private List<String> imagePaths = new ArrayList<String>();

    public ShareThemeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The four children are looked up by id here, and the setters and share methods use them,
        // so those methods only work after inflation has finished.
        shareListLayout = (ShareThemeView) findViewById(R.id.share_list_layout);
        shareAppsView = (ShareAppsContentView) findViewById(R.id.share_apps);
        indicatorView = (FolderIndicatorView) findViewById(R.id.share_indicator);
        cancelView = (GLTextView) findViewById(R.id.share_cancel);
        cancelView.setOnClickListener(this);
    }

    public void setThemeInfo(ThemeInformation themeInfo) {
        this.themeInfo = themeInfo;
        // themeInfo must be non-null, and its previewPathList is treated as remote image paths.
        setImagePaths(this.themeInfo.previewPathList);
    }

    public void setImagePaths(List<String> list) {
        clearItems();
        addRemoteItems(list);
        refreshShareApps();
    }


    private void clearItems() {
    }

    public void addRemoteItems(List<String> list) {
        GLLayoutInflater inflater = GLLayoutInflater.from(getContext());
        for (int i = 0, len = list.size(); i < len; i++) {
            // Every path gets an item at once; the item shows whatever its layout holds until the
            // image arrives.
            final ThemeShareItemView itemView = (ThemeShareItemView) inflater.inflate(R.layout.llstore_theme_share_grid_item_view, null);
            itemView.setOnClickListener(this);
            // Replaced by a file URI once the cache file is saved. onClick collects only Uri tags.
            itemView.setTag(list.get(i));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            shareListLayout.addView(itemView, params);

            final String str = list.get(i);
            // The cache name is the text after the last slash, then the list index, then .png: a
            // path ending in /p.jpg at index 2 gives p.jpg2.png, so two entries with the same file
            // name still get different files.
            String cacheFileName = str.substring(str.lastIndexOf("/") + 1, str.length()) + i + ".png";
            final String cachePath = shareCacheDir + File.separator + cacheFileName;
            // The URI is set only after the background save has written the file, and never if
            // loading fails.

            Glide.with(getContext())
                    .load(str)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                            final BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                            // The preview is set 500 ms later while saving starts right away, so
                            // the item can become selectable before its image shows.
                            TaskManager.execTaskOnUIThreadDelay(new Runnable() {
                                @Override
                                public void run() {
                                    itemView.getImage().setImageDrawable(drawable);
                                }
                            }, 500L);
                            saveForSharing(itemView, bitmap, cachePath);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // On failure a placeholder image is shown and saveForSharing is never
                            // called, so the tag stays a String and onClick ignores the item.
                            TaskManager.execTaskOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    itemView.getImage().setImageDrawable(getContext().getResources().getDrawable(R.drawable.theme_store_loading_pic1));
                                }
                            });
                        }
                    });
        }
    }

    public void refreshShareApps() {
        // Links the indicator to the share grid's scrolling; it is called after every item set.
        shareAppsView.setScrollerObserver(indicatorView);
    }

    @Override
    public void onClick(GLView view) {
        if (view instanceof ThemeShareItemView) {
            ThemeShareItemView best = (ThemeShareItemView) view;
            if (!best.isItemChecked()) {
                // Items whose tag is not yet a Uri, because they are still loading or failed to
                // save, cannot be checked.
                if (!(best.getTag() instanceof Uri)) {
                    return;
                }
                // Up to five items can be chosen: with 0 to 4 already chosen, the new one gets the
                // current size as its index, so the fifth gets index 4 and shows 5; a sixth only
                // shows a toast, and the Uris are still resent unchanged.
                if (selectedItems.size() < 5) {
                    best.updateSelection(true, selectedItems.size());
                    selectedItems.add(best);
                } else {
                    //just toast
                    Toast.makeText(getContext(), R.string.theme_share_limit_most, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Deselecting leaves the item's stored index as it was, which the check below
                // relies on.
                best.updateSelection(false, -1);
                selectedItems.remove(best);
                // Renumbering is needed only when the removed item was not the last one: with A,
                // B, C at 0, 1, 2, removing C gives index 2, equal to the new size 2, and nothing
                // changes; removing A gives 0, and B and C become 0 and 1.
                if ((best.getSelectedIndex()) != selectedItems.size()) {
                    //重新刷新所有的index
                    updateSelectionIndices();
                }
            }

            // The full Uri list is rebuilt from the current selection on every click, in selection
            // order, and is an ArrayList as setImageUris requires.
            List<Uri> uris = new ArrayList<Uri>();
            if (null != selectedItems && selectedItems.size() != 0) {
                for (int i = 0; i < selectedItems.size(); i++) {
                    Object tag = selectedItems.get(i).getTag();
                    if (tag != null && tag instanceof Uri) {
                        uris.add((Uri) tag);
                    }
                }
            }
            shareAppsView.setImageUris(uris);
        }
    }

    private void updateSelectionIndices() {
        // Rewrites each selected item's index to its list position, which also refreshes its
        // displayed number.
        for (int i = 0; i < selectedItems.size(); i++) {
            ThemeShareItemView itemView = selectedItems.get(i);
            itemView.updateSelection(true, i);
        }
    }

    public void setLocalImagePaths(ArrayList<String> list) {
        // The list is kept in imagePaths, and its entries are read as local file paths.
        imagePaths = list;
        clearItems();
        addLocalItems(imagePaths);
        refreshShareApps();
    }

    public void addLocalItems(List<String> list) {
        GLLayoutInflater inflater = GLLayoutInflater.from(getContext());
        for (int i = 0, len = list.size(); i < len; i++) {
            final ThemeShareItemView itemView = (ThemeShareItemView) inflater.inflate(R.layout.llstore_theme_share_grid_item_view, null);
            itemView.setOnClickListener(this);
            // Decoding runs on the calling thread; a file that cannot be decoded gets no item at
            // all, so cache names keep the original list index and may skip numbers.
            final Bitmap bitmap = BitmapFactory.decodeFile(list.get(i));
            if (bitmap != null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                shareListLayout.addView(itemView, params);

                final BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                // As with remote items, the preview appears 500 ms later while the PNG is saved in
                // the background.
                TaskManager.execTaskOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        itemView.getImage().setImageDrawable(drawable);
                    }
                }, 500L);

                final String str = list.get(i);
                String cacheFileName = str.substring(str.lastIndexOf("/") + 1, str.length()) + i + ".png";
                final String cachePath = shareCacheDir + File.separator + cacheFileName;
                saveForSharing(itemView, bitmap, cachePath);
            }
        }
    }

    /** Saves the image to its cache file off the UI thread; the item gets the file's URI once it exists. */
    private void saveForSharing(final ThemeShareItemView itemView, final Bitmap bitmap, final String cachePath) {
        TaskManager.execAsynTask(new Runnable() {
            @Override
            public void run() {
                BitmapUtil.saveImageFile(cachePath, bitmap, Bitmap.CompressFormat.PNG, 100);
                final File cacheFile = new File(cachePath);
                // Only the file's existence marks success; when the save writes nothing, the tag
                // is not replaced and the item stays unselectable.
                if (cacheFile.exists()) {
                    TaskManager.execTaskOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The tag is written on the UI thread, where onClick reads it.
                            itemView.setTag(Uri.fromFile(cacheFile));
                        }
                    });
                }
            }
        });
    }

    public void setShareSource(long id, boolean fromDetail) {
        // Forwarded unchanged; only the share view keeps statistics context.
        shareAppsView.setShareSource(id, fromDetail);
    }

    public void setSourcePosition(int pos) {
        shareAppsView.setSourcePosition(pos);
    }
}
