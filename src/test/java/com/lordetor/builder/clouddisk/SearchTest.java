package com.lordetor.builder.clouddisk;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.clouddisk.CloudDiskActivity;
import com.lordetor.builder.ui_v4.clouddisk.SearchDiskActivity;

import java.util.List;

import org.junit.Test;

/** Names searched on a disk, below the folders shown. */
public class SearchTest extends CloudDiskTestCase {

    private SearchDiskActivity openSearch() {
        CloudDiskActivity disk = open("pm01");
        click(disk, R.id.view_actionbar_right2);
        return next(disk, SearchDiskActivity.class);
    }

    private static void search(SearchDiskActivity search, String text) {
        EditText box = search.findViewById(R.id.search_ev);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    @Test
    public void namesAreFoundAnywhereBelowTheRoot() {
        folder(DRAWINGS, "结构");
        SearchDiskActivity search = openSearch();
        RecyclerView rows = search.findViewById(R.id.data_rv);

        search(search, "结构");
        waitFor(() -> titles(rows).equals(List.of("主体结构", "1#楼结构施工图.pdf", "结构")));
        search(search, "东侧");
        waitFor(() -> titles(rows).equals(List.of("基坑东侧.jpg")));

        click(search, R.id.type_tv);
        pick(R.id.menu_shared);
        search(search, "周报");
        waitFor(() -> titles(rows).equals(List.of("监理周报第12期.docx")));
        click(search, R.id.type_tv);
        pick(R.id.menu_enterprise);
        search(search, "标准");
        waitFor(() -> titles(rows).equals(List.of("企业标准图集")));
    }

    @Test
    public void anEmptyBoxClearsTheListAndAsksNothing() {
        SearchDiskActivity search = openSearch();
        RecyclerView rows = search.findViewById(R.id.data_rv);
        search(search, "东侧");
        waitFor(() -> titles(rows).equals(List.of("基坑东侧.jpg")));
        int sent = server.requests().size();

        search(search, "  ");
        waitFor(() -> titles(rows).isEmpty());
        assertEquals(sent, server.requests().size());
    }
}
