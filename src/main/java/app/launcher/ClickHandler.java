package app.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.datepicker.r_2;
import com.selreno.mlauncher.activity.fragment.MenuAppDialog;

import app.input.FocusState;
import app.input.PasswordToggleController;
import app.input.ToggleController;
import app.selection.SelectableAppAdapter;
import app.selection.SelectableAppHolder;
import app.update.AppItem;

public final class ClickHandler implements View.OnClickListener {
    private final int mode;
    private final Object target;

    public ClickHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((AlertDialog) this.target).dismiss();
                return;
            case 1:
                SelectableAppHolder selectableAppHolder = (SelectableAppHolder) this.target;
                SelectableAppAdapter selectableAppAdapter = selectableAppHolder.adapter;
                AppItem appItem = selectableAppHolder.item;
                if (appItem != null) {
                    String packageName = appItem.packageName;
                    PackageManager packageManager = selectableAppAdapter.packageManager;
                    Context context = selectableAppAdapter.context;
                    Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(packageName);
                    if (launchIntentForPackage != null) {
                        launchIntentForPackage.addFlags(268435456);
                        context.startActivity(launchIntentForPackage);
                        return;
                    }
                    Toast.makeText(context, "Error in the initialization", 1).show();
                    return;
                }
                return;
            case 2:
                ((r_2) this.target).a();
                throw null;
            case 3:
                MenuAppDialog.reloadApps((MenuAppDialog) this.target, view);
                return;
            case 4:
                ToggleController toggleController = (ToggleController) this.target;
                EditText editText = toggleController.editText;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    toggleController.refresh();
                    return;
                }
                return;
            case 5:
                ((FocusState) this.target).onIconClicked();
                return;
            default:
                PasswordToggleController passwordToggle = (PasswordToggleController) this.target;
                TextView textView = passwordToggle.textView;
                if (textView != null) {
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordToggle.textView;
                    if (textView2 == null || !(textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordToggle.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        passwordToggle.textView.setTransformationMethod(null);
                    }
                    if (selectionEnd >= 0) {
                        passwordToggle.textView.setSelection(selectionEnd);
                    }
                    passwordToggle.refresh();
                    return;
                }
                return;
        }
    }
}
