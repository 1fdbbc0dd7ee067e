/*
 * A slide-in panel that offers the screen elements a user can add, following horizontal swipes and
 * opening or closing when they end. SwipeDetector callbacks add to offsetX, clamp it to the
 * content width and translate the content view. onSwipeEnd then picks show or hide from distance
 * and velocity. While a horizontal swipe runs, touch dispatch and the grid's shared long-click
 * flag are switched off, and show() turns them back on. createElement turns the title string
 * resource of a picked element into a new element through XElementCreator; the inherited animating
 * flag stays set while a show or hide animation runs.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.addpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.gesture.SwipeDetector;
import com.elrilia.launcherlab.common.gesture.SwipeDetector.SwipeListener;
import com.elrilia.launcherlab.common.util.ScreenUtils;
import com.elrilia.launcherlab.workspace.xscreen.data.XElementCreator;
import com.elrilia.launcherlab.workspace.xscreen.data.XScreenElement;
import com.elrilia.launcherlab.workspace.xscreen.edit.XScreenPanel;

public class XScreenElementsPanelV2 extends XScreenPanel implements SwipeListener {
    /**
     * Looked up in onFinishInflate; show, hide and moveBy dereference it, so they need inflation
     * done first.
     */
    private XScreenAddPanelContentView contentView;
    /**
     * False while a horizontal swipe is active; touches are then swallowed rather than sent to
     * children.
     */
    private boolean dispatchNormally = true;

    public XScreenElementsPanelV2(Context context) {
        super(context);
    }


    public XScreenElementsPanelV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Bottom padding becomes the navigation bar height so the content sits above the bar; the
        // other three paddings are kept.
        if (ScreenUtils.hasNavigationBar(mContext)) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), ScreenUtils.getNavigationBarHeight(mContext));
        }
        contentView = (XScreenAddPanelContentView) findViewById(R.id.add_panel_content);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        // Each blocked event clears the static pressed state of both a tab and an element cell and
        // returns true without reaching children, so no item stays highlighted or gets a click.
        if (!dispatchNormally) {
            if (XScreenAddPanelItemTabView.selectedView != null) {
                XScreenAddPanelItemTabView.selectedView.showNormalBackground();
                XScreenAddPanelItemTabView.selectedView = null;
            }
            if (XScreenPanelElementView.selectedView != null) {
                XScreenPanelElementView.selectedView.showNormalBackground();
                XScreenPanelElementView.selectedView = null;
            }
            result = true;
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    /**
     * Each element title resource maps to a fixed type code passed to XElementCreator; a title
     * with no case returns null.
     */
    public XScreenElement createElement(int title) {
        XScreenElement ele = null;
        switch (title) {
            case R.string.xscreen_element_Image:
                ele = XElementCreator.createXElement(1);
                break;
            case R.string.xscreen_element_battery_circle:
                ele = XElementCreator.createXElement(6);
                break;
            case R.string.xscreen_element_battery_digit:
                ele = XElementCreator.createXElement(7);
                break;
            case R.string.xscreen_element_battery_square:
                ele = XElementCreator.createXElement(5);
                break;
            case R.string.xscreen_element_circular_clock:
                ele = XElementCreator.createXElement(14);
                break;
            case R.string.xscreen_element_date_bundle:
                ele = XElementCreator.createXElement(15);
                break;
            case R.string.xscreen_element_date_date:
                ele = XElementCreator.createXElement(18);
                break;
            case R.string.xscreen_element_date_month:
                ele = XElementCreator.createXElement(17);
                break;
            case R.string.xscreen_element_date_sunday:
                ele = XElementCreator.createXElement(19);
                break;
            case R.string.xscreen_element_date_week:
                ele = XElementCreator.createXElement(20);
                break;
            case R.string.xscreen_element_date_year:
                ele = XElementCreator.createXElement(16);
                break;
            case R.string.xscreen_element_music_album:
                ele = XElementCreator.createXElement(35);
                break;
            case R.string.xscreen_element_music_album_photo:
                ele = XElementCreator.createXElement(31);
                break;
            case R.string.xscreen_element_music_artist:
                ele = XElementCreator.createXElement(30);
                break;
            case R.string.xscreen_element_music_next:
                ele = XElementCreator.createXElement(33);
                break;
            case R.string.xscreen_element_music_play_pause:
                ele = XElementCreator.createXElement(29);
                break;
            case R.string.xscreen_element_music_previous:
                ele = XElementCreator.createXElement(32);
                break;
            case R.string.xscreen_element_music_title:
                ele = XElementCreator.createXElement(34);
                break;
            case R.string.xscreen_element_pointer_clock:
                ele = XElementCreator.createXElement(13);
                break;
            case R.string.xscreen_element_shape_circle:
                ele = XElementCreator.createXElement(2);
                break;
            case R.string.xscreen_element_shape_polygon:
                ele = XElementCreator.createXElement(3);
                break;
            case R.string.xscreen_element_shape_square:
                ele = XElementCreator.createXElement(4);
                break;
            case R.string.xscreen_element_text:
                ele = XElementCreator.createXElement(0);
                break;
            case R.string.xscreen_element_time_ampm:
                ele = XElementCreator.createXElement(11);
                break;
            case R.string.xscreen_element_time_bundel:
                ele = XElementCreator.createXElement(8);
                break;
            case R.string.xscreen_element_time_divider:
                ele = XElementCreator.createXElement(12);
                break;
            case R.string.xscreen_element_time_hour:
                ele = XElementCreator.createXElement(9);
                break;
            case R.string.xscreen_element_time_minute:
                ele = XElementCreator.createXElement(10);
                break;
            case R.string.xscreen_element_weather_condition:
                ele = XElementCreator.createXElement(22);
                break;
            case R.string.xscreen_element_weather_humidity:
                ele = XElementCreator.createXElement(27);
                break;
            case R.string.xscreen_element_weather_icon:
                ele = XElementCreator.createXElement(23);
                break;
            case R.string.xscreen_element_weather_location:
                ele = XElementCreator.createXElement(24);
                break;
            case R.string.xscreen_element_weather_temperature:
                ele = XElementCreator.createXElement(21);
                break;
            case R.string.xscreen_element_weather_windblows:
                ele = XElementCreator.createXElement(26);
                break;
            case R.string.xscreen_element_weather_windspeed:
                ele = XElementCreator.createXElement(25);
                break;
        }
        return ele == null ? null : ele;
    }

    public void show(long duration) {
        setVisible(true);
        setShowing(true);
        // Runs before the animation so touches and long clicks work again at once, undoing a
        // swipe's block.
        setContentEnabled(true);
        animating = true;
        contentView.animateShow(duration, new Runnable() {

            @Override
            public void run() {
                // Cleared only in the completion callback, so animating stays true for the whole
                // slide-in.
                animating = false;

            }
        });

    }

    @Override
    public void onOpenChanged(boolean isOpened) {
        // Closing uses a 250 ms hide, opening a 450 ms show.
        if (!isOpened) {
            hide(250);
        } else {
            show(450);
        }
    }

    public void hide(long duration) {
        // Unlike show, content is not disabled here; the panel turns INVISIBLE only after the
        // animation ends, so it stays drawn while it slides out.
        setShowing(false);
        animating = true;
        contentView.animateHide(duration, new Runnable() {

            @Override
            public void run() {
                setShowing(false);
                setVisibility(View.INVISIBLE);
                animating = false;
            }
        });

    }

    /**
     * offsetX restarts at zero for each swipe. dispatchNormally is cleared only when a horizontal
     * swipe starts, and only show() sets it back to true.
     */
    @Override
    public void onSwipeStart(MotionEvent e, int status, int deltaDis) {
        offsetX = 0;
        moveBy(status, deltaDis);
        dispatchNormally = dispatchNormally && !SwipeDetector.isHorizontal(status);
        if (SwipeDetector.isHorizontal(status)) {
            setContentEnabled(false);
        }
    }

    /**
     * Sets touch dispatch and the static long-click flag together; when disabling, pending long
     * presses on the panel and content are cancelled so a press held during a swipe does not turn
     * into a long click.
     */
    private void setContentEnabled(boolean enabled) {
        dispatchNormally = enabled;
        XScreenPanelV2ElementsContentView.longClickEnabled = enabled;
        if (!enabled) {
            cancelLongPress();
            contentView.cancelLongPress();
        }
    }

    @Override
    public void onSwipeMove(MotionEvent e, int status, int deltaDis) {
        moveBy(status, deltaDis);
    }

    /**
     * Only horizontal statuses move the panel; vertical movement is ignored.
     */
    private void moveBy(int status, int deltaDis) {
        if (SwipeDetector.isHorizontal(status)) {// 横向
            offsetX += deltaDis;
            int panelWidth = contentView.getWidth();
            // Status 4 keeps offsetX in [-width, 0] and status 8 in [0, width]; any other
            // horizontal status is not clamped.
            if (status == 4) {
                clampOffset(-panelWidth, 0);
            } else if (status == 8) {
                clampOffset(0, panelWidth);
            }
            // Made visible on every move so a hidden panel shows up as soon as dragging starts.
            setVisibility(View.VISIBLE);
            // With a content width of 600, status 4 and offsetX -150 give 450, while status 8 and
            // offsetX 150 give 150.
            int translateX = status == 4 ? contentView.getWidth() - Math.abs(offsetX) : Math.abs(offsetX);
            contentView.setOffset(translateX);
        }

    }

    /**
     * The low bound is applied last, so it wins if low exceeds max.
     */
    private void clampOffset(int low, int max) {
        if (offsetX > max) {
            offsetX = max;
        }
        if (offsetX < low) {
            offsetX = low;
        }
    }

    @Override
    public void onSwipeEnd(MotionEvent e, int status, int velocity, int deltaDis) {
        if (SwipeDetector.isHorizontal(status)) {
            int offset = Math.abs(offsetX);
            // A drag past a third of the panel width counts as far enough even at low speed.
            int threshold = getWidth() / 3;
            if (status == 8) {
                // Status 8 shows unless velocity is strongly negative, and then only if dragged
                // past a third or flung faster than swipeThreshold; width 900 with offset 350 and
                // velocity 0 gives show(450), offset 200 gives hide(200).
                if (-velocity <= swipeThreshold && (offset > threshold || velocity > swipeThreshold)) {
                    show(450);
                } else {
                    hide(200);
                }
            } else if (velocity <= swipeThreshold && (offset > threshold || -velocity > swipeThreshold)) {
                hide(250);
            } else {
                show(200);
            }
            invalidate();
        }
    }

}
