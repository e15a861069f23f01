/*
 * A horizontal progress dialog for one download. The caller constructs it with a file name and
 * URL, then calls startDownloadFile, which shows the dialog and copies the URL on a new thread.
 * The progress bar advances by the bytes read, and when the thread ends it posts either the saved
 * path or a failure text as the new message.
 */
package com.sytebex.www.yangguangxinfang.jiangxi.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

// 下载附件：显示进度，存入应用的文件目录，完成后提示保存位置
public class MyFileDownloadDialog extends ProgressDialog {
	private final String name;
	private final String path;
	/**
	 * Bound to the main looper, so the final message is set on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public MyFileDownloadDialog(Context context, String name, String path) {
		super(context);
		this.name = name;
		this.path = path;
		setTitle(name);
		setMessage("正在下载");
		setProgressStyle(STYLE_HORIZONTAL);
	}

	public void startDownloadFile() {
		show();
		new Thread() {
			@Override
			public void run() {
				String message = "下载失败";
				// The name is used unchanged as the file name, so an existing file with that name
				// is overwritten.
				File file = new File(getContext().getFilesDir(), name);
				try {
					URLConnection connection = new URL(path).openConnection();
					// getContentLength gives -1 when the server sends no length, so the maximum is
					// then not the file size.
					setMax(connection.getContentLength());
					try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) != -1;) {
							out.write(buffer, 0, n);
							incrementProgressBy(n);
						}
					}
					// Reached only after the whole stream has been copied and both streams closed.
					// Any exception keeps the failure message.
					message = "文件已保存到：" + file.getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String result = message;
				handler.post(new Runnable() {
					@Override
					public void run() {
						setMessage(result);
					}
				});
			}
		}.start();
	}
}
