/*
 * Lets the user pick project users from the local xUtils database. Subclasses create the adapter
 * in initAdapter, and loadData then refills the shared users list and refreshes that adapter. The
 * query depends on mType, the search key and isAll. Until isAll is set, only users flagged for the
 * current module are read, and a footer lets the user widen the list to everyone. Results are
 * re-sorted with Chinese-locale collation, the logged-in user can be left out through
 * shouldContainSelf, and the empty view shown depends on whether a search is active.
 */
package com.lordetor.builder.ui_v4.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.UserAdapter;
import com.lordetor.builder.db.ProjectUserItemModel;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.xutils.DbManager;

public abstract class BaseChooseUserActivity extends BaseActivity {

    // 1-隐患排查，2-安全质量问题受理反馈，3-安全质量检查记录
    protected int mType;
    /**
     * Rows behind the adapter; created once in onCreate, then cleared and refilled in place on
     * every load rather than replaced.
     */
    protected List<ProjectUserItemModel> users;
    protected UserAdapter adapter;
    /**
     * When false, only users flagged for mType are queried and the get-more footer is shown. It
     * becomes true from the footer click, or by itself when an unsearched flagged query finds
     * nobody; this class never sets it back to false.
     */
    protected boolean isAll;
    /**
     * Search text; when non-empty every query adds a SuserName LIKE %key% filter and the
     * search-specific empty view is used.
     */
    protected String key;
    /**
     * When false, the row whose uid equals the logged-in user's uid is skipped while copying
     * results into users.
     */
    protected boolean shouldContainSelf = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        users = new ArrayList<>();
    }

    /**
     * Must assign adapter before loadData runs, because loadLocalData uses it unconditionally
     * whenever the database is available.
     */
    protected abstract void initAdapter();

    /**
     * Single reload entry point used by the footer and both empty views.
     */
    protected void loadData() {
        loadLocalData();
    }

    // 查询本地数据
    protected void loadLocalData() {
        // Cleared before querying, so a reload that fails partway leaves only the rows added from
        // the new query.
        users.clear();
        DbManager db = JztApplication.getApplication().getDB();
        // With no database, users is left cleared but the adapter is neither given an empty view
        // nor notified.
        if (db != null) {
            // Any exception in querying, sorting or copying is swallowed, and users keeps whatever
            // rows were added before it.
            try {
                List<ProjectUserItemModel> userItems = new ArrayList<>();
                // Search branch: both the flagged and the unflagged query keep the name filter,
                // and an empty search result does not switch isAll on, so the footer stays
                // available.
                if (!TextUtils.isEmpty(key)) {
                    if (mType == 1) {
                        if (!isAll)
                            userItems = db.selector(ProjectUserItemModel.class)
                                    .where("SuserName", "LIKE", "%" + key + "%")
                                    .and("IsHiddenDanger", "=", true)
                                    .orderBy("SuserName", false).findAll();
                        if (userItems != null) {
                            userItems.size();
                        }
                        if (isAll) userItems = db.selector(ProjectUserItemModel.class)
                                .where("SuserName", "LIKE", "%" + key + "%")
                                .orderBy("SuserName", false).findAll();
                    } else if (mType == 2) {
                        if (!isAll)
                            userItems = db.selector(ProjectUserItemModel.class)
                                    .where("SuserName", "LIKE", "%" + key + "%")
                                    .and("IsQualityDefect", "=", true)
                                    .orderBy("SuserName", false).findAll();
                        if (userItems != null) {
                            userItems.size();
                        }
                        if (isAll) userItems = db.selector(ProjectUserItemModel.class)
                                .where("SuserName", "LIKE", "%" + key + "%")
                                .orderBy("SuserName", false).findAll();
                    } else if (mType == 3) {
                        if (!isAll)
                            userItems = db.selector(ProjectUserItemModel.class)
                                    .where("SuserName", "LIKE", "%" + key + "%")
                                    .and("IsQualityChecking", "=", true)
                                    .orderBy("SuserName", false).findAll();
                        if (userItems != null) {
                            userItems.size();
                        }
                        if (isAll) userItems = db.selector(ProjectUserItemModel.class)
                                .where("SuserName", "LIKE", "%" + key + "%")
                                .orderBy("SuserName", false).findAll();
                    }
                } else {
                    // Without a search, an empty flagged result widens the list. Example: mType 1
                    // with no IsHiddenDanger users sets isAll to true, the next check loads every
                    // user, and no footer is added afterwards.
                    if (mType == 1) {
                        if (!isAll) {
                            userItems = db.selector(ProjectUserItemModel.class).where("IsHiddenDanger", "=", true).orderBy("SuserName", false).findAll();
                            if (userItems == null || userItems.size() == 0) {
                                isAll = true;
                            }
                        }
                        if (isAll) userItems = db.selector(ProjectUserItemModel.class).orderBy("SuserName", false).findAll();
                    } else if (mType == 2) {
                        if (!isAll) {
                            userItems = db.selector(ProjectUserItemModel.class).where("IsQualityDefect", "=", true).orderBy("SuserName", false).findAll();
                            if (userItems == null || userItems.size() == 0) {
                                isAll = true;
                            }
                        }
                        if (isAll) userItems = db.selector(ProjectUserItemModel.class).orderBy("SuserName", false).findAll();
                    } else if (mType == 3) {
                        if (!isAll) {
                            userItems = db.selector(ProjectUserItemModel.class).where("IsQualityChecking", "=", true).orderBy("SuserName", false).findAll();
                            if (userItems == null || userItems.size() == 0) {
                                isAll = true;
                            }
                        }
                        if (isAll) userItems = db.selector(ProjectUserItemModel.class).orderBy("SuserName", false).findAll();
                    }
                }
                // Re-sorts by SuserName using a Chinese-locale Collator, replacing the database's
                // plain ordering with locale-aware ordering.
                Collections.sort(userItems, new Comparator<ProjectUserItemModel>() {
                    @Override
                    public int compare(ProjectUserItemModel projectUserItemModel, ProjectUserItemModel t1) {
                        Collator collator = Collator.getInstance(Locale.CHINA);
                        if (collator.compare(projectUserItemModel.getSuserName(), t1.getSuserName()) > 0) {
                            return 1;
                        } else if (collator.compare(projectUserItemModel.getSuserName(), t1.getSuserName()) < 0) {
                            return -1;
                        }
                        return 0;
                    }
                });
                // Uid from the stored login token; only compared when shouldContainSelf is false.
                String myUid = SpUtil.getInstance().getToken().getUId();
                for (ProjectUserItemModel user : userItems) {
                    if (!shouldContainSelf && TextUtils.equals(myUid, user.getUid())) continue;
                    users.add(user);
                }
            } catch (Exception e) {
                // ignore
            }

            // Chooses between the plain empty view and the no-search-result view; both reload when
            // tapped.
            if (TextUtils.isEmpty(key)) {
                adapter.setEmptyView(getEmptyView());
            } else {
                adapter.setEmptyView(getEmptySearchView());
            }
            // The footer is removed before it may be re-added, so repeated loads keep at most one
            // get-more footer and none once isAll is true.
            adapter.removeAllFooterView();
            if (!isAll) adapter.addFooterView(getFooterView());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflates the get-more row; tapping it sets isAll and reloads, rerunning the query without
     * the module flag.
     */
    private View getFooterView() {
        View footerView = getLayoutInflater().inflate(R.layout.view_get_more, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isAll = true;
                loadData();
            }
        });
        return footerView;
    }

    private View getEmptyView() {
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view2, null);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        return emptyView;
    }

    /**
     * Shown when a search returns nothing; tapping it repeats the same search.
     */
    private View getEmptySearchView() {
        View emptyView = getLayoutInflater().inflate(R.layout.view_search_empty, null);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        return emptyView;
    }
}
