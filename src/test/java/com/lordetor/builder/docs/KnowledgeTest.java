package com.lordetor.builder.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.DocFileItemModel;
import com.lordetor.builder.service.GetFoldersDataService;
import com.lordetor.builder.transfer.TransferManager;
import com.lordetor.builder.ui_v4.docs.AddFolderActivity;
import com.lordetor.builder.ui_v4.docs.DocPhotoVideoActivity;
import com.lordetor.builder.ui_v4.docs.knowledge.KnowledgeActivity;
import com.lordetor.builder.ui_v4.docs.knowledge.KnowledgeSearchActivity;
import com.lordetor.builder.utils.SpUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Json;

/** The project knowledge base, opened by its own Intent; its list is the local tables the folder service fills; uploads go to the server setting. */
public class KnowledgeTest extends AlbumTestCase {
    private static final String TOWER_CRANE = "e3000000-0000-4000-8000-000000000033";
    private ActivityController<KnowledgeActivity> screen;

    private View open() {
        SpUtil.getInstance().saveString("user", server.loginToken("pm01").toString());
        screen = Robolectric.buildActivity(KnowledgeActivity.class, new Intent(RuntimeEnvironment.getApplication(), KnowledgeActivity.class)).setup();
        runStarted(GetFoldersDataService.class);
        View list = screen.get().findViewById(R.id.act_docs_content);
        waitFor(() -> texts(list).contains("塔吊安拆方案.pdf"));
        return list;
    }

    @Test
    public void listAddAFolderAndSearch() {
        View list = open();
        assertTrue(texts(list).containsAll(List.of("技术交底", "施工方案")));

        pickFromBarMenu(screen.get(), R.id.view_actionbar_right0, R.id.menu_doc_add_dir);
        AddFolderActivity add = next(screen.get(), AddFolderActivity.class);
        View form = add.findViewById(android.R.id.content);
        click(form.findViewById(R.id.view_actionbar_right));
        assertEquals("请填写文件夹名称", lastToast());
        type(add, R.id.act_d_a_f_name, "安全专项方案");
        type(add, R.id.act_d_a_f_desc, "高支模、深基坑");
        click(form.findViewById(R.id.view_actionbar_right));
        waitFor(add::isFinishing);
        assertEquals("添加成功", lastToast());
        JsonObject folder = server.store().find("KnowledgeFolder", "Name", "安全专项方案");
        assertEquals(Json.ZERO, Json.str(folder, "ParentId"));
        assertEquals("高支模、深基坑", Json.str(folder, "Describe"));

        screen.pause().resume();
        waitFor(() -> texts(list).contains("安全专项方案"));

        click(screen.get(), R.id.act_docs_search);
        KnowledgeSearchActivity search = next(screen.get(), KnowledgeSearchActivity.class);
        ((EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.view_actionbar_edit)).setText("方案");
        View found = search.findViewById(R.id.act_docs_search_results);
        waitFor(() -> texts(found).containsAll(List.of("安全专项方案", "施工方案", "塔吊安拆方案.pdf")));
        assertFalse(texts(found).contains("技术交底"));
    }

    @Test
    public void renamingAFileKeepsItsSuffixOutOfTheName() throws Exception {
        View list = open();
        pickFromMenu(row(list, "塔吊安拆方案.pdf").findViewById(R.id.item_doc_menu), R.id.menu_doc_file_rename);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.dlg_input_edit);
        assertEquals("塔吊安拆方案", name.getText().toString());
        name.setText("塔吊安拆专项方案");
        click(rename.getButton(DialogInterface.BUTTON_POSITIVE));

        waitFor(() -> texts(list).contains("塔吊安拆专项方案.pdf"));
        assertEquals("塔吊安拆专项方案", Json.str(server.store().byId("KnowledgeFile", TOWER_CRANE), "FileName"));
        DocFileItemModel local = JztApplication.getApplication().getDB().selector(DocFileItemModel.class).where("F_ID", "=", TOWER_CRANE).findFirst();
        assertEquals("塔吊安拆专项方案", local.getFileName());
    }

    @Test
    public void photosSavedOnThePhotoScreenUploadAsKnowledgeFiles() throws Exception {
        open();
        // The transfer manager is made once per JVM with the database of the test that made it.
        ReflectionHelpers.setStaticField(TransferManager.class, "instance", null);
        pickFromBarMenu(screen.get(), R.id.view_actionbar_right0, R.id.menu_doc_add_photo);
        DocPhotoVideoActivity photos = next(screen.get(), DocPhotoVideoActivity.class);
        Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
        shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, picked("交底现场1.jpg", "交底现场2.jpg"));
        click(photos, R.id.act_submit);
        waitFor(() -> server.store().all("KnowledgeFile").size() == 3);
        for (String name : List.of("交底现场1", "交底现场2")) {
            JsonObject file = server.store().find("KnowledgeFile", "FileName", name);
            assertEquals(Json.ZERO, Json.str(file, "RFId"));
            assertEquals("1", Json.str(file, "Type"));
        }
    }

    /** The list row that shows this text. */
    private static View row(View list, String text) {
        ViewGroup rows = (ViewGroup) find(list, androidx.recyclerview.widget.RecyclerView.class);
        for (int i = 0; i < rows.getChildCount(); i++) if (texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + texts(list));
    }
}
