// Stand-in for AndroidPicker's OnAddressPickedListener: the address confirmed with the OK button.
package com.github.gzuliyujiang.wheelpicker.contract;

import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

public interface OnAddressPickedListener {

    /** county is null when the picker shows no county wheel. */
    void onAddressPicked(ProvinceEntity province, CityEntity city, CountyEntity county);
}
