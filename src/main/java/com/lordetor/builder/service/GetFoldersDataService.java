/*
 * Refreshes the stored folder and file tree of the current project each time the service is
 * started, and skips the download when the server reports unchanged data. onStartCommand runs
 * checkCache, which asks the action-cache meta endpoint for the data hash of the folder-files URL
 * and compares it with the hash kept in SpUtil. On a match only LoadSuccess is posted. Otherwise
 * loadData fetches the full lists, stores the new hash, replaces both tables through saveToDb, and
 * posts LoadSuccess and FolderDataEvent. Both requests go out only while a login token with a
 * project id exists.
 */
package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.DocFileItemModel;
import com.lordetor.builder.db.DocFolderItemModel;
import com.lordetor.builder.event.LoadSuccess;
import com.lordetor.builder.event.sererdata.FolderDataEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.actioncache.ActionCacheMetaModel;
import com.lordetor.builder.model.docinfo.DocFolderFileModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.ActionCacheUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;

public class GetFoldersDataService extends Service {

    public GetFoldersDataService() {

    }

    private String parentId;
    private String belongingType;
    private String keyWord;
    private String projectId;
    private String siteType;
    private String hasChildren;

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setBelongingType(String belongingType) {
        this.belongingType = belongingType;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public void setHasChildren(String hasChildren) {
        this.hasChildren = hasChildren;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start repeats the hash check, and no intent extras are read.
        checkCache();
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkCache() {
        Map<String, Object> params = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();

        // Without a token carrying a project id nothing is requested and no event is posted, so
        // listeners waiting for LoadSuccess receive nothing.
        if (token != null && !TextUtils.isEmpty(token.getProjectId())) {
            // The meta request names the data URL and its argument JSON so the server can return
            // the hash for exactly that action. The same URL string, passed through
            // ActionCacheUtil.generateKey, is the SpUtil key of the stored hash.
            params.put("Url", "/AppData/ProjectKnowledgeData/GetAllFolderFiles");
            params.put("ArgJson", new Gson().toJson(new EmptyModel()));

            BuildApiCaller<ActionCacheMetaModel> request =
                    new BuildApiCaller("/Api/Common/ActionCache/Meta", new TypeToken<ReponseModel<ActionCacheMetaModel>>() {
                    }.getType(), false);
            request.call(params, new ApiCallback<ActionCacheMetaModel>() {
                @Override
                public void onSuccess(ActionCacheMetaModel resultModel) {
                    //比较字符串
                    if (TextUtils.equals(SpUtil.getInstance()
                            .getString(ActionCacheUtil.generateKey("/AppData/ProjectKnowledgeData/GetAllFolderFiles")), resultModel.getDataMd5()) && !TextUtils.isEmpty(resultModel.getDataMd5())) {
                        // Reached only when the hashes match and are non-empty. A null or empty
                        // server hash always falls through to loadData, even when the stored value
                        // is also null, because TextUtils.equals alone would count two nulls as
                        // equal.
                        EventBus.getDefault().post(new LoadSuccess());
                    } else {
                        loadData(resultModel);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // A failed meta request posts no event and leaves the stored tables untouched.
                    super.onFailure(msg);
                }
            });
        }
    }

    /**
     * metaModel is final so the callback can save its hash once the full data has arrived. The
     * data request itself sends an empty parameter map.
     */
    private void loadData(final ActionCacheMetaModel metaModel) {
        HashMap<String, Object> params = new HashMap<>();
        LoginToken token = SpUtil.getInstance().getToken();

        if (token != null && !TextUtils.isEmpty(token.getProjectId())) {
            BuildApiCaller<DocFolderFileModel> request = new BuildApiCaller("/AppData/ProjectKnowledgeData/GetAllFolderFiles", new TypeToken<ReponseModel<DocFolderFileModel>>() {
            }.getType(), false);
            request.call(params, new ApiCallback<DocFolderFileModel>() {
                @Override
                public void onSuccess(DocFolderFileModel docFolderFileModel) {
                    //缓存比较值
                    SpUtil.getInstance()
                            .saveString(ActionCacheUtil.generateKey("/AppData/ProjectKnowledgeData/GetAllFolderFiles"), metaModel.getDataMd5());
                    // The tables are replaced before the two events go out, so FolderDataEvent
                    // listeners can read the new rows.
                    saveToDb(docFolderFileModel);

                    EventBus.getDefault().post(new LoadSuccess());
                    // FolderDataEvent follows only a full download, while LoadSuccess is also
                    // posted on the unchanged-hash path.
                    EventBus.getDefault().post(new FolderDataEvent());

                }

                @Override
                public void onFailure(String msg) {
                    super.onFailure(msg);
                }
            });
        }
    }

    /**
     * Replaces both tables wholesale: every folder and file row is deleted, then the lists from
     * the response are saved. A null list leaves its table empty. Any exception is swallowed, and
     * nothing is written when no database is available.
     */
    private void saveToDb(DocFolderFileModel data) {
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                // Both deletes run before any save, so rows from an earlier download never mix
                // with the new ones.
                db.delete(DocFolderItemModel.class);
                db.delete(DocFileItemModel.class);

                if (data.getFolderList() != null) {
                    db.save(data.getFolderList());
                }
                if (data.getFilleList() != null) {
                    db.save(data.getFilleList());
                }
            } catch (Exception e) {

            }
        }
    }
}
