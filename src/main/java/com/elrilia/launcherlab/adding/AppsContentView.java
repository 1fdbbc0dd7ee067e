/*
 * Shows the installed apps as a paged grid of 3 rows by 4 columns. It builds icon views off the UI
 * thread, adds them on the UI thread, and keeps the grid in step with AppManager's add, update and
 * delete notifications. A click asks the workspace to add the app and hides the new workspace
 * icon. A copy of the clicked icon then slides and shrinks toward that icon's scaled spot inside
 * the adding view's current screen. The animator callbacks write mTranslateX, mTranslateY, mScale
 * and mMaskView, and dispatchDraw reads them. mIsAnimate blocks clicks and makes
 * dispatchTouchEvent return false while the copy moves.
 */
package com.elrilia.launcherlab.adding;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animator.Animator;
import com.go.gl.animator.AnimatorListenerAdapter;
import com.go.gl.animator.FloatValueAnimator;
import com.go.gl.animator.ValueAnimator;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.utils.SortUtil;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;
import com.elrilia.launcherlab.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *     <br>类描述:添加界面的应用顺序内容部分
 *     <br>功能详细描述:
 * 
 */
public class AppsContentView extends LineContentView implements GLView.OnClickListener, IDataObserver {

	private FloatValueAnimator mValueAnimator;
	/**
	 * These values are set on each animation frame and read by dispatchDraw. They hold the offset
	 * in pixels from the clicked icon's own position, and the scale going from 1 down to the
	 * preview scale.
	 */
	private float mTranslateX;
	private float mTranslateY;
	private float mScale;
	/**
	 * This is the clicked icon while its moving copy is drawn, and null otherwise. Being non-null
	 * is what makes dispatchDraw paint the copy.
	 */
	private GLView mMaskView;
	private final static int DURATION_TIME = 320;
	private boolean mIsAnimate = false;
	
