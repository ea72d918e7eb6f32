package com.lordetor.builder.ui_v4.clouddisk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.R;
import com.lordetor.builder.model.DownLoadBean;
import com.lordetor.builder.utils.FileUtil;
import com.lordetor.common.utils.ArrayUtils;

import java.util.List;

/**
 * Rows of one cloud disk transfer list (type 0 downloads, otherwise uploads), as DownLoadFrag
 * flattens it: a bean in state 6 heads the running group, one in state 7 the done group, and their
 * num is the group's size. Bean states: 0 waiting, 1 running, 2 paused, 4 name clash, 5 done.
 * The button of a row reports stopClick, a row tap showClick, a long press delClick and the
 * running header's "全部暂停/全部开始" allClick.
 */
public class DownLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ITEM = 1;

    private Context mContext;
    private List<DownLoadBean> mList;
    private int type;
    private OnItemClickListener mListener;

    public DownLoadAdapter(Context ctx, List<DownLoadBean> list, int type) {
        this.mContext = ctx;
        this.mList = list;
        this.type = type;
    }

    public void setData(List<DownLoadBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public List<DownLoadBean> getList() {
        return mList;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mListener = l;
    }

    @Override
    public int getItemViewType(int position) {
        int state = mList.get(position).getState();
        return state == 6 || state == 7 ? TYPE_HEAD : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_HEAD) {
            return new HeadHolder(inflater.inflate(R.layout.item_download_head, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.download_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DownLoadBean bean = mList.get(position);
        if (holder instanceof HeadHolder) {
            bindHead((HeadHolder) holder, bean);
        } else {
            bindItem((ItemHolder) holder, bean);
        }
    }

    private void bindHead(HeadHolder holder, final DownLoadBean bean) {
        boolean running = bean.getState() == 6;
        holder.txtTitle.setText(running ? (type == 0 ? "正在下载" : "正在上传") : (type == 0 ? "下载完成" : "上传完成"));
        holder.txtCount.setText("(" + bean.getNum() + ")");
        // Only the running group with rows in it offers the start/pause-all switch; it names the
        // action a tap takes: pause while any row waits or runs, start otherwise.
        if (!running || bean.getNum() == 0) {
            holder.txtAll.setVisibility(View.GONE);
            return;
        }
        final boolean anyRunning = hasRunning();
        holder.txtAll.setVisibility(View.VISIBLE);
        holder.txtAll.setText(anyRunning ? "全部暂停" : "全部开始");
        holder.txtAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.allClick(bean.getNum(), anyRunning ? 2 : 0);
                notifyDataSetChanged();
            }
        });
    }

    private boolean hasRunning() {
        for (DownLoadBean b : mList) {
            if (b.getState() == 0 || b.getState() == 1) return true;
        }
        return false;
    }

    private void bindItem(final ItemHolder holder, DownLoadBean bean) {
        holder.txtLabel.setText(bean.getFileName());
        FileUtil.updateFileIconStyle(holder.imgIcon, bean.getFileName());
        holder.txtInfo.setText(ArrayUtils.getSize(bean.getBegin()) + "/" + ArrayUtils.getSize(bean.getSize()));
        holder.btnStop.setVisibility(View.VISIBLE);
        holder.txtSpeed.setVisibility(View.VISIBLE);
        holder.btnStop.setImageResource(type == 0 ? R.drawable.item_content_download : R.drawable.item_content_upload);
        switch (bean.getState()) {
            case 0:
                holder.txtSpeed.setText("等待中");
                break;
            case 1:
                holder.btnStop.setImageResource(R.drawable.item_content_start);
                holder.txtSpeed.setText(ArrayUtils.getSize(bean.getSpeed() * 1000) + "/s");
                break;
            case 2:
                holder.txtSpeed.setText(type == 0 ? "继续下载" : "继续上传");
                break;
            case 4:
                holder.btnStop.setVisibility(View.GONE);
                holder.txtSpeed.setText("此位置已经包含同名文件");
                break;
            case 5:
                holder.btnStop.setVisibility(View.GONE);
                holder.txtSpeed.setVisibility(View.GONE);
                holder.txtInfo.setText(ArrayUtils.getSize(bean.getSize()));
                break;
            default:
                holder.txtSpeed.setText("");
                break;
        }
        holder.btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.stopClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.showClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) mListener.delClick(holder.getAdapterPosition());
                return true;
            }
        });
    }

    static class HeadHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtCount, txtAll;

        HeadHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.item_download_head_title);
            txtCount = view.findViewById(R.id.item_download_head_count);
            txtAll = view.findViewById(R.id.item_download_head_all);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon, btnStop;
        TextView txtLabel, txtInfo, txtSpeed;

        ItemHolder(View view) {
            super(view);
            imgIcon = view.findViewById(R.id.download_icon);
            txtLabel = view.findViewById(R.id.download_label);
            txtInfo = view.findViewById(R.id.download_info);
            txtSpeed = view.findViewById(R.id.download_speed);
            btnStop = view.findViewById(R.id.download_stop_btn);
        }
    }

    public interface OnItemClickListener {
        /** The row's start/pause button; a done row opens its file. */
        void stopClick(int pos);

        /** A tap on the row. */
        void showClick(int pos);

        /** A long press on the row. */
        void delClick(int pos);

        /** The header's switch: type 0 starts every running-group row, 2 pauses them. */
        void allClick(int num, int type);
    }
}
