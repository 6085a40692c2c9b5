/*
 * Host stand-in (Robolectric shadow), not the app's code: a device's package manager gives the
 * installed app's signing certificate, which MrApplication and AndroidBase read. Robolectric leaves
 * PackageInfo.signatures null, so this gives the app package one fixed test certificate.
 */
package stubhost;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowSignedPackageManager extends ShadowApplicationPackageManager {
	/** the host's test certificate (any bytes do: the app only hashes it) */
	public static final Signature HOST_CERTIFICATE = new Signature("3082010a0282010100c0ffee");

	@Implementation
	@Override
	protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
		PackageInfo info = super.getPackageInfo(packageName, flags);
		// Every package Robolectric knows, not only the app's, gets this same certificate. A
		// device reports each package's own signing certificate.
		if (info != null && info.signatures == null && (flags & PackageManager.GET_SIGNATURES) != 0) {
			info.signatures = new Signature[] { HOST_CERTIFICATE };
		}
		return info;
	}
}
