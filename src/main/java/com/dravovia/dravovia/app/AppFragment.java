/*
 * Base fragment that inflates its layout, then calls initView and then initData once the view
 * exists. The host activity is cast to the generic type on attach and kept for subclasses. The
 * argument helpers return null or 0 when no arguments were set.
 */
package com.dravovia.dravovia.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the fragments: the view comes from getLayoutId, then initView and initData run.
 */
public abstract class AppFragment<A extends AppActivity> extends Fragment {

    private A mActivity;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Because of erasure this cast is unchecked and does not fail here; a host of the wrong
        // type only fails where the value is used as A.
        mActivity = (A) requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up before data loading starts, so initData can use them.
        initView();
        initData();
    }

    public A getAttachActivity() {
        return mActivity;
    }

    public <V extends View> V findViewById(int id) {
        return requireView().findViewById(id);
    }

    public String getStringArg(String name) {
        return getArguments() == null ? null : getArguments().getString(name);
    }

    public int getIntArg(String name) {
        // Missing arguments give 0, the same value as a missing key.
        return getArguments() == null ? 0 : getArguments().getInt(name);
    }
}
