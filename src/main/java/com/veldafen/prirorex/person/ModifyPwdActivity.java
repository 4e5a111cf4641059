/*
 * Shows a change-password form with old, new and confirm fields, checks the input on the device
 * and passes the old and new passwords to the presenter, closing the screen once showModifyResult
 * reports success. A click on the confirm button enters onClick, which hands control to
 * LogAndDebounceAspect's around advice. From there the static onClickBody entry reaches doOnClick,
 * and doOnClick runs the checks in initViews. Taps on the right-hand icon of the old or new field
 * switch that field between masked and plain text, each tracked by its own boolean flag. The new
 * field's toggle also sets the confirm field.
 */
package com.veldafen.prirorex.person;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.aop.DebounceExempt;
import app.media.util.PasswordValidator;
import app.media.util.ScreenUtils;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.person.contract.ModifyPwdContract;
import com.veldafen.prirorex.person.presenter.ModifyPwdPresenterImpl;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.DrawableTouchListener;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;

public class ModifyPwdActivity extends BaseActivity<ModifyPwdContract.ModifyPwdView
        ,ModifyPwdContract.ModifyPwdPresenter> implements ModifyPwdContract.ModifyPwdView {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    /**
     * Both flags start false, so the first tap on a field's icon switches it to visible text and
     * the pwd_show icon.
     */
    private boolean oldPwdVisible = false;
    private boolean newPwdVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reset_pwd);
        // Must run after setContentView, because it looks up every view in the inflated layout.
        onPostSetContent();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onPostSetContent() {
        super.onPostSetContent();
        oldPwdEdit = (EditText)findViewById(R.id.et_old_pwd);
        oldPwdEdit.setOnTouchListener(new DrawableTouchListener(){
            @Override
            public boolean onRightDrawableClick(TextView view) {

                // The flag is flipped first, so the icon and the input type below both follow the
                // new state.
                oldPwdVisible = !oldPwdVisible;

                int drawableRes  = oldPwdVisible ? R.drawable.pwd_show : R.drawable.pwd_hide;
                oldPwdEdit.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(drawableRes), null);


                if(oldPwdVisible) {
                    // The variation is combined with TYPE_CLASS_TEXT because an input-type
                    // variation only applies within its class; VISIBLE_PASSWORD shows the
                    // characters and PASSWORD masks them.
                    oldPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                } else {
                    oldPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                }

                // Keeps focus on this field after the icon tap.
                oldPwdEdit.requestFocus();
                // The result of the tap comes from DrawableTouchListener's own handler.
                return super.onRightDrawableClick(view);
            }
        });
        newPwdEdit = (EditText)findViewById(R.id.et_new_pwd);
        confirmPwdEdit = (EditText)findViewById(R.id.et_new_pwd_again);
        newPwdEdit.setOnTouchListener(new DrawableTouchListener(){
            @Override
            public boolean onRightDrawableClick(TextView view) {

                newPwdVisible = !newPwdVisible;

                int drawableRes  = newPwdVisible ? R.drawable.pwd_show : R.drawable.pwd_hide;
                newPwdEdit.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(drawableRes), null);


                // the visibility toggle of the new password also applies to its confirmation field
                if(newPwdVisible) {
                    newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                    confirmPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                } else {
                    newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                    confirmPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                }

                // Focus goes back to the new-password field even though the confirm field's input
                // type changed too.
                newPwdEdit.requestFocus();
                return super.onRightDrawableClick(view);
            }
        });
        final Button confirmButton = (Button)findViewById(R.id.btn_confirm);
        // The button label is set here, overriding any text given in the layout.
        confirmButton.setText(R.string.reset_pwd);
        // The activity is the listener, so taps arrive at onClick and from there go through the
        // aspect.
        confirmButton.setOnClickListener(this);
    }

    @DebounceExempt(ids = R.id.btn_confirm)
    @Override
    public void onClick(View v) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 ModifyPwdClickAdvice 调用
        try {
            // Builds the runtime join point from the static part made in the static block, with
            // this activity as both caller and target and the clicked view as the argument.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            // The ModifyPwdClickAdvice closure carries the activity, view and join point so the
            // advice can later run onClickBody; btn_confirm is named in the @DebounceExempt
            // annotation above.
            LogAndDebounceAspect.aspectOf().aroundOnClick(new ModifyPwdClickAdvice(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Whatever the advice throws, checked exceptions included, leaves onClick unchanged
            // through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    private void doOnClick(View v) {
        // The base class's click handling runs for every view before this screen checks for its
        // own button.
        super.onClick(v);
        if(v.getId() == R.id.btn_confirm) {
            initViews();
        }
    }

    private void initViews() {
        ScreenUtils.hideKeyboard(oldPwdEdit);
        // All three values are trimmed, so outer spaces neither count toward the length check nor
        // reach the presenter; for example "  abc12345 " becomes "abc12345".
        String oldPwd = oldPwdEdit.getText().toString().trim();
        String newPwd = newPwdEdit.getText().toString().trim();
        String confirmPwd = confirmPwdEdit.getText().toString().trim();

        // The checks run in order and stop at the first failure with a single toast; with every
        // field empty, only the old-password message appears.
        if(TextUtils.isEmpty(oldPwd)) {
            showToast(R.string.old_pwd_is_not_null);
            return;
        }

        if(TextUtils.isEmpty(newPwd)) {
            showToast(R.string.new_pwd_is_not_null);
            return;
        }

        // A 7-character password such as "abc1234" stops here, before PasswordValidator is
        // consulted.
        if(newPwd.length() < 8) {
            showToast(R.string.pwd_length_too_short);
            return;
        }

        if(!PasswordValidator.isValidPassword(newPwd)) {
            showToast(R.string.pwd_invalid);
            return;
        }

        // The comparison is exact and case-sensitive on the trimmed strings, so "Abc12345" and
        // "abc12345" do not match.
        if(!confirmPwd.equals(newPwd)) {
            showToast(R.string.pwd_again_not_equal_to_pwd);
            return;
        }

        // Reached only after all five checks pass.
        presenter.submitNewPassword(oldPwd,newPwd);
    }

    @Override
    public void showModifyResult(boolean result) {
        // A false result leaves the form open with its current input.
        if(result) {
            showToast(R.string.reset_pwd_success);
            finish();
        }
    }

    @Override
    public ModifyPwdPresenterImpl createPresenter() {
        return new ModifyPwdPresenterImpl();
    }

    public static void launch(Context context) {
        final Intent intent = new Intent(context, ModifyPwdActivity.class);
        context.startActivity(intent);
    }

    /**
     * One static part is shared by every onClick call and is built once, when the class is loaded.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("ModifyPwdActivity.java", ModifyPwdActivity.class);
        // Describes the execution of this class's onClick(View v) with a void return, which the
        // join point made in onClick refers to.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.person.ModifyPwdActivity", "android.view.View", "v", "", "void"), 114);
    }

    /**
     * 点击切面的闭包（ModifyPwdClickAdvice）调用的入口，执行 onClick 原来的内容
     */
    static final void onClickBody(ModifyPwdActivity activity, View v, org.aspectj.lang.JoinPoint joinPoint) {
        // Being static and package-visible, it lets the advice closure reach the private
        // doOnClick.
        activity.doOnClick(v);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable be thrown without a throws clause; the
        // RuntimeException return type exists only so callers can write throw sneakyThrow(...),
        // since the method never returns.
        throw (T) thrown;
    }
}
