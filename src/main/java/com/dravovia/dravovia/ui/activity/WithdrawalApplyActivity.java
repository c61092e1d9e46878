/*
 * Lets the user pick a withdrawal amount and a payout channel, then either submits an Alipay
 * withdrawal directly or passes the amount on to the bank-card screen. Amount options come from
 * AppUtils.getCateOptions(). When that is empty they are fetched from the server, and the response
 * is also written to MMKV. They are shown as single-select items with the first one preselected.
 * The channel list is built locally with Alipay (type 1) preselected and bank card (type 2). On
 * apply, an Alipay choice without a bound account goes through a binding screen first, and success
 * on either path sets RESULT_OK and finishes.
 */
package com.dravovia.dravovia.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;
import com.hjq.shape.view.ShapeTextView;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.api.CateOptionApi;
import com.dravovia.dravovia.api.WithdrawalApplyApi;
import com.dravovia.dravovia.app.AppActivity;
import com.dravovia.dravovia.bean.CateBean;
import com.dravovia.dravovia.bean.CateIndexBean;
import com.dravovia.dravovia.bean.WithDrawalPriceBean;
import com.dravovia.dravovia.bean.WithDrawalSelectBean;
import com.dravovia.dravovia.http.model.HttpData;
import com.tencent.mmkv.MMKV;

