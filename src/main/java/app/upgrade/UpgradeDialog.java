/*
 * Builds and drives the upgrade popup for one check. onUpgradeResult stores the result, its Bean
 * and hasUpgrade first. createDialog then picks text mode or image-banner mode and binds views.
 * onDialogShown marks the dialog visible, which lets showProgress switch the view into download
 * progress. The download callbacks (onStart, onProgress, onDownloaded, onError) update the same
 * view fields. Clicking update installs a cached APK when its version code is high enough;
 * otherwise it downloads the APK into the external cache through the session's download worker.
 */
package app.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quamedex.bases.upgrade.BaseBean;
import com.quamedex.bases.upgrade.UpgradeCheckNotifier;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.Utils;
import com.quamedex.bases.upgrade.impl.universal.Bean;
import com.quamedex.bases.upgrade.impl.universal.Response;
import com.quamedex.bases.upgrade.impl.universal.banner.LoopPagerAdapter;
import com.quamedex.bases.upgrade.impl.universal.banner.RollPagerView;
import com.quamedex.dofunweather.main.R;

import app.util.ImageLoader;
import app.util2.AppUtils;
import app.util2.LogUtils;
import app.util2.NetworkUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import common.BuilderOption;

import indicator.DotHintView;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

public class UpgradeDialog extends UpgradeCheckNotifier {

	public ImageLoader imageLoader;
	/**
	 * Stays true (text mode) unless createDialog finds a non-empty image list.
	 */
	public boolean textMode = true;
	public TextView contentView;
	public TextView progressTextView;
	public ProgressBar progressBar;

	public TextView titleView;
	public TextView versionView;
	public TextView downloadingView;
	public TextView downloadedView;
	public TextView percentView;
	public ImageView icon;
	public ImageView closeButton;
	public Button updateButton;
	public Context context;
	public Bean info;
	/**
	 * Copied from hasUpgrade. It controls the update button, the description text and whether the
	 * dialog can be closed.
	 */
	public boolean success;
	public TextView hintView;
	public UpgradeResult result;
	/**
	 * progressShown stops the progress layout from being set up twice. dialogShown keeps it from
	 * being set up before the window exists.
	 */
	public boolean progressShown = false;
	public boolean dialogShown = false;

	public UpgradeDialog(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		// Layouts and strings come from this resources context, while the Dialog itself is tied to
		// the activity.
		context = UpgradeManager.getInstance().getResourcesApplication();
	}

