/*
 * Lists members with a name, a checkbox and an image. A row is marked checked when its id matches
 * a checked entry in the separately supplied selection list. showAdd decides whether the image
 * appears, while showCheck and each member's isChildren value set the checkbox and the image
 * drawable. Taps on the checkbox and the image reach the host's item child click listener.
 */
package com.lordetor.builder.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.Member;

import java.util.List;

public class SelectAdapter extends BaseQuickAdapter<Member, BaseViewHolder> {
    private boolean showAdd;
    private boolean showCheck;
    private List<Member> members;

    public SelectAdapter(int layoutResId, @Nullable List<Member> data, boolean showAdd,
                         boolean showCheck, List<Member> members) {
        super(layoutResId, data);
        this.showAdd = showAdd;
        this.showCheck = showCheck;
        this.members = members;
    }

    /**
     * Only the reference is swapped, so rows reflect the new selection after they are rebound.
     */
    public void setSelectedMembers(List<Member> members) {
        this.members = members;
    }

    @Override
    protected void convert(BaseViewHolder helper, Member item) {
        ImageView imageView = (ImageView) helper.getView(R.id.item_member_img);
        // Matching only ever sets checked to true and never clears it, so an item stays checked
        // after it leaves the selection. Each selection entry's id must be non-null, since equals
        // is called on it.
        if (null != members && members.size() > 0) {
            for (Member member : members) {
                if (member.getId().equals(item.getId()) && member.isChecked()) {
                    item.setChecked(true);
                }
            }
        }
        helper.setText(R.id.item_member_name, item.getName());
        helper.addOnClickListener(R.id.item_member_check);
        helper.addOnClickListener(R.id.item_member_img);
        helper.setChecked(R.id.item_member_check, item.isChecked());

        if (showAdd) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // isChildren 2 always gives the arrow image and an invisible checkbox. Otherwise the
        // list_add image shows, and the checkbox is visible only when showCheck is true.
        if (showCheck) {
            if (item.getIsChildren() == 2) {
                helper.setVisible(R.id.item_member_check, false);
                imageView.setImageResource(R.drawable.arrow);
            } else {
                helper.setVisible(R.id.item_member_check, true);
                imageView.setImageResource(R.drawable.list_add);
            }
        } else {
            if (item.getIsChildren() == 2) {
                helper.setVisible(R.id.item_member_check, false);
                imageView.setImageResource(R.drawable.arrow);
            } else {
                helper.setVisible(R.id.item_member_check, false);
                imageView.setImageResource(R.drawable.list_add);
            }
        }
    }
}
