// Stand-in for AndroidPicker's LinkageWheelLayout: three linked wheels (province, city, county) and their style.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.contract.OnLinkageSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.AddressEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import java.util.Collections;
import java.util.List;

public class LinkageWheelLayout extends LinearLayout {

    private final WheelView[] wheels = new WheelView[3];
    private OnLinkageSelectedListener listener;

    public LinkageWheelLayout(Context context) {
        super(context);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new WheelView(context);
            addView(wheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        wheels[0].onSelected = () -> showCities(0, 0);
        wheels[1].onSelected = () -> showCounties(0);
        wheels[2].onSelected = this::notifySelected;
    }

    public WheelView getWheel(int index) {
        return wheels[index];
    }

    /** Fills the wheels and selects the items with the given names (the first item where none matches). */
    public void setData(List<ProvinceEntity> provinces, boolean showCounty, String province, String city, String county) {
        wheels[2].setVisibility(showCounty ? VISIBLE : GONE);
        wheels[0].setData(provinces, indexOf(provinces, province));
        ProvinceEntity first = (ProvinceEntity) wheels[0].getCurrentItem();
        showCities(first != null ? indexOf(first.getCityList(), city) : 0, 0);
        CityEntity second = (CityEntity) wheels[1].getCurrentItem();
        showCounties(second != null ? indexOf(second.getCountyList(), county) : 0);
    }

    private static int indexOf(List<? extends AddressEntity> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    private void showCities(int city, int county) {
        ProvinceEntity province = (ProvinceEntity) wheels[0].getCurrentItem();
        wheels[1].setData(province != null ? province.getCityList() : Collections.emptyList(), city);
        showCounties(county);
    }

    private void showCounties(int county) {
        CityEntity city = (CityEntity) wheels[1].getCurrentItem();
        wheels[2].setData(city != null && wheels[2].getVisibility() == VISIBLE ? city.getCountyList() : Collections.emptyList(), county);
        notifySelected();
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onLinkageSelected(wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), wheels[2].getCurrentItem());
        }
    }

    public void setOnLinkageSelectedListener(OnLinkageSelectedListener listener) {
        this.listener = listener;
    }

    public void setCyclicEnabled(boolean enabled) {
        for (WheelView wheel : wheels) {
            wheel.cyclic = enabled;
        }
        invalidateWheels();
    }

    public void setVisibleItemCount(int count) {
        for (WheelView wheel : wheels) {
            wheel.visibleItemCount = count;
        }
        for (WheelView wheel : wheels) {
            wheel.requestLayout();
        }
    }

    public void setCurtainEnabled(boolean enabled) {
        for (WheelView wheel : wheels) {
            wheel.curtainEnabled = enabled;
        }
        invalidateWheels();
    }

    public void setCurvedEnabled(boolean enabled) {
        for (WheelView wheel : wheels) {
            wheel.curved = enabled;
        }
        invalidateWheels();
    }

    public void setIndicatorEnabled(boolean enabled) {
        for (WheelView wheel : wheels) {
            wheel.indicatorEnabled = enabled;
        }
        invalidateWheels();
    }

    public void setIndicatorSize(float size) {
        for (WheelView wheel : wheels) {
            wheel.indicatorSize = size;
        }
        invalidateWheels();
    }

    public void setIndicatorColor(int color) {
        for (WheelView wheel : wheels) {
            wheel.indicatorColor = color;
        }
        invalidateWheels();
    }

    public void setTextColor(int color) {
        for (WheelView wheel : wheels) {
            wheel.textColor = color;
        }
        invalidateWheels();
    }

    public void setSelectedTextColor(int color) {
        for (WheelView wheel : wheels) {
            wheel.selectedTextColor = color;
        }
        invalidateWheels();
    }

    /** 0 left, 1 centre, 2 right. */
    public void setTextAlign(int align) {
        for (WheelView wheel : wheels) {
            wheel.textAlign = align;
        }
        invalidateWheels();
    }

    private void invalidateWheels() {
        for (WheelView wheel : wheels) {
            wheel.invalidate();
        }
    }
}
