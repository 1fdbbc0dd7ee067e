/*
 * Manual test screen for HttpUtils. Its buttons fetch data with a post request, upload a zip from
 * external storage with a JSON list of preview paths, and download a file to external storage. The
 * download returns an HttpHandler kept in mHandler, which the pause and cancel buttons act on, so
 * those buttons do nothing until a download has started. Each request passes an AjaxCallBack whose
 * onLoading, onFinish and onException overrides write progress, results or failure text to the
 * TextView and ProgressBar.
 */
package com.elrilia.launcherlab.common.http;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrilia.launcherlab.R;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONArray;

public class UpDoanLoadActivity extends Activity {
    private TextView mTextView;
    private Button mUploadButton;
    private Button mDownLoadButton;
    private Button mGetButton;
    private Button mStopbButton;
    private Button mCancelButton;
    private ProgressBar mBar;
    /**
     * Sets the TextView from a String carried in msg.obj.
     */
    private Handler mHandler2;
    /**
     * Set only by the download button, so it stays null until then.
     */
    private HttpHandler<File> mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_updownload);
        initView();
        mHandler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String text = (String) msg.obj;
                mTextView.setText(text);
            }
        };
    }

    private void initView() {
        mTextView = (TextView) findViewById(R.id.textView1);
        mBar = (ProgressBar) findViewById(R.id.progress_bar);
        // This field is reassigned below to the upload button; the listener set here stays on the
        // get button's view.
        mUploadButton = (Button) findViewById(R.id.get);
        mUploadButton.setText("获取数据");
        mUploadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mTextView.setText("开始获取数据");
                post();
            }
        });

        mUploadButton = (Button) findViewById(R.id.upload);
        mUploadButton.setText("上传");
        mUploadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                upload();
            }
        });
        mDownLoadButton = (Button) findViewById(R.id.download);
        mDownLoadButton.setText("下载");
        mDownLoadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mHandler = downLoad();
            }
        });
        mStopbButton = (Button) findViewById(R.id.stop);
        mStopbButton.setText("暂停");
        mStopbButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Guarded because mHandler exists only after a download has started.
                if (mHandler != null) {
                    mHandler.stop();
                }
            }
        });
        mCancelButton = (Button) findViewById(R.id.cancel);
        mCancelButton.setText("取消");
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mHandler != null) {
                    mHandler.cancel(true);
                }
            }
        });
    }

    private void post() {
        AjaxCallBack<String> callback = new AjaxCallBack<String>() {
            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onFinish(String t) {
                mTextView.setText(t);
            }

            @Override
            public void onException(Throwable exception, int errorNo,
                                    String strMsg) {
                mTextView.setText("请求失败！");
            }
        };

        // Same values as the AjaxCallBack defaults: progress shown, rate 100.
        callback.progress(true, 100);
        HttpUtils.getInstance(UpDoanLoadActivity.this).post(1, 3, callback);
    }

    private HttpHandler<File> downLoad() {
        return HttpUtils.getInstance(UpDoanLoadActivity.this)
                .download("http://files.example/group4/M01/08/1B/wKi0TFSOgaSAFCPwAAqDzztXihM842.zip",
                        Environment.getExternalStorageDirectory().getPath() + "/testapk.apk",
                        false,
                        new AjaxCallBack<File>() {
                            @Override
                            public void onLoading(long count, long current) {
                                // Percent of bytes received, e.g. 512 of 2048 gives 25.0, shown as
                                // text and truncated to an int for the bar.
                                float per = (((float) current) / count) * 100;
                                mTextView.setText("下载进度：" + per + "%");
                                mBar.setProgress(((int) per));
                            }

                            @Override
                            public void onFinish(File t) {
                                // A null result is shown as the text null instead of a path.
                                mTextView.setText(t == null ? "null" : t.getAbsoluteFile().toString());
                            }
                        });
    }


    private void upload() {
        // The preview path list is sent as the string form of this array, a JSON array of the
        // three quoted paths.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put("2/0/res/drawable/exported_xscreen_preview.png");
        jsonArray.put("2/1/res/drawable/exported_xscreen_preview.png");
        jsonArray.put("2/2/res/drawable/exported_xscreen_preview.png");

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("preview_path_list", jsonArray.toString());
        ajaxParams.put("theme_type", "123456");
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/xPackage.zip";
        // If the zip is missing, the exception is printed and the params are left without
        // theme_data.
        try {
            ajaxParams.put("theme_data", new File(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Sends the JSON path list string and the zip path; progress and outcome arrive through
        // the callback below.
        HttpUtils.getInstance(getApplicationContext()).upload(
                jsonArray.toString(),
                filePath,
                new AjaxCallBack<String>() {
            @Override
            public void onLoading(long count, long current) {
                // Same percent math as the download, e.g. 1 MB sent of 4 MB shows 25.0%.
                float per = (((float) current) / count) * 100;
                mTextView.setText("上传进度：" + per + "%");
                mBar.setProgress(((int) per));
            }

            @Override
            public void onFinish(String t) {
                mTextView.setText(t == null ? "null" : t);
            }

            @Override
            public void onException(Throwable exception, int errorNo,
                                    String strMsg) {
                // The base method does nothing, so the failure is shown here.
                super.onException(exception, errorNo, strMsg);
                mTextView.setText("上传失败！");
            }

        });
    }
}
