/*
 * Provides a slide-in panel with an expandable checklist of element kinds, grouped by category,
 * from which the user picks elements to add. Each checked child is stored in mSelectElements as
 * its string resource id. The adapter reads those ids to show check marks, and getSelectedXElement
 * later turns them into XElement objects through XElementCreator using a numeric type code per id.
 * The commit button is enabled only while something is selected. Pressing it forwards the click to
 * the parent view, then clears the selection and hides the panel. Showing the panel resets the
 * selection and, once per stored preference, pops up a guide view after a short delay.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.animation.Animation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLBaseExpandableListAdapter;
import com.go.gl.widget.GLButton;
import com.go.gl.widget.GLCheckBox;
import com.go.gl.widget.GLExpandableListAdapter;
import com.go.gl.widget.GLExpandableListView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.guide.GLAddPanelGuideView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XElementCreator;

import java.util.ArrayList;

/**
 * 添加新Element面板
 */
public class XScreenElementsPanel extends XScreenPanel {
    /**
     * 新添加Element列表
     */
    private ArrayList<Integer> mSelectElements = new ArrayList<Integer>();

    /**
     * Kept so that show can refresh the check marks; it is null until onFinishInflate has run.
     */
    private GLExpandableListView mElementsListView;
    private GLLayoutInflater mInflater;
    private GLAddPanelGuideView mGLAddPanelGuideView = null;
    /**
     * Starts true and drops to false once the preference says the guide was already shown, so
     * later shows skip the delayed check.
     */
    private boolean mIsNeedShowTips = true;

    public XScreenElementsPanel(Context context) {
        super(context);
    }

    public XScreenElementsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mInflater = GLLayoutInflater.from(mContext);

        // 设置全部新添加Element的组和子组的String id
        final int[] groups = new int[] {
                R.string.xscreen_group_normal, // Image Text
                R.string.xscreen_group_shape, // Square Circle Polygon
                R.string.xscreen_group_battery, // Square Circle Digit
                R.string.xscreen_group_analogclock, // Analog Clock
                R.string.xscreen_group_digitalclock, // Time
                R.string.xscreen_group_date, // Date
                R.string.xscreen_group_weather, // Weather
                R.string.xscreen_group_music // Music
        };

        // Parallel to groups: childs[i] lists the children of groups[i], and getChildrenCount
        // indexes it by group position, so both arrays must have the same length and order.
        final int[][] childs = new int[][] {
                new int[] { R.string.xscreen_element_Image, R.string.xscreen_element_text },
                new int[] { R.string.xscreen_element_shape_square,
                        R.string.xscreen_element_shape_circle,
                        R.string.xscreen_element_shape_polygon },
                new int[] { R.string.xscreen_element_battery_square,
                        R.string.xscreen_element_battery_circle,
                        R.string.xscreen_element_battery_digit },
                new int[] { R.string.xscreen_element_pointer_clock,
                        R.string.xscreen_element_circular_clock },
                new int[] { R.string.xscreen_element_time_bundel, R.string.xscreen_element_time_hour,
                        R.string.xscreen_element_time_minute, R.string.xscreen_element_time_ampm,
                        R.string.xscreen_element_time_divider },
                new int[] { R.string.xscreen_element_date_bundle,
                        R.string.xscreen_element_date_year, R.string.xscreen_element_date_month,
                        R.string.xscreen_element_date_date, R.string.xscreen_element_date_sunday,
                        R.string.xscreen_element_date_week },
                new int[] { R.string.xscreen_element_weather_temperature,
                        R.string.xscreen_element_weather_condition,
                        R.string.xscreen_element_weather_icon,
                        R.string.xscreen_element_weather_location,
                        R.string.xscreen_element_weather_windspeed,
                        R.string.xscreen_element_weather_windblows,
                        R.string.xscreen_element_weather_humidity },
                new int[] { R.string.xscreen_element_music_album_photo,
                        R.string.xscreen_element_music_play_pause,
                        R.string.xscreen_element_music_previous, R.string.xscreen_element_music_next,
                        R.string.xscreen_element_music_artist, R.string.xscreen_element_music_title,
                        R.string.xscreen_element_music_album } };

