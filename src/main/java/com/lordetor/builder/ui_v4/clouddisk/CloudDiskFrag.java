/*
 * Hosts one cloud disk, chosen by flag, as a container of child fragments under a breadcrumb bar.
 * getInstance packs flag, tag and a start folder into the arguments, and onCreate reads them back.
 * onViewCreated sets the crumb root to title[flag] and puts the first child into content_rl: a
 * ChooseFileFrag opened at that folder when tag is 1, and otherwise a ProjectTrayFrag on an empty
 * FolderBean. A listener on the child back stack reacts to each navigation change and is removed
 * again in onDestroyView.
 */
package com.lordetor.builder.ui_v4.clouddisk;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lordetor.builder.R;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.view.CrumbView;
import com.lordetor.common.base.BaseFragment;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_cloud_disk)
public class CloudDiskFrag extends BaseFragment {
    @ViewInject(R.id.content_rl)
    RelativeLayout contentRl;
    @ViewInject(R.id.docs_cv)
    CrumbView docsCv;
    private FragmentTransaction ft;
    private String[] title = {"项目盘", "企业盘", "共享盘",};

    private FragmentManager fm;
    private int tag;//区分选择文件进来还是资源盘

    /**
     * Used as an index into title, so it must be 0, 1 or 2; any other value throws in
     * onViewCreated.
     */
    private int flag; //0 1 2

    private FolderBean crumbs;

    private FragmentManager.OnBackStackChangedListener backStackListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must exist, as getInstance sets them; a fragment built without them fails
        // here.
        tag = getArguments().getInt("tag");
        flag = getArguments().getInt("flag");
        crumbs = (FolderBean) getArguments().getSerializable("crumbs");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        docsCv.setFrag(this
                , title[flag]
                , R.drawable.crumb_home
                , R.layout.item_crumb
                , R.color.colorCrumbLight
                , R.color.colorCrumbGray, null);
        // The root child is placed without addToBackStack, so back navigation can never pop it.
        // commitAllowingStateLoss lets the commit go through even after the state was saved.
        ft = getChildFragmentManager().beginTransaction();
        if (tag == 1) {
            ft.replace(R.id.content_rl, ChooseFileFrag.getInstance(crumbs, flag));
        } else {
            ft.replace(R.id.content_rl, ProjectTrayFrag.getInstance(new FolderBean(), flag));
        }
        ft.commitAllowingStateLoss();
        // The listener is kept in a field so onDestroyView can remove this same instance.
        getChildFragmentManager().addOnBackStackChangedListener(backStackListener =
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        // When tag is 1 the host activity must be a ChooseFileActivity, or the
                        // cast below throws.
                        if (tag == 1) {
                            getChooseFileTop();
                            ((ChooseFileActivity) getActivity()).showChoosed();
                        } else {
                            getTop();
                        }
                    }
                });
    }

    @Override
    protected void onVisible() {
        super.onVisible();

    }

    @Override
    public void onDestroyView() {
        // Removing the listener with the view stops it from firing for a destroyed view. Clearing
        // the field makes a repeated call do nothing.
        if (backStackListener != null) {
            getChildFragmentManager().removeOnBackStackChangedListener(backStackListener);
            backStackListener = null;
        }
        super.onDestroyView();
    }

    /**
     * Returns the last entry of the child fragment list, or null when the list is empty. Every
     * child must be a ChooseFileFrag, since the cast throws otherwise.
     */
    private ChooseFileFrag getChooseFileTop() {
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList.size() == 0) return null;
        return (ChooseFileFrag) fragmentList.get(fragmentList.size() - 1);
    }

    /**
     * Same lookup as getChooseFileTop, but every child must be a ProjectTrayFrag.
     */
    private ProjectTrayFrag getTop() {
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList.size() == 0) return null;
        return (ProjectTrayFrag) fragmentList.get(fragmentList.size() - 1);
    }

    /**
     * The bean is only read when tag is 1; in the other branch the start folder is a new empty
     * FolderBean.
     */
    public static CloudDiskFrag getInstance(FolderBean bean, int flag, int tag) {
        CloudDiskFrag fragment = new CloudDiskFrag();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        args.putInt("tag", tag);
        args.putSerializable("crumbs", bean);
        fragment.setArguments(args);
        return fragment;
    }


}
