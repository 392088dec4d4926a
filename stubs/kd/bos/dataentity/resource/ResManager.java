// Stand-in for the host platform's class of this name: returns the text itself, with {n} filled when args are given.
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

public class ResManager {

	public static String loadKDString(String text, String key, String project, Object... args) {
		// Ignores key and project, unlike the platform, which loads the text by key for the
		// current language.
		return args.length == 0 ? text : MessageFormat.format(text, args);
	}
}
