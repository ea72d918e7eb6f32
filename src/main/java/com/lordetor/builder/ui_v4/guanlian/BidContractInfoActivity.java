/*
 * Displays the winning-bid contract information layout with a back icon that closes the screen; it
 * loads and saves no data itself.
 */
package com.lordetor.builder.ui_v4.guanlian;

import android.os.Bundle;
import android.view.View;

import com.lordetor.builder.R;
import com.lordetor.common.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.act_guanlian_info4)
public class BidContractInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the left action bar icon finishes; clicks from any other id are ignored.
                if(v.getId() == R.id.view_actionbar_left){
                    finish();
                }
            }
        });
        setTitle("中标合同信息");
    }
}
