/*
 * Displays one task's details, fetched from the server by task id and user-task id, and lets the
 * user act on it. initView binds the views and listeners, and initData or onNewIntent reads the
 * ids and starts a load. getTaskDetails stores the response in mDetailsBean and hands off to
 * showDetails, which fills every view and derives topicType. onClick reads those two fields to
 * follow or unfollow, open the example page or pass the task to the shared task handler. The views
 * must be bound before any load is started, and the click actions that need data wait for a first
 * successful response.
 */
package com.dravovia.dravovia.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.TaskDetailsApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.TaskDetailsBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.dravovia.dravovia.views.StepProgressView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.ui.ObjectCallback;
import app.dialog.MessageDialogs;
import app.util.AppUtils;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import okhttp3.Call;

import com.hjq.toast.Toaster;

/**
 * Screen state lives in two places: the ids that select which task to load, and the last loaded
 * bean that drives every label, badge and action.
 */
public class TaskDetailsActivity extends AppActivity {
    /**
     * Pull-to-refresh container; each pull re-requests the details, and both request callbacks
     * close its indicator.
     */
    private SmartRefreshLayout mSrlDetails;
    private ShapeTextView mStvFocus, mStvmyData, mStvTry, mStvTryCount, mStvCreat;
    private TextView mTvTitle, mTvTid, mTvPararm, mTvPrice, mTvUnit, mTvRevenue, mTvDescription, mTvExample;
    private TextView mTvRequest;
    private ImageView mIvExample;
    private StepProgressView mStepProgressView;
    /**
     * Read from the "taskId" extra and sent as the request's task id; re-read on every new intent.
     */
    private long taskId;
    /**
     * Read from the "user_task_id" extra and sent alongside taskId. The button label in
     * showDetails uses the bean's own user_task_id, not this field.
     */
    private long userTaskId;
    /**
     * Null until the first successful response. Each later success replaces it, and the follow
     * toggle changes it in place.
     */
    private TaskDetailsBean mDetailsBean;
    /**
     * Recomputed only in showDetails from is_try and try_status. onClick copies it into the bean
     * before the create action, so it must stay in step with mDetailsBean.
     */
    private int topicType; //1 试测数据，2 正式数据

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_details;
    }

    @Override
    public void initView() {
        // Every view is bound here. initData, onNewIntent and the request callbacks dereference
        // these fields, so this must run first.
        mSrlDetails = findViewById(R.id.srl_details);
        mStvFocus = findViewById(R.id.stv_focus);
        mStvmyData = findViewById(R.id.stv_my_data);
        mTvTitle = findViewById(R.id.tv_title);
        mStvTry = findViewById(R.id.stv_try);
        mStvTryCount = findViewById(R.id.stv_try_count);
        mTvTid = findViewById(R.id.tv_tid);
        mTvPararm = findViewById(R.id.tv_pararm);
        mTvPrice = findViewById(R.id.tv_price);
        mTvUnit = findViewById(R.id.tv_unit);
        mTvDescription = findViewById(R.id.tv_description);
        mIvExample = findViewById(R.id.iv_example);
        mTvExample = findViewById(R.id.tv_example);
        mTvRequest = findViewById(R.id.tv_request);
        mStvCreat = findViewById(R.id.stv_creat);
        mTvRevenue = findViewById(R.id.tv_revenue);
        mStepProgressView = findViewById(R.id.spv);
        // A pull from the user runs the same request as the first load. Its result replaces
        // mDetailsBean and redraws the whole screen.
        mSrlDetails.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getTaskDetails();
            }
        });
        // The follow, my-data, create and both example views route to onClick; the badges and text
        // views are display only.
        setOnClickListener(
                mStvFocus,
                mStvmyData,
                mStvCreat,
                mIvExample,
                mTvExample);
    }

    @Override
    public void initData() {
        // Both ids come from the launching intent's extras under these exact keys, so callers must
        // use the same names.
        taskId = getLong("taskId");
        userTaskId = getLong("user_task_id");
        // Puts the layout into its refreshing state so the indicator shows during the first load;
        // finishRefresh in either callback ends it.
        mSrlDetails.autoRefresh();
        getTaskDetails();
    }

    @Override
    public void onClick(View view) {
        // Unfollowing asks for confirmation first, while following is sent at once. Both paths
        // pass the current follow flag to focusTask and flip it only in the success callback.
        if (view == mStvFocus) {
            // Before the first successful load there is no follow state to send, so the tap does
            // nothing.
            if (mDetailsBean == null) return;
            // Following is true here, so this dialog covers only the unfollow case; the cancel
            // button closes it without any request.
            if (mDetailsBean.isIs_follow()) {
                new MessageDialogs.MessageDialog(this).setContents(getString(R.string.common_tips), getString(R.string.main_focus_tasks_cancel), getString(R.string.common_cancel), getString(R.string.common_confirm))
                        .setConfirmTextColor(getResources().getColor(R.color.white))
                        .setContentCentered(true)
                        .setListener(new MessageDialogs.MessageDialogListener() {
                            @Override
                            public void onConfirm() {
                                // The flag is read again at confirm time rather than captured
                                // earlier, so it reflects any reload that finished while the
                                // dialog was open.
                                AppUtils.focusTask(TaskDetailsActivity.this, taskId, mDetailsBean.isIs_follow(), new ObjectCallback() {
                                    @Override
                                    public void accept(Object o) {
                                        // Local state flips only after the callback runs, so the
                                        // label below always matches the new flag. A followed task
                                        // shows the unfocus string and an unfollowed one the focus
                                        // string.
                                        mDetailsBean.setIs_follow(!mDetailsBean.isIs_follow());
                                        mStvFocus.setText(mDetailsBean.isIs_follow() ? R.string.audio_img_text_data_unfocus : R.string.audio_img_text_data_focus);
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show();
                return;
            }
            // Not currently followed, so a single tap follows without a dialog. The callback
            // updates the flag and label the same way as the confirm path.
            AppUtils.focusTask(this, taskId, mDetailsBean.isIs_follow(), new ObjectCallback() {
                @Override
                public void accept(Object o) {
                    mDetailsBean.setIs_follow(!mDetailsBean.isIs_follow());
                    mStvFocus.setText(mDetailsBean.isIs_follow() ? R.string.audio_img_text_data_unfocus : R.string.audio_img_text_data_focus);
                }
            });
        } else if (view == mStvmyData) startActivity(TaskActivity.class);
        else if (view == mStvCreat) {
            // Needs loaded data, because the handler receives the whole bean.
            if (mDetailsBean == null) return;
            // The handler gets the trial-or-formal type derived in showDetails, not whatever
            // topic_type the server sent. For example, is_try true with try_status 2 is sent as 1.
            mDetailsBean.setTopic_type(topicType);
            AppUtils.handleTaskClick(this, mDetailsBean);

        } else if (view == mIvExample || view == mTvExample) {
            // The example views are shown only when example_url is non-empty, so the URL passed
            // here is the one from the last load.
            AppUtils.openBrowser(this, getString(R.string.audio_img_text_data_example), mDetailsBean.getExample_url(), 3);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A second launch of this screen reuses the instance. The ids are read again and the
        // details reloaded, so the screen shows the newly requested task.
        super.onNewIntent(intent);
        taskId = getLong("taskId");
        userTaskId = getLong("user_task_id");
        mSrlDetails.autoRefresh();
        getTaskDetails();
    }

    /**
     * Posts TaskDetailsApi with the current ids. On success it keeps the data and redraws; on
     * failure it leaves the screen as it was and shows the error text.
     */
    private void getTaskDetails() {
        ((PostRequest) EasyHttp.post(this).api(new TaskDetailsApi()
                .setTaskId(taskId).setUserTaskId(userTaskId))).request(new OnHttpListener<HttpData<TaskDetailsBean>>() {
            @Override
            public void onHttpSuccess(HttpData<TaskDetailsBean> result) {
                // The indicator is closed whatever the payload, so an empty result still ends the
                // refresh.
                mSrlDetails.finishRefresh();
                // A null result or null data keeps the previous bean and the views unchanged.
                if (result != null && result.getData() != null) {
                    mDetailsBean = result.getData();
                    showDetails();
                }
            }

            @Override
            public void onHttpFail(Exception e) {
                // A failure also ends the refresh. The exception message is shown as a toast, and
                // mDetailsBean keeps its last value.
                mSrlDetails.finishRefresh();
                Toaster.show(e.getMessage());
            }
        });
    }

    /**
     * Renders mDetailsBean into every view. The order matters because topicType is computed part
     * way through and then chooses both the badge set and the button label.
     */
    private void showDetails() {
        // The follow button is made visible only once data exists, since its label depends on
        // is_follow.
        mStvFocus.setVisibility(View.VISIBLE);
        mTvTitle.setText(mDetailsBean.getTitle());
        mTvTid.setText(String.format(getString(R.string.task_tid), mDetailsBean.getTask_no()));
        mStvFocus.setText(mDetailsBean.isIs_follow() ? R.string.audio_img_text_data_unfocus : R.string.audio_img_text_data_focus);
        mTvPararm.setText(mDetailsBean.getTask_details_param());
        boolean isTry = mDetailsBean.isIs_try();
        int tryStatus = mDetailsBean.getTry_status();
        // Trial mode (1) applies only when the task has a trial and try_status is not 1; every
        // other case is formal (2). For example, is_try true with try_status 3 gives 1, is_try
        // true with try_status 1 gives 2, and is_try false gives 2 whatever the status.
        topicType = isTry && tryStatus != 1 ? 1 : 2;
        // Formal mode shows finished/topic_Num in the red scheme. Trial mode shows
        // try_finished/try_topic_num in the orange scheme, each with a light tinted background of
        // the same hue.
        if (topicType == 2) {
            mStvTry.setText(R.string.task_formal);
            mStvTryCount.setText(String.format(getString(R.string.task_try_count), mDetailsBean.getFinished(), mDetailsBean.getTopic_Num()));
            mStvTry.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_9A1E2E)).intoBackground();
            mStvTryCount.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_1A9A1E2E)).intoBackground();
            mStvTryCount.setTextColor(getResources().getColor(R.color.color_9A1E2E));
        } else {
            mStvTry.setText(R.string.task_try);
            mStvTryCount.setText(String.format(getString(R.string.task_try_count), mDetailsBean.getTry_finished(), mDetailsBean.getTry_topic_num()));
            mStvTry.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_FC9E09)).intoBackground();
            mStvTryCount.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_1AFC9E09)).intoBackground();
            mStvTryCount.setTextColor(getResources().getColor(R.color.color_FC9E09));
        }
        // A price that parses to zero or less hides the currency, amount and unit together, so
        // they are never shown partly.
        if (AppUtils.parseAmount(mDetailsBean.getPrice()) <= 0) {
            mTvRevenue.setVisibility(View.GONE);
            mTvPrice.setVisibility(View.GONE);
            mTvUnit.setVisibility(View.GONE);
        } else {
            // With a positive price the three views get their texts and are made visible again,
            // undoing a hide left by an earlier load.
            mTvRevenue.setText(mDetailsBean.getCurrency_unit());
            mTvPrice.setText(mDetailsBean.getPrice());
            mTvUnit.setText(mDetailsBean.getUnit());
            mTvRevenue.setVisibility(View.VISIBLE);
            mTvPrice.setVisibility(View.VISIBLE);
            mTvUnit.setVisibility(View.VISIBLE);
        }
        mTvDescription.setText(mDetailsBean.getData_detail());
        mTvRequest.setText(mDetailsBean.getRecording_requirements());
        // The example image and link are hidden together when example_url is empty, and shown
        // together otherwise.
        if (AppUtils.isEmptyText(mDetailsBean.getExample_url())) {
            mIvExample.setVisibility(View.GONE);
            mTvExample.setVisibility(View.GONE);
        } else {
            mIvExample.setVisibility(View.VISIBLE);
            mTvExample.setVisibility(View.VISIBLE);
        }
        // A non-empty task_status takes precedence for the button label: "2" or "4" gives
        // task_see, "3" gives task_correct, and any other value gives task_creat.
        if (!AppUtils.isEmptyText(mDetailsBean.getTask_status())) {
            if (mDetailsBean.getTask_status().equals("2") || mDetailsBean.getTask_status().equals("4")) {
                mStvCreat.setText(R.string.task_see);
            } else if (mDetailsBean.getTask_status().equals("3")) {
                mStvCreat.setText(R.string.task_correct);
            } else mStvCreat.setText(R.string.task_creat);
        } else if (topicType == 2) {
            // With no task status in formal mode, a user_task_id of zero or less gives the receive
            // label; a positive id gives the create label.
            if (mDetailsBean.getUser_task_id() <= 0) mStvCreat.setText(R.string.task_receive);
            else mStvCreat.setText(R.string.task_creat);
        } else {
            // No task status in trial mode always gives the start-test label.
            mStvCreat.setText(R.string.task_start_test);
        }
        // Steps are built in display order. Trial tasks get seven entries (test data, test review,
        // formal data, first review, final review, awaiting payment, paid) and non-trial tasks get
        // the last five. The first unfinished step is IN_PROGRESS or COMPLETED_FAILED, and
        // everything after it is NOT_STARTED.
        List<StepProgressView.StepItem> lists = new ArrayList<>();
        String taski_status = mDetailsBean.getTask_status();
        int ispay = mDetailsBean.getIs_pay();
        // The progress view is shown only when task_status is non-empty; otherwise it is hidden
        // and setSteps is skipped.
        if (AppUtils.isEmptyText(taski_status)) {
            mStepProgressView.setVisibility(View.GONE);
        } else {
            mStepProgressView.setVisibility(View.VISIBLE);
            // For trial tasks the try_status decides the early steps. Only try_status 1 marks the
            // test as passed and lets task_status place the later steps.
            if (isTry) {
                // task_status values "1" to "5" move the current step forward one at a time:
                // formal data, first review, first-review rework, final review, then payment. Any
                // other value leaves the list empty.
                if (tryStatus == 1) {
                    if (taski_status.equals("1")) {
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "完成测试数据"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "测试通过"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.IN_PROGRESS, "完成正式数据"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "初审通过"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "终审通过"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "待支付"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "已支付"));
                    } else if (taski_status.equals("2")) {
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "完成测试数据"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "测试通过"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "完成正式数据"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.IN_PROGRESS, "初审中"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "终审通过"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "待支付"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "已支付"));
                    } else if (taski_status.equals("3")) {
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "完成测试数据"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "测试通过"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "完成正式数据"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_FAILED, "初审待返修"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "终审通过"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "待支付"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "已支付"));
                    } else if (taski_status.equals("4")) {
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "完成测试数据"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "测试通过"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "完成正式数据"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "初审通过"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.IN_PROGRESS, "终审通过"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "待支付"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "已支付"));
                    } else if (taski_status.equals("5")) {
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "完成测试数据"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "测试通过"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "完成正式数据"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "初审通过"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "终审通过"));
                        // With both reviews passed, is_pay 0 leaves awaiting payment in progress.
                        // Any other value marks both payment steps complete.
                        if (ispay == 0) {
                            lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.IN_PROGRESS, "待支付"));
                            lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "已支付"));
                        } else {
                            lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "待支付"));
                            lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "已支付"));
                        }
                    }
                } else if (tryStatus == 2) {
                    // try_status 2 marks the test review as failed (needs rework), so every later
                    // step stays not started whatever task_status says.
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "完成测试数据"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_FAILED, "测试待返修"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "完成正式数据"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "初审通过"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "终审通过"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "待支付"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "已支付"));
                } else if (tryStatus == 3) {
                    // try_status 3 leaves the test review in progress, with the later steps not
                    // started.
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "完成测试数据"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.IN_PROGRESS, "测试审核中"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "完成正式数据"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "初审通过"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "终审通过"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "待支付"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "已支付"));
                } else {
                    // Any other try_status, such as 0, means test data is still in progress and
                    // nothing after it has begun.
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.IN_PROGRESS, "完成测试数据"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "测试通过"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "完成正式数据"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "初审通过"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "终审通过"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "待支付"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "已支付"));
                }
            } else {
                // Non-trial tasks skip both test steps. The same "1" to "5" mapping starts
                // directly at formal data, and any other value leaves the list empty.
                if (taski_status.equals("1")) {
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.IN_PROGRESS, "完成正式数据"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "初审通过"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "终审通过"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "待支付"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "已支付"));
                } else if (taski_status.equals("2")) {
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "完成正式数据"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.IN_PROGRESS, "初审中"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "终审通过"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "待支付"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "已支付"));
                } else if (taski_status.equals("3")) {
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "完成正式数据"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_FAILED, "初审待返修"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "终审通过"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "待支付"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "已支付"));
                } else if (taski_status.equals("4")) {
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "完成正式数据"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "初审通过"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.IN_PROGRESS, "终审通过"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "待支付"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "已支付"));
                } else if (taski_status.equals("5")) {
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "完成正式数据"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "初审通过"));
                    lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "终审通过"));
                    // Same payment rule as the trial branch: is_pay 0 keeps awaiting payment in
                    // progress, and any other value completes both payment steps.
                    if (ispay == 0) {
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.IN_PROGRESS, "待支付"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.NOT_STARTED, "已支付"));
                    } else {
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "待支付"));
                        lists.add(new StepProgressView.StepItem(StepProgressView.StepStatus.COMPLETED_SUCCESS, "已支付"));
                    }
                }
            }
            // The list built above replaces the view's steps. For a non-empty status outside "1"
            // to "5" this list is empty.
            mStepProgressView.setSteps(lists);
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by the back key or an outside tap. It carries
     * account details to BindPhoneActivity only if the user confirms.
     */
    private void showBind(String name, String avatar, int sex, String unionid, String openid, String alipayOpenid, int level) {
        // The cancel text is an empty string, and onCancel does nothing.
        new MessageDialogs.MessageDialog(this).setContents(getString(R.string.common_tips), getString(R.string.bind_phone_not), "", getString(R.string.bind_phone_go))
                .setConfirmTextColor(getResources().getColor(R.color.white))
                .setContentCentered(true)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setListener(new MessageDialogs.MessageDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Each argument is forwarded as an extra under its own name, so
                        // BindPhoneActivity must read the same keys.
                        Intent intent = new Intent(TaskDetailsActivity.this, BindPhoneActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("avatar", avatar);
                        intent.putExtra("sex", sex);
                        intent.putExtra("unionid", unionid);
                        intent.putExtra("openid", openid);
                        intent.putExtra("alipayOpenid", alipayOpenid);
                        // The level argument travels under the key "index", not "level".
                        intent.putExtra("index", level);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }
}
