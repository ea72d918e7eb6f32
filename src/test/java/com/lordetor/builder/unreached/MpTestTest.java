package com.lordetor.builder.unreached;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.MpTestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The big-data test screen: 10000 WBS records packed by the stub (its builder.server origin), timed and decoded. */
public class MpTestTest extends AppTestCase {

    @Test
    public void packedListIsFetchedAndDecoded() {
        MpTestActivity screen = Robolectric.buildActivity(MpTestActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.mptest_1)).setSelection(0);
        ((Spinner) screen.findViewById(R.id.mptest_2)).setSelection(0);
        click(screen, R.id.mptest_start);
        TextView result = screen.findViewById(R.id.mptest_result);
        waitFor(() -> result.getText().toString().contains("数据解析耗时："));

        assertTrue(result.getText().toString().startsWith("接口请求耗时："));
        assertFalse(result.getText().toString().contains("发生错误"));
        assertTrue(screen.findViewById(R.id.mptest_start).isEnabled());
        assertTrue(server.requests().contains("POST /MsgPackList/GetMsgPack"));
    }
}
