package com.lordetor.builder.qtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.qtest.QTestActivity;

import java.util.List;

import org.junit.Test;

public class QualityDefectListTest extends QTestCase {
    private static final String QD1 = "7c000000-0000-4000-8000-000000000001";

    @Test
    public void defectsAreListedSearchedAndRevoked() {
        QTestActivity list = openFromHome("质量缺陷");
        RecyclerView pending = page(list, 0);
        waitFor(() -> pending.getChildCount() == 2);
        assertEquals("质量缺陷", title(list));
        assertEquals(List.of("待提交", "待我处理"), column(pending, R.id.item_qtest_v4_status));
        assertEquals(List.of("1号楼 > 二层", "1号楼 > 一层"), column(pending, R.id.item_qtest_v4_title));

        type(list, R.id.act_qtest_search, "二层");
        waitFor(() -> pending.getChildCount() == 1);
        assertEquals(List.of("ZLQX-20240512140000"), column(pending, R.id.item_qtest_v4_code));
        click(list, R.id.act_qtest_search_clear);
        waitFor(() -> pending.getChildCount() == 2);

        menu(row(list, R.id.work_list, "ZLQX-20240510093000"), "撤销该问题");
        confirm();
        waitFor(() -> "撤销成功".equals(lastToast()));
        assertEquals(0, stored("QualityDefect", QD1).get("Status").getAsInt());
        runServices();
        waitFor(() -> column(pending, R.id.item_qtest_v4_status).equals(List.of("待提交", "待提交")));
    }

    @Test
    public void closedDefectOffersNoMenu() {
        QTestActivity list = openFromHome("质量缺陷");
        RecyclerView closed = page(list, 2);
        waitFor(() -> closed.getChildCount() == 1);
        assertEquals(List.of("已关闭"), column(closed, R.id.item_qtest_v4_status));
        int sent = server.requests().size();

        closed.getChildAt(0).performLongClick();
        settle();
        assertNull(popup());
        assertEquals(sent, server.requests().size());
        assertFalse(list.isFinishing());
    }
}
