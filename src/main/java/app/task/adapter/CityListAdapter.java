/*
 * Shows a list of CityBean rows, each with a name and a "+"-prefixed value, and reports taps on
 * the name to a CityCallback. The adapter keeps the caller's list by reference, and getItemCount
 * treats a null list as empty. scrollToLetter jumps to the first row whose sort letter shares its
 * first character with the given letter. It only scrolls after a LinearLayoutManager has been
 * passed in through setLayoutManager.
 */
package app.task.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.CityBean;

import app.ui.CityCallback;

import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.BaseViewHolder> {

    public final Context context;
    public List<CityBean> cities;
    public CityCallback clickListener;

    public CityListAdapter(Context context, List<CityBean> categories) {
        this.cities = categories;
        this.context = context;
    }

    /**
     * Used only by scrollToLetter. It stays null until setLayoutManager is called, and while it is
     * null scrolling does nothing.
     */
    public LinearLayoutManager layoutManager;

    @NonNull
    @Override
    public CityListAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_select_area, parent, false);
        return new CityViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        if (holder instanceof CityViewHolder) {
            // Reads the holder's adapter position rather than the position argument. The click
            // listener below captures this value, so a tap reports the position as it was at this
            // bind.
            final int adapterPosition = holder.getAdapterPosition();
            final CityBean bean = cities.get(adapterPosition);
            // A null entry returns before any view is touched, so a recycled holder keeps the text
            // it showed for its previous row.
            if (bean == null) {
                return;
            }
            CityViewHolder mHolder = ((CityViewHolder) holder);

            mHolder.nameView.setText(bean.getName());
            mHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // clickListener is read when the tap happens, so a listener set after
                        // binding still receives taps.
                        clickListener.onCitySelected(adapterPosition, bean);
                    }
                }
            });

            // The value is prefixed with a plus sign, so a value of 44 shows as "+44".
            mHolder.codeView.setText("+" + bean.getValue());
        }
    }

    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
    }

    /** Scrolls to the first city whose sort letter starts like the given letter. */
    public void scrollToLetter(String letter) {
        if (cities == null || cities.isEmpty()) return;

        if (TextUtils.isEmpty(letter)) return;
        int cityPosition = cities.size();
        for (int i = 0; i < cityPosition; i++) {
            // Only the first character of each string is compared, so "Be" matches a city whose
            // sort letter is "B". The first match returns. If no layout manager is set, the loop
            // runs to the end without scrolling.
            if (TextUtils.equals(letter.substring(0, 1), cities.get(i).getSortLetter().substring(0, 1))) {
                if (layoutManager != null) {
                    // An offset of 0 places the matched row at the top edge of the list.
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        }
    }

    public void setClickListener(CityCallback listener) {
        this.clickListener = listener;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /* ------------------------------------------ ViewHolder ------------------------------------------ */

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class CityViewHolder extends BaseViewHolder  {

        public final TextView nameView;
        public final TextView codeView;

        public CityViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            codeView =itemView.findViewById(R.id.tv_code);
        }
    }

}
