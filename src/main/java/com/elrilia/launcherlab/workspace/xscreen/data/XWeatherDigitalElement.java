/*
 * Shows one weather value as text on a screen element, picked by mWeatherType: temperature,
 * status, city, wind strength, wind direction or humidity. The constructor reads its settings from
 * the screen item's attributes 38 to 42, and getAttributesChanged writes them back under the same
 * ids. Once the element view exists, it fills its text from XWeatherManager's data array and
 * registers as a listener, so onWeatherChanged keeps it current until deleteElementView
 * unregisters it. Each public setter changes one setting and redraws only when the value actually
 * changed.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.XWeatherManager;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.workspace.xscreen.weather.GLGoWeatherUtils;
import com.elrilia.launcherlab.workspace.xscreen.weather.GLWeatherDataBean;

import java.math.BigDecimal;
import java.util.List;

public class XWeatherDigitalElement extends XTextElement implements XWeatherManager.WeatherChangedListener {
	
	    public int mWeatherType = 0;
	    /**
	     * Index into the weather data array read by updateWeatherInfo; 7 is the default, and
	     * setWeatherDate stores 1 as 7. getTemp treats 7 as the one date with a real temperature
	     * as well as low and high.
	     */
	    public int mWeatherDate = 7;
	    /**
	     * Drives mSuffix in updateTempSuffix: 0 gives no suffix, 1 gives °C or °F by mSymbolIndex,
	     * 2 gives a bare degree sign, and any other value leaves mSuffix unchanged.
	     */
	    public int mTempSuffix = 1;
	    /**
	     * 0 passes the temperature through fahrenheitToCelsius and selects °C; any other value
	     * shows the bean's value unconverted, with °F.
	     */
	    public int mSymbolIndex = 0;
	    /**
	     * Meaning depends on mWeatherDate (see getTemp): for date 7, 0, 1 and 2 pick real, low and
	     * high; for other dates 0 and 1 pick low and high.
	     */
	    public int mTempType = 0;
	    /**
	     * When true, the unit "m/s" or " %" is appended to wind strength and humidity.
	     */
	    public boolean mSymbolState = true;
	    
	    /**
	     * Text appended to temperatures, kept in step with mTempSuffix and mSymbolIndex by
	     * updateTempSuffix and updateSymbolSuffix.
	     */
	    private String mSuffix = "°C";
	    

	    public XWeatherDigitalElement(int type) {
	        super();
	        mWeatherType = type;
	        
	        mTempSuffix = 1;
	        mSymbolIndex = 0;
	        mWeatherDate = 7;
	        mTempType = 0;
	        mSymbolState = true;
	        
	        // With the defaults just set, this makes mSuffix "°C".
	        updateTempSuffix(mTempSuffix);
	    }
	    
	    public XWeatherDigitalElement(int type, XScreenItem screenItem) {
	        super(screenItem);
	        mWeatherType = type;
	        
	        mTempSuffix = 1;
	        mSymbolIndex = 0;
	        mWeatherDate = 7;
	        mTempType = 0;
	        mSymbolState = true;

	        // Assumes the item's info is an XElementInfo; attribute ids other than 38 to 42 are
	        // ignored here.
	        XElementInfo info = (XElementInfo)screenItem.getItemInfo();
	        List<XAttribute> attributes = info.getXAttributeList();
	        for (int j = 0; j < attributes.size(); j++) {
	            XAttribute attribute = attributes.get(j);
	            switch (attribute.getAttributeId()) {
	                case 38: {
	                    mTempSuffix = getInt(attribute.getValue());
	                    break;
	                }
	                case 39: {
	                    mSymbolIndex = getInt(attribute.getValue());
	                    break;
	                }
	                case 40: {
	                    mWeatherDate = getInt(attribute.getValue());
	                    break;
	                }
	                case 41: {
	                    mTempType = getInt(attribute.getValue());
	                    break;
	                }
	                case 42: {
	                    mSymbolState = getBoolean(attribute.getValue());
	                    break;
	                }
	            }
	        }
	        
	        // The high temperature type only exists for the current day
	        if (7 != mWeatherDate && 2 == mTempType) {
	            mTempType = 1;
	        }
	        // Runs after the loop, so the suffix reflects mSymbolIndex even when attribute 39
	        // comes after 38 in the list.
	        updateTempSuffix(mTempSuffix);
	    }
	    
	    @Override
	    protected void copy(XElement element) {
	        super.copy(element);
	        
	        XWeatherDigitalElement newElement = (XWeatherDigitalElement) element;
	        newElement.mWeatherType = mWeatherType;
	        newElement.mTempSuffix = mTempSuffix;
	        newElement.mSymbolIndex = mSymbolIndex;
	        newElement.mWeatherDate = mWeatherDate;
	        newElement.mTempType = mTempType;
	        newElement.mSymbolState = mSymbolState;
	        // The cached suffix is copied too, so the copy shows the same unit without recomputing
	        // it.
	        newElement.mSuffix = mSuffix;
	    }
	    
	    @Override
	    protected void doCreateElementViewComplete(Context context) {
	        super.doCreateElementViewComplete(context);
	        // Text is filled from current data before registering, so the element is not blank
	        // until the next weather change.
	        GLWeatherDataBean[] datas = XWeatherManager.getInstance().getWeatherDataBean();
	        updateWeatherInfo(datas);
	        XWeatherManager.getInstance().addWeatherChangedListener(this);
	    }
	    
	    @Override
	    public void getAttributesChanged(List<XAttribute> adds, List<XAttribute> deletes,
	            List<XAttribute> updates) {
	        super.getAttributesChanged(adds, deletes, updates);
	        // Each call pairs a field with its constructor default and the attribute id the
	        // constructor reads; keep all three in step with that switch.
	        getIntegerAttributes(mTempSuffix, 1, 38, adds, deletes,
	                updates);
	        getIntegerAttributes(mSymbolIndex, 0, 39, adds, deletes,
	                updates);
	        getIntegerAttributes(mWeatherDate, 7, 40, adds, deletes,
	                updates);
	        getIntegerAttributes(mTempType, 0, 41, adds, deletes,
	                updates);
	        getBooleanAttributes(mSymbolState, true, 42,
	                adds, deletes, updates);
	    }
	    
	    @Override
	    public int getElementType() {
	        return mWeatherType;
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
	    
	    /**
	     * new BigDecimal(double) keeps the exact binary value and setScale then rounds it; e.g.
	     * 23.25 with 1 place and ROUND_HALF_UP gives 23.3, returned as a float.
	     */
	    private float round(double d, int decimal, int rounding) {
	        BigDecimal bd = new BigDecimal(d);
	        float dRet = bd.setScale(decimal, rounding).floatValue();
	        return dRet;
	    }
	    
	    public void updateWeatherInfo(GLWeatherDataBean[] weatherMultyDatas) {
	        // A null or empty array shows the xscreen_na string instead; a type not in the switch
	        // leaves the text unchanged.
	        if (weatherMultyDatas != null && weatherMultyDatas.length > 0) {
	            // The array must hold an entry at index mWeatherDate, e.g. at least 8 entries for
	            // the default 7.
	            GLWeatherDataBean dataBean = weatherMultyDatas[mWeatherDate];
	            switch (mWeatherType) {
	                case 21: {
	                    if (0 == mSymbolIndex) {
	                        // The float is concatenated with the suffix, so a converted 23.25
	                        // shows as "23.3°C".
	                        setText(round(
	                                GLGoWeatherUtils.fahrenheitToCelsius(getTemp(dataBean)),
	                                1, BigDecimal.ROUND_HALF_UP)
	                                + mSuffix);
	                    } else {
	                        setText(round(getTemp(dataBean), 1,
	                                BigDecimal.ROUND_HALF_UP)
	                                + mSuffix);
	                    }
					} break;
	                case 22: {
	                    setText(dataBean.getStatus());
					} break;
	                case 24: {
	                    setText(dataBean.getCity());
					} break;
	                case 25: {
	                    StringBuffer buf = new StringBuffer();
	                    buf.append(dataBean.getWindStrength());
	                    if (mSymbolState) {
	                        buf.append("m/s");
	                    }
	                    setText(buf.toString());
	                    
					} break;
	                case 26: {
	                    String[] windDir = LauncherApplication.getInstance().getApplicationContext()
	                            .getResources()
	                            .getStringArray(R.array.xscreen_wind_direction_entry);
	                    // getWindDirType is used directly as an index, so it must fall within the
	                    // xscreen_wind_direction_entry array.
	                    setText(windDir[dataBean.getWindDirType()]);
					} break;
	                case 27: {
	                    StringBuffer buf = new StringBuffer();
	                    buf.append(dataBean.getHumidity());
	                    if (mSymbolState) {
	                        buf.append(" %");
	                    }
	                    setText(buf.toString());
					} break;
	                default:
	                    break;
	            }
	        } else {
	            setText(LauncherApplication.getInstance().getApplicationContext().getResources()
	                    .getString(R.string.xscreen_na));
	        }
	    }
	    
	    /**
	     * Any combination not matched, such as mTempType 2 on a date other than 7, falls through
	     * to the low temperature.
	     */
	    private double getTemp(GLWeatherDataBean dataBean) {
	        
	        if (mWeatherDate == 7) {
	            if (0 == mTempType) {
	                return dataBean.getRealTemp();
	            } else if (1 == mTempType) {
	                return dataBean.getLowTemp();
	            } else if (2 == mTempType) {
	                return dataBean.getHighTemp();
	            }
	        } else {
	            if (0 == mTempType) {
	                return dataBean.getLowTemp();
	            } else if (1 == mTempType) {
	                return dataBean.getHighTemp();
	            }
	        }

	        return dataBean.getLowTemp();
	    }
	    
	    /**
	     * Case 1 reads mSymbolIndex, so that field must already hold its final value.
	     */
	    private void updateTempSuffix(int tempSuffix) {
	        mTempSuffix = tempSuffix;
	        switch (mTempSuffix) {
	            case 0: {
	                mSuffix = "";
	            }
	            break;
	            case 1: {
	                if (0 == mSymbolIndex) {
	                    mSuffix = "°C";
	                } else {
	                    mSuffix = "°F";
	                }
	            }
	            break;
	            case 2: {
	                mSuffix = "°";
	            }
	            break;
	        }
	    }
	    
	    /**
	     * Only mode 1 shows a unit letter, so the suffix changes only then; the new index still
	     * decides whether updateWeatherInfo converts the value.
	     */
	    private void updateSymbolSuffix(int symbolIndex) {
	        mSymbolIndex = symbolIndex;
	        if (mTempSuffix == 1) {
	            if (0 == mSymbolIndex) {
	                mSuffix = "°C";
	            } else {
	                mSuffix = "°F";
	            }
	        }
	    }
	    
	    /**
	     * Redraws from the manager's current data only on a real change.
	     */
	    public void setTempSuffix(int tempSuffix) {
	        if (mTempSuffix != tempSuffix) {
	            updateTempSuffix(tempSuffix);
	            updateWeatherInfo(XWeatherManager.getInstance().getWeatherDataBean());
	        }
	    }
	    
	    public void setSymbolSuffix(int symbol) {
	        if (mSymbolIndex != symbol) {
	            updateSymbolSuffix(symbol);
	            updateWeatherInfo(XWeatherManager.getInstance().getWeatherDataBean());
	        }
	    }
	    
	    /**
	     * Any date other than 1 also turns mTempType 2 into 1, because getTemp reads 1 as high
	     * there: high on the current day, then setWeatherDate(3), still shows the high value.
	     */
	    public void setWeatherDate(int weatherDate) {
	        int last = mWeatherDate;
	        if (weatherDate == 1) {
	            mWeatherDate = 7;
	        } else {
	            mWeatherDate = weatherDate;
	            if (mTempType == 2) {
	                mTempType = 1;
	            }
	        }
	        if (last != mWeatherDate) {
	            updateWeatherInfo(XWeatherManager.getInstance().getWeatherDataBean());
	        }
	    }
	    
	    /**
	     * No range check here; getTemp falls back to the low temperature for values it does not
	     * match.
	     */
	    public void setTempType(int tempType) {
	        int last = mTempType;
	        mTempType = tempType;
	        if (last != mTempType) {
	            updateWeatherInfo(XWeatherManager.getInstance().getWeatherDataBean());
	        }
	    }
	    
	    /**
	     * Only types 25 and 27 show a different result, but any change triggers a redraw.
	     */
	    public void setSymbolState(boolean show) {
	        boolean last = mSymbolState;
	        mSymbolState = show;
	        if (last != mSymbolState) {
	            updateWeatherInfo(XWeatherManager.getInstance().getWeatherDataBean());
	        }
	    }
	    

	}
