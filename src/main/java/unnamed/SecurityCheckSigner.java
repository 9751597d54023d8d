/*
 * Obtains request signatures from an external security library reached through reflection. Class
 * loading runs the lookup once. It caches, in static fields shared by all signers, a library
 * instance built with the application singleton and up to two signature methods. Each sign call
 * then passes only the t parameter, plus the app key when the richer method was found.
 */
package unnamed;

import android.content.ContextWrapper;

import com.wellatro.kepu.HipuApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

public class SecurityCheckSigner implements RequestSigner {
	private static Method checkSignatureMethod = null;
	private static Method checkSignatureWithDataMethod = null;
	private static Object securityCheckInstance = null;
	private static Class<?> dataContextClass = null;
	private String appKey = null;

	public SecurityCheckSigner(String appKey) {
		this.appKey = appKey;
	}

	@Override
	public String getAppKey() {
		return this.appKey;
	}

	@Override
	public String sign(Map<String, String> params) {
		if(this.appKey != null && params != null && params.containsKey("t")) {
			String t = params.get("t");
			if(t == null) {
				return null;
			} else {
				// Null here means missing inputs, while computeSignature reports its own failures
				// as an empty string.
				return computeSignature(this.appKey, t);
			}
		} else {
			return null;
		}
	}

	private static String computeSignature(String appKey, String t) {
		try {
			Object th = null;
			// Prefers the overload that also takes a context object built from 0 and the app key
			// bytes, falling back to the single-argument form.
			if(checkSignatureWithDataMethod != null && dataContextClass != null) {
				Constructor constructor = dataContextClass.getConstructor(new Class[]{Integer.class, Object.class});
				Object dataContext = constructor.newInstance(new Object[]{Integer.valueOf(0), appKey.getBytes()});
				th = checkSignatureWithDataMethod.invoke(securityCheckInstance, new Object[]{t, dataContext});
			} else {
				// If lookup failed at load time this field is null; the resulting exception is
				// caught below and yields an empty string.
				th = checkSignatureMethod.invoke(securityCheckInstance, new Object[]{t});
			}

			if(th != null && th instanceof String) {
				return th.toString();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return "";
	}

	private static void initSecurityCheck() {
		Class<?> checkSecurity = null;

		try {
			checkSecurity = Class.forName("com.taobao.securityjni.SecurityCheck");
			checkSignatureMethod = checkSecurity.getMethod("getCheckSignature", new Class[]{String.class});
			Constructor constructor = checkSecurity.getConstructor(new Class[]{ContextWrapper.class});
			securityCheckInstance = constructor.newInstance(new Object[]{(ContextWrapper)HipuApplication.getInstance()});
		} catch (Throwable e) {
			Logger2.log(2, "initSecurityCheck", e.getMessage());
		}

		// The two-argument overload is sought only once the base class has loaded; if that lookup
		// fails, the one-argument path stays in use.
		if(checkSecurity != null) {
			try {
				dataContextClass = Class.forName("com.taobao.securityjni.tools.DataContext");
				checkSignatureWithDataMethod = checkSecurity.getMethod("getCheckSignature", new Class[]{String.class, dataContextClass});
			} catch (Throwable e) {
				Logger2.log(2, "initSecurityCheck", e.getMessage());
			}
		}

	}

	static {
		initSecurityCheck();
	}
}
