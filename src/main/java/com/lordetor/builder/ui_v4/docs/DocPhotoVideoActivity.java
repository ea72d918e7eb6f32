/*
 * Collects photos or videos into a grid, lets the user pick a destination folder, and queues each
 * item for upload before handing off to the transfer screen. A static launcher passes the folder
 * id, media kind, mode and an optional file uri; onCreate either seeds the grid with that uri or
 * opens the gallery picker at once. Picked images go through an image editor one at a time or into
 * the list directly in bulk, videos go straight in, and all results arrive through
 * onActivityResult keyed by the request-code fields. The files list keeps an empty placeholder
 * cell at its end, and every addition is inserted just before it.
 */
package com.lordetor.builder.ui_v4.docs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.QTestAttachAdapter;
import com.lordetor.builder.db.DocFolderItemModel;
import com.lordetor.builder.db.SharedFileModel;
import com.lordetor.builder.event.VideoRecordOverEvent;
import com.lordetor.builder.model.qstrack.QsAttachEnum;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.transfer.TransferManager;
import com.lordetor.builder.transfer.ui.TransferActivity;
import com.lordetor.builder.ui_v4.docs.chooser.ChooseFolderActivity;
import com.lordetor.builder.ui_v4.docs.helper.Helper;
import com.lordetor.builder.ui_v4.section.GridAverageGapItemDecoration;
import com.lordetor.builder.utils.AttachUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import me.kareluo.imaging.IMGEditActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_doc_photo_video)
public class DocPhotoVideoActivity extends BaseActivity {

    /**
     * Distinct request codes let onActivityResult tell the folder chooser, the image picker, the
     * video picker and the image editor apart.
     */
    final int REQUEST_SELECT_FOLDER=997;
    final int REQUEST_SELECT_IMAGE=996;
    final int REQUEST_SELECT_VIDEO=998;
    final int REQUEST_EDIT_IMAGE=994;
    private String pid;//父级，文件夹
    private int type;//1照片，2视频
    /**
     * Picks the root label in retrivePathName: 0 gives the knowledge-base label, any other value
     * the album label.
     */
    private int modeType;
    private String mUri;
    @ViewInject(R.id.act_d_p_v_parent)
    TextView txtParent;
    @ViewInject(R.id.act_submit)
    Button btnSubmit;
    @ViewInject(R.id.item_desc_files)
    RecyclerView layFiles;
    /**
     * Grid data shared by the adapter, the pickers and the delete dialog; the last element is the
     * placeholder that opens a picker when tapped.
     */
    private List<QsAttachModel> files;
    private QTestAttachAdapter adapter;
    private DocFolderItemModel parentModel;

