/*
 * Shows a weather status icon on an image element of the screen. The icon comes from the table
 * mIconId: mIconType picks the row, and the status type of the data bean at index mWeatherDate
 * picks the column. The constructor reads its settings from the screen item's attributes 37, 40
 * and 43, and getAttributesChanged writes them back. After the view is created the element draws
 * from XWeatherManager's current data and listens for changes until deleteElementView unregisters
 * it.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;

import com.go.gl.view.GLViewWrapper;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.XWeatherManager;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.workspace.xscreen.weather.GLWeatherDataBean;
import com.elrilia.launcherlab.workspace.xscreen.widget.ShapeImageView;

import java.util.List;

public class XWeatherImageElement extends XImageElement implements XWeatherManager.WeatherChangedListener {
	
	/**
	 * Element type returned by getElementType; in updateWeatherInfo only 23 draws an icon.
	 */
	public int mWeatherType = 0;
	/**
	 * Index into the weather data array; setWeatherDate stores 1 as 7, the default.
	 */
	public int mWeatherDate = 7;
	/**
	 * Row of mIconId; updateWeatherInfo resets values at or above the row count to 0.
	 */
	public int mIconType = 0;
	
	/**
	 * Eight rows of eight drawables, each column indexed by the bean's status type, with column 0
	 * used when the status is out of range or there is no data. Every row must keep the same
	 * length and column order, because updateWeatherInfo checks the status type against row 0
	 * only.
	 */
	private final int[][] mIconId = {
	        {
	                R.drawable.weather_icon_type_a_dark_unknown,
	                R.drawable.weather_icon_type_a_dark_sunny,
	                R.drawable.weather_icon_type_a_dark_cloudddy,
	                R.drawable.weather_icon_type_a_dark_overcast,
	                R.drawable.weather_icon_type_a_dark_snow,
	                R.drawable.weather_icon_type_a_dark_fog,
	                R.drawable.weather_icon_type_a_dark_rainy,
	                R.drawable.weather_icon_type_a_dark_thunderstrom
	        },
	        // 1
	        {
	                R.drawable.weather_icon_type_a_light_unknown,
	                R.drawable.weather_icon_type_a_light_sunny,
	                R.drawable.weather_icon_type_a_light_cloudddy,
	                R.drawable.weather_icon_type_a_light_overcast,
	                R.drawable.weather_icon_type_a_light_snow,
	                R.drawable.weather_icon_type_a_light_fog,
	                R.drawable.weather_icon_type_a_light_rainy,
	                R.drawable.weather_icon_type_a_light_thunderstrom
	        },
	        // 2
	        {
	                R.drawable.weather_icon_type_b_dark_unknown,
	                R.drawable.weather_icon_type_b_dark_sunny,
	                R.drawable.weather_icon_type_b_dark_cloudddy,
	                R.drawable.weather_icon_type_b_dark_overcast,
	                R.drawable.weather_icon_type_b_dark_snow,
	                R.drawable.weather_icon_type_b_dark_fog,
	                R.drawable.weather_icon_type_b_dark_rainy,
	                R.drawable.weather_icon_type_b_dark_thunderstrom
	        },
	        // 3
	        {
	                R.drawable.weather_icon_type_b_light_unknown,
	                R.drawable.weather_icon_type_b_light_sunny,
	                R.drawable.weather_icon_type_b_light_cloudddy,
	                R.drawable.weather_icon_type_b_light_overcast,
	                R.drawable.weather_icon_type_b_light_snow,
	                R.drawable.weather_icon_type_b_light_fog,
	                R.drawable.weather_icon_type_b_light_rainy,
	                R.drawable.weather_icon_type_b_light_thunderstrom
	        },
	        // 4
	        {
	                R.drawable.weather_icon_type_c_unknown,
	                R.drawable.weather_icon_type_c_sunny,
	                R.drawable.weather_icon_type_c_cloudddy,
	                R.drawable.weather_icon_type_c_overcast,
	                R.drawable.weather_icon_type_c_snow,
	                R.drawable.weather_icon_type_c_fog,
	                R.drawable.weather_icon_type_c_rainy,
	                R.drawable.weather_icon_type_c_thunderstrom
	        },
	        // 5
	        {
	                R.drawable.weather_icon_type_d_dark_unknown,
	                R.drawable.weather_icon_type_d_dark_sunny,
	                R.drawable.weather_icon_type_d_dark_cloudddy,
	                R.drawable.weather_icon_type_d_dark_overcast,
	                R.drawable.weather_icon_type_d_dark_snow,
	                R.drawable.weather_icon_type_d_dark_fog,
	                R.drawable.weather_icon_type_d_dark_rainy,
	                R.drawable.weather_icon_type_d_dark_thunderstrom
	        },
	        // 6
	        {
	                R.drawable.weather_icon_type_d_light_unknown,
	                R.drawable.weather_icon_type_d_light_sunny,
	                R.drawable.weather_icon_type_d_light_cloudddy,
	                R.drawable.weather_icon_type_d_light_overcast,
	                R.drawable.weather_icon_type_d_light_snow,
	                R.drawable.weather_icon_type_d_light_fog,
	                R.drawable.weather_icon_type_d_light_rainy,
	                R.drawable.weather_icon_type_d_light_thunderstrom
	        },
	        // 7
	        {
	                R.drawable.weather_icon_type_e_dark_unknown,
	                R.drawable.weather_icon_type_e_dark_sunny,
	                R.drawable.weather_icon_type_e_dark_cloudddy,
	                R.drawable.weather_icon_type_e_dark_overcast,
	                R.drawable.weather_icon_type_e_dark_snow,
	                R.drawable.weather_icon_type_e_dark_fog,
	                R.drawable.weather_icon_type_e_dark_rainy,
	                R.drawable.weather_icon_type_e_dark_thunderstrom
	        },
	};

	public XWeatherImageElement(int type) {
	    super();
	    // The default size is 50 dp square, converted to pixels for the current display.
	    mW = DrawUtils.dip2px(50f);
	    mH = DrawUtils.dip2px(50f);
	    mType = 0;
	    mImageUri = null;
	    mWeatherType = type;
	    mWeatherDate = 7;
	    mIconType = 0;
	}
	
	public XWeatherImageElement(int type, XScreenItem screenItem) {
	    super(screenItem);
	    // Type and image URI are reset only when attribute 11 is absent; otherwise the values left
	    // by the superclass constructor are kept.
	    if (getLabItemAttributeValue(11) == null) {
	        mType = 0;
	    }
	    if (getLabItemAttributeValue(11) == null) {
	        mImageUri = null;
	    }
	    mWeatherType = type;
	    mWeatherDate = 7;
	    mIconType = 0;
	    XElementInfo info = (XElementInfo)screenItem.getItemInfo();
	    List<XAttribute> attributes = info.getXAttributeList();
	    for (int j = 0; j < attributes.size(); j++) {
	        XAttribute attribute = attributes.get(j);
	        switch (attribute.getAttributeId()) {
	            case 37: {
	                // Attribute 37 overrides the type passed to the constructor.
	                mWeatherType = getInt(attribute.getValue());
	                break;
	            }
	            case 40: {
	                mWeatherDate = getInt(attribute.getValue());
	                break;
	            }
	            case 43: {
	                mIconType = getInt(attribute.getValue());
	                break;
	            }
	        }
	    }
	}
	
	@Override
	protected void copy(XElement element) {
	    super.copy(element);
	    // Field copy must stay in step with the settings read in the constructor.
	    XWeatherImageElement newElement = (XWeatherImageElement)element;
	    newElement.mWeatherType = mWeatherType;
	    newElement.mWeatherDate = mWeatherDate;
	    newElement.mIconType = mIconType;
	}
	@Override
	protected void doCreateElementViewComplete(Context context) {
	    super.doCreateElementViewComplete(context);
	    // The icon is set from current data before registering, so it shows at once rather than
	    // after the next change.
	    GLWeatherDataBean[] datas = XWeatherManager.getInstance().getWeatherDataBean();
	    updateWeatherInfo(datas);
	    XWeatherManager.getInstance().addWeatherChangedListener(this);
	}
	
	@Override
	public void getAttributesChanged(List<XAttribute> adds, List<XAttribute> deletes,
	        List<XAttribute> updates) {
	    super.getAttributesChanged(adds, deletes, updates);
	    // The defaults match the constructor, except that 23 is used for the type, the only type
	    // this element draws.
	    getIntegerAttributes(mWeatherType, 23,
	            37, adds, deletes, updates);
	    getIntegerAttributes(mWeatherDate, 7, 40, adds, deletes,
	            updates);
	    getIntegerAttributes(mIconType, 0, 43, adds, deletes,
	            updates);
	}
	
	@Override
	public int getElementType() {
	    return mWeatherType;
	}
	
	public void updateWeatherInfo(GLWeatherDataBean[] weatherMultyDatas) {
	    // Runs before any drawing, so both the data path and the no-data path index a valid row.
	    if (mIconType >= mIconId.length) {
	        mIconType = 0;
	    }
	    if (weatherMultyDatas != null && weatherMultyDatas.length > 0) {
	        // Needs an entry at index mWeatherDate, e.g. at least 8 entries for the default 7.
	        GLWeatherDataBean dataBean = weatherMultyDatas[mWeatherDate];
	        switch (mWeatherType) {
	            case 23: {
	                int statusType = dataBean.getStatusType();
	                // A status type past the row's end falls back to column 0.
	                if (statusType >= mIconId[0].length) {
	                    statusType = 0;
	                }
	                GLViewWrapper elementView = (GLViewWrapper) getELementView();
	                // Before the view is created there is nothing to draw into;
	                // doCreateElementViewComplete calls this method again once the view exists.
	                if (elementView != null) {
	                    ShapeImageView imageElement = (ShapeImageView)elementView.getView();
	                    if (imageElement != null) {
	                        imageElement.setImage(LauncherApplication.getInstance()
	                                .getApplicationContext().getResources()
	                                .getDrawable(mIconId[mIconType][statusType]));
	                    }
	                }
	            }
	            break;
	        }
	    } else {
	        // With null or empty data, column 0 of the chosen row is shown.
	        GLViewWrapper elementView = (GLViewWrapper) getELementView();
	        if (elementView != null) {
	            ShapeImageView imageElement = (ShapeImageView)elementView.getView();
	            if (imageElement != null) {
	                imageElement.setImage(LauncherApplication.getInstance().getApplicationContext()
	                        .getResources()
	                        .getDrawable(mIconId[mIconType][0]));
	            }
	        }
	    }
	}
	
	@Override
	public void deleteElementView(Context context) {
	    // Unregistering before the view is torn down stops later weather changes from reaching
	    // this element.
	    XWeatherManager.getInstance().removeWeatherChangedListener(this);
	    super.deleteElementView(context);
	}
	@Override
	public void onWeatherChanged() {
	    updateWeatherInfo(XWeatherManager.getInstance().getWeatherDataBean());
	}
	
	public void setWeatherDate(int weatherDate) {
        int last = mWeatherDate;
        // Unlike the text element, no temperature type has to be adjusted when the date changes.
        if (weatherDate == 1) {
            mWeatherDate = 7;
        } else {
            mWeatherDate = weatherDate;
        }
        if (last != mWeatherDate) {
            updateWeatherInfo(XWeatherManager.getInstance().getWeatherDataBean());
        }
    }
	
	/**
	 * No range check here; the redraw that follows a change resets an out-of-range value to 0.
	 */
	public void setIconType(int iconType) {
        int last = mIconType;
        mIconType = iconType;
        if (last != mIconType) {
            updateWeatherInfo(XWeatherManager.getInstance().getWeatherDataBean());
        }
    }
}
