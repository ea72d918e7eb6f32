package com.lordetor.builder.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.HomeMenuItemModel;

import java.util.List;

public class HomeMenuAdapter extends BaseQuickAdapter<HomeMenuItemModel,
        BaseViewHolder> {
    public HomeMenuAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeMenuItemModel item) {
        // Fetched once and reused as the Glide target in every branch of the switch.
        ImageView iv_menu_icon = (ImageView) holder.getView(R.id.item_home_menu_icon);

        String name = item.getModuleName();
        // Only this one module name is swapped for a different display label; all other names show
        // as they are. getModuleName must not be null, because equals is called on it.
        if (name.equals("项目盘")) name = "云盘";
        holder.setText(R.id.item_home_menu_name, name);
        // Matching is exact and case-sensitive. A switch on a null String throws, so getModuleId
        // must not return null.
        switch (item.getModuleId()) {
            // The asset file names must match these paths exactly, including their non-ASCII
            // characters and the 48X48 suffix, or Glide finds no file.
            case "BuilderMobile_Safe_HiddenDanger":
                Glide.with(mContext)
                        .load("file:///android_asset/icons/安全隐患48X48.png")
                        .into(iv_menu_icon);
                break;
            case "BuilderMobile_Quality_QualityDefect":
                Glide.with(mContext)
                        .load("file:///android_asset/icons/质量缺陷48X48.png")
                        .into(iv_menu_icon);
                break;
            case "BuilderMobile_Quality_QualityChecking":
                Glide.with(mContext)
                        .load("file:///android_asset/icons/工序质检48X48.png")
                        .into(iv_menu_icon);
                break;
            case "BuilderMobile_Schedule_Delays":
                Glide.with(mContext)
                        .load("file:///android_asset/icons/进度预警48X48.png")
                        .into(iv_menu_icon);
                break;
            case "Builder_Schedule_Completion":
                Glide.with(mContext)
                        .load("file:///android_asset/icons/进度填报48X48.png")
                        .into(iv_menu_icon);
                break;
            case "Builder_Monitor_View":
                Glide.with(mContext)
                        .load("file:///android_asset/icons/监控视频48X48.png")
                        .into(iv_menu_icon);
                break;
            case "Builder_DataManage_ConstructionRecord":
                Glide.with(mContext)
                        .load("file:///android_asset/icons/施工记录48X48.png")
                        .into(iv_menu_icon);
                break;
            case "Builder_DataManage_Explorer":
                Glide.with(mContext)
                        .load("file:///android_asset/icons/项目资料48X48.png")
                        .into(iv_menu_icon);
                break;
            case "Builder_Construction_Album":
                Glide.with(mContext)
                        .load("file:///android_asset/icons/施工相册48X48.png")
                        .into(iv_menu_icon);
                break;
            case "Builder_Schedule_Plan":
                Glide.with(mContext)
                        .load("file:///android_asset/icons/计划编制48X48.png")
                        .into(iv_menu_icon);
                break;
            case "BuilderMobile_Schedule_ProjectCompletions":
                Glide.with(mContext)
                        .load("file:///android_asset/icons/形象进度48X48.png")
                        .into(iv_menu_icon);
                break;
            case "BuilderMobile_Schedule_PlanProjectCompletions":
                Glide.with(mContext)
                        .load("file:///android_asset/icons/形象进度台账48X48.png")
                        .into(iv_menu_icon);
                break;
            case "Builder_Epidemic_HealthRegister":
                Glide.with(mContext)
                        .load("file:///android_asset/icons/健康登记48X48.png")
                        .into(iv_menu_icon);
                break;
            case "Builder_Work_WorkTask":
                Glide.with(mContext)
                        .load("file:///android_asset/icons/工作任务48X48.png")
                        .into(iv_menu_icon);
                break;
            case "Builder_MaterialManagement_Design_Material":
                Glide.with(mContext)
                        .load("file:///android_asset/icons/材料调查48X48.png")
                        .into(iv_menu_icon);
                break;
            // Any ID not listed above, including one that differs only in case, gets the bundled
            // default icon.
            default:
                Glide.with(mContext)
                        .load(R.drawable.index_menu_default)
                        .into(iv_menu_icon);
                break;
        }
    }
}
