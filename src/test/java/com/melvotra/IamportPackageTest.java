/*
 * Checks that the package hands a React Native host exactly one native module, named "Iamport",
 * tied to the context it was given, and no view managers.
 */
package com.melvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IamportPackageTest {

	@Test
	public void hostGetsOneIamportModuleBoundToItsContextAndNoViewManagers() throws Exception {
		ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
		IamportPackage reactPackage = new IamportPackage();

		List<NativeModule> modules = reactPackage.createNativeModules(context);

		assertEquals(1, modules.size());
		IamportModule module = (IamportModule) modules.get(0);
		assertEquals("Iamport", module.getName());
		// getReactApplicationContext is not public in ReactContextBaseJavaModule, so it is read by
		// reflection. assertSame proves the module holds the very context that was passed in.
		Method bound = ReactContextBaseJavaModule.class.getDeclaredMethod("getReactApplicationContext");
		bound.setAccessible(true);
		assertSame(context, bound.invoke(module));
		assertTrue(reactPackage.createViewManagers(context).isEmpty());
	}
}
