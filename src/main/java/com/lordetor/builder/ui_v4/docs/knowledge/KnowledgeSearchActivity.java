/*
 * Searches the locally stored document tree by name and lists the matching folders and files.
 * Opening a folder hands its breadcrumb path to KnowledgeActivity; opening a file downloads it if
 * there is no local record and then shows it as an image, a video or a generic file. Each edit of
 * the action-bar search field sets key and calls loadData, which queries the local xUtils database
 * again, refills the shared docs list in place and refreshes the adapter; onResume runs the same
 * query. Popup menus and dialogs rename, redescribe or delete an item through server API calls and
 * reload the list on success.
 */
package com.lordetor.builder.ui_v4.docs.knowledge;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.docs.DocSearchItemAdapter;
import com.lordetor.builder.db.DocFileItemModel;
import com.lordetor.builder.db.DocFolderItemModel;
import com.lordetor.builder.db.FileRelItemModel;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.docinfo.DocCrumbModel;
import com.lordetor.builder.model.docinfo.DocFileModel;
import com.lordetor.builder.model.docinfo.DocItemModel;
import com.lordetor.builder.model.docinfo.DocShowModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.common.media.VideoActivity;
import com.lordetor.builder.ui_v4.docs.AddFolderActivity;
import com.lordetor.builder.ui_v4.docs.album.detail.AlbumDetaillActivity;
import com.lordetor.builder.ui_v4.docs.helper.Helper;
import com.lordetor.builder.ui_v4.docs.helper.TransferHelper;
import com.lordetor.builder.utils.FileOpenUtils;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.KeyBoardUtil;
import com.lordetor.common.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_docs_search)
public class KnowledgeSearchActivity extends BaseActivity {

    @ViewInject(R.id.act_docs_search_results)
    RecyclerView recyclerView;
    private DocSearchItemAdapter mAdapter;
    /**
     * The adapter is given this same list instance, so loadData clears and refills it rather than
     * replacing it, and click positions index straight into it.
     */
    private List<DocShowModel> docs;
    /**
     * Trimmed search text; null or empty means no search, in which case loadData shows an empty
     * list without the empty-result view.
     */
    private String key;
    private PopupMenu mPopupMenu;
    private ImageView imgClear;
    private EditText edtContent;
    /**
     * Fires a full database query on every text change, including programmatic setText calls,
     * which is why the clear button detaches it before blanking the field.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: "  plan " becomes "plan"; whitespace-only input becomes "", which loadData
            // treats as no search.
            key = s.toString().trim();
            loadData();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar();
        // Must exist before the adapter is built on the next lines, because the adapter keeps this
        // reference.
        docs = new ArrayList<>();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new DocSearchItemAdapter(R.layout.item_doc, docs);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position maps directly into docs because adapter and activity share the
                // list; folder rows come before file rows.
                selectItem(docs.get(position));
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the search with the current key each time the screen returns, so the rows match
        // what the database now holds; with an empty key this only clears the list.
        loadData();
    }

    /**
     * Hands the file to TransferHelper.download and then goes straight on to showOrOpenFile with
     * the same item.
     */
    private void showDownload(DocShowModel item) {
        TransferHelper.download(item.getFile());
        showOrOpenFile(item);
    }

    /**
     * Folders open the folder browser at that folder's path; files are shown from their local
     * copy, with a download first when TransferHelper has no local record.
     */
    private void selectItem(DocShowModel item) {
        if (item.isFolder()) {
            List<DocCrumbModel> crumbs = new ArrayList<>();
            List<DocFolderItemModel> folders = new Helper().retriveFullPath(item.getFolder().getId());
            // The crumb order is the reverse of what retriveFullPath returns; for example, a
            // result of [C, B, A] becomes crumbs A, B, C.
            Collections.reverse(folders);
            for (DocFolderItemModel dfm : folders) {
                DocCrumbModel crumb=new DocCrumbModel();
                crumb.setId(dfm.getId());
                crumb.setName(dfm.getName());
                crumbs.add(crumb);
            }
            Intent intent = new Intent(getApplicationContext(), KnowledgeActivity.class);
            intent.putExtra("isSearch",true);
            // The whole path goes as one JSON array of id/name crumbs, together with the isSearch
            // flag.
            intent.putExtra("crumbs",new Gson().toJson(crumbs));
            startActivity(intent);
        } else {
            // A null record sends the item through showDownload; any record goes straight to
            // showOrOpenFile.
            FileRelItemModel fromLocal = TransferHelper.exist(item.getFile());
            if (fromLocal == null) {
                showDownload(item);
            } else {
                showOrOpenFile(item);
            }
        }
    }

