/*
 * Installs a busybox binary and a set of tar.xz packages into app storage the first time they are
 * needed or whenever their version numbers change, and tells waiting code when that is done. The
 * constructor compares versions kept in TrayPreferences against BUSYBOX_VERSION and each
 * subclass-supplied InstallItem, and if any differ it opens a modal progress dialog and starts a
 * worker thread. The worker copies busybox first, then pipes each outdated archive into "busybox
 * tar", storing each version only after success. It then posts to the handler to mark the
 * installer ready, run queued ReadyListeners and dismiss the dialog, with the lock guarding the
 * ready flag and listener queue.
 */
package qwe.qweqwe.texteditor;

import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import download.HttpFetcher;
import net.grandcentrix.tray.TrayPreferences;
import qwe.qweqwe.texteditor.tags.AppPaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class BusyBoxInstaller {

	/**
	 * Static, so the dialog is shared by all instances; startInstall creates it, and later updates
	 * reach it only through runnables posted to the handler.
	 */
	protected static ProgressDialog progressDialog;

	protected final EditorActivity host;
	/**
	 * Guards ready and pendingListeners so runWhenReady cannot queue a listener after notifyReady
	 * has already drained the list.
	 */
	private final Object lock = new Object();
	/**
	 * Bound to the looper of the thread that builds the installer; worker and reader threads post
	 * dialog and toast changes through it.
	 */
	protected final Handler handler;
	boolean verbose = true;
	protected final Bundle extras;

	public EditorActivity getHost () {
		return host;
	}

	/**
	 * Starts at 20 so that, with the default threshold of 25, the first dialog update is posted
	 * after five lines of tar output (20 to 25), then every 25 lines.
	 */
	int progressCounter = 20;
	private int progress = 0;
	public static String BUSYBOX_VERSION_KEY = "bb_key";
	/**
	 * Raising this makes needsInstall see a mismatch with the stored value, so busybox is copied
	 * again on the next start.
	 */
	public static int BUSYBOX_VERSION = 2;

	protected boolean ready;
	private List<ReadyListener> pendingListeners = new ArrayList<>();

	public interface ReadyListener {
		void onReady ();
	}

	/**
	 * A non-null extras bundle still opens the dialog when installation is needed, but
	 * startInstall then returns without starting the worker.
	 */
	public BusyBoxInstaller (EditorActivity host, Bundle extras) {
		this.extras = extras;
		this.host = host;
		handler = new Handler();
		if (needsInstall()) {
			startInstall();
			ready = false;
		} else {
			ready = true;
		}
	}

	private void copyStream (InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Runs on the handler thread; listeners run in registration order while the lock is held, and
	 * the onInstallFinished hook runs after it is released.
	 */
	private void notifyReady () {
		synchronized (lock) {
			ready = true;
			for (ReadyListener listener : pendingListeners) {
				listener.onReady();
			}
			pendingListeners.clear();
		}
		onInstallFinished();
	}

	/**
	 * A key never written reads as -1, so a first run differs from every item version unless that
	 * version is -1. Example: stored busybox version 1 against BUSYBOX_VERSION 2 returns true.
	 */
	private boolean needsInstall () {
		TrayPreferences pref = createPreferences();
		if (BUSYBOX_VERSION != pref.getInt(BUSYBOX_VERSION_KEY, -1)){
			return true;
		}
		for (InstallItem item : getInstallItems()) {
			int storedVersion = pref.getInt(item.prefKey, -1);
			if (item.version != storedVersion)
				return true;
		}
		return false;
	}

	/**
	 * needsInstall and the worker thread both read this same store, so they agree on which items
	 * are out of date.
	 */
	private TrayPreferences createPreferences () {
		return new TrayPreferences(host, "key", 1);
	}

	// version, preference key, archive name and optional extract dir //
	public abstract InstallItem[] getInstallItems ();


	/**
	 * With source null, name is opened as an asset; otherwise source is fetched into a temp file
	 * named after it. A null targetDir extracts into the app's files directory.
	 */
	public class InstallItem {
		final String prefKey;
		final int version;
		final String name;
		final File targetDir;
		String source = null;
		public InstallItem(int version, String pref, String name) {
			super();
			this.version = version;
			this.prefKey = pref;
			this.name = name;
			this.targetDir=null;
		}

		public InstallItem(int version, String pref, String name,File targetDir) {
			super();
			this.version = version;
			this.prefKey = pref;
			this.name = name;
			this.targetDir=targetDir;
		}
	}

	protected void setProgressMessage (final String s){
		handler.post(new Runnable() {
			@Override
			public void run () {
				progressDialog.setMessage(s);
			}
		});
	}

	/**
	 * When already ready, the listener runs at once on the caller's thread; otherwise it waits in
	 * the queue until notifyReady.
	 */
	public void runWhenReady (ReadyListener listener) {
		synchronized (lock) {
			if (ready) {
				listener.onReady();
			} else {
				pendingListeners.add(listener);
			}
		}
	}

	/**
	 * Output is drained on two threads so tar cannot stall on a full pipe while this thread writes
	 * the archive to its stdin. The result is false only when opening or piping the archive
	 * failed; tar's exit status is not checked.
	 */
	public boolean installPackage (InstallItem item) {
		String name = item.name;
		final File targetDir = item.targetDir;
		if (targetDir != null) targetDir.mkdir();

		// -x extracts, -v prints one line per entry (each line advances progress), -J reads xz;
		// with no -f, tar reads the archive from stdin.
		String cmd = getBusyBoxPath() + " tar -xvJ ";
		boolean ok = true;
		InputStream tarFile = null;
		if (item.source == null) {
			try {
				tarFile = host.getAssets().open(name);
			} catch (IOException e1) {
				e1.printStackTrace();
				ok = false;
			}
		} else {
			try {
				File destination = new File(AppPaths.getTmpDir(host) + "/tmp_" + item.name);
				HttpFetcher fetcher = null;
				fetcher.fetch(item.source, destination, null);
				tarFile = new FileInputStream(destination);
			} catch (Exception e1) {
				e1.printStackTrace();
				ok = false;
			}
		}

		Process p = null;

		if (tarFile != null) {
			if (verbose)
				AppLog.i("FirstTimerRunner", "got tarFile ");

			try {
				p = Runtime.getRuntime().exec(cmd, null,
											  targetDir == null ? getFilesDirectory() : targetDir);
				final InputStream processOut = p.getInputStream();
				new Thread(new Runnable(){
					public void run () {
						BufferedReader br = new BufferedReader(new InputStreamReader(processOut));
						try {
							String t;
							while ((t = br.readLine()) != null) {
								advanceProgress();
								if (verbose)
									AppLog.i("FirstTimerRunner", t);
							}
							processOut.close();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}).start();
				final InputStream errorStream = p.getErrorStream();


				new Thread(new Runnable(){
					public void run () {
						BufferedReader br = new BufferedReader(new InputStreamReader(errorStream));
						String t;
						try {
							while ((t = br.readLine()) != null) {
								if (verbose)
									AppLog.e("FirstTimerRunner", t);
							}
							errorStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

				OutputStream pout = p.getOutputStream();

				int len;
				byte[] buffer = new byte[8192];

				while ((len = tarFile.read(buffer)) > 0) {
					pout.write(buffer, 0, len);
				}

				if (verbose)
					AppLog.i("FirstTimerRunner", "end.");
				// Closing stdin gives tar end of input so it can finish and exit.
				pout.flush();
				pout.close();

			} catch (Exception e1) {
				e1.printStackTrace();
				ok = false;
			} finally {
				// The archive is closed, and so is tar's stdin when feeding it failed.
				try {
					tarFile.close();
					if (p != null)
						p.getOutputStream().close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		try {
			if (verbose)
				AppLog.i("FirstTimerRunner", "waiting for...");
			p.waitFor();
			if (verbose)
				AppLog.i("FirstTimerRunner", "waited");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	protected void onInstallFinished () {

	}

	protected void showToast (final String s) {
		handler.post(new Runnable() {
			@Override
			public void run () {
				Toast.makeText(host, s, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Busybox is handled before the packages because installPackage runs tar through it.
	 */
	public void startInstall () {
		progressDialog = new ProgressDialog(host);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		progressDialog.setCancelable(false);
		progressDialog.setTitle("Installing");

		progressDialog.show();
		progressDialog.setMax(getProgressMax());

		if (extras != null) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run () {
				TrayPreferences pref = createPreferences();

				int storedVersion = pref.getInt(BUSYBOX_VERSION_KEY, -1);
				if (BUSYBOX_VERSION != storedVersion){
					setProgressMessage("installing busybox");
					if (installBusyBox()) {
						pref.put(BUSYBOX_VERSION_KEY, BUSYBOX_VERSION);
					} else {
						showToast("problems with installing busybox");
					}
				}

				// A failed item only shows a toast; its version is not stored, so it is tried
				// again on the next start.
				for (InstallItem item : getInstallItems()) {
					storedVersion = pref.getInt(item.prefKey, -1);
					if (item.version != storedVersion) {
						setProgressMessage("installing " + item.name);

						if (installPackage(item)) {
							pref.put(item.prefKey, item.version);
						} else {
							showToast("problems with installing " + item.name);
						}
					}
				}


				// Listeners are released even when some items failed.
				handler.post(new Runnable() {
					@Override
					public void run () {
						try {
							notifyReady();
							progressDialog.dismiss();

						} catch (Exception e) {
						}

					}
				});
			}
		}).start();
	}

	/**
	 * Subclasses override this with the expected number of tar output lines so the bar can fill.
	 */
	public int getProgressMax () {
		return 0;
	}

	protected int getProgressThreshold () {
		return 25;
	}


	public File getFilesDirectory () {
		return new ContextWrapper(host).getFilesDir();
	}

	protected boolean installBusyBox () {
		AssetManager manager = host.getAssets();
		File out = new File(getBusyBoxPath());
		InputStream in = null;
		OutputStream outs = null;
		boolean copied = true;
		try {
			in = manager.open("busybox");
			outs = new FileOutputStream(out);
			copyStream(in, outs);
		} catch (IOException e) {
			copied = false;
			if (verbose)
				AppLog.e("FirstTimerRunner", "installBusyBox:Failed to copy asset file: busybox "
						+ e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// NOOP
				}
			}
			if (outs != null) {
				try {
					outs.close();
				} catch (IOException e) {
					// NOOP
				}
			}
		}
		// The shell link is made only when the whole copy was written and made executable. The
		// return value reports both steps.
		boolean chmod = copied && out.setExecutable(true);

		if (chmod) {
		{ // create shell symlink
			String cmd = "";
			try {
				// Runs "busybox ln -s busybox sh" so the shell path points to busybox; its exit
				// status does not affect the return value.
				cmd = getBusyBoxPath() + " ln -s " + getBusyBoxPath() + " " + getShellPath();
				Process p = Runtime.getRuntime().exec(cmd);
				p.waitFor();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		}
		return chmod;
	}


	/**
	 * Called from the stdout reader thread once per tar line; progress is cumulative across all
	 * packages, while progressCounter resets after each posted update.
	 */
	protected void advanceProgress () {
		progress++;
		progressCounter++;
		if (progressCounter >= getProgressThreshold()) {
			progressCounter = 0;
			handler.post(new Runnable() {
				@Override
				public void run () {
					try {
						progressDialog.setProgress(progress);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

    public String getBusyBoxPath () {
        return AppPaths.getBinDir(host) + "/busybox";
    }

    public String getShellPath () {
        return AppPaths.getBinDir(host) + "/sh";
    }

}
