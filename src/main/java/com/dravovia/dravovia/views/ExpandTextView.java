/*
 * Shows text either collapsed to collapsedLines lines, ending in "..." and an expand label, or in
 * full followed by a collapse label. With text labels, tapping one label switches to the other
 * form. Both apply methods first convert the text to half-width or full-width, store it in
 * displayText and measure it with a StaticLayout at layoutWidth. layoutWidth defaults to
 * Integer.MAX_VALUE, so lines only break at newlines until the caller sets it. Labels are built
 * lazily, either as colored clickable text or, when useTextLabel is false, as an ImageSpan of
 * iconRes that has no click handler.
 */
package com.dravovia.dravovia.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dravovia.dravovia.R;

import androidx.annotation.NonNull;

/**
 * 可伸缩文本，折叠展开
 */
public class ExpandTextView extends AppCompatTextView {

    /**
     * Forwards clicks to an optional listener and draws in a resource color without underline,
     * linear text or fake bold.
     */
    public class ListenerClickSpan extends ClickableSpan {

        public View.OnClickListener listener;
        public Context context;

        public ListenerClickSpan(Context context, View.OnClickListener listener) {
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.color_9FA1A8));
            ds.setUnderlineText(false);
            ds.setLinearText(false);
            ds.setFakeBoldText(false);
        }
    }


    /**
     * 通过渲染布局的宽度去切割字符串
     */
    public int layoutWidth = Integer.MAX_VALUE;

    /**
     * 缩回前默认展示的行
     */
    public int collapsedLines = 3;

    /**
     * Converted full text from the latest apply call. The label click handlers re-render from it.
     */
    public String displayText;

    /**
     * “展开”与“收起”标签
     */
    public SpannableString expandSpan = null;
    public SpannableString collapseSpan = null;
    /**
     * Each label is built once from these strings on first use, so changing them later does not
     * change an already built span.
     */
    public String expandText = "  展开";
    public String collapseText = "  收起";

    /**
     * Must name a real drawable before icon labels are built, because both icon builders load it
     * with getDrawable.
     */
    public int iconRes = 0;

    /**
     * In collapsed mode this is the line count of the text alone, and it is updated only when a
     * line limit applies. In expanded mode it counts the text plus the collapse label.
     */
    public int totalLineCount;
    public boolean useTextLabel = true;
    /**
     * true converts to half-width with toHalfWidth; false converts to full-width with toFullWidth.
     */
    public boolean convertToHalfWidth = true;


    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setConvertToHalfWidth(boolean bool) {
        convertToHalfWidth = bool;
    }

    /**
     * 全角转半角
     */
    public static String toHalfWidth(String input) {
        // Maps the ideographic space (12288) to an ASCII space and full-width forms 65281..65374
        // to ASCII 33..126 by subtracting 65248. Example: 'Ａ' (65313) becomes 'A' (65).
        char[] c = input.toCharArray();

        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }

            // 半角为33-126
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }

        return new String(c);
    }

    /**
     * 半角转全角
     */
    public static String toFullWidth(String input) {
        // Keeps newlines, turns a space into 12288 and shifts every other char below 127 up by
        // 65248. Example: 'A' becomes 'Ａ'.
        char[] c = input.toCharArray();

        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\n') {
                continue;
            }

            if (c[i] == ' ') {
                c[i] = (char) 12288;
                continue;
            }

            if (c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            }
        }

        return new String(c);
    }


    public final Layout buildLayout(String text) {
        TextPaint paint = getPaint();
        // Available width is layoutWidth minus horizontal padding. The view's paint and line
        // spacing are used so that line breaks match what the view draws.
        int paddingWidth = layoutWidth - getPaddingLeft() - getPaddingRight();
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        float multi = getLineSpacingMultiplier();
        float add = getLineSpacingExtra();
        return new StaticLayout(text, paint, paddingWidth, alignment, multi, add, false);
    }

    public int getTotalLineCount() {
        return totalLineCount;
    }


    public int getIconRes() {
        return iconRes;
    }

    /**
     * 生成“展开”文字标签，点击后展开全部文字
     */
    public final void buildExpandSpan() {
        expandSpan = new SpannableString(expandText);
        ClickableSpan clickExpand = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Calls the superclass setter to bypass this class's setMaxLines override, so
                // collapsedLines keeps the collapsed count for the collapse handler.
                ExpandTextView.super.setMaxLines(Integer.MAX_VALUE);
                ExpandTextView.this.applyExpandedText(displayText);
            }

            @Override
            public void updateDrawState(@NonNull final TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#9A1E2E"));
                ds.setUnderlineText(false);
            }
        };
        expandSpan.setSpan(clickExpand, 0, expandText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }


    public void buildExpandIconSpan() {
        expandSpan = new SpannableString(expandText);

        // 加载图标资源
        Drawable drawable = getResources().getDrawable(getIconRes());
        // 设置图标在屏幕上显示的大小
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ImageSpan iconSpan = new ImageSpan(drawable);

        expandSpan.setSpan(iconSpan, 0, expandText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * The argument is ignored, so long clicks are always turned off.
     */
    @Override
    public void setLongClickable(boolean longClickable) {
        super.setLongClickable(false);
    }

    @Override
    public void setMaxLines(int maxlines) {
        // Recording the value lets the collapse handler restore the same line count after an
        // expand.
        collapsedLines = maxlines;
        super.setMaxLines(maxlines);
    }

    public void buildCollapseSpan() {
        collapseSpan = new SpannableString(collapseText);
        ClickableSpan clickCollapse = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ExpandTextView.super.setMaxLines(collapsedLines);
                ExpandTextView.this.applyCollapsedText(displayText);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#9A1E2E"));
                ds.setUnderlineText(false);
            }
        };

        collapseSpan.setSpan(clickCollapse, 0, collapseText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public final void buildCollapseIconSpan() {
        collapseSpan = new SpannableString(collapseText);
        // 加载图标资源
        Drawable drawable = getResources().getDrawable(getIconRes());
        // 设置图标在屏幕上显示的大小
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ImageSpan iconSpan = new ImageSpan(drawable);

        collapseSpan.setSpan(iconSpan, 0, collapseText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }


    public void setUseTextLabel(boolean bool) {
        useTextLabel = bool;
    }


    /**
     * 收起文字
     */
    public void applyCollapsedText(String collapsed) {
        if (expandSpan == null) {
            if (useTextLabel) {
                buildExpandSpan();
            } else {
                buildExpandIconSpan();
            }
        }

        displayText = convertToHalfWidth ? toHalfWidth(collapsed) : toFullWidth(collapsed);
        // getMaxLines() returns -1 when the height limit was set in pixels. In that case the text
        // is shown uncut and without a label.
        int maxLines = getMaxLines();
        collapsed = new StringBuilder(displayText)
                .toString();

        boolean expandable = true;
        if (maxLines != -1) {
            Layout layout = this.buildLayout(collapsed);
            totalLineCount = layout.getLineCount();
            if (layout.getLineCount() > maxLines) {
                // getLineEnd(maxLines - 1) is the offset just past the last allowed line. With
                // maxLines 3, the text is cut after line three and trimmed.
                collapsed = displayText.substring(0, layout.getLineEnd(maxLines - 1)).trim();

                String expandableText;
                if (useTextLabel) {
                    // Concatenating the span uses its plain text, so the measurement includes the
                    // label's width. Icon mode measures only the "...".
                    expandableText = displayText.substring(0, layout.getLineEnd(maxLines - 1)).trim() + "..." + expandSpan;
                } else {
                    expandableText = displayText.substring(0, layout.getLineEnd(maxLines - 1)).trim() + "...";
                }
                layout = this.buildLayout(expandableText);

                // 逐字截短，直到省略后的文字能放进最大行数
                while (layout.getLineCount() > maxLines) {
                    int lastSpace = collapsed.length() - 1;
                    if (lastSpace == -1) {
                        break;
                    }

                    collapsed = collapsed.substring(0, lastSpace);
                    if (useTextLabel) {
                        layout = this.buildLayout(collapsed + "..." + expandSpan);
                    } else {
                        layout = this.buildLayout(collapsed + "...");
                    }
                }
                // The cut text ends in "..." and is followed by the label.
                expandable = true;
                // Icon mode adds a tab after the dots, placed before the image span.
                collapsed += useTextLabel ? "..." : "...\t";

            } else {
                expandable = false;
            }
        } else {
            expandable = false;
        }

        setText(collapsed);
        if (expandable) {
            this.append(expandSpan);
            // LinkMovementMethod is what delivers taps to the ClickableSpan in the label.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 完整文字
     */
    public void applyExpandedText(String expanded) {
        if (collapseSpan == null) {
            if (useTextLabel) {
                buildCollapseSpan();
            } else {
                buildCollapseIconSpan();
            }
        }

        displayText = convertToHalfWidth ? toHalfWidth(expanded) : toFullWidth(expanded);
        Layout expandedLayout = this.buildLayout(displayText);
        // Measured with the collapse text appended, to see whether the label would need an extra
        // line.
        Layout collapsedLayout = this.buildLayout(displayText + collapseText);
        totalLineCount = collapsedLayout.getLineCount();

        if (useTextLabel) {
            // If the label would add a line, a newline puts it on its own line. Otherwise it
            // follows the text directly.
            if (collapsedLayout.getLineCount() > expandedLayout.getLineCount()) {
                setText(displayText + "\n");
            } else {
                setText(displayText);
            }
        } else {
            // Icon mode always separates the text and the icon with a tab.
            setText(displayText + "\t");
        }
        append(collapseSpan);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
