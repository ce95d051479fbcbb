/*
 * Dialog shown when a permission request has failed, offering to close or to open this app's page
 * in system settings. Choosing settings starts the app-details screen for this package, dismisses
 * the dialog and finishes the activity, so the context given must be an Activity.
 */
package com.quamedex.dofunweather.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;

import com.quamedex.dofunweather.main.R;

/**
 * Description:权限申请失败提示对话框
 */

public class PermissionDialog extends Dialog implements View.OnClickListener {
    private Context context;

    public PermissionDialog(@NonNull Context context) {
        this(context, R.style.app_dialog_theme);
    }

    public PermissionDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Touches outside the dialog don't close it; only the two buttons or the back key do.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.layout_permisson_dialog);
        // Listeners are attached after setContentView because findViewById searches the content
        // just set.
        findViewById(R.id.tv_permission_close).setOnClickListener(this);
        findViewById(R.id.tv_permission_set).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_permission_close:
                dismiss();
                break;
            case R.id.tv_permission_set:
                //跳转系统设置页面，并销毁Activity
                Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package:" URI picks this app's own details page.
                mIntent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(mIntent);
                dismiss();
                ((Activity)context).finish();
                break;
            default:
                break;
        }
    }

    static final String themeWindowManagerName = "Launcher.Theme.ThemeWindowManager";

}
