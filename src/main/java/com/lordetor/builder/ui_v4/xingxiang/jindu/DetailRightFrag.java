/*
 * Displays the progress figures of one WBS item. The item passed in is used only for its id; the
 * full record fetched from the server by that id fills the labels. The percentage label also picks
 * one of three background images: nothing done, finished, or in progress.
 */
package com.lordetor.builder.ui_v4.xingxiang.jindu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.MoneyUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *
 * 详情
 *
 */
@ContentView(R.layout.frag_xingxiang_jindu_detail_right)
public class DetailRightFrag extends BaseFragment {

    private WbsModel mWbs;
    /**
     * The pattern "0.######" prints up to six decimals and drops trailing zeros, so 12.5 shows as
     * "12.5" and 3.0 as "3".
     */
    private DecimalFormat format;

    @ViewInject(R.id.frag_xingxiang_jindu_detail_right_CompletePercentage)
    TextView txtCompletePercentage;

    @ViewInject(R.id.frag_xingxiang_jindu_detail_right_Name)
    TextView txtName;

    @ViewInject(R.id.frag_xingxiang_jindu_detail_right_DrawingCount)
    TextView txtDrawingCount;

    @ViewInject(R.id.frag_xingxiang_jindu_detail_right_Price)
    TextView txtPrice;

    @ViewInject(R.id.frag_xingxiang_jindu_detail_right_TotalAmount)
    TextView txtTotalAmount;

    @ViewInject(R.id.frag_xingxiang_jindu_detail_right_TotalCompletionCount)
    TextView txtTotalCompletionCount;

    @ViewInject(R.id.frag_xingxiang_jindu_detail_right_CompletionAmount)
    TextView txtCompletionAmount;

    @ViewInject(R.id.frag_xingxiang_jindu_detail_right_SurplusCount)
    TextView txtSurplusCount;

    @ViewInject(R.id.frag_xingxiang_jindu_detail_right_SurplusAmount)
    TextView txtSurplusAmount;

    /**
     * The model travels as a JSON string in the arguments bundle, which the framework keeps when
     * it recreates the fragment.
     */
    public static DetailRightFrag getInstance(WbsModel wbs) {
        DetailRightFrag frag = new DetailRightFrag();
        Bundle args = new Bundle();
        args.putString("wbs", new Gson().toJson(wbs));
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        format = new DecimalFormat("0.######");
        // Reverses the Gson encoding done in getInstance. Only getInstance sets these arguments,
        // so the fragment has to be created through it.
        mWbs = new Gson().fromJson(getArguments().getString("wbs"), WbsModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("Id", mWbs.getId());
        new BuildApiCaller<WbsModel>("/Api/Schedule/Progress/AppProgressLedgerInfo", new TypeToken<ReponseModel<WbsModel>>() {
        }.getType()).call(params, new ApiCallback<WbsModel>() {
            @Override
            public void onSuccess(WbsModel data) {
                showData(data);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    private void showData(WbsModel model) {
        // A missing unit becomes an empty string, so no "null" text is appended to the counts.
        String unit = TextUtils.isEmpty(model.getUnit()) ? "" : model.getUnit();
        // The server value is a fraction, so 0.35 shows as 35.0%; it is rounded to one decimal
        // place.
        double dPercentage = model.getCompletePercentage() * 100;
        // The comparison is exact, so only a value of exactly zero gets the zero image. A fraction
        // of 1.2 becomes 120.0 and takes the finished image, while 0.004 becomes 0.4 and takes the
        // in-progress one.
        if (dPercentage == 0){
            txtCompletePercentage.setBackgroundResource(R.mipmap.process_percent_zero);
        }
        else if (dPercentage>=100) {
            txtCompletePercentage.setBackgroundResource(R.mipmap.process_percent_finish);
        }
        else {
            txtCompletePercentage.setBackgroundResource(R.mipmap.process_percent_ongoing);
        }
        // Uses the device locale, so the decimal separator may be a comma, as in "35,0%".
        txtCompletePercentage.setText(String.format(Locale.getDefault(), "%.1f%%", dPercentage));
        txtName.setText(model.getAllName());
        // The drawing count is concatenated as it comes rather than passed through format, unlike
        // the two counts below.
        txtDrawingCount.setText(model.getDrawingCount() + unit);
        txtPrice.setText(MoneyUtil.convertMoney(model.getPrice()));
        txtTotalAmount.setText(MoneyUtil.convertMoney(model.getTotalAmount()));
        txtTotalCompletionCount.setText(format.format(model.getTotalCompletionCount()) + unit);
        txtCompletionAmount.setText(MoneyUtil.convertMoney(model.getCompletionAmount()));
        txtSurplusCount.setText(format.format(model.getSurplusCount()) + unit);
        txtSurplusAmount.setText(MoneyUtil.convertMoney(model.getSurplusAmount()));
    }
}
