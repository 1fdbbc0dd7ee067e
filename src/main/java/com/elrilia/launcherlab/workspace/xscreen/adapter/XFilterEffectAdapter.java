package com.elrilia.launcherlab.workspace.xscreen.adapter;

import android.content.Context;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLBaseAdapter;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;

/**
 * Supplies GL rows for a horizontal or vertical strip of filter effects, taking each icon and
 * title from two parallel resource id arrays indexed by position. The row at mCurrentIndex gets
 * the selected indicator colour and all others the normal one; setCurrentIndex and
 * setIndicatorVisibility refresh the rows, while setItemBackgroundColor does not. A spacer image
 * after each row is hidden only on the last row.
 */
public class XFilterEffectAdapter extends GLBaseAdapter {
	
	private Context mContext;
	/**
	 * Its length sets the item count; mTitleResId needs at least as many entries.
	 */
	private int[] mIconResId;
	private int[] mTitleResId; 
	private int mCurrentIndex;
    /**
     * Both colours are 0 until setItemBackgroundColor runs.
     */
    private int mNormalColor;
    private int mSelectedColor;

	/**
	 * -1 means the indicator keeps the visibility set by its layout.
	 */
	private int mIndicatorVisibility = -1;
	private int mDrawableId = -1;
	
    private static class ViewHolder {
        GLTextView mText;
        GLImageView mIcon;
        GLImageView mBlank;
        GLImageView mIndicator;
    }
	
	public XFilterEffectAdapter(Context context, int[] iconReSID, int[] titleReSID) {
		this.mContext = context;
		this.mIconResId = iconReSID;
		this.mTitleResId = titleReSID;
	}
	
    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return mIconResId.length;
	}

	@Override
	public Object getItem(int position) {
		// The position itself is the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    
    public void setItemBackgroundColor(int normalColor, int selectedColor) {
        mNormalColor = normalColor;
        // Takes effect only the next time rows are bound.
        mSelectedColor = selectedColor;
    }
    
    public void setIndicatorVisibility(int visibility) {
    	mIndicatorVisibility = visibility;
    	notifyDataSetChanged();
    }
    
    public void setItemClickEffect(int resid) {
    	mDrawableId = resid;
    }

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		ViewHolder holder = null;
        // Recycled rows reuse the holder kept in the view tag.
        if (convertView == null) {
            convertView = GLLayoutInflater.from(mContext).inflate(R.layout.xscreen_filtereffect_item, null);
            holder = new ViewHolder();
            holder.mText = (GLTextView)(convertView.findViewById(R.id.text));
            holder.mIcon = (GLImageView)(convertView.findViewById(R.id.image));
            holder.mBlank = (GLImageView)(convertView.findViewById(R.id.blank));
            holder.mIndicator = (GLImageView)(convertView.findViewById(R.id.indicator));
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        
        // Only positions inside the icon array get a title and icon.
        if (mIconResId != null && position < mIconResId.length) {
            holder.mText.setText(mTitleResId[position]);
            holder.mIcon.setBackgroundResource(mIconResId[position]);
        }
        
        // Both branches set the colour, since a recycled row may have been the selected one.
        if (mCurrentIndex == position) {
        	holder.mIndicator.setBackgroundColor(mSelectedColor);
        } else {
        	holder.mIndicator.setBackgroundColor(mNormalColor);
        }
        
        if (mIndicatorVisibility != -1) {
        	// Once set, the visibility is reapplied to every row on each bind.
        	holder.mIndicator.setVisibility(mIndicatorVisibility);
        }
        
        // the spacer is hidden only after the last item
        if (position == mIconResId.length - 1) {
        	holder.mBlank.setVisibility(GLView.INVISIBLE);
        } else {
        	// Reset to visible, since a recycled row may have been the last one.
        	holder.mBlank.setVisibility(GLView.VISIBLE);
        }
        
		return convertView;
	}
}
