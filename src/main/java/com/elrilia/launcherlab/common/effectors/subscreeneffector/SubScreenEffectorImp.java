/*
 * Maps an integer type to the page-transition effector used by a screen scroller, building library
 * effectors and local ones, and swaps it in. setType is the single entry point: non-negative types
 * create one fixed effector, while negative types pick among mRandomEffectors. Whenever the chosen
 * effector changes, the old one is detached before the new one gets the current draw quality and
 * is attached to the container and scroller; with no effector the scroller's overshoot is set to
 * 100.
 */
package com.elrilia.launcherlab.common.effectors.subscreeneffector;

import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.effector.subscreeneffector.AlphaEffector;
import com.go.gl.scroller.effector.subscreeneffector.BounceEffector;
import com.go.gl.scroller.effector.subscreeneffector.BulldozeEffector;
import com.go.gl.scroller.effector.subscreeneffector.CuboidInsideEffector;
import com.go.gl.scroller.effector.subscreeneffector.CuboidOutsideEffector;
import com.go.gl.scroller.effector.subscreeneffector.CuboidScreenEffector;
import com.go.gl.scroller.effector.subscreeneffector.DockFlipEffector;
import com.go.gl.scroller.effector.subscreeneffector.FlipEffector;
import com.go.gl.scroller.effector.subscreeneffector.FlyAwayScreenEffectorForAppDrawer;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;
import com.go.gl.scroller.effector.subscreeneffector.StackEffector;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenEffector;
import com.go.gl.scroller.effector.subscreeneffector.WaveEffector;
import com.go.gl.scroller.effector.subscreeneffector.WindmillEffector;

public class SubScreenEffectorImp extends SubScreenEffector {
    /**
     * Of these scene values only DEFAULT (0) has a case in setType; the others fall to the default
     * branch and leave no effector.
     */
    public final static int SCENE_ICONEFFECTOR_TYPE_DEFAULT = 0;
    public final static int SCENE_ICONEFFECTOR_TYPE_ZOOM = 1;
    public final static int SCENE_ICONEFFECTOR_TYPE_ZZOOM = 9;
    public final static int SCENE_ICONEFFECTOR_TYPE_CENTER_SHARE = 10;
    public final static int SCENE_ICONEFFECTOR_TYPE_X_SHARE = 11;
    public final static int SCENE_ICONEFFECTOR_TYPE_NONE = 4;
    public final static int SCENE_ICONEFFECTOR_TYPE_Y_SHARE = 12;

    /**
     * These values overlap the scene numbering, so setType reads them as transition types;
     * THUMBEFFECTOR_TYPE_NONE (0) would give TranslateEffector.
     */
    public final static int THUMBEFFECTOR_TYPE_NONE = 0;
    public final static int THUMBEFFECTOR_TYPE_SPARK = 1;
    public final static int THUMBEFFECTOR_TYPE_FIRE = 2;
    public final static int THUMBEFFECTOR_TYPE_FIREFLIES = 3;
    public final static int THUMBEFFECTOR_TYPE_SNOW = 4;
    public final static int THUMBEFFECTOR_TYPE_STAR = 5;
    
    /**
     * Negative, so setType treats it as a request for random selection.
     */
    public final static int SCENE_ICONEFFECTOR_TYPE_RANDOM = -101;

    /**
     * CARDSCALE, WAVE_FLIP and the values 44 and 45 match cases in setType; COLUMN, SPHERE, FOLD
     * and TORNADO have no case and yield no effector.
     */
    public final static int EFFECTOR_TYPE_CARDSCALE = 38;
    
    public final static int EFFECTOR_TYPE_WAVE_FLIP = 39;
    
    /**
     * 纵向翻页
     */
    public final static int EFFECTOR_TYPE_COLUMN = 41;
    
    /**
     * 球面翻页
     */
    public final static int EFFECTOR_TYPE_SPHERE = 42;
    