        // Serves groups and childs directly. Group positions and child positions double as ids, so
        // child ids repeat across groups and hasStableIds reports false.
        final GLExpandableListAdapter adapter = new GLBaseExpandableListAdapter() {

            private static final int TYPE_NONE = 0;
            private static final int TYPE_NORMAL = 1;
            private static final int TYPE_COUNT = 2;

            @Override
            public long getGroupId(int groupPosition) {
                return groupPosition;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public int getGroupTypeCount() {
                return TYPE_COUNT;
            }

            // Group 0 gets its own layout without title or indicator; the two types keep recycled
            // convertViews from being reused across the two layouts.
            @Override
            public int getGroupType(int groupPosition) {
                return groupPosition == 0 ? TYPE_NONE : TYPE_NORMAL;
            }

            @Override
            public GLView getGroupView(int groupPosition, boolean isExpanded,
                    GLView convertView, GLViewGroup parent) {
                int type = getGroupType(groupPosition);
                // The plain layout is returned as inflated, with no title or indicator set.
                if (type == TYPE_NONE) {
                    if (convertView == null) {
                        convertView = mInflater.inflate(
                                R.layout.xscreen_editpanel_group_itemview_none, null);
                    }
                } else {
                    if (convertView == null) {
                        convertView = mInflater.inflate(
                                R.layout.xscreen_editpanel_group_itemview_hasdivider, null);
                    }

                    // The group object is a string resource id, so setText resolves it to the
                    // localized title.
                    int text = (Integer) getGroup(groupPosition);
                    GLTextView title = (GLTextView) convertView.findViewById(R.id.xscreen_title);
                    title.setText(text);

                    GLImageView image =
                            (GLImageView) convertView.findViewById(R.id.xscreen_indicator);
                    // The indicator icon follows the expanded state on each bind because recycled
                    // views carry the previous state.
                    if (isExpanded) {
                        image.setImageResource(R.drawable.xscreen_addpanel_group_open);
                    } else {
                        image.setImageResource(R.drawable.xscreen_addpanel_group_closed);
                    }
                }
                return convertView;
            }

            @Override
            public int getGroupCount() {
                return groups.length;
            }

            @Override
            public Object getGroup(int groupPosition) {
                return groups[groupPosition];
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                return childs[groupPosition].length;
            }

            @Override
            public GLView getChildView(int groupPosition, int childPosition,
                    boolean isLastChild, GLView convertView, GLViewGroup parent) {
                // The checkbox drawable is set only when a view is first inflated; recycled views
                // keep it.
                if (convertView == null) {
                    convertView = mInflater.inflate(
                            R.layout.xscreen_editpanel_child_itemview, null);

                    GLCheckBox checkbox = (GLCheckBox) convertView
                            .findViewById(R.id.xscreen_checkbox);
                    checkbox.setButtonDrawable(R.drawable.xscreen_checkbox_selector);
                }

                int text = (Integer) getChild(groupPosition, childPosition);

                GLCheckBox checkbox = (GLCheckBox) convertView.findViewById(R.id.xscreen_checkbox);
                // Check state is recomputed from mSelectElements on every bind, because a recycled
                // row may come from a different child.
                checkbox.setChecked(-1 != mSelectElements.indexOf(text));

                GLTextView content = (GLTextView) convertView.findViewById(R.id.xscreen_title);
                content.setText(text);

                return convertView;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return childs[groupPosition][childPosition];
            }
        };

        GLExpandableListView expand = (GLExpandableListView) findViewById(R.id.xscreen_addpanel_content);
        mElementsListView = expand;
        expand.setAdapter(adapter);
        int groupcount = adapter.getGroupCount();
        // All groups start expanded so every element kind is visible at once.
        for (int i = 0; i < groupcount; i++) {
            expand.expandGroup(i);
        }
        expand.setOnChildClickListener(new GLExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(GLExpandableListView parent,
                    GLView v, int groupPosition, int childPosition, long id) {
                // Toggles the row's checkbox first, then syncs mSelectElements to the new state;
                // the add is skipped if the id is already present, so there are no duplicates.
                GLCheckBox checkbox = (GLCheckBox) v.findViewById(R.id.xscreen_checkbox);
                checkbox.toggle();

                int resid = (Integer) adapter.getChild(groupPosition, childPosition);
                if (checkbox.isChecked()) {
                    if (-1 == mSelectElements.indexOf(resid)) {
                        mSelectElements.add(resid);
                    }
                } else {
                    // The cast selects remove(Object), so the id value is removed rather than an
                    // element at index resid.
                    mSelectElements.remove((Integer) resid);
                }
                updateCommitButtom();
                // Returning true marks the click as consumed.
                return true;
            }
        });

