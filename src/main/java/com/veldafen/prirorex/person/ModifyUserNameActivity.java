/*
 * Lets the user edit their user name, starting from the current one from UserAccountUtil, and
 * sends the cleaned name to the presenter's checkAccount. The confirm button starts disabled. The
 * TextWatcher enables it only while the text differs, ignoring case, from the original name. A
 * click goes through LogAndDebounceAspect into doOnClick by way of onClickBody. The button is
 * disabled while a check is pending and enabled again in showCheckResult, which closes the screen
 * on success.
 */
package com.veldafen.prirorex.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.aop.DebounceExempt;
import app.media.util.UserAccountUtil;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.person.contract.BooleanCheckContract;
import com.veldafen.prirorex.person.presenter.ModifyUserNamePresenter;
import com.veldafen.prirorex.yeahip.R;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;

public class ModifyUserNameActivity extends BaseActivity<BooleanCheckContract.BooleanCheckView ,BooleanCheckContract.BooleanCheckPresenter>
        implements BooleanCheckContract.BooleanCheckView, TextWatcher {

    /**
     * Read once in onCreate; used for the prefill, the cursor position and the comparison in
     * onTextChanged.
     */
    private String originalUserName;
    private EditText userNameEdit;
    private Button confirmButton;

    public static void launch(Context context) {
        final Intent intent = new Intent(context, ModifyUserNameActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_name);
        // Must be read before onPostSetContent, which uses it to fill the field and place the
        // cursor.
        originalUserName = UserAccountUtil.getUserName(this);
        onPostSetContent();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        userNameEdit = findViewById(R.id.et_user_name);
        userNameEdit.setText(originalUserName);
        // Puts the cursor after the last character of the prefilled name.
        userNameEdit.setSelection(originalUserName.length());
        // The watcher is added after setText, so filling in the original name does not trigger
        // onTextChanged.
        userNameEdit.addTextChangedListener(this);
        confirmButton = findViewById(R.id.btn_modify_user_name);
        // Stays disabled until the text differs from the original name.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
    }

    @DebounceExempt(ids = R.id.btn_modify_user_name)
    @Override
    public void onClick(View v) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 ModifyUserNameClickAdvice 调用
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect.aspectOf().aroundOnClick(new ModifyUserNameClickAdvice(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void doOnClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.btn_modify_user_name) {
            // Trims the text and then removes every space character, including inner ones, so " a
            // b " becomes "ab"; only the space character is removed by replaceAll.
            final String newName = userNameEdit.getText().toString().trim()
                    .replaceAll(" ", "");
            // The length bound is 2 to 80 inclusive after cleaning; "a b" becomes "ab" and passes,
            // "a" fails.
            if(newName.length() < 2 || newName.length() > 80) {
                showToast(R.string.user_name_invalid);
                return;
            }
            // Disabling here blocks a second submit until showCheckResult answers.
            confirmButton.setEnabled(false);
            presenter.checkAccount(newName);
        }
    }

    @Override
    public BooleanCheckContract.BooleanCheckPresenter createPresenter() {
        return new ModifyUserNamePresenter();
    }

    @Override
    public void showCheckResult(boolean result) {
        // Enabled again on either result, so a failed check can be retried.
        confirmButton.setEnabled(true);
        if(result) {
            showToast(R.string.update_success);
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field returns before the comparison, leaving the button in its previous state.
        if(TextUtils.isEmpty(s)) {
            return;
        }
        // The comparison ignores case, so changing "Alice" to "alice" keeps the button disabled.
        confirmButton.setEnabled(!s.toString().equalsIgnoreCase(originalUserName));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("ModifyUserNameActivity.java", ModifyUserNameActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.person.ModifyUserNameActivity", "android.view.View", "v", "", "void"), 61);
    }

    /**
     * 点击切面的闭包（ModifyUserNameClickAdvice）调用的入口，执行 onClick 原来的内容
     */
    static final void onClickBody(ModifyUserNameActivity activity, View v, org.aspectj.lang.JoinPoint joinPoint) {
        // Static and package-visible so the advice closure can reach the private doOnClick.
        activity.doOnClick(v);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The method never returns; its RuntimeException type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
