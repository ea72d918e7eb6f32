/*
 * Static helpers shared by the document adapters: three builders for thumbnail addresses and two
 * binders that fill a row's icon and type badge. showFile works on DocShowModel rows. It prefers a
 * locally transferred copy found through TransferHelper and otherwise loads a remote video or
 * photo thumbnail. setFile does the same for AlbumBean rows but always loads remotely. Both then
 * show or hide the item_doc_type badge and choose its text and background from the resource type
 * and, for some types, a detailed type. Every address is built by concatenation with the token
 * appended and passes through ServerSetting.apply before use.
 */
package com.lordetor.builder.adapter.docs;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.FileRelItemModel;
import com.lordetor.builder.model.AlbumBean;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.docinfo.DocShowModel;
import com.lordetor.builder.ui_v4.docs.helper.TransferHelper;

public class Helper {

    /**
     * Concatenates isFullScale, size, id and token into the query in that order. getToken is
     * called on the token, so it must be non-null. Both binders here ask for size 100 with
     * isFullScale false.
     */
    public static String retrivePhotoThumb(String id , LoginToken token , int size , boolean isFullScale) {
        return com.lordetor.common.net.ServerSetting.apply("https://docs.example//Api/Doc/File/DownloadFileThumPicture?isFullScale=" + isFullScale + "&size=" + size + "&id=" + id + "&token=" + token.getToken());
    }

    /**
     * Appends the given file url to the base and then adds isThumb=true and the token with "&", so
     * the url is expected to carry its own query part already.
     */
    public static String retriveVideoThumb(String url , LoginToken token) {
        return com.lordetor.common.net.ServerSetting.apply("https://docs.example/" + url + "&isThumb=true" + "&token=" + token.getToken());
    }

    /**
     * Unlike retriveVideoThumb, this builds the video thumbnail address from a file id rather than
     * a stored url; setFile is its caller here.
     */
    public static String showVideoThumb(String id , LoginToken token) {
        return com.lordetor.common.net.ServerSetting.apply("https://docs.example/Api/Doc/File/PreviewFileDownload?id=" + id + "&isThumb=true" + "&token=" + token.getToken());
    }


