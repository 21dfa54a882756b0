/*
 * Builds the SMS-login screen and wires its inputs to a LoginPresenter created with the view. The
 * phone field is reformatted as the user types, and the send and login buttons pass on the
 * digits-only number and the captcha text. The WeChat entry is wired only when the presenter
 * reports WeChat installed. Every answer comes back through onLoginResult, which shows toasts,
 * reveals the captcha image, starts the 60 s resend countdown or, on success, syncs user data and
 * closes the activity. The countdown timer is the only state that outlives a request, and it is
 * cancelled together with the view.
 */
package com.bytedance.read.pages.mine;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.AbsFragment;
import com.bytedance.read.pages.mine.login.LoginPresenter;
import com.bytedance.read.pages.mine.login.UserDataSyncManager;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.util.ToastUtils;

/**
 * Login with a phone number and an SMS code, the page LoginActivity falls back to when one-key
 * login is not available. LoginPresenter answers every request through onLoginResult.
 */
public class LoginFragment extends AbsFragment {

    private EditText phoneInput;
    private EditText codeInput;
    private EditText captchaInput;
    private View captchaLayout;
    private ImageView captchaImage;
    private TextView sendCodeText;
    private LoginPresenter presenter;
    /**
     * Kept so onDestroyView can cancel it; only the latest timer is held.
     */
    private CountDownTimer countDownTimer;

    public String getFragmentTag() {
        return "LoginFragment";
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // A new presenter for each view, given this fragment so its results reach onLoginResult.
        presenter = new LoginPresenter(this);
        phoneInput = rootView.findViewById(R.id.login_phone);
        codeInput = rootView.findViewById(R.id.login_code);
        captchaInput = rootView.findViewById(R.id.login_captcha);
        captchaLayout = rootView.findViewById(R.id.login_captcha_layout);
        captchaImage = rootView.findViewById(R.id.login_captcha_image);
        sendCodeText = rootView.findViewById(R.id.login_send_code);

        rootView.findViewById(R.id.login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole hosting activity, not only this fragment.
                getActivity().finish();
            }
        });
        // The number is shown grouped 3-4-4 while it is typed.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // formatPhoneNumber decides the grouping; with the 3-4-4 grouping, 13812345678
                // shows as 138 1234 5678.
                String formatted = presenter.formatPhoneNumber(s.toString());
                // Replacing the text fires afterTextChanged again; this check ends that loop once
                // the text is already formatted.
                if (!formatted.equals(s.toString())) {
                    s.replace(0, s.length(), formatted);
                }
            }
        });
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captcha text goes along on every request, empty or not; the presenter
                // decides whether it is needed.
                presenter.sendSmsCode(getPhoneNumber(), captchaInput.getText().toString());
            }
        });
        rootView.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the code is trimmed here; the number loses its spaces in getPhoneNumber,
                // and the captcha is sent as typed.
                presenter.loginWithSmsCode(getPhoneNumber(), captchaInput.getText().toString(),
                        codeInput.getText().toString().trim());
            }
        });
        View weChatLogin = rootView.findViewById(R.id.login_wechat);
        // Without WeChat, the entry keeps the visibility set in the layout and gets no click
        // listener.
        if (presenter.isWxAppInstalled()) {
            weChatLogin.setVisibility(View.VISIBLE);
            weChatLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loginWithWeChat();
                }
            });
        }
        return rootView;
    }

    private String getPhoneNumber() {
        // Removes the spaces the watcher inserted, so 138 1234 5678 becomes 13812345678 and
        // requests get bare digits.
        return phoneInput.getText().toString().replaceAll(" ", "");
    }

    /**
     * Result codes of LoginPresenter: 0 code sent, 1 sending failed (msg), 2 a captcha is needed
     * to send (image bytes), 3 logged in, 4 login failed, 5 a captcha is needed to log in.
     */
    public void onLoginResult(int code, String msg, byte[] bytes) {
        // Results can arrive after the fragment has left its activity, when getString and finish
        // would fail, so they are dropped then.
        if (getActivity() == null) {
            return;
        }
        switch (code) {
            case 0:
                ToastUtils.showToast(getString(R.string.login_code_sent));
                startCountDown();
                break;
            case 1:
                // A sending failure shows the server's message when there is one, else the generic
                // failure text.
                ToastUtils.showToast(TextUtils.isEmpty(msg) ? getString(R.string.login_fail) : msg);
                break;
            case 2:
            // Both captcha cases take one path: the captcha row is shown with the new image, and
            // the next request carries what the user types into it.
            case 5:
                showCaptcha(bytes);
                ToastUtils.showToast(getString(R.string.login_captcha_needed));
                break;
            case 3:
                ToastUtils.showToast(getString(R.string.login_success));
                // The sync starts before finish, while the fragment is still attached.
                syncUserData();
                getActivity().finish();
                break;
            case 4:
                ToastUtils.showToast(getString(R.string.login_fail));
                break;
            default:
                break;
        }
    }

    private void showCaptcha(byte[] bytes) {
        captchaLayout.setVisibility(View.VISIBLE);
        // Null bytes still reveal the row but keep the image it showed before; bytes that can't be
        // decoded give a null bitmap, which clears it.
        if (bytes != null) {
            captchaImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
    }

    /**
     * The send button stays disabled for 60 s after a code is sent.
     */
    private void startCountDown() {
        // Disabled before the timer starts, so a second tap can't send another code during the
        // countdown.
        sendCodeText.setEnabled(false);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the whole seconds left; for example, 42500 ms left shows 42.
                sendCodeText.setText(getString(R.string.login_resend_code, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Re-enabled with its original label once the minute is up.
                sendCodeText.setEnabled(true);
                sendCodeText.setText(R.string.login_send_code);
            }
        }.start();
    }

    /**
     * The new user's shelf and labels are synced, as after a one-key login.
     */
    private void syncUserData() {
        // Local broadcast marking that reading data is to be synced, sent before the sync manager
        // starts.
        AppGlobals.sendLocalBroadcast(new Intent("action_reading_data_sync_option").putExtra("key_is_sync", true));
        // Progress is ignored, and the sync carries on while the screen closes.
        UserDataSyncManager.getInstance().syncUserData(new UserDataSyncManager.OnSyncListener() {
            @Override
            public void onProgress(int progress) {
            }
        });
        AccountManager.getInstance().markUserActive();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops ticks that would otherwise call getString and touch sendCodeText after
        // the view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