    /**
     * Writes the four extras that onCreate reads back; a null or empty uri makes the screen open a
     * picker immediately instead of showing a given file.
     */
    public static void open(Activity context,String pid,int type,int modeType,String uri){
        Intent i=new Intent(context,DocPhotoVideoActivity.class);
        i.putExtra("pid",pid);
        i.putExtra("type",type);
        i.putExtra("modeType",modeType);
        i.putExtra("uri",uri);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pid=getIntent().getStringExtra("pid");
        type=getIntent().getIntExtra("type",1);
        modeType=getIntent().getIntExtra("modeType",0);
        mUri=getIntent().getStringExtra("uri");
        // Restores the editor's output file and the original picked path, so an edit that finishes
        // after the activity was recreated can still be added in onImageEditDone.
        if(savedInstanceState!=null){
            String editPath=savedInstanceState.getString("imageFile");
            if(editPath!=null){
                mImageFile=new File(editPath);
            }
            mImageOrgFile=savedInstanceState.getString("imageOrgFile");
        }

        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (arg0.getId() == R.id.view_actionbar_left) {
                    finish();
                }
            }
        });

        //1照片，2视频
        if(type==1){
            setTitle("拍照片");
            this.btnSubmit.setText("保存");
        }else if(type==2){
            setTitle("拍视频");
            this.btnSubmit.setText("保存");
        }
        // Must run before the uri handling below, because that code inserts at files.size() - 1
        // and needs the list and its placeholder to exist.
        initAdapter();

        // Registered here and unregistered in onDestroy, so the subscriber lives exactly as long
        // as the activity.
        EventBus.getDefault().register(this);

        if(TextUtils.isEmpty(mUri)){
            if(type==1){
                chooseImage();
            }else if(type==2){
                chooseVideo();
            }
        }else{
            if(type==1){
                QsAttachModel m = new QsAttachModel();
                m.setFilepath(mUri);
                m.setType(QsAttachEnum.Image.value());
                AttachUtil.retriveFileTime(m, mUri);
                // Inserting at size - 1 keeps the placeholder last: with only the placeholder
                // present, size is 1, the new item goes to index 0 and the placeholder moves to
                // index 1.
                files.add(files.size() - 1, m);
                adapter.notifyDataSetChanged();
            }else if(type==2){
                QsAttachModel m = new QsAttachModel();
                m.setFilepath(mUri);
                m.setType(QsAttachEnum.Video.value());
                files.add(files.size() - 1, m);
                adapter.notifyDataSetChanged();
            }
        }

        try {
            DbManager db= JztApplication.getApplication().getDB();
            // Looks up the folder whose F_ID equals the passed pid; if none matches, findFirst
            // gives null and the path label falls back to the root name.
            parentModel=db.selector(DocFolderItemModel.class).where("F_ID","=",pid).findFirst();
            txtParent.setText(retrivePathName());
            // Deletes every SharedFileModel row, not only rows tied to this folder.
            db.delete(SharedFileModel.class);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the folder path from Helper, or the root label for modeType when there is no folder,
     * the path is empty, or Helper throws.
     */
    private String retrivePathName(){
        if(parentModel!=null){
            try{
                String path=new Helper().retrivePathName(parentModel.getId());
                if(TextUtils.isEmpty(path)){
                    if(modeType==0){
                        return "项目知识库";
                    }else{
                        return "施工相册";
                    }
                }else{
                    return path;
                }
            }catch (Exception e){

            }
        }
        if(modeType==0){
            return "项目知识库";
        }else{
            return "施工相册";
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mImageFile!=null){
            outState.putString("imageFile", mImageFile.getAbsolutePath());
        }
        // Saved even when null, since onCreate reads it back with getString and a missing key also
        // yields null.
        outState.putString("imageOrgFile", mImageOrgFile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Event(R.id.act_file_grp_choose_folder)
    private void chooseFolder(View v){
        Intent i=new Intent(getApplicationContext(), ChooseFolderActivity.class);
        i.putExtra("canCreate",true);
        startActivityForResult(i,REQUEST_SELECT_FOLDER);
    }

    /**
     * Each real attachment gets its own upload job; only the createTime value differs between
     * jobs, and params.toString() takes a snapshot so later loop passes do not change earlier
     * jobs.
     */
    @Event(R.id.act_submit)
    private void save(View v) throws DbException {
        String name,file;

        SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        JSONObject params=new JSONObject();
        try {
            params.put("bizCode","ProjectKnowledgeBaseMobile");
            // Uses the chosen folder's id, or a fixed constant id when no folder is known.
            params.put("bizId",parentModel==null?"00000000-0000-0000-0000-000000000000":parentModel.getId());
            params.put("FileType",this.type);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(files!=null && files.size()>0){
            for(QsAttachModel attach:files){
                // Skips the placeholder cell, so only picked or given files are uploaded.
                if(!attach.isEmpty()){
                    file=attach.getFilepath();
                    // nanoTime makes each job name differ, even for several files queued in the
                    // same loop.
                    name="上传_"+System.nanoTime();
                    try{
                        // A lastModified of 0 is treated as unknown and replaced by the current
                        // time.
                        if(attach.getLastModified()==0){
                            params.put("createTime",format.format(new Date()));
                        }else{
                            params.put("createTime",format.format(new Date(attach.getLastModified())));
                        }
                    }catch (Exception e){}
                    TransferManager.getInstance().startUpload("https://app.example//Api/Doc/File/KnowledgeUploadFile",name,file,params.toString(),null);
                }
            }
        }

        Intent i=new Intent(getApplicationContext(), TransferActivity.class);
        i.putExtra("mode",1);
        startActivity(i);
        // Finishing here means the grid is not kept after the uploads are handed to
        // TransferManager.
        finish();
    }

    private void initAdapter(){
        // Seeds the list with one empty model that acts as the add button; it is never removed,
        // because long-press deletion excludes the last index.
        files=new ArrayList<>();
        QsAttachModel m=new QsAttachModel();
        m.setEmpty(true);
        files.add(m);
        adapter=new QTestAttachAdapter(R.layout.item_qtest_file,files);
        layFiles.setAdapter(adapter);
        layFiles.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        // Replaces any existing first decoration so the gap decoration is never added twice.
        if(layFiles.getItemDecorationCount()>0){
            layFiles.removeItemDecorationAt(0);
        }
        layFiles.addItemDecoration(new GridAverageGapItemDecoration(10f, 10f, 0, 0), 0);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the placeholder reopens the picker that matches the screen's media kind.
                if(files.get(position).isEmpty()){
                    if(type==1){
                        chooseImage();
                    }else if(type==2){
                        chooseVideo();
                    }
                }else{
                    ImageView img=(ImageView)view.findViewById(R.id.item_desc_file_play_audio_anim);
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The last position holds the placeholder, so only earlier cells offer deletion.
                if(position<files.size()-1){
                    showDelete(position);
                }
                // Returning false does not consume the long press.
                return false;
            }
        });
    }

    protected void chooseImage(){
        PictureSelector.create(DocPhotoVideoActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .enableCrop(false)
                .compress(false)
                .cropCompressQuality(95)
                .withAspectRatio( 1, 1)
                .isGif(false)
                .forResult(REQUEST_SELECT_IMAGE);
    }

    protected void chooseVideo(){
        PictureSelector.create(DocPhotoVideoActivity.this)
                .openGallery(PictureMimeType.ofVideo())
                .enableCrop(false)
                .compress(true)
                .withAspectRatio( 1, 1)
                .isGif(false)
                .forResult(REQUEST_SELECT_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, leaving the list and the folder unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_IMAGE:
                    editPic(PictureSelector.obtainMultipleResult(data));
                    break;
                case REQUEST_SELECT_VIDEO:
                    dealVideo(PictureSelector.obtainMultipleResult(data));
                    break;
                case REQUEST_SELECT_FOLDER:
                    // The chooser sends the selected folder back as JSON under "folder", which
                    // replaces parentModel and so changes the bizId used by save.
                    parentModel=new Gson().fromJson(data.getStringExtra("folder"),DocFolderItemModel.class);
                    txtParent.setText(retrivePathName());
                    break;
                case REQUEST_EDIT_IMAGE:
                    onImageEditDone();
                    break;
            }
        }

    }

    /**
     * Videos are added with their picker path and no file-time lookup, unlike images, so their
     * createTime in save comes from lastModified, which may be 0 and then becomes the current
     * time.
     */
    protected void dealVideo(List<LocalMedia> selectList){
        if(selectList!=null && selectList.size()>0){
            for (LocalMedia media : selectList) {
                QsAttachModel m = new QsAttachModel();
                m.setFilepath(media.getPath());
                m.setType(QsAttachEnum.Video.value());
                files.add(files.size() - 1, m);
            }
        }
        // Runs even when nothing was picked; that is harmless because the list is unchanged then.
        adapter.notifyDataSetChanged();
    }

    /**
     * Several picked images are added directly, while a single one is first sent to the editor,
     * and only onImageEditDone adds it later; the else branch reads index 0, so at least one item
     * is expected.
     */
    protected void editPic(List<LocalMedia> pics){
        if(pics.size()>1){
            for (LocalMedia media : pics) {
                String path;
                // A compressed path is used only when the media is flagged as compressed and that
                // path is non-empty; otherwise the original path is used.
                if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
                    path = media.getCompressPath();
                } else {
                    path = media.getPath();
                }
                QsAttachModel m = new QsAttachModel();
                m.setType(QsAttachEnum.Image.value());
                m.setFilepath(path);
                // This repeats the type set two lines above.
                m.setType(QsAttachEnum.Image.value());
                // The file time is read from the original path even when a compressed copy was
                // chosen as the file to upload.
                AttachUtil.retriveFileTime(m, media.getPath());
                files.add(files.size() - 1, m);
            }
            adapter.notifyDataSetChanged();
        }else{
            LocalMedia media=pics.get(0);
            String path;
            if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
                path = media.getCompressPath();
            } else {
                path = media.getPath();
            }
            // Both values are kept in fields because the edit result comes back later in
            // onActivityResult and needs them then.
            mImageOrgFile = media.getPath();
            // A random name in the cache dir gives each edit its own output file, so earlier edits
            // are not overwritten.
            mImageFile = new File(getCacheDir(), UUID.randomUUID().toString() + ".jpg");

            Intent intent = new Intent(this, IMGEditActivity.class);
            intent.putExtra("IMAGE_URI", Uri.fromFile(new File(path)));
            intent.putExtra("IMAGE_SAVE_PATH", mImageFile.getAbsolutePath());
            startActivityForResult(intent, REQUEST_EDIT_IMAGE);
        }
    }

    protected File mImageFile;
    protected String mImageOrgFile;

    /**
     * Adds the edited copy as the upload file but reads its file time from the original picked
     * path, so createTime reflects the source photo rather than the copy.
     */
    private void onImageEditDone() {
        QsAttachModel m = new QsAttachModel();
        m.setFilepath(mImageFile.getPath());
        m.setType(QsAttachEnum.Image.value());
        AttachUtil.retriveFileTime(m, mImageOrgFile);
        files.add(files.size() - 1, m);
        adapter.notifyDataSetChanged();
    }

    /**
     * Last raw touch-down position on screen; showDelete uses it to place its menu where the long
     * press started.
     */
    private Point mPoint = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the point, so a long press keeps its starting position; the
        // event is still passed on unchanged.
        if(ev.getAction()== MotionEvent.ACTION_DOWN){
            mPoint.x=(int)ev.getRawX();
            mPoint.y=(int)ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The position is captured when the menu opens and is handed through to the delete dialog.
     */
    private void showDelete(final int position){
        FloatMenu menu=new FloatMenu(this);
        List<MenuItem> items=new ArrayList<MenuItem>();
        items.add(new MenuItem().setId(1).setItem("删除"));
        menu.items(items);
        menu.show(mPoint);
        menu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
            @Override
            public void onClick(MenuItem item) {
                if(item.getId()==1){
                    showDelDialog(position);
                }
            }
        });
    }

    private void showDelDialog(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除");
        builder.setMessage("是否删除该文件？");
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Removes by the index captured at long-press time; the adapter is then refreshed
                // as a whole.
                files.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Runs on the main thread when a VideoRecordOverEvent is posted; the body does nothing, so the
     * event has no effect here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoRecordOver(VideoRecordOverEvent event){

    }
}
