/*
 * Builds and immediately shows three two-button AlertDialogs on a caller-supplied Context. The
 * first offers to open the device's wireless settings, the second offers to open a download URL
 * for a named app, and the third confirms deleting a file. Each negative button only cancels its
 * dialog. The positive handlers capture the final parameters and run later, when tapped, so the
 * Context must still be able to start activities and show toasts at that point.
 */
package com.sun.media;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

public class DialogUtil {

	public static void showNetWorkDialog(final Context ctx,String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setTitle("温馨提示:")
				.setMessage(msg);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					// The placeholder action is overwritten below, and the explicit component
					// targets the wireless screen of the system settings package. Where that
					// activity is missing, startActivity throws and the catch shows a long toast
					// instead.
					Intent mIntent = new Intent("/");
					ComponentName comp = new ComponentName(
							"com.android.settings",
							"com.android.settings.WirelessSettings");
					mIntent.setComponent(comp);
					mIntent.setAction("android.intent.action.VIEW");
					ctx.startActivity(mIntent);
				} catch (Exception e) {
					Toast.makeText(ctx, "您的机型无法打开网络设置，请自行进入系统设置开启网络",Toast.LENGTH_LONG).show();
				}
			}
		});
		builder.setNeutralButton("否",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).show();
	}
	
	public static void showDownloadFlashPlayerDialog(final Context ctx,final String app,String appName,final String downloadUrl){
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setTitle("下载提示").setMessage(
				"发现您的手机还没安装 "+appName+",请下载并安装该应用后再观看视频，谢啦。");
		builder.setPositiveButton("下载",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try{
							// First tries the stock browser activity by explicit class name. If
							// that launch throws, for example because the activity does not exist,
							// the catch sends the same VIEW intent without a class so the system
							// chooses a handler. An exception from that second launch escapes
							// onClick.
							Intent installIntent = new Intent(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(downloadUrl);
							installIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
							installIntent.setData(content_url);
							ctx.startActivity(installIntent);
						}catch(Exception e){
							Intent installIntent = new Intent(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(downloadUrl);
							installIntent.setData(content_url);
							ctx.startActivity(installIntent);
						}
					}
				}).setNeutralButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).show();
	}
	public static void showDeleteVideoFileDialog(final Context ctx,final String filePath) {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setTitle("删除视频提示").setMessage(
				"确定彻底删除该视频文件吗？删除了再看又要下载了喔...");
		builder.setPositiveButton("嗯,删除",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						File file = new File(filePath);
						// delete() returns false instead of throwing when the file is missing or
						// cannot be removed, and the toast below is shown either way.
						file.delete();
						Toast.makeText(ctx,"文件删除完毕,爽死啦。。。",Toast.LENGTH_SHORT).show();
					}
				}).setNeutralButton("先不删",new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();			
					}
				}).show();
	}
}
