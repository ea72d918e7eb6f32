// Stand-in for citypicker (not served by any registry): a dialog that asks for a province, then a city, then a district (tabs to step back) from a small shipped set of Chinese divisions, and hands the choice to the listener.
package com.lljjcoder.style.cityjd;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JDCityPicker {
    /** "code name" pairs of the national division codes: a province code ends in 0000, a city code in 00, the rest are districts. */
    private static final String DIVISIONS = "110000 北京市;110100 市辖区;110101 东城区;110102 西城区;110105 朝阳区;110108 海淀区;"
            + "310000 上海市;310100 市辖区;310101 黄浦区;310104 徐汇区;310115 浦东新区;"
            + "440000 广东省;440100 广州市;440104 越秀区;440106 天河区;440300 深圳市;440304 福田区;440305 南山区;"
            + "410000 河南省;410100 郑州市;410102 中原区;410105 金水区;419000 省直辖县级行政单位;419001 济源市;"
            + "420000 湖北省;420100 武汉市;420102 江岸区;420111 洪山区;429000 省直辖县级行政单位;429004 仙桃市;429005 潜江市";

    private final List<ProvinceBean> provinces = new ArrayList<>();
    private final Map<String, List<CityBean>> cities = new LinkedHashMap<>();
    private final Map<String, List<DistrictBean>> districts = new LinkedHashMap<>();

    private Context context;
    private JDCityConfig config = new JDCityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private ProvinceBean province;
    private CityBean city;

    private Dialog dialog;
    private final TextView[] tabs = new TextView[3];
    private ListView list;
    private int level;

    public JDCityPicker() {
        for (String entry : DIVISIONS.split(";")) {
            String code = entry.substring(0, 6), name = entry.substring(7);
            if (code.endsWith("0000")) {
                provinces.add(new ProvinceBean(code, name));
            } else if (code.endsWith("00")) {
                add(cities, code.substring(0, 2) + "0000", new CityBean(code, name));
            } else {
                add(districts, code.substring(0, 4) + "00", new DistrictBean(code, name));
            }
        }
    }

    private static <T> void add(Map<String, List<T>> map, String parent, T child) {
        List<T> children = map.get(parent);
        if (children == null) map.put(parent, children = new ArrayList<>());
        children.add(child);
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(JDCityConfig config) {
        this.config = config;
    }

    /** Opens on the districts of this earlier choice; nulls open on the provinces. */
    public void setDefault(ProvinceBean province, CityBean city, DistrictBean district) {
        this.province = null;
        this.city = null;
        if (province == null) return;
        for (ProvinceBean p : provinces) if (p.getId().equals(province.getId())) this.province = p;
        if (this.province == null || city == null) return;
        for (CityBean c : children(cities, this.province.getId())) if (c.getId().equals(city.getId())) this.city = c;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        dialog = new Dialog(context);
        dialog.setTitle("选择地区");
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabRow = new LinearLayout(context);
        for (int i = 0; i < tabs.length; i++) {
            final int tabLevel = i;
            tabs[i] = new TextView(context);
            tabs[i].setPadding((int) (12 * dp), (int) (10 * dp), (int) (12 * dp), (int) (10 * dp));
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setOnClickListener(v -> showLevel(tabLevel));
            tabRow.addView(tabs[i]);
        }
        root.addView(tabRow);
        list = new ListView(context);
        list.setOnItemClickListener((parent, view, position, id) -> pick(position));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (320 * dp)));
        dialog.setContentView(root);
        dialog.setOnCancelListener(d -> {
            if (listener != null) listener.onCancel();
        });
        showLevel(city != null ? 2 : province != null ? 1 : 0);
        dialog.show();
    }

    /** Lists the choices of a level (0 province, 1 city, 2 district) and marks its tab. */
    private void showLevel(int level) {
        if (level == 1 && province == null || level == 2 && city == null) return;
        this.level = level;
        String[] names = {province == null ? "请选择" : province.getName(),
                city == null ? "请选择" : city.getName(), "请选择"};
        List<String> rows = new ArrayList<>();
        if (level == 0) for (ProvinceBean p : provinces) rows.add(p.getName());
        if (level == 1) for (CityBean c : children(cities, province.getId())) rows.add(c.getName());
        if (level == 2) for (DistrictBean d : children(districts, city.getId())) rows.add(d.getName());
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setText(names[i]);
            tabs[i].setVisibility(i <= level ? TextView.VISIBLE : TextView.GONE);
            tabs[i].setTextColor(i == level ? 0xFF409EFF : Color.DKGRAY);
        }
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
    }

    private void pick(int position) {
        if (level == 0) {
            province = provinces.get(position);
            city = null;
            showLevel(1);
        } else if (level == 1) {
            city = children(cities, province.getId()).get(position);
            showLevel(2);
        } else {
            DistrictBean district = children(districts, city.getId()).get(position);
            dialog.dismiss();
            if (listener != null) listener.onSelected(province, city, district);
        }
    }

    private static <T> List<T> children(Map<String, List<T>> map, String parent) {
        List<T> children = map.get(parent);
        return children == null ? new ArrayList<>() : children;
    }
}
