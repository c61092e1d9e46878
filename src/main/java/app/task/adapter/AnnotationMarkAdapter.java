/*
 * Renders each AnnotationBean as one category tag whose look depends on the bean's selection flag.
 * onCreateViewHolder inflates item_data_mark for every row, and bind reads the item at its
 * position to set the text and restyle the ShapeTextView background.
 */
package app.task.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.AnnotationBean;

import common.BaseAdapter;
import androidx.annotation.NonNull;
import base.BaseBindAdapter;

/**
 * 标注类目适配器
 */
public class AnnotationMarkAdapter extends BaseAdapter<AnnotationBean> {

    public AnnotationMarkAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MarkViewHolder();
    }

    /**
     * Finds the tag view once in the constructor, so bind only has to restyle it each time the
     * holder is reused for another row.
     */
    public final class MarkViewHolder extends BaseBindAdapter<BaseBindAdapter<?>.BaseViewHolder>.BaseViewHolder {

        public final ShapeTextView markTag;

        public MarkViewHolder() {
            super(R.layout.item_data_mark);
            markTag = findViewById(R.id.stv_mark);
        }

        @Override
        public void bind(int position) {
            markTag.setText(AnnotationMarkAdapter.this.getItem(position).getCateName());
            boolean isSelect = AnnotationMarkAdapter.this.getItem(position).isSelect();
            // Both the selected and unselected styles set size, color and corners in full, because
            // a reused holder would otherwise keep the previous row's look.
            float radius = AnnotationMarkAdapter.this.getResources().getDimension(com.hjq.base.R.dimen.dp_8);
            int selectColor = AnnotationMarkAdapter.this.getResources().getColor(R.color.color_EDEEF5);
            int unSelectColor = AnnotationMarkAdapter.this.getResources().getColor(com.hjq.base.R.color.white);
            if (isSelect) {
                markTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                markTag.setTextColor(Color.parseColor("#007F8C"));
                // Only the two top corners get the dp_8 radius, so a selected tag has a rounded
                // top edge and a square bottom.
                markTag.getShapeDrawableBuilder().setRadius(radius, radius, 0, 0).setSolidColor(selectColor).intoBackground();
            } else {
                markTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
                markTag.setTextColor(AnnotationMarkAdapter.this.getResources().getColor(R.color.color_AFAFAF));
                // A zero radius on every corner clears any rounding left from a selected row bound
                // earlier to this holder.
                markTag.getShapeDrawableBuilder().setRadius(0, 0, 0, 0).setSolidColor(unSelectColor).intoBackground();
            }
        }
    }
}
