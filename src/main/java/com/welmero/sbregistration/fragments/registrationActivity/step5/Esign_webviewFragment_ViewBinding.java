/*
 * Binds Esign_webviewFragment's webView and mProgress by id when ButterKnife.bind runs in
 * onCreateView. A missing or wrongly typed view makes the lookup throw, with the field name in its
 * message. unbind leaves both fields set.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step5;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmero.sbregistration.R;

public class Esign_webviewFragment_ViewBinding implements Unbinder {
  @UiThread
  public Esign_webviewFragment_ViewBinding(Esign_webviewFragment target, View source) {
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.mProgress, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
  }
}
