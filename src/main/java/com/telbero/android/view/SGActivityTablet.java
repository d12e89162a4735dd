package com.telbero.android.view;

import android.os.Bundle;

import com.telbero.android.app12204.R;
import com.telbero.android.lib.controller.Interface.SGLifecycleListener;
import com.telbero.android.lib.controller.SGLifecycleCallbacks;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

/**
 * The tablet implementation of the layout for the app<br/>
 * Simply selects the necessary layout and assigns the required views to the fields in {@link SGActivityAbstract}
 */
public class SGActivityTablet extends SGActivityMain implements SGLifecycleListener {

	/**
	 * {@inheritDoc}
	 */
   @Override
   public void onCreate(Bundle savedInstanceState) {
   	// This calls the base onCreate before setContentView so initialization precedes the tablet
   	// layout and push check.
   	super.onCreate(savedInstanceState);  
      setContentView(R.layout.a_tablet_main_layout);
      
      // These use the tablet view ids. The fields must be set before checkPushMessage runs.
      mainContentLayout = findViewById(R.id.flMainContentTablet);
      navigationBarLayout = findViewById(R.id.flNavigationBarTablet);
      menuBarLayout = findViewById(R.id.flMenuBarTablet);
      this.contentContainer = findViewById(R.id.navigationBarAndContentContainerTablet);
      splashScreenContainer = findViewById(R.id.sgSplashScreenContainerTablet);
      pushOverlayContainer = findViewById(R.id.sgPushOverlayContainerTablet);
      
      this.checkPushMessage();

      getApplication().registerActivityLifecycleCallbacks(new SGLifecycleCallbacks(this));
      
      /**
       * In debug mode the server config dialog is shown before the app is loaded,
       * unless the activity is being re-created.
       */
		if(isDebug()) {		
			// The dialog shows on a fresh start when the preference is 1, which is its default.
			// The return defers sendAppVersion to the confirm callback.
			if(getIntPreference("show_server_config_dialog", 1) == 1 && savedInstanceState == null) {
				SGServerConfigDialog dialog = new SGServerConfigDialog();
				dialog.show(getSupportFragmentManager(), "SGServerConfigDialog");
				return;
			} else {
				// When the dialog is skipped, the previously stored server settings are applied.
				SGServerConfigDialog.setApiServerUrl(this, getStringPreference("sg_api_server_url"));
				SGServerConfigDialog.setAppIdentifier(getStringPreference("sg_app_identifier"));
			}
		}
      
      sendAppVersion();
   }
}
