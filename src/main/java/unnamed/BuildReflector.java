/*
 * Reads a static String field and the return value of a static no-argument method from classes
 * found by name through reflection, with every name resolved through StringLookup; each reader
 * falls back to a default when reflection throws.
 */
package unnamed;

import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BuildReflector {

	public static String readStaticString () {
		// The resolved text is also the fallback: if any reflective step throws, this value is
		// returned unchanged.
		String channel = StringLookup.lookupText("");
        try {
            Class<?> cls = Class.forName(StringLookup.lookupText(""));
            Field field = cls.getDeclaredField(StringLookup.lookupText(""));
            field.setAccessible(true);
			channel = (String)field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return channel;

	}
    public static int readStaticInt() {
		// -1 is what callers get when the class or method cannot be found or the invocation
		// throws.
		Integer cversion = -1;
        try {
            Class<?> cls = Class.forName(StringLookup.lookupText(""));
            Method method = cls.getDeclaredMethod(StringLookup.lookupText(""));
            method.setAccessible(true);
			cversion = (Integer)method.invoke(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
		return cversion;

	}
}
