// Stand-in for the TitleBar library's TitleBar: a bar with a left, a centred title and a right view.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class TitleBar extends FrameLayout {

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (48 * density));
        leftView = addPart(Gravity.START | Gravity.CENTER_VERTICAL, density);
        titleView = addPart(Gravity.CENTER, density);
        rightView = addPart(Gravity.END | Gravity.CENTER_VERTICAL, density);
        titleView.setTextSize(17);
        // A layout may give the title with android:title.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        setTitle(array.getText(0));
        array.recycle();
        // And the right text with app:rightTitle, as the library's attribute is named.
        int rightTitle = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "rightTitle", 0);
        // Only a resource reference such as @string/x is read here, so a literal app:rightTitle
        // text gives 0 and is dropped in this stub, unlike the TitleBar library, which also shows
        // literal text from this attribute.
        if (rightTitle != 0) {
            setRightTitle(rightTitle);
        }
        // The library's back arrow is art this stand-in doesn't have: a word stands in for it.
        leftView.setText("返回");
        leftView.setOnClickListener(v -> { if (listener != null) listener.onLeftClick(this); });
        titleView.setOnClickListener(v -> { if (listener != null) listener.onTitleClick(this); });
        rightView.setOnClickListener(v -> { if (listener != null) listener.onRightClick(this); });
    }

    private TextView addPart(int gravity, float density) {
        TextView view = new TextView(getContext());
        int padding = (int) (12 * density);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setCompoundDrawablePadding((int) (4 * density));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    public Drawable getLeftIcon() {
        return leftView.getCompoundDrawablesRelative()[0];
    }

    public Drawable getRightIcon() {
        return rightView.getCompoundDrawablesRelative()[0];
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public CharSequence getRightTitle() {
        return rightView.getText();
    }

    public TitleBar setLeftIcon(int id) {
        return setLeftIcon(id != 0 ? ContextCompat.getDrawable(getContext(), id) : null);
    }

    public TitleBar setLeftIcon(Drawable drawable) {
        leftView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public TitleBar setRightIcon(int id) {
        return setRightIcon(id != 0 ? ContextCompat.getDrawable(getContext(), id) : null);
    }

    public TitleBar setRightIcon(Drawable drawable) {
        rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public TitleBar setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public TitleBar setLeftTitle(int id) {
        return setLeftTitle(getResources().getString(id));
    }

    public TitleBar setLeftTitle(CharSequence title) {
        leftView.setText(title);
        return this;
    }

    public TitleBar setRightTitle(int id) {
        return setRightTitle(getResources().getString(id));
    }

    public TitleBar setRightTitle(CharSequence title) {
        rightView.setText(title);
        return this;
    }
}
