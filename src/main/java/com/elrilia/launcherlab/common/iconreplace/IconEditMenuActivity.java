/*
 * Shows one launcher item's icon, name and action for editing and returns the user's choice to the
 * caller. onCreate inflates the layout and binds the views, then initData reads the icon files,
 * names, screen size and paths from the launching Intent. Tapping the icon opens
 * IconReplaceActivity for a result. onActivityResult stores the returned bitmap, the target path
 * and, after a reset, the default name in fields that the OK and Cancel handlers read later. OK
 * writes the chosen bitmap to the shared source file and returns its path, the target path and the
 * typed name; Cancel only closes, after writing the original bitmap back over the target path when
 * a replacement was taken.
 */
package com.elrilia.launcherlab.common.iconreplace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.BitmapUtil;

public class IconEditMenuActivity extends Activity implements View.OnClickListener {

    /**
     * Request code for IconReplaceActivity; onActivityResult only acts on results that carry it.
     */
    public static final int REQUEST_ICON_REPLACE = 1;

    private ImageView mIconImage;
    private TextView mActionValue;
    private EditText mEditText;
    private TextView mResetButton;
    private TextView mCancelButton;
    private TextView mOkButton;

    /**
     * Icon decoded from the incoming image path; it is null when the file is missing or cannot be
     * decoded, and then the view keeps its layout image.
     */
    private Bitmap mBitmap;
    private String mName;
    /**
     * Read from the default-name extra; it is shown after the action label and sent to the
     * replacement screen as its title.
     */
    private String mAction;

    /**
     * Screen size forwarded unchanged to the replacement screen, which uses it to size its grid.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    private String mFileName;

    private String mImagePath;

    private Bitmap mDefaultBitmap;

    /**
     * Target path returned with OK. It starts as the incoming image path and is replaced by each
     * replacement result, which can be null after a reset.
     */
    private String mResultPath;

    /**
     * Bitmap returned by the replacement screen; a non-null value means a new icon was picked, and
     * OK then uses it in place of mBitmap.
     */
    private Bitmap mResultBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View infate = inflater.inflate(R.layout.icon_edit_menu_layout, null);
        setContentView(infate);

        initView();

