/*
 * Binds one cell per day of a sign-in week, showing the day's date, a "+"-prefixed reward value,
 * and either that reward or a signed icon. bind picks one of seven styles from the bean's today
 * and yesterday flags and its status. For other unsigned days it also checks whether the date is
 * before today. Because holders are reused, each branch sets the background, text colours and icon
 * visibility itself. Each branch also stores an integer tag from 0 to 6 on the container to mark
 * which branch styled the cell.
 */
package app.task.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.SignWeekDataBean;

import app.util.AppUtils;
import common.BaseAdapter;

public class SignInWeekAdapter extends BaseAdapter<SignWeekDataBean> {

    public SignInWeekAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SignInWeekViewHolder();
    }

    public final class SignInWeekViewHolder extends BaseViewHolder {

        /**
         * Field initializers run after the super constructor returns, so these lookups happen once
         * the base holder has been built with R.layout.item_sign_in.
         */
        public final ShapeLinearLayout contactLayout = findViewById(R.id.sll_contact);
        public final ImageView signedIcon = findViewById(R.id.iv_signed);
        public final TextView signText = findViewById(R.id.tv_sign);
        public final TextView weekText = findViewById(R.id.tv_week);
        public final TextView dayText = findViewById(R.id.tv_day);


        public SignInWeekViewHolder() {
            super(R.layout.item_sign_in);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(int position) {
            // A null item returns early, leaving the reused views with the contents of whatever
            // row they showed before.
            final SignWeekDataBean signInDayBean = getItem(position);
            if (signInDayBean == null) {
                return;
            }
            dayText.setText(AppUtils.formatDateShort(signInDayBean.getDate()));
            signText.setText("+"+signInDayBean.getVal());
            boolean isToday = signInDayBean.isToday();
            int status = signInDayBean.getStatus();
            // Today is checked before yesterday, so a bean flagged as both is styled as today.
            if (isToday) {
                weekText.setText(R.string.data_partner_today);
                // Status 1 on today gets the grey color_EDEEF5 box, with the signed icon in place
                // of the reward text and tag 1.
                if (status == 1) {
                    contactLayout.getShapeDrawableBuilder()
                            .setSolidColor(getResources().getColor(R.color.color_EDEEF5))
                            .setStrokeColor(getResources().getColor(R.color.color_EDEEF5))
                            .intoBackground();
                    signText.setVisibility(View.GONE);
                    signedIcon.setVisibility(View.VISIBLE);
                    weekText.setTextColor(getResources().getColor(R.color.color_9B9B9B));
                    dayText.setTextColor(getResources().getColor(R.color.color_9B9B9B));
                    //已经签到
                    contactLayout.setTag(1);
                } else {
                    // Unsigned today uses a color_FAC9CF-to-white fill with a color_9A1E2E stroke
                    // and keeps the reward text visible in color_9A1E2E, tagged 2.
                    contactLayout.getShapeDrawableBuilder()
                            .setSolidGradientColors(getResources().getColor(R.color.color_FAC9CF), getResources().getColor(com.hjq.base.R.color.white))
                            .setStrokeGradientColors(getResources().getColor(R.color.color_9A1E2E), getResources().getColor(com.hjq.base.R.color.white))
                            .intoBackground();
                    signText.setVisibility(View.VISIBLE);
                    signedIcon.setVisibility(View.GONE);
                    weekText.setTextColor(getResources().getColor(com.hjq.base.R.color.black));
                    dayText.setTextColor(getResources().getColor(com.hjq.base.R.color.black));
                    signText.setTextColor(getResources().getColor(R.color.color_9A1E2E));
                    //可以签到状态
                    contactLayout.setTag(2);
                }
            } else if (signInDayBean.isYesterday()) {
                // For yesterday, only status 0 offers a make-up sign-in: it gets the
                // data_partner_resigning label and a color_FFE6D4/color_F6A15D gradient, tagged 3.
                // Any other status is shown as signed, with the weekday name and tag 0.
                if (status == 0) {
                    weekText.setText(R.string.data_partner_resigning);
                    signText.setVisibility(View.VISIBLE);
                    signedIcon.setVisibility(View.GONE);

                    contactLayout.getShapeDrawableBuilder()
                            .setSolidGradientColors(getResources().getColor(R.color.color_FFE6D4), getResources().getColor(com.hjq.base.R.color.white))
                            .setStrokeGradientColors(getResources().getColor(R.color.color_F6A15D), getResources().getColor(com.hjq.base.R.color.white))
                            .intoBackground();

                    dayText.setTextColor(getResources().getColor(com.hjq.base.R.color.black));
                    weekText.setTextColor(getResources().getColor(com.hjq.base.R.color.black));
                    signText.setTextColor(getResources().getColor(R.color.color_9A1E2E));

                    //可以补签
                    contactLayout.setTag(3);
                } else {
                    weekText.setText(signInDayBean.getWeekDay());
                    contactLayout.getShapeDrawableBuilder()
                            .setSolidColor(getResources().getColor(R.color.color_EDEEF5))
                            .setStrokeColor(getResources().getColor(R.color.color_EDEEF5))
                            .intoBackground();
                    signText.setVisibility(View.GONE);
                    signedIcon.setVisibility(View.VISIBLE);
                    weekText.setTextColor(getResources().getColor(R.color.color_9B9B9B));
                    dayText.setTextColor(getResources().getColor(R.color.color_9B9B9B));
                    //已经签到
                    contactLayout.setTag(0);
                }

            } else {
                // Any day that is neither today nor yesterday always shows its weekday name.
                // Status 1 then gets the same grey signed style as the other signed branches,
                // tagged 4.
                weekText.setText(signInDayBean.getWeekDay());
                if (status == 1) {
                    contactLayout.getShapeDrawableBuilder()
                            .setSolidColor(getResources().getColor(R.color.color_EDEEF5))
                            .setStrokeColor(getResources().getColor(R.color.color_EDEEF5))
                            .intoBackground();
                    signText.setVisibility(View.GONE);
                    signedIcon.setVisibility(View.VISIBLE);
                    weekText.setTextColor(getResources().getColor(R.color.color_9B9B9B));
                    dayText.setTextColor(getResources().getColor(R.color.color_9B9B9B));
                    //已经签到
                    contactLayout.setTag(4);
                } else {
                    // Today is formatted as yyyy-MM-dd and compared as a string with the bean's
                    // date, which orders correctly only if getDate uses the same zero-padded form.
                    // A positive result means an unsigned day already past: grey, with the reward
                    // text still visible in grey and tag 5. Otherwise the day is today or later
                    // and gets the color_FAC9CF gradient with color_9A1E2E reward text and tag 6.
                    String nowText = AppUtils.formatTimestamp(System.currentTimeMillis(),"yyyy-MM-dd");
                    if (nowText.compareTo(signInDayBean.getDate())>0){
                        contactLayout.getShapeDrawableBuilder()
                                .setSolidColor(getResources().getColor(R.color.color_EDEEF5))
                                .setStrokeColor(getResources().getColor(R.color.color_EDEEF5))
                                .intoBackground();
                        signText.setVisibility(View.VISIBLE);
                        signedIcon.setVisibility(View.GONE);
                        weekText.setTextColor(getResources().getColor(R.color.color_9B9B9B));
                        dayText.setTextColor(getResources().getColor(R.color.color_9B9B9B));
                        signText.setTextColor(getResources().getColor(R.color.color_9B9B9B));
                        //不能补签
                        contactLayout.setTag(5);
                    }else {
                        signText.setVisibility(View.VISIBLE);
                        signedIcon.setVisibility(View.GONE);
                        contactLayout.getShapeDrawableBuilder()
                                .setSolidGradientColors(getResources().getColor(R.color.color_FAC9CF), getResources().getColor(com.hjq.base.R.color.white))
                                .setStrokeGradientColors(getResources().getColor(R.color.color_FAC9CF), getResources().getColor(com.hjq.base.R.color.white))
                                .intoBackground();
                        signText.setTextColor(getResources().getColor(R.color.color_9A1E2E));
                        weekText.setTextColor(getResources().getColor(com.hjq.base.R.color.black));
                        dayText.setTextColor(getResources().getColor(com.hjq.base.R.color.black));

                        contactLayout.setTag(6);
                    }

                }
            }
        }

    }
}
