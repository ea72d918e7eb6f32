/*
 * Syncs construction templates in two stages, each guarded by a server data hash stored in shared
 * preferences. The first stage checks the hash of the template groups. When that hash has changed,
 * it downloads the groups, rewrites both the group and template tables, and clears the content
 * hash. The second stage runs after the first, whether the groups were reloaded, unchanged or
 * failed to download. It checks the content hash and, when that changed or was cleared, downloads
 * template content into the template rows the first stage saved. LoadSuccess and
 * ConsTemplateDataEvent are posted as stages finish, so one start can post LoadSuccess more than
 * once.
 */
package com.lordetor.builder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.ConsTemplateGroupModel;
import com.lordetor.builder.db.ConsTemplateModel;
import com.lordetor.builder.event.LoadSuccess;
import com.lordetor.builder.event.cons.ConsTemplateDataEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.actioncache.ActionCacheMetaModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.ActionCacheUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;

public class GetConsTemplateService extends Service {
    public GetConsTemplateService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the only entry point is onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starts the group stage; the content stage is reached only from that stage's callbacks.
        checkTemplateCache();
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkTemplateCache() {
        // This body asks the meta endpoint for the hash of the group list as called with empty
        // arguments.
        Map<String, Object> _map = new HashMap<>();

        LoginToken _token = SpUtil.getInstance().getToken();
        // Without a token or project id, neither stage runs.
        if (_token == null) {
            return;
        }

        String _projectId = _token.getProjectId();
        if (TextUtils.isEmpty(_projectId)) {
            return;
        }


        _map.put("Url", "/AppData/ConstructionTemplateData/GetSortClass");
        _map.put("ArgJson", new Gson().toJson(new EmptyModel()));

        BuildApiCaller _apiCaller = new BuildApiCaller<ReponseModel<ActionCacheMetaModel>>(
                "/Api/Common/ActionCache/Meta",
                new TypeToken<ReponseModel<ActionCacheMetaModel>>() {
                }.getType(),
                false
        );
        _apiCaller.call(_map, new ApiCallback<ActionCacheMetaModel>() {
            @Override
            public void onSuccess(ActionCacheMetaModel actionCacheMetaModel) {
                if (!TextUtils.equals(
                        SpUtil.getInstance().getString(ActionCacheUtil.generateKey("/AppData/ConstructionTemplateData/GetSortClass")),
                        actionCacheMetaModel.getDataMd5()) || TextUtils.isEmpty(actionCacheMetaModel.getDataMd5())) {
                    loadTemplate(actionCacheMetaModel);
                } else {
                    // When the groups are unchanged, LoadSuccess is posted here and then posted
                    // again by the content stage, either when content is also unchanged or after
                    // its download. Example: if both hashes match, this start posts two
                    // LoadSuccess events.
                    checkTemplateContentCache();
                    EventBus.getDefault().post(new LoadSuccess());
                }
            }

            @Override
            public void onFailure(String message) {
                // If the group meta call fails, the run ends here and the content stage is not
                // checked this time.
                super.onFailure(message);
            }
        });
    }

    private void loadTemplate(ActionCacheMetaModel paramMeta) {
        HashMap<String, Object> _map = new HashMap<>();

        LoginToken _token = SpUtil.getInstance().getToken();
        if (_token == null) {
            return;
        }
        String _projectId = _token.getProjectId();
        if (TextUtils.isEmpty(_projectId)) {
            return;
        }

        BuildApiCaller _apiCaller = new BuildApiCaller<ReponseModel<List<ConsTemplateGroupModel>>>(
                "/AppData/ConstructionTemplateData/GetSortClass",
                new TypeToken<ReponseModel<List<ConsTemplateGroupModel>>>() {
                }.getType(),
                false
        );
        _apiCaller.call(_map, new ApiCallback<List<ConsTemplateGroupModel>>() {
            @Override
            public void onSuccess(List<ConsTemplateGroupModel> consTemplateGroups) {
                // The group hash is stored before the write; saveTemplateGroupToDb clears it again
                // if the write throws.
                SpUtil.getInstance().saveString(ActionCacheUtil.generateKey("/AppData/ConstructionTemplateData/GetSortClass"),
                        paramMeta.getDataMd5());
                saveTemplateGroupToDb(consTemplateGroups);
                // The group save emptied the content, so the stored content hash no longer holds.
                SpUtil.getInstance().saveString(ActionCacheUtil.generateKey("/AppData/ConstructionTemplateData/GetTemplateContentByProject"), "");
                // These events go out after the group rewrite, while the templates still have no
                // content; the content stage fills it in afterwards.
                EventBus.getDefault().post(new LoadSuccess());
                EventBus.getDefault().post(new ConsTemplateDataEvent());
                // Content must come after the groups, because saveTemplateToDb only updates
                // template rows that already exist.
                checkTemplateContentCache();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // Even when the group download fails, the content check still runs against the
                // templates already stored.
                checkTemplateContentCache();
            }
        });
    }

