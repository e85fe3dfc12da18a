/*
 * Bridges the Android activity lifecycle, input and system intents to the native AppLib layer and
 * back. onCreate stores the activity, context and view in static fields, feeds screen density,
 * assets, locale and the user folder to AppLib, and creates the view and billing helper. Keys,
 * picker results and opened files are forwarded to AppLib or AppFiles. The static android_*
 * methods are entry points from outside the UI thread: they hop onto the UI thread via
 * gAppActivity, while results for AppLib go back through the view's event queue.
 */
package com.sydatro.nomad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Locale;
import java.util.Objects;

public class AppActivity extends Activity {

	private AppView _view;
	private AssetManager _assetManager;
	private AppBilling _billing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The statics are set first because every static entry point, vlog and vtoast reach the
		// activity, context and view only through them.
		gContext = this.getApplicationContext();
		gAppActivity = this;

		// screen info
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		AppLib.setDensity(displayMetrics.density);

		// assets
		_assetManager = this.getResources().getAssets();
		AppLib.setAssetManager(_assetManager);
		AppLib.setLocale(Locale.getDefault().getLanguage());

		// view
		_view = new AppView(this.getApplication());
		gView = _view;
		setContentView(_view);

		// activity/init
		this.initUserPath();

		// billing
		_billing = new AppBilling(this);

