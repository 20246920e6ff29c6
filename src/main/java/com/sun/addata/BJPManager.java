/*
 * Cycles a fixed list of five promotional text entries through the bottom TextView every 10
 * seconds, but only if the online config parameter show_bjpad is present and not "false". init
 * builds the list and posts message 501 with index 0. Each message shows that entry's text, stores
 * the entry as the view's tag, and reposts itself with the next index. A click reads the tag back
 * and opens its url in BannerActivity under a fixed title.
 */
package com.sun.addata;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.kelly.colins.R;
import com.sun.model.BJPdata;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.jaldezo.yinghan.BannerActivity;

import java.util.ArrayList;
import java.util.List;

//保健品
public class BJPManager {
    Context ctx;
    /**
     * Stays null when the switch is off, in which case no message is posted and the TextView is
     * never touched.
     */
    List<BJPdata> listBJPdata;
    TextView bottom;

    public BJPManager(Context ctx, TextView bottom) {
        this.ctx = ctx;
        this.bottom = bottom;
        init();
    }

    private void init() {
        final OnlineConfigAgent mOnlineConfigAgent = OnlineConfigAgent
                .getInstance();
        String show_bjpad = mOnlineConfigAgent.getConfigParams(ctx,
                "show_bjpad");
        // Only a null value or the exact string "false" turns the feature off; any other value
        // shows the entries.
        if (show_bjpad == null || show_bjpad.equals("false")) {
            return;
        }
        // 添加数据
        listBJPdata = new ArrayList<BJPdata>();
        BJPdata mBJPdata = new BJPdata();
        mBJPdata.url = "http://promo.example/count.php?channel=33377&aid=27";
        mBJPdata.drawableid = R.drawable.bjp5;
        mBJPdata.desp = "秘高中时代女神来深圳出差被我..干.了！.好.紧...！太爽了！！（内附偷拍图片）";
        listBJPdata.add(mBJPdata);

        BJPdata mBJPdata1 = new BJPdata();
        mBJPdata1.url = "http://promo.example/count.php?channel=33377&aid=25";
        mBJPdata1.drawableid = R.drawable.bjp3;
        mBJPdata1.desp = "古法丰胸茶，丰胸调经两不误，让你重拾女人的自信！！";
        listBJPdata.add(mBJPdata1);

        BJPdata mBJPdata2 = new BJPdata();
        mBJPdata2.url = "http://promo.example/count.php?channel=33377&aid=1";
        mBJPdata2.drawableid = R.drawable.bjp1;
        mBJPdata2.desp = "少妇被猛男满足到巅峰的72式!快来看看如何让她快乐到升仙！！";
        listBJPdata.add(mBJPdata2);

        BJPdata mBJPdata3 = new BJPdata();
        mBJPdata3.url = "http://survey.example/libo.php?channel=33377&aid=11&is_survey=0";
        mBJPdata3.drawableid = R.drawable.bjp6;
        mBJPdata3.desp = "面膜不仅可以用来美白，还可以进行丰胸哦，各位男士要不要试试看。。";
        listBJPdata.add(mBJPdata3);

        BJPdata mBJPdata4 = new BJPdata();
        mBJPdata4.url = "http://promo.example/count.php?channel=33377&aid=2";
        mBJPdata4.drawableid = R.drawable.bjp2;
        mBJPdata4.desp = "玛卡晶片大派送，可以让阴茎变的犹如大象鼻子一般，很粗很长";
        listBJPdata.add(mBJPdata4);
        Message msg = new Message();
        msg.what = 501;
        // The index travels as a boxed Integer in obj, which the handler unboxes.
        msg.obj = 0;
        bannerhandler.sendMessage(msg);
    }

    // 横幅广告handler
    Handler bannerhandler = new Handler() {
        // Bound to the looper of the thread that constructs this manager; it keeps reposting
        // itself until the Activity is finishing.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 501:
                    // the screen holding this banner has closed: the rotation ends here
                    if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
                        break;
                    }
                    int whichScreen = (Integer) msg.obj;
                    bottom.setText(listBJPdata.get(whichScreen).desp);
                    bottom.setTag(listBJPdata.get(whichScreen));
                    bottom.setOnClickListener(bannerClickListener);
                    // Wraps after the last entry: with five entries, index 4 becomes 5 and is
                    // reset to 0.
                    whichScreen++;
                    if (whichScreen == listBJPdata.size()) {
                        whichScreen = 0;
                    }
                    Message msg1 = new Message();
                    msg1.obj = whichScreen;
                    msg1.what = 501;
                    // 1000 * 10 ms, which is 10 seconds per entry.
                    bannerhandler.sendMessageDelayed(msg1, 1000 * 10);
                    break;
            }
        }
    };

    // 横幅广告监听器
    View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set in the handler before this listener is attached, so a click always
            // finds the entry currently shown.
            String url = ((BJPdata) v.getTag()).url;
            String name = "保健品";
            BannerActivity.launche(ctx, url, name);
        }
    };

}
