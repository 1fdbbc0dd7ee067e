/*
 * Lets the user replace one launcher item's icon in one of three ways: pick it from a paged grid
 * of existing icons, choose a gallery image that is then cropped, or reset it to the default.
 * onCreate reads the screen size, file name and target path from the Intent, sizes the grid, and
 * fills it with fake entries, installed apps and shortcut providers. Each outcome writes the
 * chosen bitmap to PATH_SOURCE_BITMAP and returns that path as the result. The result also carries
 * the target path from getPath, which is null for a reset. The gallery route chains two activity
 * results, pick and then crop, and relies on getPath returning the same file both times.
 */
package com.elrilia.launcherlab.common.iconreplace;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.FakeInfoManager;
import com.elrilia.launcherlab.common.constants.CommConstant;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.common.utils.CustomIconUtil;
import com.elrilia.launcherlab.common.utils.SortUtil;
import com.elrilia.launcherlab.guide.IndicatorView2D;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IconReplaceActivity extends Activity implements AdapterView.OnItemClickListener,
    AbsScrollGridView.OnTouchCallback, View.OnClickListener{

    /**
     * Base name for new icon files, used when the caller gives no target path.
     */
    private String mFileName;
    private ImageView mCropView;
    private ImageView mIcon;
    private TextView mReset;
    private AbsScrollGridView mGridView;
    private TextView mText;
    private TextView mTitleView;
    private IndicatorView2D mIndicator;
    private int mWidth = 0;
    private int mHeight = 0;
    private String mTitle;
    /**
     * Target path from the caller; when it is set, getPath always returns it.
     */
    private String mImagePath;

    /**
     * Generated target path, cached by getPath so that the pick and crop steps agree on one file.
     */
    private String mPath;

    /**
     * Request codes for the two chained gallery steps: pick an image, then crop it.
     */
    public static final int REQUEST_PICKIMAGE = 0;
    public static final int REQUEST_CROPIMAGE = 1;
    public static final String KEY_DRAWABLE_VALUE = "key_drawable_value";
    public static final String KEY_NAME_VALUE = "key_name_value";
    public static final String KEY_DEFAULTNAME_VALUE = "key_defaultname_value";
    public static final String KEY_DEFAULTIMAGE_VALUE = "key_defaultimage_value";
    public static final String KEY_IMAGE_VALUE = "key_image_value";
    public static final String KEY_IMAGE_PATH_VALUE = "key_image_path_value";
    public static final String KEY_WIDTH_VALUE = "key_width_value";
    public static final String KEY_HEIGHT_VALUE = "key_height_value";
    public static final String KEY_FILE_NAME = "key_file_name";
    public static final String ICON_REPLACE_TAG = "icon_replace_";
    /**
     * Shared cache files: the default icon is read from PATH_DEFAULT_BITMAP, and every chosen icon
     * is written to PATH_SOURCE_BITMAP for the caller to decode.
     */
    public static final String PATH_DEFAULT_BITMAP = CommConstant.CACHE_DIR + File.separator + "edit_default_bitmap";
    public static final String PATH_SOURCE_BITMAP = CommConstant.CACHE_DIR + File.separator + "edit_source_bitmap";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icon_edit_layout);

        Intent intent = getIntent();
        // Same 720 by 1280 fallback as the calling screen.
        mWidth = intent.getIntExtra(KEY_WIDTH_VALUE, 720);
        mHeight = intent.getIntExtra(KEY_HEIGHT_VALUE, 1280);
        mFileName = intent.getStringExtra(KEY_FILE_NAME);
        mImagePath = intent.getStringExtra(KEY_IMAGE_PATH_VALUE);

        initView();

        initData();
    }

    private void initView() {
        mCropView = (ImageView) findViewById(R.id.crop_view);
        mIcon = (ImageView) findViewById(R.id.icon);
        mTitleView = (TextView) findViewById(R.id.title);
        mText = (TextView) findViewById(R.id.text);
        mReset = (TextView) findViewById(R.id.reset);
        mGridView = (AbsScrollGridView) findViewById(R.id.gridview);
        mIndicator = (IndicatorView2D) findViewById(R.id.indicator);
        initGridViewSize();
    }

    private void initData() {
        Intent intent = getIntent();
        String path = intent.getStringExtra(KEY_DEFAULTIMAGE_VALUE);
        Bitmap bm = BitmapFactory.decodeFile(path);
        mTitle = intent.getStringExtra(KEY_DEFAULTNAME_VALUE);
        mIcon.setImageBitmap(bm);
        mTitleView.setText(mTitle);

        mGridView.setLoadDelayed(true);
        mGridView.setOnTouchCallback(this);
        mGridView.setOnItemClickListener(this);
        mReset.setOnClickListener(this);
        mCropView.setOnClickListener(this);
        // The grid lists fake entries first, then installed apps, then activities that handle
        // ACTION_CREATE_SHORTCUT. Each group is sorted on its own, so grid positions follow this
        // order.
        List<Object> list = new ArrayList<Object>();
        List<AppInfo> appList = AppManager.getInstance().getInstalledAppList();
        SortUtil.sortAppInfoList(appList, 0, 0);
        Intent shortcutsIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> shortcutList = packageManager.queryIntentActivities(shortcutsIntent, 0);
        SortUtil.sortResolveInfoList(shortcutList, 0, 0);
        List<FakeInfo> fakeList = FakeInfoManager.getFakeInfoList();
        SortUtil.sortFakeInfoList(fakeList, 0, 0);
        list.addAll(fakeList);
        list.addAll(appList);
        list.addAll(shortcutList);

        // setData returns the page count, and the indicator starts on page 0 of that many pages.
        int screenCount = mGridView.setData(list);
        mIndicator.setData(screenCount);
        mIndicator.onScreenChanged(0, 0, screenCount);
        mGridView.setIndicator(mIndicator);
    }

    /**
     * The grid height is the screen height minus twice the margin, the indicator height and one
     * more margin. With values of 48, 50 and 25 px and a height of 1280, this gives 1280 - 96 - 50
     * - 25 = 1109 px, while the grid keeps the full width.
     */
    private void initGridViewSize() {
        int width  = mWidth;
        int height = mHeight;
        float padding = getResources().getDimension(R.dimen.xscreen_margin_48);
        int iconWidth = (int)getResources().getDimension(R.dimen.xscreen_margin_70);
        int iconHeight = (int)getResources().getDimension(R.dimen.xscreen_margin_80);
        float standard = getResources().getDimension(R.dimen.xscreen_margin_25);
        float indicatorH = getResources().getDimension(R.dimen.xscreen_margin_50);
        int h = (int) (height - padding * 2 - indicatorH - standard);
        int w = width;
        mGridView.setContentSize(w, h, iconWidth, iconHeight);
        int realSize = getResources().getDimensionPixelSize(R.dimen.xscreen_margin_10);
        mGridView.setWidgetRealSize(realSize);
    }

    /**
     * Returns the caller's path when one was given. Otherwise, on the first call, it probes
     * LAUNCHER_RES_DRAWABLE_DIR for mFileName followed by 0, 1, 2 and so on, and takes the first
     * name with no file; for example, it returns name2 when name0 and name1 exist. The result is
     * cached in mPath, so once the crop has written that file, a later call still returns it
     * instead of moving on to the next free name.
     */
    private String getPath(){
        if (mImagePath == null) {
            if (mPath == null) {
                int i = 0;
                while (true) {
                    mPath = CommConstant.LAUNCHER_RES_DRAWABLE_DIR + File.separator + mFileName + (i++);
                    File file = new File(mPath);
                    if (!file.exists()) {
                        break;
                    }
                }
            }
        } else {
            mPath = mImagePath;
        }
        return mPath;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (view != null) {
            ImageView img = (ImageView) view.findViewById(R.id.image);
            Drawable drawable = img.getDrawable();
            Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
            String path = getPath();
            BitmapUtil.saveImageFile(path, bitmap, Bitmap.CompressFormat.PNG, 100);

            Intent intent = new Intent();
            BitmapUtil.saveImageFile(PATH_SOURCE_BITMAP, bitmap, Bitmap.CompressFormat.PNG, 100);
            intent.putExtra(KEY_DRAWABLE_VALUE, PATH_SOURCE_BITMAP);
            intent.putExtra(KEY_IMAGE_PATH_VALUE, path);
            setResult(RESULT_OK, intent);
            ((IconReplaceAdapter)adapterView.getAdapter()).clearAdapterData();
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.crop_view:
                    // Starts the gallery step; if no app handles image picking, a toast is shown
                    // and the screen stays open.
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                    pick.setType("image/*");
                    try {
                        startActivityForResult(pick, REQUEST_PICKIMAGE);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.reset:
                    // Reset returns the default icon shown at the top, a null target path and the
                    // default title, which the caller uses to restore the original name.
                    Drawable drawable = mIcon.getDrawable();
                    Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
                    String path = null;
                    Intent i = new Intent();
                    BitmapUtil.saveImageFile(PATH_SOURCE_BITMAP, bitmap, Bitmap.CompressFormat.PNG, 100);
                    i.putExtra(KEY_DRAWABLE_VALUE, PATH_SOURCE_BITMAP);
                    i.putExtra(KEY_IMAGE_PATH_VALUE, path);
                    i.putExtra(KEY_DEFAULTNAME_VALUE, mTitle);
                    setResult(RESULT_OK, i);
                    if (!isFinishing()) {
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop keeps this screen open and returns nothing.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICKIMAGE:
                // The crop intent is built with the target path and a square size taken from one
                // dimension; when no intent comes back, the screen stays open.
                String path = getPath();
                Intent intent = CustomIconUtil.getCropImageIntent(this,
                        data, REQUEST_CROPIMAGE, true, path,
                        (int)getResources().getDimension(R.dimen.xscreen_margin_60),
                        (int)getResources().getDimension(R.dimen.xscreen_margin_60), false);
                if (intent != null) {
                    startActivityForResult(intent, REQUEST_CROPIMAGE);
                }
                break;
            case REQUEST_CROPIMAGE:
                // Reads the cropped image back from the target path and copies it to the shared
                // source file; this is why getPath must return the same file as in the pick step.
                path = getPath();
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                Intent i = new Intent();
                BitmapUtil.saveImageFile(PATH_SOURCE_BITMAP, bitmap, Bitmap.CompressFormat.PNG, 100);
                i.putExtra(KEY_DRAWABLE_VALUE, PATH_SOURCE_BITMAP);
                i.putExtra(KEY_IMAGE_PATH_VALUE, path);
                setResult(RESULT_OK, i);
                if (!isFinishing()) {
                    finish();
                }
                break;
        }
    }
}
