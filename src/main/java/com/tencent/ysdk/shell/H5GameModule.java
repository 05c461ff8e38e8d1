/*
 * Module that, after the base hooks run, enables the H5 game controller only when
 * YSDK_H5GAME_SWITCH is on.
 */
package com.tencent.ysdk.shell;

public class H5GameModule extends BaseModule {
	public H5GameModule() {

		super();
		moduleName = "h5game";
	}

	@Override
	public void init() {
		super.init();
		if(SwitchConfig.getBoolean("YSDK_H5GAME_SWITCH", false)) {
			H5GameController.getInstance().enabled = true;
		}else{
			Logger2.d("YSDK H5GAME", "H5GameModule is closed");
		}
	}
}
