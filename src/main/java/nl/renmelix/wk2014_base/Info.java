/*
 * Shows an about screen with no title bar and the app's version name read from the package
 * manager; tapping the OK button or the logo closes it.
 */
package nl.renmelix.wk2014_base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Info extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.info);

		Button infoOkButton = (Button)this.findViewById(R.id.btnInfoOk);

		ImageView renmelixLogo = (ImageView)this.findViewById(R.id.renmelix_logo);
		TextView version = (TextView)this.findViewById(R.id.version);
		// If the package lookup fails, the version text keeps its layout default.
		try {
			version.setText(this.getText(R.string.version_readable) + ": " + this.getVersionFromManifest());
		} catch (PackageManager.NameNotFoundException ex) {

		}

		infoOkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				infoOk();
			}
		});
		renmelixLogo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				infoOk();
			}
		});
	}

	public void infoOk() {
		finish();
	}

	/**
	 * View overload so a layout onClick attribute can close the screen.
	 */
	public void infoOk(View theView) {
		infoOk();
	}

	/**
	 * The FLAG_DEBUGGABLE bit is set only in debuggable builds; otherwise this does nothing.
	 */
	public void showversion(View theView) {
		int flags = this.getApplicationInfo().flags;
		boolean debuggable = (0 != (flags & ApplicationInfo.FLAG_DEBUGGABLE));
		if (debuggable) {
			Toast.makeText(this, this.getString(R.string.url), Toast.LENGTH_SHORT).show();
		}
	}

	static void show(Context context) {
		Intent intent = new Intent(context, Info.class);
		context.startActivity(intent);
	}

	/**
	 * Reads versionName for this app's own package; it throws if the package is not found.
	 */
	public String getVersionFromManifest() throws PackageManager.NameNotFoundException {
		String version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		return version;
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
