/*
 * The folder-creation panel: a name field, an image and a submit button, wired up after inflation.
 * A click on either the image or the button records a statistic. If the workspace reports no
 * space, it shows a short error toast. Otherwise it sends a MessageManager message carrying the
 * image's on-screen bounds and the typed name.
 */
package com.elrilia.launcherlab.adding;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Toast;

import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLButton;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;
import com.elrilia.launcherlab.workspace.Workspace;

/**
 * 
 *     <br>类描述:文件夹图标视图处理事件类
 *     <br>功能详细描述:
 * 
 */
public class FolderContentLayout extends GLLinearLayout implements GLView.OnClickListener {
	private GLTextView mFolderName;
	private GLImageView mImageView;
	private GLButton mSubmit;
	public FolderContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// All three views are looked up after inflation. A missing id leaves a null field, and the
		// setOnClickListener calls or getFolderName then throw.
		mFolderName = (GLTextView) findViewById(R.id.folder_name);
		mImageView = (GLImageView) findViewById(R.id.folder_image);
		mImageView.setOnClickListener(this);
		mSubmit = (GLButton) findViewById(R.id.submit);
		mSubmit.setOnClickListener(this);
	}
	
	/**
	 * 功能描述:获取文件夹名称
	 * @return
	 */
	public String getFolderName() {
		return mFolderName.getText().toString();
	}

	/**
	 * 功能描述:监听图标点击事件
	 * @param v
	 */
	@Override
	public void onClick(GLView v) {
		// Sent on every click before the space check, so refused attempts are counted too.
		new OtherOperStatisticsItem(
				"ad_add_fo", "1").uploadStaticData();
		
		Workspace workspace = (Workspace)ModuleManager.getInstance().getModule(1); 
		if (!workspace.isHavaSpace()) {
			Toast.makeText(getContext(), getContext().getResources().getString(R.string.workspace_addview_error), Toast.LENGTH_SHORT).show(); 
		} else {
			// The image's on-screen bounds travel in the bundle under the keys left, top, right
			// and bottom, the typed folder name under name. A receiver reads them by these exact names.
			Rect rect = new Rect();
			// Fills rect with the image's visible bounds in screen coordinates.
			mImageView.getGlobalVisibleRect(rect);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("left", rect.left);
			bundle.putInt("top", rect.top);
			bundle.putInt("right", rect.right);
			bundle.putInt("bottom", rect.bottom);
			bundle.putString("name", getFolderName());
			msg.setData(bundle);
			//发送携带图标区域的消息
			MessageManager.getInstance().sendMessage(
					-1, 
					11, 
					16, 
					msg);
		}
	}
}
