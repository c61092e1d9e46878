/*
 * Notified with the list position and CityBean when a city is selected.
 */
package app.ui;

import com.dravovia.dravovia.bean.CityBean;

    public interface CityCallback {
        void onCitySelected(int position, CityBean cityBean);
    }
