/*
 * Runs a keyword search and shows up to four results in each of four sections (audio, image, text
 * and video), all built from one SearchDetailsApi response. The keyword arrives as the "keyword"
 * extra from SearchActivity, is put into the field by initData, and is replaced whenever the user
 * submits a new non-empty term. getdata always queries with the current value. Each section's
 * "more" link opens SearchTypeListActivity with a type code from 1 to 4 and that keyword.
 * insertKeyword repeats SearchActivity's history rule on the same MMKV key, so SearchActivity
 * lists the term once it resumes.
 */
package com.dravovia.dravovia.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.SearchDetailsApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.SearchDetailsBean;
import com.dravovia.dravovia.bean.TaskBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.views.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

import androidx.annotation.NonNull;

import androidx.core.content.ContextCompat;

import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.ui.StatusView;

import toast.ToastUtils;

import app.util.AppUtils;

public class SearchDetailsActivity extends AppActivity implements StatusView {
    private StatusLayout mSlSearchDetails;
    private EditText mEtSearch;
    private ImageView mIvClear;
    private ShapeTextView mStvSearch;
    private ShapeLinearLayout mSllAudio;
    private ShapeTextView mStvAudiomore;
    private LinearLayout mLlAudio;
    private ShapeLinearLayout mSllImg;
    private ShapeTextView mStvImgmore;
    private LinearLayout mLlImg;
    private ShapeLinearLayout mSllFile;
    private ShapeTextView mStvFilemore;
    private LinearLayout mLlFile;
    private ShapeLinearLayout mSllVideo;
    private ShapeTextView mStvVideoMore;
    private LinearLayout mLlVideo;
    private SmartRefreshLayout mSrfSearch;
    /**
     * The current term, used by getdata, by highlighting in showView and by the four "more" links.
     */
    private String keyword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_details;
    }

    @Override
    public void initView() {
        // Read from the launch extras under the key that SearchActivity sets.
        keyword = getString("keyword");
        mSlSearchDetails = findViewById(R.id.sl_search_details);
        mSrfSearch = findViewById(R.id.srf_search);
        mEtSearch = findViewById(R.id.et_search);
        mIvClear = findViewById(R.id.iv_clear);
        mStvSearch = findViewById(R.id.stv_search);
        mSllAudio = findViewById(R.id.sll_audio);
        mStvAudiomore = findViewById(R.id.stv_audio_more);
        mLlAudio = findViewById(R.id.ll_audio);
        mSllImg = findViewById(R.id.sll_img);
        mStvImgmore = findViewById(R.id.stv_img_more);
        mLlImg = findViewById(R.id.ll_img);
        mSllFile = findViewById(R.id.sll_file);
        mStvFilemore = findViewById(R.id.stv_file_more);
        mLlFile = findViewById(R.id.ll_file);
        mSllVideo = findViewById(R.id.sll_video);
        mStvVideoMore = findViewById(R.id.stv_video_more);
        mLlVideo = findViewById(R.id.ll_video);

        // The keyboard path updates the keyword and queries again, but unlike the search button it
        // does not record the term in history.
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!AppUtils.isEmptyText(mEtSearch.getText().toString())) {
                    keyword = mEtSearch.getText().toString();
                    getdata();
                } else {
                    ToastUtils.show(getString(R.string.search_tips));
                }
                return true;
            }
            return false;
        });
        // Pull-to-refresh repeats the query for the current keyword.
        mSrfSearch.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getdata();
            }
        });

        setOnClickListener(mIvClear, mStvSearch, mStvAudiomore, mStvImgmore,
                mStvFilemore, mStvVideoMore);
    }

    @Override
    public void initData() {
        mEtSearch.setText(keyword);
        getdata();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mSlSearchDetails;
    }
