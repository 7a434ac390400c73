/*
 * Builds the "more" tab: a page with five rows for sharing, a version check, feedback, the help
 * centre and about us. onCreate caches the host activity, its application context and an inflater.
 * onCreateView inflates the page into the view field, and onActivityCreated then looks up the rows
 * and registers this fragment as their click listener. That order matters because initView reads
 * the view field, which is set only in onCreateView. onClick routes each row by id, and most rows
 * start an activity through the fragment.
 */
package com.example.wuchanglifecircle.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.internet.MyWebView;
import com.example.wuchanglifecircle.util.ShareUtil;
import com.example.wuchanglifecircle.util.VersionUpgrade;

/**
 * 更多选项
 */
public class MoreFragment extends Fragment implements View.OnClickListener {
    /**
     * Created from the application context in onCreate; onCreateView uses it in place of the
     * inflater it is given.
     */
    private LayoutInflater mInflater;

    /**
     * Captured in onCreate and used where an activity is needed: for sharing, the version check
     * and the about-us intent.
     */
    private Activity activity;
    private Context context;// 上下文
    private View view;

    private RelativeLayout share;
    private RelativeLayout update;
    private RelativeLayout feedback;
    private RelativeLayout help;
    private RelativeLayout aboutus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();//获取Activity
        context = activity.getApplicationContext();//获取上下文

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container supplies only the layout parameters and the
        // fragment system adds the view itself.
        view = mInflater.inflate(R.layout.more, container, false); // 加载布局
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the view field is already set when the rows are looked up.
        initView();
        initEvent();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        ((TextView) view.findViewById(R.id.top_title)).setText("更多");
        share = (RelativeLayout) view.findViewById(R.id.share);
        update = (RelativeLayout) view.findViewById(R.id.update);
        feedback = (RelativeLayout) view.findViewById(R.id.feedback);
        help = (RelativeLayout) view.findViewById(R.id.help);
        aboutus = (RelativeLayout) view.findViewById(R.id.aboutus);
    }

    /**
     * 初始化控件监听
     */
    public void initEvent() {
        share.setOnClickListener(this);
        update.setOnClickListener(this);
        feedback.setOnClickListener(this);
        help.setOnClickListener(this);
        aboutus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.share:// 分享
                // Shares a fixed title, a description and a link, with null passed as the last
                // argument.
                ShareUtil.share(activity, "来至分销生活圈的分享",
                        "分销生活圈是一款集旅游、城市热点、人才招聘、房屋租售、掌上商场、积分兑换等一款生活类软件",
                        "http://app.lifecircle.example/xyh6Ew", null);
                break;
            case R.id.update:// 版本更新
                VersionUpgrade.version_upgrade(activity, 2);
                break;
            case R.id.feedback:// 意见反馈
                // The intent is built with the application context but started through the
                // fragment, which launches it from the host activity.
                intent = new Intent(context, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.help:// 帮助中心
                // The help page is given as a relative path together with a title and a flag
                // string; MyWebView receives them as extras.
                intent = new Intent(context, MyWebView.class);
                intent.putExtra("title", "帮助中心");
                intent.putExtra("url", "static/help/Q&A.html");
                intent.putExtra("flag", "0");
                startActivity(intent);
                break;
            case R.id.aboutus:// 关于我们
                Intent aboutusIntent = new Intent(activity, AboutUsActivity.class);
                startActivity(aboutusIntent);
                break;
        }
    }
}