    /**
     * Dispatches on the file's type: 1 opens the album viewer with a one-item list, 2 the video
     * player with the local path, and any other value the opener in FileOpenUtils. Only the last
     * two branches read the local record.
     */
    private void showOrOpenFile(DocShowModel item) {
        FileRelItemModel fromLocal = TransferHelper.exist(item.getFile());
        if (item.getFile().getType() == 1) {
            Intent i = new Intent(getApplicationContext(), AlbumDetaillActivity.class);
            List<DocShowModel> checkedItems = new ArrayList<>();
            checkedItems.add(item);
            // The album viewer receives a JSON array of DocShowModel holding just this item.
            i.putExtra("images", new Gson().toJson(checkedItems));
            startActivity(i);
        } else if (item.getFile().getType() == 2) {
            Intent i = new Intent(getApplicationContext(), VideoActivity.class);
            QsAttachModel model = new QsAttachModel();
            // The local path travels inside QsAttachModel's filepath field, serialized as the
            // "video" extra.
            model.setFilepath(fromLocal.getLocalPath());
            i.putExtra("video", new Gson().toJson(model));
            startActivity(i);
        } else {
            FileOpenUtils.openFile(getApplicationContext(), new File(fromLocal.getLocalPath()));
        }
    }

    /**
     * Assigns imgClear and edtContent, which loadData and the watcher dereference, so this must
     * run in onCreate before onResume or any text change can reach loadData.
     */
    private void setCustomActionBar() {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customNav = LayoutInflater.from(this).inflate(R.layout.view_actionbar_search, null);
        imgLeft = (ImageView) customNav.findViewById(R.id.view_actionbar_left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imgClear = (ImageView) customNav.findViewById(R.id.view_actionbar_clear);
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher is detached around setText("") so blanking the field does not fire a
                // second query; the single explicit loadData below refreshes with key already
                // emptied.
                imgClear.setVisibility(View.GONE);
                edtContent.removeTextChangedListener(textWatcher);
                edtContent.setText("");
                key = "";
                edtContent.addTextChangedListener(textWatcher);
                loadData();
            }
        });
        edtContent = (EditText) customNav.findViewById(R.id.view_actionbar_edit);
        edtContent.addTextChangedListener(textWatcher);
        edtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key hides the keyboard and re-runs the query with the current key,
                // returning true to consume the action; any other action is left to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBoardUtil.hintKeyBoard(KnowledgeSearchActivity.this);
                    loadData(); // 搜索
                    return true;
                }
                return false;
            }
        });
        // Focus is requested so the cursor starts in the search field when the screen opens.
        edtContent.setFocusable(true);
        edtContent.setFocusableInTouchMode(true);
        edtContent.requestFocus();

        // getSupportActionBar returns null when the theme provides no action bar, so this screen
        // needs a theme that has one.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(customNav, lp);
        // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone; the calls
        // after it set the same states one by one.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Runs synchronously on the calling thread: updates the clear icon, empties docs, and for a
     * non-empty key fills docs with matching folders first and then matching files before
     * notifying the adapter.
     */
    private void loadData() {
        /*** key为空时清空结果，且不显示空结果页 **/
        if (TextUtils.isEmpty(key)) {
            imgClear.setVisibility(View.GONE);
        } else {
            imgClear.setVisibility(View.VISIBLE);
        }
        // Cleared before the early return so an empty key leaves an empty list on screen.
        docs.clear();
        if (TextUtils.isEmpty(key)) {
            mAdapter.isUseEmpty(false);
            mAdapter.notifyDataSetChanged();
            return;
        }
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            List<DocFolderItemModel> searchFolders = new ArrayList<>();
            List<DocFileItemModel> searchFiles = new ArrayList<>();
            try {
                // Substring match on both tables; for key "plan" the pattern is "%plan%". The
                // false argument to orderBy asks xUtils for ascending order by name.
                List<DocFolderItemModel> folders = db.selector(DocFolderItemModel.class).where("Name", "LIKE", "%" + key + "%").orderBy("Name", false).findAll();
                List<DocFileItemModel> files = db.selector(DocFileItemModel.class).where("FileName", "LIKE", "%" + key + "%").orderBy("FileName", false).findAll();
                // The null checks let findAll return null for no rows without breaking the loops
                // below.
                if (folders != null) {
                    searchFolders.addAll(folders);
                }
                if (files != null) {
                    searchFiles.addAll(files);
                }
                for (DocFolderItemModel folder : searchFolders) {
                    DocShowModel m = new DocShowModel();
                    // The shown count is direct children only: subfolders whose ParentId is this
                    // id plus files whose RFId is this id. For example, 2 subfolders and 3 files
                    // give 5. This costs two count queries per matched folder.
                    long folderChildCount = db.selector(DocFolderItemModel.class).where("ParentId", "=", folder.getId()).count();
                    long fileCount = db.selector(DocFileItemModel.class).where("RFId", "=", folder.getId()).count();
                    folder.setFilesCount(folderChildCount + fileCount);
                    m.setFolder(folder);
                    docs.add(m);
                }
                for (DocFileItemModel file : searchFiles) {
                    DocShowModel m = new DocShowModel();
                    m.setFile(file);
                    docs.add(m);
                }
            } catch (Exception ex) {
            }

            // key is non-empty by this point because of the earlier return, so the search-empty
            // view is the one installed here.
            if (TextUtils.isEmpty(key)) {
                mAdapter.setEmptyView(getEmptyView());
            } else {
                mAdapter.setEmptyView(getEmptySearchView());
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflated with recyclerView's parent for layout params but not attached to it (attachToRoot
     * is false).
     */
    private View getEmptyView() {
        return getLayoutInflater().inflate(R.layout.view_doc_search_empty, (ViewGroup) recyclerView.getParent(), false);
    }

    /**
     * Edit opens AddFolderActivity for this folder's id in edit mode; delete goes through the
     * confirmation dialog. Returning false reports the click as not consumed.
     */
    private void showDirMenu(View view, DocItemModel model) {
        mPopupMenu = new PopupMenu(this, view);
        mPopupMenu.inflate(R.menu.menu_doc_dir);
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (item.getItemId() == R.id.menu_doc_dir_edit) {
                    Intent intent = new Intent(getApplicationContext(), AddFolderActivity.class);
                    intent.putExtra("id", model.getDocDir().getId());
                    intent.putExtra("isEdit", true);
                    startActivity(intent);
                }
                if (item.getItemId() == R.id.menu_doc_dir_delete) {
                    showDelDialog(model);
                }
                return false;
            }
        });
        mPopupMenu.show();
    }

    /**
     * The message differs for folders and files; confirming posts a delete request and reloads the
     * list once the server reports success.
     */
    private void showDelDialog(DocItemModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除");
        if (model.isDir()) {
            builder.setMessage("该操作将删除此分类及分类下所有文件，是否继续？");
        } else {
            builder.setMessage("是否删除该文件？");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Map<String, Object> map = new HashMap<>();
                List<String> ids = new ArrayList<>();
                // The request body holds Ids as a one-element list, and the endpoint is chosen by
                // whether the item is a folder (Del) or a file (FileDel).
                ids.add(model.isDir() ? model.getDocDir().getId() : model.getDocFile().getId());
                map.put("Ids", ids);
                String api = "/Api/DocInfo/DocInfoController/Del";
                if (!model.isDir()) {
                    api = "/Api/DocInfo/DocInfoController/FileDel";
                }
                BuildApiCaller caller = new BuildApiCaller(api, new TypeToken<ReponseModel<EmptyModel>>() {
                }.getType());
                caller.call(map, new ApiCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel data) {
                        ToastUtil.info("删除成功");
                        loadData();
                    }

                    @Override
                    public void onFailure(String message) {
                        // Failure falls back to ApiCallback's default handling, and the list is
                        // not reloaded.
                        super.onFailure(message);
                    }
                });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Prefills the current file name and selects only the part before the last dot; the edit is
     * sent through modifyFileNname.
     */
    private void showRename(DocItemModel model) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_input, null);
        final EditText et = (EditText) view.findViewById(R.id.dlg_input_edit);

        String name = model.getDocFile().getFileName();
        et.setText(name);
        // Example: "report.pdf" has its dot at 6, so characters 0 to 5 ("report") are selected;
        // ".gitignore" has its dot at 0, which fails index > 0, so everything is selected.
        int index = name.lastIndexOf(".");
        if (index > 0) {
            et.setSelection(0, index);
        } else {
            et.selectAll();
        }

        et.requestFocus();
        // The keyboard is opened 200 ms later instead of at once, after requestFocus has been
        // issued.
        et.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.openKeyBoard(KnowledgeSearchActivity.this, et);

            }
        }, 200);

        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("重命名").setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        modifyFileNname(model, et.getText().toString(), dialogInterface);
                    }
                }).setNegativeButton("取消", null).show();
        // AlertDialog windows can carry FLAG_ALT_FOCUSABLE_IM, which stops the soft keyboard from
        // appearing; clearing it lets the EditText inside the dialog receive input.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Hides the keyboard however the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyBoardUtil.hintKeyBoard(KnowledgeSearchActivity.this);
            }
        });
    }

    /**
     * A blank name stops with a toast and no request; TextUtils.isEmpty does not trim, so a name
     * of spaces is sent. The new name is written into the item's DocFileModel before the call, so
     * the in-memory object holds it whatever the outcome.
     */
    private void modifyFileNname(DocItemModel model, String name, DialogInterface dialogInterface) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.info("请填写名称");
            return;
        }

        final DocFileModel fileModel = model.getDocFile();
        fileModel.setFileName(name);

        // 添加文档
        BuildApiCaller caller = new BuildApiCaller("/Api/DocInfo/DocInfoController/FileAdd", new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType());
        // The whole file model is posted as JSON to the FileAdd endpoint, the same endpoint
        // modifyFileDesc uses.
        caller.call(new Gson().toJson(fileModel), new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel data) {
                // On success the list is reloaded before the dialog closes; on failure the dialog
                // closes without a reload.
                loadData();
                dialogInterface.dismiss();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * Same flow as modifyFileNname, but it validates and writes the remark (FileRemark) instead of
     * the name.
     */
    private void modifyFileDesc(DocItemModel model, String desc, DialogInterface dialogInterface) {
        if (TextUtils.isEmpty(desc)) {
            ToastUtil.info("请填写描述");
            return;
        }
        final DocFileModel fileModel = model.getDocFile();
        fileModel.setFileRemark(desc);

        // 添加文档
        BuildApiCaller caller = new BuildApiCaller("/Api/DocInfo/DocInfoController/FileAdd", new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType());
        caller.call(new Gson().toJson(fileModel), new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel data) {
                loadData();
                dialogInterface.dismiss();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * Prefills the current remark and sends the edit through modifyFileDesc; focus and the delayed
     * keyboard are requested after the dialog is shown.
     */
    private void showDesc(DocItemModel model) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_input, null);
        final EditText et = (EditText) view.findViewById(R.id.dlg_input_edit);
        et.setText(model.getDocFile().getFileRemark());
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("描述").setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        modifyFileDesc(model, et.getText().toString(), dialogInterface);
                    }
                }).setNegativeButton("取消", null).show();

        et.requestFocus();
        et.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.openKeyBoard(KnowledgeSearchActivity.this, et);
            }
        }, 200);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyBoardUtil.hintKeyBoard(KnowledgeSearchActivity.this);
            }
        });
    }

    /**
     * Rename opens showRename and delete opens showDelDialog; returning false reports the click as
     * not consumed.
     */
    private void showFileMenu(View view, DocItemModel model) {
        mPopupMenu = new PopupMenu(this, view);
        mPopupMenu.inflate(R.menu.menu_doc_file);
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_doc_file_rename) {
                    showRename(model);
                }
                if (item.getItemId() == R.id.menu_doc_file_delete) {
                    showDelDialog(model);
                }
                return false;
            }
        });

        mPopupMenu.show();
    }

    /**
     * Inflated without a parent, so no parent layout params apply; tapping it runs the query again
     * with the current key.
     */
    private View getEmptySearchView() {
        View view = getLayoutInflater().inflate(R.layout.view_search_empty, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        return view;
    }

}