// 搜索结果页接口/根据关键词获取搜索结果

    private void getdata() {
        // Asks for at most 4 results per category; showView compares each list size with the same
        // 4 to decide whether to show "more".
        EasyHttp.post(this).api(new SearchDetailsApi().setLimit(4L).setKeyword(keyword))
                .request(new OnHttpListener<HttpData<SearchDetailsBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<SearchDetailsBean> result) {
                        // The refresh indicator is ended on both success and failure so it never
                        // stays spinning.
                        mSrfSearch.finishRefresh();
                        // A null payload shows the plain content view rather than an empty-state
                        // message.
                        if (result == null || result.getData() == null) {
                            showContentView();
                        } else {
                            // Each section is shown only when its list has items and is hidden
                            // otherwise, so rows from an earlier keyword are not visible under a
                            // result with no matches.
                            if (!AppUtils.isListEmpty(result.getData().getAudioList())) {
                                mSllAudio.setVisibility(View.VISIBLE);
                                showView(result.getData().getAudioList(), mLlAudio, mStvAudiomore);
                            } else {
                                mSllAudio.setVisibility(View.GONE);
                            }
                            if (!AppUtils.isListEmpty(result.getData().getImageList())) {
                                mSllImg.setVisibility(View.VISIBLE);
                                showView(result.getData().getImageList(), mLlImg, mStvImgmore);
                            } else {
                                mSllImg.setVisibility(View.GONE);
                            }
                            if (!AppUtils.isListEmpty(result.getData().getTextList())) {
                                mSllFile.setVisibility(View.VISIBLE);
                                showView(result.getData().getTextList(), mLlFile, mStvFilemore);
                            } else {
                                mSllFile.setVisibility(View.GONE);
                            }
                            if (!AppUtils.isListEmpty(result.getData().getVideoList())) {
                                mSllVideo.setVisibility(View.VISIBLE);
                                showView(result.getData().getVideoList(), mLlVideo, mStvVideoMore);
                            } else {
                                mSllVideo.setVisibility(View.GONE);
                            }
                            // These visibilities come from the four checks above; when all are
                            // hidden the plain content view is shown, otherwise the status view is
                            // hidden.
                            if (mSllAudio.getVisibility() == View.GONE && mSllImg.getVisibility() == View.GONE
                                    && mSllFile.getVisibility() == View.GONE
                                    && mSllVideo.getVisibility() == View.GONE) {
                                showContentView();
                            } else {
                                hideStatusView();
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        // A failure only stops the refresh; sections from the last successful
                        // query stay on screen.
                        mSrfSearch.finishRefresh();
                    }
                });
    }

    /**
     * Rebuilds one section: clears its old rows, inflates one row per task, then sets the
     * section's "more" link.
     */
    private void showView(List<TaskBean> list, LinearLayout linearLayout, ShapeTextView s) {
        linearLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            TaskBean task = list.get(i);
            View view = View.inflate(this, R.layout.item_search_details, null);
            ShapeLinearLayout sllBg = view.findViewById(R.id.sll_bg);
            // A lone row gets its bottom corners rounded by dp_10; with two or more rows, the
            // backgrounds are left unchanged.
            if (list.size() == 1) {
                float dp10 = getResources().getDimension(com.hjq.base.R.dimen.dp_10);
                sllBg.getShapeDrawableBuilder().setBottomLeftRadius(dp10).setBottomRightRadius(dp10).intoBackground();
            }
            TextView tvName = view.findViewById(R.id.tv_name);
            ImageView imageView = view.findViewById(R.id.iv_add);
            // Both the title and the add icon open task details, and only for a non-null task with
            // a positive id.
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (task != null && task.getId() > 0) {
                        AppUtils.openTaskDetails(SearchDetailsActivity.this, task.getId(), task.getUser_task_id());
                    }
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (task != null && task.getId() > 0) {
                        AppUtils.openTaskDetails(SearchDetailsActivity.this, task.getId(), task.getUser_task_id());
                    }
                }
            });
            // Passes the title and the current keyword to AppUtils.highlightText together with the
            // color resource color_FF4242.
            AppUtils.highlightText(tvName, task.getTitle(), keyword, ContextCompat.getColor(this, R.color.color_FF4242));
            linearLayout.addView(view);
        }
        // E.g. 3 results is below the requested 4, so "more" is hidden; exactly 4 fills the limit,
        // so more may exist and the link is shown.
        s.setVisibility(list.size() < 4 ? View.GONE : View.VISIBLE);
    }

    /**
     * Same history rule as SearchActivity.search: prepend when absent, keep at most 20 entries,
     * dropping the oldest.
     */
    private void insertKeyword(String input) {
        MMKV mmkvSearchHistorical = MMKV.mmkvWithID("mmkv_other");
        String historical = mmkvSearchHistorical.decodeString("mmkv_other_search_history", "");
        if (!AppUtils.isEmptyText(historical)) {
            String[] split = historical.split("##");
            if (!AppUtils.inArray(split, input)) {
                if (split.length < 20) {
                    mmkvSearchHistorical.encode("mmkv_other_search_history", input + "##" + historical);
                } else {
                    StringBuilder stringBuilder = new StringBuilder(input + "##");
                    for (int i = 0; i < split.length; i++) {
                        if (i < 19) {
                            stringBuilder.append(split[i]);
                            stringBuilder.append("##");
                        } else {
                            break;
                        }
                    }
                    mmkvSearchHistorical.encode("mmkv_other_search_history", stringBuilder.substring(0, stringBuilder.toString().length() - 2));
                }
            }
        } else {
            mmkvSearchHistorical.encode("mmkv_other_search_history", input);
        }
    }

    @Override
    public void onClick(View view) {
        // Clearing empties the field and hides this button, but keyword keeps the last searched
        // term, so the "more" links still use it.
        if (view == mIvClear) {
            mIvClear.setVisibility(View.GONE);
            mEtSearch.setText("");
        } else if (view == mStvSearch) {
            // The button path records the term in history before querying.
            if (!AppUtils.isEmptyText(mEtSearch.getText().toString())) {
                keyword = mEtSearch.getText().toString();
                insertKeyword(keyword);
                getdata();
            } else {
                ToastUtils.show(getString(R.string.search_tips));
            }
        } else if (view == mStvAudiomore) {
            // Type codes passed to SearchTypeListActivity: 1 audio, 2 image, 3 text, 4 video, each
            // with the current keyword.
            Intent intent = new Intent(this, SearchTypeListActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("keyword", keyword);
            startActivity(intent);
        } else if (view == mStvImgmore) {
            Intent intent = new Intent(this, SearchTypeListActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("keyword", keyword);
            startActivity(intent);
        } else if (view == mStvFilemore) {
            Intent intent = new Intent(this, SearchTypeListActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("keyword", keyword);
            startActivity(intent);
        } else if (view == mStvVideoMore) {
            Intent intent = new Intent(this, SearchTypeListActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("keyword", keyword);
            startActivity(intent);
        }
    }
}
