/*
 * Shows one directory level of the picker. onCreate lists mPath through FileUtils.getFileList
 * using the ParamEntity's type filter and size limit, then builds a PathAdapter over that list and
 * the host activity's selection list. Tapping a folder pushes a new instance for that folder onto
 * the back stack, and tapping a file adds or removes it through the host LFilePickerActivity. The
 * search box re-lists the same folder by name. On the first view creation, a default file inside
 * mPath is selected, or the folder leading to it is opened.
 */
package com.lordetor.builder.lfilepickerlibrary.ui;

import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lordetor.builder.R;
import com.lordetor.builder.lfilepickerlibrary.adapter.PathAdapter;
import com.lordetor.builder.lfilepickerlibrary.filter.LFileFilter;
import com.lordetor.builder.lfilepickerlibrary.model.ParamEntity;
import com.lordetor.builder.lfilepickerlibrary.utils.FileUtils;
import com.lordetor.builder.lfilepickerlibrary.utils.StringUtils;
import com.lordetor.builder.lfilepickerlibrary.widget.EmptyRecyclerView;
import com.lordetor.common.base.BaseFragment;

import java.io.File;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_lfile_picker_frag)
public class LFilePickerFrag extends BaseFragment {

    @ViewInject(R.id.empty_view)
    View mEmptyView;
    @ViewInject(R.id.recylerview)
    EmptyRecyclerView mRecylerView;
    @ViewInject(R.id.search_et)
    EditText searchEt;

    private PathAdapter mPathAdapter;
    private List<File> mListFiles;
    private FragmentManager mFragmentManager;
    private ParamEntity mParamEntity;
    private String mPath;

    private LFileFilter mFilter;
    private Menu mMenu;
    /**
     * Set by changeSelect and cleared whenever a single file is deselected, so the header label
     * matches the state.
     */
    private boolean mIsAllSelected = false;
    /**
     * onViewCreated runs again when this fragment returns from the back stack. This flag stops the
     * default file from being selected, or its folder reopened, a second time.
     */
    private boolean hasInited = false;

    /**
     * The "path" and "param" arguments are read back in onCreate, so a recreated fragment keeps
     * its folder and settings.
     */
    public static LFilePickerFrag getInstance(String path, ParamEntity paramEntity) {
        LFilePickerFrag pickerFrag = new LFilePickerFrag();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putSerializable("param", paramEntity);
        pickerFrag.setArguments(bundle);
        return pickerFrag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPath = getArguments().getString("path");
        mParamEntity = (ParamEntity) getArguments().getSerializable("param");
        // Uses the activity's manager so nested folders replace the activity's act_docs_content
        // container.
        mFragmentManager = getActivity().getSupportFragmentManager();
        mFilter = new LFileFilter(mParamEntity.getFileTypes());
        if (StringUtils.isEmpty(mPath)) {
            mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        mListFiles = FileUtils.getFileList(mPath, mFilter, mParamEntity.isGreater(), mParamEntity.getFileSize(), "");
        // Receives the host's own selection list, not a copy, so the picks made in other folders
        // are shared with this adapter.
        mPathAdapter = new PathAdapter(mListFiles, getContext(), mFilter, mParamEntity.isGreater(), mParamEntity.getFileSize(), getAct().getChoosed());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getAct().setRightText(mIsAllSelected);

        // onCreate has already applied this fallback before listing mPath, so this check is
        // normally a no-op.
        if (StringUtils.isEmpty(mPath)) {
            mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        mRecylerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecylerView.setAdapter(mPathAdapter);
        mRecylerView.setmEmptyView(mEmptyView);
        initListener();

        if (!hasInited) {//文件夹只选中一次
            String defFile = mParamEntity.getDefaultFile();
            // Example: with mPath "/root" and defFile "/root/Docs/a.pdf", the entry "/root/Docs"
            // matches the separator prefix and is opened. The new fragment's own onViewCreated
            // then finds "/root/Docs/a.pdf" as an exact match and selects it.
            if (defFile != null && defFile.startsWith(mPath)) {
                for (int i = 0; i < mListFiles.size(); i++) {
                    File file = mListFiles.get(i);
                    // Exact match or a path below this entry, so "/a/bc" does not match a folder "/a/b".
                    if (TextUtils.equals(defFile, file.getAbsolutePath())
                            || defFile.startsWith(file.getAbsolutePath() + File.separator)) {
                        if (TextUtils.equals(defFile, file.getAbsolutePath())) {
                            getAct().addChoosed(mListFiles.get(i));
                        } else {
                            chekInDirectory(i);
                        }
                    }
                }
            }
            hasInited = true;
        }
    }

    private LFilePickerActivity getAct() {
        return (LFilePickerActivity) getActivity();
    }

    /**
     * Flips the flag, then updates the label and the adapter, and adds or removes every entry in
     * the current listing. The activity ignores the directories among them.
     */
    public void changeSelect() {
        mIsAllSelected = !mIsAllSelected;
        getAct().setRightText(mIsAllSelected);
        mPathAdapter.updateAllSelelcted(mIsAllSelected);
        if (mIsAllSelected) {
            getAct().addChoosed(mListFiles);
        } else {
            getAct().removeChoosed(mListFiles);
        }
    }

    private void initListener() {
        mPathAdapter.setOnItemClickListener(new PathAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                if (mListFiles.get(position).isDirectory()) {
                    chekInDirectory(position);
                } else {
                    // Whether to add or remove the file is decided from the adapter's selection
                    // state for that row. A removal also clears the select-all flag and its label.
                    if (mPathAdapter.isSelected(position)) {
                        getAct().addChoosed(mListFiles.get(position));
                    } else {
                        getAct().removeChoosed(mListFiles.get(position));
                        mIsAllSelected = false;
                        getAct().setRightText(mIsAllSelected);
                    }
                }
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String nameKey = s.toString().trim();
                // Each edit re-lists mPath with the trimmed text and replaces mListFiles, so later
                // clicks and changeSelect act on the filtered list.
                mListFiles = FileUtils.getFileList(mPath, mFilter,
                        mParamEntity.isGreater(), mParamEntity.getFileSize(), nameKey);
                mPathAdapter.setData(mListFiles);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 点击进入文件夹
     *
     * @param position
     */
    private void chekInDirectory(int position) {
        // Pushes a new fragment for the folder and adds it to the back stack, so Back returns to
        // this level. The breadcrumb title is the text after the last "/", for example "Docs" for
        // "/root/Docs".
        String path = mListFiles.get(position).getAbsolutePath();

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.setBreadCrumbTitle(path.substring(path.lastIndexOf("/") + 1));
        ft.replace(R.id.act_docs_content,
                LFilePickerFrag.getInstance(path, mParamEntity));
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * 选择完成
     */
    private void chooseDone() {
    }

}
