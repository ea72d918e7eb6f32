/*
 * Builds a collapsible tree of risk tasks and their risk sources from the local database, and
 * rebuilds it whenever the search key changes. loadData picks the root tasks and hands each one to
 * inflateSub. The roots are the top-level tasks of mType when the key is empty, or the tasks
 * marked HasChildren = 0 whose names match the key. inflateSub follows child tasks of the same
 * Type and attaches RiskSourceModel rows under tasks that have no children. Each load wraps the
 * tree in a new AndroidTreeView that replaces whatever the container held. The key field is shared
 * by the text watcher, the clear button and loadData.
 */
package com.lordetor.builder.ui_v4.dangers.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.dangers.RiskTaskItemHolder;
import com.lordetor.builder.model.dangers.RiskSourceModel;
import com.lordetor.builder.model.dangers.RiskTaskModel;
import com.lordetor.common.base.BaseFragment;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_danger_source)
public class DangerRiskTaskFrag extends BaseFragment {


    @ViewInject(R.id.frag_danger_source_container)
    ViewGroup viewContainer;

    @ViewInject(R.id.frag_danger_source_key)
    EditText edtKey;

    @ViewInject(R.id.frag_danger_source_clear)
    ImageView imgClear;

    @ViewInject(R.id.frag_danger_source_empty)
    TextView txtEmoty;


    /**
     * Trimmed search text; null until the first edit or clear, and treated the same as empty.
     */
    private String key;
    /**
     * Type value matched against the Type column of every task query.
     */
    private int mType = 1;


    /**
     * The stored argument is one higher than the input: getInstance(0) makes the queries use Type
     * 1.
     */
    public static DangerRiskTaskFrag getInstance(int type) {
        DangerRiskTaskFrag frag = new DangerRiskTaskFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type + 1);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 1 when the bundle has no "type" entry.
        mType = getArguments().getInt("type", 1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs before the watcher is attached; key is still null, so the clear icon
        // is hidden and the top-level tree is shown.
        loadData();
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher is detached while the text is emptied so clearing does not trigger a
                // second load; loadData then runs once.
                edtKey.removeTextChangedListener(textWatcher);
                edtKey.setText("");
                key = "";
                edtKey.addTextChangedListener(textWatcher);
                loadData();
            }
        });
        edtKey.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every keystroke rebuilds the whole tree with the trimmed key.
            key = s.toString().trim();
            loadData();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void loadData() {
        // The clear icon is shown only while a key is set.
        if (TextUtils.isEmpty(key)) {
            imgClear.setVisibility(View.GONE);
        } else {
            imgClear.setVisibility(View.VISIBLE);
        }
        TreeNode treeNode = TreeNode.root();
        try {
            DbManager db = JztApplication.getApplication().getDB();
            List<RiskTaskModel> taskList = new ArrayList<>();
            // Without a key, root tasks are those whose ParentId equals the fixed ID below and
            // whose Type is mType.
            if (TextUtils.isEmpty(key)) {
                taskList = db.selector(RiskTaskModel.class)
                        .where("ParentId", "=", "00000000-0000-0000-0000-000000000000")
                        .and("Type", "=", mType)
                        .findAll();
            } else {
                // With a key, matches are substring hits on Name among rows with HasChildren = 0,
                // and each one becomes a root of its own subtree.
                taskList = db.selector(RiskTaskModel.class)
                        .where("Name", "LIKE", "%" + key + "%")
                        .and("HasChildren", "=", 0)
                        .and("Type", "=", mType)
                        .findAll();
            }
            for (RiskTaskModel task : taskList) {
                RiskTaskItemHolder.RiskWrapItem wrapItem = new RiskTaskItemHolder.RiskWrapItem();
                wrapItem.task = task;
                TreeNode curNode = new TreeNode(wrapItem);
                inflateSub(curNode, task, db);
                treeNode.addChild(curNode);
            }
        } catch (Throwable e) {
            // On any failure the view is still built from the roots added before it, so the tree
            // may be partial or empty.
            Log.e("DangerRiskTaskFrag", "Failed to build risk task tree", e);
        }
        AndroidTreeView treeView = new AndroidTreeView(getContext(), treeNode);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(RiskTaskItemHolder.class);
        // The old tree view is removed so that only the latest result is shown.
        viewContainer.removeAllViews();
        viewContainer.addView(treeView.getView());
    }

    /**
     * Adds the subtree of task under rootNode. A task without children of mType gets its sources
     * attached directly. Child tasks that have children recurse, and child tasks without children
     * become nodes holding their sources.
     */
    private void inflateSub(TreeNode rootNode, RiskTaskModel task, DbManager db) throws DbException {
        List<RiskTaskModel> children = db.selector(RiskTaskModel.class).where("ParentId", "=", task.getID()).and("Type", "=", mType).findAll();
        // A null or empty result means task is a leaf, so its RiskSourceModel rows, matched by
        // TaksID, are attached directly under rootNode.
        if (children == null || children.size() == 0) {
            List<RiskSourceModel> sources = db.selector(RiskSourceModel.class)
                    .where("TaksID", "=", task.getID())
                    .findAll();
            if (sources == null) {
                sources = new ArrayList<>();
            }
            for (RiskSourceModel source : sources) {
                RiskTaskItemHolder.RiskWrapItem taskWrapItem = new RiskTaskItemHolder.RiskWrapItem();
                taskWrapItem.source = source;
                TreeNode node = new TreeNode(taskWrapItem);
                rootNode.addChild(node);
            }
            return;
        }
        for (RiskTaskModel childModel : children) {
            RiskTaskItemHolder.RiskWrapItem wrapItem = new RiskTaskItemHolder.RiskWrapItem();
            wrapItem.task = childModel;
            // This runs the same children query that the recursive call would repeat, once to
            // choose the branch and again inside inflateSub.
            if (hasChildren(childModel, db)) {
                TreeNode curNode = new TreeNode(wrapItem);
                inflateSub(curNode, childModel, db);
                rootNode.addChildren(curNode);
            } else {
                TreeNode node = new TreeNode(wrapItem);
                List<RiskSourceModel> sources = db.selector(RiskSourceModel.class).where("TaksID", "=", childModel.getID()).findAll();
                if (sources == null) {
                    sources = new ArrayList<>();
                }
                for (RiskSourceModel source : sources) {
                    RiskTaskItemHolder.RiskWrapItem sourceWrap = new RiskTaskItemHolder.RiskWrapItem();
                    sourceWrap.source = source;
                    node.addChild(new TreeNode(sourceWrap));
                }
                rootNode.addChild(node);
            }
        }
    }

    /**
     * True when at least one task of mType names this task as its ParentId.
     */
    private boolean hasChildren(RiskTaskModel task, DbManager db) throws DbException {
        List<RiskTaskModel> models = db.selector(RiskTaskModel.class).where("ParentId", "=", task.getID()).and("Type", "=", mType).findAll();
        return models != null && models.size() > 0;
    }


}