	public AppsContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registering here is what makes onDataChanged receive changes. Only cleanup detaches this
		// view again.
		AppManager.getInstance().attach(this);
		// Set after super and before initViews, so these values replace LineContentView's default
		// of 5 rows before any child is added or measured.
		mRows = 3;
		mCols = 4;
		initViews();
	}
	
	public void cleanup() {
		AppManager.getInstance().detach(this);
		super.cleanup();
	}
	
	/**
	 * The list is fetched on the calling thread. Sorting and inflating run on a worker thread, and
	 * only the final adding and the screen count update run on the UI thread.
	 */
	private void initViews() {
		//获取已安装列表
		final List<AppInfo> apps = AppManager.getInstance().getInstalledAppList();
		//开启线程
		TaskManager.execAsynTask(new Runnable() {
			
			@Override
			public void run() {
				//排序应用
				SortUtil.sortAppInfoList(apps, 0, 0);
				//集合元素视图化
				final List<GLView> appViews = appInfosAdatper(apps);
				//主线程加载视图
				TaskManager.execTaskOnUIThread(new Runnable() {
					
					@Override
					public void run() {
						// 填充布局
						for (int i = 0; i < appViews.size(); i++) {
							GLView view = appViews.get(i);
							// Views go in at indices 0, 1, 2 and so on in sorted order.
							// addViewForIndex clamps an index past the end to the child count.
							addViewForIndex(view, i);
						}
						setScreenCount(getPageCount());
					}
				});
				
			}
		});

	}
	
	/**
	 * Returns an empty list, never null. A null list gives no views, and entries that are not
	 * AppInfo are skipped.
	 */
	private List<GLView> appInfosAdatper(List dataList) {
		List<GLView> appViews = new ArrayList<GLView>();
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {
				Object object = dataList.get(i);
				if (object instanceof AppInfo) {
					AppInfo appInfo = (AppInfo) object;
					GLView iconView = createItemView(appInfo);
					if (iconView != null) {
						appViews.add(iconView);
					}
				
				}
			}
		}
		return appViews;
	}
	
	/**
	 * Runs on worker threads from initViews and insertView. The AppInfo stored as the tag is how
	 * getItemView, handleClickInternal and insertView find the info behind a view later. Returns
	 * null only for a null appInfo.
	 */
	private GLView createItemView(AppInfo appInfo) {
		GLView iconView = null;
		if (appInfo != null) {
			//用户调用inflater inflate方法把xml文件实例化成View对象,表示创建iconView视图
			iconView = GLLayoutInflater.from(getContext()).inflate( R.layout.screen_icon, null);
			//找到IconView视图中的IconView控件
			IconView modeIconView = (IconView) iconView.findViewById(R.id.model_icon);
			//获取指定应用的图标,作为GLDrawable使用，可以设置给GLView使用
			GLDrawable icon = appInfo.getIconGLDrawable();
			//自定义IconView控件的,设置图属性
			modeIconView.setIcon(icon);
			//设置标题
			modeIconView.setTitle(appInfo.getTitle()); 
			//设置iconView视图的Tag
			iconView.setTag(appInfo);
			//设置iconView视图的点击监听
			iconView.setOnClickListener(this);
		}
		return iconView;
	}
	
	/**
	 * 功能描述:返回对应控件View
	 * @param appInfo
	 * @return
	 */
	public GLView getItemView(AppInfo appInfo) {
		GLView apiView = null;
		if (appInfo != null) {
			//获取所有控件的个数
			int count = getChildCount();
			GLView currentViewtmp = null;
			for (int i = 0; i < count; i++) {
				currentViewtmp = getChildAt(i); // 所有子视图View,通过Tag来找
				Object object = currentViewtmp.getTag();
				// Matching is by reference, not equals. An update carrying a different AppInfo
				// instance for the same app finds no view and yields null.
				if (object != null && object == appInfo) {
					apiView = currentViewtmp;
					break;
				}
			}
		}
		return apiView;
		
	}
		
	/**
	 * 功能描述:点击图标添加应用到工作区
	 * @param v
	 */
	@Override
	public void onClick(GLView v) {
		if(!mIsAnimate) {
			// A click is dropped while the copy is animating or while the scroller is still moving
			// between pages.
			if(mScroller.isFinished()) {
				handleClickInternal(v);
			}
		}
	}
	/**
	 * <br>功能简述:点击图标添加应用到工作区
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param v
	 */
	private void handleClickInternal(final GLView v) {
		//获取指定视图的Tag
		Object tag = v.getTag();  
		if (tag != null && tag instanceof AppInfo) {
			//获取指定视图的启动程序
			final AppInfo appInfo = (AppInfo)tag;
			final Workspace workspace = (Workspace)ModuleManager.getInstance().getModule(1);
			// Returns the icon placed on the workspace, or null. With null, only the statistics
			// item below is sent and nothing is animated.
			final GLView iconView = workspace.addView(appInfo);//从添加界面添加图标到工作区屏幕
			new OtherOperStatisticsItem(appInfo.getPackageName(), "ad_app_add_scr","1",String.valueOf(workspace.getCurrentScreen())).uploadStaticData();
			if (iconView != null) {

				// The icon stays hidden until onAnimationEnd, so the moving copy arrives before
				// the real icon appears.
				iconView.setVisibility(View.INVISIBLE);//隐藏Icon
				// checkRunnable fills this rect with the new icon's on-screen bounds before
				// animationRunnable reads it.
				final Rect iconViewRect = new Rect();
				final Runnable animationRunnable = new Runnable() {

					@Override
					public void run() {
						
						final AddingView addingView = (AddingView)ModuleManager.getInstance().getModule(8);
						final GLView currentScreen = addingView.getCurrentScreen();
						
						//当前预览屏幕的矩形区域
						final Rect currentPreviewScreenRect = new Rect();
						currentScreen.getGlobalVisibleRect(currentPreviewScreenRect);
						
						//缩放比例
						final float scale = (float)currentPreviewScreenRect.height() / workspace.getHeight();
						//被点击图标的区域
						final Rect appViewRect = new Rect();
						
						//获取被点击图标的可见区域
						v.getGlobalVisibleRect(appViewRect);
						//中心位置,让动画更加平滑
						final int oldX = appViewRect.left + appViewRect.width() /2;
						final int oldY = appViewRect.top + appViewRect.height() /2;
						//按缩放比换算到预览屏幕中的目标中心位置
						final int newX = (int)((iconViewRect.left + iconViewRect.width() /2 ) * scale) + currentPreviewScreenRect.left;
						final int newY = (int)((iconViewRect.top + iconViewRect.height() /2 ) * scale) + currentPreviewScreenRect.top;
						//需要移动的距离 
						final int offsetX = newX - oldX;
						final int offsetY = newY - oldY;
						
						mValueAnimator = new FloatValueAnimator();
						mValueAnimator.setValues(0, 1);
						mValueAnimator.setDuration(DURATION_TIME);
						mValueAnimator.setInterpolator(InterpolatorFactory.getInterpolator(5));
						mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								// Each frame maps the fraction f to offset times f and to a scale
								// of 1 - (1 - scale) * f. At f = 1 with scale 0.25, the copy sits
								// on the target at a quarter of its size.
								FloatValueAnimator floatAnimator = (FloatValueAnimator)animation;
								//转换X坐标
								mTranslateX = offsetX * floatAnimator.getAnimatedValue();
								//转换Y坐标
								mTranslateY = offsetY * floatAnimator.getAnimatedValue();
								//转换缩放值
								mScale = 1 - ((1 - scale) * floatAnimator.getAnimatedValue());
								//请求重绘
								invalidate();
							}
						});
						
						mValueAnimator.addListener(new AnimatorListenerAdapter() {
							
							@Override
							public void onAnimationStart(Animator animation) {
								super.onAnimationStart(animation);
								mIsAnimate = true;
								// Setting the mask view here is what starts dispatchDraw painting
								// the copy on top of the grid.
								mMaskView = v;//点击的图标
							}
							
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								// Restores the real icon, stops the copy from being drawn, and
								// lets clicks and touches through again.
								iconView.setVisibility(View.VISIBLE);//显示Icon
								mMaskView = null;
								mIsAnimate = false;
							}
						});
						
						
						if(mValueAnimator.isRunning()) { 
							mValueAnimator.end();
						}
						mValueAnimator.start();
					}
				};
			
			
			// 等待新图标完成布局后再开始动画
			final Runnable checkRunnable = new Runnable() {
				
				@Override
				public void run() {
					// Polls every 20 ms until getGlobalVisibleRect reports a visible area for the
					// new workspace icon. That call also captures the icon's bounds into
					// iconViewRect used by the animation.
					boolean isViewFinishLayout = iconView.getGlobalVisibleRect(iconViewRect);
					if(isViewFinishLayout) {
						animationRunnable.run();
					}else {
						postDelayed(this, 20);
					}
				}
			};
			
			// A delay of 0 still puts the first check in a later message, after the current click
			// handling returns.
			postDelayed(checkRunnable, 0);
		}

		}

	}
	
	
	
	
	@Override
	public void removeView(GLView view) {
		super.removeView(view);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		super.dispatchDraw(canvas);
		//调整View的位置,然后绘制到屏幕
		if(mMaskView != null) {
			// The copy is drawn after the pages, so it appears above them. It starts at the mask
			// view's layout position in this group, moved by the offset, and is scaled around its
			// own centre.
			canvas.save();
			//调整View的位置
			canvas.translate(mMaskView.getLeft() + mTranslateX, mMaskView.getTop() + mTranslateY);
			//以视图中心缩放
			canvas.scale(mScale, mScale, mMaskView.getWidth() / 2, mMaskView.getHeight() /2);
			//绘制视图在画布上
			mMaskView.draw(canvas);
			canvas.restore();
		}
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event always reaches super first. The return value is false while animating and true
		// otherwise, whatever the children did with the event.
		super.dispatchTouchEvent(ev);
		
		boolean result = true;
		if(ev.getAction() == MotionEvent.ACTION_CANCEL) {
			
		} else if(ev.getAction() == MotionEvent.ACTION_UP){
			
		}
		return mIsAnimate ? false : result;
	}
	/**
	 * 功能描述:动画
	 * @return
	 */
	public FloatValueAnimator getmValueAnimator() {
		return mValueAnimator;
	}

	
	
	@Override
	public void onDataChanged(IDataSubject dataSubject, DataChangeEvent event,
			List chgDataList) {
		// Any event other than UPDATE, DELETE or ADD is ignored.
		if (event == DataChangeEvent.UPDATE) {
			updateView(chgDataList);
		} else if (event == DataChangeEvent.DELETE) {
			deleteView(chgDataList);
		} else if (event == DataChangeEvent.ADD) {
			addView(chgDataList);
		}
	}

	/**
	 * Only infos whose state is 1 are inserted. The insert is asynchronous, so the setScreenCount
	 * below runs before those views exist, and insertView updates the count again itself.
	 */
	private void addView(List dataList) {
		if (dataList != null) {
			for (int j = 0; j < dataList.size(); j++) {
				Object object = dataList.get(j);
				if (object instanceof AppInfo) {
					AppInfo appInfo = (AppInfo) object;
					int state = appInfo.getState();
					if (state == 1) {
						insertView(appInfo);
					}
				}
			}
			setScreenCount(getPageCount());
		}
	}

	/**
	 * Inflating happens on a worker thread. The position is chosen on the UI thread. Example: for
	 * children tagged A, C, D, a new B compares at or after A and before C, so it goes to index 1.
	 * Children without an AppInfo tag are skipped.
	 */
	private void insertView(final AppInfo appInfo) {
		TaskManager.execAsynTask(new Runnable() {

			@Override
			public void run() {
				final GLView appView = createItemView(appInfo);
				TaskManager.execTaskOnUIThread(new Runnable() {

					@Override
					public void run() {
						// Children are scanned on the UI thread. The new view goes before the
						// first child that sorts after it, or at the end if none does.
						int index = getChildCount();
						int count = getChildCount();
						for (int i = 0; i < count; i++) {
							Object tag = getChildAt(i).getTag();
							if (tag != null) {
								if (tag instanceof AppInfo) {
									AppInfo currentInfo = (AppInfo) tag;
									int rank = SortUtil.compareAppInfo(appInfo, currentInfo, 0, 0);
									if (rank < 0) {
										index = i; 
										break;
									}
								}
							}
						}
						// The index is clamped to the current child count.
						final int actuallyIndex = (index > getChildCount()) ? getChildCount() : index;
						addViewForIndex(appView, actuallyIndex);
						setScreenCount(getPageCount());
					}
				});
			}
		});

	}
	/**
	 * Views are matched by reference through getItemView, and infos with no view are ignored. Each
	 * view is cleaned up after it is removed, and the page count is recomputed even for a null or
	 * empty list.
	 */
	private void deleteView(List dataList) {
		List<GLView> views = new ArrayList<GLView>();
		if (dataList != null) {
			for (int j = 0; j < dataList.size(); j++) {
				Object object = dataList.get(j);
				if (object instanceof AppInfo) {
					AppInfo appInfo = (AppInfo) object;
					GLView view = getItemView(appInfo);
					if(view != null) {
						views.add(view);
					}
				}
			}
		}
		
		//遍历所有的视图,删除
		for (GLView view : views) {
			removeView(view);
			view.cleanup();
		}
		setScreenCount(getPageCount());
	}

	private void updateView(List dataList) {
		if (dataList != null) {
			for (int j = 0; j < dataList.size(); j++) {
				Object object = dataList.get(j);
				if (object instanceof AppInfo) {
					AppInfo appInfo = (AppInfo) object;
					GLView view = getItemView(appInfo);
					int state = appInfo.getState();
					// With state 1, an existing view gets its icon and title refreshed in place,
					// and a missing one is inserted asynchronously. Any other state removes the
					// view if it is present.
					if (state == 1) {
						if (view != null) {
							//找到IconView视图中的IconView控件
							IconView modeIconView = (IconView) view.findViewById(R.id.model_icon);
							//自定义IconView控件的,设置图属性
							//获取指定应用的图标,作为GLDrawable使用，可以设置给GLView使用
							GLDrawable icon = appInfo.getIconGLDrawable();
							modeIconView.setIcon(icon);
							modeIconView.setTitle(appInfo.getTitle());
						} else {
							insertView(appInfo);
						}
					} else {
						//如果视图已存在,删除
						if (view != null) {
							removeView(view);
							view.cleanup();
						}
					}
				}
			}
			setScreenCount(getPageCount());
		}
	}
	
}
