/*
 * Binds TaskBean rows into task cards showing the title, task number, description and price. Two
 * flags add a trial/formal badge and a remaining-places counter. showTry and showRemaining are
 * plain fields read inside bind, so changing them only affects rows bound afterwards. With showTry
 * on, each task is labelled trial or formal, and its totals and progress come from the matching
 * set of fields. With it off, only the task number is shown.
 */
package app.task.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.TaskBean;

import app.util.AppUtils;
import common.BaseAdapter;

/**
 *    desc   : 任务列表
 */
public class TaskAdapter extends BaseAdapter<TaskBean> {

    /**
     * When true, bind shows countView with the remaining places. When false, bind hides it.
     */
    public boolean showRemaining;
    /**
     * When true, bind shows the trial/formal badge, its count and the progress text. When false,
     * it hides both badges and shows just the task number.
     */
    public boolean showTry;

    public TaskAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TaskViewHolder();
    }

    public void setShowRemaining(boolean showRemaining) {
        this.showRemaining = showRemaining;
    }

    public void setShowTry(boolean showTry) {
        this.showTry = showTry;
    }

    public final class TaskViewHolder extends BaseViewHolder {


        /** 任务标题 */
        public final TextView titleView = findViewById(R.id.tv_title);
        /** 数字 */
        public final ShapeTextView countView = findViewById(R.id.stv_count);

        /** 任务编号 */
        public final TextView taskNoView = findViewById(R.id.tv_tid);
        /** 任务描述 */
        public final TextView descriptionView = findViewById(R.id.tv_description);
        /** 能赚的钱 */
        public final TextView priceView = findViewById(R.id.tv_price);
        /** 能赚的钱 unit*/
        public final TextView unitView = findViewById(R.id.tv_unit);

        /** 试看标签 */
        public final ShapeTextView tryView = findViewById(R.id.stv_try);
        public final ShapeTextView tryCountView = findViewById(R.id.stv_try_count);

        public final TextView revenueView = findViewById(R.id.tv_revenue);
        public TaskViewHolder() {
            super(R.layout.item_task);
        }

        @Override
        public void bind(int position) {
            final TaskBean item = getItem(position);
            if (item == null)
                return;
            titleView.setText(item.getTitle());
            if (showTry){
                // 1：试看，2：正式
                int type=(item.isIs_try()&&item.getTry_status()!=1)
                        ? 1 : 2;
                tryView.setVisibility(View.VISIBLE);
                tryCountView.setVisibility(View.VISIBLE);
                if (type == 2){
                    tryView.setText(R.string.task_formal);
                    // Formal cards take the total from topic_num and pass task_no, finished and
                    // topic_num to task_tid_count, with color_9A1E2E badge colours.
                    tryCountView.setText(String.format(getString(R.string.task_total_count),
                            item.getTopic_num()));
                    taskNoView.setText(String.format(getString(R.string.task_tid_count), item.getTask_no(),item.getFinished(),item.getTopic_num()));

                    tryView.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_9A1E2E)).intoBackground();
                    tryCountView.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_1A9A1E2E)).intoBackground();
                    tryCountView.setTextColor(getResources().getColor(R.color.color_9A1E2E));
                }else {
                    // Trial cards fill the same texts from try_topic_num and try_finished, with
                    // color_FC9E09 badge colours.
                    tryView.setText(R.string.task_try);
                    tryCountView.setText(String.format(getString(R.string.task_total_count),
                            item.getTry_topic_num()));
                    taskNoView.setText(String.format(getString(R.string.task_tid_count), item.getTask_no(),item.getTry_finished(),item.getTry_topic_num()));
                    tryView.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_FC9E09)).intoBackground();
                    tryCountView.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_1AFC9E09)).intoBackground();
                    tryCountView.setTextColor(getResources().getColor(R.color.color_FC9E09));
                }
            }else {
                // The badges are hidden explicitly because a recycled holder may have shown them
                // for another row.
                taskNoView.setText(String.format(getString(R.string.task_tid), item.getTask_no()));
                tryView.setVisibility(View.GONE);
                tryCountView.setVisibility(View.GONE);
            }

            descriptionView.setText(item.getSimple_descri());
            // The price string goes through AppUtils.parseAmount. A result of zero or less hides
            // the price, unit and currency together, so such a task shows no amount at all.
            if (AppUtils.parseAmount(item.getPrice()) <= 0) {
                priceView.setVisibility(View.GONE);
                unitView.setVisibility(View.GONE);
                revenueView.setVisibility(View.GONE);
            } else {
                // The price shown is the bean's original string, not the parsed number.
                revenueView.setText(item.getCurrency_unit());
                priceView.setText(item.getPrice());
                unitView.setText(item.getUnit());
                priceView.setVisibility(View.VISIBLE);
                unitView.setVisibility(View.VISIBLE);
                revenueView.setVisibility(View.VISIBLE);
            }

            if (showRemaining){
                // Zero or fewer remaining places shows task_remain_0 in grey. Otherwise
                // task_record_number receives the remaining places and person_limit, for example 3
                // and 10, with color_90ABD3 styling.
                if (item.getRemaining_places()<=0){
                    countView.setText(getString(R.string.task_remain_0));
                    countView.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_D9D9D9)).intoBackground();
                    countView.setTextColor(getResources().getColor(R.color.color_9B9B9B));
                }else {
                    countView.setText(String.format(getString(R.string.task_record_number),
                            item.getRemaining_places(),item.getPerson_limit()));
                    countView.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_1590ABD3)).intoBackground();
                    countView.setTextColor(getResources().getColor(R.color.color_90ABD3));
                }
                countView.setVisibility(View.VISIBLE);
            }else {
                countView.setVisibility(View.GONE);
            }
        }
    }
}
