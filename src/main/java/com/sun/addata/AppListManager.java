/*
 * Fetches a JSON list of promoted apps from dataUrl on a background thread, but only if the online
 * config parameter named by switcher is present and not "false". It then cycles through the list
 * on the handler, showing each entry's logo in mImageView every 8 seconds. Each handler message
 * carries the index to show and reposts itself with the next index, so listAppDATA is written by
 * the fetch thread and then read by the handler and click listeners. In actionType 1 an entry may
 * be cached to the appcache folder over Wi-Fi and a click installs it; in actionType 2 a click
 * opens the entry in BannerActivity.
 */
package com.sun.addata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.sun.model.AppDATA;
import com.sun.util.NetWorkUtil;
import com.sun.util.PkgUtil;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.jaldezo.yinghan.BannerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//应用推广类
public class AppListManager {
    /**
     * Assigned only by the fetch thread and stays null when the switch is off or the request
     * fails. A JSONException on any entry abandons the list before the first rotation message is
     * sent.
     */
    List<AppDATA> listAppDATA;
    /**
     * Index of the next entry to show, always kept below listAppDATA.size() by the wrap-around in
     * the handler.
     */
    int currentMsgPosition = 0;
    /**
     * Bound to the looper of the thread that constructs this manager. Each what=0 message shows
     * entry arg1 and schedules the following index, so with three entries the order is 0, 1, 2, 0,
     * 1 and so on.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // the screen holding this manager has closed: the rotation ends here
                    if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
                        break;
                    }
                    int pos = msg.arg1;
                    // In mode 1 the entry is checked for caching each time it comes round, so a
                    // download that failed earlier is tried again on the next cycle.
                    if (actionType == 1) {
                        // 对当前的数据进行静默下载
                        checkDownloadFile(pos);
                    }
                    initAppIcon(pos);
                    currentMsgPosition = pos;
                    // Wraps after the last entry: with size 3, showing index 2 makes the next
                    // index 3, which is reset to 0.
                    currentMsgPosition++;
                    if (currentMsgPosition == listAppDATA.size()) {
                        currentMsgPosition = 0;
                    }
                    Message msg1 = new Message();
                    msg1.what = 0;
                    msg1.arg1 = currentMsgPosition;
                    // Delay is 8 * 1000 ms, which is 8 seconds per entry.
                    handler.sendMessageDelayed(msg1, 8 * 1000);
                    break;
            }
        }
    };
    String dataUrl;
    Context ctx;
    ImageView mImageView;
    /**
     * Folder on external storage where APKs are cached, named after each entry's appname.
     */
    String appfolder = Environment.getExternalStorageDirectory() + File.separator + "appcache";
    String switcher;
    /**
     * 1 means cache and install APKs (other URLs open in BannerActivity); 2 means always open in
     * BannerActivity. Any other value shows icons but clicks do nothing.
     */
    int actionType;

    /**
     * The fetch starts at once from the constructor, so the image view must be ready before the
     * manager is created.
     */
    public AppListManager(Context ctx, ImageView mImageView, String dataUrl, String switcher, int actionType) {
        this.ctx = ctx;
        this.mImageView = mImageView;
        this.dataUrl = dataUrl;
        this.switcher = switcher;
        this.actionType = actionType;
        init();
    }

    private void init() {
        getAppDataList();
    }

