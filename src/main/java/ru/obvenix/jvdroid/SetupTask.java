/*
 * Installs the runtime archives through the busybox-based installer and manages the optional
 * source archive used for documentation. When installation finishes, it links stty to busybox and,
 * if the host asks, offers the source download once. The download runs with progress, and
 * afterwards the language server is restarted.
 */
package ru.obvenix.jvdroid;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;

import net.PostQuery;

import qwe.qweqwe.texteditor.BusyBoxInstaller;
import qwe.qweqwe.texteditor.EditorActivity;
import qwe.qweqwe.texteditor.TaskRunner;
import qwe.qweqwe.texteditor.tags.AppPaths;
import qwe.qweqwe.texteditor.util.Utils;

import ru.obvenix.jvdroid.pro.R;

class SetupTask extends BusyBoxInstaller
{

	public SetupTask(EditorActivity host, Bundle data) {
		super(host, data);
	}

	/**
	 * Creates the installer for the host, which starts installing whatever is not installed yet.
	 */
	public static void install(EditorActivity host) {
		// Storing the installer on the host is what keeps it reachable.
		host.installer = new SetupTask(host, null);
	}

	public static void requestDocsDownload(final EditorActivity host) {
		if (!Utils.getBooleanPref(host, "requested_download_docs"))
		{
			// The flag is set before the dialog appears, so the offer is made once even if the
			// user cancels it.
			Utils.setBooleanPref(host, "requested_download_docs", true);
			showDocsDialog(host);
		}
	}

	private static boolean isDocsInstalled(Context context)
	{
		// The source archive is treated as installed whenever src.zip exists in the lib dir.
		return new File(JavaProjectUtils.getLibDir(context) + "/src.zip").exists();
	}

	public static boolean showDocsDialog(EditorActivity host)
	{
		if (isDocsInstalled(host))
			return false;

		AlertDialog.Builder builder = new AlertDialog.Builder(host);
		builder.setMessage(R.string.request_install_docs);
		builder.setPositiveButton(R.string.install, (dialog, which) -> startDocsDownload(host));
		builder.setNegativeButton(R.string.cancel, (dialog, which) -> {});
		builder.show();
		return true;
	}

	public static void startDocsDownload(final EditorActivity activity)
	{
		TaskRunner.runWithProgress(activity, new TaskRunner.Task() {
			@Override
			public Object doInBackground() throws IOException {
				// Inside the listener, "this" would mean the listener, so the task is captured
				// here to receive progress updates.
				final TaskRunner.Task outer = this;
				setMessage(activity.getString(R.string.loading_src_zip));
				setProgressMode(1);
				new File(JavaProjectUtils.getLibDir(activity)).mkdirs();
				PostQuery.getFile("https://files.example/jvdroid/docs/src.zip", new File(JavaProjectUtils.getLibDir(activity) + "/src.zip"), new PostQuery.ProgressListener() {
					@Override
					public void onProgress(int finishedSize, int allSize) {
						outer.updateProgress(finishedSize, allSize);
					}
				});
				return null;
			}

			@Override
			public void onPostExecute(Object result) {
				// Restarts the language server once the download task ends, with src.zip now in
				// the lib dir.
				activity.languageServer.restart();
			}
		});
	}

	@Override
	protected void onInstallFinished()
	{
		try
		{
			// Creates a symlink named stty in the root dir that points to busybox. waitFor blocks
			// until ln exits, and any failure is only printed.
			String command = getBusyBoxPath() + " ln -s " + getBusyBoxPath() + " " + AppPaths.getRootDir(host) + "/stty";
			java.lang.Runtime.getRuntime().exec(command).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (getHost().shouldRequestDocs())
		{
			requestDocsDownload(getHost());
		}
	}

	@Override
	public int getProgressMax()
	{
		return 2207;
	}

	@Override
	public InstallItem[] getInstallItems() {
		// Where a File is given, it names the directory for that archive. The nailgun name reuses
		// the package suffix: "finalpackage_arm64.tar.xz" becomes "nailgun_arm64.tar.xz".
		return new InstallItem[]{
				new InstallItem(1, "package_key", "finalpackage_arm64.tar.xz"),
				new InstallItem(1, "jdt_server_key", "jdt-server.tar.xz", new File(JavaProjectUtils.getLanguageServerDir(getHost()))),
				new InstallItem(1, "mvn_server_key", "mvn.tar.xz"),
				new InstallItem(1, "home_key", "home.tar.xz",  new File(host.getDir("HOME", Context.MODE_PRIVATE).getAbsolutePath())),
				new InstallItem(1, "nailgun_key", "finalpackage_arm64.tar.xz".replace("finalpackage", "nailgun"),  new File(JavaProjectUtils.getMavenDir(getHost())))
		};
	}
}
