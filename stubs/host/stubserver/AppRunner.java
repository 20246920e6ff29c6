/*
 * Robolectric runner for this app (Robolectric is its host here). Robolectric never loads classes
 * under com.sun. into its sandbox, as it takes them for the JDK's own; the app's packages use that
 * prefix, so this runner loads every class that comes from the project's own class folders there.
 */
package stubserver;

import java.net.URL;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class AppRunner extends RobolectricTestRunner {

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(
				super.createClassLoaderConfig(method));
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
				b.instrumentedPackages, b.instrumentedClasses, b.classesToNotAcquire,
				b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
				b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				return isAppClass(name) || super.shouldAcquire(name);
			}
		};
	}

	static boolean isAppClass(String name) {
		if (!name.startsWith("com.sun."))
			return false;
		URL url = AppRunner.class.getClassLoader().getResource(name.replace('.', '/') + ".class");
		return url != null && "file".equals(url.getProtocol());
	}
}