    /**
     * 折叠
     */
    public final static int EFFECTOR_TYPE_FOLD = 43;
    
    /**
     * 翻转（上下翻页）
     */
    public final static int EFFECTOR_TYPE_FILP_CROSS = 44;
    
    /**
     * 旋转上升（左-右）
     */
    public final static int EFFECTOR_TYPE_FILP_Z = 45;
    
    /**
     * 漩涡
     */
    public final static int EFFECTOR_TYPE_TORNADO = 46;
    
    public SubScreenEffectorImp(ScreenScroller scroller) {
        super(scroller);
    }
    
    @Override
    public void setType(int type) {
        // Kept so the final step can tell whether the effector actually changed.
        MSubScreenEffector oldEffector = mEffector;
        if (type <= -1) { // 负数类型值代表的是随机类型
            // A missing list becomes an empty one; with no entries the current effector is kept
            // and only mType changes.
            if (mRandomEffectors == null) {
                mRandomEffectors = new MSubScreenEffector[0];
                mCurrentIndex = -1;
            }
            mType = type;
            if (mRandomEffectors.length > 0) {
                // A roll that repeats the last index steps one place: with 3 entries and last
                // index 2, a roll of 2 becomes (2+1)%3 = 0. With a single entry the step returns
                // to 0, so it repeats.
                int index = (int) (Math.random() * mRandomEffectors.length);
                if (index == mCurrentIndex) {
                    index = (index + 1) % mRandomEffectors.length;
                }
                mEffector = mRandomEffectors[index];
                mCurrentIndex = index;
            }
        } else {
            // Repeating the current non-negative type returns early, keeping the existing instance
            // and skipping detach and attach.
            if (mType == type) {
                return;
            }
            mType = type;
            // Fixed types drop the random list, so a later negative type starts from an empty
            // list.
            mRandomEffectors = null;
            mEffector = null;
            switch (type) {
            case SCENE_ICONEFFECTOR_TYPE_DEFAULT:
                mEffector = new TranslateEffector();
                break;

            case 22:
                mEffector = new WindmillEffector(); // 风车
                break;
            case 23:
                mEffector = new BounceEffector(); // 弹跳
                break;
            case 24:
                mEffector = new BulldozeEffector(); // 隧道
                break;
            case 25:
                mEffector = new CuboidInsideEffector(); // 内翻
                break;
            case 26:
                mEffector = new FlipEffector(); // 2D折叠
                break;
            case 27:
                mEffector = new WaveEffector(); // 波动
                break;
            case 28:
                mEffector = new FlyAwayScreenEffectorForAppDrawer(); // 推出
                break;
            case 29:
                mEffector = new CuboidScreenEffector(); // 外翻
                break;
            case 31:
                mEffector = new AlphaEffector(); // 2D淡入淡出
                break;
            case 32:
                mEffector = new DockFlipEffector(); // 翻转 dock
                break;
            case 33:
                mEffector = new StackEffector(); // 堆叠
                break;
            case 34:
                mEffector = new CuboidOutsideEffector(); // 旋转
                break;
                
            case 38:
            	mEffector = new CardScaleEffector();//卡片式
            	break;
            	
            case 39:
            	mEffector = new WaveFlipEffector();
            	break;
            	
            case 44:
            	mEffector = new CrossEffector();
            	break;
            	
            case 45:
            	mEffector = new RotatingRiseEffector();
            	break;
                
            // Any value without a case, such as 41 to 43 or 46, leaves mEffector null.
            default:
                mEffector = null;
                break;
            }
        }

        // Compared by reference, so re-picking the same random instance causes no detach or
        // attach.
        if (oldEffector != mEffector) {
            if (oldEffector != null) {
                oldEffector.onDetach();
            }
            if (mEffector != null) {
                mEffector.setDrawQuality(mQuality);
                mEffector.onAttach(mContainer, mScroller);
            } else {
                // 默认过界效果
                mScroller.setOvershootPercent(100);
            }
        }
    }
  
}
