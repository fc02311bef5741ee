/*
 * Binds the web page screen's layout to typed view references. inflate builds the tree from
 * R.layout.activity_webview, and bind finds the progress bar, the title bar and the Tencent SDK
 * WebView by id before storing them with the LinearLayout root. A missing view makes bind throw a
 * NullPointerException naming the first absent id, so a returned binding always holds all three
 * views.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;
import com.tencent.smtt.sdk.WebView;

/**
 * ActivityWebviewBinding - ViewBinding
 * WebView 页面布局
 */
public final class ActivityWebviewBinding implements ViewBinding {
    /**
     * 根布局
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * 加载进度条
     */
    @NonNull
    public final ProgressBar progressBar;
    /**
     * 标题栏
     */
    @NonNull
    public final TitleBar toolbar;
    /**
     * 腾讯X5 WebView
     */
    @NonNull
    public final WebView webView;

    /**
     * Called only from bind, after each view has been found.
     */
    private ActivityWebviewBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progressBar,
            @NonNull TitleBar toolbar, @NonNull WebView webView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent with attachToRoot false gives the root layout params while leaving it
        // detached until the check below.
        View root = inflater.inflate(R.layout.activity_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookup order is progressBar, toolbar, webView; if toolbar and webView are both missing, the
     * message names toolbar.
     */
    @NonNull
    public static ActivityWebviewBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.toolbar;
            TitleBar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.webView;
            // The result is cast to the SDK's WebView class, so a view of any other class under
            // this id fails with ClassCastException.
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            return new ActivityWebviewBinding((LinearLayout) rootView, progressBar, toolbar, webView);
        }
        // Reached only via a break, with id holding the failing lookup's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
