/*
 * Runs the app's main screen: five tab fragments sit in a ViewPager, and a row of radio buttons
 * stays in step with it. A button click goes through setPagerChange, which moves the pager. A
 * swipe lands in onPageSelected, which checks the matching button and calls setPagerChange too, so
 * per-tab loading runs either way. On creation it registers a broadcast receiver for profile, cart
 * and partner actions, builds the pages, and requests two sets of article categories, saving their
 * ids and names to shared preferences under numbered keys. The receiver forwards each action to
 * the member-centre or cart fragment created in findViews. Quitting takes two back presses within
 * two seconds.
 */
package com.example.wuchanglifecircle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.example.wuchanglifecircle.adapter.MainAdapter;
import com.example.wuchanglifecircle.associator.AssociatorCenter;
import com.example.wuchanglifecircle.home.HomeFragment;
import com.example.wuchanglifecircle.more.MoreFragment;
import com.example.wuchanglifecircle.shop.ShopFragment;
import com.example.wuchanglifecircle.shoppingcart.ShoppingCartFragment;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.VersionUpgrade;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Position in this list is the page index: home 0, shop 1, cart 2, member centre 3, more 4.
     * setPagerChange and onPageSelected hard-code these indices, so reordering the adds means
     * changing both.
     */
    List<Fragment> list = new ArrayList<Fragment>();
    /**
     * Stays true until the cart tab first loads the cart list while a USER_ID is stored. After
     * that, the cart reloads only through the "phonechange" and "shopcartchange" broadcasts.
     */
    private boolean isFrist = true;
    private ViewPager viewPager;
    private MainAdapter mainAdapter;
    /**
     * Time in milliseconds of the last shop load started from the shop tab. It starts at 0, so the
     * first visit always loads.
     */
    private long shopCurrentTime;
    private long shopcartCurrentTime;

    private HomeFragment homeFragment;
    private ShopFragment shopFragment;
    private MoreFragment moreFragment;
    private ShoppingCartFragment shoppingCart;
    private AssociatorCenter assCenter;
    private MyHomeReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // These action strings must match the ones other screens send; RegistActivity, for
        // example, sends "phonechange" after a registration succeeds.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("userheadischange");
        intentFilter.addAction("phonechange");
        intentFilter.addAction("headandname");
        intentFilter.addAction("shopcartchange");
        intentFilter.addAction("toshopcart");
        //成为合伙人完成
        intentFilter.addAction("partner");
        //积分改变的话，请调接口得到个人信息
        intentFilter.addAction("scorechange");

        receiver = new MyHomeReceiver();
        // Paired with unregisterReceiver in onDestroy. The receiver calls into assCenter and
        // shoppingCart, which findViews creates further down in this method.
        registerReceiver(receiver, intentFilter);

        findViews();
        // Both requests run independently. Each one only writes preference keys, and this class
        // never reads them back.
        getInformation1();
        getInformation2();
    }

    public void getInformation1() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("parentFlag", "zxxw");
        ConnectUtil connectUtil = new ConnectUtil();
        // Posts parentFlag "zxxw". On success, entries 0 and 1 of "data" go to the keys
        // information_id_1/information_name_1 and information_id_2/information_name_2.
        connectUtil.toConntectServer(HttpRequest.HttpMethod.POST, "articleClassifyApp/selectListByParentFlag.do",
                MainActivity.this, paramsMap, new ConnectUtil.CallBack() {

                    @Override
                    public void onSuccessCallBack(String result) {
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            JSONArray data = resultJson.getJSONArray("data");
                            // Only an empty array is skipped. Entries are read by fixed index, so
                            // if one is missing, the JSONException is caught below and the keys
                            // already saved keep their new values.
                            if (data.length() != 0) {
                                JSONObject data1 = data.getJSONObject(0);
                                SHPUtils.saveParame(MainActivity.this,
                                        "information_id_1", data1.getString("id"));
                                SHPUtils.saveParame(MainActivity.this,
                                        "information_name_1", data1.getString("cname"));

                                JSONObject data2 = data.getJSONObject(1);
                                SHPUtils.saveParame(MainActivity.this,
                                        "information_id_2", data2.getString("id"));
                                SHPUtils.saveParame(MainActivity.this,
                                        "information_name_2", data2.getString("cname"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailureCallBack(HttpException e, String result) {
                        // A failure is only logged, so any values saved on an earlier run stay in
                        // preferences.
                        Log.i("bm", result);
                    }
                }, 0, "正在获取数据");
    }

    public void getInformation2() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // Same endpoint with parentFlag "fcpd". Three entries fill slots 3 to 5, continuing the
        // numbering from getInformation1.
        paramsMap.put("parentFlag", "fcpd");
        ConnectUtil connectUtil = new ConnectUtil();
        connectUtil.toConntectServer(HttpRequest.HttpMethod.POST, "articleClassifyApp/selectListByParentFlag.do",
                MainActivity.this, paramsMap, new ConnectUtil.CallBack() {

                    @Override
                    public void onSuccessCallBack(String result) {
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            JSONArray data = resultJson.getJSONArray("data");
                            if (data.length() != 0) {
                                JSONObject data1 = data.getJSONObject(0);
                                SHPUtils.saveParame(MainActivity.this,
                                        "information_id_3", data1.getString("id"));
                                SHPUtils.saveParame(MainActivity.this,
                                        "information_name_3", data1.getString("cname"));

                                JSONObject data2 = data.getJSONObject(1);
                                SHPUtils.saveParame(MainActivity.this,
                                        "information_id_4", data2.getString("id"));
                                SHPUtils.saveParame(MainActivity.this,
                                        "information_name_4", data2.getString("cname"));

                                JSONObject data3 = data.getJSONObject(2);
                                SHPUtils.saveParame(MainActivity.this,
                                        "information_id_5", data3.getString("id"));
                                SHPUtils.saveParame(MainActivity.this,
                                        "information_name_5", data3.getString("cname"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailureCallBack(HttpException e, String result) {
                        Log.i("bm", result);
                    }
                }, 0, "正在获取数据");
    }

    /**
     * 找到控件
     */
    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        // With five pages, a limit of 4 keeps every other page retained while hidden, so the
        // fragment fields stay attached to their pages.
        viewPager.setOffscreenPageLimit(4);
        homeFragment = new HomeFragment();
        shopFragment = new ShopFragment();
        moreFragment = new MoreFragment();
        shoppingCart = new ShoppingCartFragment();
        assCenter = new AssociatorCenter();
        list.add(homeFragment);
        list.add(shopFragment);
        list.add(shoppingCart);
        list.add(assCenter);
        list.add(moreFragment);
        // The adapter is created only once. It takes the same list, so page order follows the
        // list.
        if (mainAdapter == null) {
            mainAdapter = new MainAdapter(getSupportFragmentManager(), list);
        }
        viewPager.setAdapter(mainAdapter);
        // 默认显示首页
        viewPager.setCurrentItem(0);

        final RadioButton rb1 = (RadioButton) findViewById(R.id.main_fragment_home);
        final RadioButton rb2 = (RadioButton) findViewById(R.id.main_fragment_shop);
        final RadioButton rb3 = (RadioButton) findViewById(R.id.main_fragment_shopcart);
        final RadioButton rb4 = (RadioButton) findViewById(R.id.main_fragment_ass);
        final RadioButton rb5 = (RadioButton) findViewById(R.id.main_fragment_function);

        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
        rb3.setOnClickListener(this);
        rb4.setOnClickListener(this);
        rb5.setOnClickListener(this);

        // setCurrentItem in setPagerChange also fires onPageSelected, which calls setPagerChange
        // again with the same id. Setting the page that is already current fires no further
        // selection, so the loop stops after one round.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 4) {
                    setPagerChange(R.id.main_fragment_function);
                    rb5.setChecked(true);
                } else if (position == 3) {
                    // The member centre refreshes its info on every arrival; the other tabs rely
                    // on their own guards.
                    assCenter.getInfo();
                    rb4.setChecked(true);
                    setPagerChange(R.id.main_fragment_ass);
                } else if (position == 2) {

                    rb3.setChecked(true);
                    setPagerChange(R.id.main_fragment_shopcart);

                } else if (position == 1) {
                    rb2.setChecked(true);
                    setPagerChange(R.id.main_fragment_shop);
                } else if (position == 0) {
                    rb1.setChecked(true);
                    setPagerChange(R.id.main_fragment_home);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        VersionUpgrade.version_upgrade(this, 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        setPagerChange(id);
    }

    /**
     * Maps a button id to its page index, then runs any load that page needs. Ids not listed do
     * nothing.
     */
    private void setPagerChange(int id) {
        switch (id) {
            case R.id.main_fragment_home:
                viewPager.setCurrentItem(0);
                break;
            case R.id.main_fragment_shop:
                viewPager.setCurrentItem(1);
                // Example: the shop tab opened at t=0 loads. Reopened at t=3 min, 180000 < 300000,
                // so it skips. At t=6 min it loads again. Because of the re-entry through
                // onPageSelected, the inner call sets shopCurrentTime first and the outer call
                // then skips, so one click loads only once.
                long curr = System.currentTimeMillis();
                // 五分钟内不重复刷新商品数据
                if (curr - shopCurrentTime < 5 * 60 * 1000) {
                    break;
                }
                shopCurrentTime = curr;
                shopFragment.togetData(null, 1);
                break;
            case R.id.main_fragment_shopcart:
                viewPager.setCurrentItem(2);
                // No stored USER_ID means nobody is logged in. The cart then shows its no-data
                // view on every visit, and isFrist is left untouched.
                if (SHPUtils.getParame(MainActivity.this, "USER_ID") == null) {
                    // 为空，显示无数据页面
                    shoppingCart.setNodataVisible();
                } else {
                    // 不为空
                    if (isFrist) {
                        shoppingCart.getShopCartList(1, 0);
                        isFrist = false;
                    }
                }
                break;
            case R.id.main_fragment_ass:
                viewPager.setCurrentItem(3);
                break;
            case R.id.main_fragment_function:
                viewPager.setCurrentItem(4);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // 界面销毁时注销广播接收者
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitByDoubleClick();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * True for two seconds after the first back press. The timer thread clears it.
     */
    private boolean isExit;

    private void exitByDoubleClick() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
            // 2秒钟之内再点击一下退出
            Timer tExit = new Timer();
            // Each first press schedules a new Timer. Its task resets isExit after 2000 ms, so a
            // second press after that starts the prompt again.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            // System.exit ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    /**
     * Dispatches each registered action to the fragment it affects. onReceive runs on the main
     * thread, so it can touch views directly.
     */
    private class MyHomeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("userheadischange".equals(action)) {
                assCenter.changeHead();
            } else if ("phonechange".equals(action)) {
                // "phonechange" follows a login or registration. The cart reloads only if a
                // USER_ID is now stored.
                assCenter.changePhone();
                /**
                 * 如果改变状态，那么要获取购物车参数
                 */
                if (SHPUtils.getParame(MainActivity.this, "USER_ID") != null) {
                    shoppingCart.getShopCartList(0, 0);
                }
                // Integer.valueOf needs "ispartner" to hold a number; a missing or non-numeric
                // value throws NumberFormatException here. RegistActivity stores "0".
                assCenter.setViewStatus(Integer.valueOf(SHPUtils.getParame(context, "ispartner")));
                assCenter.changeHead();
                assCenter.getInfo();
            } else if ("headandname".equals(action)) {
                assCenter.changeHead();
                assCenter.changePhone();
                // Resets the member centre to view status 0 and its three data values to "0".
                assCenter.setViewStatus(0);
                assCenter.setData("0", "0", "0");
            } else if ("shopcartchange".equals(action)) {
                shoppingCart.getShopCartList(0, 0);
            } else if ("toshopcart".equals(action)) {
                // Jumps to the cart page without animation. onPageSelected then runs the cart-tab
                // logic in setPagerChange.
                viewPager.setCurrentItem(2, false);
            } else if ("partner".equals(action)) {
                assCenter.setViewStatus(1);
            } else if ("scorechange".equals(action)) {
                assCenter.getInfo();
            }
        }

    }

}
