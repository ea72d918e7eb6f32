/*
 * Test screen whose xUtils-injected button handlers drive TransferManager. One handler queues an
 * upload of a fixed local file with a fresh random bizId, one downloads the URL typed into et_url
 * to a file under /sdcard/xUtils, and one opens TransferActivity to show the queues.
 */
package com.lordetor.builder.transfer;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lordetor.builder.R;
import com.lordetor.builder.transfer.ui.TransferActivity;
import com.lordetor.common.base.BaseActivity;

import java.util.UUID;

import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_http)
public class HttpFragment extends BaseActivity {



    @ViewInject(R.id.et_url)
    private EditText et_url;

    @Event(R.id.btn_test2)
    private void onTest2Click(View view) throws DbException {
        // The loop body runs exactly once; the counter only serves as the label prefix.
        for (int i = 0; i < 1; i++) {
            // System.nanoTime makes every label new, so TransferManager's label-and-path lookup
            // never finds an earlier row and a fresh task is always created.
            String label = i + "上传_" + System.nanoTime();
            JSONObject jsonObject= new JSONObject();
            // A failing put is swallowed, leaving the object without that key.
            try {
                jsonObject.put("bizCode","ProjectKnowledgeBaseMobile");
                jsonObject.put("bizId",UUID.randomUUID().toString());
            }catch (Exception e){
            }
            TransferManager.getInstance().startUpload(
                    "https://files.example//Api/Doc/File/UploadFile", label, "/sdcard/youxiang2.4.56.apk",jsonObject.toString(), null);
        }
    }

    @Event(R.id.btn_test3)
    private void onTest3Click(View view) throws DbException {
        for (int i = 0; i < 1; i++) {
            String url =  et_url.getText().toString();
            String label = i + "下载_" + System.nanoTime();
            // Passing null as the view holder makes TransferManager build a
            // DefaultTransferViewHolder itself; the empty string is stored as the task's params.
            TransferManager.getInstance().startDownload(url, label, "/sdcard/xUtils/" + label + ".aar", true, "",null);
        }
    }

    @Event(R.id.btn_test4)
    private void onTest4Click(View view) throws DbException {
        startActivity(new Intent(getApplicationContext(), TransferActivity.class));
    }

}
