/*
 * Screen for adding a project, showing a WBS breadcrumb bar. Tapping a crumb updates parentId from
 * the tapped view's tag. A WbsModel tag supplies its id, a missing tag restores the initial value,
 * and any other tag leaves it unchanged.
 */
package com.lordetor.builder.ui_v4.jihua.guanli;

import android.os.Bundle;
import android.view.View;

import com.lordetor.builder.R;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.view.CrumbNormalView;
import com.lordetor.common.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_jihua_guanli_project)
public class CreateProjectActivity extends BaseActivity {
    @ViewInject(R.id.act_xingxiang_wbs_crumb)
    CrumbNormalView crumbView;
    /**
     * Starts at the same constant the crumb listener restores when a crumb has no tag.
     */
    private String parentId = "00000000-0000-0000-0000-000000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAsBack();
        setTitle("新增工程");

        initCrumbView(R.drawable.crumb_home, "WBS");
    }

    private void initCrumbView(int homeIconRes, String rootTitle) {
        crumbView.setActivity(this, rootTitle, homeIconRes, R.layout.item_crumb, R.color.colorCrumbLight, R.color.colorCrumbGray, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取标记的数据
                Object tag = view.getTag();
                // A crumb view without a tag resets parentId to its starting value.
                if (tag == null) {
                    parentId = "00000000-0000-0000-0000-000000000000";
                } else {
                    // Tags of any other type than WbsModel fall through with parentId unchanged.
                    if (tag instanceof WbsModel) {
                        WbsModel parentValue = (WbsModel) tag;
                        parentId = parentValue.getId();
                    }

                }
            }
        });
    }
}
