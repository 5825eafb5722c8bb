/*
 * Registers a single native module, IamportModule, with React Native and no view managers.
 */
package com.melvotra;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class IamportPackage implements ReactPackage {

	@Override
	public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
		// A new module instance is made for each React context that is passed in.
		return Arrays.<NativeModule>asList(new IamportModule(reactContext));
	}

	// ui component 쓸 때 필요하다
	@Override
	public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
		return Collections.emptyList();
	}
}