        initData();
    }


    private void initView() {
        mIconImage = (ImageView) findViewById(R.id.editicon);
        mActionValue = (TextView) findViewById(R.id.action_value);
        mEditText = (EditText) findViewById(R.id.rename_value);

        mResetButton = (TextView) findViewById(R.id.reset);
        mCancelButton = (TextView) findViewById(R.id.cancel);
        mOkButton = (TextView) findViewById(R.id.ok);
    }

    private void initData() {
        Intent intent = getIntent();
        String defaultImagePath = intent.getStringExtra(IconReplaceActivity.KEY_DEFAULTIMAGE_VALUE);
        String imagePath = intent.getStringExtra(IconReplaceActivity.KEY_IMAGE_VALUE);
        mDefaultBitmap = BitmapFactory.decodeFile(defaultImagePath);
        mBitmap = BitmapFactory.decodeFile(imagePath);
        mAction = intent.getStringExtra(IconReplaceActivity.KEY_DEFAULTNAME_VALUE);
        mName = intent.getStringExtra(IconReplaceActivity.KEY_NAME_VALUE);

        // The defaults of 720 by 1280 apply only when the caller omits these extras.
        mWidth = intent.getIntExtra(IconReplaceActivity.KEY_WIDTH_VALUE, 720);
        mHeight = intent.getIntExtra(IconReplaceActivity.KEY_HEIGHT_VALUE, 1280);
        mFileName = intent.getStringExtra(IconReplaceActivity.KEY_FILE_NAME);
        mImagePath = intent.getStringExtra(IconReplaceActivity.KEY_IMAGE_PATH_VALUE);
        mResultPath = mImagePath;

        if (mBitmap != null) {
            mIconImage.setImageBitmap(mBitmap);
        }
        mEditText.setText(mName);
        mActionValue.setText(getString(R.string.icon_action) + mAction);

        mIconImage.setOnClickListener(this);
        mResetButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mOkButton.setOnClickListener(this);

        // Tapping the EditText's right compound drawable clears the name. The listener reads the
        // drawables once, when it is constructed, so they must already be set by the layout at
        // this point.
        mEditText.setOnTouchListener(new RightDrawableOnTouchListener(mEditText) {
            @Override
            public boolean onDrawableTouch(final MotionEvent event) {
                mEditText.setText("");
                return true;
            }
        });
    }

    /**
     * Touch listener that passes touches landing on an EditText's right compound drawable to
     * onDrawableTouch and lets all other touches through.
     */
    public abstract class RightDrawableOnTouchListener implements View.OnTouchListener {
        Drawable  mDrawable;
        /**
         * Extra pixels of slack around the drawable, so a slightly missed tap still counts.
         */
        private int mFuzz = 20;

        /**
         * @param editText The EditText instance.
         */
        public RightDrawableOnTouchListener(EditText editText) {
            super();

            final Drawable[] drawables = editText.getCompoundDrawables();
            if (drawables != null && drawables.length == 4) {
                // Index 2 of getCompoundDrawables is the right drawable (the order is left, top,
                // right, bottom). It stays null when there is none, and then every touch passes
                // through.
                mDrawable = drawables[2];
            }
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            // Only the down event is tested, so whether the touch is consumed is decided when it
            // starts.
            if (event.getAction() == MotionEvent.ACTION_DOWN && mDrawable != null) {
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                final Rect bounds = mDrawable.getBounds();
                // Hit box: x runs from the width minus the drawable width, plus left padding,
                // minus right padding, minus twice the fuzz, up to the width minus right padding;
                // y runs from 0 to the height minus bottom padding plus fuzz. For a 600 px wide
                // view with a 40 px drawable, 10 px paddings and fuzz 20, x must lie between 520
                // and 590.
                if (x >= v.getRight() - v.getLeft() - bounds.width() + v.getPaddingLeft() - v.getPaddingRight() - mFuzz*2
                        && x <= v.getWidth() - v.getPaddingRight()
                        && y >= 0
                        && y <= v.getHeight() - v.getPaddingBottom() + mFuzz) {

                    return onDrawableTouch(event);
                }

            }
            // Returning false leaves the EditText's normal touch handling, such as cursor
            // placement, in place.
            return false;
        }

        public abstract boolean onDrawableTouch(final MotionEvent event);
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.editicon:
                    // The replacement screen always gets the shared cache files as its default and
                    // source image paths, not the paths this screen received.
                    Intent intent = new Intent(this, IconReplaceActivity.class);
                    intent.putExtra(IconReplaceActivity.KEY_WIDTH_VALUE, mWidth);
                    intent.putExtra(IconReplaceActivity.KEY_HEIGHT_VALUE, mHeight);
                    intent.putExtra(IconReplaceActivity.KEY_DEFAULTIMAGE_VALUE, IconReplaceActivity.PATH_DEFAULT_BITMAP);
                    intent.putExtra(IconReplaceActivity.KEY_DEFAULTNAME_VALUE, mAction);
                    intent.putExtra(IconReplaceActivity.KEY_IMAGE_VALUE, IconReplaceActivity.PATH_SOURCE_BITMAP);
                    intent.putExtra(IconReplaceActivity.KEY_NAME_VALUE, mName);
                    intent.putExtra(IconReplaceActivity.KEY_FILE_NAME, mFileName);
                    // Passes the latest target path so that repeated replacements reuse the same
                    // file; it falls back to the original path when a reset has cleared it.
                    if (mResultPath != null) {
                        intent.putExtra(IconReplaceActivity.KEY_IMAGE_PATH_VALUE, mResultPath);
                    } else {
                        intent.putExtra(IconReplaceActivity.KEY_IMAGE_PATH_VALUE, mImagePath);
                    }

                    startActivityForResult(intent, REQUEST_ICON_REPLACE);
                    break;
                case R.id.ok:
                    Intent result = new Intent();
                    // Both branches write to the same shared source file, so the caller always
                    // reads the icon from PATH_SOURCE_BITMAP.
                    if (mResultBitmap != null) {
                        BitmapUtil.saveImageFile(IconReplaceActivity.PATH_SOURCE_BITMAP,
                                mResultBitmap, Bitmap.CompressFormat.PNG, 100);
                        result.putExtra(IconReplaceActivity.KEY_DRAWABLE_VALUE,
                                IconReplaceActivity.PATH_SOURCE_BITMAP);
                    } else {
                        BitmapUtil.saveImageFile(IconReplaceActivity.PATH_SOURCE_BITMAP,
                                mBitmap, Bitmap.CompressFormat.PNG, 100);
                        result.putExtra(IconReplaceActivity.KEY_DRAWABLE_VALUE,
                                IconReplaceActivity.PATH_SOURCE_BITMAP);
                    }
                    result.putExtra(IconReplaceActivity.KEY_IMAGE_PATH_VALUE, mResultPath);
                    result.putExtra(IconReplaceActivity.KEY_NAME_VALUE, mEditText.getText().toString());
                    setResult(RESULT_OK, result);
                    if (!isFinishing()) {
                        finish();
                    }
                    break;
                case R.id.cancel:
                    // A replacement has already written its image to mResultPath, so cancelling
                    // puts the original bitmap back there; nothing is written when no replacement
                    // was taken.
                    if(mResultBitmap != null && mBitmap != null){
                        BitmapUtil.saveImageFile(mResultPath, mBitmap, Bitmap.CompressFormat.PNG, 100);
                    }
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
        // A cancelled or empty result leaves the current icon, path and name unchanged.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ICON_REPLACE:
                // Stored even when it is null, which is how a reset clears the target path.
                mResultPath = data.getStringExtra(IconReplaceActivity.KEY_IMAGE_PATH_VALUE);
                String path = data.getStringExtra(IconReplaceActivity.KEY_DRAWABLE_VALUE);
                mResultBitmap = BitmapFactory.decodeFile(path);
                // Only the reset branch of the replacement screen sends a default name, so a
                // non-null value restores the original name.
                String temp = data.getStringExtra(IconReplaceActivity.KEY_DEFAULTNAME_VALUE);
                if (mResultBitmap != null) {
                    mIconImage.setImageBitmap(mResultBitmap);
                }
                if (temp != null) {
                    mName = temp;
                    mEditText.setText(mName);
                }
                break;
            default:
                break;
        }
    }
}
