/*
 * Adapts TagBean items for a flow layout with two item kinds. Kind 0 is a text label coloured by
 * whether the tag is enabled. Kind 1 is an explain icon whose tap reports the adapter's own index
 * to an ObjectCallback.
 */
package app.task.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.TagBean;

import flow.FlowItemTag;
import flow.MultiItemAdapter;
import app.ui.ObjectCallback;

public class TagAdapter2 extends MultiItemAdapter<TagBean, FlowItemTag> {

    public ObjectCallback callback;
    public int index;
    public TagAdapter2(ObjectCallback callback ,int index) {
        this.callback = callback;
        this.index = index;
        // Registers one layout per view type. getItemViewType returns each bean's getType, so
        // every item's type must be 0 or 1 to match one of these layouts.
        addItemType(0, R.layout.item_main_label);
        addItemType(1, R.layout.item_main_explain);
    }

    @Override
    public int getItemViewType(int position) {
        return getData().get(position).getType();
    }

    @Override
    public void convert(FlowItemTag holder, int position, TagBean tag) {

        Context context = holder.getView().getContext();

        if (holder.getItemType() == 0) {
            ShapeTextView stvTVContent = holder.getView().findViewById(R.id.stv_content);
            // Enabled tags get a color_FDE7E7 fill with color_FF0047 text, and disabled ones a
            // color_F4F4F4 fill with color_D2D2D2 text. Both paths set both properties, so a
            // recycled view never keeps the other state's look.
            if (tag.isEnable()) {
                stvTVContent.getShapeDrawableBuilder().setSolidColor(context.getResources().getColor(R.color.color_FDE7E7)).intoBackground();
                stvTVContent.setTextColor(context.getResources().getColor(R.color.color_FF0047));
            } else {
                stvTVContent.getShapeDrawableBuilder().setSolidColor(context.getResources().getColor(R.color.color_F4F4F4)).intoBackground();
                stvTVContent.setTextColor(context.getResources().getColor(R.color.color_D2D2D2));
            }
            stvTVContent.setText(tag.getName());
        }else if (holder.getItemType() == 1) {

            ImageView ivExplain = holder.getView().findViewById(R.id.iv_explain);
            ivExplain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null){
                        // Passes the index given to the constructor, not the item position, so
                        // every explain icon in this adapter reports the same value. If the
                        // callback is null, the tap is ignored.
                        callback.accept(index);
                    }
                }
            });
        }
    }
}
