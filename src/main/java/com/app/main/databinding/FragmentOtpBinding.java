/*
 * Looks up the views of the fragment_otp layout once and exposes them as fields, so callers don't
 * repeat findViewById. inflate() inflates the layout without attaching it, adds it to the parent
 * only when asked, and wraps the root. The private constructor then resolves each view by id
 * against that root.
 */
package com.app.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valmera.app.ui.common.loginV2.VerifyButton;
import co.valmera.prtbha.R;

/** The view binding of layout fragment_otp, written by hand. */
public final class FragmentOtpBinding {

    private final LinearLayout root;
    public final EditText etOtp;
    public final VerifyButton llVerifyOtp;
    public final TextView tvOtpInfo;
    public final TextView tvHeading;
    public final TextView tvErrorInfo;
    public final TextView tvResendOtp;
    public final TextView tvRetryViaCall;
    public final View viewCallDivider;
    public final TextView tvResendTimer;

    private FragmentOtpBinding(LinearLayout root) {
        this.root = root;
        // Any id that the layout lacks leaves its field null instead of failing here.
        etOtp = root.findViewById(R.id.etOtp);
        llVerifyOtp = root.findViewById(R.id.llVerifyOtp);
        tvOtpInfo = root.findViewById(R.id.tvOtpInfo);
        tvHeading = root.findViewById(R.id.tvHeading);
        tvErrorInfo = root.findViewById(R.id.tvErrorInfo);
        tvResendOtp = root.findViewById(R.id.tvResendOtp);
        tvRetryViaCall = root.findViewById(R.id.tvRetryViaCall);
        viewCallDivider = root.findViewById(R.id.viewCallDivider);
        tvResendTimer = root.findViewById(R.id.tvResendTimer);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static FragmentOtpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's own root rather than the parent.
        // The LinearLayout cast below needs that root.
        View root = inflater.inflate(R.layout.fragment_otp, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // A layout whose root is not a LinearLayout throws ClassCastException here.
        return new FragmentOtpBinding((LinearLayout) root);
    }
}