        // The parent must implement GLView.OnClickListener, and it is called before the selection
        // is cleared, so mSelectElements still holds the choices while it handles the click.
        // Afterwards the selection is emptied, the button disabled, the rows redrawn unchecked and
        // the panel hidden.
        findViewById(R.id.xscreen_addpanel_commit).setOnClickListener(new GLView.OnClickListener() {

            @Override
            public void onClick(GLView v) {
                ((GLView.OnClickListener) getGLParent()).onClick(v);

                // 清空已选Element
                mSelectElements.clear();
                updateCommitButtom();
                ((GLBaseExpandableListAdapter) adapter).notifyDataSetChanged();

                show(false);
            }
        });

        updateCommitButtom();
    }

    /**
     * Enables the commit button only when at least one element is selected, setting both the
     * button and the view it returns.
     */
    private void updateCommitButtom() {
        GLButton button = (GLButton) findViewById(R.id.xscreen_addpanel_commit);
        button.getView().setEnabled(mSelectElements.size() > 0);
        button.setEnabled(mSelectElements.size() > 0);
    }

    /**
     * 获取新添加的Element
     */
    public ArrayList<XElement> getSelectedXElement() {

        // Builds elements in the order they were checked; for example, checking text and then
        // image yields createXElement(0) followed by createXElement(1).
        ArrayList<XElement> elements = new ArrayList<XElement>();
        int count = mSelectElements.size();
        for (int i = 0; i < count; i++) {
            XElement add = null;
            int resid = mSelectElements.get(i);
            // Maps each child string id to the type code passed to XElementCreator; these codes do
            // not follow the order of the list rows.
            switch (resid) {
                case R.string.xscreen_element_Image:
                    add = XElementCreator.createXElement(1);
                    break;

                case R.string.xscreen_element_text:
                    add = XElementCreator.createXElement(0);
                    break;
                case R.string.xscreen_element_shape_circle:
                    add = XElementCreator.createXElement(2);
                    break;
                case R.string.xscreen_element_shape_polygon:
                    add = XElementCreator.createXElement(3);
                    break;
                case R.string.xscreen_element_shape_square:
                    add = XElementCreator.createXElement(4);
                    break;

                case R.string.xscreen_element_battery_square:
                    add = XElementCreator.createXElement(5);
                    break;
                case R.string.xscreen_element_battery_circle:
                    add = XElementCreator.createXElement(6);
                    break;
                case R.string.xscreen_element_battery_digit:
                    add = XElementCreator.createXElement(7);
                    break;

                case R.string.xscreen_element_pointer_clock:
                    add = XElementCreator.createXElement(13);
                    break;
                case R.string.xscreen_element_circular_clock:
                    add = XElementCreator.createXElement(14);
                    break;

                case R.string.xscreen_element_time_bundel:
                    add = XElementCreator.createXElement(8);
                    break;
                case R.string.xscreen_element_time_hour:
                    add = XElementCreator.createXElement(9);
                    break;
                case R.string.xscreen_element_time_minute:
                    add = XElementCreator.createXElement(10);
                    break;
                case R.string.xscreen_element_time_ampm:
                    add = XElementCreator.createXElement(11);
                    break;
                case R.string.xscreen_element_time_divider:
                    add = XElementCreator.createXElement(12);
                    break;

                case R.string.xscreen_element_date_bundle:
                    add = XElementCreator.createXElement(15);
                    break;
                case R.string.xscreen_element_date_year:
                    add = XElementCreator.createXElement(16);
                    break;
                case R.string.xscreen_element_date_month:
                    add = XElementCreator.createXElement(17);
                    break;
                case R.string.xscreen_element_date_date:
                    add = XElementCreator.createXElement(18);
                    break;
                case R.string.xscreen_element_date_sunday:
                    add = XElementCreator.createXElement(19);
                    break;
                case R.string.xscreen_element_date_week:
                    add = XElementCreator.createXElement(20);
                    break;

                case R.string.xscreen_element_weather_temperature:
                    add = XElementCreator.createXElement(21);
                    break;
                case R.string.xscreen_element_weather_condition:
                    add = XElementCreator.createXElement(22);
                    break;
                case R.string.xscreen_element_weather_icon:
                    add = XElementCreator.createXElement(23);
                    break;
                case R.string.xscreen_element_weather_location:
                    add = XElementCreator.createXElement(24);
                    break;
                case R.string.xscreen_element_weather_windspeed:
                    add = XElementCreator.createXElement(25);
                    break;
                case R.string.xscreen_element_weather_windblows:
                    add = XElementCreator.createXElement(26);
                    break;
                case R.string.xscreen_element_weather_humidity:
                    add = XElementCreator.createXElement(27);
                    break;

                case R.string.xscreen_element_music_play_pause:
                    add = XElementCreator.createXElement(29);
                    break;
                case R.string.xscreen_element_music_title:
                    add = XElementCreator.createXElement(34);
                    break;
                case R.string.xscreen_element_music_artist:
                    add = XElementCreator.createXElement(30);
                    break;
                case R.string.xscreen_element_music_album_photo:
                    add = XElementCreator.createXElement(31);
                    break;
                case R.string.xscreen_element_music_album:
                    add = XElementCreator.createXElement(35);
                    break;
                case R.string.xscreen_element_music_previous:
                    add = XElementCreator.createXElement(32);
                    break;
                case R.string.xscreen_element_music_next:
                    add = XElementCreator.createXElement(33);
                    break;

                // An id without a case leaves add null and is skipped below, so the result can be
                // shorter than the selection.
                default:
                    break;
            }
            if (add != null) {
                elements.add(add);
            }
        }
        return elements;
    }

    @Override
    protected Animation getExpandAnim() {
        // Slides in horizontally from one full panel width to the left, ending at its normal
        // position.
        return new TranslateAnimation(-getWidth(), 0, 0, 0);
    }

    @Override
    protected Animation getClosedAnim() {
        // Slides out to the left by its own width, mirroring the expand animation.
        return new TranslateAnimation(0, -getWidth(), 0, 0);
    }

    @Override
    protected void visible() {
        super.visible();
        // The parent is told only if it implements XScreenPanelListener; otherwise the visibility
        // change is silent.
        if (getGLParent() instanceof XScreenPanelListener) {
            ((XScreenPanelListener) getGLParent()).onPanelVisble(this);
        }
    }

    @Override
    protected void invisible() {
        super.invisible();
        if (getGLParent() instanceof XScreenPanelListener) {
            ((XScreenPanelListener) getGLParent()).onPanelInvisble(this);
        }
    }

    /**
     * The check runs 250 ms after the panel is shown, and it is skipped entirely once
     * mIsNeedShowTips is false.
     */
    private void checkShowTips() {
        if (mIsNeedShowTips) {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Re-reads the preference with a default of true, so the guide appears on
                    // first use and never again after the write below.
                    mIsNeedShowTips = PreferencesManager.getInstance(mContext)
                            .getBoolean("key_add_panel", true);
                    if (mIsNeedShowTips) {
                        mIsNeedShowTips = false;
                        PreferencesManager.getInstance(mContext).putBoolean(
                                "key_add_panel", false);

                        // The guide is added to the grandparent view and shown there, so it sits
                        // outside both the panel and its direct parent.
                        mGLAddPanelGuideView = (GLAddPanelGuideView) GLLayoutInflater.from(mContext)
                                .inflate(R.layout.tips_add_panel, null);
                        ((GLViewGroup) getGLParent().getGLParent()).addView(mGLAddPanelGuideView);
                        mGLAddPanelGuideView.showTips(true,
                                (GLViewGroup) getGLParent().getGLParent(), mGLAddPanelGuideView);
                    }
                }
            }, 250);

        }
    }

    /**
     * Reports whether the guide is currently visible; with hide true it also closes the guide and
     * drops the reference, so later checks return false.
     */
    public boolean checkHideTips(boolean hide) {
        boolean result = false;
        if (mGLAddPanelGuideView != null && mGLAddPanelGuideView.isVisible()) {
            result = true;
            if (hide) {
                mGLAddPanelGuideView.closeTipView();
                mGLAddPanelGuideView = null;
            }
        }
        return result;
    }

    /**
     * Same visibility test as checkHideTips, without closing anything.
     */
    public boolean isTipShow() {
        boolean result = false;
        if (mGLAddPanelGuideView != null && mGLAddPanelGuideView.isVisible()) {
            result = true;
        }
        return result;
    }

    @Override
    public void show(boolean show) {
        // Opening the panel always starts with nothing selected, so earlier choices are not
        // carried over.
        super.show(show);
        if (show) {
            mSelectElements.clear();
            // The list view is null until onFinishInflate has run, so the refresh is skipped if
            // show is called earlier.
            if (mElementsListView != null) {
                ((GLBaseExpandableListAdapter) (mElementsListView.getExpandableListAdapter()))
                        .notifyDataSetChanged();
            }
            updateCommitButtom();
            checkShowTips();
        }
    }
}
