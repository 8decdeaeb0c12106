package nl.renmelix.wk2014_base;

import android.content.Context;
import android.content.Intent;

/**
 * About screen showing the app version. The OK button or the logo closes it.
 */
public class Info extends android.app.Activity {

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.info);

		android.widget.Button infoOkButton = (android.widget.Button)this.findViewById(R.id.btnInfoOk);

		android.widget.ImageView RenmeLixLogo = (android.widget.ImageView)this.findViewById(R.id.renmelix_logo);
		android.widget.TextView version = (android.widget.TextView)this.findViewById(R.id.version);
		// If the package lookup fails, the version view keeps its layout text.
		try {
			version.setText(this.getText(R.string.version_readable) + ": " + this.getVersionFromManifest());
		} catch (android.content.pm.PackageManager.NameNotFoundException ex) {

		}

		infoOkButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				infoOk();
			}
		});
		RenmeLixLogo.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				infoOk();
			}
		});
	}

	public void infoOk() {
		finish();
	}

	public void infoOk(android.view.View theView) {
		infoOk();
	}

	/**
	 * Shows the configured URL only on debuggable builds. Release builds do nothing.
	 */
	public void showversion(android.view.View theView) {
		int flags = this.getApplicationInfo().flags;
		boolean debuggable = (0 != (flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE));
		if (debuggable) {
			android.widget.Toast.makeText(this, this.getString(R.string.url), android.widget.Toast.LENGTH_SHORT).show();
		}
	}

	static void show(Context context) {
		Intent intent = new Intent(context, Info.class);
		context.startActivity(intent);
	}

	/**
	 * Returns versionName from this app's own package info.
	 */
	public String getVersionFromManifest() throws android.content.pm.PackageManager.NameNotFoundException {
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
