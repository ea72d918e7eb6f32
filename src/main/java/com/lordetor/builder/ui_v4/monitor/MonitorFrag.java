/*
 * Plays one monitor's live video stream and offers pan, tilt and zoom controls. The activity calls
 * loadData, which asks for the user's menu permissions to decide whether the control panel shows,
 * and at the same time starts playback by monitor type. Type 2 gets a single FLV URL and runs a
 * heartbeat every 15 seconds while playing. Other types get a list of stream URLs, refreshed every
 * 20 minutes, and the clarity menu chooses among them. Direction-pad and zoom presses go to the
 * PTZ command endpoint for type 2 and to the continuous-move and stop endpoints otherwise. Both
 * timers are cancelled on hide, stop and destroy.
 */
package com.lordetor.builder.ui_v4.monitor;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.PointEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.MonitorALInfoModel;
import com.lordetor.builder.model.MonitorInfoModel;
import com.lordetor.builder.model.menu.MenuModel;
import com.lordetor.builder.model.monitor.MonitorGroupItemModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.PieView;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@ContentView(R.layout.frag_video)
public class MonitorFrag extends BaseFragment implements View.OnTouchListener {

    @ViewInject(R.id.video_player)
    StandardGSYVideoPlayer videoPlayer;
    @ViewInject(R.id.control_ll)
    LinearLayout controlLl;
    @ViewInject(R.id.pie_view)
    PieView pieView;
    @ViewInject(R.id.pie_fl)
    FrameLayout pieFl;
    @ViewInject(R.id.add_btn)
    Button addBtn;
    @ViewInject(R.id.less_btn)
    Button lessBtn;
    @ViewInject(R.id.clarity_btn)
    Button clarityBtn;

    OrientationUtils orientationUtils;
    private MonitorGroupItemModel mItem;
    /**
     * Set by setMonitor from the permission response. It is also read when the screen rotates to
     * decide whether the control panel shows.
     */
    private boolean isMonitor;


    public MonitorFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Reads the item written by getInstance under "item". Without those arguments
        // getArguments() is null here, so instances should come from getInstance.
        mItem = new Gson().fromJson(getArguments().getString("item"), MonitorGroupItemModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        // Sets player-wide options on the shared GSYVideoManager and clears its default cache.
        // This runs each time a page's view is created.
        initVideoManager();
    }


    @Override
    protected void onHidden() {
        super.onHidden();
        // Only the timers stop here, and the video itself keeps its state.
        stopTimer();
    }

    /**
     * Each call sends a new permission request and starts playback again, so selecting a page
     * again restarts its stream.
     */
    public void loadData() {
        getMenus();
    }

