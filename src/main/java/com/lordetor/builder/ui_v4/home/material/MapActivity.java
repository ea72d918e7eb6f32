/*
 * Lets the user pick a place from a map and returns it to the caller. Each time the camera stops,
 * the map centre is reverse-geocoded, and the resulting address drives a POI search whose first
 * page fills the list below the map; a fix from the location client feeds the same search. Tapping
 * a row selects it, and the right action bar button returns that row's PoiItem under the key bean
 * with RESULT_OK. The start helper passes an optional longitude,latitude string that sets the
 * starting view. The MapView's lifecycle calls are forwarded from the activity's own.
 */
package com.lordetor.builder.ui_v4.home.material;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lordetor.builder.R;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.utils.ToastUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 高德地图
 */

@ContentView(R.layout.act_map)
public class MapActivity extends BaseActivity {

    @ViewInject(R.id.mapView)
    MapView mMapView;
    /**
     * Map controller, taken from mMapView in initView.
     */
    private AMap aMap;
    private AMapLocationClient aMapLocationClient;
    /**
     * Receives fixes from aMapLocationClient, which it is registered with in initView.
     */
    public MyLocationListener myListener = new MyLocationListener();
    private double mCurrentLat = 0.0, mCurrentLon = 0.0;
    @ViewInject(R.id.data_rv)
    RecyclerView dataRv;
    private GeocodeSearch geocodeSearch;
    private PoiSearch poiSearch;
    private AddressAdapter mAdapter;
    /**
     * Index of the selected row. It starts at 0, so the first result is returned if the user
     * confirms without tapping a row.
     */
    private int flag = 0;
    /**
     * Optional start point from the intent, written as longitude,latitude.
     */
    private String loc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView is created here, before initView asks it for the map.
        mMapView.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setCustomActionBarText(R.drawable.header_icon_back_white, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button only closes the activity; no result is set, so the caller
                // receives RESULT_CANCELED.
                if (v.getId() == R.id.view_actionbar_left) {
                    finish();
                }
                if (v.getId() == R.id.view_actionbar_right) {
                    // 没有可选的地址时不返回结果
                    if (flag < 0 || flag >= mAdapter.getData().size()) {
                        return;
                    }
                    Intent intent = new Intent();
                    // The extra relies on the adapter holding PoiItem objects, which are
                    // Parcelable.
                    intent.putExtra("bean", mAdapter.getData().get(flag));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        setTitle("请选择位置");
        AndPermission.with(this).runtime().permission(
                Permission.Group.LOCATION)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {

                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {

            }
        })
                .start();
        dataRv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Removes a decoration at index 0 if there is one before adding the divider, so the list
        // does not get two dividers.
        if (dataRv.getItemDecorationCount() > 0) {
            dataRv.removeItemDecorationAt(0);
        }
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        dataRv.addItemDecoration(dividerItemDecoration);
        mAdapter = new AddressAdapter(R.layout.item_address, new ArrayList<>());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped index is kept in flag for the confirm button and passed to the
                // adapter through setPosi; the full refresh redraws both the old and the new
                // selected row.
                flag = position;
                mAdapter.setPosi(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        dataRv.setAdapter(mAdapter);
        aMap = mMapView.getMap();
        MyLocationStyle myLocationStyle = new MyLocationStyle();                //设置定位蓝点的Style
        // A width of 0 and a fill color of 0, which is fully transparent, hide the accuracy circle
        // around the location dot.
        myLocationStyle.strokeWidth(0);                                         //设置圆形的边框粗细
        myLocationStyle.radiusFillColor(0);
        myLocationStyle.myLocationType(1);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);                                                             //隐藏缩放按钮
        aMapLocationClient = new AMapLocationClient(this);
        aMapLocationClient.setLocationListener(myListener);                                                             //注册监听函数
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // 1000 is the success code; on any other code the list is left unchanged.
                if (i != 1000) {
                    return;
                }
                // Province and city names are joined into one string, which the POI search takes
                // as its city argument.
                String city = regeocodeResult.getRegeocodeAddress().getProvince() + regeocodeResult.getRegeocodeAddress().getCity();
                getPoiSearch(city, regeocodeResult.getRegeocodeAddress().getFormatAddress());
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Each time the camera stops, every marker is removed and a red one is placed at
                // the new centre, which is then looked up, so every pan or zoom starts a new
                // reverse geocode and POI search.
                aMap.clear();
                aMap.addMarker(new MarkerOptions()
                        .position(cameraPosition.target)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_loc_red))));
                getSearch(cameraPosition.target.latitude, cameraPosition.target.longitude);
            }
        });
        loc = getIntent().getStringExtra("loc");
        if (!TextUtils.isEmpty(loc)) {
            // The string is longitude first: for 120.1,30.2 the camera centres on latitude 30.2,
            // longitude 120.1 at zoom 11. Any count of parts other than two falls back to the
            // device location.
            String[] split = loc.split(",");
            if (split.length == 2) {
                LatLng target = new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]));
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 11));
                // Starts the lookup for the given point right away.
                getSearch(Double.parseDouble(split[1]), Double.parseDouble(split[0]));
            } else {
                aMap.setMyLocationEnabled(true);
            }
        } else {
            aMap.setMyLocationEnabled(true);
        }
    }

    private void getSearch(double latitude, double longitude) {
        // 200 is the radius in metres around the point, and autonavi states that the point uses
        // AMap's own coordinates.
        RegeocodeQuery query = new RegeocodeQuery(
                new LatLonPoint(latitude, longitude), 200, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }

    private void getPoiSearch(String city, String address) {
        // The address is the keyword and the type is empty; only the first page, of up to 20
        // results, is requested.
        PoiSearch.Query query = new PoiSearch.Query(address, "", city);
        query.setPageSize(20);
        query.setPageNum(1);
        // A new PoiSearch is built for each query and replaces the previous one in the field.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                if (i != 1000) {
                    return;
                }
                // The new page replaces the whole list.
                mAdapter.setNewData(poiResult.getPois());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * Bound by xUtils to the map_location button; turns the my-location layer on again.
     */
    @Event(R.id.map_location)
    private void location(View v) {
        aMap.setMyLocationEnabled(true);
    }

    @Override
    protected void onDestroy() {                            /** 销毁地图 */
        super.onDestroy();
        mMapView.onDestroy();
        if (aMapLocationClient != null) {
            aMapLocationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Opens the picker for a result; loc may be null or empty to start from the device position.
     * The chosen PoiItem comes back in onActivityResult under bean.
     */
    public static void start(Activity activity, String loc, int requestCode) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtra("loc", loc);
        activity.startActivityForResult(intent, requestCode);
    }

    public class MyLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A fix with no province or city shows a toast and adds no marker or search. A usable
            // fix gets a red marker and a POI search on its address within its province and city.
            // Unlike the camera handler, this does not clear the map first.
            if (amapLocation != null && mMapView != null) {
                if (TextUtils.isEmpty(amapLocation.getProvince()) || TextUtils.isEmpty(amapLocation.getCity())) {
                    ToastUtil.info("获取周边信息失败，请搜索您的位置");
                    return;
                }
                LatLng mCurrentLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                aMap.addMarker(new MarkerOptions()
                        .position(mCurrentLatlng)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_loc_red))));
                getPoiSearch(amapLocation.getProvince() + amapLocation.getCity(), amapLocation.getAddress());
            }
        }
    }
}
