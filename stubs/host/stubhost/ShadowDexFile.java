/*
 * Host stand-in (Robolectric shadow), not the app's code: on a device DexFile lists the classes of
 * the installed APK, which AndroidBase.scanPackage reads to register tables, RPC services and beans.
 * Under Robolectric there is no dex, so this lists the app's compiled classes from the class path.
 * The host has none of the APK's native libraries, so a class that loads one (System.loadLibrary)
 * is not listed: loading it here would fail where a device loads it.
 */
package stubhost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

@Implements(DexFile.class)
public class ShadowDexFile {

	/**
	 * The file name is ignored and nothing is opened, unlike Android's DexFile, which opens the
	 * dex file it names.
	 */
	@Implementation
	protected void __constructor__(String fileName) {
	}

	@Implementation
	protected Enumeration<String> entries() {
		List<String> names = new ArrayList<String>();
		try {
			// the folder the app's classes were compiled to (holds com/valrevio/zzm/R.class)
			String r = "com/valrevio/zzm/R.class";
			File root = new File(ShadowDexFile.class.getClassLoader().getResource(r).toURI()).getParentFile().getParentFile().getParentFile().getParentFile();
			collect(root, root.getPath().length() + 1, names);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Collections.sort(names);
		return Collections.enumeration(names);
	}

	private static boolean loadsNativeLibrary(File classFile) {
		try {
			return new String(java.nio.file.Files.readAllBytes(classFile.toPath()), "ISO-8859-1").contains("loadLibrary");
		} catch (java.io.IOException e) {
			return false;
		}
	}

	private static void collect(File file, int prefix, List<String> names) {
		File[] children = file.listFiles();
		if (children == null) {
			String path = file.getPath();
			if (path.endsWith(".class") && !loadsNativeLibrary(file)) {
				names.add(path.substring(prefix, path.length() - 6).replace(File.separatorChar, '.'));
			}
			return;
		}
		for (File child : children) {
			collect(child, prefix, names);
		}
	}
}
