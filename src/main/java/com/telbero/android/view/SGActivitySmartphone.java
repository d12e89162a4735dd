package com.telbero.android.view;

import android.os.Bundle;

import com.telbero.android.app12204.R;
import com.telbero.android.lib.controller.Interface.SGLifecycleListener;
import com.telbero.android.lib.controller.SGLifecycleCallbacks;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

/**
 * The smartphone implementation of the layout for the app<br/>
 * Simply selects the necessary layout and assigns the required views to the fields in {@link SGActivityAbstract}
 */
public class SGActivitySmartphone extends SGActivityMain implements SGLifecycleListener {
	/**
	 * {@inheritDoc}
	 */
   @Override
   public void onCreate(Bundle savedInstanceState) {
   	// The base onCreate must run first so initialize and the reporters are set up before the
   	// layout and push handling.
   	super.onCreate(savedInstanceState);  
      setContentView(R.layout.a_smartphone_main_layout);
      
      // These fields are assigned before checkPushMessage so that an opened push can use the
      // containers.
      mainContentLayout = findViewById(R.id.flMainContentSmartphone);
      navigationBarLayout = findViewById(R.id.flNavigationBarSmartphone);
      menuBarLayout = findViewById(R.id.flMenuBarSmartphone);
      this.contentContainer = findViewById(R.id.navigationBarAndContentContainerSmartphone);
      splashScreenContainer = findViewById(R.id.sgSplashScreenContainerSmartphone);
      pushOverlayContainer = findViewById(R.id.sgPushOverlayContainerSmartphone);
      
      this.checkPushMessage();

      getApplication().registerActivityLifecycleCallbacks(new SGLifecycleCallbacks(this));
      
      /**
       * In debug mode the server config dialog is shown before the app is loaded,
       * unless the activity is being re-created.
       */
		if(isDebug()) {		
			// The preference defaults to 1, so the dialog appears unless it was turned off.
			// Returning here skips sendAppVersion, which is then sent from
			// onServerConfigConfirmed.
			if(getIntPreference("show_server_config_dialog", 1) == 1 && savedInstanceState == null) {
				SGServerConfigDialog dialog = new SGServerConfigDialog();
				dialog.show(getSupportFragmentManager(), "SGServerConfigDialog");
				return;
			} else {
				// Without the dialog, the stored server URL and app identifier are applied
				// instead.
				SGServerConfigDialog.setApiServerUrl(this, getStringPreference("sg_api_server_url"));
				SGServerConfigDialog.setAppIdentifier(getStringPreference("sg_app_identifier"));
			}
		}
      
      sendAppVersion();
   }
}
