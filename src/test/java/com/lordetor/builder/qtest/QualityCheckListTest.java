package com.lordetor.builder.qtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.qtest.QTestActivity;

import java.util.List;

import org.junit.Test;

public class QualityCheckListTest extends QTestCase {
    private static final String QC1 = "77000000-0000-4000-8000-000000000001";
    private static final String QC2 = "77000000-0000-4000-8000-000000000002";

    @Test
    public void checksAreListedAndRevoked() {
        QTestActivity list = openFromHome("合格检查");
        assertEquals("工序质检", title(list));
        RecyclerView done = page(list, 1);
        waitFor(() -> done.getChildCount() == 1);
        assertEquals(List.of("已通过"), column(done, R.id.item_qtest_v4_status));
        RecyclerView pending = page(list, 0);
        waitFor(() -> pending.getChildCount() == 2);
        assertEquals(List.of("待提交", "待测试员工处理"), column(pending, R.id.item_qtest_v4_status));

        menu(row(list, R.id.work_list, "GXZJ-20240511080000"), "撤销该工序");
        assertEquals("是否要撤销该工序？", dialogMessage());
        confirm();
        waitFor(() -> "撤销成功".equals(lastToast()));
        assertEquals(0, stored("QualityChecking", QC1).get("Status").getAsInt());
    }

    @Test
    public void deletedDraftLeavesServerAndList() {
        QTestActivity list = openFromHome("合格检查");
        RecyclerView pending = page(list, 0);
        waitFor(() -> pending.getChildCount() == 2);

        menu(row(list, R.id.work_list, "GXZJ-20240512090000"), "删除该工序");
        confirm();
        waitFor(() -> "删除成功".equals(lastToast()));
        assertTrue(server.requests().contains("POST /Api/Quality/QualityCheckingMobile/Del"));
        assertNull(stored("QualityChecking", QC2));
        runServices();
        waitFor(() -> pending.getChildCount() == 1);
        assertEquals(List.of("GXZJ-20240511080000"), column(pending, R.id.item_qtest_v4_code));
    }
}
