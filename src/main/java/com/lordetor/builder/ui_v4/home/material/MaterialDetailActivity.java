/*
 * Shows and edits one supplier of a material class. It loads the supplier, its material list, its
 * material classes and its attachments from the server, and saves changes back. initView reads
 * supplierId and materialModel from the intent and builds the three lists. Only when a supplierId
 * is present does it start getData, getFile and getType, which run independently. The click
 * handlers change the shared fields flag, materialModel, poiItem and mFiles before a reload or
 * save, and a successful save uploads locally picked attachments in the background. EventBus
 * events from other screens either reload the detail or fill in a chosen supplier.
 */
package com.lordetor.builder.ui_v4.home.material;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.AddMaterEvent;
import com.lordetor.builder.event.SupplierChooseEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.FileMonDBID;
import com.lordetor.builder.model.MaterialModel;
import com.lordetor.builder.model.SupplierDetailModel;
import com.lordetor.builder.model.SupplierModel;
import com.lordetor.builder.model.qstrack.QsAttachEnum;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.AttachUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.concurrency.MineExecutors;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.KeyBoardUtil;
import com.lordetor.common.utils.MediaUtil;
import com.lordetor.common.utils.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.KeyValue;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_material_detail)
public class MaterialDetailActivity extends BaseActivity {

    @ViewInject(R.id.content_ll)
    LinearLayout contentLl;
    @ViewInject(R.id.content_rl)
    RelativeLayout contentRl;
    @ViewInject(R.id.name_et)
    TextView nameEt;
    @ViewInject(R.id.contract_person_et)
    EditText contractPersonEt;
    @ViewInject(R.id.contract_phone_et)
    EditText contractPhoneEt;
    @ViewInject(R.id.position_et)
    EditText positionEt;
    @ViewInject(R.id.loc_iv)
    ImageView locIv;
    @ViewInject(R.id.remarks_et)
    EditText remarksEt;
    @ViewInject(R.id.data_rv)
    RecyclerView dataRv;
    private MaterialDetailAdapter mAdapter;
    /**
     * Material class currently shown. It comes from the intent and is replaced when another class
     * is tapped in typeRv; getData and getType dereference it, so it must be set whenever
     * supplierId is.
     */
    private MaterialModel materialModel;
    /**
     * Last detail loaded by getData, or one built from the save answer. It is handed to each
     * MaterialDetailFrag and read by save and loc for the stored coordinate.
     */
    private SupplierDetailModel supplierDetailModel;
    /**
     * Empty until a supplier exists. While empty, no load runs at start, the name field opens the
     * chooser and the add button saves first. It is set from the intent, a SupplierChooseEvent or
     * the save answer.
     */
    private String supplierId;


    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Location picked on the map, or a placeholder that getData builds with region names only;
     * save sends region and coordinate only when this is non-null.
     */
    protected PoiItem poiItem;
    /**
     * Index of the open entry in dataRv. List taps set it and a class change resets it to 0;
     * getData opens this index after each reload.
     */
    private int flag = 0;

    /**
     * Request codes that let onActivityResult tell the map result apart from the three picker
     * results.
     */
    final private int REQUEST_SELECT_LOC = 1112;
    final private int REQUEST_SELECT_IMAGE = 996;
    final private int REQUEST_SELECT_AUDIO = 995;
    final private int REQUEST_SELECT_VIDEO = 997;

    @ViewInject(R.id.files_rv)
    RecyclerView filesRv;
    @ViewInject(R.id.type_rv)
    RecyclerView typeRv;

    private MaterialTypeAdapter mTypeAdapter;
    private FilesAdapter mFileAdapter;

    /**
     * Backing list of mFileAdapter, so changes here must be followed by a notify. It holds server
     * files, which carry an ID, and newly picked local files, which carry only a path until
     * uploaded.
     */
    private List<QsAttachModel> mFiles = new ArrayList<>();

