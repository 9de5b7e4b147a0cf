/*
 * Binds EsignFragmentNew's four view fields from the inflated layout; ButterKnife.bind in the
 * fragment's onCreateView creates it, and the constructor looks up each id in source and casts the
 * view to the field's type. A missing or wrongly typed view makes the lookup throw, with the
 * quoted field name in its message. unbind leaves the fields set.
 */
package com.welmero.sbregistration.fragments.registrationActivity.step5;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmero.sbregistration.R;

public class EsignFragmentNew_ViewBinding implements Unbinder {
  @UiThread
  public EsignFragmentNew_ViewBinding(EsignFragmentNew target, View source) {
    target.btnEsign = Utils.findRequiredViewAsType(source, R.id.btn_esign, "field 'btnEsign'", Button.class);
    target.btnEsignNSDL = Utils.findRequiredViewAsType(source, R.id.btn_esign_nsdl, "field 'btnEsignNSDL'", Button.class);
    target.layoutAuthAadhaar = Utils.findRequiredViewAsType(source, R.id.layout_auth, "field 'layoutAuthAadhaar'", LinearLayout.class);
    target.scrollEsicFragment = Utils.findRequiredViewAsType(source, R.id.scroll_esic_fragment, "field 'scrollEsicFragment'", ScrollView.class);
  }

  @Override
  public void unbind() {
  }
}
