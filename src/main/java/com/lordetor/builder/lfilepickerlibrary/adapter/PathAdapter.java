package com.lordetor.builder.lfilepickerlibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.R;
import com.lordetor.builder.lfilepickerlibrary.filter.LFileFilter;
import com.lordetor.builder.lfilepickerlibrary.utils.FileUtils;
import com.lordetor.builder.utils.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of one folder in the file picker. A folder shows how many entries it would list; a file
 * shows its size and date and a check box. Tapping a file flips its check before the listener
 * hears of it; the checks start from the paths already chosen.
 */
public class PathAdapter extends RecyclerView.Adapter<PathAdapter.PathViewHolder> {
    private List<File> mListData;
    private Context mContext;
    private LFileFilter mFileFilter;
    private boolean mIsGreater;
    private long mFileSize;
    private List<String> mChoosed;
    private boolean[] mCheckedFlags;
    private OnItemClickListener onItemClickListener;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public PathAdapter(List<File> files, Context ctx, LFileFilter filter, boolean isGreater, long fileSize, List<String> choosed) {
        this.mContext = ctx;
        this.mFileFilter = filter;
        this.mIsGreater = isGreater;
        this.mFileSize = fileSize;
        this.mChoosed = choosed;
        setData(files);
    }

    public void setData(List<File> files) {
        mListData = files;
        mCheckedFlags = new boolean[files.size()];
        for (int i = 0; i < files.size(); i++) {
            mCheckedFlags[i] = mChoosed.contains(files.get(i).getAbsolutePath());
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        return mCheckedFlags[position];
    }

    /**
     * Checks or clears every file of the list; folders have no check.
     */
    public void updateAllSelelcted(boolean isAllSelected) {
        for (int i = 0; i < mCheckedFlags.length; i++) {
            mCheckedFlags[i] = isAllSelected && !mListData.get(i).isDirectory();
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public PathViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PathViewHolder(LayoutInflater.from(mContext).inflate(R.layout.lfile_item_path, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PathViewHolder holder, int position) {
        File file = mListData.get(position);
        holder.tvName.setText(file.getName());
        if (file.isDirectory()) {
            holder.ivType.setImageResource(R.drawable.file_folder);
            holder.tvDetail.setText(FileUtils.getFileList(file.getAbsolutePath(), mFileFilter, mIsGreater, mFileSize, "").size() + "项");
            holder.cbChoose.setVisibility(View.GONE);
        } else {
            FileUtil.updateFileIconStyle(holder.ivType, file.getName());
            holder.tvDetail.setText(sizeText(file.length()) + "  " + format.format(new Date(file.lastModified())));
            holder.cbChoose.setVisibility(View.VISIBLE);
            holder.cbChoose.setChecked(mCheckedFlags[position]);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (!mListData.get(pos).isDirectory()) {
                    mCheckedFlags[pos] = !mCheckedFlags[pos];
                    notifyItemChanged(pos);
                }
                if (onItemClickListener != null) onItemClickListener.click(pos);
            }
        });
    }

    private static String sizeText(long size) {
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.CHINA, "%.1fKB", size / 1024f);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.CHINA, "%.1fMB", size / 1024f / 1024f);
        return String.format(Locale.CHINA, "%.1fGB", size / 1024f / 1024f / 1024f);
    }

    @Override
    public int getItemCount() {
        return mListData == null ? 0 : mListData.size();
    }

    static class PathViewHolder extends RecyclerView.ViewHolder {
        ImageView ivType;
        TextView tvName, tvDetail;
        CheckBox cbChoose;

        PathViewHolder(View itemView) {
            super(itemView);
            ivType = itemView.findViewById(R.id.lfile_item_icon);
            tvName = itemView.findViewById(R.id.lfile_item_name);
            tvDetail = itemView.findViewById(R.id.lfile_item_detail);
            cbChoose = itemView.findViewById(R.id.lfile_item_check);
            // The row takes the tap, so the box only shows the state.
            cbChoose.setClickable(false);
        }
    }

    public interface OnItemClickListener {
        void click(int position);
    }
}