    /**
     * Initial backing list of mTypeAdapter; getType later hands the adapter the server list
     * instead.
     */
    private List<MaterialModel> mTypeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initView so events posted while the screen is open reach it; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddMaterEvent(AddMaterEvent event) {
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSupplierChooseEvent(SupplierChooseEvent event) {
        nameEt.setText(event.getName());
        supplierId = event.getSupplierId();
    }

    private void initView() {
        materialModel = (MaterialModel) getIntent().getSerializableExtra("materialModel");
        supplierId = getIntent().getStringExtra("supplierId");
        // The right button calls save(1), which shows a toast on success; the add button uses
        // save(0) instead.
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_save_white,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The keyboard is hidden before either back or save runs.
                        KeyBoardUtil.hintKeyBoard(MaterialDetailActivity.this);
                        switch (view.getId()) {
                            case R.id.view_actionbar_left:
                                finish();
                                break;
                            case R.id.view_actionbar_right:
                                save(1);
                                break;
                        }
                    }
                });
        // Stays disabled until a map location is picked; onActivityResult enables it.
        positionEt.setEnabled(false);
        setTitle("厂商详情");
        // All three adapters are built before any request starts, so the network callbacks always
        // find them ready.
        initFileAdapter();
        initTypeAdapter();
        initAdapter();

        // For a new supplier nothing is loaded; the form starts empty and save creates the
        // supplier.
        if (!TextUtils.isEmpty(supplierId)) {
            getData();
            getFile();
            getType();
        }

    }

    /**
     * Asks for the material classes linked to supplierId and marks the class whose id equals
     * materialModel's id as open, so the strip can highlight it. A null or empty answer leaves the
     * current strip unchanged. Each item's id must be non-null for the equals call.
     */
    private void getType() {
        Map<String, Object> map = new HashMap<>();
        map.put("Id", supplierId);
        BuildApiCaller apiCaller = new BuildApiCaller("/Api/MarketResearch/MaterialMobile/GetMaterialClassBySupplier",
                new TypeToken<ReponseModel<List<MaterialModel>>>() {
                }.getType());
        apiCaller.call(map, new ApiCallback<List<MaterialModel>>() {
            @Override
            public void onSuccess(List<MaterialModel> model) {
                if (model != null && model.size() > 0) {
                    for (MaterialModel item : model) {
                        if (item.getId().equals(materialModel.getId()))
                            item.setOpen(true);
                    }
                    // The server list becomes the adapter's data, so later reads through
                    // mTypeAdapter.getData() see it rather than mTypeList.
                    mTypeAdapter.setNewData(model);
                }
            }

            @Override
            public void onFailure(String ex) {
                super.onFailure(ex);
            }
        });

    }

    /**
     * Horizontal strip of material classes; tapping a different class reloads the whole screen for
     * it.
     */
    private void initTypeAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        typeRv.setLayoutManager(layoutManager);
        mTypeAdapter = new MaterialTypeAdapter(R.layout.item_type, mTypeList);
        typeRv.setAdapter(mTypeAdapter);
        mTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A reload runs only when some item other than the tapped one is marked open, so
                // tapping the open class does nothing. For example, with class 0 open and class 2
                // tapped, i = 0 matches, materialModel becomes class 2 and flag resets so its
                // first material opens. getType then marks class 2 open by id.
                for (int i = 0; i < mTypeAdapter.getData().size(); i++) {
                    if (mTypeAdapter.getData().get(i).isOpen() && i != position) {
                        materialModel = mTypeAdapter.getData().get(position);
                        flag = 0;
                        getData();
                        getFile();
                        getType();
                    }
                }
            }
        });
    }


    /**
     * Horizontal strip of attachments: a tap previews or plays the file, and a long press asks
     * whether to delete it.
     */
    private void initFileAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filesRv.setLayoutManager(layoutManager);
        mFileAdapter = new FilesAdapter(R.layout.item_file, mFiles);
        filesRv.setAdapter(mFileAdapter);

        mFileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's play animation view is handed on so an audio attachment can animate
                // while it plays.
                ImageView playImg = view.findViewById(R.id.item_desc_file_play_audio_anim);
                dealAttach(position, playImg);
            }
        });

        mFileAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showDelDialog(position);
                // Returning true consumes the long press, so it does not also preview the file.
                return true;
            }
        });
    }

    /**
     * Confirms before deleting. The attachment is looked up by its long-press position only when
     * the confirm button is pressed.
     */
    private void showDelDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除");
        builder.setMessage("是否删除该文件？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delFile(mFiles.get(position));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Sends the attachment's ID to the delete endpoint. Only after success is the entry removed
     * from mFiles and the strip refreshed; on failure the list is left as it was.
     */
    private void delFile(QsAttachModel qsAttachModel) {
        showPgDialog("删除中...");
        Map<String, Object> map = new HashMap<>();
        map.put("Id", qsAttachModel.getID());
        BuildApiCaller apiCaller = new BuildApiCaller("/Api/MarketResearch/MaterialMobile/FileDel",
                new TypeToken<ReponseModel<EmptyModel>>() {
                }.getType());
        apiCaller.call(map, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel model) {
                ToastUtil.info("删除成功");
                // Removes by object rather than by position, so the entry is found even if mFiles
                // changed while the request ran.
                mFiles.remove(qsAttachModel);
                mFileAdapter.notifyDataSetChanged();
                dismissPgDialog();
            }

            @Override
            public void onFailure(String ex) {
                super.onFailure(ex);
                dismissPgDialog();
            }
        });
    }

    /**
     * Marks the tapped attachment for preview; AttachUtil then receives the whole mFiles list
     * alongside the tapped model.
     */
    protected void dealAttach(int position, ImageView playImg) {
        QsAttachModel model = mFiles.get(position);
        model.setPreview(true);
        AttachUtil.dealAttach(this, model, playImg, mFiles);
    }

    /**
     * Fetches the attachments stored under supplierId and this business code, and maps each to a
     * QsAttachModel typed by suffix: 1 image, 2 video, 3 audio, 4 anything else. A null or empty
     * answer returns early without clearing, so the current entries stay.
     */
    private void getFile() {
        Map<String, Object> map = new HashMap<>();
        map.put("BizId", supplierId);
        map.put("BizCode", "MarketResearchMaterialSupplier");
        BuildApiCaller apiCaller = new BuildApiCaller("/Api/Doc/File/GetListByCode", new TypeToken<ReponseModel<List<FileMonDBID>>>() {
        }.getType());
        apiCaller.call(map, new ApiCallback<List<FileMonDBID>>() {
            @Override
            public void onSuccess(List<FileMonDBID> list) {
                if (list == null || list.size() <= 0) {
                    return;
                }
                // Clearing replaces every entry, including local files picked before the answer
                // arrived that are not uploaded yet.
                mFiles.clear();
                for (FileMonDBID qsAttach : list) {
                    // Unmatched suffixes keep type 4 and keep the server file id as their URL.
                    int type = 4;//文件类型
                    QsAttachModel qsAttachModel = new QsAttachModel();
                    qsAttachModel.setID(qsAttach.getId());
                    qsAttachModel.setFileUrl(qsAttach.getServerFileId());
                    // The comparison is case-sensitive: "jpg" gives type 1, while "JPG" falls
                    // through to type 4.
                    if ("jpg".equals(qsAttach.getSuffixName())
                            || "png".equals(qsAttach.getSuffixName())
                            || "jpeg".equals(qsAttach.getSuffixName())
                    ) {
                        type = 1;
                        // Previewable types get a preview-download URL built from the record id in
                        // place of the server file id.
                        qsAttachModel.setFileUrl("/Api/Doc/File/PreviewFileDownload?Id="+qsAttach.getId());

                    } else if ("mp4".equals(qsAttach.getSuffixName())
                            || "flv".equals(qsAttach.getSuffixName())
                            || "wmv".equals(qsAttach.getSuffixName())
                    ) {
                        type = 2;
                        qsAttachModel.setFileUrl("/Api/Doc/File/PreviewFileDownload?Id="+qsAttach.getId());

                    } else if ("mp3".equals(qsAttach.getSuffixName())
                            || "m4a".equals(qsAttach.getSuffixName())
                    ) {
                        type = 3;
                        qsAttachModel.setFileUrl("/Api/Doc/File/PreviewFileDownload?Id="+qsAttach.getId());
                    }
                    qsAttachModel.setType(type);
                    mFiles.add(qsAttachModel);
                }
                mFileAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(String ex) {
                super.onFailure(ex);
            }
        });
    }


    /**
     * Loads the supplier and its material list for the current class and supplierId, then fills
     * the form and opens the material at flag. A missing supplier in the answer closes the screen.
     */
    private void getData() {
        showPgDialog("加载中...");
        Map<String, Object> map = new HashMap<>();
        map.put("Id", materialModel.getId());
        map.put("PId", supplierId);
        BuildApiCaller apiCaller = new BuildApiCaller("/Api/MarketResearch/MaterialMobile/GetMaterialClassSupplierMobileListBySupplierId",
                new TypeToken<ReponseModel<SupplierDetailModel>>() {
                }.getType());
        apiCaller.call(map, new ApiCallback<SupplierDetailModel>() {
            @Override
            public void onSuccess(SupplierDetailModel model) {
                // The answer itself must be non-null here; only a null supplier inside it is
                // handled.
                if (model.getSupplier() == null) {
                    finish();
                    return;
                }
                supplierDetailModel = model;
                if (!TextUtils.isEmpty(model.getSupplier().getProvince())) {
                    // The province, city and county are held in a placeholder PoiItem without a
                    // point, so that save can send them back. Save then sends the stored
                    // Coordinate unless a new location is picked.
                    poiItem = new PoiItem("", null, "", "");
                    poiItem.setProvinceName(model.getSupplier().getProvince());
                    poiItem.setCityName(model.getSupplier().getCity());
                    poiItem.setAdName(model.getSupplier().getCounty());
                }
                // Every reload overwrites the form, so edits not yet saved are replaced by server
                // values.
                nameEt.setText(model.getSupplier().getName());
                contractPersonEt.setText(model.getSupplier().getContractPerson());
                contractPhoneEt.setText(model.getSupplier().getContractPhone());
                positionEt.setText(model.getSupplier().getAddress());
                remarksEt.setText(model.getSupplier().getRemarks());
                // An empty material list leaves the previous list and fragment in place;
                // getMaterialList must be non-null.
                if (model.getMaterialList().size() > 0) {
                    // flag indexes the material list returned by the server; a reload that
                    // returns fewer items (a material was removed) opens the first one again.
                    if (flag >= model.getMaterialList().size()) flag = 0;
                    model.getMaterialList().get(flag).setOpen(true);
                    mAdapter.setNewData(model.getMaterialList());
                    showDetail(flag);
                }
                dismissPgDialog();
            }

            @Override
            public void onFailure(String ex) {
                super.onFailure(ex);
                dismissPgDialog();
            }
        });
    }

    /**
     * Replaces the fragment in content_rl with one built from supplierDetailModel and the index.
     * commitAllowingStateLoss lets the call run from a network callback even after the activity
     * state was saved, at the risk that the change is not restored.
     */
    private void showDetail(int index) {
        fm = getSupportFragmentManager();
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_rl, MaterialDetailFrag.getInstance(supplierDetailModel, index));
        ft.commitAllowingStateLoss();
    }

    /**
     * Vertical material list with a separator drawable. A tap opens only that item and shows its
     * detail fragment.
     */
    private void initAdapter() {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        dataRv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        dataRv.addItemDecoration(dividerItemDecoration);
        // Starts empty; getData supplies the list through setNewData.
        mAdapter = new MaterialDetailAdapter(R.layout.item_work_item, new ArrayList<>());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Remembered so a reload triggered by AddMaterEvent opens the same material again.
                flag = position;
                for (MaterialModel materialModel : mAdapter.getData()) {
                    materialModel.setOpen(false);
                }
                mAdapter.getItem(position).setOpen(true);
                mAdapter.notifyDataSetChanged();
                showDetail(position);
            }
        });
        dataRv.setAdapter(mAdapter);
    }

    /**
     * A type of 0 (from the add button) opens AddMaterialActivity after saving, and any other type
     * shows a toast. A name is required; optional fields are sent only when they are not blank
     * after trimming.
     */
    private void save(int type) {
        if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
            ToastUtil.info("请选择厂商名称");
            return;
        }
        showPgDialog("加载中...");
        Map<String, Object> map = new HashMap<>();
        // When no supplierId exists yet, a new random UUID is sent as the id; the answer's id then
        // becomes supplierId, so later saves update that supplier.
        map.put("SupplierId", TextUtils.isEmpty(supplierId) ? UUID.randomUUID().toString() : supplierId);
        map.put("Name", nameEt.getText().toString().trim());
        if (!TextUtils.isEmpty(contractPersonEt.getText().toString().trim()))
            map.put("ContractPerson", contractPersonEt.getText().toString().trim());
        if (!TextUtils.isEmpty(contractPhoneEt.getText().toString().trim()))
            map.put("ContractPhone", contractPhoneEt.getText().toString().trim());


        // Coordinate is "longitude,latitude" from a picked point; for example lon 120.1 and lat
        // 30.2 give "120.1,30.2". A placeholder from getData has no point, so the stored
        // coordinate is sent again, which needs supplierDetailModel loaded.
        if (poiItem != null) {
            map.put("Province", poiItem.getProvinceName());
            map.put("City", poiItem.getCityName());
            map.put("County", poiItem.getAdName());
            map.put("Coordinate", poiItem.getLatLonPoint() == null ? supplierDetailModel.getSupplier().getCoordinate() : poiItem.getLatLonPoint().getLongitude() + "," + poiItem.getLatLonPoint().getLatitude());
        }
        if (!TextUtils.isEmpty(positionEt.getText().toString().trim()))
            map.put("Address", positionEt.getText().toString().trim());
        if (!TextUtils.isEmpty(remarksEt.getText().toString().trim()))
            map.put("Remarks", remarksEt.getText().toString().trim());
        BuildApiCaller apiCaller = new BuildApiCaller("/Api/MarketResearch/MaterialMobile/SupplierAdd",
                new TypeToken<ReponseModel<SupplierModel>>() {
                }.getType());
        apiCaller.call(map, new ApiCallback<SupplierModel>() {
            @Override
            public void onSuccess(SupplierModel model) {
                dismissPgDialog();
                // The answer's id becomes supplierId, and supplierDetailModel is created when
                // absent so it holds the saved supplier for later saves and the map button.
                supplierId = model.getSupplierId();
                if (supplierDetailModel == null) supplierDetailModel = new SupplierDetailModel();
                supplierDetailModel.setSupplier(model);
                // The upload is started without waiting for it, so the toast or the next screen
                // appears before the files finish.
                if (mFiles.size() > 0) {
                    uploadFile(model.getSupplierId());
                }
                if (type == 0) {
                    AddMaterialActivity.start(MaterialDetailActivity.this, model.getSupplierId());
                } else {
                    ToastUtil.info("保存成功");
                }
            }

            @Override
            public void onFailure(String ex) {
                super.onFailure(ex);
                dismissPgDialog();
            }
        });
    }


    private void uploadFile(String id) {
        // The upload runs on the io executor and works through a copy of mFiles, because the UI
        // thread can still add to or remove from that list. Each failure is only printed and the
        // loop moves on to the next file, so one bad file does not stop the rest.
        MineExecutors.ioExecutor().execute(() -> {
            // Iterating a snapshot means that entries added during the upload wait for the next
            // save.
            for (QsAttachModel file : new ArrayList<>(mFiles)) {
                // Only attachments with no server ID and a local file path are uploaded. Files
                // loaded by getFile always have an ID, and an uploaded one gets the ID returned, so
                // neither is uploaded again.
                if (TextUtils.isEmpty(file.getID()) && !TextUtils.isEmpty(file.getFilepath())) {
                    List<KeyValue> keyValuesNew = new ArrayList<>();
                    keyValuesNew.add(new KeyValue("bizCode", "MarketResearchMaterialSupplier"));
                    keyValuesNew.add(new KeyValue("bizId", id));
                    try {
                        // uploadSync blocks this io thread; its result is cast to FileMonDBID, and
                        // the returned id is written onto the shared model.
                        BuildApiCaller apiCaller = new BuildApiCaller("/Api/Doc/File/UploadFile", new TypeToken<ReponseModel<FileMonDBID>>() {
                        }.getType());
                        file.setID(((FileMonDBID) apiCaller.uploadSync(keyValuesNew, new File(file.getFilepath()))).getId());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Toggles the class panel between visible and gone.
     */
    @Event(value = R.id.type_ll)
    private void open(View view) {
        contentLl.setVisibility(contentLl.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    /**
     * An existing supplier goes straight to adding a material; a new one is first saved by
     * save(0), whose success opens the same screen with the new id.
     */
    @Event(value = R.id.add_rl)
    private void add(View view) {
        if (!TextUtils.isEmpty(supplierId)) {
            AddMaterialActivity.start(this, supplierId);
        } else {
            save(0);
        }
    }

    /**
     * The supplier chooser opens only while no supplier is set; afterwards the name cannot be
     * changed here.
     */
    @Event(value = R.id.name_et)
    private void name(View view) {
        if (!TextUtils.isEmpty(supplierId)) return;
        MaterialChooseActivity.start(this);
    }

    /**
     * A new supplier with a picked location opens the map at "latitude,longitude", the reverse of
     * the order save sends. For example, lat 30.2 and lon 120.1 give "30.2,120.1". This branch
     * needs poiItem to carry a point.
     */
    @Event(value = R.id.loc_iv)
    private void loc(View view) {
        if (TextUtils.isEmpty(supplierId)) {
            if (poiItem != null)
                MapActivity.start(this, poiItem.getLatLonPoint().getLatitude() + "," + poiItem.getLatLonPoint().getLongitude(), REQUEST_SELECT_LOC);
            else {
                MapActivity.start(this, "", REQUEST_SELECT_LOC);
            }
        } else {
            // For an existing supplier the map starts from the stored coordinate string, in the
            // server's format, once the detail has loaded; before that it starts empty.
            MapActivity.start(this, supplierDetailModel != null && !TextUtils.isEmpty(supplierDetailModel.getSupplier().getCoordinate()) ? supplierDetailModel.getSupplier().getCoordinate() : "", REQUEST_SELECT_LOC);

        }
    }

    /**
     * Puts the two extras that initView reads back; the model travels as a Serializable extra.
     */
    public static void start(Activity from, MaterialModel model, String supplierId) {
        Intent starter = new Intent(from, MaterialDetailActivity.class);
        starter.putExtra("materialModel", model);
        starter.putExtra("supplierId", supplierId);
        from.startActivity(starter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the destroyed activity receives no more events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the gallery for images, compressed, without crop or GIFs; onActivityResult handles the
     * result under REQUEST_SELECT_IMAGE.
     */
    @Event(value = R.id.photo_ll)
    private void chooseImage(View view) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .enableCrop(false)
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .forResult(REQUEST_SELECT_IMAGE);
    }

    /**
     * Same gallery setup restricted to videos; the result arrives under REQUEST_SELECT_VIDEO.
     */
    @Event(value = R.id.video_ll)
    private void chooseVideo(View view) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .enableCrop(false)
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .forResult(REQUEST_SELECT_VIDEO);
    }

    /**
     * Same gallery setup restricted to audio; the result arrives under REQUEST_SELECT_AUDIO.
     */
    @Event(value = R.id.audio_ll)
    private void chooseAudio(View view) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAudio())
                .enableCrop(false)
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .forResult(REQUEST_SELECT_AUDIO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker or map leaves every field
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_LOC:
                    // The picked item replaces any placeholder and carries a point, so the next
                    // save sends a fresh coordinate. Its title fills the position field, which
                    // becomes editable.
                    poiItem = data.getParcelableExtra("bean");
                    positionEt.setText(poiItem.getTitle());
                    positionEt.setEnabled(true);
                    break;
                case REQUEST_SELECT_IMAGE:// 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    editPic(selectList);
                    break;
                case REQUEST_SELECT_AUDIO:// 音频选择结果回调
                    List<LocalMedia> audioList = PictureSelector.obtainMultipleResult(data);
                    dealAudio(audioList);
                    break;
                case REQUEST_SELECT_VIDEO:// 视频选择结果回调
                    List<LocalMedia> videoList = PictureSelector.obtainMultipleResult(data);
                    dealVideo(videoList);
                    break;
            }
        }
    }

    /**
     * Each picked video becomes a local attachment with a path and duration but no ID, so the next
     * save uploads it.
     */
    private void dealVideo(List<LocalMedia> list) {
        if (list != null && list.size() > 0) {
            QsAttachModel model = null;
            for (LocalMedia localMedia : list) {
                model = new QsAttachModel();
                model.setType(QsAttachEnum.Video.value());
                model.setFilepath(localMedia.getPath());
                model.setDuration(MediaUtil.getVideoDuration(localMedia.getPath()));
                mFiles.add(model);
            }
        }

        mFileAdapter.notifyDataSetChanged();
    }

    /**
     * Each picked audio file becomes a local attachment with no ID; its duration comes from the
     * same MediaUtil helper used for video.
     */
    private void dealAudio(List<LocalMedia> audioList) {
        if (audioList != null && audioList.size() > 0) {
            QsAttachModel model = null;
            for (LocalMedia localMedia : audioList) {
                model = new QsAttachModel();
                model.setType(QsAttachEnum.Audio.value());
                model.setFilepath(localMedia.getPath());
                model.setDuration(MediaUtil.getVideoDuration(localMedia.getPath()));
                mFiles.add(model);
            }
        }
        mFileAdapter.notifyDataSetChanged();
    }

    /**
     * Each image uses the compressed path when compression produced one, while the file time is
     * read from the original path.
     */
    private void editPic(List<LocalMedia> list) {
        QsAttachModel model;
        for (LocalMedia localMedia : list) {
            String path = localMedia.getPath();
            if (localMedia.isCompressed() && !TextUtils.isEmpty(localMedia.getCompressPath()))
                path = localMedia.getCompressPath();
            model = new QsAttachModel();
            model.setType(QsAttachEnum.Image.value());
            model.setFilepath(path);
            AttachUtil.retriveFileTime(model, localMedia.getPath());
            mFiles.add(model);

        }
        mFileAdapter.notifyDataSetChanged();
    }

}