    /**
     * 获取 AL 播放地址并播放
     */
    private void startALPlay() {
        // Monitors marked offline (0) only show a toast and make no request.
        if (mItem.getIsOnline() == 0) {
            ToastUtil.info("当前监控不在线");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("Id", mItem.getId());
        // Asks for FLV output. The answer is a list of stream entries that is kept for the clarity
        // menu.
        params.put("VideoOutProtocol", "flv");
        BuildApiCaller<ReponseModel<List<MonitorALInfoModel>>> caller = new BuildApiCaller<>(
                "/Api/Schedule/MonitorRestructure/StartPlay",
                new TypeToken<ReponseModel<List<MonitorALInfoModel>>>() {
                }.getType()
        );
        caller.call(params, new ApiCallback<List<MonitorALInfoModel>>() {

            @Override
            public void onSuccess(List<MonitorALInfoModel> model) {
                // A null or empty answer leaves the stored list and the current playback as they
                // were.
                if (model != null && model.size() > 0) {
                    monitorALInfoModelList.clear();
                    monitorALInfoModelList.addAll(model);
                    // Plays index 1, the same entry as the "流畅" option in clarity(). A one-item
                    // list plays its only entry.
                    initPlay(model.get(model.size() > 1 ? 1 : 0).getUrl());
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.info(msg);
            }
        });
    }


    /**
     * 获取 GBS 播放地址并播放，同时开启心跳
     */
    private void startGBSPlay() {
        if (mItem.getIsOnline() == 0) {
            ToastUtil.info("当前监控不在线");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("Id", mItem.getId());
        BuildApiCaller<ReponseModel<MonitorInfoModel>> caller = new BuildApiCaller<>(
                "/Api/Schedule/MonitorRestructure/StartPlay",
                new TypeToken<ReponseModel<MonitorInfoModel>>() {
                }.getType()
        );
        caller.call(params, new ApiCallback<MonitorInfoModel>() {

            @Override
            public void onSuccess(MonitorInfoModel model) {
                if (model != null) {
                    // The heartbeat timer starts before playback. initTimer does nothing while a
                    // timer already exists, so repeated loads do not stack timers.
                    initTimer();
                    initPlay(model.getFLV());
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.info(msg);
            }
        });
    }

    private void initPlay(String url) {
        // An empty URL is ignored, so whatever is already playing continues.
        if (TextUtils.isEmpty(url)) return;
        videoPlayer.setUp(url, false, mItem.getMonitorName());
        videoPlayer.startPlayLogic();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // isFlag makes a press act once. A down starts a zoom only when no press is active, and up
        // or cancel sends stops only after such a down. Example on type 2: pressing add sends
        // "zoomin", and releasing sends "stop" twice. Returning false lets the button go on
        // handling the event itself.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isFlag) {
                    isFlag = false;
                    if (v.getId() == R.id.add_btn) {
                        // Type 2 uses named PTZ commands. Other types use a signed zoom speed,
                        // +0.5 to zoom in and -0.5 to zoom out.
                        if (mItem.getMonitorType() == 2) {
                            control("zoomin");
                        } else {
                            continuousMove("Zoom", "0.5");
                        }
                    } else if (v.getId() == R.id.less_btn) {
                        if (mItem.getMonitorType() == 2) {
                            control("zoomout");
                        } else {
                            continuousMove("Zoom", "-0.5");
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isFlag) {
                    isFlag = true;
                    if (mItem.getMonitorType() == 2) {
                        control("stop");
                        control("stop");
                    } else {
                        stopMove();
                        stopMove();
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Sends the command for the item's Id. Success is ignored, and failure goes to the base
     * ApiCallback handling.
     */
    private void control(String com) {
        Map<String, Object> params = new HashMap<>();
        params.put("Id", mItem.getId());
        params.put("Command", com);
        BuildApiCaller<ReponseModel<EmptyModel>> caller = new BuildApiCaller<>(
                "/Api/Schedule/MonitorRestructure/GBSPTZControl",
                new TypeToken<ReponseModel<EmptyModel>>() {
                }.getType()
        );
        caller.call(params, new ApiCallback<EmptyModel>() {

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }

            @Override
            public void onSuccess(EmptyModel model) {
            }
        });
    }

    /**
     * Unlike control, this endpoint is keyed by DeviceId rather than Id.
     */
    private void stopMove() {
        Map<String, Object> params = new HashMap<>();
        params.put("DeviceId", mItem.getDeviceId());
        params.put("Command", "stop");
        BuildApiCaller<ReponseModel<EmptyModel>> caller = new BuildApiCaller<>(
                "/Api/Schedule/MonitorRestructure/StopMove",
                new TypeToken<ReponseModel<EmptyModel>>() {
                }.getType()
        );
        caller.call(params, new ApiCallback<EmptyModel>() {

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }

            @Override
            public void onSuccess(EmptyModel model) {
            }
        });
    }

    /**
     * The axis name itself is the parameter key. For example, continuousMove("Pan", "0.5") sends
     * DeviceId plus Pan=0.5.
     */
    private void continuousMove(String Command, String speed) {
        Map<String, Object> params = new HashMap<>();
        params.put("DeviceId", mItem.getDeviceId());
        params.put(Command, speed);
        BuildApiCaller<ReponseModel<EmptyModel>> caller = new BuildApiCaller<>(
                "/Api/Schedule/MonitorRestructure/ContinuousMove",
                new TypeToken<ReponseModel<EmptyModel>>() {
                }.getType()
        );
        caller.call(params, new ApiCallback<EmptyModel>() {

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }

            @Override
            public void onSuccess(EmptyModel model) {
            }
        });
    }

    /**
     * Offers three fixed quality options at mPoint, the last touch-down point received from the
     * activity.
     */
    @Event({R.id.clarity_btn})
    private void clarity(View view) {
        FloatMenu menu = new FloatMenu(getActivity());
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem().setId(0L).setItem("流畅"));
        items.add(new MenuItem().setId(1L).setItem("高清"));
        items.add(new MenuItem().setId(2L).setItem("原画"));
        menu.items(items);
        if (items.size() > 0) {
            menu.show(mPoint);
        }
        menu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
            @Override
            public void onClick(MenuItem item) {
                // The button text changes even when the chosen slot is missing and nothing new is
                // played. For example, picking 高清 with a two-entry list only renames the button.
                clarityBtn.setText(item.getItem());
                // Ids map to list slots 0→1, 1→2, 2→0. A slot missing from the AL list is
                // ignored.
                if (item.getId() == 0) {
                    if (monitorALInfoModelList.size() > 1) initPlay(monitorALInfoModelList.get(1).getUrl());
                } else if (item.getId() == 1) {
                    if (monitorALInfoModelList.size() > 2) initPlay(monitorALInfoModelList.get(2).getUrl());
                } else if (!monitorALInfoModelList.isEmpty()) {
                    initPlay(monitorALInfoModelList.get(0).getUrl());
                }
            }
        });
    }

    int counts = 0;

    private void checkPlay() {
        counts++;
        if (counts >= 5) {
            return;
        }
        Log.e("CurrentState", String.valueOf(videoPlayer.getCurrentState()));
        if (!videoPlayer.isInPlayingState()) {
            videoPlayer.startPlayLogic();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPlay();
                }
            }, 3 * 1000);
        }
    }

    /**
     * These settings are global to GSYVideoManager and PlayerFactory, so they affect every player
     * created afterwards, not just this page's.
     */
    private void initVideoManager() {
        //初始化视频缓存
        GSYVideoManager.instance().initContext(getContext());
        //清空视频缓存
        GSYVideoManager.instance().clearAllDefaultCache(getContext());
        //IjkPlayer播放器
        PlayerFactory.setPlayManager(IjkPlayerManager.class);
        //切换为代理模式，后缀方式缓存
        CacheFactory.setCacheManager(ProxyCacheManager.class);
        //日志输出级别
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        //缓存配置
        List<VideoOptionModel> list = new ArrayList<>();
        VideoOptionModel cache = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "buffer_size", 1316);
        // Turns off packet buffering and shortens stream analysis, so a live stream starts with
        // little delay.
        list.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0));
        list.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100));//设置分析流的最大时长
        list.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1));//设置分析流时长
        list.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5));
        // The options apply to players started through the shared manager after this call.
        GSYVideoManager.instance().setOptionModelList(list);
    }

    private void init() {
        addBtn.setOnTouchListener(this);
        lessBtn.setOnTouchListener(this);
        // The pie view reports a direction with type 0 on press and any other type on release. A
        // release sends stop twice, the same as the zoom buttons.
        pieView.setListener(new PieView.OnListener() {
            @Override
            public void value(String value, int type) {
                if (type == 0) {
                    if (mItem.getMonitorType() == 2) {
                        // For type 2 the direction string is sent unchanged as the PTZ command.
                        control(value);
                    } else {
                        // Other types map up and down to Tilt ±0.5, and left and right to Pan +0.5
                        // and -0.5. Any other value sends nothing.
                        switch (value) {
                            case "up":
                                continuousMove("Tilt", "0.5");
                                break;
                            case "left":
                                continuousMove("Pan", "0.5");
                                break;
                            case "down":
                                continuousMove("Tilt", "-0.5");
                                break;
                            case "right":
                                continuousMove("Pan", "-0.5");
                                break;
                        }
                    }
                } else {
                    if (mItem.getMonitorType() == 2) {
                        control("stop");
                        control("stop");
                    } else {
                        stopMove();
                        stopMove();
                    }
                }
            }
        });
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.image_ic_delete);
        //增加title
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        //设置返回键
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        //设置旋转
        orientationUtils = new OrientationUtils(getActivity(), videoPlayer);
        //设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                // After rotating, the control panel shows only if control is permitted and the
                // screen is back in portrait (getIsLand() == 0).
                controlLl.setVisibility(isMonitor && orientationUtils.getIsLand() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true);
        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In portrait the back button closes the whole activity. In landscape it first
                // rotates back and updates the control panel.
                if (orientationUtils.getIsLand() == 0) {
                    getActivity().finish();
                } else {
                    orientationUtils.resolveByClick();
                    controlLl.setVisibility(isMonitor && orientationUtils.getIsLand() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        videoPlayer.setNeedShowWifiTip(false);
    }

    @Override
    public void onStop() {
        // Timers are not restarted in onResume. They come back only through another loadData call.
        stopTimer();
        super.onStop();
    }

    /**
     * timer drives the GBS heartbeat, and timerAl drives the AL URL refresh. null means not
     * running, and stopTimer resets them to null so the init methods can start them again.
     */
    private Timer timer;
    private Timer timerAl;

    private void initTimer() {
        if (timer == null) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's own thread. The first run is immediate, then one
                    // every 15,000 ms, and a heartbeat is sent only while the player state equals
                    // 2.
                    if (videoPlayer.getCurrentState() == 2) {//保持心跳
                        gbsTouch();
                    }
                }
            };
            timer.schedule(task, 0, 15 * 1000);
        }
    }

    /**
     * Tells the server the type-2 stream is still being watched. Failures are shown as a toast.
     */
    private void gbsTouch() {
        if (mItem.getIsOnline() == 0) {
            ToastUtil.info("当前监控不在线");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("Id", mItem.getId());
        BuildApiCaller<ReponseModel<String>> caller = new BuildApiCaller<>(
                "/Api/Schedule/MonitorRestructure/GBSTouch",
                new TypeToken<ReponseModel<String>>() {
                }.getType()
        );
        caller.call(params, new ApiCallback<String>() {

            @Override
            public void onFailure(String msg) {
                ToastUtil.info(msg);
            }

            @Override
            public void onSuccess(String model) {
            }
        });
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerAl != null) {
            timerAl.cancel();
            timerAl = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        GSYVideoManager.releaseAllVideos();
        stopTimer();
        if (orientationUtils != null) orientationUtils.releaseListener();
        if (mItem.getMonitorType() == 2) {
            control("stop");
        } else {
            stopMove();
        }

    }

    /**
     * The item goes through the arguments bundle as JSON, so it is restored when the state pager
     * adapter recreates the fragment.
     */
    public static MonitorFrag getInstance(MonitorGroupItemModel item) {
        MonitorFrag videoFragment = new MonitorFrag();
        Bundle data = new Bundle();
        data.putString("item", new Gson().toJson(item));
        videoFragment.setArguments(data);
        return videoFragment;
    }

    /**
     * Holds the stream entries from the last non-empty AL answer. It is replaced whole on each
     * success and read by the clarity menu.
     */
    private List<MonitorALInfoModel> monitorALInfoModelList = new ArrayList<>();

    /**
     * The permission request and the playback start are sent together. Playback does not wait for
     * the menu answer, so the control panel can appear after the video starts.
     */
    private void getMenus() {

        Map<String, Object> params = new HashMap<>();
        params.put("Type", 1);
        BuildApiCaller<ReponseModel<List<MenuModel>>> caller = new BuildApiCaller<>(
                "/Api/BaseInfo/MenuInfo/GetAppMenuTreeByUserInfo",
                new TypeToken<ReponseModel<List<MenuModel>>>() {
                }.getType()
        );
        caller.call(params, new ApiCallback<List<MenuModel>>() {
            @Override
            public void onSuccess(List<MenuModel> model) {
                if (model != null && model.size() > 0) {
                    for (MenuModel menuModel : model) {
                        // Every top-level menu with this code goes to setMonitor. If several
                        // match, the last one decides isMonitor.
                        if (menuModel.getCode().equals("Builder_Monitor_View")) {
                            setMonitor(menuModel);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });

        // Type 2 uses the GBS path with its heartbeat. Every other type uses the AL path plus the
        // 20-minute URL refresh.
        if (mItem.getMonitorType() == 2) {
            startGBSPlay();
        } else {
            startALPlay();
            initTimerAl();
        }
    }

    /**
     * 定时20分钟重新获取播放地址
     */
    private void initTimerAl() {
        if (timerAl == null) {
            timerAl = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (mItem.getMonitorType() != 2) {
                        startALPlay();
                    }
                }
            };
            // The first run has no delay, then it repeats every 1,200,000 ms.
            timerAl.schedule(task, 0, 20 * 60 * 1000);
        }
    }

    private void setMonitor(MenuModel meun) {
        // isMonitor is set to true only when a match is found. If no permission matches, it is
        // false.
        if (meun != null && meun.getPermissions().size() > 0) {
            isMonitor = false;
            for (MenuModel permission : meun.getPermissions()) {
                if (permission.getCode().equals("Builder_Monitor_View_Control")) {
                    isMonitor = true;
                    break;
                }
            }
        } else {
            isMonitor = false;
        }
        if (isMonitor) {
            controlLl.setVisibility(View.VISIBLE);
            // The clarity button appears only for type 3, even when control is permitted.
            clarityBtn.setVisibility(mItem.getMonitorType() == 3 ? View.VISIBLE : View.GONE);
        } else {
            controlLl.setVisibility(View.GONE);
        }
    }

    /**
     * True while no zoom press is active. onTouch clears it on down and sets it again on up or
     * cancel.
     */
    private boolean isFlag = true;
    private Point mPoint = new Point();

    /**
     * Runs on the main thread. It replaces mPoint with the activity's point, which the clarity
     * menu then uses as its position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPointEvent(PointEvent event) {
        mPoint = event.getmPoint();
    }
}