import app.dialog.MessageDialogs;
import app.task.adapter.WithdrawalPriceAdapter;
import app.task.adapter.WithdrawalSelectAdapter;
import app.util.AppUtils;
import base.BaseBindAdapter;
import json.GsonUtils;
import toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalApplyActivity extends AppActivity {

    private TextView mTvCurrentBalance;
    private RecyclerView mRvWithdrawalAmount;
    private WithdrawalPriceAdapter mPriceAdapter;
    private ShapeTextView mStvApply;
    /**
     * Read through getString("account_balance") in initView and shown unchanged in initData; no
     * arithmetic is done on it.
     */
    private String accountBalance;
    private WithdrawalSelectAdapter selectAdapter;
    /**
     * Registered in initData; its callback submits the Alipay withdrawal only when the binding
     * screen returns RESULT_OK.
     */
    private ActivityResultLauncher<Intent> bindLauncher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdrawal_apply;
    }

    @Override
    public void initView() {
        accountBalance = getString("account_balance");
        mTvCurrentBalance = findViewById(R.id.tv_current_balance);
        mRvWithdrawalAmount = findViewById(R.id.rv_withdrawal_amount);
        mStvApply = findViewById(R.id.stv_apply);
        RecyclerView rvWithdrawalSelect = findViewById(R.id.rv_withdrawal_select);
        // Three columns of amount items; the channel list below uses two.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRvWithdrawalAmount.setLayoutManager(layoutManager);
        mPriceAdapter = new WithdrawalPriceAdapter(this);
        mPriceAdapter.setOnItemClickListener(new BaseBindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // An empty list or a null item ends the click without touching any selection flag.
                if (AppUtils.isListEmpty(mPriceAdapter.getData())) return;
                if (mPriceAdapter.getItem(position) == null) return;
                WithDrawalPriceBean bean = mPriceAdapter.getItem(position);
                // Single-select: clear every flag, then mark the tapped item. getPrice returns the
                // first flagged item, so keeping exactly one flag keeps the chosen amount
                // unambiguous.
                for (WithDrawalPriceBean b: mPriceAdapter.getData()) {
                    b.setSelect(false);
                }
                bean.setSelect(true);
                mPriceAdapter.notifyDataSetChanged();
            }
        });
        mRvWithdrawalAmount.setAdapter(mPriceAdapter);
        rvWithdrawalSelect.setLayoutManager(new GridLayoutManager(this, 2));
        selectAdapter = new WithdrawalSelectAdapter(this);
        selectAdapter.setOnItemClickListener(new BaseBindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                List<WithDrawalSelectBean> data = selectAdapter.getData();
                if (AppUtils.isListEmpty(data)) return;
                for (WithDrawalSelectBean b: data) {
                    b.setSelect(false);
                }
                // Same single-select pattern for channels; getSelectType reads the type of the
                // first flagged entry.
                data.get(position).setSelect(true);
                selectAdapter.notifyDataSetChanged();
            }
        });
        rvWithdrawalSelect.setAdapter(selectAdapter);
        // Taps on the apply button arrive in onClick; the right title text is handled by
        // onRightClick.
        setOnClickListener(mStvApply);
        setRightText(getString(R.string.assets_withdrawal_record));
    }

    @Override
    public void initData() {
        mTvCurrentBalance.setText(accountBalance);
        // Index 0 of the category options is used as the list of withdrawal amounts; an empty
        // result triggers the network fetch instead.
        List<CateBean> withdrawalMoney_0 = AppUtils.getCateList(AppUtils.getCateOptions(), 0);
        if (AppUtils.isListEmpty(withdrawalMoney_0)) {
            getCate();
        } else {
            showData(withdrawalMoney_0);
        }
        // The type numbers set here (1 for Alipay, 2 for bank card) are what onClick branches on.
        // Alipay starts selected and marked as recommended.
        ArrayList<WithDrawalSelectBean> list = new ArrayList<>();
        WithDrawalSelectBean zfb = new WithDrawalSelectBean();
        zfb.setSelect(true);
        zfb.setType(1);
        zfb.setName(getString(R.string.bind_phone_zfb));
        zfb.setRecommend(true);
        zfb.setResId(R.mipmap.icon_widthdraw_zfb);

        WithDrawalSelectBean bank = new WithDrawalSelectBean();
        bank.setSelect(false);
        bank.setName(getString(R.string.bankcard1));
        bank.setRecommend(false);
        bank.setResId(R.mipmap.icon_widthdraw_bankcard);
        bank.setType(2);
        list.add(zfb);
        list.add(bank);
        selectAdapter.setData(list);

        // Any result other than RESULT_OK, such as backing out of binding, leaves the page
        // unchanged and sends nothing.
        bindLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    alipayWithDrawal();
                }
            }
        });
    }

    private void getCate(){
        PostRequest request = (PostRequest) EasyHttp.post(this).api(new CateOptionApi());
        request.request(new OnHttpListener<HttpData<CateIndexBean>>() {
            @Override
            public void onHttpSuccess(HttpData<CateIndexBean> result) {
                // A null result or null data is ignored silently. Otherwise the whole
                // CateIndexBean is stored as JSON even when its withdrawal list is empty, and the
                // list is shown only when it is non-empty.
                if (result == null || result.getData() == null) return;
                MMKV.mmkvWithID("mmkv_other").encode("mmkv_other_cateoption_data", GsonUtils.getGson().toJson(result.getData()));
                if (!AppUtils.isListEmpty(result.getData().getWithdrawalMoney())) {
                    showData(result.getData().getWithdrawalMoney());
                }
            }

            @Override
            public void onHttpFail(Exception e) {
                // After a failure the amount list stays empty, so getPrice returns "" and pressing
                // apply only shows the amount hint.
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void showData(List<CateBean> data) {
        // Each CateBean value becomes an unselected price item, then the first is selected; for
        // values 10, 50, 100 the item 10 starts selected. clear() before setData replaces any list
        // shown earlier.
        ArrayList<WithDrawalPriceBean> list = new ArrayList<>();
        for (CateBean bean: data) {
            WithDrawalPriceBean priceBean = new WithDrawalPriceBean();
            priceBean.setPrice(bean.getValue());
            priceBean.setSelect(false);
            list.add(priceBean);
        }
        if (!AppUtils.isListEmpty(list)) list.get(0).setSelect(true);
        mPriceAdapter.clear();
        mPriceAdapter.setData(list);
    }

    @Override
    public void onClick(View v) {
        if (v == mStvApply) {
            // An empty price means no amount list is loaded or nothing is selected, so no request
            // is made.
            String price = getPrice();
            if (AppUtils.isEmptyText(price)) {
                ToastUtils.show(R.string.assets_withdrawal_amount_hint);
                return;
            }
            // Only type 1 takes the Alipay path; any other type value goes to the bank-card
            // branch.
            if (getSelectType() == 1) {// 支付宝
                // An empty Alipay openid on the current user counts as unbound. Confirming opens
                // the binding screen with index 2 through bindLauncher, whose callback then
                // submits.
                if (AppUtils.isEmptyText(AppUtils.getCurrentUser().getAlipayOpenid())) {
                    new MessageDialogs.MessageDialog(this).setContents(getString(R.string.common_tips), getString(R.string.bankcard_bind_zfb), getString(R.string.common_cancel), getString(R.string.bind_phone_go1))
                            .setConfirmTextColor(getResources().getColor(R.color.white))
                            .setContentCentered(true)
                            .setListener(new MessageDialogs.MessageDialogListener() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(WithdrawalApplyActivity.this, BindWxZfbActivity.class);
                                    intent.putExtra("index", 2);
                                    bindLauncher.launch(intent);
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                } else {
                    alipayWithDrawal();
                }
            } else {// 银行卡
                // No API call is made on this path; the amount string travels as "money", and the
                // outcome comes back under request code 10004 in onActivityResult.
                Intent bankWd = new Intent(this, BankCardActivity.class);
                bankWd.putExtra("money", price);
                startActivityForResult(bankWd, 10004);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A bank-card application hands its RESULT_OK on, so the assets screen reloads too.
        if (requestCode == 10004 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The amount is read again at send time, so a submit triggered after binding uses whatever is
     * selected then. Transfer channel 1 matches the Alipay type. The loading dialog is hidden in
     * both callbacks.
     */
    private void alipayWithDrawal(){
        String price = getPrice();
        showDialog();
        PostRequest request = (PostRequest) EasyHttp.post(this)
                .api(new WithdrawalApplyApi()
                        .setMoney(price)
                        .setTransferChannel(1)
                );
        request.request(new OnHttpListener<HttpData<Void>>() {
            @Override
            public void onHttpSuccess(HttpData<Void> result) {
                hideDialog();
                ToastUtils.show(R.string.assets_apply_success);
                // RESULT_OK tells the calling screen that an application was made.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onHttpFail(Exception e) {
                hideDialog();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Returns the type of the first selected channel. An empty list defaults to 1 (Alipay), and a
     * non-empty list with nothing selected yields -1.
     */
    private int getSelectType(){
        if (AppUtils.isListEmpty(selectAdapter.getData())) return 1;
        int type = -1;
        for (WithDrawalSelectBean b: selectAdapter.getData()) {
            if (b.isSelect()) {
                type = b.getType();
                break;
            }
        }
        return type;
    }

    /**
     * Returns the first selected amount's price, or "" when the list is empty or nothing is
     * selected; callers treat "" as "no amount chosen".
     */
    private String getPrice(){
        List<WithDrawalPriceBean> data = mPriceAdapter.getData();
        if (!AppUtils.isListEmpty(data)) {
            for (WithDrawalPriceBean bean: data) {
                if (bean.isSelect()) return bean.getPrice();
            }
        }
        return "";
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        // Opened from the title bar's right text set in initView.
        startActivity(WithdrawalRecordActivity.class);
    }
}
