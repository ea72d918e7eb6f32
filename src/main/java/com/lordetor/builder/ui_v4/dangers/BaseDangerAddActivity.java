/*
 * Provides the shared screen for adding or editing a danger record or a check record; subclasses
 * fill in the model and views through initModel and initViews. onCreate reads the type and mode
 * from the intent and calls initModel. It then picks the title and category list, calls initViews,
 * and asks for location permission so a continuous AMap fix can be stored in mPosition. Tapping a
 * field opens a chooser activity or a date dialog, and onActivityResult decodes the JSON extras
 * into the protected fields. Subclasses read those fields when saving. showSource, showWbs and
 * showOrg re-render the view groups that depend on these fields.
 */
package com.lordetor.builder.ui_v4.dangers;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.DangerOrgItemModel;
import com.lordetor.builder.db.ProjectUserItemModel;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.model.dangers.RiskSourceModel;
import com.lordetor.builder.model.dangers.RiskTaskModel;
import com.lordetor.builder.ui_v4.BaseTianbaoActivity;
import com.lordetor.builder.ui_v4.common.chooser.ChooseDangerOrgActivity;
import com.lordetor.builder.ui_v4.common.chooser.ChooseUserActivity;
import com.lordetor.builder.ui_v4.qtest.WbsModelHelper;
import com.lordetor.builder.ui_v4.wbs.WbsWrapActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.xutils.DbManager;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public abstract class BaseDangerAddActivity extends BaseTianbaoActivity implements AMapLocationListener {
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each chooser
     * must use its own distinct value or its result would be handled as another chooser's.
     */
    final int REQUEST_SELECT_USER = 899;
    final int REQUEST_SELECT_USER_ZG = 898;
    final int REQUEST_SELECT_USER_FC = 897;
    final int REQUEST_SELECT_USER_TZ = 896;
    final int REQUEST_SELECT_ORG = 882;
    final int REQUEST_SELECT_WBS = 895;
    final int REQUEST_SELECT_RISK = 890;
    protected WbsModel mWbs;
    protected ProjectUserItemModel mSelectedUser;
    protected ProjectUserItemModel mSelectedZgUser;
    protected ProjectUserItemModel mSelectedFcUser;
    protected ProjectUserItemModel mSelectedTzUser;
    protected DangerOrgItemModel mChoosedOrg;
    protected String[] mCates;
    /**
     * One-based index into mCates for the chosen check category, so 1 selects mCates[0]. onCreate
     * resets it to 1 if initModel left it outside 1..mCates.length.
     */
    protected int mScreenType = 1;
    protected int mAccType = 1;
    /**
     * Read in onCreate from the "type" extra, default 0. 0 selects the danger titles and the
     * three-entry category list; any other value selects the check titles and two categories.
     * mMode works the same way from "mode": 0 means add, anything else means edit.
     */
    protected int mType;
    protected int mMode;
    protected String mRiskTaskName;
    protected RiskSourceModel mRiskSource;
    protected RiskTaskModel mRiskTask;
    /**
     * Epoch milliseconds for the review deadline, check time and rectification deadline. The
     * quick-pick handlers store 0 for the "不限制" button, and the label then shows that text instead
     * of a date.
     */
    protected long mFcTime;
    protected long mTime;
    protected long mZgTime;
    /**
     * Longitude and latitude joined as "lng,lat" by onLocationChanged. It stays unchanged if
     * permission is denied or every fix reports an error.
     */
    protected String mPosition;
    protected AMapLocationClientOption mLocationOption = null;
    /**
     * True once a WBS or organisation comes back from its chooser. showWbs and showOrg switch
     * between the locked display and free typing on these flags.
     */
    protected boolean hasWbsChoosed;
    protected boolean hasOrgChoosed;
    @ViewInject(R.id.act_danger_check_add_danger_group)
    RadioGroup groupAcc;
    @ViewInject(R.id.act_danger_check_add_choose_org_arrow)
    ImageView imgOrgChoose;
    @ViewInject(R.id.act_danger_check_add_wbs_arrow)
    ImageView imgWbsChoose;
    @ViewInject(R.id.act_danger_check_add_desc_title)
    TextView txtDescTitle;
    @ViewInject(R.id.act_danger_check_add_desc_title_star)
    TextView txtDescTitleStar;
    @ViewInject(R.id.act_danger_check_add_zgfc_container)
    View viewZgfcContainer;
    @ViewInject(R.id.act_danger_check_add_source_lay_container)
    View viewSourceContainer;
    @ViewInject(R.id.act_danger_check_add_wbs_wbs)
    EditText txtWbs;
    @ViewInject(R.id.act_danger_check_add_category_cate)
    TextView txtCategory;
    @ViewInject(R.id.act_danger_check_add_choose_user_user)
    TextView txtUser;
    @ViewInject(R.id.act_danger_check_add_choose_org_org)
    TextView txtOrg;
    @ViewInject(R.id.act_danger_check_add_zguser_user)
    TextView txtZgUser;
    @ViewInject(R.id.act_danger_check_add_zgdate_date)
    TextView txtZgDate;
    @ViewInject(R.id.act_danger_check_add_fcuser_user)
    TextView txtFcUser;
    @ViewInject(R.id.act_danger_check_add_fcdate_date)
    TextView txtFcDate;
    @ViewInject(R.id.act_danger_check_add_desc_desc)
    TextView txtDesc;
    @ViewInject(R.id.act_danger_check_add_time_time)
    TextView txtTime;
    @ViewInject(R.id.act_danger_check_add_notifyuser_user)
    TextView txtTzUser;
    @ViewInject(R.id.act_danger_check_add_danger_container)
    View viewDangerContainer;
    @ViewInject(R.id.act_danger_check_add_danger_0)
    RadioButton rbAcc1;
    @ViewInject(R.id.act_danger_check_add_danger_1)
    RadioButton rbAcc2;
    @ViewInject(R.id.act_danger_check_add_source_source)
    TextView txtRiskSource;
    @ViewInject(R.id.act_danger_check_add_level_level)
    TextView txtLevel;
    @ViewInject(R.id.act_danger_check_add_level_level)
    TextView txtRiskLevel;
    @ViewInject(R.id.act_danger_check_add_dangercate_dagetcate)
    TextView txtRiskCate;
    @ViewInject(R.id.act_danger_check_add_yaoqiu_yaoqiu)
    EditText txtRiskYaoqiu;
    /**
     * Shared by all three date labels and the quick-pick buttons, so every date shows as
     * year-month-day hour:minute.
     */
    protected SimpleDateFormat format;
    protected AMapLocationClient mlocationClient;

    /**
     * Runs only from the permission-granted callback. It starts high-accuracy updates every 2000
     * ms with this activity as the listener, so mPosition is overwritten by each successful fix
     * until onDestroy stops the client.
     */
    protected void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);

        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    /**
     * Stops updates and releases the AMap client before the activity is torn down; the null check
     * covers the case where permission was denied and initLocation never ran.
     */
    @Override
    protected void onDestroy() {
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Keeps only the latest good fix. A non-zero error code is logged and leaves the previous
     * mPosition in place, and a null location is ignored.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功，记录经纬度
                mPosition = amapLocation.getLongitude() + "," + amapLocation.getLatitude();
            } else {
                Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());

            }
        }
    }

    /**
     * The order matters: the intent extras must be read before initModel so subclasses can branch
     * on mType and mMode. initModel runs before the category clamp so it can set mScreenType.
     * initViews runs after txtCategory is filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAsBack();
        initAttachAdapter();
        // Built here rather than at field declaration; every date handler and subclass must not
        // use it before onCreate.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        //0为隐患，其他为排查
        mType = getIntent().getIntExtra("type", 0);
        //0为新增，其他为编辑
        mMode = getIntent().getIntExtra("mode", 0);

        // Subclass hook; in edit mode it is the place where mScreenType, times and selections
        // would be loaded before the views render.
        initModel();

        if (mType == 0) {
            setTitle(mMode == 0 ? "新增隐患" : "编辑隐患");
        } else {
            setTitle(mMode == 0 ? "新增排查" : "编辑排查");
        }

        // The third category exists only for dangers, so for checks the clamp below maps a stored
        // 3 back to 1. For example, mType 1 with mScreenType 3 gives length 2, 3 > 2, and
        // mScreenType becomes 1.
        if (mType == 0) {
            mCates = new String[]{"日常排查", "专项排查", "风险源排查"};
        } else {
            mCates = new String[]{"日常排查", "专项排查"};
        }
        if (mScreenType > mCates.length || mScreenType <= 0) {
            mScreenType = 1;
        }

        // Subtracting one turns the one-based mScreenType into an array index; the clamp above
        // guarantees it is in range.
        txtCategory.setText(mCates[mScreenType - 1]);

        initViews();

        // Location is optional: on grant the AMap client starts, and on denial nothing happens, so
        // saving must cope with mPosition never being set.
        AndPermission.with(BaseDangerAddActivity.this).runtime()
                .permission(Permission.Group.LOCATION)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        initLocation();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .start();
    }

    /**
     * Called in onCreate after mType and mMode are known and before the title, categories and
     * views are set up.
     */
    abstract void initModel();

    /**
     * Called once the category label is set, so subclasses can call showSource, showWbs and
     * showOrg with final field values.
     */
    abstract void initViews();

    /**
     * Toggles the risk-source section and the description label from mType and mScreenType. For
     * dangers, category 3 shows the section and hides the required star on the description, making
     * it supplementary. Otherwise the section is hidden and the star shown. For checks the label
     * and star stay the same and only the section's visibility follows category 3.
     */
    protected void showSource() {
        if (mType == 0) {
            // 3 is the one-based position of "风险源排查" in mCates.
            if (mScreenType == 3) {
                viewSourceContainer.setVisibility(View.VISIBLE);
                txtDescTitle.setText("补充说明");
                txtDescTitleStar.setVisibility(View.GONE);
            } else {
                viewSourceContainer.setVisibility(View.GONE);
                txtDescTitle.setText("隐患说明");
                txtDescTitleStar.setVisibility(View.VISIBLE);
            }
        } else {
            if (mScreenType == 3) {
                viewSourceContainer.setVisibility(View.VISIBLE);
                txtDescTitle.setText("其他说明");
                txtDescTitleStar.setVisibility(View.VISIBLE);
            } else {
                viewSourceContainer.setVisibility(View.GONE);
                txtDescTitle.setText("其他说明");
                txtDescTitleStar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Renders the inspection-location field from hasWbsChoosed. With a WBS chosen, the field is
     * read-only, shows the resolved WBS path name, and its arrow turns into a close icon that
     * chooseWbs treats as "clear". Without one, the user can type a free location of up to 50
     * characters.
     */
    protected void showWbs() {
        //显示检查地点
        if (hasWbsChoosed) {
            txtWbs.setEnabled(false);
            imgWbsChoose.setImageResource(R.drawable.ic_close);
            // The resolved WBS name can be longer than free text, so the length cap is raised
            // while the field shows a chosen WBS.
            txtWbs.setFilters(new InputFilter[]{new InputFilter.LengthFilter(999)});
            String text = "";
            // Any failure while resolving the name, including a null mWbs, leaves the field
            // showing an empty string rather than stopping the screen.
            try {
                text = new WbsModelHelper().retriveWbsName(mWbs.getId());
            } catch (Exception ex) {

            }
            txtWbs.setText(text);
            // The chosen WBS travels as JSON in the view tag, so code that saves the form can read
            // it back from the field itself.
            txtWbs.setTag(new Gson().toJson(mWbs));
        } else {
            txtWbs.setEnabled(true);
            txtWbs.setText("");
            // Clearing mWbs here means chooseWbs then opens the picker with an empty preselection.
            mWbs = null;
            txtWbs.setEnabled(true);
            imgWbsChoose.setImageResource(R.drawable.icon_choose_loca);
            txtWbs.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }
    }

    /**
     * Lists mCates in a dialog; the tapped row index is zero-based, so row 0 becomes mScreenType
     * 1.
     */
    @Event(R.id.act_danger_check_add_choose_cate)
    private void showChooseDialog(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(mCates, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stored one-based to match the clamp and indexing in onCreate.
                mScreenType = which + 1;
                txtCategory.setText(mCates[mScreenType - 1]);

                showSource();
            }
        }).create().show();
    }

    /**
     * Acts as a toggle. When a WBS is already chosen the icon shows close, so a tap clears the
     * choice and re-renders. Otherwise it opens the WBS picker and passes the current mWbs as
     * JSON, or an empty string, for preselection.
     */
    @Event(R.id.act_danger_check_add_wbs_choose)
    private void chooseWbs(View v) {
        if (hasWbsChoosed) {
            hasWbsChoosed = false;
            showWbs();
        } else {
            WbsWrapActivity.open(BaseDangerAddActivity.this, 1, 3, "", mWbs == null ? "" : new Gson().toJson(mWbs), "", "", false, REQUEST_SELECT_WBS);
        }
    }

    /**
     * Opens the user chooser for the checker. The result handler also copies this user into the
     * review user, so picking a checker overwrites any earlier review user.
     */
    @Event(R.id.act_danger_check_add_choose_user)
    private void chooseUser(View v) {
        Intent intentUser = new Intent(getApplicationContext(), ChooseUserActivity.class);
        intentUser.putExtra("title", "选择排查人");
        intentUser.putExtra("type", 1);
        startActivityForResult(intentUser, REQUEST_SELECT_USER);
    }

    @Event(R.id.act_danger_check_add_choose_user_zg)
    private void chooseZgUser(View v) {
        Intent intentUser = new Intent(getApplicationContext(), ChooseUserActivity.class);
        intentUser.putExtra("title", "选择整改人");
        intentUser.putExtra("type", 1);
        startActivityForResult(intentUser, REQUEST_SELECT_USER_ZG);
    }

    @Event(R.id.act_danger_check_add_choose_user_fc)
    private void chooseFcUser(View v) {
        Intent intentUser = new Intent(getApplicationContext(), ChooseUserActivity.class);
        intentUser.putExtra("title", "选择复查人");
        intentUser.putExtra("type", 1);
        startActivityForResult(intentUser, REQUEST_SELECT_USER_FC);
    }

    @Event(R.id.act_danger_check_add_choose_tzuser)
    private void chooseNotifyUser(View v) {
        Intent intentUser = new Intent(getApplicationContext(), ChooseUserActivity.class);
        intentUser.putExtra("title", "选择通知人");
        intentUser.putExtra("type", 1);
        startActivityForResult(intentUser, REQUEST_SELECT_USER_TZ);
    }

    /**
     * Opens the same organisation chooser as chooseOrg with the current selection. Clearing
     * happens only if the chooser returns no organisation.
     */
    @Event(R.id.act_danger_check_add_choose_org_clear)
    private void clearOrg(View v) {
        Intent intentOrg = new Intent(getApplicationContext(), ChooseDangerOrgActivity.class);
        intentOrg.putExtra("type", 1);
        intentOrg.putExtra("data", mChoosedOrg);
        startActivityForResult(intentOrg, REQUEST_SELECT_ORG);
    }

    @Event(R.id.act_danger_check_add_choose_org)
    private void chooseOrg(View v) {
        Intent intentOrg = new Intent(getApplicationContext(), ChooseDangerOrgActivity.class);
        intentOrg.putExtra("type", 1);
        intentOrg.putExtra("data", mChoosedOrg);
        startActivityForResult(intentOrg, REQUEST_SELECT_ORG);
    }

    /**
     * Opens a date-and-minute picker limited to roughly ten 365-day years either side of now.
     * 10*365*24*60*60 is 315,360,000 in int, and the final 1000l makes the product a long of
     * 315,360,000,000 ms. The wheel starts at mZgTime, and the callback stores the picked time and
     * formats it into the label.
     */
    @Event({R.id.act_danger_check_add_zgdate_date1, R.id.act_danger_check_add_zgdate_date})
    private void chooseZgDate(View v) {
        TimePickerDialog mDialogYearMonthDayHourMinute = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(millseconds);
                        mZgTime = millseconds;
                        txtZgDate.setText(format.format(c.getTime()));
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - 10 * 365 * 24 * 60 * 60 * 1000l)
                .setMaxMillseconds(System.currentTimeMillis() + 10 * 365 * 24 * 60 * 60 * 1000l)
                .setCurrentMillseconds(mZgTime)
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorPrimary))
                .setWheelItemTextSize(12)
                .build();

        mDialogYearMonthDayHourMinute.show(getSupportFragmentManager(), "all");
    }

    /**
     * Quick-pick buttons for the rectification deadline: no limit, or now plus 1, 3 or 5 calendar
     * days at the current time of day. Calendar.add handles month and year rollover, so adding 3
     * days on the 30th of a 31-day month gives the 2nd of the next month.
     */
    @Event({R.id.act_danger_check_add_zgdate_0, R.id.act_danger_check_add_zgdate_1,
            R.id.act_danger_check_add_zgdate_3, R.id.act_danger_check_add_zgdate_5})
    private void setZgDate(View v) {
        Calendar calendar = Calendar.getInstance();
        if (v.getId() == R.id.act_danger_check_add_zgdate_0) {
            // 0 is the no-limit sentinel that the label check below and the saved data rely on.
            mZgTime = 0;
        } else if (v.getId() == R.id.act_danger_check_add_zgdate_1) {
            calendar.add(Calendar.DATE, 1);
            mZgTime = calendar.getTimeInMillis();
        } else if (v.getId() == R.id.act_danger_check_add_zgdate_3) {
            calendar.add(Calendar.DATE, 3);
            mZgTime = calendar.getTimeInMillis();
        } else if (v.getId() == R.id.act_danger_check_add_zgdate_5) {
            calendar.add(Calendar.DATE, 5);
            mZgTime = calendar.getTimeInMillis();
        }
        if (mZgTime == 0) {
            txtZgDate.setText("不限制");
        } else {
            // Formats the same Calendar that produced mZgTime, so label and field match to the
            // minute.
            txtZgDate.setText(format.format(calendar.getTime()));
        }
    }

    /**
     * Same picker and range as chooseZgDate, but it reads and writes mFcTime and txtFcDate for the
     * review deadline.
     */
    @Event({R.id.act_danger_check_add_fcdate_date1, R.id.act_danger_check_add_fcdate_date})
    private void chooseFcDate(View v) {
        TimePickerDialog mDialogYearMonthDayHourMinute = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(millseconds);
                        mFcTime = millseconds;
                        txtFcDate.setText(format.format(c.getTime()));
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - 10 * 365 * 24 * 60 * 60 * 1000l)
                .setMaxMillseconds(System.currentTimeMillis() + 10 * 365 * 24 * 60 * 60 * 1000l)
                .setCurrentMillseconds(mFcTime)
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorPrimary))
                .setWheelItemTextSize(12)
                .build();

        mDialogYearMonthDayHourMinute.show(getSupportFragmentManager(), "all");

    }

    /**
     * Mirrors setZgDate for the review deadline: 0 for no limit, otherwise now plus 1, 3 or 5
     * days, written to mFcTime and shown in txtFcDate.
     */
    @Event({R.id.act_danger_check_add_fcdate_0, R.id.act_danger_check_add_fcdate_1, R.id.act_danger_check_add_fcdate_3, R.id.act_danger_check_add_fcdate_5})
    private void setFcDate1(View v) {
        Calendar calendar = Calendar.getInstance();
        if (v.getId() == R.id.act_danger_check_add_fcdate_0) {
            mFcTime = 0;
        } else if (v.getId() == R.id.act_danger_check_add_fcdate_1) {
            calendar.add(Calendar.DATE, 1);
            mFcTime = calendar.getTimeInMillis();
        } else if (v.getId() == R.id.act_danger_check_add_fcdate_3) {
            calendar.add(Calendar.DATE, 3);
            mFcTime = calendar.getTimeInMillis();
        } else if (v.getId() == R.id.act_danger_check_add_fcdate_5) {
            calendar.add(Calendar.DATE, 5);
            mFcTime = calendar.getTimeInMillis();
        }
        if (mFcTime == 0) {
            txtFcDate.setText("不限制");
        } else {
            txtFcDate.setText(format.format(calendar.getTime()));
        }
    }

    /**
     * Picker for the check time itself. It has no quick-pick buttons or no-limit state, and opens
     * at mTime with the same ten-year window.
     */
    @Event(R.id.act_danger_check_add_time)
    private void chooseTime(View v) {
        TimePickerDialog mDialogYearMonthDayHourMinute = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(millseconds);
                        mTime = millseconds;
                        txtTime.setText(format.format(c.getTime()));
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - 10 * 365 * 24 * 60 * 60 * 1000l)
                .setMaxMillseconds(System.currentTimeMillis() + 10 * 365 * 24 * 60 * 60 * 1000l)
                .setCurrentMillseconds(mTime)
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorPrimary))
                .setWheelItemTextSize(12)
                .build();

        mDialogYearMonthDayHourMinute.show(getSupportFragmentManager(), "all");

    }

    /**
     * Opens the risk-source chooser. Its JSON result is decoded under REQUEST_SELECT_RISK and then
     * reloaded from the local database by retriveRiskTask.
     */
    @Event(R.id.act_danger_check_add_dangercate)
    private void chooseCategory(View v) {
        startActivityForResult(new Intent(getApplicationContext(), DangerRiskTaskActivity.class), REQUEST_SELECT_RISK);
    }

    /**
     * Every chooser returns its pick as a JSON string extra, "data", "orgModel" or "user", which
     * Gson turns back into the model used by the save path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed choosers leave every field and label as it was.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_SELECT_RISK:
                // Only the ID of the decoded source is used; retriveRiskTask replaces mRiskSource
                // with the database row for that ID.
                mRiskSource = new Gson().fromJson(data.getStringExtra("data"), RiskSourceModel.class);
                retriveRiskTask(mRiskSource.getID());
                break;
            case REQUEST_SELECT_WBS:
                // The flag must be set before showWbs, which reads it to choose the locked
                // display.
                hasWbsChoosed = true;
                mWbs = new Gson().fromJson(data.getStringExtra("data"), WbsModel.class);
                showWbs();
                break;
            case REQUEST_SELECT_ORG:
                // A null organisation clears the label but leaves hasOrgChoosed as it was; a
                // non-null one sets the flag and shows the name.
                DangerOrgItemModel orgModel = new Gson().fromJson(data.getStringExtra("orgModel"), DangerOrgItemModel.class);
                mChoosedOrg = orgModel;
                if (orgModel == null) {
                    txtOrg.setText("");
                } else {
                    hasOrgChoosed = true;
                    txtOrg.setText(orgModel.getName());
                }
                break;
            case REQUEST_SELECT_USER:
                // The same extra is decoded twice so checker and review user start as separate
                // objects with equal content; later review-user picks replace only
                // mSelectedFcUser.
                mSelectedUser = new Gson().fromJson(data.getStringExtra("user"), ProjectUserItemModel.class);
                mSelectedFcUser = new Gson().fromJson(data.getStringExtra("user"), ProjectUserItemModel.class);
                txtUser.setText(mSelectedUser.getSuserName());
                txtFcUser.setText(mSelectedFcUser.getSuserName());
                break;
            case REQUEST_SELECT_USER_ZG:
                mSelectedZgUser = new Gson().fromJson(data.getStringExtra("user"), ProjectUserItemModel.class);
                txtZgUser.setText(mSelectedZgUser.getSuserName());
                break;
            case REQUEST_SELECT_USER_FC:
                mSelectedFcUser = new Gson().fromJson(data.getStringExtra("user"), ProjectUserItemModel.class);
                txtFcUser.setText(mSelectedFcUser.getSuserName());
                break;
            case REQUEST_SELECT_USER_TZ:
                mSelectedTzUser = new Gson().fromJson(data.getStringExtra("user"), ProjectUserItemModel.class);
                txtTzUser.setText(mSelectedTzUser.getSuserName());
                break;
        }

    }

    /**
     * Like showWbs for the organisation field. With an organisation chosen, the field locks and
     * shows a close icon. Otherwise it clears mChoosedOrg and the text and allows free input
     * capped at 50 characters.
     */
    protected void showOrg() {
        if (hasOrgChoosed) {
            txtOrg.setEnabled(false);
            imgOrgChoose.setImageResource(R.drawable.ic_close);
            txtOrg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(999)});
        } else {
            txtOrg.setText("");
            mChoosedOrg = null;
            txtOrg.setEnabled(true);
            imgOrgChoose.setImageResource(R.drawable.list_icon_choose);
            txtOrg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }
    }

    /**
     * Looks up the source by ID in the local xUtils database, then its task through the source's
     * task ID. It resolves the task's path name and fills the category, source and grade labels.
     * The requirement text is cleared for the new source. If the database is unavailable, nothing
     * changes.
     */
    protected void retriveRiskTask(String sourceId) {
        try {
            DbManager db = JztApplication.getApplication().getDB();
            if (db != null) {
                // Overwrites the Gson copy from onActivityResult with the stored row, so the
                // labels come from the local database rather than from the chooser's JSON.
                mRiskSource = db.selector(RiskSourceModel.class).where("Id", "=", sourceId).findFirst();

                // Depends on the source row found above; the task ID comes from that row, not from
                // the chooser result.
                mRiskTask = db.selector(RiskTaskModel.class).where("Id", "=", mRiskSource.getTaksID()).findFirst();
                mRiskTaskName = new DangerHelper().retrivePathName(mRiskTask.getID());

                txtRiskCate.setText(mRiskTaskName);
                // Emptied so requirements typed for a previously chosen source don't stay attached
                // to the new one.
                txtRiskYaoqiu.setText("");
                txtRiskSource.setText(mRiskSource.getName());
                txtRiskLevel.setText(DangerUtil.getDangerGradeName(mRiskSource.getGrade()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