		hideSystemUI();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			getWindow().getAttributes().layoutInDisplayCutoutMode =
				WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
		}
	}

	public void checkIntent() {
		// if started (with a file)
		Intent intent = getIntent();
		final String action = intent.getAction();
		// Only a VIEW intent carrying a data URI is acted on; a normal launcher start returns
		// here.
		if (!Intent.ACTION_VIEW.equals(action)) {
			return;
		}

		final Uri intentUri = intent.getData();
		if (intentUri == null) {
			return;
		}

		// Objects.equals also copes with a URI that has no path segment, which then falls through
		// to being opened as a scene.
		if (Objects.equals(intentUri.getLastPathSegment(), "about")) {
			AppLib.onFocusMenu("menu.about");
			_view.requestRender();
		} else {
			AppFiles.onFile(OPEN_SCENE, intentUri);
		}

		return;
	}

	@Override
	public void onBackPressed() {
		// Back button: never exit, just go to background
		moveTaskToBack(true);
		return;
	}

	// Key events
	private void sendKeyEvent(int keyCode, int action, KeyEvent event) {
		// Modifier state is sent before the key so AppLib sees the current Shift/Ctrl state when
		// it handles the key.
		AppLib.onMod(event.getMetaState());
		AppLib.onKey(keyCode, action, event.getUnicodeChar(), event.getScanCode());
		_view.requestRender();
		return;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back button: default behavior
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Passing Back to super lets the framework call onBackPressed, which moves the task to
			// the background.
			return super.onKeyDown(keyCode, event);
		}
		// AppLib.onKey takes KeyEvent's action codes.
		sendKeyEvent(keyCode, KeyEvent.ACTION_DOWN, event);
		return true;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// back button: default behavior
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyUp(keyCode, event);
		}
		sendKeyEvent(keyCode, KeyEvent.ACTION_UP, event);
		return true;
	}

	// Application folders
	private void initUserPath() {
		String path;
		// App-specific external storage is preferred when it is mounted; otherwise the internal
		// files folder is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			path = getExternalFilesDir(null).getPath();
		} else {
			path = getFilesDir().getPath();
		}
		AppLib.setPathUserDefault(path);
		return;
	}

	// Fullscreen (max display area)
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only when focus returns are the flags reapplied, since system bars can come back while
		// another window, such as the input dialog, has focus.
		if (hasFocus) {
			hideSystemUI();
		}
		return;
	}

	private void hideSystemUI() {
		getWindow().getDecorView().setSystemUiVisibility(
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
			View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |

			View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
			View.SYSTEM_UI_FLAG_FULLSCREEN );
		return;
	}

	@Override
	protected void onPause() {
		super.onPause();
		_view.onPause();
		return;
	}
	@Override
	protected void onResume() {
		super.onResume();
		_view.onResume();
		return;
	}
	@Override
	protected void onStop() {
		// AppLib is told before super.onStop runs.
		AppLib.onMoveToBackground();
		super.onStop();
		return;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		return;
	}

	// File Import/Export
	static final int IMPORT_MATCAP = 1;
	static final int IMPORT_ALPHA = 2;
	static final int IMPORT_TEXTURE_COLOR = 3;
	static final int IMPORT_TEXTURE_MATERIAL = 4;
	static final int IMPORT_ENVIRONMENT = 5;
	static final int IMPORT_BACKGROUND = 6;
	static final int IMPORT_SCENE = 7;
	static final int OPEN_SCENE   = 8;
	static final int EXPORT_OBJ = 9;
	static final int EXPORT_STL = 10;
	static final int EXPORT_GLB = 11;
	static final int EXPORT_PNG = 12;
	static final int EXPORT_GIF = 13;

	static final int HUAWEI_PURCHASE = 14;

	static final int RATE_APP = 1001;

	/**
	 * Example: OPEN_SCENE (8) returns true and EXPORT_OBJ (9) returns false; codes not listed also
	 * return false.
	 */
	static Boolean isImport(int code) {
		if (code == IMPORT_MATCAP) {
			return true;
		}
		if (code == IMPORT_ALPHA) {
			return true;
		}
		if (code == IMPORT_TEXTURE_COLOR) {
			return true;
		}
		if (code == IMPORT_TEXTURE_MATERIAL) {
			return true;
		}
		if (code == IMPORT_ENVIRONMENT) {
			return true;
		}
		if (code == IMPORT_BACKGROUND) {
			return true;
		}
		if (code == IMPORT_SCENE) {
			return true;
		}
		if (code == OPEN_SCENE) {
			return true;
		}
		return false;
	}

	static Boolean isExport(int code) {
		if (code == EXPORT_OBJ) {
			return true;
		}
		if (code == EXPORT_STL) {
			return true;
		}
		if (code == EXPORT_GLB) {
			return true;
		}
		if (code == EXPORT_PNG) {
			return true;
		}
		if (code == EXPORT_GIF) {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestType, int resultCode, Intent intent) {
		super.onActivityResult(requestType, resultCode, intent);

		// in app rating
		if (requestType == RATE_APP) {
			vlog("RateApp ResultCode is resultCode " + Integer.toString(resultCode));
			return;
		}

		// canceled
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (intent == null) {
			return;
		}

		// Billing: purchase result
		if (requestType == HUAWEI_PURCHASE) {
			_billing.onResult(intent);
			return;
		}

		// Check call import / export
		if (isImport(requestType) == false && isExport(requestType) == false) {
			return;
		}

		// A multi-select picker returns ClipData, and each URI is passed to AppFiles on its own; a
		// single pick only sets getData.
		ClipData list = intent.getClipData();
		if (list != null) {
			for(int i=0; i<list.getItemCount(); i++) {
				AppFiles.onFile(requestType, list.getItemAt(i).getUri());
			}
		} else {
			AppFiles.onFile(requestType, intent.getData());
		}

		return;
	}

	// JNI
	public static void android_rateApp() {
		// Static entry points may be called off the UI thread, so each one posts its work with
		// runOnUiThread; gAppActivity must already be set by onCreate.
		gAppActivity.runOnUiThread(new Runnable() {
			public void run() {
				AppRating.rate();
			}
		});
		return;
	}

	public static void android_openUrl(final String url) {
		gAppActivity.runOnUiThread(new Runnable() {
			public void run() {

				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					gAppActivity.startActivity(intent);
				} catch (Exception e) {
					vlog(e.getMessage());
				}

				return;
			}
		});
	}

	static String gVersion;
	public static void android_setVersion(String version) {
		gVersion = version;
	}

	static Context gContext;
	static AppActivity gAppActivity;
	static AppView gView;

	public static void android_openEmail() {
		gAppActivity.runOnUiThread(new Runnable() {
			public void run() {

				String header = "Nomad " + gVersion;
				header += ", " + Build.MODEL;
				// The subject and body are URI-encoded so spaces and commas survive inside the
				// mailto query string.
				String emailSubject = "subject=" + Uri.encode("Support from " + AppBilling.getPlatformName() + ", " + header);
				String emailBody = "&body=" + Uri.encode("Hey,");
				String uri = "mailto:support@helpdesk.example?" + emailSubject + emailBody;

				Uri mailUri = Uri.parse(uri);
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setData(mailUri);

				try {
					gAppActivity.startActivity(Intent.createChooser(emailIntent, "Send email"));
				} catch (Exception e) {
					vlog(e.getMessage());
				}

				return;
			}
		});
	}

	public static void android_editText(String label, String text) {
		gAppActivity.editInput(label, text, false);
		return;
	}
	public static void android_editNumber(String label, String text) {
		gAppActivity.editInput(label, text, true);
		return;
	}
	private void editInput(String label, String text, Boolean isNumber) {
		gAppActivity.runOnUiThread(new Runnable() {
			public void run() {
				gAppActivity.openAlertInput(label, text, isNumber);
				return;
			}
		});
		return;
	}

	private void openAlertInput(String title, String text, Boolean isNumber) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);

		final EditText input = new EditText(this);
		// The number keyboard allows a sign and a decimal point.
		if (isNumber) {
			input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else {
			input.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		input.setText(text);

		// Only the part after the last slash is selected, so typing replaces just the name: for
		// "scenes/chair", index is 6 and characters 7 to 12 ("chair") are selected; without a
		// slash the whole text is selected.
		int index = text.lastIndexOf('/');
		if (index < 0) {
			input.setSelectAllOnFocus(true);
		} else {
			input.setSelection(index + 1, text.length());
		}

		builder.setView(input);

		// set buttons
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Both button results are queued on the view rather than called on the UI thread;
				// only OK requests a redraw.
				_view.queueEvent(new Runnable() {
					public void run() {
						AppLib.onInputResult(input.getText().toString());
						_view.requestRender();
						return;
					}
				});
				return;
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				_view.queueEvent(new Runnable() {
					public void run() {
						AppLib.onInputCancel();
						return;
					}
				});
				return;
			}
		});

		// show
		builder.show();

		// keyboard display
		input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Showing the keyboard is posted so it runs after the focus change has been
				// processed.
				input.post(new Runnable() {
					@Override
					public void run() {
						InputMethodManager inputMethodManager = (InputMethodManager) gAppActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
					}
				});
			}
		});
		input.requestFocus();

		return;
	}

	public static void android_restorePurchase() {
		gAppActivity.runOnUiThread(new Runnable() {
			public void run() {
				gAppActivity._billing.restore();
				return;
			}
		});
		return;
	}

	public static void android_purchase() {
		gAppActivity.runOnUiThread(new Runnable() {
			public void run() {
				gAppActivity._billing.purchase();
				return;
			}
		});
		return;
	}

	static Boolean isMainThread() {
		// True only when called on the thread that owns the main looper.
		return (Looper.myLooper() == Looper.getMainLooper());
	}

	static void vlog(final String str) {
		// The message reaches AppLib through the view's queue, and a render is requested so it
		// appears.
		gAppActivity._view.queueEvent(new Runnable() {
			public void run() {
				AppLib.onLog(str);
				gAppActivity._view.requestRender();
				return;
			}
		});
		return;
	}

	static void vtoast(final String str) {
		// Besides being logged, the message is shown as a long toast on the UI thread using the
		// application context.
		vlog(str);
		gAppActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(gContext, str, Toast.LENGTH_LONG);
				toast.show();
				return;
			}
		});
		return;
	}

}