	@Override
	public Dialog createDialog(Activity activity) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.upgrade_app_layout, null, false);

		try {
			// With no info, getImages() throws; the exception is caught and textMode keeps its
			// earlier value.
			textMode = info.getImages().isEmpty(); // 使用图片模式还是文本简洁模式
		} catch (Exception e) {
			LogUtils.debugWithFileTag("图片列表为null");
		}

		final Dialog dialog = new Dialog(activity, R.style.UpgradeDialogStyle);
		dialog.setContentView(contentView);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.errorWithFileTag("点击更新");
				if (info == null) {
					LogUtils.errorWithFileTag("数据为空");
					return;
				}
				if (TextUtils.isEmpty(info.getPath())) {
					ToastUtils.showToast(R.string.upgrade_address_error);
					return;
				}
                // The file name is derived from the server version, so a download from an earlier
                // tap of the same version is reused.
                File file = getApkFile(UpgradeDialog.this, info.getVersion());
                if (file.exists()) {
                    LogUtils.debugWithFileTag("更新包已存在");
                    Context appContext = UpgradeManager.getInstance().getApplication();
                    String absolutePath = file.getAbsolutePath();
                    int targetVersionCode = BuilderOption.parseInt(info.getFlag(), 0);
                    boolean packageValid;
                    try {
                        PackageInfo packageArchiveInfo = appContext.getPackageManager()
                                .getPackageArchiveInfo(absolutePath, PackageManager.GET_ACTIVITIES);
                        if (packageArchiveInfo != null) {
                            int versionCode = packageArchiveInfo.versionCode;
                            // Example: a cached archive with versionCode 120 and flag "120" passes
                            // and is installed; versionCode 119 fails and is downloaded again.
                            packageValid = versionCode >= targetVersionCode;
                            LogUtils.errorWithFileTag(" info != null  upgradePkgVerCode : %s, targetVerCode = %s, result = %s",
                                    versionCode, targetVersionCode, packageValid);
                        } else {
                            packageValid = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        packageValid = false;
                    }
					if (packageValid) {
						LogUtils.debugWithFileTag("通过更新包检查");
						boolean success = Utils.installApk(file);
						if (success) {
							LogUtils.debugWithFileTag("打开更新包成功");
							return;
						} else {
							LogUtils.debugWithFileTag("打开更新包失败");
						}
                    }else {
						LogUtils.debugWithFileTag("更新包检查不通过");
					}
				}else {
					LogUtils.debugWithFileTag("更新包不存在");
				}
				// Every path that did not return (missing file, unreadable archive, version too
				// low, failed install) deletes the file and starts a fresh download to the same
				// path.
				file.delete();
				String downloadUrl = info.getPath();
				File targetFile = getApkFile(UpgradeDialog.this, info.getVersion());
				session.getDownloadWorker().download(downloadUrl, targetFile);
			}
		};

		if (textMode) {
			contentView.findViewById(R.id.rl_text_desc).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.rl_image_desc).setVisibility(View.GONE);
			icon = contentView.findViewById(R.id.imageView_update_icon);
			updateButton = contentView.findViewById(R.id.button_update);
			titleView = contentView.findViewById(R.id.textView_title);
			versionView = contentView.findViewById(R.id.textView_version);
			this.contentView = contentView.findViewById(R.id.textView_content);
			downloadingView = contentView.findViewById(R.id.tv_downloading);
			downloadedView = contentView.findViewById(R.id.tv_downloaded);
			percentView = contentView.findViewById(R.id.tv_download_percent);
			progressTextView = contentView.findViewById(R.id.tv_download_progress);
			progressBar = contentView.findViewById(R.id.progress);
			hintView = contentView.findViewById(R.id.textView_update_hint);

			resetViews();

			AppUtils.AppInfo appInfo = AppUtils.getAppInfo(UpgradeManager.getInstance().getApplication());

			versionView.setText(String.format(Locale.ENGLISH, context.getString(R.string.upgrade_current_version),
					AppUtils.getVersionName(UpgradeManager.getInstance().getApplication())));

			// Without an upgrade, the hint is hidden and the description is not filled in.
			if (success && info != null) {
				this.contentView.setText(info.getDescribe());
			} else {
				hintView.setVisibility(View.INVISIBLE);
			}

			titleView.setText(appInfo.appName != null ? appInfo.appName : "");
			icon.setImageDrawable(appInfo.icon);

			closeButton = contentView.findViewById(R.id.imageView_close);

			updateButton.setOnClickListener(listener);

		} else {
			contentView.findViewById(R.id.rl_text_desc).setVisibility(View.GONE);
			contentView.findViewById(R.id.rl_image_desc).setVisibility(View.VISIBLE);
			icon = contentView.findViewById(R.id.imageView_update_icon_image);
			titleView = contentView.findViewById(R.id.textView_title_image);
			this.contentView = contentView.findViewById(R.id.textView_update_image);
			progressTextView = contentView.findViewById(R.id.textView_download_image);

			progressBar = contentView.findViewById(R.id.progress_image);

			RollPagerView rollPagerView = contentView.findViewById(R.id.banner_view_image);
			// In image mode the server images feed a looping banner. The dot indicator is attached
			// only when more than one real image exists.
			LoopPagerAdapter adapter = new LoopPagerAdapter(rollPagerView, info.getImages(), imageLoader);
			DotHintView view = new DotHintView(context);

			adapter.registerObserver(rollPagerView.new PagerObserver(null));
			rollPagerView.viewPager.setAdapter(adapter);
			rollPagerView.viewPager.setOnPageChangeListener(rollPagerView);
			rollPagerView.adapter = adapter;
			rollPagerView.refresh();

			if (adapter.getRealCount() <= 1) {
				rollPagerView.setHintView(null);
			} else {
				rollPagerView.setHintView(view);
			}

			// The banner advances every 5000 ms.
			rollPagerView.setPlayDelay(5000);

			AppUtils.AppInfo appInfo = AppUtils.getAppInfo(UpgradeManager.getInstance().getApplication());

			icon.setImageDrawable(appInfo.icon);
			titleView.setText(appInfo.appName != null ? appInfo.appName : "");

			// In image mode this text view shows the version string, not the description.
			this.contentView.setText(info.getVersion());

			closeButton = contentView.findViewById(R.id.imageView_close_image);
			contentView.findViewById(R.id.fl_download).setOnClickListener(listener);
		}

		// success is only true when the reply carried data, so info is set here. A forced upgrade
		// removes both the back-key cancel and the close button.
		if (success && info.isForce()) {
			dialog.setCancelable(false);
			closeButton.setVisibility(View.INVISIBLE);
		}

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		return dialog;
	}

	/**
	 * 获取 APK 存储文件
	 *
	 * @param version 版本号，一般为服务器返回的版本号
	 * @return APK 文件
	 */
	public static File getApkFile(UpgradeDialog dialog, String version) {
		Objects.requireNonNull(dialog);
		// Example: version "2.1" gives "<packageName>_2.1.apk" in the app's external cache
		// directory.
		final String appName = AppUtils.getPackageName(UpgradeManager.getInstance().getApplication()) + "_" + version + ".apk";
		final File dir = UpgradeManager.getInstance().getApplication().getExternalCacheDir();
		return new File(dir, appName);
	}

	/**
	 * 重置视图
	 */
	public final void resetViews() {
		// Returns the text layout to its idle state: the update button is visible only when an
		// upgrade exists, and all progress views are hidden.
		progressShown = false;
		if (success) {
			ViewUtils.showViews(updateButton);
		} else {
			ViewUtils.hideViews(updateButton);
		}
		ViewUtils.hideViews(downloadingView, progressTextView, progressBar, downloadedView, percentView);
	}

	@Override
	public void onDialogShown(Dialog dialog) {
		// Setting dialogShown lets showProgress act. result must already be set by
		// onUpgradeResult, or the check below fails.
		dialogShown = true;
		Window window = dialog.getWindow();
		window.setAttributes(window.getAttributes());
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// On a failed check, the toast depends on whether the network is connected.
		if (!result.success) {
			LogUtils.debug("CommonCheckNotifier", "更新失败：%s", result.error);
			contentView.setText(R.string.upgrade_check_fail_tips);
			if (!NetworkUtils.isConnected(UpgradeManager.getInstance().getApplication())) {
				ToastUtils.showToastWithRes(context, R.string.upgrade_network_error_check, false);
			} else {
				ToastUtils.showToastWithRes(context, R.string.upgrade_net_work_request_fail, false);
			}
		}
	}

	@Override
	public void onStart() {
		// A download start switches to the progress layout unless that was already done.
		if (!progressShown) {
			showProgress();
		}
	}

	@Override
	public void onUpgradeResult(BaseBean resultBean) {
		LogUtils.debugWithFileTag("onReceiveResult = %s", resultBean);
		// The result is assumed to be an UpgradeResult. A null response leaves info null, which
		// the click handler and createDialog treat as no data.
		this.result = (UpgradeResult) resultBean;
		Response response = result.response;
		this.info = response == null ? null : response.getBean();
		this.success = result.hasUpgrade;
	}

	@Override
	public void onDownloaded(File file) {
		LogUtils.debugWithFileTag("下载更新包成功 %s", file);
		if (textMode) {
			resetViews();
		} else {
			progressTextView.setText(context.getString(R.string.upgrade_download_progress));
		}
	}

	@Override
	public void onProgress(long current, long total) {
		if (!progressShown) {
			showProgress();
		}

		// When current equals total the result is 100, which also covers 0 of 0. Otherwise, for
		// example, 512 of 2048 gives 25.
		final int progress = current == total ? 100 : (int) (current * 100.0f / total);
		if (progressBar != null) {
			progressBar.setMax(100);
			progressBar.setProgress(progress);
		}

		// Text mode shows the bare percentage, while image mode shows a fixed downloading label.
		if (progressTextView != null && textMode) {
			progressTextView.setText(String.valueOf(progress));
		} else if (progressTextView != null) {
			progressTextView.setText(R.string.upgrade_downloading);
		}
		LogUtils.debugWithFileTag("下载更新包进度 current = %s, total = %s, progress = %s", current, total, progress);
	}

	@Override
	public void onError(Throwable tr) {
		LogUtils.debugWithFileTag("下载更新包失败 %s", tr);
		if (textMode) {
			resetViews();
		} else {
			progressTextView.setText(context.getString(R.string.upgrade_redownload));
			ToastUtils.showToast(R.string.upgrade_download_failed);
		}
	}

	/**
	 * 显示下载进度
	 */
	public final void showProgress() {
		// Does nothing until the dialog is shown, so early progress callbacks are retried on the
		// next call.
		if (!progressShown && dialogShown) {
			if (textMode) {
				ViewUtils.hideViews(updateButton);
				ViewUtils.showViews(progressTextView, progressBar, downloadingView, downloadedView,
						percentView);
			} else {
				progressTextView.setText(context.getString(R.string.upgrade_downloading));
			}
			// progressShown is set only when a progress bar exists, so layouts without one keep
			// retrying.
			if (progressBar != null) {
				progressShown = true;
			}
		}
		LogUtils.errorWithFileTag("进度显示 show");
	}

	@Override
	public String getAppId() {
		// Walks result, response and Bean, and returns null when any of them is missing.
		if (result != null && result.response != null) {
			Bean info = result.response.getBean();
			if (info != null) {
				return info.getAppId();
			}
		}
		return null;
	}
}
