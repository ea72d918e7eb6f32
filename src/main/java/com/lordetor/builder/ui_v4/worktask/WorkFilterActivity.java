/*
 * Presents a filter screen for work tasks and returns the user's choices to the calling activity.
 * start passes in a period index as a string, earlier search selections, a template id and a work
 * name. On creation the screen shows four period tags ("current week", "month", "quarter", "year")
 * and fetches the template's searchable fields into a RecyclerView adapter. Confirm returns the
 * chosen period and the flagged fields with their flagged option names via setResult; clear resets
 * everything in place without leaving.
 */
package com.lordetor.builder.ui_v4.worktask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.worktask.SearchInfosBean;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.worktask.adapter.WorkFilterAdapter;
import com.lordetor.builder.ui_v4.worktask.adapter.WorkFilterBean;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_work_filter)
public class WorkFilterActivity extends BaseActivity {

    @ViewInject(R.id.time_fl)
    FlexboxLayout timeFl;

    @ViewInject(R.id.type_rv)
    RecyclerView typeRv;

    private WorkFilterAdapter mAdapter;

    /**
     * Period choice: 0 means none; 1 to 4 are one-based positions in the period list built by
     * loadTime.
     */
    private int time;

    private List<TextView> timeTvList = new ArrayList<>();
    private String templateId;
    private List<SearchInfosBean> searchInfosBeans = new ArrayList<>();

