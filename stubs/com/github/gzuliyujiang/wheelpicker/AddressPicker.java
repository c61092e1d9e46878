// Stand-in for AndroidPicker's AddressPicker: a bottom dialog picking a province, city and county from a small built-in set.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;
import com.github.gzuliyujiang.wheelpicker.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class AddressPicker extends Dialog {

    /** Address modes: three wheels, or province and city only. */
    public static final int PROVINCE_CITY_COUNTY = 0;
    public static final int PROVINCE_CITY = 1;

    /** The regions offered: "code name>code name:code name,code name/...;..." (province>city:counties). */
    private static final String REGIONS = "110000 北京市>110100 北京市:110101 东城区,110102 西城区,110105 朝阳区,110108 海淀区;"
            + "310000 上海市>310100 上海市:310101 黄浦区,310104 徐汇区,310115 浦东新区;"
            + "440000 广东省>440100 广州市:440104 越秀区,440106 天河区/440300 深圳市:440304 福田区,440305 南山区;"
            + "330000 浙江省>330100 杭州市:330102 上城区,330106 西湖区/330200 宁波市:330203 海曙区,330212 鄞州区;"
            + "510000 四川省>510100 成都市:510104 锦江区,510107 武侯区";

    private final LinearLayout content;
    private final TextView cancelView;
    private final TextView titleView;
    private final TextView okView;
    private final View topLineView;
    private final LinkageWheelLayout wheelLayout;
    private int addressMode = PROVINCE_CITY_COUNTY;
    private String defaultProvince;
    private String defaultCity;
    private String defaultCounty;
    private OnAddressPickedListener listener;

    public AddressPicker(Activity activity) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        cancelView = new TextView(activity);
        cancelView.setText("取消");
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        okView = new TextView(activity);
        okView.setText("确定");
        for (TextView view : new TextView[]{cancelView, titleView, okView}) {
            view.setPadding(padding, padding, padding, padding);
        }
        header.addView(cancelView);
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(okView);
        topLineView = new View(activity);
        topLineView.setBackgroundColor(Color.LTGRAY);
        wheelLayout = new LinkageWheelLayout(activity);
        content.addView(header);
        content.addView(topLineView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
        content.addView(wheelLayout);
        cancelView.setOnClickListener(v -> dismiss());
        okView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAddressPicked((ProvinceEntity) getFirstWheelView().getCurrentItem(),
                        (CityEntity) getSecondWheelView().getCurrentItem(),
                        (CountyEntity) getThirdWheelView().getCurrentItem());
            }
            dismiss();
        });
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setAddressMode(int mode) {
        addressMode = mode;
    }

    public void setDefaultValue(String province, String city, String county) {
        defaultProvince = province;
        defaultCity = city;
        defaultCounty = county;
    }

    public LinkageWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public TextView getOkView() {
        return okView;
    }

    public TextView getCancelView() {
        return cancelView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getTopLineView() {
        return topLineView;
    }

    public WheelView getFirstWheelView() {
        return wheelLayout.getWheel(0);
    }

    public WheelView getSecondWheelView() {
        return wheelLayout.getWheel(1);
    }

    public WheelView getThirdWheelView() {
        return wheelLayout.getWheel(2);
    }

    /** style 0: square corners; 1: rounded top corners. */
    public void setBackgroundColor(int style, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        float radius = style == 1 ? 12 * getContext().getResources().getDisplayMetrics().density : 0;
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        content.setBackground(background);
    }

    public void setOnAddressPickedListener(OnAddressPickedListener listener) {
        this.listener = listener;
    }

    /** Fills the wheels when shown, so the mode, the defaults and the listeners set before apply. */
    @Override
    public void show() {
        wheelLayout.setData(regions(), addressMode != PROVINCE_CITY, defaultProvince, defaultCity, defaultCounty);
        super.show();
    }

    /**
     * This stub offers only the few regions written in REGIONS, unlike AndroidPicker, whose
     * AddressPicker loads its full address data from the library's assets by default.
     */
    private static List<ProvinceEntity> regions() {
        List<ProvinceEntity> provinces = new ArrayList<>();
        for (String provinceText : REGIONS.split(";")) {
            String[] province = provinceText.split(">");
            ProvinceEntity provinceEntity = new ProvinceEntity(province[0].split(" ")[0], province[0].split(" ")[1]);
            for (String cityText : province[1].split("/")) {
                String[] city = cityText.split(":");
                CityEntity cityEntity = new CityEntity(city[0].split(" ")[0], city[0].split(" ")[1]);
                for (String county : city[1].split(",")) {
                    cityEntity.getCountyList().add(new CountyEntity(county.split(" ")[0], county.split(" ")[1]));
                }
                provinceEntity.getCityList().add(cityEntity);
            }
            provinces.add(provinceEntity);
        }
        return provinces;
    }
}