    /**
     * Binds one row's icon, and for files its badge. It sets item_doc_play only for folders with a
     * usable cover, so callers set it for the other rows.
     */
    public static void showFile(Context context, BaseViewHolder holder, DocShowModel item,RequestOptions options , LoginToken token) {
        ImageView icon = holder.getView(R.id.item_doc_icon);
        if (item.isFolder()) {//文件夹封面
            // A cover is used only when the album file exists and its id is neither empty nor
            // equal to the fixed id compared on the next line; any other folder gets the default
            // album image.
            if (item.getFolder().getAlbumFile() != null && !TextUtils.isEmpty(item.getFolder().getAlbumFile().getFileId())&&
                    !TextUtils.equals(item.getFolder().getAlbumFile().getFileId(),"00000000-0000-0000-0000-000000000000")
            ) {//有值
                // A non-null result means a local copy exists, and its local path is loaded
                // instead of making a network request.
                FileRelItemModel file = TransferHelper.exist(item.getFolder().getAlbumFile()) ;
                if (file != null) {
                    Glide.with(context)
                            .load(file.getLocalPath())
                            .apply(options)
                            .into(icon);
                } else {
                    // Type 2 is treated as video and loads a thumbnail from the file's url; any
                    // other type loads a 100-size photo thumbnail by id.
                    if (item.getFolder().getAlbumFile().getType() == 2) {//视频
                        Glide.with(context)
                                .load(retriveVideoThumb(item.getFolder().getAlbumFile().getFileUrl() , token))
                                .apply(options)
                                .into(icon);
                    } else {//图片
                        Glide.with(context)
                                .load(retrivePhotoThumb(item.getFolder().getAlbumFile().getFileId(), token , 100,false))
                                .apply(options)
                                .into(icon);
                    }
                }
                // Runs for local and remote covers alike, showing the play icon only when the
                // cover is type 2.
                holder.setGone(R.id.item_doc_play, item.getFolder().getAlbumFile().getType() == 2);
            } else {//没有图片
                Glide.with(context)
                        .load(R.drawable.album_default_img)
                        .apply(options)
                        .into(icon);
            }
        } else {
            //是否存在
            FileRelItemModel file = TransferHelper.exist(item.getFile()) ;
            // Files follow the same local-first order as folder covers, but without the id check
            // before the lookup.
            if (file != null) {
                Glide.with(context)
                        .load(file.getLocalPath())
                        .apply(options)
                        .into(icon);
            } else {
                if (item.getFile().getType() == 2) {//视频
                    Glide.with(context)
                            .load(retriveVideoThumb(item.getFile().getFileUrl() , token))
                            .apply(options)
                            .into(icon);
                } else {//图片
                    Glide.with(context)
                            .load(retrivePhotoThumb(item.getFile().getFileId(), token , 100 , false))
                            .apply(options)
                            .into(icon);
                }
            }
        }

        // Badge step: folders always hide item_doc_type. Files first show it, and the last two
        // branches below hide it again.
        if (item.isFolder()) {
            holder.setGone(R.id.item_doc_type, false);
        } else {//文件
            holder.setGone(R.id.item_doc_type, true);
            // Types 6, 5 and 4 share labels for detailed types 1 to 3 (问题 on bg_tip_6, 整改 on
            // bg_tip_5, 验证 on bg_tip_2) and differ only in their fallback: 安全/bg_tip_6,
            // 质量/bg_tip_5 and 工序/bg_tip_4. For example, resource type 5 with detailed type 7 shows
            // 质量 on bg_tip_5.
            if (item.getFile().getRourceType() == 6) {
                if (item.getFile().getRourceDetailedIType() == 1) {
                    //问题
                    holder.setText(R.id.item_doc_type, "问题");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_6);
                } else if (item.getFile().getRourceDetailedIType() == 2) {
                    //整改
                    holder.setText(R.id.item_doc_type, "整改");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_5);
                } else if (item.getFile().getRourceDetailedIType() == 3) {
                    //验证
                    holder.setText(R.id.item_doc_type, "验证");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_2);
                } else {
                    //安全
                    holder.setText(R.id.item_doc_type, "安全");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_6);
                }
            } else if (item.getFile().getRourceType() == 5) {
                if (item.getFile().getRourceDetailedIType() == 1) {
                    //问题
                    holder.setText(R.id.item_doc_type, "问题");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_6);
                } else if (item.getFile().getRourceDetailedIType() == 2) {
                    //整改
                    holder.setText(R.id.item_doc_type, "整改");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_5);
                } else if (item.getFile().getRourceDetailedIType() == 3) {
                    //验证
                    holder.setText(R.id.item_doc_type, "验证");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_2);
                } else {
                    //质量
                    holder.setText(R.id.item_doc_type, "质量");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_5);
                }
            } else if (item.getFile().getRourceType() == 4) {
                if (item.getFile().getRourceDetailedIType() == 1) {
                    //问题
                    holder.setText(R.id.item_doc_type, "问题");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_6);
                } else if (item.getFile().getRourceDetailedIType() == 2) {
                    //整改
                    holder.setText(R.id.item_doc_type, "整改");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_5);
                } else if (item.getFile().getRourceDetailedIType() == 3) {
                    //验证
                    holder.setText(R.id.item_doc_type, "验证");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_2);
                } else {
                    //工序
                    holder.setText(R.id.item_doc_type, "工序");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_4);
                }
            } else if (item.getFile().getRourceType() == 7) {
                //进度
                holder.setText(R.id.item_doc_type, "进度");
                holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_7);
            } else if (item.getFile().getRourceType() == 3) {
                //工程WBS部位
                holder.setText(R.id.item_doc_type, "工程WBS部位");
                holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_3);
            } else if (item.getFile().getRourceType() == 2) {
                //项目团队
                holder.setText(R.id.item_doc_type, "项目团队");
                holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_2);
            } else if (item.getFile().getRourceType() == 1) {
                //资料
                holder.setGone(R.id.item_doc_type, false);
            } else {//没有
                // Together with the type-1 branch, this means only resource types 2 to 7 ever
                // leave the badge visible.
                holder.setGone(R.id.item_doc_type, false);
            }
        }
    }

    /**
     * Counterpart of showFile for AlbumBean rows. fileType picks a video or photo thumbnail by id,
     * with no local-copy lookup, and type separately decides whether a badge applies. It never
     * touches item_doc_play.
     */
    public static void setFile(Context context, BaseViewHolder holder, AlbumBean albumBean, RequestOptions options , LoginToken token) {
        ImageView icon = holder.getView(R.id.item_doc_icon);
        // fileType 2 loads through showVideoThumb by id; any other value loads a 100-size photo
        // thumbnail.
        if (albumBean.getFileType() == 2) {//视频
            Glide.with(context)
                    .load(showVideoThumb(albumBean.getFileId() , token))
                    .apply(options)
                    .into(icon);
        } else {//图片
            Glide.with(context)
                    .load(retrivePhotoThumb(albumBean.getFileId() , token , 100 , false))
                    .apply(options)
                    .into(icon);
        }
        // The type check here takes the place of showFile's isFolder check: type 1 rows get no
        // badge.
        if (albumBean.getType() == 1) {
            holder.setGone(R.id.item_doc_type, false);
        } else {//文件
            holder.setGone(R.id.item_doc_type, true);
            // For types 6, 5, 7, 3, 2 and 1 the badge mapping matches showFile. For example,
            // resource type 6 with detailed type 2 shows 整改 on bg_tip_5.
            if (albumBean.getRourceType() == 6) {
                if (albumBean.getRourceDetailedIType() == 1) {
                    //问题
                    holder.setText(R.id.item_doc_type, "问题");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_6);
                } else if (albumBean.getRourceDetailedIType() == 2) {
                    //整改
                    holder.setText(R.id.item_doc_type, "整改");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_5);
                } else if (albumBean.getRourceDetailedIType() == 3) {
                    //验证
                    holder.setText(R.id.item_doc_type, "验证");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_2);
                } else {
                    //安全
                    holder.setText(R.id.item_doc_type, "安全");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_6);
                }
            } else if (albumBean.getRourceType() == 5) {
                if (albumBean.getRourceDetailedIType() == 1) {
                    //问题
                    holder.setText(R.id.item_doc_type, "问题");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_6);
                } else if (albumBean.getRourceDetailedIType() == 2) {
                    //整改
                    holder.setText(R.id.item_doc_type, "整改");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_5);
                } else if (albumBean.getRourceDetailedIType() == 3) {
                    //验证
                    holder.setText(R.id.item_doc_type, "验证");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_2);
                } else {
                    //质量
                    holder.setText(R.id.item_doc_type, "质量");
                    holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_5);
                }
            } else if (albumBean.getRourceType() == 4) {
                //自检
                holder.setText(R.id.item_doc_type, "自检");
                // Type 4 has no detailed-type split here: every such row shows 自检 on bg_tip_4,
                // where showFile would show 问题, 整改, 验证 or 工序.
                holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_4);
            } else if (albumBean.getRourceType() == 7) {
                //进度
                holder.setText(R.id.item_doc_type, "进度");
                holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_7);
            } else if (albumBean.getRourceType() == 3) {
                //工程WBS部位
                holder.setText(R.id.item_doc_type, "工程WBS部位");
                holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_3);
            } else if (albumBean.getRourceType() == 2) {
                //项目团队
                holder.setText(R.id.item_doc_type, "项目团队");
                holder.setBackgroundRes(R.id.item_doc_type, R.drawable.bg_tip_2);
            } else if (albumBean.getRourceType() == 1) {
                //资料
                holder.setGone(R.id.item_doc_type, false);
            } else {//没有
                // As in showFile, a resource type matched by no branch above leaves the badge
                // GONE.
                holder.setGone(R.id.item_doc_type, false);
            }
        }
    }


}