    private String mWorkName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAsBack();
        setTitle("筛选");
        // The time extra arrives as a string, and a missing or empty value becomes "0"; for
        // example "2" gives 2, which preselects "current month".
        time = Integer.parseInt(TextUtils.isEmpty(getIntent().getStringExtra("time")) ? "0" : getIntent().getStringExtra("time"));
        templateId = getIntent().getStringExtra("templateId");
        searchInfosBeans = (List<SearchInfosBean>) getIntent().getSerializableExtra("searchInfo");
        mWorkName = getIntent().getStringExtra("WorkName");
        // Order matters: searchInfosBeans is read before initAdapter so the adapter receives the
        // prior selections, and mAdapter must exist before getData's callback calls setNewData.
        initAdapter();
        loadTime();
        getData();
    }

    private void getData() {
        showPgDialog("正在加载，请等待...");
        Map<String, Object> param = new HashMap<>();
        param.put("Id", templateId);
        param.put("WorkName", mWorkName);
        // Posts Id (the template) and WorkName, expecting a list of filter fields wrapped in
        // ReponseModel.
        new BuildApiCaller("/Api/Work/WorkTaskApp/GetTemplateSearch", new TypeToken<ReponseModel<List<WorkFilterBean>>>() {
        }.getType()).call(param, new ApiCallback<List<WorkFilterBean>>() {
            @Override
            public void onSuccess(List<WorkFilterBean> workFilterBeans) {
                dismissPgDialog();
                // Each option string becomes a child WorkFilterBean with only its name set, giving
                // every option its own flag that confirm and clear later read through getValues.
                for (WorkFilterBean bean : workFilterBeans) {
                    List<WorkFilterBean> list = new ArrayList<>();
                    for (String s1 : bean.getOptionValues()) {
                        WorkFilterBean workFilterBean = new WorkFilterBean();
                        workFilterBean.setValuesName(s1);
                        list.add(workFilterBean);
                    }
                    bean.setValues(list);
                }
                mAdapter.setNewData(workFilterBeans);
            }

            @Override
            public void onFailure(String error) {
                // Hands the error to the base callback's handling, then closes the loading dialog;
                // the adapter keeps whatever data it had.
                super.onFailure(error);
                dismissPgDialog();
            }
        });

    }


    /**
     * 初始化mAdapter
     */
    private void initAdapter() {
        typeRv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Drops an existing first decoration so repeated setup does not stack dividers.
        if (typeRv.getItemDecorationCount() > 0) {
            typeRv.removeItemDecorationAt(0);
        }
        // Starts with an empty list; rows arrive later from getData.
        mAdapter = new WorkFilterAdapter(R.layout.item_work_filter, new ArrayList<>(), searchInfosBeans);
        typeRv.setAdapter(mAdapter);

    }

    /**
     * 加载时间信息
     */
    private void loadTime() {
        // Empties the container and the tag list together so a reload doesn't duplicate tags or
        // leave stale entries in timeTvList.
        if (timeFl != null) {
            timeFl.removeAllViews();
            timeTvList.clear();
        }
        List<String> arrayList = new ArrayList<>();
        arrayList.add("当前周");
        arrayList.add("当前月");
        arrayList.add("当前季度");
        arrayList.add("当前年");
        //加载时间信息
        for (String s : arrayList) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tag_check, null);
            TextView tv = view.findViewById(R.id.item_tag_check);
            tv.setText(s);
            // The label doubles as the tag, which the click handler compares to find the tapped
            // entry and its index.
            tv.setTag(s);
            // Only with a chosen period are backgrounds set: time 3 gives pos 2, so "current
            // quarter" is checked and the rest unchecked; with time 0 every tag keeps the layout's
            // default look.
            if (time > 0) {
                int pos = time - 1;
                if (TextUtils.equals(arrayList.get(pos), s)) {
                    tv.setBackgroundResource(R.drawable.bg_tag_checked);
                } else {
                    tv.setBackgroundResource(R.drawable.bg_tag_unchecked);
                }
            }
            timeTvList.add(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the tapped tag checked and every other tag unchecked, making the
                    // choice single-select.
                    for (TextView tv : timeTvList) {
                        String tag = tv.getTag().toString();
                        if (TextUtils.equals(view.getTag().toString(), tag)) {
                            tv.setBackgroundResource(R.drawable.bg_tag_checked);
                        } else {
                            tv.setBackgroundResource(R.drawable.bg_tag_unchecked);
                        }
                    }
                    // Maps the tapped label back to its one-based index, e.g. "current year" at i
                    // 3 sets time to 4.
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i).equals(view.getTag().toString())) {
                            time = i + 1;
                        }
                    }
                }
            });
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 20;
            lp.topMargin = 20;
            view.setLayoutParams(lp);
            timeFl.addView(view);
        }

    }

    @Event(R.id.tv_confirm)
    private void confirm(View view) {
        // Only flagged fields are returned, each with its templateFieldId and the names of its
        // flagged options; a flagged field with no flagged options yields an empty values list.
        List<WorkFilterBean> datas = mAdapter.getData();
        // This local list shadows the field, so the incoming selections are not modified here.
        List<SearchInfosBean> searchInfosBeans = new ArrayList<>();
        for (WorkFilterBean bean : datas) {
            if (bean.isFlag()) {
                SearchInfosBean searchInfosBean = new SearchInfosBean();
                searchInfosBean.setTemplateFieldId(bean.getTemplateFieldId());
                List<String> values = new ArrayList<>();
                for (WorkFilterBean bean1 : bean.getValues()) {
                    if (bean1.isFlag()) {
                        values.add(bean1.getValuesName());
                    }
                }
                searchInfosBean.setValues(values);
                searchInfosBeans.add(searchInfosBean);
            }
        }
        Intent intent = new Intent();
        // Returned as a string, the same form start accepts, so the caller can pass it straight
        // back on the next launch.
        intent.putExtra("time", String.valueOf(time));
        intent.putExtra("searchInfosBeans", (Serializable) searchInfosBeans);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Event(R.id.tv_clear)
    private void clear(View view) {
        // Clearing keeps the screen open; the caller only sees the reset after confirm.
        time = 0;
        for (TextView tv : timeTvList) {
            tv.setBackgroundResource(R.drawable.bg_tag_unchecked);
        }
        // Empties the prior-selection list that was handed to the adapter in initAdapter.
        searchInfosBeans.clear();
        for (WorkFilterBean bean : mAdapter.getData()) {
            bean.setFlag(false);
            for (WorkFilterBean bean1 : bean.getValues()) {
                bean1.setFlag(false);
            }
        }
        // Flags were changed directly on the beans, so a full refresh is needed to redraw every
        // row.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Launches for a result; the reply carries "time" and "searchInfosBeans" extras under the
     * given requestCode.
     */
    public static void start(Activity activity, int requestCode, String time, List<SearchInfosBean> searchInfosBeans, String templateId, String workname) {
        Intent intent = new Intent(activity, WorkFilterActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("templateId", templateId);
        intent.putExtra("searchInfo", (Serializable) searchInfosBeans);
        intent.putExtra("WorkName", workname);
        activity.startActivityForResult(intent, requestCode);
    }

}
