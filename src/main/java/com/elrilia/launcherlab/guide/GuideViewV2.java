/*
 * Builds a four-page animated introduction inside a RelativeLayout inflated from XML, pages
 * through it automatically, and finally hands control to an outside Handler. When inflation
 * finishes, setupViews loads the page drawables and places each one as a GuideItem at offsets
 * computed from the screen size. It then adds three GuidePhoneView pages to the page scroller,
 * plus a final page holding the role view and an enter button. From then on the private
 * internalHandler drives the flow: an auto-advance message steps the scroller forward, the last
 * step calls showRoles, and an enter request is forwarded to the Handler from setHandler once
 * enterEnabled is set. Call release when the view is dropped, to stop auto-advance and clean up
 * the pages.
 */
package com.elrilia.launcherlab.guide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.util.DeviceUtils;
import com.elrilia.launcherlab.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideViewV2 extends RelativeLayout {
    private IndicatorView2D indicator;
    private TextView licenseInfo;
    private GuidePageScroller pageScroller;
    private GuidePhoneView firstPhoneView;
    private GuidePhoneView secondPhoneView;
    private GuidePhoneView thirdPhoneView;
    private GuidePhoneView rolePhoneView;
    /**
     * Outside receiver of a single empty message with what 0 when the user enters; while it is
     * null the enter step is dropped without effect.
     */
    private Handler handler;
    /**
     * Set on the first showRoles call so the lab_role drawables are built and handed to
     * rolePhoneView once; every later call takes the enter branch instead.
     */
    private boolean rolesReady = false;
    /**
     * Gate for entering: both the button click and the MSG_ENTER_LAUNCHERLAB case check it, and it
     * becomes true only when internalHandler handles MSG_ENABLE_ENTER.
     */
    private boolean enterEnabled = false;

    /**
     * Only inflation from XML calls onFinishInflate, so a view built with this constructor in code
     * never runs setupViews and its child fields stay null.
     */
    public GuideViewV2(Context context) {
        super(context);
    }

    public GuideViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * May be set before or after inflation, because the field is read only when
     * MSG_ENTER_LAUNCHERLAB is handled.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Runs after the XML children exist, which setupViews needs because it looks up the scroller,
     * indicator and license text by id.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
    }

    /**
     * Maps a length on a 360 by 640 reference grid to pixels: the factor 2 moves it into 720 by
     * 1280 space, which is then scaled by the real screen size. On a 1080 by 1920 screen,
     * scaleToScreen(245, true) is 2*245*1080/720 = 735, and scaleToScreen(16, false) is
     * 32*1920/1280 = 48. A length of 360 on X gives the full width. Multiplication runs before the
     * integer division, so only the final result is truncated.
     */
    public static int scaleToScreen(int length, boolean isX) {
        return isX ? 2 * length * ScreenUtils.screenWidth / 720 : 2 * length * ScreenUtils.screenHeight / 1280;
    }

    private void setupViews() {
        // Together with scaleToScreen(16, false), this lifts every slogan and the enter button off
        // the bottom edge of the screen.
        final int indicatorTopMargin = ScreenUtils.dip2px(40.0f);
        pageScroller = (GuidePageScroller) findViewById(R.id.guidepage_scroller);
        Resources resources = getResources();

        Drawable phoneNormal = resources.getDrawable(R.drawable.opening_phone);
        Drawable phoneBgPage1 = resources.getDrawable(R.drawable.opening_phone_bg_page_1);
        Drawable phoneBgPage3 = resources.getDrawable(R.drawable.opening_phone_bg_page_3);
        Drawable magnifier = resources.getDrawable(R.drawable.opening_magnifier);
        // Each drawable's bounds are its intrinsic size anchored at 0,0, so its placement is
        // carried only by the offsets given to GuideItem. phoneNormal is a single instance shared
        // by the first and third pages, so changing its bounds affects both.
        phoneNormal.setBounds(0, 0, phoneNormal.getIntrinsicWidth(), phoneNormal.getIntrinsicHeight());
        phoneBgPage1.setBounds(0, 0, phoneBgPage1.getIntrinsicWidth(), phoneBgPage1.getIntrinsicHeight());
        phoneBgPage3.setBounds(0, 0, phoneBgPage3.getIntrinsicWidth(), phoneBgPage3.getIntrinsicHeight());
        magnifier.setBounds(0, 0, magnifier.getIntrinsicWidth(), magnifier.getIntrinsicHeight());

        List<GuideItem> firstPageItems = new ArrayList<GuideItem>();
        {
//            第一页：手机、手机底色、slogan1
            Drawable slogan1 = resources.getDrawable(R.drawable.opening_slogan_1);
            slogan1.setBounds(0, 0, slogan1.getIntrinsicWidth(), slogan1.getIntrinsicHeight());

            // Centered on both axes; a drawable larger than the screen gets a negative offset and
            // overflows evenly on both sides.
            int offsetX = (ScreenUtils.screenWidth - phoneNormal.getIntrinsicWidth()) / 2;
            int offsetY = (ScreenUtils.screenHeight - phoneNormal.getIntrinsicHeight()) / 2;
            GuideItem item = new GuideItem(phoneNormal, offsetX, offsetY, 1.0f, 1.0f);
            firstPageItems.add(item);

            offsetX = (ScreenUtils.screenWidth - phoneBgPage1.getIntrinsicWidth()) / 2;
            offsetY = (ScreenUtils.screenHeight - phoneBgPage1.getIntrinsicHeight()) / 2;
            item = new GuideItem(phoneBgPage1, offsetX, offsetY, 1.0f, 1.0f);
            firstPageItems.add(item);

            offsetX = (ScreenUtils.screenWidth - slogan1.getIntrinsicWidth()) / 2;
            // Slogans are centered horizontally and bottom-aligned. With a screen height of 1920,
            // a slogan 200 high and a scaled gap of 48, the top lands at 1920 - 200 - 48 -
            // indicatorTopMargin.
            offsetY = ScreenUtils.screenHeight - slogan1.getIntrinsicHeight() - scaleToScreen(16, false) - indicatorTopMargin;
            item = new GuideItem(slogan1, offsetX, offsetY, 1.0f, 1.0f);
            firstPageItems.add(item);
        }

        List<GuideItem> secondPageItems = new ArrayList<GuideItem>();
        {
//            第二页：slogan2 与截图
            Drawable slogan2 = resources.getDrawable(R.drawable.opening_slogan_2);
            Drawable screenshots1 = resources.getDrawable(R.drawable.opening_screenshot_1);
            Drawable screenshots2 = resources.getDrawable(R.drawable.opening_screenshot_2);
            Drawable screenshots3 = resources.getDrawable(R.drawable.opening_screenshot_3);
            Drawable screenshots4 = resources.getDrawable(R.drawable.opening_screenshot_4);
            Drawable screenshots5 = resources.getDrawable(R.drawable.opening_screenshot_5);
            Drawable screenshots6 = resources.getDrawable(R.drawable.opening_screenshot_6);
            Drawable screenshots7 = resources.getDrawable(R.drawable.opening_screenshot_7);

            slogan2.setBounds(0, 0, slogan2.getIntrinsicWidth(), slogan2.getIntrinsicHeight());
            screenshots1.setBounds(0, 0, screenshots1.getIntrinsicWidth(), screenshots1.getIntrinsicHeight());
            screenshots2.setBounds(0, 0, screenshots2.getIntrinsicWidth(), screenshots2.getIntrinsicHeight());
            screenshots3.setBounds(0, 0, screenshots3.getIntrinsicWidth(), screenshots3.getIntrinsicHeight());
            screenshots4.setBounds(0, 0, screenshots4.getIntrinsicWidth(), screenshots4.getIntrinsicHeight());
            screenshots5.setBounds(0, 0, screenshots5.getIntrinsicWidth(), screenshots5.getIntrinsicHeight());
            screenshots6.setBounds(0, 0, screenshots6.getIntrinsicWidth(), screenshots6.getIntrinsicHeight());
            screenshots7.setBounds(0, 0, screenshots7.getIntrinsicWidth(), screenshots7.getIntrinsicHeight());

            int offsetX = (ScreenUtils.screenWidth - slogan2.getIntrinsicWidth()) / 2;
            int offsetY = ScreenUtils.screenHeight - slogan2.getIntrinsicHeight() - scaleToScreen(16, false) - indicatorTopMargin;
            GuideItem item1 = new GuideItem(slogan2, offsetX, offsetY, 1.0f, 1.0f);
            secondPageItems.add(item1);
            // Screenshots take fixed reference-grid positions through scaleToScreen rather than
            // positions derived from their own sizes, so only their placement follows the screen
            // size while their bounds stay at intrinsic size.
            offsetX = scaleToScreen(245, true);
            offsetY = scaleToScreen(360, false);
            // The screenshots are added with both float factors rising, from 0.6 and 1.1 up to 1.1
            // and 4.0, while the slogan alone keeps 1.0 and 1.0.
            GuideItem item2 = new GuideItem(screenshots2, offsetX, offsetY, 0.6f, 1.1f);
            secondPageItems.add(item2);
            offsetX = scaleToScreen(220, true);
            offsetY = scaleToScreen(120, false);
            GuideItem item3 = new GuideItem(screenshots5, offsetX, offsetY, 0.62f, 1.3f);
            secondPageItems.add(item3);

            offsetX = scaleToScreen(60, true);
            offsetY = scaleToScreen(350, false);
            GuideItem item4 = new GuideItem(screenshots3, offsetX, offsetY, 0.68f, 2.1f);
            secondPageItems.add(item4);
            offsetX = scaleToScreen(190, true);
            offsetY = scaleToScreen(280, false);
            GuideItem item5 = new GuideItem(screenshots7, offsetX, offsetY, 0.75f, 2.1f);
            secondPageItems.add(item5);

            offsetX = scaleToScreen(65, true);
            offsetY = scaleToScreen(110, false);
            GuideItem item6 = new GuideItem(screenshots1, offsetX, offsetY, 0.85f, 2.5f);
            secondPageItems.add(item6);
            offsetX = scaleToScreen(35, true);
            offsetY = scaleToScreen(180, false);
            GuideItem item7 = new GuideItem(screenshots4, offsetX, offsetY, 0.9f, 3.0f);
            secondPageItems.add(item7);

            offsetX = scaleToScreen(100, true);
            offsetY = scaleToScreen(210, false);
            GuideItem item8 = new GuideItem(screenshots6, offsetX, offsetY, 1.1f, 4.0f);
            secondPageItems.add(item8);
        }

        List<GuideItem> thridPageItems = new ArrayList<GuideItem>();
        {
//            第三页：手机、手机底色、slogan3 与装饰元素
            Drawable slogan3 = resources.getDrawable(R.drawable.opening_slogan_3);
            Drawable element1 = resources.getDrawable(R.drawable.opening_page_3_element_1);
            Drawable element2 = resources.getDrawable(R.drawable.opening_page_3_element_2);
            Drawable element3 = resources.getDrawable(R.drawable.opening_page_3_element_3);
            Drawable element4 = resources.getDrawable(R.drawable.opening_page_3_element_4);
            Drawable element5 = resources.getDrawable(R.drawable.opening_page_3_element_5);

            slogan3.setBounds(0, 0, slogan3.getIntrinsicWidth(), slogan3.getIntrinsicHeight());
            element1.setBounds(0, 0, element1.getIntrinsicWidth(), element1.getIntrinsicHeight());
            element2.setBounds(0, 0, element2.getIntrinsicWidth(), element2.getIntrinsicHeight());
            element3.setBounds(0, 0, element3.getIntrinsicWidth(), element3.getIntrinsicHeight());
            element4.setBounds(0, 0, element4.getIntrinsicWidth(), element4.getIntrinsicHeight());
            element5.setBounds(0, 0, element5.getIntrinsicWidth(), element5.getIntrinsicHeight());

            // Same phoneNormal instance and centering as the first page; only the background
            // drawable under it differs.
            int offsetX = (ScreenUtils.screenWidth - phoneNormal.getIntrinsicWidth()) / 2;
            int offsetY = (ScreenUtils.screenHeight - phoneNormal.getIntrinsicHeight()) / 2;
            GuideItem item = new GuideItem(phoneNormal, offsetX, offsetY, 1.0f, 1.0f);
            thridPageItems.add(item);

            offsetX = (ScreenUtils.screenWidth - phoneBgPage3.getIntrinsicWidth()) / 2;
            offsetY = (ScreenUtils.screenHeight - phoneBgPage3.getIntrinsicHeight()) / 2;
            item = new GuideItem(phoneBgPage3, offsetX, offsetY, 1.0f, 1.0f);
            thridPageItems.add(item);

            offsetX = (ScreenUtils.screenWidth - slogan3.getIntrinsicWidth()) / 2;
            offsetY = ScreenUtils.screenHeight - slogan3.getIntrinsicHeight() - scaleToScreen(16, false) - indicatorTopMargin;
            item = new GuideItem(slogan3, offsetX, offsetY, 1.0f, 1.0f);
            thridPageItems.add(item);

            // Decorations are placed around the screen center. Items on the right start a scaled
            // gap right of center, while items on the left subtract their own width so that their
            // right edge ends a scaled gap left of center. For example, element2's right edge sits
            // scaleToScreen(33, true) left of center, and it is centered vertically.
            offsetX = ScreenUtils.screenWidth / 2 + scaleToScreen(40, true);
            offsetY = ScreenUtils.screenHeight / 2 - element5.getIntrinsicHeight() - scaleToScreen(80, false);
            // The decorations follow the same rising pattern as page two, from 1.05 and 2.1 up to
            // 1.25 and 4.3.
            item = new GuideItem(element5, offsetX, offsetY, 1.05f, 2.1f);
            thridPageItems.add(item);

            offsetX = ScreenUtils.screenWidth / 2 + scaleToScreen(10, true);
            offsetY = ScreenUtils.screenHeight / 2 + scaleToScreen(10, false);
            item = new GuideItem(element4, offsetX, offsetY, 1.1f, 2.7f);
            thridPageItems.add(item);

            offsetX = ScreenUtils.screenWidth / 2 - element2.getIntrinsicWidth() - scaleToScreen(33, true);
            offsetY = ScreenUtils.screenHeight / 2 - element2.getIntrinsicHeight() / 2;
            item = new GuideItem(element2, offsetX, offsetY, 1.15f, 3.0f);
            thridPageItems.add(item);

            offsetX = ScreenUtils.screenWidth / 2 - element3.getIntrinsicWidth() - scaleToScreen(25, true);
            offsetY = ScreenUtils.screenHeight / 2 + scaleToScreen(70, false);
            item = new GuideItem(element3, offsetX, offsetY, 1.2f, 3.5f);
            thridPageItems.add(item);

            offsetX = ScreenUtils.screenWidth / 2 - element1.getIntrinsicWidth() - scaleToScreen(20, true);
            offsetY = ScreenUtils.screenHeight / 2 - element1.getIntrinsicHeight() - scaleToScreen(80, false);
            item = new GuideItem(element1, offsetX, offsetY, 1.25f, 4.3f);
            thridPageItems.add(item);
        }

//             最后一页：slogan4 与角色，另加进入按钮
        List<GuideItem> roleItems = new ArrayList<GuideItem>();
        {
            // This list uses the opening_role drawables and is the one rolePhoneView is
            // constructed with. showRoles later builds a second list with identical positions and
            // factors but lab_role drawables, and passes it through setRoleDrawable.
            Drawable slogan4 = resources.getDrawable(R.drawable.opening_slogan_4);
            Drawable role1 = resources.getDrawable(R.drawable.opening_role1);
            Drawable role2 = resources.getDrawable(R.drawable.opening_role2);
            Drawable role3 = resources.getDrawable(R.drawable.opening_role3);
            Drawable role4 = resources.getDrawable(R.drawable.opening_role4);
            Drawable role5 = resources.getDrawable(R.drawable.opening_role5);
            Drawable role6 = resources.getDrawable(R.drawable.opening_role6);

            slogan4.setBounds(0, 0, slogan4.getIntrinsicWidth(), slogan4.getIntrinsicHeight());
            role1.setBounds(0, 0, role1.getIntrinsicWidth(), role1.getIntrinsicHeight());
            role2.setBounds(0, 0, role2.getIntrinsicWidth(), role2.getIntrinsicHeight());
            role3.setBounds(0, 0, role3.getIntrinsicWidth(), role3.getIntrinsicHeight());
            role4.setBounds(0, 0, role4.getIntrinsicWidth(), role4.getIntrinsicHeight());
            role5.setBounds(0, 0, role5.getIntrinsicWidth(), role5.getIntrinsicHeight());
            role6.setBounds(0, 0, role6.getIntrinsicWidth(), role6.getIntrinsicHeight());

            int offsetX = (ScreenUtils.screenWidth - slogan4.getIntrinsicWidth()) / 2;
            int offsetY = ScreenUtils.screenHeight - slogan4.getIntrinsicHeight() - scaleToScreen(16, false) - indicatorTopMargin;
            GuideItem item = new GuideItem(slogan4, offsetX, offsetY, 1.0f, 1.0f);
            roleItems.add(item);

            offsetX = scaleToScreen(25, true);
            offsetY = scaleToScreen(154, false);
            GuideItem item3 = new GuideItem(role3, offsetX, offsetY, 0.58f, 1.5f);
            roleItems.add(item3);

            offsetX = scaleToScreen(200, true);
            offsetY = scaleToScreen(96, false);
            GuideItem item4 = new GuideItem(role4, offsetX, offsetY, 0.6f, 3.0f);
            roleItems.add(item4);

            offsetX = scaleToScreen(116, true);
            offsetY = scaleToScreen(150, false);
            GuideItem item2 = new GuideItem(role2, offsetX, offsetY, 0.73f, 2.0f);
            roleItems.add(item2);

            offsetX = scaleToScreen(235, true);
            offsetY = scaleToScreen(180, false);
            GuideItem item1 = new GuideItem(role1, offsetX, offsetY, 0.82f, 2.5f);
            roleItems.add(item1);

            offsetX = scaleToScreen(60, true);
            offsetY = scaleToScreen(238, false);
            GuideItem item5 = new GuideItem(role5, offsetX, offsetY, 0.78f, 3.5f);
            roleItems.add(item5);

            offsetX = scaleToScreen(135, true);
            offsetY = scaleToScreen(298, false);
            GuideItem item6 = new GuideItem(role6, offsetX, offsetY, 0.86f, 4.0f);
            roleItems.add(item6);
        }

        // Each GuidePhoneView receives its own item list; the magnifier is attached to the first
        // page separately, after a delay.
        firstPhoneView = new GuidePhoneView(getContext(), firstPageItems);
        secondPhoneView = new GuidePhoneView(getContext(), secondPageItems);
        thirdPhoneView = new GuidePhoneView(getContext(), thridPageItems);
        rolePhoneView = new GuidePhoneView(getContext(), roleItems);
        RelativeLayout finalLayout = new RelativeLayout(getContext());

        final ImageView enterApp = new ImageView(getContext());
        enterApp.setBackgroundResource(R.drawable.guide_enter_buttom_selector);
        enterApp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored until enterEnabled is set. The request is routed through
                // internalHandler, where removeMessages collapses several quick taps into one
                // outgoing message.
                if (enterEnabled && internalHandler != null) {
                    internalHandler.sendEmptyMessage(MSG_ENTER_LAUNCHERLAB);
                }
            }
        });

        postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs on the UI thread about 200 ms after setup, reading firstPhoneView, which is
                // assigned above. It places the magnifier at 80 percent of the screen width and a
                // scaled 70 above the vertical center.
                firstPhoneView.setZoomDrawable(new GuideItem(magnifier, (int) (0.8f * ScreenUtils.screenWidth), ScreenUtils.screenHeight / 2 - scaleToScreen(70, false), 1.1f, 2.5f));
            }
        }, 200);

        pageScroller.setBackgroundColor(0xFF666666);
        // Every page is sized in pixels to the full screen rather than with MATCH_PARENT, matching
        // the screen-based offsets used for the items.
        LayoutParams lp = new LayoutParams(ScreenUtils.screenWidth, ScreenUtils.screenHeight);
        LayoutParams rLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The enter button is anchored bottom-right with a margin of twice the slogan gap plus
        // indicatorTopMargin, for example 2*48 + indicatorTopMargin on a 1920-high screen.
        rLp.bottomMargin = scaleToScreen(16, false) * 2 + indicatorTopMargin;
        // The order in which children are added is the page order. The fourth child is
        // finalLayout, so the enter button scrolls together with the role page.
        pageScroller.addView(firstPhoneView, lp);
        pageScroller.addView(secondPhoneView, lp);
        pageScroller.addView(thirdPhoneView, lp);

        finalLayout.addView(rolePhoneView, lp);
        finalLayout.addView(enterApp, rLp);
        pageScroller.addView(finalLayout, lp);

        indicator = (IndicatorView2D) findViewById(R.id.guidepage_indicator);
        // The 4 must match the number of children added to pageScroller above, and the
        // auto-advance case in internalHandler also counts those children.
        indicator.setData(4);
        indicator.updatePosition(0, 0, 4);
        pageScroller.setIndicator(indicator);
        // The scroller gets internalHandler here, and rolePhoneView gets it in showRoles, so both
        // can post into this view's message handling.
        pageScroller.setHandler(internalHandler);
        licenseInfo = (TextView) findViewById(R.id.license_info);
        // Makes links inside the license text respond to taps.
        licenseInfo.setMovementMethod(LinkMovementMethod.getInstance());
        if (DeviceUtils.hasNavigationBar(getContext())) {
            // Changes the existing params object in place, so the extra navigation-bar margin
            // applies when layout next runs.
            LayoutParams lParams = (LayoutParams) licenseInfo.getLayoutParams();
            lParams.bottomMargin += DeviceUtils.getNavigationBarHeight(getContext());
        }
        // Starts the auto-advance chain; each MSG_ENTER_NEXT_PAGE schedules at most one successor.
        internalHandler.sendEmptyMessageDelayed(MSG_ENTER_NEXT_PAGE, 3000);
    }

    /**
     * These codes are used only inside internalHandler; the outside handler only ever receives
     * what 0.
     */
    private static final int MSG_ENTER_NEXT_PAGE = 0;
    private static final int MSG_SHOW_ROLES = 1;
    private static final int MSG_ENTER_LAUNCHERLAB = 2;
    private static final int MSG_ENABLE_ENTER = 3;
    /**
     * Created with the no-argument Handler constructor during field initialization, so it binds to
     * the Looper of the thread that constructs the view. It already exists when onFinishInflate
     * calls setupViews.
     */
    private Handler internalHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_ENTER_NEXT_PAGE: {
                    // Dropping queued copies first keeps a single auto-advance chain even if the
                    // message was posted more than once.
                    removeMessages(MSG_ENTER_NEXT_PAGE);
                    if (pageScroller == null) {
                        return;
                    }
                    // Advances one page from whatever the scroller reports as current, so a page
                    // change made by other means shifts where the chain continues.
                    pageScroller.snapToScreen(pageScroller.getCurrentScreen() + 1, 650, true);
                    // With four children, the branches work as follows. A reported current screen
                    // of 2 schedules the next step after 1000 ms. A current screen of 0 or 1
                    // schedules it after 3000 ms. Anything from 3 up stops the chain and calls
                    // showRoles(true).
                    if (pageScroller.getCurrentScreen() == (pageScroller.getChildCount() - 2)) {
                        sendEmptyMessageDelayed(MSG_ENTER_NEXT_PAGE, 1000);
                    } else if (pageScroller.getCurrentScreen() < (pageScroller.getChildCount() - 1)) {
                        sendEmptyMessageDelayed(MSG_ENTER_NEXT_PAGE, 3000);
                    } else {
                        // Passing true means that, once roles already exist, reaching this branch
                        // again does not request entry.
                        showRoles(true);
                    }
                    break;
                }
                case MSG_SHOW_ROLES: {
                    // The first call builds the role page; any later call acts as a request to
                    // enter.
                    showRoles(false);
                    break;
                }
                case MSG_ENTER_LAUNCHERLAB: {
                    // Removes queued duplicates so several quick taps produce only one message to
                    // the outside handler.
                    removeMessages(MSG_ENTER_LAUNCHERLAB);
                    // enterEnabled is checked again because it is read at send time and at handle
                    // time.
                    if (enterEnabled && handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                    break;
                }
                case MSG_ENABLE_ENTER: {
                    enterEnabled = true;
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds the lab_role items on the first call, whatever delayed is. On later calls delayed
     * decides the outcome: true does nothing, while false sends MSG_ENTER_LAUNCHERLAB if
     * enterEnabled is set.
     */
    private void showRoles(boolean delayed) {
        if (!rolesReady) {
            // The flag is set before the building work, so every later call goes to the else
            // branch.
            rolesReady = true;
            Resources resources = getResources();

            // Recomputed with the same value setupViews uses, so slogan4 lands at the same height
            // as in the first role list.
            final int indicatorTopMargin = ScreenUtils.dip2px(40.0f);
            List<GuideItem> roleItems = new ArrayList<GuideItem>();
            Drawable slogan4 = resources.getDrawable(R.drawable.opening_slogan_4);
            Drawable role1 = resources.getDrawable(R.drawable.lab_role1);
            Drawable role2 = resources.getDrawable(R.drawable.lab_role2);
            Drawable role3 = resources.getDrawable(R.drawable.lab_role3);
            Drawable role4 = resources.getDrawable(R.drawable.lab_role4);
            Drawable role5 = resources.getDrawable(R.drawable.lab_role5);
            Drawable role6 = resources.getDrawable(R.drawable.lab_role6);

            slogan4.setBounds(0, 0, slogan4.getIntrinsicWidth(), slogan4.getIntrinsicHeight());
            role1.setBounds(0, 0, role1.getIntrinsicWidth(), role1.getIntrinsicHeight());
            role2.setBounds(0, 0, role2.getIntrinsicWidth(), role2.getIntrinsicHeight());
            role3.setBounds(0, 0, role3.getIntrinsicWidth(), role3.getIntrinsicHeight());
            role4.setBounds(0, 0, role4.getIntrinsicWidth(), role4.getIntrinsicHeight());
            role5.setBounds(0, 0, role5.getIntrinsicWidth(), role5.getIntrinsicHeight());
            role6.setBounds(0, 0, role6.getIntrinsicWidth(), role6.getIntrinsicHeight());

            int offsetX = (ScreenUtils.screenWidth - slogan4.getIntrinsicWidth()) / 2;
            int offsetY = ScreenUtils.screenHeight - slogan4.getIntrinsicHeight() - scaleToScreen(16, false) - indicatorTopMargin;
            GuideItem item = new GuideItem(slogan4, offsetX, offsetY, 1.0f, 1.0f);
            roleItems.add(item);

            offsetX = scaleToScreen(25, true);
            offsetY = scaleToScreen(154, false);
            GuideItem item3 = new GuideItem(role3, offsetX, offsetY, 0.58f, 1.5f);
            roleItems.add(item3);

            offsetX = scaleToScreen(200, true);
            offsetY = scaleToScreen(96, false);
            GuideItem item4 = new GuideItem(role4, offsetX, offsetY, 0.6f, 3.0f);
            roleItems.add(item4);

            offsetX = scaleToScreen(116, true);
            offsetY = scaleToScreen(150, false);
            GuideItem item2 = new GuideItem(role2, offsetX, offsetY, 0.73f, 2.0f);
            roleItems.add(item2);

            offsetX = scaleToScreen(235, true);
            offsetY = scaleToScreen(180, false);
            GuideItem item1 = new GuideItem(role1, offsetX, offsetY, 0.82f, 2.5f);
            roleItems.add(item1);

            offsetX = scaleToScreen(60, true);
            offsetY = scaleToScreen(238, false);
            GuideItem item5 = new GuideItem(role5, offsetX, offsetY, 0.78f, 3.5f);
            roleItems.add(item5);

            offsetX = scaleToScreen(135, true);
            offsetY = scaleToScreen(298, false);
            GuideItem item6 = new GuideItem(role6, offsetX, offsetY, 0.86f, 4.0f);
            roleItems.add(item6);

            // Replaces the role drawables on the existing rolePhoneView, which already sits inside
            // finalLayout, so no views are added or removed.
            rolePhoneView.setRoleDrawable(roleItems);
            // Gives the role view access to internalHandler from this point on.
            rolePhoneView.setHandler(internalHandler);
        } else if (!delayed) {
            if (enterEnabled && internalHandler != null) {
                internalHandler.sendEmptyMessage(MSG_ENTER_LAUNCHERLAB);
            }
        }
    }

    /**
     * Safe to call more than once, since every step checks for null first. Afterwards the pages
     * and scroller are emptied, so the view should not be shown again.
     */
    public void release() {
        if (internalHandler != null) {
            // Only the auto-advance message is removed; any other queued codes stay in the queue.
            internalHandler.removeMessages(MSG_ENTER_NEXT_PAGE);
        }
        if (firstPhoneView != null) {
            firstPhoneView.cleanup();
        }
        if (secondPhoneView != null) {
            secondPhoneView.cleanup();
        }
        if (thirdPhoneView != null) {
            thirdPhoneView.cleanup();
        }
        if (rolePhoneView != null) {
            rolePhoneView.cleanup();
        }
        if (pageScroller != null) {
            // Children are detached from the scroller before its own cleanup, after each page has
            // already cleaned up.
            pageScroller.removeAllViews();
            pageScroller.cleanup();
        }
    }
}
