/*
 * Overlay group that frames one widget with a WidgetZoomView for resizing. It listens on the
 * message bus: message 0 carrying a GLWidgetView shows the frame around that view, and message 1
 * hides it. While shown it is registered as a key handler, so back and home close it and the menu
 * key is swallowed. A touch delivered to the layer itself also closes it.
 */
package com.elrilia.launcherlab.widgetzoomlayer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.views.GLWidgetView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;

public class WidgetZoomLayer extends GLViewGroup
        implements IMessageReceiver, IKeyEventHandler {

    private WidgetZoomView mWidgetZoomView;

    public WidgetZoomLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        MessageManager.getInstance().registeMessageReceiver(this);
    }

    @Override
    public int getModuleID() {
        // Identifies this receiver to MessageManager.
        return 20;
    }

    @Override
    public boolean isHandleBackPressed() {
        // Key handling is claimed only while the layer is visible.
        return isVisible();
    }

    @Override
    public boolean onBackPressed() {
        hide();
        return true;
    }

    @Override
    public boolean isHandleHomePressed() {
        return isVisible();
    }

    @Override
    public boolean onHomePressed() {
        hide();
        return true;
    }

    @Override
    public boolean isHandleMenuKeyPressed() {
        return isVisible();
    }

    @Override
    public boolean onMenuKeyPressed() {
        // Consumes the menu key without hiding the layer.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides first, then passes the event on to the normal group handling.
        hide();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean handleMessage(int module, int msgId, Message msg) {
        switch (msgId) {
        case 0: // show
            if (null != msg && null != msg.obj && msg.obj instanceof GLWidgetView) {
                GLView view = (GLView) msg.obj;
                show(view);
            }
            break;
        case 1: // hide
            hide();
            break;
        default:
            break;
        }

        // Reports every message as unhandled, whatever its id.
        return false;
    }

    private void show(GLView view) {
        KeyEventManager.getInstance().registeKeyEventHandler(this);
        setVisibility(VISIBLE);
        // A new zoom view and controller are made on each show, so the controller is bound to the
        // widget being shown.
        mWidgetZoomView = new WidgetZoomView(mContext, null);
        mWidgetZoomView.setOnResetWidgetSizeListener(new WidgetZoomController(view));
        addView(mWidgetZoomView);

        Object obj = view.getTag();
        // XElement widgets are framed from their stored coordinates; any other widget from its
        // on-screen visible rect.
        if (obj instanceof XElement) {
            XElement info = (XElement) obj;
            mWidgetZoomView.layoutWidgetZoomView(info.mX, info.mY, info.mX + info.mW, info.mY
                    + info.mH);
        } else {
            final Rect r = new Rect();
            view.getGlobalVisibleRect(r);
            mWidgetZoomView.layoutWidgetZoomView(r.left, r.top, r.right, r.bottom);
        }

    }

    public void hide() {
        setVisibility(INVISIBLE);
        // The null check lets hide run again after the frame is gone. Cleanup follows removal, and
        // the reference is dropped so the next show starts fresh.
        if (null != mWidgetZoomView) {
            removeView(mWidgetZoomView);
            mWidgetZoomView.cleanup();
            mWidgetZoomView = null;
        }
        KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
    }

}
