/*
 * Lists the entries of one directory and lets the user play or delete them. The path comes from
 * the "path" intent extra, falling back to the app's external files directory and then its
 * internal one; loadFiles sorts the entries and wraps each as an FBeanFile item shown through a
 * FreedomAdapter. An item click with no view starts selection mode and reveals an animated delete
 * button, whose confirmation dialog deletes recursively and reloads. A click with a view outside
 * selection mode plays the entry in the ExoView, which slides over the list and slides away on
 * back or finish.
 */
package com.zalnotra.ui.filemanager;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.view.freedom.freedom.FreedomAdapter;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.freedom.freedom.ItemClickListener;
import com.zenvomex.corelib.view.MessageDialog;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zalnotra.R;
import com.zalnotra.ui.video.ExoView;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@NBSInstrumented
public class ActivityFileManager extends BaseActivity implements ItemClickListener {

	private RecyclerView recyclerView;
	public ExoView exoView;
	/**
	 * Package-private so the delete-button listeners can read it; its tag holds the last requested
	 * state, true for shown and false for hidden, and stays null until the first show or hide.
	 */
	ImageView deleteButton;

	public String filePath;
	public FreedomAdapter adapter;
	public List<FreedomItem> fileBeans;

	/**
	 * Static, so every instance shares one selection mode; back, a confirmed delete and onDestroy
	 * reset it.
	 */
	public static boolean selectMode = false;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_file_manager;
	}

	private void bindViews() {
		exoView = findViewById(R.id.exo);
		recyclerView = findViewById(R.id.rv_list);
		deleteButton = findViewById(R.id.iv_delete);

		deleteButton.setOnClickListener(ActivityFileManager.this::onDeleteClick);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		bindViews();

		filePath = getIntent().getStringExtra("path");
		if (StringUtils2.isEmpty(filePath)) {
			File externalFiles = getExternalFilesDir("");
			if (externalFiles == null) {
				externalFiles = getFilesDir();
			}

			filePath = externalFiles.getAbsolutePath();
		}

		loadFiles();
	}

	private void loadFiles() {
		File dirFile = new File(filePath);
		File[] files = dirFile.listFiles();
		if (files == null || files.length == 0) {// 不是目录、无法读取或目录为空
			showToast("没有文件");
			getTitleView().setTitleText("没有文件");
			recyclerView.setVisibility(View.GONE);
		} else {
			getTitleView().setTitleText(dirFile.getName());

			// Directories come first, then names compare ignoring case: a folder "zeta" sorts
			// before a file "Alpha.txt", and "apple.txt" before "Banana.txt".
			Arrays.sort(files, (o, t) -> {
				if (o.isDirectory() != t.isDirectory())
					return o.isDirectory() ? -1 : 1;

				return o.getName().toLowerCase().compareTo(t.getName().toLowerCase());
			});

			// The list is cleared rather than replaced because the adapter built in refreshList
			// keeps this same instance.
			if (fileBeans == null)
				fileBeans = new ArrayList<>();
			else
				fileBeans.clear();

			// 加入列表
			for (File file : files) {
				if (!file.exists()) {
					continue;
				}

				fileBeans.add(new FBeanFile(file.getAbsolutePath(), file.getName(), file.isDirectory()));
			}

			refreshList();
		}
	}

	@Override
	public void onItemClick(View it, int position, ViewHolderManager.ViewHolder holder) {
		if (!StringUtils2.isEmpty(fileBeans) && position < fileBeans.size()) {
			FBeanFile bean = (FBeanFile) fileBeans.get(position);

			if (it == null) {
				// 没有点击视图时进入选择模式
				if (selectMode) {
					return;
				}

				// 选中
				selectMode = true;
				// Only this first item is marked here; the list is redrawn to show its selected
				// state and the delete button is re-evaluated.
				bean.setSelect(true);
				refreshList();
				refreshDeleteButton();
			} else {
				// 选择模式
				if (selectMode) {


					// 刷新抬起按钮
					refreshDeleteButton();
				} else {// 打开文件
					// Outside selection mode the entry's absolute path goes to the player as its
					// URL, with controls shown, before the player slides into view.
					exoView.setUseController(true);
					exoView.setUrl(bean.getPath());
					exoView.startPlay();

					showExoPlayer();
				}
			}
		}
	}

	/**
	 * Shows the delete button when at least one FBeanFile item is selected and hides it otherwise,
	 * including when the list is null or empty.
	 */
	private void refreshDeleteButton() {
		// 列表为空，则隐藏抬起按钮
		if (StringUtils2.isEmpty(fileBeans)) {
			hideDeleteButton();
			return;
		}

		// 找已选择条目
		boolean b = false;
		for (FreedomItem fi : fileBeans) {
			if (!(fi instanceof FBeanFile))
				continue;

			FBeanFile bean = (FBeanFile) fi;

			if (bean.isSelect()) {
				b = true;
				break;
			}
		}

		// 选中一个，则抬起，否则放下
		if (b) {
			showDeleteButton();
		} else {
			hideDeleteButton();
		}
	}

	public void refreshList() {
		if (isFinishing()) {
			return;
		}

		if (fileBeans == null || recyclerView == null)
			return;

		// The adapter is built once around fileBeans; later calls only notify it, relying on
		// fileBeans being the same list.
		if (adapter == null) {
			adapter = new FreedomAdapter(this, fileBeans);
			LinearLayoutManager manager = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(manager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		if (recyclerView.getAlpha() == 0f) {
			recyclerView.post(() -> recyclerView.animate().alpha(1f).setDuration(300L));
		}
	}

	@SensorsDataInstrumented
	private void onDeleteClick(View v) {
		if (StringUtils2.isEmpty(fileBeans)) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}

		final List<File> selected = new ArrayList<>();
		for (FreedomItem fi : fileBeans) {
			if (!(fi instanceof FBeanFile))
				continue;

			FBeanFile bean = (FBeanFile) fi;
			if (bean.isSelect()) {
				selected.add(new File(bean.getPath()));
			}
		}

		if (StringUtils2.isEmpty(selected)) {
			showToast("没有选中文件");
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}

		MessageDialog dialog = new MessageDialog(this, "即将删除" + selected.size() + "个文件", "", "取消", "确定");
		dialog.setDoubleButtonListener(new MessageDialog.DoubleButtonListener() {
			@Override
			public void onLeftClick(Dialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void onRightClick(Dialog dialog) {
				dialog.dismiss();

				// 删除文件
				for (File file : selected) {
					deleteFile(file);
				}

				showToast("删除成功");
				// After deleting, selection mode ends and loadFiles rebuilds every item from disk,
				// so no selection survives.
				selectMode = false;
				hideDeleteButton();
				loadFiles();
			}
		});
		dialog.show();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 删除文件
	 */
	private boolean deleteFile(File file) {
		if (!file.exists())
			return false;

		// Deletes depth first: for a directory a holding b.txt, b.txt is removed before a. The
		// first child that fails, or a directory whose listing is null, stops the walk with false
		// and leaves the rest in place.
		if (file.isDirectory()) {
			String[] children = file.list();
			if (children == null)
				return false;
			for (String child : children) {
				boolean success = deleteFile(new File(file, child));
				if (!success)
					return false;
			}
		}

		return file.delete();
	}

	@Override
	public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> kit) {
		int white = getResources().getColor(R.color.white);

		// 状态栏
		kit.sb.enable()
				.statusBarColor(white);

		// 标题栏
		kit.tb.enable().title("文件管理器")
				.bgColor(white);

		setPageName("文件管理器");
	}

	private void showDeleteButton() {
		if (deleteButton.getTag() != null && (Boolean) deleteButton.getTag())
			return;

		deleteButton.setTag(true);
		// The button starts transparent, turned -360 degrees about Y and 100 px lower, then
		// overshoots back to rest over 500 ms; ShowDeleteListener pins the final values.
		deleteButton.setAlpha(0f);
		deleteButton.setVisibility(View.VISIBLE);
		deleteButton.setRotationY(-360f);
		deleteButton.setTranslationY(100f);
		deleteButton.post(() -> deleteButton.animate()
				.alpha(1f)
				.rotationY(0f)
				.translationY(0f)
				.setDuration(500L)
				.setInterpolator(new OvershootInterpolator(1.7f))
				.setListener(new ShowDeleteListener(ActivityFileManager.this))
		);
	}

	private void hideDeleteButton() {
		// Skips only when the tag is false; a null tag, before any show, still runs the hide.
		if (deleteButton.getTag() != null && !(Boolean) deleteButton.getTag())
			return;

		// The tag is set before the animation so HideDeleteListener can tell whether a show has
		// replaced this hide by the time it ends.
		deleteButton.setTag(false);
		deleteButton.post(() -> deleteButton.animate()
				.alpha(0f)
				.rotationY(360f * -1f)
				.translationY(100f)
				.setDuration(500L)
				.setInterpolator(new AnticipateInterpolator(1.7f))
				.setListener(new HideDeleteListener(ActivityFileManager.this))
		);
	}

	private void showExoPlayer() {
		if (exoView.getVisibility() == View.VISIBLE && exoView.getTranslationY() == 0f)
			return;

		if (exoView.getVisibility() == View.GONE) {
			// From GONE the player is placed one list height below, then slides up to zero over
			// 400 ms.
			exoView.setTranslationY(recyclerView.getHeight());
			exoView.setVisibility(View.VISIBLE);
		}

		exoView.post(() -> exoView.animate()
				.translationY(0f)
				.setDuration(400L)
				.setInterpolator(new DecelerateInterpolator(1.8f))
				.setListener(new ExoShowListener(ActivityFileManager.this))
				.start()
		);
	}

	private void hideExoPlayer() {
		if (exoView.getVisibility() == View.VISIBLE && exoView.getTranslationY() != 0f)
			return;

		exoView.stopPlay();
		exoView.post(() -> exoView.animate()
				.translationY(recyclerView.getHeight())
				.setDuration(400L)
				.setInterpolator(new DecelerateInterpolator(1.8f))
				.setListener(new ExoHideListener(ActivityFileManager.this))
				.start()
		);
	}

	@Override
	public void finish() {
		// While the player is visible, finish only hides it, so the activity stays open until a
		// later call.
		if (exoView.getVisibility() == View.VISIBLE) {
			hideExoPlayer();
			return;
		}

		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Back closes the player first, then leaves selection mode with every item unselected, and
		// only then falls through to the default back handling.
		if (exoView.getVisibility() == View.VISIBLE) {
			hideExoPlayer();
			return;
		}

		if (selectMode) {
			selectMode = false;
			if (fileBeans != null) {
				for (FreedomItem fi : fileBeans) {
					if (fi instanceof FBeanFile)
						((FBeanFile) fi).setSelect(false);
				}
			}
			hideDeleteButton();
			refreshList();
			return;
		}

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Resets the shared static flag so the next instance starts outside selection mode.
		selectMode = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(ActivityFileManager.class.getName());
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, ActivityFileManager.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(ActivityFileManager.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(ActivityFileManager.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(ActivityFileManager.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(ActivityFileManager.class.getName());
		super.onStop();
	}
}