    private void checkTemplateContentCache() {
        Map<String, Object> _map = new HashMap<>();

        LoginToken _token = SpUtil.getInstance().getToken();
        if (_token == null) {
            return;
        }

        String _projectId = _token.getProjectId();
        if (TextUtils.isEmpty(_projectId)) {
            return;
        }


        _map.put("Url", "/AppData/ConstructionTemplateData/GetTemplateContentByProject");
        _map.put("ArgJson", new Gson().toJson(new EmptyModel()));

        BuildApiCaller _apiCaller = new BuildApiCaller<ReponseModel<ActionCacheMetaModel>>(
                "/Api/Common/ActionCache/Meta",
                new TypeToken<ReponseModel<ActionCacheMetaModel>>() {
                }.getType(),
                false
        );
        _apiCaller.call(_map, new ApiCallback<ActionCacheMetaModel>() {
            @Override
            public void onSuccess(ActionCacheMetaModel actionCacheMetaModel) {
                // The test is the reverse of the group stage: it skips only when the hashes match
                // and the server hash is non-empty. After a group reload the stored content hash
                // is "", so any non-empty server hash differs from it and the content is
                // downloaded.
                if (TextUtils.equals(
                        SpUtil.getInstance().getString(ActionCacheUtil.generateKey("/AppData/ConstructionTemplateData/GetTemplateContentByProject")),
                        actionCacheMetaModel.getDataMd5()) && !TextUtils.isEmpty(actionCacheMetaModel.getDataMd5())) {
                    // Content is current, so only the readiness event is posted.
                    EventBus.getDefault().post(new LoadSuccess());
                } else {
                    loadTemplateContent(actionCacheMetaModel);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failure goes to the base callback, and no LoadSuccess is posted for this
                // stage.
                super.onFailure(message);
            }
        });
    }

    private void loadTemplateContent(ActionCacheMetaModel actionCacheMetaModel) {
        HashMap<String, Object> _map = new HashMap<>();

        LoginToken _token = SpUtil.getInstance().getToken();
        if (_token == null) {
            return;
        }
        String _projectId = _token.getProjectId();
        if (TextUtils.isEmpty(_projectId)) {
            return;
        }

        BuildApiCaller _apiCaller = new BuildApiCaller<ReponseModel<List<ConsTemplateModel>>>(
                "/AppData/ConstructionTemplateData/GetTemplateContentByProject",
                new TypeToken<ReponseModel<List<ConsTemplateModel>>>() {
                }.getType(),
                false
        );
        _apiCaller.call(_map, new ApiCallback<List<ConsTemplateModel>>() {
            @Override
            public void onSuccess(List<ConsTemplateModel> consTemplateModels) {
                // The content hash is stored before the write; saveTemplateToDb clears it if an
                // update throws.
                SpUtil.getInstance().saveString(ActionCacheUtil.generateKey("/AppData/ConstructionTemplateData/GetTemplateContentByProject"),
                        actionCacheMetaModel.getDataMd5());
                saveTemplateToDb(consTemplateModels);
                EventBus.getDefault().post(new ConsTemplateDataEvent());
                EventBus.getDefault().post(new LoadSuccess());
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    /**
     * Replaces both tables in full. The template table is cleared too, because templates are saved
     * here from inside their groups.
     */
    private void saveTemplateGroupToDb(List<ConsTemplateGroupModel> consTemplateGroupModels) {
        DbManager _db = JztApplication.getApplication().getDB();
        if (_db != null) {
            try {
                _db.delete(ConsTemplateGroupModel.class);
                _db.delete(ConsTemplateModel.class);
                for (ConsTemplateGroupModel _group : consTemplateGroupModels) {
                    // A group without templates may come with no list; it is saved with an empty
                    // one.
                    if (_group.getTemplateList() == null) _group.setTemplateList(new ArrayList<>());
                    List<ConsTemplateModel> _templates = _group.getTemplateList();
                    for (ConsTemplateModel _mm : _templates) {
                        // RangeIds is kept as a JSON string in StrRangeIds, and each template gets
                        // its group's id so it links back to that group.
                        _mm.setStrRangeIds(new Gson().toJson(_mm.getRangeIds()));
                        _mm.setGroupId(_group.getId());
                    }
                    // Each group row is saved before its templates. An error at any group stops
                    // the loop, and the groups written before it remain.
                    _db.save(_group);
                    _db.save(_group.getTemplateList());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The tables are left part written, so the stored hash is dropped and the next
                // check loads them again.
                SpUtil.getInstance().saveString(ActionCacheUtil.generateKey("/AppData/ConstructionTemplateData/GetSortClass"), "");
            }
        }
    }

    /**
     * Fills in content for stored templates by matching each server model's id against the stored
     * template's UUID column.
     */
    private void saveTemplateToDb(List<ConsTemplateModel> _models) {
        DbManager _db = JztApplication.getApplication().getDB();
        if (_db != null) {
            try {
                // only templates already stored by their group get their content filled in
                for (ConsTemplateModel _mm : _models) {
                    ConsTemplateModel _tt = _db.selector(ConsTemplateModel.class).where("UUID", "=", _mm.getId()).findFirst();
                    if (_tt != null) {
                        // The content list is stored in the row as JSON text.
                        _tt.setContent(new Gson().toJson(_mm.getLstContent()));
                        _db.update(_tt);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the content hash makes the next check download the content again; rows
                // already updated keep their new content.
                SpUtil.getInstance().saveString(ActionCacheUtil.generateKey("/AppData/ConstructionTemplateData/GetTemplateContentByProject"), "");
            }
        }
    }
}