    private void getAppDataList() {
        final OnlineConfigAgent mOnlineConfigAgent = OnlineConfigAgent
                .getInstance();
        // Only a null value or the exact string "false" stops the feature; any other value,
        // including an empty one, lets the fetch go ahead.
        String show_iconad = mOnlineConfigAgent.getConfigParams(ctx, switcher);
        if (show_iconad == null || show_iconad.equals("false")) {
            return;
        }
        // The blocking HTTP call runs off the constructing thread; its result reaches the UI only
        // through a handler message.
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpParams httpParameters = new BasicHttpParams();
                    // 30 second connect and read timeouts, an 8 KB socket buffer, and redirects
                    // are followed.
                    HttpConnectionParams.setConnectionTimeout(httpParameters,
                            30000);
                    HttpConnectionParams.setSoTimeout(httpParameters, 30000);
                    HttpConnectionParams.setSocketBufferSize(httpParameters,
                            8192);
                    HttpClientParams.setRedirecting(httpParameters, true);
                    HttpGet httpGet = new HttpGet(dataUrl);
                    DefaultHttpClient httpclient = new DefaultHttpClient(
                            httpParameters);
                    HttpResponse response = httpclient.execute(httpGet);
                    InputStream is = null;
                    BufferedReader reader = null;
                    int status = response.getStatusLine().getStatusCode();
                    Log.e("status", "status:" + status);
                    // Any status other than 200 ends the fetch without a list, so no icon is ever
                    // shown.
                    if (status != HttpStatus.SC_OK) {
                        httpclient.getConnectionManager().shutdown();
                        return;
                    }
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                    try {
                        reader = new BufferedReader(new InputStreamReader(is,
                                "utf-8"));
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        // readLine drops line breaks, so the body is joined into one string, which
                        // does not matter for JSON.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        String result = sb.toString();
                        Log.e("result", result);
                        try {
                            // Expects an object whose "data" array holds objects with the string
                            // keys appname, desp, url, logo and pkgname.
                            JSONObject jsonObj_all = new JSONObject(result.trim());
                            JSONArray imgarray = jsonObj_all
                                    .getJSONArray("data");

                            listAppDATA = new ArrayList<AppDATA>();
                            for (int i = 0; i < imgarray.length(); i++) {
                                JSONObject jobj = imgarray.getJSONObject(i);
                                AppDATA mAppDATA = new AppDATA();
                                mAppDATA.appname = jobj.getString("appname");
                                mAppDATA.desp = jobj.getString("desp");
                                mAppDATA.url = jobj.getString("url");
                                mAppDATA.logo = jobj.getString("logo");
                                mAppDATA.pkgname = jobj.getString("pkgname");
                                listAppDATA.add(mAppDATA);
                            }
                            // Rotation starts only for a non-empty list, showing index 0 right
                            // away with no delay.
                            if (listAppDATA.size() > 0) {
                                Message msg = new Message();
                                msg.what = 0;
                                msg.arg1 = 0;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            is.close();
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        httpclient.getConnectionManager().shutdown();
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    // 初始化应用推广 icon
    private void initAppIcon(final int pos) {
        // The logo URL is loaded into the image view by FinalBitmap rather than on this thread.
        FinalBitmap mFinalBitmap = FinalBitmap.create(ctx);
        mFinalBitmap.display(mImageView, listAppDATA.get(pos).logo);
        // The listener is replaced on every rotation, so a click always acts on the entry
        // currently shown.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (actionType == 1) {
                    // 模式1
                    // 判断是否是 apk 如果是apk 则执行安装
                    if (listAppDATA.get(pos).url.endsWith("apk")) {
                        // 安装操作
                        try {
                            // localfile is set only once checkDownloadFile has found or finished
                            // the cached APK. Until then the package installer cannot be used, so
                            // the URL is handed to ACTION_VIEW instead.
                            if (null != listAppDATA.get(pos).localfile) {
                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                intent.setDataAndType(
                                        Uri.fromFile(new File(listAppDATA
                                                .get(pos).localfile)),
                                        "application/vnd.android.package-archive");
                                ctx.startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                intent.setData(Uri
                                        .parse(listAppDATA.get(pos).url));
                                ctx.startActivity(intent);
                            }
                        } catch (Exception e) {
                            // If starting the activity fails, the cached file and its flags are
                            // cleared, so the next rotation finds no file and downloads it again.
                            if (null != listAppDATA.get(pos).localfile) {
                                File readyFile = new File(
                                        listAppDATA.get(pos).localfile);
                                if (readyFile.exists()) {
                                    readyFile.delete();
                                }
                                listAppDATA.get(pos).localfile = null;
                            }
                            listAppDATA.get(pos).hasDownloaded = false;
                        }
                    } else {
                        // 跳转
                        BannerActivity.launche(ctx,
                                listAppDATA.get(pos).url,
                                listAppDATA.get(pos).appname);
                    }
                }
                // Checked separately from mode 1, so in mode 2 every click opens the URL in
                // BannerActivity, whatever its suffix.
                if (2 == actionType) {
                    BannerActivity.launche(ctx,
                            listAppDATA.get(pos).url,
                            listAppDATA.get(pos).appname);
                }
            }
        });
    }

    /**
     * mkdir creates only the last folder, so the external storage directory above it must already
     * exist.
     */
    private void iniFolder() {
        File mFolder = new File(appfolder);
        if (!mFolder.exists() && !mFolder.isDirectory()) {
            mFolder.mkdir();
        }
    }

    /**
     * Caching happens only on Wi-Fi and only for packages not yet installed. For example, appname
     * "Foo" gives appcache/Foo.apk.
     */
    private void checkDownloadFile(final int pos) {
        // wifi 状态下 且 应用未安装 且 文件不存在 则执行下载
        // 判断当前是不是wifi 网络状态
        if (NetWorkUtil.isWifiConnected(ctx)) {
            // 判断当前是否已安装该应用
            if (!PkgUtil.isPkgExits(ctx, listAppDATA.get(pos).pkgname)) {
                // 判断当前文件夹是否存在
                iniFolder();
                final String filePathTemp = appfolder + File.separator
                        + listAppDATA.get(pos).appname + ".apk";
                File mFile = new File(filePathTemp);
                // A file that is already present is reused as it is and marked as downloaded
                // without being fetched again.
                if (mFile.exists()) {
                    listAppDATA.get(pos).hasDownloaded = true;
                    // a file still to be downloaded is recorded by onSuccess
                    listAppDATA.get(pos).localfile = filePathTemp;
                } else {
                    // 执行下载文件
                    FinalHttp mFinalHttp = new FinalHttp();
                    // Only URLs ending in "apk" are downloaded; other entries are never cached.
                    if (listAppDATA.get(pos).url.endsWith("apk")) {
                        mFinalHttp.download(listAppDATA.get(pos).url,
                                mFile.getAbsolutePath(),
                                new AjaxCallBack<File>() {
                                    @Override
                                    public void onSuccess(File t) {
                                        // The path is recorded only on success, so after a failed
                                        // download a click falls back to opening the URL.
                                        super.onSuccess(t);
                                        listAppDATA.get(pos).hasDownloaded = true;
                                        listAppDATA.get(pos).localfile = filePathTemp;
                                    }
                                });
                    }
                }
            }
        }
    }
}
